package DraveVex;

import HitUpros.CsvTokenizer;
import HitUpros.HitAntwortListe;
import HitUpros.HitException;
import HitUpros.HitHelpers;
import HitUpros.HitRandom;
import HitUpros.HitSecurityKey;
import HitUpros.StreamHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Die Klasse LoopbackTransport.
 */
public class LoopbackTransport extends BatchTransport
{
	/**
	 * Konstante = Spezieller interner Server ...
	 */
	public static final int SERVER_LOOPBACK				= 3;

	/**
	 * Elementobjekt für Reader des eigenen Sockets.
	 */
	private BufferedReader objThisServerIn				= null;
	/** Dito, aber direkt auf dem Basis-Objekt ... */
	private InputStream objThisServerInRaw				= null;
	/**
	 * Elementobjekt für Writer für den eigenen Socket.
	 */
	private PrintStream objThisServerOut					= null;
	/** Dito, aber direkt auf dem Basis-Objekt ... */
	private OutputStream objThisServerOutRaw			= null;

	/**
	 * Keys still to be answered by strGetLine. init seeds the list with "0", voidAddLine appends
	 * to it, and each answer removes the head.
	 */
	private Vector objThisLoopbackVector;
	/**
	 * Created lazily on the first strGetLine, so each init restarts the sequence from the same
	 * fixed seed.
	 */
	private HitRandom objThisHitRandom;
	private int intThisAntMin;
	private int intThisAntMax;
	private CsvTokenizer objThisLoopbackTokenizer;
	private String strThisLastSchwere;

	/**
	 * Konstruktor
	 *  @param pobjDraveVexParms   Referenz auf die Parameter des Batches
	 *  @param pobjPopWriter   Referenz auf den PopWriter oder <tt>null</tt>
	 *  @param pblnProtokolliere   Setze dies auf <tt>true</tt>. um Serverseitige Proktokollierung anzuschalten.
	 */
	public LoopbackTransport(DraveVexParms pobjDraveVexParms, HitPopWriter pobjPopWriter, boolean pblnProtokolliere)
	{
		super(pobjDraveVexParms, pobjPopWriter, pblnProtokolliere);
	}

	/**
	 * Konstruktor
	 * @param pobjDraveVexParms  Referenz auf die Parameter des Batches
	 */
	public LoopbackTransport(DraveVexParms pobjDraveVexParms)
	{
		super(pobjDraveVexParms);
	}

	/**
	 * Eigene Methode zum öffnen einer Verbindung.
	 * @param pintServer  Servernummer
	 * @throws Exception  wenn ein Verbindungsaufbau nicht möglich ist.
	 */
	protected void voidOpenConnection(int pintServer) throws Exception
	{
		// Streams einsetzen ...
		objThisServerInRaw = new LoopBackInputStream(this);
		// An empty encoding leaves the reader on the platform default charset.
		if(HitHelpers.sblnIsEmpty(objThisDraveVexParms.strThisStreamEncodingIn))
			objThisServerIn = new BufferedReader(new InputStreamReader(objThisServerInRaw));
		else
			objThisServerIn = new BufferedReader(new InputStreamReader(objThisServerInRaw,			objThisDraveVexParms.strThisStreamEncodingIn));

		objThisServerOutRaw = new LoopBackOutputStream(this);
		// The same applies to writing, but only the encoded branch creates the PrintStream with
		// autoflush.
		if(HitHelpers.sblnIsEmpty(objThisDraveVexParms.strThisStreamEncodingOut))
			objThisServerOut = new PrintStream(objThisServerOutRaw);
		else
			objThisServerOut = new PrintStream(objThisServerOutRaw, true,
					objThisDraveVexParms.strThisStreamEncodingOut);
	}

	/**
	 * Initialisiert - statt des Loginaufbaus - das Testszenario.
	 * @param pstrSchwereDesTests Art des Tests
	 * @param pintAntMin statt Invalidaten
	 * @param pintAntMax statt Invalidaten
	 */
	public void init(String pstrSchwereDesTests, int pintAntMin, int pintAntMax)
	{
		// init must run before strGetLine, which uses the vector and the tokenizer without a null
		// check.
		objThisLoopbackVector = new Vector();
		// The placeholder head "0" gives the very first answer a key before any line has been
		// added.
		objThisLoopbackVector.addElement("0");
		objThisLoopbackTokenizer = new CsvTokenizer(pstrSchwereDesTests);
		objThisHitRandom = null;
		intThisAntMin = pintAntMin;
		intThisAntMax = pintAntMax;
	}

