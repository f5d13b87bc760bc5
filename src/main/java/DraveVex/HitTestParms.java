/*
 * Reads and validates a test client's settings from its ini file on top of `DraveVexParms`.
 * `voidReadGlobal` loads the server, port and flags from the Global section and copies the primary
 * server into the backup. `voidReadSet` loads the file names of one numbered set. Both collect all
 * invalid names into a single `HitException` with code 2. `toString` renders the loaded values
 * back in an ini-like form.
 */
package DraveVex;

import HitUpros.HitException;

/**
 * Paramfile-Klasse für die Alternative zum HIT-Test-CLient.
 * Dies ist ein einfacher Repeater.
 */
public class HitTestParms 
    extends DraveVexParms 
{

  //////////////////////// class data
    
  public static final int scintTestClientVersion = 4;
  public static final String scstrTestClientVersion = "4, 10.12.2003 9:00";

  //////////////////////// instance data
  
  public char chrThisSepIn = ';';        // Trennzeichen der Eingabe
  /**
   * Checked by `voidReadGlobal` to lie between 0 and 4.
   */
  public int  intThisEcholev = 1;
  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////
  
  public HitTestParms(String strFileName) throws HitException
    { 
    // The file name goes to the superclass; `objThisIni`, used below, comes from there.
    super(strFileName);
    }

  ////////////////////////////////////////////////////////////////
  // voidReadGlobal()  Reads Global Params
  ////////////////////////////////////////////////////////////////

  public void voidReadGlobal() throws HitException
    {
    // Holds the name being read, so a read failure names it, for example "Fehler bei Read
    // Parameter:Global/Sep_In".
    String paraname = "";
    
    try 
      {
      paraname = "PrimaryServer";
      strThisPrimaryServer = objThisIni.strGetVar("Global", paraname, null);
      paraname = "PrimaryPort";
      intThisPrimaryPort = objThisIni.intGetVar("Global", paraname, 0 );
				// Backup-Server wird nicht eigens gelesen
      strThisBackupServer  = strThisPrimaryServer;
      intThisBackupPort  = intThisPrimaryPort;                 

      paraname = "Schwere";
      intThisSchwere = objThisIni.intGetVar( "Global", paraname, 1 );
      paraname = "Sep_In";
      // Only the first character is used; an empty value throws and is reported as a Sep_In read
      // error.
      chrThisSepIn = objThisIni.strGetVar( "Global", paraname, ";" ).charAt(0);
      paraname = "Echolev";
      intThisEcholev = objThisIni.intGetVar( "Global", paraname, 1 );
      paraname = "LogAppend";
      intThisLogAppend = objThisIni.intGetVar( "Global", paraname, 0 );
      paraname = "OutAppend";
      intThisOutAppend = objThisIni.intGetVar( "Global", paraname, 0 );
      }
    catch( Exception ex )
      {
      throw new HitException( 2,
           "Fehler bei Read Parameter:Global/" + paraname );
      }
                            
    // Collects every invalid name, so one exception lists all of them: no server and port 3000
    // give "PrimaryServer;PrimaryPort;".
    StringBuffer sbufError = new StringBuffer(500);
    
    if( strThisPrimaryServer == null )    sbufError.append("PrimaryServer").append(';');
    // Ports from 0 to 2999 are accepted, including the default 0.
    if( intThisPrimaryPort < 0 || intThisPrimaryPort > 2999 ) 
      sbufError.append("PrimaryPort").append(';');
    // Schwere may range from -99 to 4; LogAppend and OutAppend must be 0 or 1.
    if( intThisSchwere < -99 || intThisSchwere > 4 )        sbufError.append("Schwere").append(';');
    if( intThisEcholev < 0 || intThisEcholev > 4 )          sbufError.append("Echolev").append(';');
    if( intThisLogAppend < 0 || intThisLogAppend > 1 )      sbufError.append("LogAppend").append(';');
    if( intThisOutAppend < 0 || intThisOutAppend > 1 )      sbufError.append("OutAppend").append(';');

    if( sbufError.length() > 0 )
      {
      throw( new HitException( 2,
           "Ungültiger Parameter:Global/" + sbufError.toString()));
      }
    }

  ////////////////////////////////////////////////////////////////
  // voidReadSet.
  ////////////////////////////////////////////////////////////////

  public void voidReadSet( int intSetNumber ) throws HitException
    {
    // For set number 1 the group read is "Set-1".
    String strSetGroup = "Set-" + intSetNumber;
    String paraname = "";

    try 
      {
      paraname = "InFile";
      strThisFileNameIn = objThisIni.strGetVar( strSetGroup, paraname, null );
      // The ini key is "OuFile", exactly as spelled here.
      paraname = "OuFile";
      strThisFileNameOut = objThisIni.strGetVar( strSetGroup, paraname, null );
      paraname = "LogFile";
      strThisFileNameLog = objThisIni.strGetVar( strSetGroup, paraname, null );
      }
    catch( Exception ex )
      {
      throw new HitException( 2,
           "Fehler bei Read Parameter:" + strSetGroup + "/" + paraname );
      }
                            
    StringBuffer sbufError = new StringBuffer(500);

    // Only the input file is required; the output and log names may stay null.
    if( strThisFileNameIn == null )       sbufError.append("FileNameIn").append(';');

    if( sbufError.length() > 0 )
      {
      throw( new HitException( 2,
           "Ungültiger Parameter:" + strSetGroup + "/" + sbufError.toString()));
      }
    }
                            
  public String toString() {

    StringBuffer sbufOut = new StringBuffer(1000);     
    
   // Lines end in CRLF, and each value is followed by ';'.
   sbufOut.append('[').append("Global").append(']').append("\r\n");
    
    sbufOut.append("PrimaryServer=").append(strThisPrimaryServer).append(";").append("\r\n");
    sbufOut.append("PrimaryPort=").append(intThisPrimaryPort).append(";").append("\r\n");
    

    // The set number is not stored, so the header is written as the literal "[Set-x]".
    sbufOut.append('[').append("Set-").append("x]").append("\r\n");
        
    // Null file names are left out instead of being written as "null".
    if( strThisFileNameIn != null )
       sbufOut.append("FileNameIn=").append(strThisFileNameIn).append(";").append("\r\n");
    if( strThisFileNameOut != null )
       sbufOut.append("FileNameOut=").append(strThisFileNameOut).append(";").append("\r\n");
    if( strThisFileNameLog != null )
           sbufOut.append("FileNameLog=").append(strThisFileNameLog).append(";").append("\r\n"); 

    return( sbufOut.toString() ); 
    }                             
     
}
