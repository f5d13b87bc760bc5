package DraveVex;

import HitUpros.HitAntwortListe;
import HitUpros.HitException;
import HitUpros.HitSecurityKey;
import HitUpros.http.HttpAgent;
import HitUpros.http.HttpFormData;
import HitUpros.http.HttpRequest;
import HitUpros.http.HttpResponse;
import HitUpros.http.JsonParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * einfache Socket-Verbindung: HTTP-Post ueber REST-Schnittstelle (API) an HIT
 * -- dies ist keine _echte_ Verbindung, da HTTP nur anfragt-antwortet. Daher
 * werden hier Methoden der Oberklasse _ueberschrieben_ (ohne dass super.bla()
 * aufgerufen wird), von denen manche rein gar nichts tun.
 * 
 * Es gibt keine Verschluesselung.
 */
public class HttpRestTransport extends BatchTransport {

    /**
     * Server indices accepted here and by getApiURL. For any other index getServerName returns
     * null and getApiURL throws HitException(4).
     */
    public static final int SERVER_HTTP_FIRST  = 10;
    public static final int SERVER_HTTP_SECOND = 11;

    /// Werte fuer den Session-Parameter beim POST
    public static final int SESSION_NO     = 0;
    /**
     * The mode is sent as the decimal "Session" form field, e.g. "1" or "-1". SESSION_ABANDON also
     * switches postRest into the terminate state.
     */
    public static final int SESSION_ENABLED     = 1;
    public static final int SESSION_ABANDON     = -1;

    private static final boolean USE_JSON = false;
    
    private static final String CONTENT_CHARSET = "utf-8";
    
    /**
     * The state decides which form fields postRest sends. NOT_CONNECTED is refused. FULL_LOGON
     * becomes SESSION_ONLY after an accepted response. TERMINATE, entered through SESSION_ABANDON,
     * becomes FULL_LOGON again.
     */
    private static final int STATE_NOT_CONNECTED    = 0;
    private static final int STATE_SEND_FULL_LOGON  = 1;
    private static final int STATE_SEND_SESSION_ONLY = 2;
    private static final int STATE_SEND_TERMINATE = 3;

    /// die User-Agent-Klasse, die wir benutzen
    private HttpAgent objThisUA;

    /// die URL zum Server.
    private URL objThisApiURL = null;

    /// die letzte Server-Antwort, wie wir sie zurueckbekamen, plus ihr Inhalt
    /// und die Leseposition darin.
    private HttpResponse objThisLatestResponse = null;
    private String strThisLatestContent = null;
    /**
     * Offset in strThisLatestContent where the next getLineFromSocket call starts. It is reset to
     * 0 for every new response.
     */
    private int intThisPrevPos = 0;
    
    /// interner Zustand (STATE_...), legt fest, welche Felder gepostet werden
    private int intThisProcessState;
    
    /// true, sobald ein POST erfolgreich eine Antwort geliefert hat
    private boolean boolThisProcessConnected;
    
    /// der Return-Code des letzten Calls
    private int intThisLastCode;

    /// NULL oder die letzte Meldung
    private String strThisLastMeldung = null;

    /// NULL oder das letzte Secret
    private String strThisLastSecret = null;
    
    // -------------------------------------------------------------------------
    
    /**
     * Konstruktor
     * @param objDraveVexParms
     * @throws HitException
     */
    public HttpRestTransport(DraveVexParms objDraveVexParms)
            throws HitException {
        super(objDraveVexParms);
        intThisProcessState = STATE_NOT_CONNECTED;
        boolThisProcessConnected = false;
        // Checked after super() has run. Any level other than 0 is rejected with code 2 because
        // this transport sends everything unencrypted.
        if(objDraveVexParms.intThisCipherLevel != 0) {
            throw new HitException(2, "\"CipherLevel\": bei HTTP REST ist nur \"0\" zul\u00e4ssig!");
        }
    }

    @Override
    public String getServerName( int i ) {
        switch( i ) {
            case SERVER_HTTP_FIRST:
                return "REST-API #1";
            // -------------------------------------------------
            case SERVER_HTTP_SECOND:
                return "REST-API #2";
            // -------------------------------------------------
            default:
                return null;
        }
    }

    @Override
    public String getServerCredentials( int i ) {
        // Failures to build the URL come back as null, not as an exception. An unset second URL
        // also ends here as null, because toString() is then called on null.
        try {
            return getApiURL( i ).toString();
        } catch( Exception ign ) {
            return null;
        }
    }

