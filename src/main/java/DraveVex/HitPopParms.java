/*
 * Ini-file parameters for the pop run, built on DraveVexParms, which holds the parsed ini and the
 * inherited fields filled here. voidReadGlobal reads the input separator and the log and output
 * append flags from the Global section. voidReadSet reads the four file names of one numbered set,
 * and each call replaces the names from the previous set. Both methods turn any read error into
 * HitException code 2 naming the key being read, then check the values and collect every invalid
 * key into one message.
 */
package DraveVex;

import HitUpros.HitException;

public class HitPopParms extends DraveVexParms
{
// Konstanten
    public static final int    scintTestClientVersion = 1;
    public static final String scstrTestClientVersion = "" + scintTestClientVersion + ", 04.07.2003 10:00";
    /**
     * Input separator, which stays ';' unless the Global key Sep_In supplies the first character
     * of its value.
     */
    public  char chrThisSepIn    = ';';
    
//-------------------------------------------------------------------------------------
// Constructor
//-------------------------------------------------------------------------------------
    public HitPopParms( String pstrIniFileName ) throws HitException
    {
        super( pstrIniFileName );
    }

//-------------------------------------------------------------------------------------
// Methoden
//-------------------------------------------------------------------------------------
    /**
    * Globale Variablen aus IniDatei lesen
    * Einlesen Sep_In 
    * Einlesen LogAppend 
    * Einlesen OutAppend
    */    
    @Override
    public void voidReadGlobal() throws HitException
    {

        // Feld-Bezeichnung fuer exception
        String  lstrException  = "";
        try
        {      
	        // objThisIni comes from DraveVexParms.
	        IniParameterShadowed lobjIniG = this.objThisIni; 
	        // lstrException is set before each read so the error names the key that failed; if the
	        // Sep_In value read is empty, charAt throws and the error is reported as Sep_In.
	        lstrException = "Sep_In";     this.chrThisSepIn         = lobjIniG.strGetVar( "Global", "Sep_In",       ";" ).charAt( 0 );
	        lstrException = "LogAppend";  this.intThisLogAppend     = lobjIniG.intGetVar( "Global", "LogAppend",       0 );
	        lstrException = "OutAppend";  this.intThisOutAppend     = lobjIniG.intGetVar( "Global", "OutAppend",       0 );
        }
        catch( Exception pobjE )
        {
            throw new HitException( 2, "Fehler bei Read Parameter:Global" + "/" + lstrException );
        }
        // Test auf logische Fehler
        StringBuffer lsbufMsg = new StringBuffer( 500 );
        // Both append flags must be 0 or 1, and all bad flags are listed together, as in
        // Global/LogAppend;OutAppend;.
        if( this.intThisLogAppend     < 0 || this.intThisLogAppend     > 1 ) lsbufMsg.append( "LogAppend"    ).append( ';' );
        if( this.intThisOutAppend     < 0 || this.intThisOutAppend     > 1 ) lsbufMsg.append( "OutAppend"    ).append( ';' );
        if( lsbufMsg.length() > 0 ) throw new HitException( 2, "Ungültiger Parameter:" + "Global/" + lsbufMsg.toString() );
    }

    /**
    * Variablen eines Sets aus IniDatei lesen
    * Einlesen FileNameIn  
    * Einlesen FileNameOut 
    * Einlesen FileNameLog 
    * Einlesen FileNamePop 
    */    
    @Override
    public void voidReadSet ( int pintSet
                            ) throws HitException
    {
        // Sets are read from sections named Set-1, Set-2 and so on.
        String lstrParaName = "Set-" + pintSet;
        // Feld-Bezeichnung fuer exception
        String  lstrException  = "";
        try
        {      
	        IniParameterShadowed lobjIni = this.objThisIni; 
	        
	        // Each key defaults to null, so an absent key is reported by the checks below rather
	        // than here.
	        lstrException = "InFile";           this.strThisFileNameIn     = lobjIni.strGetVar( lstrParaName, "InFile",        null );
	        lstrException = "OuFile";           this.strThisFileNameOut    = lobjIni.strGetVar( lstrParaName, "OuFile",        null );
	        lstrException = "LogFile";          this.strThisFileNameLog    = lobjIni.strGetVar( lstrParaName, "LogFile",       null );
	        lstrException = "PopFile";          this.strThisFileNamePop    = lobjIni.strGetVar( lstrParaName, "PopFile",       null );
        }
        catch( Exception pobjE )
        {
            throw new HitException( 2, "Fehler bei Read Parameter:" + lstrParaName + "/" + lstrException );
        }

        // Test auf logische Fehler
        StringBuffer lsbufMsg = new StringBuffer( 500 );
        // InFile, OuFile and PopFile are required, while LogFile may be absent, in which case
        // runSet keeps logging to System.err; missing InFile and PopFile in set 2 give Ungültiger
        // Parameter:Set-2/InFile;PopFile;.
        if( this.strThisFileNameIn     == null ) lsbufMsg.append( "InFile"   ).append( ';' );
        if( this.strThisFileNameOut    == null ) lsbufMsg.append( "OuFile"   ).append( ';' );
        if( this.strThisFileNamePop    == null ) lsbufMsg.append( "PopFile"  ).append( ';' );
        if( lsbufMsg.length() > 0 ) throw new HitException( 2, "Ungültiger Parameter:" + lstrParaName + "/" + lsbufMsg.toString() );
    }

// Methoden: ToString *****************************************************************
    @Override
    public String toString()
    {
        // Renders the settings in ini-like form with CRLF line ends; the set header is always the
        // literal Set-x, and absent file names are left out.
        StringBuffer lsbufOut = new StringBuffer( 1000 );
        
        lsbufOut.append( '[' ).append( "Global" ).append( ']' ).append( "\r\n");
        lsbufOut.append( "SepIn=" ).append( this.chrThisSepIn ).append( ";" ).append( "\r\n" );
        lsbufOut.append( "LogAppend=" ).append( this.intThisLogAppend ).append( ";" ).append( "\r\n" );
        lsbufOut.append( "OutAppend=" ).append( this.intThisOutAppend ).append( ";" ).append( "\r\n" );        
        lsbufOut.append( '[' ).append( "Set-" ).append( "x]" ).append( "\r\n");
        if( this.strThisFileNameIn         != null ) lsbufOut.append( "FileNameIn="  ).append( this.strThisFileNameIn  ).append( ";" ).append( "\r\n" );
        if( this.strThisFileNameOut        != null ) lsbufOut.append( "FileNameOut=" ).append( this.strThisFileNameOut ).append( ";" ).append( "\r\n" );
        if( this.strThisFileNameLog        != null ) lsbufOut.append( "FileNameLog=" ).append( this.strThisFileNameLog ).append( ";" ).append( "\r\n" );
        if( this.strThisFileNamePop        != null ) lsbufOut.append( "FileNamePop=" ).append( this.strThisFileNamePop ).append( ";" ).append( "\r\n" );
     
        return lsbufOut.toString();
    }
 
}