	/**
	 * Liefert den nächsten Schwere des Tests
	 */
	public String strGetNextSchwere()
	{
		// Once the tokens run out, the last one is repeated; if there never was a token, null is
		// returned.
		if(objThisLoopbackTokenizer.boolHasMoreTokens())
		{
			strThisLastSchwere = objThisLoopbackTokenizer.strNextToken();
		}
		return strThisLastSchwere;
	}

	public void voidAddLine(String pstrSatz)
	{
		// Only the first ':'-separated token is kept, without its first character.
		CsvTokenizer objTokenizer = new CsvTokenizer(pstrSatz, ':');
		objThisLoopbackVector.addElement(objTokenizer.boolHasMoreTokens() ?
				objTokenizer.strNextToken().substring(1) : "??No-more-line");
	}

	/**
	 * Liefert eine Testzeile
	 */
	public String strGetLine()
	{
		String strZeile = null;
		int intAntLoops;
		if(objThisHitRandom == null)
		{
			// Init - einigermaßen Reproduzierbar ...
			objThisHitRandom = new HitRandom(12345L, intThisAntMin, intThisAntMax);
			// The first answer is always a single line, whatever the random range is.
			intAntLoops = 1;
		}
		else
		{
			intAntLoops = objThisHitRandom.intNextI();
		}
		// Sicherheitshalber, ob mindestens ein Datensatz zurückgeliefert wird ...
		if(intAntLoops == 0 && objThisLoopbackVector.size() <= 1)
		{
			intAntLoops = 1;
		}

		if(!(objThisLoopbackVector.isEmpty()))
		{
			// Zero drops the head key unanswered and recurses, which draws again for the next key.
			if(intAntLoops == 0)
			{
				objThisLoopbackVector.removeElementAt(0);
				strZeile = strGetLine();
			}
			else if(intAntLoops == 1)
			{
				// The prefix is "%" while more keys follow and "=" on the last key, e.g. key ABC
				// with Schwere 5 gives "%ABC:5/0::".
				strZeile = (objThisLoopbackVector.size() > 1 ? "%" : "=") // Echt Uproszeile
					+ ((String)(objThisLoopbackVector.firstElement()))
					+ ":" + strGetNextSchwere() + "/0::";		// Uprossatz ...
				objThisLoopbackVector.removeElementAt(0);
			}
			else
			{
				// With n = 3 and key A (more keys following) this builds
				// "%A%1:S/0::\r\n%A%2:S/0::\r\n%A%3:0/0::". The last part uses the same "%"/"="
				// rule.
				strZeile = "";
				String strKey = (String)(objThisLoopbackVector.firstElement());
				for(int loop = 1; loop<=intAntLoops ; loop++)
				{
						// Mehrere Referenzierte zurück liefern ...

						if(loop < intAntLoops)
						{
							// Referenz auf das Hauptobjekt ...
							strZeile += "%"								// Referenz
										+ strKey + "%"				// Artikelnummer
										+ loop								// Lfd. Nummer
										+ ":"
										+ strGetNextSchwere() 			// Schwere
										+ "/0::"
										+ "\r\n"
										;
						}
						else
						{
							// Beim letzten wird das HaubptObjekt zurück kopiert ...
							strZeile += (objThisLoopbackVector.size() > 1 ? "%" : "=")
									+ strKey
									+ "%"  								// Eigener Pool
									+ loop								// Unterobjekt-Nummer
									+ ":0/0::"
									;
					}

				}
				objThisLoopbackVector.removeElementAt(0);
			}
		}
		// strZeile is null only when the key list was already empty; the caller then receives
		// null.
		if(strZeile != null)
		{
			// Nur für das Protokoll gekürzt ...
			String strGekuerzt = HitHelpers.sstrKuerzen(strZeile, 512, 1);
			// The shortening to 512 characters affects only the log entry, not the returned line.
			DraveVexMain.svoidProtokoll("RECV<"+strGekuerzt+ ">", DraveVexParms.scintClientProtokollDebug);
		}
		return strZeile;
	}

	/**
	 * Hello lesen ...
	 *
	 * @return  <tt>true</tt>, wenn der Hello korrekt ist
	 */
	protected boolean boolReadServerHello()
	{
		// The loopback has no server hello, so it is always accepted.
		return true;
	}