    /**
     * Returns null only for SERVER_HTTP_SECOND without a configured URL. The first URL is always
     * parsed, so a malformed value throws MalformedURLException.
     */
    private URL getApiURL( int i ) throws HitException, MalformedURLException {
        switch( i ) {
            case SERVER_HTTP_FIRST:
                return new URL( objThisDraveVexParms.strThisHttpRestUrlFirst );
            // -------------------------------------------------
            case SERVER_HTTP_SECOND:
                if( objThisDraveVexParms.strThisHttpRestUrlSecond != null ) {
                    return new URL( objThisDraveVexParms.strThisHttpRestUrlSecond );
                } else {
                    return null;
                }
            default:
                throw new HitException(4, "Wrong Param in HttpRestSocket.objOpenConnection()");
        }
    }

    /**
     * richtet den HTTP-Agenten (ggf. mit Proxy) ein und sendet den initialen Logon.
     */
    @Override
    protected void voidOpenConnection(int i) throws HitException {
        try {
            // The state is reset first so that a failure below leaves postRest refusing to post
            // until a send state is set again.
            intThisProcessState = STATE_NOT_CONNECTED;
            objThisApiURL = getApiURL( i );
            if( objThisApiURL == null ) {
                // Turned into HitException(4), with the URL in the text, by the IOException
                // handler below.
                throw new IOException("URL for "+ getServerName(i) +" is not set.");
            }
            objThisUA = new HttpAgent();
            //
            // Proxy?
            //
            if( objThisDraveVexParms.strThisHttpProxy != null ) {
                final URL objProxyURL = new URL( objThisDraveVexParms.strThisHttpProxy );
                // Host and port come from the proxy URL. java.net.URL reports -1 as the port when
                // the proxy URL names none.
                objThisUA.setProxy( objProxyURL.getHost(), objProxyURL.getPort(), true );
                // -------------
                // ggfs. noch die Ausnahmen
                // --------
                objThisUA.addProxyExceptions( objThisDraveVexParms.astrThisHttpProxyExceptions , true );
            }
            // -------------
            // Jetzt schreiben wir mal einen 'leeren' POST-Befehl als login.
            // --------
            intThisProcessState = STATE_SEND_FULL_LOGON;
            // The logon posts an empty command buffer. Its response is stored for
            // getLineFromSocket but not read here. boolThisProcessConnected becomes true only if
            // postRest returns normally.
            postRest( null );
            boolThisProcessConnected = true;
            return;
        } catch(IOException io ) {
            // A stack trace is printed only when intThisStackTrace > 0. Both handlers rethrow as
            // HitException(4) with the URL.
            if(objThisDraveVexParms.intThisStackTrace>0) {
                io.printStackTrace(System.err);
            }
            throw new HitException(4, "HIT-Zentrale nicht erreichbar (" +
                    objThisApiURL + ") - Fehler: " + io);
        } catch(Exception e) {
            if(objThisDraveVexParms.intThisStackTrace>0) {
                e.printStackTrace(System.err);
            }
            throw new HitException(4, "Fehler bei Verbindungsaufbau mit HIT-Zentrale (" + 
                    objThisApiURL + ") - Problem:" + e);
        }
    }

    /**
     * bei HTTP gibt es kein Hello vom Server.
     */
    @Override
    protected boolean boolReadServerHello() {
        // HTTP answers only requests, so there is never a greeting to read.
        return false;
    }

    
    /**
     * nichts zu tun, HTTP haelt keine Verbindung.
     */
    @Override
    public void voidCloseConnection() {
    }

    // -------------------------------------------------------------------------

    /**
     * Anmelden am Server, ohne Verschluesselung. Ist bereits eine Verbindung
     * da, wird nur die vorhandene Antwortliste geliefert.
     * 
     * @param strServerHelo
     * @param boolUseMandant
     * @return Antwortliste
     */
    @Override
    protected HitAntwortListe processLogon(String strServerHelo, boolean boolUseMandant)
            throws HitException {
        // postRest clears boolThisProcessConnected before every post and only voidOpenConnection
        // sets it again. So the stored answer list is returned only directly after opening;
        // otherwise a full logon is posted.
        if( boolThisProcessConnected == false ) {
            try {
                intThisProcessState = STATE_SEND_FULL_LOGON;
                postRest( null );
                // Command numbering restarts at 1, and the logon answers are read under that
                // number.
                intThisBefehlsNr = 1;
                voidReadAntworten(intThisBefehlsNr, 0);
            } catch( IOException io )  {
                throw new HitException("processLogon(): "+ io);
            }
        } 
        return objThisHitAntwortListe;
    }

