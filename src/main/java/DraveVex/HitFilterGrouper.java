/*
 * Aggregates the data rows of one group from a delimited input file, using a three-line filter
 * file that sets up one HitGroupFunc per output column. The constructor parses the input header,
 * then reads output names, function names and argument column names from the filter reader, and
 * requires the three lists to be equally long. The caller then feeds each data line to
 * voidProcessLine, passing true on the first line of a new group so every function is reset first.
 * Afterwards strGetResult gives the group's output line, and intGetRowCount and strGetHeadline
 * expose the rows fed since the last reset and the raw first filter line.
 */
package DraveVex;

import HitUpros.CsvTokenizer;
import HitUpros.HitException;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * . Als Argumente sind nur die in der Filterdatei angegebenen Spalten zulaessig.
 * . Beim Gruppenwechsel wird die Funktion neu initialisiert.
 * . In der Ausgabe sind die Ergebniswerte aller Funktionen (nicht Gruppenspalten) angegeben
 * . Definition der moeglichen Datentypen :
 * . String   - String
 * . Date     - DatenDatum
 * . Integer  - IntegerZahl
 * . BigDecim - Dezimalzahl
 * . 
 * . Definition der moeglichen Funktionen:
 * . FIRST  - erster Wert der Gruppe (in der Inputdatei)
 * . LAST   - letzter Wert der  Gruppe
 * . MIN    - kleinster Wert der Gruppe
 * . MAX    - groesster Wert der Gruppe
 * . COUNTR - Anzahl der Records in der Gruppe
 * . COUNT  - Anzahl der Records mit Arg in der Gruppe, ohne ""
 * . COUNTD - Anzahl der Wertwechsel eines Args in der Gruppe, ohne ""
 * . SUM    - Summe aller Werte der Gruppe
 * . AVG    - Durchschnitt aller Werte der Gruppe
 */