	/**
	 * Hilfsmethode zum Schließen der Verbindung.
	 */
	public void voidCloseConnection()
	{
	}

	/**
	 * Loginvorgang; beim Loopback ist kein Login notwendig.
	 *
	 * @param pstrServerHelo   Grusstext der Zentrale
	 * @param pblnMitMandant   Setze dies auf <tt>true</tt>, um den Mandanten mitzuschicken.
	 * @return immer <tt>null</tt>
	 *
	 * @throws HitException   falls ein Fehler aufgetreten ist
	 */
	protected  HitAntwortListe processLogon(String pstrServerHelo, boolean pblnMitMandant)
	throws HitException
	{
		// No login exchange takes place, so there is no answer list.
		return null;
	}

	/**
	 * Hilfsmethode für "Logoff".
	 *
	 * @return  immer <tt>null</tt>
	 * @throws HitException  falls ein Fehler aufgetreten ist
	 */
	protected  HitAntwortListe processLogoff()
	throws HitException
	{
		return null;
	}

	/**
	 * Liefert den Servernamen für den angeforderten Server.
	 * @param pintServer Servernummer
	 * @return  immer <tt>"Loopback"</tt>
	 */
	public String getServerName(int pintServer)
	{
		return "Loopback";
	}

	/**
	 * Liefert die Zusatz-Informationen für den angeforderten Server zurück.
	 * @param pintServer   Servernummer
	 * @return  immer <tt>"Loopback"</tt>
	 */
	public String getServerCredentials(int pintServer)
	{
		return "Loopback";
	}

	/**
	*  Bei einem sicheren Login kommt der Passwordstring anders zusammen ...
	* @return immer <tt>null</tt>
	*/
	protected HitSecurityKey addColumnsSecureLogin(StringBuffer pbufSpalten, StringBuffer pbufWerte, String pstrTransKey)
	{
		return null;
	}

	/**
	 * Liefert eine Ausgabezeile in den eigenen Socket.
	 * @param parlZeilen  Liste der Zeilen
	 * @param pintCipherLevel  Verschlüsselungsstufe (CipherLevel)
	 */
	protected void voidPrintToSocket(ArrayList parlZeilen, int pintCipherLevel) throws
			InvalidKeyException, IOException, HitException
	{
		voidPrintToSocket(parlZeilen, pintCipherLevel, null);
	}


	/**
	 * Liefert Ausgabezeilen in den eigenen Socket.
	 * @param parlZeilen  Liste der Zeilen
	 * @param pintCipherLevel  Verschlüsselungsstufe (CipherLevel)
	 * @param pobjSecurityKey
	 * 		Referenz auf den Securitykey oder <tt>null</tt> für keine
	 * @throws IllegalArgumentException  wenn ein Securitykey angegeben ist
	 */
	protected void voidPrintToSocket(ArrayList parlZeilen, int pintCipherLevel, HitSecurityKey pobjSecurityKey)
				throws InvalidKeyException, IOException, HitException
	{
		// Lines are always written unencrypted; a key is rejected rather than silently ignored.
		if(pobjSecurityKey != null)
		{
			throw new IllegalArgumentException("Der LoopbackSocket verschlüsselt nicht!");
		}

		for(Object objZeile : parlZeilen)
		{
			String strZeile = (String)objZeile;
			StreamHelper.sintWriteLineToSocket(objThisDraveVexParms.intThisVH_BLOB, objThisServerOut, objThisServerOutRaw, null, false, null, strZeile, null);
			// Each line is logged after it is written, so a line whose write throws is not logged.
			logSendProtokoll(strZeile); // Protokollieren
		}
	}

	/**
	 * Liefert die Zeichen für blockNewline: \n.
	 * @return Zeichen für blockNewline: \n
	 */
	protected String getBlockNewline()
	{
		return "\n";
	}

	/**
	 * Methode zum Lesen einer einzigen Zeile vom Server; ohne Verschlüsselung
	 * @return  Zeile, die gelesen wurde oder <tt>null</tt>, wenn kein String lesbar war ...
	 * @throws HitException  falls die Verbindung unterbrochen wurde oder ein Fehler aufgetreten ist
	 */
	protected String getLineFromSocket() throws
			IOException, InvalidKeyException, HitException
	{
		// This reads through the streams created in voidOpenConnection, so it must not run before
		// that call.
		return StreamHelper.sstrReadLineFromSocket(objThisDraveVexParms.intThisVH_BLOB, objThisServerIn, objThisServerInRaw, null);
	}
}