    /**
     * Abmelden vom Server.
     * @return HitAntwortListe
     * @throws HitException
     */
    @Override
    protected HitAntwortListe processLogoff() throws HitException {
        try {
            // Logoff uses the next command number, e.g. after command 5 it posts "*6:XS:LOGOFF/:".
            // SESSION_ABANDON adds "Secret" when known, and a full logon is needed afterwards.
            intThisBefehlsNr++;
            postRest("*" + intThisBefehlsNr + ":XS:LOGOFF/:", SESSION_ABANDON);
            voidReadAntworten(intThisBefehlsNr, 0); // ausloggen
        } catch( IOException io ) {
            throw new HitException("processLogoff(): "+ io);
        }
        return objThisHitAntwortListe;
    }
    
    
    /**
     * sendet einen POST mit aktivierter Session.
     * @param commandBuffer        optional, mit tatsaechlichen(!) Daten fuer die Uebertragung
     * @throws IOException
     */
    private void postRest(final String commandBuffer) throws IOException {
        postRest(commandBuffer, SESSION_ENABLED);
    }
    
    /** 
     * sendet einen POST; die Felder haengen vom internen Zustand ab.
     * @param commandBuffer        optional, mit tatsaechlichen(!) Daten fuer die Uebertragung
     * @param sessionMode        Modus fuer die Session (SESSION_...)
     * @throws IOException
     */
    private void postRest(String commandBuffer, int sessionMode)
            throws IOException {
        // A null buffer is posted as an empty "Befehlspuffer" field.
        if( commandBuffer == null ) {
            commandBuffer = "";
        }
        // sessionMode is checked before any field is built. An unknown value throws IOException
        // and leaves the state unchanged.
        switch( sessionMode ) {
            case SESSION_ENABLED:
            case SESSION_NO:
                break;
            case SESSION_ABANDON:
                intThisProcessState = STATE_SEND_TERMINATE;
                break;
            default:
                throw new IOException("Der Session-Parameter enth\u00e4lt den ung\u00fcltigen Wert #"+ sessionMode +"!?");
        }
        // -------
        // Zustand ist NOT connected, bis eine Antwort da ist.
        // -----
        boolThisProcessConnected = false;
        final HttpFormData fdBody = new HttpFormData();
        switch( intThisProcessState ) {
            // Reached when neither voidOpenConnection nor processLogon has set a send state.
            case STATE_NOT_CONNECTED:
                throw new IOException("Verbindungsaufbau zu einem REST-Service fehlt?!");
            case STATE_SEND_FULL_LOGON:
                fdBody.addString("Bnr", objThisDraveVexParms.strThisUserid );
                if( objThisDraveVexParms.strThisMBN != null ) {
                    fdBody.addString("Mbn", objThisDraveVexParms.strThisMBN );
                }
                fdBody.addString("Pin", objThisDraveVexParms.strGetPIN() );
                // A null Mandant or "0" is not sent. The same rule applies in the other two
                // states.
                if( (objThisDraveVexParms.strThisMandant != null) && !("0".equals(objThisDraveVexParms.strThisMandant)) ) {
                    fdBody.addString("Mandant",  objThisDraveVexParms.strThisMandant );
                }
                // -------
                // beim vollen Logon kommen die Parameter mit
                // ----
                fdBody.addString("Parameter", getParameterForLogon() );
                // Only the full logon carries "Parameter". Both session-only and terminate posts
                // omit it.
                fdBody.addString("Session", sessionMode + "");
                fdBody.addString("Timeout", objThisDraveVexParms.intThisTimeOut +"");
                break;
            case STATE_SEND_SESSION_ONLY:
                fdBody.addString("Bnr", objThisDraveVexParms.strThisUserid );
                if( objThisDraveVexParms.strThisMBN != null ) {
                    fdBody.addString("Mbn", objThisDraveVexParms.strThisMBN );
                }
                fdBody.addString("Pin", objThisDraveVexParms.strGetPIN() );
                if( (objThisDraveVexParms.strThisMandant != null) && !("0".equals(objThisDraveVexParms.strThisMandant)) ) {
                    fdBody.addString("Mandant",  objThisDraveVexParms.strThisMandant );
                }
                fdBody.addString("Session", sessionMode + "");
                fdBody.addString("Timeout", objThisDraveVexParms.intThisTimeOut   +"");
                break;
            case STATE_SEND_TERMINATE:
                fdBody.addString("Bnr", objThisDraveVexParms.strThisUserid );
                if( objThisDraveVexParms.strThisMBN != null ) {
                    fdBody.addString("Mbn", objThisDraveVexParms.strThisMBN );
                }
                fdBody.addString("Pin", objThisDraveVexParms.strGetPIN() );
                if( (objThisDraveVexParms.strThisMandant != null) && !("0".equals(objThisDraveVexParms.strThisMandant)) ) {
                    fdBody.addString("Mandant",  objThisDraveVexParms.strThisMandant );
                }
                fdBody.addString("Session", sessionMode + "");
                // Only the terminate post carries "Secret", and only when one is held from the
                // last response.
                if( strThisLastSecret != null ) {
                    fdBody.addString("Secret", strThisLastSecret );
                }
                fdBody.addString("Timeout", objThisDraveVexParms.intThisTimeOut   +"");
                break;
            default:
                throw new IOException("Unbekannter interner Zustand #"+ intThisProcessState +"?!");
        }
        if( commandBuffer != null ) {
            fdBody.addString("Befehlspuffer", commandBuffer );
        }
        // -------------
        // den Request
        // --------
        final HttpRequest objRequest = HttpRequest.POST( objThisApiURL, fdBody );
        // The request asks for text/plain in utf-8. prepareResponse rejects every other content
        // type.
        objRequest.setUserAgent("DraveVex/50");
        objRequest.headers().set( "Accept", "text/plain" );
        objRequest.headers().set( "Accept-Charset", CONTENT_CHARSET );
        // -------------
        // und die Antwort ranziehen, und checken
        // ---------
        prepareResponse( objThisUA.request( objRequest ));
        switch( intThisProcessState ) {
            case STATE_SEND_FULL_LOGON:
                // nach dem vollen Logon reicht die Session
                intThisProcessState = STATE_SEND_SESSION_ONLY;
                break;
            case STATE_SEND_TERMINATE:
                // nach dem Abmelden wieder voller Logon noetig
                intThisProcessState = STATE_SEND_FULL_LOGON;
                break;
            default:
                break;
        }
    }

