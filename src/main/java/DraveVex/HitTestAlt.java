/*
 * Drives a test run: loads parameters (by default from HitTest.ini), reads the global section and
 * set 1, then processes the data file named there line by line. Each line that is neither empty
 * nor starts with ';' is split into command, target, optional parameters and values, and handed to
 * `HzTestAlt` as a field-wise or line-wise transfer. The choice depends on the command's second
 * character. After the file ends, `HzTestAlt` is closed; any exception is printed and ends the
 * run.
 */
package DraveVex;

import HitUpros.CsvTokenizer;
import HitUpros.HitException;

import java.io.BufferedReader;
import java.io.FileReader;

/////////////////////////////////
class HitTestAlt
{

    /**
     * Filled by `main` before any data line is processed.
     */
    public static HitTestParms sobjHitTestParms = null;

////////////////////////////////////////////////////////////////
// main(String[])
////////////////////////////////////////////////////////////////
public static void main(String args[]) throws Exception
  {
  
  try
    {

    HzTestAlt objTestAlt;
    BufferedReader objInFile;

    String strCommand = null;
    String strTarget = null;
    String strParms = null;
    String strLine = null;
    String strFileNameIn;
    String strValues;


    // Without arguments, HitTest.ini is used as the parameter file.
    if( args == null || args.length == 0 )            // arg-tabelle uninitialisiert
      {
      args = new String[1];
      args[0] = "HitTest.ini";
      }
  
    System.out.println("HitTest - 0 Parmfile=<"+args[0]+">");


    sobjHitTestParms = new HitTestParms(args[0]);

    // The global section is read first, and then only set 1, which names the data file.
    sobjHitTestParms.voidReadGlobal();
    sobjHitTestParms.voidReadSet( 1 );

    strFileNameIn = sobjHitTestParms.getFileNameIn();

  
    System.out.println("HitTest - 1 Datafile=<"+strFileNameIn+">");


    objTestAlt = new HzTestAlt();

    System.out.println("HitTest - 2");

    objInFile = new BufferedReader( new FileReader( strFileNameIn));
      
    while( (strLine=objInFile.readLine()) != null )
      {
      System.out.println("HitTest - <"+strLine+">");
    
      // Empty lines and lines starting with ';' are skipped as comments.
      if( strLine.length() > 0 && strLine.charAt(0) != ';' )
        {
        CsvTokenizer objTokenizer;
        CsvTokenizer objTargetTokenizer;
            
        try 
          { 
          // A line has the form Command:Target[/Parms]:Values. A missing token throws, and the
          // outer catch ends the run.
          objTokenizer = new CsvTokenizer( strLine, ':' );
          strCommand = objTokenizer.strNextToken();

          objTargetTokenizer = new CsvTokenizer( objTokenizer.strNextToken(), '/' );
          strTarget  = objTargetTokenizer.strNextToken();
          // Parameters are empty when the target has no '/': "XF:ABC/P1:v" gives target "ABC" and
          // parameters "P1", while "XF:ABC:v" gives empty parameters.
          strParms   = objTargetTokenizer.boolHasMoreTokens()?objTargetTokenizer.strNextToken():"";
    
          strValues = objTokenizer.strNextToken();
          }

        catch( Exception ex ) 
          {  
          System.out.println("Falscher Inputsatz");    
          throw( ex ); 
          }
    
        // The second character selects the transfer: "XF" goes field-wise and "XS" line-wise.
        // Other letters only print an error, and a one-character command throws into the outer
        // catch.
        switch( strCommand.charAt(1) )
          {
          default  : System.out.println("Falscher Befehl");    
                     break;
          case 'F' : objTestAlt.voidTransferRecordByField( strCommand, strTarget, strParms, strValues, null );
                     break;
          case 'S' : objTestAlt.voidTransferRecordByLine( strCommand, strTarget, strParms, strValues, null );
                     break;
          }
        }
      }

  objInFile.close();
  objInFile = null;

  // `HzTestAlt` is closed after the whole data file has been processed.
  objTestAlt.voidClose();

  }


catch( HitException objEx ) {System.out.println("HitTest - HitException"+objEx.toString());}
catch( Exception    objEx ) {System.out.println("HitTest - Exception"+objEx.toString());}
}

}
