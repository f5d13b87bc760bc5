/*
 * Sends HIT commands over a TCP socket to a primary or backup server configured in
 * `DraveVexParms`, and reads the answers back. The expected order is `voidOpenConnection`,
 * `processLogon`, transfers, `processLogoff`, `voidCloseConnection`. `voidOpenConnection` builds
 * the reader and writer with optional encodings and a timeout. `processLogon` builds the LOGON
 * command, adds secure-login columns with a new session key when ciphering applies, sends it and
 * reads the answers. Each line sent passes through `internalPrintToSocket`, which counts lines and
 * uses the session key for the first line only from `CIPHER_LOGIN_ONLY` upward, and for later
 * lines only from `CIPHER_ALWAYS` upward. Reads always use the current session key.
 */
package DraveVex;

import HitUpros.HitAntwortListe;
import HitUpros.HitException;
import HitUpros.HitHelpers;
import HitUpros.HitSecurity;
import HitUpros.HitSecurityKey;
import HitUpros.HitSecurityUtil;
import HitUpros.StreamHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * HIT-Batch-BatchTransport mit HIT-Protokoll.
 * Erzeugt aus einem HitBefehl und einem TextBlock einen 
 * eigenen Datenstrom, beantwortet diesen mit der HIT-Antwortliste.
 * Fehler im Verbindungsaufbau werden gefangen und dann als Exception weitergereicht.
 */