    /**
     * Joins the two buffers filled by fillLogonParameters with ':', e.g. "K" and "P" give "K:P".
     */
    private String getParameterForLogon() {
        final StringBuffer sbKodewoerter = new StringBuffer();
        final StringBuffer sbBeiParms = new StringBuffer();
        final boolean boolUseMandant = true;
        fillLogonParameters(sbKodewoerter, sbBeiParms, boolUseMandant, false);
        return sbKodewoerter +":" + sbBeiParms;
    }


    /** uebernimmt die Antwort; nur text/plain wird akzeptiert.
     * 
     * @throws IOException
     *  */
    private void prepareResponse(final HttpResponse objThisLatestResponse)
            throws IOException {
        // Every per-response field is cleared before the new response is checked. With a null
        // response, getLineFromSocket then returns null.
        this.objThisLatestResponse = objThisLatestResponse;
        intThisPrevPos = 0;
        strThisLatestContent = null;
        intThisLastCode = 0;
        strThisLastMeldung = null;
        strThisLastSecret = null;
        if( this.objThisLatestResponse == null ) {
            return;
        }
        final String strContentType = this.objThisLatestResponse.getContentType();
        final String strContentCharset = this.objThisLatestResponse.getContentCharset();
        // Compared exactly. The charset is obtained separately through getContentCharset.
        if( "text/plain".equals( strContentType ) ) {
            strThisLatestContent = this.objThisLatestResponse.getContentAsString();
        } else {
            if( "application/json".equals( strContentType ) ) {
                // ----------
                // JSON wurde nicht angefordert; die Meldung daraus wird gemeldet
                // ------
                String strJson = this.objThisLatestResponse.getContentAsString();
                try {
                    // A JSON "Message" value replaces the raw body in the error text. Without it,
                    // the raw body is wrapped with a hint. Unparsable JSON is reported raw. Either
                    // way an IOException follows.
                    final String strMessage = new JsonParser( strJson ).getObject().getString("Message" );
                    if( strMessage == null ) {
                        strJson = "Es kam JSON als Antwort, obwohl _kein_ JSON angefordert wurde! (Raw: "+ strJson +")";
                    } else {
                        strJson = strMessage;
                    }
                } catch( JsonParser.ParseException ign ) {
                    // kein gueltiges JSON, Rohtext wird gemeldet
                }

                throw new IOException("Es kam JSON zur\u00fcck (Charset \"" + strContentCharset +
                        "\"), mit dem der DraveVex aber nichts anfangen kann!\n" +
                        "HTTP status: " + this.objThisLatestResponse.getStatusCode() + "\n" +
                        "Meldung: " + strJson + ""); 
            } else {
                throw new IOException("Webserver sendete Antwort mit falschem Datentyp \"" + strContentType + "\"!"); 
            }
        }
    }
    