public class HitFilterGrouper
{
    /**
     * Raw first filter line, kept unparsed so it can serve as the headline of the output.
     */
    private String   strThisHeadline       = null;
    /**
     * Input column names in file order; voidProcessLine matches each field of a data line to its
     * name by position.
     */
    private String[] astrThisInfileCols    = null;
    private String[] astrThisFilterCols    = null;
    private String[] astrThisFilterFuncs   = null;
    /**
     * Third filter line: for each function, the input column it reads, matched by name ignoring
     * case.
     */
    private String[] astrThisFilterArgs    = null;
    /**
     * One aggregator per filter column, with the same index as the three filter lists and as the
     * fields of strGetResult.
     */
    private HitGroupFunc[] aobjHitGroupFunc= null;
    private int intThisInfileCols        = 0;
    private int intThisFunctions        = 0;
    /**
     * Lines fed since the last group change, including lines whose columns feed no function.
     */
    private int intThisRowCount        = 0;

//--------------------------------------------------------------------------------------
// Construct
//--------------------------------------------------------------------------------------
    public HitFilterGrouper ( BufferedReader  pobjReaderFilterIn
                            , String          pstrFileNameFilterIn
                            , String          pstrInCols
                            ) throws IOException, HitException
    {
        // Input columns are required because every data line is later checked against their count.
        if( pstrInCols == null ) throw new HitException( 3, "Fehler: Inputdatei-Datei für Group hat keine Spalten" );
        this.astrThisInfileCols = new CsvTokenizer( pstrInCols ).astrGetStringArray();
        this.intThisInfileCols  = this.astrThisInfileCols.length;
             // Filter-Datei mit 3 Parametern
             if( pobjReaderFilterIn != null )
             {
                 // Filter lines are read in order; a missing later line leaves its list null, and
                 // the check below reports all such cases with one message.
                 String                    lstrLine             = pobjReaderFilterIn.readLine();
                 if( lstrLine != null )
                 {
                     this.strThisHeadline    = lstrLine;
                     this.astrThisFilterCols = new CsvTokenizer( lstrLine ).astrGetStringArray();
                     lstrLine                = pobjReaderFilterIn.readLine();
                     if( lstrLine != null )
                     {
                         this.astrThisFilterFuncs = new CsvTokenizer( lstrLine ).astrGetStringArray();
                         lstrLine                 = pobjReaderFilterIn.readLine();
                         if( lstrLine != null )
                         {
                             this.astrThisFilterArgs = new CsvTokenizer( lstrLine ).astrGetStringArray();
                         }
                     }
                 }
             }
             // Anzahl pruefen
             if( this.astrThisFilterCols == null || this.astrThisFilterFuncs == null || this.astrThisFilterArgs == null )
             {
                 StringBuffer lsbufMsg = new StringBuffer();
                 lsbufMsg.append( "Fehler: Filter-Datei <" ).append( pstrFileNameFilterIn ).append( "> nicht korrekt! Es werde 3 Zeilen mit Angabe zu Ausgabespalten in 1.Zeile, Funktionen in 2.Zeile und Argumente in 3.Zeile benötigt" );
                 throw new  HitException( 3, lsbufMsg.toString() );
             }
             // The number of output columns sets the function count, and the function and argument
             // lines must match it; for example, three names with two functions raises code 3 with
             // all three counts in the message.
             this.intThisFunctions = this.astrThisFilterCols.length;
             if( this.intThisFunctions != this.astrThisFilterFuncs.length || this.intThisFunctions != this.astrThisFilterArgs.length )
             {
                 StringBuffer lsbufMsg = new StringBuffer();
                 lsbufMsg.append( "Fehler: Filter-Datei <" ).append( pstrFileNameFilterIn ).append( "> nicht korrekt! Zahl der Ausgabespalten in 1.Zeile=" ).append( this.astrThisFilterCols.length ).append( ", Zahl der Funktionen in 2.Zeile=" ).append( this.astrThisFilterFuncs.length ).append( ", Zahl der Argumente in 3.Zeile=" ).append( this.astrThisFilterArgs.length );
                 throw new  HitException( 3, lsbufMsg.toString() );
             }
             // FuncClient pro Funktion anlegen
             this.aobjHitGroupFunc = new HitGroupFunc[this.intThisFunctions];
             for( int i = 0; i < this.intThisFunctions; i++ )
             {
                 // A function name that HitGroupFunc does not know makes its constructor throw
                 // here, so a bad filter fails before any data is read.
                 this.aobjHitGroupFunc[i] = new HitGroupFunc( this.astrThisFilterCols[i], this.astrThisFilterFuncs[i], this.astrThisFilterArgs[i] );
             }
    }

//--------------------------------------------------------------------------------------
// Methoden
//--------------------------------------------------------------------------------------
    public String  strGetResult() throws HitException
    {
        // Joins each function's current result with ';' in filter order; StringBuffer.append
        // writes a null result as the text null.
        StringBuffer lsbufResult = new StringBuffer();
            for( int i = 0; i < this.intThisFunctions; i++ )
            {
                if( i > 0 ) lsbufResult.append( ';' );
                lsbufResult.append( this.aobjHitGroupFunc[i].strToString() );
            }
        return lsbufResult.toString();
    }

//--------------------------------------------------------------------------------------
    public void voidProcessLine( boolean   pblnNewGroup
                               , String    pstrLine
                               ) throws HitException
    {
        // The reset must come before the line's values so that the first row of a group starts
        // each function from nothing.
        if( pblnNewGroup )
        {
            this.intThisRowCount = 0;
            for( int i = 0; i < this.intThisFunctions; i++ )
            {
                this.aobjHitGroupFunc[i].voidReset();
            }
        }
        // Werte in 1Array und putten
        String[] lastrVals = new CsvTokenizer( pstrLine ).astrGetStringArray();
        // A line whose field count differs from the input header is rejected with code 3 rather
        // than having its values matched to the wrong columns.
        if( lastrVals.length != this.intThisInfileCols ) throw new HitException( 3, "Groupfilter InfileCols=" + this.intThisInfileCols  + ", InfileVals=" + lastrVals.length );
        // Each field goes to every function whose argument names its column, so two functions on
        // one column both see it, and a column named by no function is skipped; with input columns
        // A, B and C and arguments B and C, the second field feeds the first function and the
        // third field the second.
        for( int i = 0; i < this.intThisInfileCols; i++ )
        {
            for( int f = 0; f < this.intThisFunctions; f++ )
            {
                if( this.aobjHitGroupFunc[f].blnIsArg( this.astrThisInfileCols[i] ) )
                {
                    this.aobjHitGroupFunc[f].voidProcessValue( lastrVals[i] );
                }
            }
        }
        // Counted for every accepted line, whether or not any function used it.
        this.intThisRowCount++;
    }

//--------------------------------------------------------------------------------------
    public int   intGetRowCount()
    {
        return this.intThisRowCount;
    }

//--------------------------------------------------------------------------------------
    public String  strGetHeadline()
    {
        return this.strThisHeadline;
    }

}
