/*
 * Computes one group aggregate (FIRST, LAST, MIN, MAX, COUNTR, COUNT, COUNTD, SUM or AVG) over the
 * string values of a single column, with one instance per output column. voidReset clears the
 * state at a group change, voidProcessValue folds in each value, and strToString renders the
 * result. The value type is not configured but inferred: the first non-empty value fixes Date,
 * Integer, BigDecimal or String. A later value that does not fit widens the type and converts the
 * stored result, so comparisons and sums run on values of one type. Static helpers compare, add
 * and average according to that type code.
 */
package DraveVex;

import HitUpros.HitException;
import HitUpros.HitHelpers;
import HitUpros.HitSimpleDTS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;

/**
* GroupFunction optimiertes ArgGruppenbildung
*/
public class HitGroupFunc
{	
// Felder
// Datentypen: 0=unbekannt, 1=Date, 2=Integer, 3=BigDecimal, 4=String
	private String strThisOutfileCol;
	private String strThisFilterFunc;
	private String strThisFilterArg;
	/**
	 * Code of the function chosen in the constructor, one of the scintFUNC constants below.
	 */
	private int intThisFunction= 0;
	/**
	 * Inferred type of the group's values, using the codes above; after a reset it only moves from
	 * 0 to a type, from 2 to 3, or from any type to 4.
	 */
	private int intThisDataType= 0;	
	/**
	 * Calls to voidProcessValue since the reset, with empty values included; this is the COUNTR
	 * result.
	 */
	private int intThisGrpRowAnz=0;
	/**
	 * Non-empty values since the reset; this is the COUNT result and the AVG divisor, and a value
	 * of 1 marks the first value of the group.
	 */
	private int intThisGrpValAnz=0;
	/**
	 * Number of times a value differed from the one before it; this is the COUNTD result.
	 */
	private int intThisGrpDistAnz=0;
	/**
	 * Running result in the type given by intThisDataType: the kept value for FIRST, LAST, MIN and
	 * MAX, the previous value for COUNTD, and the running total for SUM and AVG.
	 */
	private Object objThisDataResult= null;
// Konstanten
	final static int scintFUNC_FIRST		 = 1; 
	final static int scintFUNC_LAST	 = 2; 
	final static int scintFUNC_MIN	 = 3; 
	final static int scintFUNC_MAX	 = 4; 
	final static int scintFUNC_COUNTR = 5;	// CountRows
	final static int scintFUNC_COUNT  = 6;	// CountValues
	final static int scintFUNC_COUNTD = 7;	// CountDistinctValues
	final static int scintFUNC_SUM	 = 8; 
	final static int scintFUNC_AVG	 = 9; 
	
//--------------------------------------------------------------------------------------
//  Construct
//--------------------------------------------------------------------------------------
 	public HitGroupFunc( String pstrOutfileCol, String pstrFilterFunc, String pstrFilterArg ) throws HitException
 	{
 		this.strThisOutfileCol = pstrOutfileCol;
 		this.strThisFilterFunc = pstrFilterFunc;
 		this.strThisFilterArg = pstrFilterArg;
 		// Names are matched ignoring case but must otherwise be exact, so COUNT and COUNTR cannot
 		// be confused; any other name throws HitException code 3.
 		if( pstrFilterFunc.equalsIgnoreCase( "FIRST"  ) ) this.intThisFunction = HitGroupFunc.scintFUNC_FIRST;
 		else 
 		if( pstrFilterFunc.equalsIgnoreCase( "LAST"   ) ) this.intThisFunction = HitGroupFunc.scintFUNC_LAST;
 		else 
 		if( pstrFilterFunc.equalsIgnoreCase( "MIN"    ) ) this.intThisFunction = HitGroupFunc.scintFUNC_MIN;
 		else 
 		if( pstrFilterFunc.equalsIgnoreCase( "MAX"    ) ) this.intThisFunction = HitGroupFunc.scintFUNC_MAX;
 		else 
 		if( pstrFilterFunc.equalsIgnoreCase( "COUNTR" ) ) this.intThisFunction = HitGroupFunc.scintFUNC_COUNTR;
 		else 
 		if( pstrFilterFunc.equalsIgnoreCase( "COUNT"  ) ) this.intThisFunction = HitGroupFunc.scintFUNC_COUNT; 
 		else 
 		if( pstrFilterFunc.equalsIgnoreCase( "COUNTD" ) ) this.intThisFunction = HitGroupFunc.scintFUNC_COUNTD; 
 		else 
 		if( pstrFilterFunc.equalsIgnoreCase( "SUM"    ) ) this.intThisFunction = HitGroupFunc.scintFUNC_SUM;
 		else
 		if( pstrFilterFunc.equalsIgnoreCase( "AVG"    ) ) this.intThisFunction = HitGroupFunc.scintFUNC_AVG;
 		else throw new HitException( 3, "Falsche Filterfunktion:" + pstrFilterFunc );
 	}

//--------------------------------------------------------------------------------------
//  Methods
//--------------------------------------------------------------------------------------
 	public void voidReset()
	{
		// The type is cleared as well, so each group infers its own type from its first value.
		this.intThisDataType=0;
		this.objThisDataResult = null;
		this.intThisGrpRowAnz	=0;
		this.intThisGrpValAnz	=0;
		this.intThisGrpDistAnz	=0;
	}

//--------------------------------------------------------------------------------------
 	public String strToString() throws HitException
	{
		String lstrResult = null;
		// The count functions, and AVG when it has values, build their text here; every other case
		// falls through to printing the stored result.
		switch( this.intThisFunction )
		{
			case HitGroupFunc.scintFUNC_COUNTR : lstrResult = "" + this.intThisGrpRowAnz; break;
			case HitGroupFunc.scintFUNC_COUNT  : lstrResult = "" + this.intThisGrpValAnz; break;
			case HitGroupFunc.scintFUNC_COUNTD : lstrResult = "" + this.intThisGrpDistAnz; break;
			case HitGroupFunc.scintFUNC_AVG    : 
				// AVG divides the stored total by the number of non-empty values; with no values
				// the result stays null.
				if( this.intThisGrpValAnz > 0 ) lstrResult = HitGroupFunc.sstrAvg( this.intThisDataType, this.objThisDataResult, this.intThisGrpValAnz );
				break;
		}
		// The stored result is rendered in its own type's format, with dates formatted by
		// HitSimpleDTS; for the value functions, a group with no non-empty value returns null.
		if( this.objThisDataResult != null && lstrResult  == null )
		{
			switch( this.intThisDataType )
		    {
		        case 0 : lstrResult = this.objThisDataResult.toString(); break;
		        case 1 : lstrResult = HitSimpleDTS.sstrToString( (Date)       this.objThisDataResult ); break;
		        case 2 : lstrResult = ( (Integer)    this.objThisDataResult ).toString(); break;
		        case 3 : lstrResult = ( (BigDecimal) this.objThisDataResult ).toString(); break;
		        case 4 : lstrResult = (String)       this.objThisDataResult; break;
			}
		}
		return lstrResult;
    }

//--------------------------------------------------------------------------------------
 	public boolean blnIsArg( String pstrCol )
	{
		// Compares the argument column name ignoring case, which is how the grouper matches input
		// header names.
		return this.strThisFilterArg.equalsIgnoreCase( pstrCol );
    }

//--------------------------------------------------------------------------------------
 	public void voidProcessValue( String pstrVal ) throws HitException
	{
		
		// Rows are counted before the empty test, so COUNTR includes empty fields while COUNT does
		// not.
		this.intThisGrpRowAnz++;
		// Null, empty and the marker %-- count as missing and change neither the type nor the
		// result.
		if( pstrVal == null || pstrVal.length() == 0 || pstrVal.equals( "%--" ) ) return;
		this.intThisGrpValAnz++;
		Object lobjVal = null;
		//--------------------------------------------------------------------------------------
		if( this.intThisDataType == 4 )
		{
			lobjVal = pstrVal;
		}
		else	
		//--------------------------------------------------------------------------------------
		if( this.intThisDataType == 3 )
		{
			// A value that no longer parses as a decimal turns the column into String and replaces
			// the stored decimal with its text.
			BigDecimal lobjNew = HitHelpers.sobjGetBigDecimal( pstrVal, true );
			if( lobjNew != null ) 
			{
				lobjVal = lobjNew;
			}
			else
			{
				this.intThisDataType = 4;
				this.objThisDataResult = ( this.objThisDataResult == null ) ? null 
					: ( (BigDecimal) this.objThisDataResult ).toString();
				lobjVal = pstrVal;
			}
		}
		else	
		//--------------------------------------------------------------------------------------
		if( this.intThisDataType == 2 )
		{
			// Integer values can widen: a decimal such as 2.5 after 5 switches the type to
			// BigDecimal and turns the stored 5 into BigDecimal 5, so SUM gives 7.5; a non-numeric
			// value switches the type to String instead.
			Integer lobjNewInt = HitHelpers.sobjGetInteger( pstrVal );
			if( lobjNewInt != null )
			{
				lobjVal = lobjNewInt;
			}
			else
			{
				BigDecimal lobjNewDecimal = HitHelpers.sobjGetBigDecimal( pstrVal, true );
				if( lobjNewDecimal != null )
				{
					this.intThisDataType = 3;
					this.objThisDataResult = ( this.objThisDataResult == null ) ? null 
						: new BigDecimal( ( (Integer) this.objThisDataResult ).intValue() );
					lobjVal = lobjNewDecimal;
				}
				else
				{
					this.intThisDataType = 4;
					this.objThisDataResult = ( this.objThisDataResult == null ) ? null 
						: ( (Integer) this.objThisDataResult ).toString();
					lobjVal = pstrVal;
				}
			}
		}
		else	
		//--------------------------------------------------------------------------------------
		if( this.intThisDataType == 1 )
		{
			// A non-date after dates turns the column into String, keeping the stored date as
			// HitSimpleDTS text.
			Date lobjNew = HitHelpers.sobjGetDate( pstrVal );
			if( lobjNew != null ) 
			{
				lobjVal = lobjNew;
			}
			else
			{
				this.intThisDataType = 4;
				this.objThisDataResult = ( this.objThisDataResult == null ) ? null 
					: HitSimpleDTS.sstrToString(  (Date) this.objThisDataResult );
				lobjVal = pstrVal;
			}
		}
		else	
		//--------------------------------------------------------------------------------------
		if( this.intThisDataType == 0 )
		{
			// For the first value of the group the value is tried as Date, then Integer, then
			// BigDecimal, and taken as String if none parses; the first match sets the type.
			Date lobjNewDate = HitHelpers.sobjGetDate( pstrVal );
			if( lobjNewDate != null ) 
			{
				this.intThisDataType = 1;
				lobjVal = lobjNewDate;
			}
			else
			{
				Integer lobjNewInt = HitHelpers.sobjGetInteger( pstrVal );
				if( lobjNewInt != null )
				{
					this.intThisDataType = 2;
					lobjVal = lobjNewInt;
				}
				else
				{
					BigDecimal lobjNewDecimal = HitHelpers.sobjGetBigDecimal( pstrVal, true );
					if( lobjNewDecimal != null )
					{
						this.intThisDataType = 3;
						lobjVal = lobjNewDecimal;
					}
					else
					{
						this.intThisDataType = 4;
						lobjVal = pstrVal;
					}
				}
			}
		}
		// Funktion anwenden
		switch( this.intThisFunction )
		{
			// The first non-empty value is kept and later ones are ignored.
			case HitGroupFunc.scintFUNC_FIRST  : if( this.intThisGrpValAnz == 1     ) this.objThisDataResult = lobjVal; break;
			case HitGroupFunc.scintFUNC_LAST   : this.objThisDataResult = lobjVal; break;
			// MIN and MAX always take the first value and then replace it only when a later value
			// compares strictly lower or higher, so ties keep the earlier value.
			case HitGroupFunc.scintFUNC_MIN    : if( ( ( this.intThisGrpValAnz == 1 ) ? -1 : sintCompare( this.intThisDataType, lobjVal, this.objThisDataResult ) ) < 0 ) this.objThisDataResult = lobjVal; break; 
			case HitGroupFunc.scintFUNC_MAX    : if( ( ( this.intThisGrpValAnz == 1 ) ? 1 : sintCompare( this.intThisDataType, lobjVal, this.objThisDataResult ) ) > 0 ) this.objThisDataResult = lobjVal; break; 
			// COUNTD compares each value with the previous one, not with a set: the values a, a,
			// b, a count 1 for the first a, nothing for the repeat, then 2 and 3, giving 3.
			case HitGroupFunc.scintFUNC_COUNTD : if( ( ( this.intThisGrpValAnz == 1 ) ? 1 : sintCompare( this.intThisDataType, lobjVal, this.objThisDataResult ) ) != 0 ) 
																	 { this.objThisDataResult = lobjVal; this.intThisGrpDistAnz++; } 
																	 break;
			case HitGroupFunc.scintFUNC_AVG    : case HitGroupFunc.scintFUNC_SUM    : 
				   // The first value starts the total, and later values are added by sobjSumAvg,
				   // which throws for dates and text.
				   if( this.intThisGrpValAnz == 1 ) 
				   {
				   	this.objThisDataResult = lobjVal; 
				   }
			       else
			       {
			        this.objThisDataResult = sobjSumAvg( this.intThisFunction, this.intThisDataType, lobjVal, this.objThisDataResult );
			       } 
		}
    }

//------------------------------------------------------------------------------------------------------------
// Statics
//------------------------------------------------------------------------------------------------------------
	private static int sintCompare( int pintDataType, Object pobjNew, Object pobjOld )
	{
		// Follows the compareTo convention, so the result is negative when the new value is
		// smaller than the old one.
		int lintResult= 0;
		switch( pintDataType )
	    {
	        case 0 : lintResult = pobjNew.toString().compareTo( pobjOld.toString() ); break;
	        case 1 : lintResult = HitSimpleDTS.sintCompareTo( (Date)       pobjNew, (Date) pobjOld ); break;
	        case 2 : lintResult = ( (Integer)    pobjNew ).compareTo( (Integer)    pobjOld ); break;
	        case 3 : lintResult = ( (BigDecimal) pobjNew ).compareTo( (BigDecimal) pobjOld ); break;
	        case 4 : lintResult = ( (String)     pobjNew ).compareTo( (String)     pobjOld ); break;
		}
		
		return lintResult;
	}

//------------------------------------------------------------------------------------------------------------
	private static Object sobjSumAvg( int pintFunction, int pintDataType, Object pobjNew, Object pobjOld ) throws HitException
	{
		Object lobjResult = null;
		switch( pintDataType )
	    {
	        // Dates and strings cannot be added; the message names both the function and the type.
	        case 4 : 
	        case 1 : 
	        {
	        	StringBuffer lsbufMsg = new StringBuffer();
	        	lsbufMsg.append( "Gruppen-Funktion " );
	        	switch( pintFunction )
	        	{
	        		case HitGroupFunc.scintFUNC_SUM : lsbufMsg.append( "SUM" ); break;
					case HitGroupFunc.scintFUNC_AVG : lsbufMsg.append( "AVG" ); break;
	        	}
	        	lsbufMsg.append( " nicht möglich für Datentyp " );
	        	switch( pintDataType )
	        	{
	        		case 1 : lsbufMsg.append( "DATE"  ); break;
					case 4 : lsbufMsg.append( "STRING" ); break;
	        	}
	        	throw new HitException( lsbufMsg.toString() );
			}
	        // Integer sums use int arithmetic, so a total past Integer.MAX_VALUE wraps around
	        // instead of widening.
	        case 2 : lobjResult = new Integer( ( (Integer) pobjNew ).intValue() + ( (Integer) pobjOld ).intValue() ); break;
	        case 3 : lobjResult = ( (BigDecimal) pobjNew ).add( (BigDecimal) pobjOld ); break;
		}
		
		return lobjResult;
	}

//------------------------------------------------------------------------------------------------------------
	private static String sstrAvg( int pintDataType, Object pobjSum, int pintGroupAnz ) throws HitException
	{
		String lstrResult= null;
		// Types 0, 1 and 4 cannot be averaged, and the message gives the numeric type code.
		switch( pintDataType )
	    {
	        case 0 : 
			case 4 : 
			case 1 : 
	        {
	        	throw new HitException( "Gruppen-Funktion AVG nicht möglich für Datentyp " + pintDataType );
			}
	        case 2 : 
	        {
				Integer lobjTemp = ( (Integer) pobjSum );
				// Integer averages truncate toward zero, so a sum of 7 over 2 values gives 3.
				int lintTemp = lobjTemp.intValue() / pintGroupAnz;
				lstrResult = "" + lintTemp; 
				break;
			}
	        case 3 : 
	        {
	        	BigDecimal lobjTemp = ( (BigDecimal) pobjSum );
				BigDecimal lobjGrpAnz = new BigDecimal( pintGroupAnz );
				// The quotient keeps the scale of the sum and rounds half up: 7.5 over 2 is 3.75,
				// which prints as 3.8.
				BigDecimal lobjDiv = lobjTemp.divide( lobjGrpAnz, RoundingMode.HALF_UP );
				lstrResult = lobjDiv.toString();
		        break;
			}
		}
		
		return lstrResult;
	}

}
