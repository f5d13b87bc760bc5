/*
 * Command-line entry that copies the input file of two configured sets, one after the other,
 * through a HitPopWriter into each set's output file. run loads the ini file, reads the global
 * settings and then sets 1 and 2, loading each set's pop file into a different structure, and it
 * processes set 2 only if set 1 succeeded. runSet opens the writer and an optional log file,
 * passes the first input line as the headline and each later line as data, and closes the streams
 * again. The static fields carry the parameters, log stream and writer between these steps.
 */
package DraveVex;

import HitUpros.HitException;
import HitUpros.HitPopListe;
import HitUpros.HitPop_ALT;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class HitPopMain
{
    /**
     * Set by run before runSet is called, since runSet reads file names and append flags from it.
     */
    public static HitPopParms   sobjHitPopParms = null;
    /**
     * Log target; runSet points it at the set's log file and back to System.err when the set is
     * done.
     */
    public static PrintStream   sobjPrintLog    = System.err;
    public static BufferedReader sobjReaderIn    = null;
    /**
     * Writer for the set being processed; it is null between sets.
     */
    public static HitPopWriter  sobjWriterOut   = null;

    /**
     * main method, 
     */
    public static void main( String[] args ) throws Exception
    {
        // Any Throwable from run becomes exit code 4; a zero code returns normally without calling
        // System.exit.
        int lintRC = 0;
        try                   
        {           
            lintRC = run( args );            
        }
        catch( Throwable pobjT )
        {
            pobjT.printStackTrace( System.err );
            lintRC = 4;
        }
        if( lintRC != 0 ) 
        {
            System.err.println( HitPopMain.class.getName() + " ends with exit code " + lintRC );
            System.exit( lintRC );
        }
    }

    private static int run( String[] pastrArgs ) throws Exception
    {
        int               lintReturnCode = 0;
        final long        lintTimeStart  = System.currentTimeMillis();
                                
    	long lintTimeSet = lintTimeStart;
    	// IniDatei lesen
        try
        {
            // The ini file is the first argument, or HitPop.ini in the working directory when no
            // argument is given.
            String lstrIniFileName = pastrArgs == null || pastrArgs.length == 0 ? "HitPop.ini" : pastrArgs[0];
            sobjHitPopParms  = new HitPopParms( lstrIniFileName );
            sobjHitPopParms.voidReadGlobal();

            //----------------------------------------------------------------------------------------------------------------
            sobjHitPopParms.voidReadSet( 1 );
            // Set 1 reads its pop file as a Vector and set 2 as a HitPopListe; runSet accepts
            // either.
            Object lobjPop = HitPop_ALT.sobjVectReadPopFile( sobjHitPopParms.getFileNamePop(), null );
            if( runSet( lobjPop ) )
            {
                sobjHitPopParms.voidReadSet( 2 );
                lobjPop = HitPopListe.fromPopFile( sobjHitPopParms.getFileNamePop(), null );
                // Return codes are 0 when both sets are done, 1 when set 1 failed, 2 when set 2
                // failed, -1 on HitException and -2 on any other exception; main exits with any
                // code that is not zero.
                if( runSet( lobjPop ) ) lintReturnCode = 0;
                else lintReturnCode = 2;
            } 
            else
            {
            	lintReturnCode = 1;
            }
        } 
		catch( HitException pobjExc )
		{
            // The trace goes to the log and, when the log is a file, to System.err as well.
            pobjExc.printStackTrace( sobjPrintLog );
            if( sobjPrintLog != System.err ) pobjExc.printStackTrace( System.err );
            lintReturnCode = -1;
		}
        catch( Exception pobjE ) 
        {
            pobjE.printStackTrace( sobjPrintLog );
            if( sobjPrintLog != System.err ) pobjE.printStackTrace( System.err );
            lintReturnCode = -2;
        }

    	long lintTimeEnd = System.currentTimeMillis();
        // Elapsed times are given in seconds, as millisecond differences divided by 1000.0.
        sobjPrintLog.println( "ENDE > " + ( lintTimeEnd - lintTimeSet ) / 1000.0 + "s (Gesamt: "+ ( lintTimeEnd - lintTimeStart ) / 1000.0 + "s)" );
        
        return lintReturnCode;
    }

    /**
    * Liest die Inputdatei des aktuellen Sets und schreibt sie ueber den HitPopWriter aus.
    * @param   Object     pobjMap        Vector oder HitPopListe
    * @return  boolean    true, wenn die Inputdatei vollstaendig verarbeitet wurde
    */
    private static boolean runSet ( Object pobjMap
                                  ) throws HitException, IOException
    {
        boolean lblnResult            = false;

        // Output-Writer erzeugen
        if( sobjHitPopParms.getFileNameOut() != null )
        {
        	// The type of the pop structure decides which HitPopWriter constructor is used; the
        	// output file is appended to when OutAppend is 1 and truncated otherwise.
        	if( pobjMap == null ) throw new IllegalArgumentException( "Null Parameter?!" );
        	if( pobjMap instanceof Vector )
        		sobjWriterOut = new HitPopWriter ( (Vector ) pobjMap, new FileOutputStream(  sobjHitPopParms.getFileNameOut(), sobjHitPopParms.intThisOutAppend == 1 ), true, false );
        	else
            if( pobjMap instanceof HitPopListe )
            	sobjWriterOut = new HitPopWriter ( (HitPopListe ) pobjMap, new FileOutputStream(  sobjHitPopParms.getFileNameOut(), sobjHitPopParms.intThisOutAppend == 1 ), true, false );
            else 
            	throw new IllegalArgumentException( "Ungültiger Parameter vom Typ " + pobjMap.getClass().getName() );
        }
        // Log-Writer erzeugen
        if( sobjHitPopParms.getFileNameLog() != null )
        {
            // The log file is opened with autoflush and appended to when LogAppend is 1.
            sobjPrintLog = new PrintStream (  new FileOutputStream( sobjHitPopParms.getFileNameLog(), sobjHitPopParms.intThisLogAppend == 1 ), true );
        }                    
        
        BufferedReader lobjReader = null;
        try
        {
            lobjReader = new BufferedReader( new FileReader( sobjHitPopParms.getFileNameIn() ) );
            String         lstrLine   = null;
            boolean        lblnFirstLine = true;
            // The first input line becomes the headline, and every following line is passed on
            // unchanged as data.
            while( ( lstrLine = lobjReader.readLine() ) != null )
            {
            	if( lblnFirstLine )
            	{
                	lblnFirstLine = false;
                	sobjWriterOut.printHeadline( lstrLine );
            	}
            	else
            	{
            		sobjWriterOut.println( lstrLine );
            	}
            }
            lobjReader.close();
            if( sobjWriterOut != null ) sobjWriterOut.flush();
            if( sobjPrintLog  != null ) sobjPrintLog.flush();
            // Reached only when every line was read and written; any exception on the way is
            // reported to System.err and leaves the result false.
            lblnResult = true;
        }
        catch( Exception pobjExc )
        {
            System.err.println( "Read  <" + sobjHitPopParms.getFileNameIn() + ">" );
            System.err.println( "Error <" + pobjExc.toString() + ">" );
        }

        // Both are closed even after an error, and the writer is cleared, so the next set opens its own.
        if( lobjReader != null ) lobjReader.close();
        if( sobjWriterOut != null ) 
        {
            sobjWriterOut.flush();
            sobjWriterOut.close();
            sobjWriterOut = null;
        }
        if( sobjPrintLog  != null ) 
        {
            sobjPrintLog.flush();
            // System.err itself is only flushed, never closed.
            if( sobjPrintLog != System.err ) 
            {
                sobjPrintLog.close();
                // nach dem Schliessen wieder auf System.err protokollieren
                sobjPrintLog = System.err;
            } 
        }
        
        return lblnResult;
    }    
    
}