public final class HitProtokollTransport 
    extends BatchTransport
{
	/**
	 * Server selectors accepted by `getServerName`, `getServerCredentials` and
	 * `voidOpenConnection`; any other value yields null there, or a `HitException` when opening.
	 */
	public static final int SERVER_PRIMARY = 1;
	public static final int SERVER_BACKUP = 2;

    private Socket objThisSocket;
    private BufferedReader objThisServerIn;
    /**
     * Raw streams are kept beside the wrapped reader and writer because `StreamHelper` is given
     * both.
     */
    private InputStream objThisServerInRaw;
    private PrintStream objThisServerOut;
    private OutputStream objThisServerOutRaw;

    /**
     * Set by `addColumnsSecureLogin`; used by `getLineFromSocket` for every read and as the
     * default key for `voidPrintToSocket`.
     */
    private HitSecurityKey objThisSessKey;
    /**
     * Counts every line written by `internalPrintToSocket` since construction; only the line that
     * brings it to 1 is treated as the first dollar line.
     */
    private int intThisAnzDollarLine;

	public HitProtokollTransport(DraveVexParms objDraveVexParms) {
		super(objDraveVexParms);

	    objThisSocket = null;
	    objThisServerIn = null;
	    objThisServerInRaw = null;
	    objThisServerOut = null;
	    objThisServerOutRaw = null;

	    objThisSessKey = null;
	    intThisAnzDollarLine = 0;
    }

	public HitProtokollTransport(DraveVexParms objDraveVexParms, 
	        HitPopWriter objPopOut, boolean blnPopErrorOut) {
		super(objDraveVexParms, objPopOut, blnPopErrorOut);
		
	    objThisSocket = null;
	    objThisServerIn = null;
	    objThisServerInRaw = null;
	    objThisServerOut = null;
	    objThisServerOutRaw = null;

	    objThisSessKey = null;
	    intThisAnzDollarLine = 0;
    }

	/**
	 * Finalize, um des Socket zu schliessen. sollte nicht benutzt werden.
	 */
	protected void finalize() throws Throwable {
		// A socket still open at finalization is closed and reported on stderr; close errors are
		// swallowed so `super.finalize()` still runs.
		try {
			if (objThisSocket != null)  {
				objThisSocket.close();
				objThisSocket = null;
				System.err.println("(*) DraveVexSocket: Unsauberer Ablauf");
			}
		} catch (Exception ex) {
		} finally {
			super.finalize();
		}
	}

	///////////////////// Special internal Methods

	public String getServerName(int intServer) {
	    switch(intServer) {
	    case HitProtokollTransport.SERVER_PRIMARY: return("HitServer #1");
	    case HitProtokollTransport.SERVER_BACKUP: return("HitServer #2");
	    }

	    return(null);
	}

	/**
	 * Gives "host:port" for error messages, for example host h with port 5000 gives "h:5000"; an
	 * unknown selector gives null.
	 */
	public String getServerCredentials(int intServer) {
	    switch(intServer) {
	    case HitProtokollTransport.SERVER_PRIMARY: 
	        return(objThisDraveVexParms.strThisPrimaryServer + ':' 
	                + String.valueOf(objThisDraveVexParms.intThisPrimaryPort));
	    case HitProtokollTransport.SERVER_BACKUP: 
	        return(objThisDraveVexParms.strThisBackupServer + ':' 
	                + String.valueOf(objThisDraveVexParms.intThisBackupPort));
	    }

	    return(null);
	}

	protected void voidOpenConnection(int intServer) throws HitException {
		try {
		    switch(intServer)  {
		    case HitProtokollTransport.SERVER_PRIMARY: 
			    objThisSocket = new Socket(objThisDraveVexParms.strThisPrimaryServer, 
                        objThisDraveVexParms.intThisPrimaryPort);
		        break;
		    case HitProtokollTransport.SERVER_BACKUP: 
			    objThisSocket = new Socket(objThisDraveVexParms.strThisBackupServer, 
                        objThisDraveVexParms.intThisBackupPort);
                break;
            default:
               throw(new HitException(4,
                       "Wrong Param in HitProtokollSocket.voidOpenConnection()"));
		    }

			// Schon mal die Socket-Reader/Writer vermache
			objThisServerInRaw = objThisSocket.getInputStream();
            // An empty encoding setting falls back to the platform default charset.
            if (HitHelpers.sblnIsEmpty(objThisDraveVexParms.strThisStreamEncodingIn))
    			objThisServerIn = new BufferedReader(new InputStreamReader(
                        objThisServerInRaw));
            else
                objThisServerIn = new BufferedReader(new InputStreamReader(
                        objThisServerInRaw,
                        objThisDraveVexParms.strThisStreamEncodingIn));

			objThisServerOutRaw = objThisSocket.getOutputStream();
            // With an explicit encoding the `PrintStream` is created with autoflush on; without
            // one, the single-argument constructor leaves autoflush off.
            if (HitHelpers.sblnIsEmpty(objThisDraveVexParms.strThisStreamEncodingOut))
    	        objThisServerOut = new PrintStream(objThisServerOutRaw);
            else
                objThisServerOut = new PrintStream(objThisServerOutRaw, 
                        true, objThisDraveVexParms.strThisStreamEncodingOut);

			// The timeout is configured in seconds and converted to milliseconds, for example 30
			// gives 30000; values below 0 leave the socket default, and 0 makes reads wait
			// indefinitely.
			if (objThisDraveVexParms.intThisServTimeOut > -1)
				objThisSocket.setSoTimeout(objThisDraveVexParms.intThisServTimeOut*1000);
		} 
		catch (IOException ex) {
		    if (objThisDraveVexParms.intThisStackTrace > 0)
                ex.printStackTrace(System.err);
			// `IOException`s, such as a refused or unknown host, are reported as the server being
			// unreachable, with host and port.
			throw(new HitException(4,
					"HIT-Zentrale nicht erreichbar (" 
					+ getServerCredentials(intServer) + ") - Fehler: " + ex));
		}
		catch (Exception ex) {
		    if (objThisDraveVexParms.intThisStackTrace > 0)
                ex.printStackTrace(System.err);
			// Other exceptions, including an invalid encoding name, are reported as a general
			// connection-setup error.
			throw(new HitException(4,
					"Fehler bei Verbindungsaufbau mit HIT-Zentrale (" 
					+ getServerCredentials(intServer) + ") - Problem:" + ex.toString()));
		}
	}
	
	/**
	 * This transport expects no greeting from the server, so the check always succeeds.
	 */
	protected boolean boolReadServerHello() { 
	    return(true);
	}
	
	/**
	 * After a successful close the reference is cleared, so a repeated call does nothing; a
	 * failing close is ignored.
	 */
	public void voidCloseConnection() {
		try {
			if (objThisSocket != null)  {
				objThisSocket.close();
				objThisSocket = null;
			}
		} catch (IOException ex) {}
	}

	protected HitAntwortListe processLogon(String strCryptTransKey, boolean blnMitMandant) 
	    throws HitException 
    {
	    // Object names and data are kept as two parallel semicolon-separated lists;
	    // `fillLogonParameters` fills them in step.
	    StringBuffer sbufObjekt = new StringBuffer("LOGON/");
	    StringBuffer sbufDaten = new StringBuffer("");
	    
        fillLogonParameters(sbufObjekt, sbufDaten, blnMitMandant, true);

	    HitSecurityKey objSessKey = null;
	    // `addColumnsSecureLogin` installs a new session key but returns the previous one, so the
	    // LOGON line itself is sent with the old key (null on the first logon), while the new key
	    // travels inside the data.
	    if (objThisDraveVexParms.intThisCipherLevel != DraveVexParms.CIPHER_NONE
	        && objThisDraveVexParms.strThisSvrPubKey != null
	        && strCryptTransKey != null)
	        objSessKey = addColumnsSecureLogin(sbufObjekt, sbufDaten, strCryptTransKey);
	    
	    // The command number is incremented first, and the same number is then used to match the
	    // answers.
	    objThisHitBefehl.voidReInit(++intThisBefehlsNr, "XS/T",
			    sbufObjekt.toString(), sbufDaten.toString(), null);

	    // den ersten Befehl schon mal absenden !
		try {
            voidPrintToSocket(objThisHitBefehl.toString(), 
                objThisDraveVexParms.intThisCipherLevel, objSessKey);
		} catch (NullPointerException ex) {
            if (objThisDraveVexParms.intThisStackTrace > 0)
                ex.printStackTrace(System.err);
			// A `NullPointerException` here is reported as an unopened socket.
			throw(new HitException(4,
					"Fehler beim Transfer-Identity : Socket not open"));
		} catch (Exception ex) {
            if (objThisDraveVexParms.intThisStackTrace > 0)
                ex.printStackTrace(System.err);
			throw(new HitException(4,
					"Fehler beim Transfer-Identity zur HIT-Zentrale:"+ ex.toString()));
		}

		// Antwortliste lesen
        voidReadAntworten(intThisBefehlsNr, 0);
	        
	    // `voidReadAntworten` fills the inherited answer list, which is returned to the caller.
	    return(objThisHitAntwortListe);
	}

	protected HitAntwortListe processLogoff() 
	    throws HitException 
    {
	    // Logoff is sent as an ordinary transfer of object LOGOFF with empty data and command
	    // number 0.
	    return(objTransferString(0, "XS", "LOGOFF", "", null));
	}

	/**
	 * Haengt die Spalten fuer den sicheren Login an, setzt den neuen Session-Key
	 * und liefert den bisherigen Session-Key zurueck.
	 */
	protected HitSecurityKey addColumnsSecureLogin(
	        StringBuffer objObjects, StringBuffer objObjectData,
	        String strTransKey) 
    {
        // Both buffers must be empty together or filled together, because names and values are
        // appended pairwise; a mismatch would shift every later value to the wrong name.
        if (objObjects.length() == 0 && objObjectData.length() > 0)
            throw(new IllegalArgumentException("Object-Buffer und Daten-Buffer passen nicht "
                    + "zusammen?! (Object ist leer, Daten haben bereits Werte)"));
        
        if (objObjects.length() > 0 && objObjectData.length() == 0)
            throw(new IllegalArgumentException("Object-Buffer und Daten-Buffer passen nicht "
                    + "zusammen?! (Object hat bereits Felder, Daten sind leer)"));

        // The old key is saved for the return value. Whenever ciphering is off, no server public
        // key is set or no transfer key is given, the current key is cleared and no columns are
        // added.
        HitSecurityKey objSessKey = objThisSessKey;
        if (objThisDraveVexParms.intThisCipherLevel != DraveVexParms.CIPHER_NONE
            && objThisDraveVexParms.strThisSvrPubKey != null
            && strTransKey != null) 
        {
            // The separator is added only when fields already exist, so an empty pair of buffers
            // does not start with ";".
            if (objObjects.length() > 0) {
                objObjects.append(';');
                objObjectData.append(';');
            }

            String strRandom = HitSecurityUtil.hexEncode(HitSecurity.getRandomArray(64));

            // For example, the object list "LOGON/…" grows to "LOGON/…;SVR_HELO;RAND_CLI" and the
            // data list grows to "…;<transkey>;<random>".
            objObjects.append("SVR_HELO").append(';').append("RAND_CLI");
            objObjectData.append(strTransKey).append(';').append(strRandom);

            // Erst ab Cipher-Level 2 wird ein Session-Key mitgeschickt
            if (objThisDraveVexParms.intThisCipherLevel == DraveVexParms.CIPHER_LOGIN_ONLY)
                objThisSessKey = null;
            else {
                // A fresh 32-byte random key replaces the old one; from now on all reads and
                // default writes use it.
                objThisSessKey = new HitSecurityKey(HitSecurity.getRandomArray(32));

                objObjects.append(';').append("SESS_KEY");
                objObjectData.append(';').append(objThisSessKey.getAsHex());
            }
        }
        else
            objThisSessKey = null;

        return(objSessKey);
    }

    protected void voidPrintToSocket(ArrayList arlBlock, int intCipherLevel) 
        throws InvalidKeyException, IOException, HitException
    {
        // Uses the session key currently installed by `addColumnsSecureLogin`.
        voidPrintToSocket(arlBlock, intCipherLevel, objThisSessKey);
    }

    protected void voidPrintToSocket(ArrayList arlBlock, int intCipherLevel, HitSecurityKey objSessKey) 
        throws InvalidKeyException, IOException, HitException
    {
        Iterator itrLines = arlBlock.iterator();
        while (itrLines.hasNext())
            internalPrintToSocket((String)itrLines.next(), intCipherLevel, objSessKey);
    }

    private void internalPrintToSocket(String strLine, int intCipherLevel,
        HitSecurityKey objSessKey) 
            throws InvalidKeyException, IOException, HitException
    {
        // Each element must be a single line, because it is written as one protocol line; the
        // check runs before the counter is incremented, so a rejected line is not counted.
        if (strLine.indexOf(getBlockNewline()) >= 0) 
            throw(new IllegalArgumentException(
                    "In der Zeile darf kein (Block-)Newline vorhanden ein !!!"));

        // For example, at `CIPHER_LOGIN_ONLY` the first line keeps the key and every later line is
        // sent with null; at `CIPHER_ALWAYS` all lines keep it; below `CIPHER_LOGIN_ONLY` none do.
        boolean blnFirstDollar = (++intThisAnzDollarLine == 1);
        if (blnFirstDollar && intCipherLevel < DraveVexParms.CIPHER_LOGIN_ONLY)
            objSessKey = null;
        else if (!blnFirstDollar && intCipherLevel < DraveVexParms.CIPHER_ALWAYS)
            objSessKey = null;

        // The first-line flag and the server public key are passed along with the possibly nulled
        // session key.
        StreamHelper.sintWriteLineToSocket(objThisDraveVexParms.intThisVH_BLOB,
            objThisServerOut, objThisServerOutRaw, 
            objSessKey, blnFirstDollar, objThisDraveVexParms.objThisSvrPubKey, strLine, null);

        // The line is logged as given, after it has been written.
        logSendProtokoll(strLine);
    }
    
    /**
     * This separator is checked by `internalPrintToSocket`; no line may contain it.
     */
    protected String getBlockNewline() {
        return("\n");
    }

    /**
     * Reading uses the stored session key, which after a secure logon is the new key, not the one
     * the LOGON line was sent with.
     */
    protected String getLineFromSocket() throws IOException, InvalidKeyException, HitException {
        return(StreamHelper.sstrReadLineFromSocket(objThisDraveVexParms.intThisVH_BLOB,
                objThisServerIn, objThisServerInRaw, objThisSessKey));
    }

}
