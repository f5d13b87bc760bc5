/*
 * Runs a test transfer over the HIT protocol. The constructor opens a connection through
 * HitProtokollTransport with the shared test parameters and checks the logon answer. Records are
 * then sent either as one string or column by column, followed by an end record. After each send,
 * the highest severity from the returned answer list is printed to standard output and the list to
 * standard error. HitException with code 4 is thrown when there is no answer or the severity is
 * above 3. All methods share the socket field, so transfers only work between construction and
 * voidClose, which drops it.
 */
package DraveVex;

import HitUpros.CsvTokenizer;
import HitUpros.HitAntwortListe;
import HitUpros.HitException;

/** Test-Transfer ueber das HIT-Protokoll. */
class HzTestAlt
{
    private HitProtokollTransport objThisDraveVexSocket = null;

    // ===========================================================
    public HzTestAlt ()
            throws Exception
    {
        objThisDraveVexSocket = new HitProtokollTransport( HitTestAlt.sobjHitTestParms );
        final HitAntwortListe objThisHitAntwortListe = objThisDraveVexSocket.objOpenConnection( 1 );

        // Only server 1 is opened. Unlike the transfer checks, the logon check here rejects any
        // severity above 1, and it treats any negative value, not just -99, as no answer.
        final int intSchwere = objThisHitAntwortListe.intGetMaxSchwere();

        // --- Primary-HIT-Server gibt keine Antwort
        if( intSchwere < 0 )
        {
            throw new HitException( 3, "Primary-HIT-Server gibt keine Antwort, Secondary wird hier nicht unterst\u00fctzt" );
        }
        // --- Abbruch der Verbindung
        else if( intSchwere > 1 )
        {
            throw new HitException( 3, "Fehler bei Verbindungsaufbau mit Primary-HIT-Server.\r\n" + objThisHitAntwortListe.toStringWithNewline( false ) );
        }
    }
    // ===========================================================
    public final void voidClose ()
    {
        // A second call does nothing, because the field is nulled after the first close.
        if( objThisDraveVexSocket != null )
        {
            objThisDraveVexSocket.voidCloseConnection();
            objThisDraveVexSocket = null;
        }
    }
    // ===========================================================
    /** zeilenweiser Transfer */
    public final void voidTransferRecordByLine( final String strCommand, final String strTarget, final String strParms, final String strValues, final String strRowkey )
            throws HitException
    {
        // --- delegate this record.
        final HitAntwortListe objThisHitAntwortListe = objThisDraveVexSocket.objTransferString( 0, strCommand, strTarget +'/'+ strParms, strValues, strRowkey );
        // --- check
        final int intSchwere = objThisHitAntwortListe.intGetMaxSchwere();

        // The field path is strTarget + '/' + strParms, e.g. "A" and "B" give "A/B". -99
        // means no answer, and severities up to 3 are accepted.
        System.out.println( "ENDE - SCHWERE:" + intSchwere );
        System.err.println( objThisHitAntwortListe.toStringWithNewline( false ) );

        // --- no HIT response
        if( intSchwere == -99 )
        {
            throw new HitException( 4, "HIT-Zentrale gibt keine Antwort auf Transfer-String" );
        }
        // --- HIT errors
        if( intSchwere > 3 )
        {
            throw new HitException( 4, "Abbruch beim Transfer-String zur HIT-Zentrale, Details siehe LOG-File." );
        }
    }
    // ===========================================================
    /** feldweiser Transfer, danach der Ende-Satz */
    public final void voidTransferRecordByField( String strCommand, final String strTarget, String strSpalten, String strValues, final String strRowkey )
            throws HitException
    {
        // Columns and values are read in parallel by position, and the column count alone sets how
        // many fields are sent. For example, with columns A and B, values 1 and 2, and target T,
        // the sends are T/A with 1, then T/B with 2.
        CsvTokenizer spalten = new CsvTokenizer( strSpalten );
        CsvTokenizer felder = new CsvTokenizer( strValues );
        String strSpalte;
        String strWert;
        // ------
        final int intAnzSpalten = spalten.intCountTokens();
        // -------
        HitAntwortListe objThisHitAntwortListe = null;
        // With zero columns the loop is skipped, and only the end record below is sent.
        int intSchwere = -99;

        for( int i = 0; i < intAnzSpalten; i++ )
        {
            strSpalte = spalten.strNextToken();
            strWert = felder.strNextToken();

            // --- delegate this record.
            objThisHitAntwortListe = objThisDraveVexSocket.objTransferString( 0, strCommand, strTarget +'/'+ strSpalte, strWert, strRowkey );
            // --- check
            intSchwere = objThisHitAntwortListe.intGetMaxSchwere();

            System.out.println( "SPALTE:" + i + " SCHWERE:" + intSchwere );
            System.err.println( objThisHitAntwortListe.toStringWithNewline( false ) );

            // --- no HIT response
            if( intSchwere == -99 )
            {
                // The first failing column stops the loop, so later columns and the end record are
                // not sent.
                throw new HitException( 4, "HIT-Zentrale gibt keine Antwort auf Transfer-String" );
            }
            // --- HIT errors
            if( intSchwere > 3 )
            {
                throw new HitException( 4, "Abbruch beim Transfer-String zur HIT-Zentrale, Details siehe LOG-File." );
            }
        }
        // --- delegate the trigger
        objThisHitAntwortListe = objThisDraveVexSocket.objTransferString( 0, strCommand +"/E", strTarget +'/', "", strRowkey );
        // --- check
        intSchwere = objThisHitAntwortListe.intGetMaxSchwere();

        // This checks the end record just sent, which uses strCommand + "/E", a path ending in '/'
        // and an empty value. The same thresholds apply as for the fields.
        System.out.println( "ENDE - SCHWERE:" + intSchwere );
        System.err.println( objThisHitAntwortListe.toStringWithNewline( false ) );

        // --- no HIT response
        if( intSchwere == -99 )
        {
            throw new HitException( 4, "HIT-Zentrale gibt keine Antwort auf Transfer-String" );
        }
        // --- HIT errors
        if( intSchwere > 3 )
        {
            throw new HitException( 4, "Abbruch beim Transfer-String zur HIT-Zentrale, Details siehe LOG-File." );
        }
    }
    // ===========================================================
}