    /**
     * we don't do _encryption_
     * 
     * @param sbObjects
     * @param sbObjectData
     * @param strTransKey
     * @return null
     */
    @Override
    protected HitSecurityKey addColumnsSecureLogin(final StringBuffer sbObjects, final StringBuffer sbObjectData, final String strTransKey) {
        // No key is produced, so the only voidPrintToSocket path that works is the one with a null
        // key.
        return null;
    }
    
    /**
     * sendet die Zeilen ohne Schluessel.
     * @param arlBlock
     * @param intCipherLevel
     * @throws InvalidKeyException
     * @throws IOException 
     */
    @Override
    protected void voidPrintToSocket(final ArrayList arlBlock, final int intCipherLevel)
            throws InvalidKeyException, IOException, HitException {
        voidPrintToSocket(arlBlock, intCipherLevel, null);
    }
    
    /** 
     * fuegt die Zeilen zu einem Block zusammen und postet ihn.
     * @param arlBlock
     * @param intCipherLevel
     * @param securityKey muss null sein, es gibt keine Verschluesselung
     */
    @Override
    protected void voidPrintToSocket(final ArrayList arlBlock, final int intCipherLevel, final HitSecurityKey securityKey)
            throws InvalidKeyException, IOException, HitException {
        // Any key is refused with an unchecked IllegalArgumentException, before anything is
        // posted.
        if( securityKey != null ) {
            throw new IllegalArgumentException("Die REST-Schnittstelle verschl\u00fcsselt nicht!");
        }
        final StringBuffer sbBlock = new StringBuffer();
        int iLine = 0;

        final Iterator itrLines = arlBlock.iterator();
        // Lines are joined with CRLF, with no leading or trailing separator, e.g. ["A","B"] gives
        // "A\r\nB". An empty list posts an empty buffer. Elements must be Strings.
        while( itrLines.hasNext() ) {
            iLine++;
            // Trenner nur zwischen den Zeilen
            if( iLine > 1 ) {
                sbBlock.append(getBlockNewline());
            }
            sbBlock.append((String)itrLines.next());
        }
        final String blockStr = sbBlock.toString();
        sbBlock.setLength(0);
        // The block is posted before it is logged, so a failed post is not logged.
        postRest(blockStr);
        logSendProtokoll( blockStr );
    }
    
    @Override
    protected String getBlockNewline() {
    	return DFU_NEWLINE;
    }
                    
    // -------------------------------------------------------------------------

    /// Zeilentrenner im Block
    private static final String DFU_NEWLINE = "\r\n";

    /**
     * liefert die naechste Zeile der letzten Antwort, null am Ende.
     */
    @Override
    protected String getLineFromSocket()
            throws IOException, InvalidKeyException, HitException {
        if( objThisLatestResponse == null ) {
            return null;
        } else {
            String strDestRecord = null;
            int intLen = 2;
            // indexOf returns -1 when nothing is found, which is always below intThisPrevPos (>=
            // 0). So this test means "no CRLF left".
            int intBlockEnds = this.strThisLatestContent.indexOf("\r\n", intThisPrevPos);
            if( intBlockEnds < intThisPrevPos ) {
                // kein CRLF mehr, dann LF versuchen
                intLen = 1;
                intBlockEnds = this.strThisLatestContent.indexOf("\n", intThisPrevPos);
                if( intBlockEnds < intThisPrevPos ) {
                    // -------------
                    // letzte Zeile ohne Trenner: Rest liefern und Antwort verwerfen
                    // --------
                    strDestRecord = this.strThisLatestContent.substring(intThisPrevPos);
                    // An empty remainder, e.g. content ending in a separator, gives null, which
                    // marks the end.
                    if( strDestRecord.length() == 0 ) {
                        strDestRecord = null;
                    }
                    this.intThisPrevPos = 0;
                    // The response is dropped, so further calls return null until the next post.
                    this.objThisLatestResponse = null;
                    this.strThisLatestContent = null;
                    return strDestRecord;
                }
            }
            strDestRecord = this.strThisLatestContent.substring(intThisPrevPos, intBlockEnds);
            intThisPrevPos = intBlockEnds + intLen;
            return strDestRecord;
        }
    }    
    
    /**
     * Nothing is sent. The logon happens in voidOpenConnection and processLogon.
     */
    public boolean boolDoLogon(StringBuffer message) throws IOException {
        return true;
    }

    public boolean boolDoLogoff() throws IOException {
        // Uses the fixed command number 1. SESSION_ABANDON forces a full logon on the next post.
        this.postRest("*1:XS:LOGOFF/:", SESSION_ABANDON);
        return true;
    }
    
}
