// Stand-in for the HIT central server ("HIT-Zentrale", not available here): line protocol over socket and HTTP for DraveVex.
package HitZentrale;

import HitUpros.CsvTokenizer;
import HitUpros.HitAntwort;
import HitUpros.HitBefehl;
import HitUpros.HitSecurity;
import HitUpros.HitSecurityKey;
import HitUpros.HitSecurityUtil;
import HitUpros.StreamHelper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * Stand-in fuer die HIT-Zentrale: spricht das Zeilenprotokoll (siehe shared DESIGN.md) ueber
 * einen Socket und ueber HTTP-POST, haelt alles im Speicher. Lauscht nur auf Loopback.
 * <pre>
 * Konfiguration (key=value): SocketPort (0 = frei), HttpPort (fehlt = kein HTTP, 0 = frei),
 *   ServerKey (hex, AES-Schluessel fuer die erste '$'-Zeile), User.&lt;n&gt;=Userid;MBN;PIN;yes|no
 *   (yes = PIN abgelaufen; leere MBN passt auf jede), Maintenance (Text: jede HTTP-Antwort ist
 *   dann 503 application/json {"Message":"..."}).
 * Regeln:
 * - Socket: nach dem Verbinden "=0:0/6::&lt;helo&gt;" (zufaellig je Verbindung). Antworten tragen
 *   nr, %pos, #rowkey des Befehls; '%' solange zu der Zeile noch Antworten folgen, '=' zuletzt.
 * - XS/T auf LOGON/&lt;spalten&gt; (BNR15, MBN, PIN; SVR_HELO, SESS_KEY; andere ignoriert):
 *   unbekannt/PIN falsch/SVR_HELO falsch 3/74, PIN abgelaufen 1/75 (angemeldet), sonst 0/125.
 *   SESS_KEY wird Sitzungsschluessel: Folgezeilen und alle Antworten (auch die des Logons).
 * - XS/S auf BTR_H/BNR15;MBN;PIN_AKT;PIN: PIN_AKT richtig 0/0 (neue PIN, nicht mehr abgelaufen),
 *   sonst 3/205. XS auf LOGOFF/ 0/0 und abgemeldet. Datenbefehl nach misslungener Anmeldung
 *   oder Abmeldung 3/74 (ohne Anmeldeversuch, wie HitTestAlt, gehen Datenbefehle).
 * - Saetze je Meldung, Schluessel = Wert der ersten Spalte. Erster Buchstabe der Aktion:
 *   I einfuegen (leerer Wert 3/203 je Spalte; Schluessel da: 2/100 Nachfrage, mit /S trotzdem),
 *   U Spalten aendern, D loeschen (Satz fehlt: 3/204), R je passendem Satz (Wert leer oder '*'
 *   passt immer) 0/0 mit feld=&lt;meldung&gt;/&lt;spalten&gt;, text=Werte (strikt CSV), dann
 *   "=...:0/0::&lt;n&gt; Saetze gefunden". Sonst 3/202; nicht lesbare Zeile "=0:3/201".
 * - Zweiter Buchstabe F: feldweise (meldung/spalte), je Verbindung und Meldung gesammelt 0/0;
 *   "&lt;aktion&gt;/E" auf "meldung/" fuehrt den gesammelten Satz aus (nichts gesammelt 3/206).
 * - '$'-Zeile: mit dem Sitzungsschluessel, sonst dem ServerKey entschluesselt; geht das nicht:
 *   "=0:4/299::..." und Verbindung zu.
 * - HTTP: POST-Formular (Bnr, Mbn, Pin, Befehlspuffer ...), prueft den Benutzer wie der Logon.
 *   Leerer Befehlspuffer = Logon: "%1:0/6::&lt;helo&gt;" und "=1:&lt;Logon-Antwort&gt;"; sonst jede
 *   Zeile (CRLF) wie oben. Antwort text/plain; charset=utf-8, Zeilen mit CRLF.
 * </pre>
 */
public class HitZentraleServer
{
	/** Version in der Begruessung */
	public static final int sintVersion = 6;
	/** Antwort-Codes (siehe Regeln oben) */
	public static final int sintCodeLogonFalsch = 74, sintCodePinAbgelaufen = 75, sintCodeNachfrage = 100,
		sintCodeLogonOk = 125, sintCodeSyntax = 201, sintCodeAktion = 202, sintCodeLeer = 203, sintCodeFehlt = 204,
		sintCodePinWechsel = 205, sintCodeKeineFelder = 206, sintCodeEntschluesseln = 299;

	/** ein Benutzer aus der Konfiguration */
	private static final class Benutzer
	{
		String strThisUserid, strThisMbn, strThisPin;
		boolean blnThisAbgelaufen;
	}

	/** Zustand einer Verbindung (bzw. eines HTTP-Posts) */
	private static final class Sitzung
	{
		String strThisHelo = HitSecurityUtil.hexEncode(HitSecurity.getRandomArray(16));
		Benutzer objThisAngemeldet = null;
		/** null: keine Anmeldung versucht (Datenbefehle gehen dann ohne) */
		String strThisAnmeldeText = null;
		HitSecurityKey objThisSessKey = null;
		/** feldweise gesammelte Saetze je Meldung */
		HashMap<String, LinkedHashMap<String, String>> objThisFelder = new HashMap<String, LinkedHashMap<String, String>>();
	}

	private int intThisSocketPort;
	private int intThisHttpPort;
	private HitSecurityKey objThisSvrKey = null;
	private String strThisWartung;
	private HashMap<String, Benutzer> objThisBenutzer = new HashMap<String, Benutzer>();
	/** Meldung -> Schluessel -> (Spalte -> Wert) */
	private HashMap<String, LinkedHashMap<String, HashMap<String, String>>> objThisSaetze =
		new HashMap<String, LinkedHashMap<String, HashMap<String, String>>>();

	private ServerSocket objThisServerSocket = null;
	private HttpServer objThisHttpServer = null;
	private Thread objThisAcceptThread = null;
	private HashSet<Socket> objThisVerbindungen = new HashSet<Socket>();

	public HitZentraleServer(String pstrConfigFile) throws IOException
	{
		this(sobjLadeConfig(pstrConfigFile));
	}

	public HitZentraleServer(Properties pobjConfig)
	{
		intThisSocketPort = Integer.parseInt(pobjConfig.getProperty("SocketPort", "0").trim());
		String strHttp = pobjConfig.getProperty("HttpPort");
		intThisHttpPort = (strHttp == null || strHttp.trim().length() == 0) ? -1 : Integer.parseInt(strHttp.trim());
		String strKey = pobjConfig.getProperty("ServerKey");
		if (strKey != null && strKey.trim().length() > 0)
			objThisSvrKey = new HitSecurityKey(strKey);
		strThisWartung = pobjConfig.getProperty("Maintenance");
		for (String strName : pobjConfig.stringPropertyNames()) {
			if (!strName.startsWith("User."))
				continue;
			String[] astrTeile = pobjConfig.getProperty(strName).split(";", -1);
			Benutzer objB = new Benutzer();
			objB.strThisUserid = astrTeile[0].trim();
			objB.strThisMbn = astrTeile[1].trim();
			objB.strThisPin = astrTeile[2].trim();
			objB.blnThisAbgelaufen = astrTeile.length > 3 && astrTeile[3].trim().equalsIgnoreCase("yes");
			objThisBenutzer.put(objB.strThisUserid, objB);
		}
	}

	private static Properties sobjLadeConfig(String pstrFile) throws IOException
	{
		Properties objProps = new Properties();
		try (FileInputStream objIn = new FileInputStream(pstrFile)) {
			objProps.load(objIn);
		}
		return(objProps);
	}

	public static void main(String[] pastrArgs) throws Exception
	{
		if (pastrArgs.length < 1) {
			System.err.println("Aufruf: java -cp DraveVex.jar HitZentrale.HitZentraleServer <config-datei>");
			System.exit(1);
		}
		HitZentraleServer objServer = new HitZentraleServer(pastrArgs[0]);
		objServer.start();
		System.out.println("HitZentrale: Socket-Port " + objServer.intGetSocketPort()
			+ ", HTTP-Port " + objServer.intGetHttpPort());
		objServer.objThisAcceptThread.join();
	}

	///////////////////// Start / Stop

	/** bindet die Ports (0 = freier Port) und bedient in Hintergrund-Threads */
	public void start() throws IOException
	{
		InetAddress objLoopback = InetAddress.getLoopbackAddress();
		objThisServerSocket = new ServerSocket(intThisSocketPort, 50, objLoopback);
		intThisSocketPort = objThisServerSocket.getLocalPort();
		objThisAcceptThread = new Thread(this::voidAnnehmen, "HitZentrale-accept");
		objThisAcceptThread.setDaemon(true);
		objThisAcceptThread.start();

		if (intThisHttpPort >= 0) {
			objThisHttpServer = HttpServer.create(new InetSocketAddress(objLoopback, intThisHttpPort), 0);
			objThisHttpServer.createContext("/", this::voidHttpPost);
			objThisHttpServer.start();
			intThisHttpPort = objThisHttpServer.getAddress().getPort();
		}
	}

	/** schliesst Server-Socket, offene Verbindungen und HTTP-Server */
	public void stop()
	{
		try {
			if (objThisServerSocket != null)
				objThisServerSocket.close();
		} catch (IOException ex) {}
		synchronized (objThisVerbindungen) {
			for (Socket objS : objThisVerbindungen) {
				try { objS.close(); } catch (IOException ex) {}
			}
			objThisVerbindungen.clear();
		}
		if (objThisHttpServer != null)
			objThisHttpServer.stop(0);
	}

	public int intGetSocketPort()
	{
		return(intThisSocketPort);
	}

	/** der HTTP-Port, -1 ohne HTTP */
	public int intGetHttpPort()
	{
		return(intThisHttpPort);
	}

	///////////////////// Socket

	private void voidAnnehmen()
	{
		while (!objThisServerSocket.isClosed()) {
			try {
				final Socket objSocket = objThisServerSocket.accept();
				synchronized (objThisVerbindungen) {
					objThisVerbindungen.add(objSocket);
				}
				Thread objT = new Thread(() -> voidBediene(objSocket), "HitZentrale-conn");
				objT.setDaemon(true);
				objT.start();
			} catch (IOException ex) {
				// Server-Socket geschlossen (stop)
			}
		}
	}

	private void voidBediene(Socket pobjSocket)
	{
		try {
			InputStream objIn = pobjSocket.getInputStream();
			OutputStream objOutRaw = pobjSocket.getOutputStream();
			PrintStream objOut = new PrintStream(objOutRaw, true, "UTF-8");
			Sitzung objS = new Sitzung();
			voidSchreibe(objOut, objOutRaw, null,
				new HitAntwort(true, 0, 0, null, 0, sintVersion, "", objS.strThisHelo).toString(true));

			while (true) {
				String strZeile;
				try {
					strZeile = StreamHelper.sstrReadLineFromSocket(-1, null, objIn,
						objS.objThisSessKey != null ? objS.objThisSessKey : objThisSvrKey);
					if (strZeile != null && strZeile.startsWith("$"))
						throw(new InvalidKeyException("kein Schluessel fuer '$'-Zeile"));
				} catch (InvalidKeyException ex) {
					voidSchreibe(objOut, objOutRaw, objS.objThisSessKey, new HitAntwort(true, 0, 0, null, 4,
						sintCodeEntschluesseln, "", "Zeile nicht zu entschluesseln").toString(true));
					break;
				}
				if (strZeile == null)
					break;
				if (strZeile.length() == 0)
					continue;
				// Antworten erst nach der Bearbeitung: ein neuer SESS_KEY gilt schon fuer sie
				ArrayList<String> objAntworten = objBearbeite(objS, strZeile);
				for (String strAntwort : objAntworten)
					voidSchreibe(objOut, objOutRaw, objS.objThisSessKey, strAntwort);
			}
		} catch (Exception ex) {
			// Verbindung weg oder stop()
		} finally {
			try { pobjSocket.close(); } catch (IOException ex) {}
			synchronized (objThisVerbindungen) {
				objThisVerbindungen.remove(pobjSocket);
			}
		}
	}

	private static void voidSchreibe(PrintStream pobjOut, OutputStream pobjOutRaw, HitSecurityKey pobjKey,
			String pstrZeile) throws IOException, InvalidKeyException
	{
		StreamHelper.sintWriteLineToSocket(-1, pobjOut, pobjOutRaw, pobjKey, false, null, pstrZeile, null);
	}

	///////////////////// HTTP

	private void voidHttpPost(HttpExchange pobjEx) throws IOException
	{
		try {
			String strTyp = "text/plain; charset=utf-8";
			int intStatus = 200;
			String strBody;
			if (strThisWartung != null) {
				strTyp = "application/json; charset=utf-8";
				intStatus = 503;
				strBody = "{\"Message\":\"" + sstrJson(strThisWartung) + "\"}";
			} else {
				HashMap<String, String> objForm = sobjLeseFormular(
					new String(pobjEx.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				strBody = strHttpAntwort(objForm);
			}
			byte[] abytBody = strBody.getBytes(StandardCharsets.UTF_8);
			pobjEx.getResponseHeaders().set("Content-Type", strTyp);
			pobjEx.sendResponseHeaders(intStatus, abytBody.length);
			try (OutputStream objOut = pobjEx.getResponseBody()) {
				objOut.write(abytBody);
			}
		} finally {
			pobjEx.close();
		}
	}

	private String strHttpAntwort(HashMap<String, String> pobjForm)
	{
		Sitzung objS = new Sitzung();
		String strPuffer = pobjForm.getOrDefault("Befehlspuffer", "");
		StringBuilder objBuf = new StringBuilder();
		int[] aintAntwort;
		synchronized (this) {
			aintAntwort = aintAnmelden(objS, pobjForm.get("Bnr"), pobjForm.get("Mbn"), pobjForm.get("Pin"));
		}
		if (strPuffer.length() == 0) {
			// Logon-Post = Befehl 1: Begruessung und Logon-Antwort
			objBuf.append(new HitAntwort(false, 1, 0, null, 0, sintVersion, "", objS.strThisHelo).toString(true));
			objBuf.append("\r\n").append(new HitAntwort(true, 1, 0, null, aintAntwort[0], aintAntwort[1], "",
				objS.strThisAnmeldeText).toString(true));
			return(objBuf.toString());
		}
		for (String strZeile : strPuffer.split("\r?\n")) {
			if (strZeile.length() == 0)
				continue;
			for (String strAntwort : objBearbeite(objS, strZeile)) {
				if (objBuf.length() > 0)
					objBuf.append("\r\n");
				objBuf.append(strAntwort);
			}
		}
		return(objBuf.toString());
	}

	private static HashMap<String, String> sobjLeseFormular(String pstrBody)
	{
		HashMap<String, String> objForm = new HashMap<String, String>();
		for (String strPaar : pstrBody.split("&")) {
			int intGleich = strPaar.indexOf('=');
			if (intGleich < 0)
				continue;
			objForm.put(URLDecoder.decode(strPaar.substring(0, intGleich), StandardCharsets.UTF_8),
				URLDecoder.decode(strPaar.substring(intGleich + 1), StandardCharsets.UTF_8));
		}
		return(objForm);
	}

	private static String sstrJson(String pstrText)
	{
		StringBuilder objBuf = new StringBuilder();
		for (char chrZ : pstrText.toCharArray()) {
			if (chrZ == '"' || chrZ == '\\')
				objBuf.append('\\').append(chrZ);
			else if (chrZ < 0x20)
				objBuf.append(String.format("\\u%04x", (int)chrZ));
			else
				objBuf.append(chrZ);
		}
		return(objBuf.toString());
	}

	///////////////////// Befehle

	/**
	 * Prueft Benutzer und PIN wie der Logon; meldet bei Schwere &lt;= 1 an.
	 * @return {schwere, code}; der Text steht in pobjS.strThisAnmeldeText
	 */
	private int[] aintAnmelden(Sitzung pobjS, String pstrUserid, String pstrMbn, String pstrPin)
	{
		Benutzer objB = (pstrUserid == null) ? null : objThisBenutzer.get(pstrUserid);
		pobjS.objThisAngemeldet = null;
		if (objB == null || (objB.strThisMbn.length() > 0 && !objB.strThisMbn.equals(pstrMbn))) {
			pobjS.strThisAnmeldeText = "Benutzer " + pstrUserid + "/" + pstrMbn + " unbekannt";
			return(new int[] {3, sintCodeLogonFalsch});
		}
		if (!objB.strThisPin.equals(pstrPin)) {
			pobjS.strThisAnmeldeText = "PIN falsch";
			return(new int[] {3, sintCodeLogonFalsch});
		}
		pobjS.objThisAngemeldet = objB;
		if (objB.blnThisAbgelaufen) {
			pobjS.strThisAnmeldeText = "PIN abgelaufen, bitte PIN wechseln";
			return(new int[] {1, sintCodePinAbgelaufen});
		}
		pobjS.strThisAnmeldeText = "Anmeldung erfolgreich";
		return(new int[] {0, sintCodeLogonOk});
	}

	/** bearbeitet eine Befehlszeile und liefert ihre Antwortzeilen */
	private synchronized ArrayList<String> objBearbeite(Sitzung pobjS, String pstrZeile)
	{
		HitBefehl objBefehl = new HitBefehl();
		String strFehler = objBefehl.strParseString(pstrZeile);
		ArrayList<Object[]> objTeile = new ArrayList<Object[]>();
		if (strFehler != null)
			voidTeil(objTeile, 3, sintCodeSyntax, "", strFehler);
		else
			voidAusfuehren(pobjS, objBefehl, objTeile);

		ArrayList<String> objZeilen = new ArrayList<String>();
		for (int intI = 0; intI < objTeile.size(); intI++) {
			Object[] aobjT = objTeile.get(intI);
			objZeilen.add(new HitAntwort(intI == objTeile.size() - 1, objBefehl.intGetNummer(),
				objBefehl.intGetUnterNummer(), objBefehl.strGetRowkey(), (Integer)aobjT[0], (Integer)aobjT[1],
				(String)aobjT[2], (String)aobjT[3]).toString(true));
		}
		return(objZeilen);
	}

	private static void voidTeil(ArrayList<Object[]> pobjTeile, int pintSchwere, int pintCode, String pstrFeld,
			String pstrText)
	{
		pobjTeile.add(new Object[] {pintSchwere, pintCode, pstrFeld, pstrText});
	}

	private void voidAusfuehren(Sitzung pobjS, HitBefehl pobjBefehl, ArrayList<Object[]> pobjTeile)
	{
		String strAktion = pobjBefehl.strGetAktionTeil().toUpperCase();
		String strObjekt = pobjBefehl.strGetObjektTeil();
		int intSlash = strObjekt.indexOf('/');
		String strMeldung = (intSlash < 0) ? strObjekt : strObjekt.substring(0, intSlash);
		String strSpalten = (intSlash < 0) ? "" : strObjekt.substring(intSlash + 1);
		String[] astrSpalten = (strSpalten.length() == 0) ? new String[0] : new CsvTokenizer(strSpalten).astrGetStringArray();
		String[] astrWerte = new String[astrSpalten.length];
		CsvTokenizer objDaten = new CsvTokenizer(pobjBefehl.strGetDatenlisteTeil());
		for (int intI = 0; intI < astrWerte.length; intI++)
			astrWerte[intI] = objDaten.boolHasMoreTokens() ? objDaten.strNextTokenFromStrict() : "";

		// Systembefehle
		if (strAktion.startsWith("X")) {
			HashMap<String, String> objWerte = new HashMap<String, String>();
			for (int intI = 0; intI < astrSpalten.length; intI++)
				objWerte.put(astrSpalten[intI].toUpperCase(), astrWerte[intI]);
			if (strAktion.equals("XS/T") && strMeldung.equals("LOGON"))
				voidLogon(pobjS, objWerte, pobjTeile);
			else if (strAktion.equals("XS/S") && strMeldung.equals("BTR_H"))
				voidPinWechsel(objWerte, pobjTeile);
			else if (strMeldung.equals("LOGOFF")) {
				pobjS.objThisAngemeldet = null;
				pobjS.strThisAnmeldeText = "Abgemeldet";
				voidTeil(pobjTeile, 0, 0, "", "Abgemeldet");
			}
			else
				voidTeil(pobjTeile, 3, sintCodeAktion, strObjekt, "Unbekannter Befehl " + strAktion);
			return;
		}
		if (pobjS.objThisAngemeldet == null && pobjS.strThisAnmeldeText != null) {
			voidTeil(pobjTeile, 3, sintCodeLogonFalsch, "", pobjS.strThisAnmeldeText);
			return;
		}

		boolean blnForce = strAktion.contains("/S");
		// feldweise: sammeln bis ".../E"
		if (strAktion.length() > 1 && strAktion.charAt(1) == 'F') {
			String strSchluessel = strMeldung;
			if (!strAktion.endsWith("/E")) {
				LinkedHashMap<String, String> objFelder = pobjS.objThisFelder.get(strSchluessel);
				if (objFelder == null)
					pobjS.objThisFelder.put(strSchluessel, objFelder = new LinkedHashMap<String, String>());
				for (int intI = 0; intI < astrSpalten.length; intI++)
					objFelder.put(astrSpalten[intI], astrWerte[intI]);
				voidTeil(pobjTeile, 0, 0, "", "Feld " + strObjekt + " vorgemerkt");
				return;
			}
			LinkedHashMap<String, String> objFelder = pobjS.objThisFelder.remove(strSchluessel);
			if (objFelder == null || objFelder.isEmpty()) {
				voidTeil(pobjTeile, 3, sintCodeKeineFelder, strObjekt, "Keine Felder vorgemerkt");
				return;
			}
			astrSpalten = objFelder.keySet().toArray(new String[0]);
			astrWerte = objFelder.values().toArray(new String[0]);
		}

		LinkedHashMap<String, HashMap<String, String>> objMeldung = objThisSaetze.get(strMeldung);
		if (objMeldung == null)
			objThisSaetze.put(strMeldung, objMeldung = new LinkedHashMap<String, HashMap<String, String>>());
		String strKey = (astrWerte.length > 0) ? astrWerte[0] : "";
		String strKeyFeld = (astrSpalten.length > 0) ? strMeldung + "/" + astrSpalten[0] : strMeldung;
		HashMap<String, String> objSatz = objMeldung.get(strKey);

		switch (strAktion.charAt(0)) {
		case 'I':
			for (int intI = 0; intI < astrSpalten.length; intI++) {
				if (astrWerte[intI].length() == 0)
					voidTeil(pobjTeile, 3, sintCodeLeer, strMeldung + "/" + astrSpalten[intI],
						"Spalte " + astrSpalten[intI] + " ist leer");
			}
			if (!pobjTeile.isEmpty())
				return;
			if (objSatz != null && !blnForce) {
				voidTeil(pobjTeile, 2, sintCodeNachfrage, strKeyFeld,
					"Nachfrage: Satz " + strKey + " gibt es schon (mit /S ueberschreiben)");
				return;
			}
			objSatz = new HashMap<String, String>();
			for (int intI = 0; intI < astrSpalten.length; intI++)
				objSatz.put(astrSpalten[intI], astrWerte[intI]);
			objMeldung.put(strKey, objSatz);
			voidTeil(pobjTeile, 0, 0, "", "Satz " + strKey + " gespeichert");
			return;
		case 'U':
		case 'D':
			if (objSatz == null) {
				voidTeil(pobjTeile, 3, sintCodeFehlt, strKeyFeld, "Satz " + strKey + " nicht vorhanden");
			} else if (strAktion.charAt(0) == 'U') {
				for (int intI = 1; intI < astrSpalten.length; intI++)
					objSatz.put(astrSpalten[intI], astrWerte[intI]);
				voidTeil(pobjTeile, 0, 0, "", "Satz " + strKey + " geaendert");
			} else {
				objMeldung.remove(strKey);
				voidTeil(pobjTeile, 0, 0, "", "Satz " + strKey + " geloescht");
			}
			return;
		case 'R':
			int intAnzahl = 0;
			for (HashMap<String, String> objS : objMeldung.values()) {
				boolean blnPasst = true;
				for (int intI = 0; intI < astrSpalten.length && blnPasst; intI++)
					blnPasst = astrWerte[intI].length() == 0 || astrWerte[intI].equals("*")
						|| astrWerte[intI].equals(objS.get(astrSpalten[intI]));
				if (!blnPasst)
					continue;
				String[] astrAus = new String[astrSpalten.length];
				for (int intI = 0; intI < astrSpalten.length; intI++)
					astrAus[intI] = objS.getOrDefault(astrSpalten[intI], "");
				voidTeil(pobjTeile, 0, 0, strMeldung + "/" + String.join(";", astrSpalten), CsvTokenizer.sstrToStrictCsv(astrAus));
				intAnzahl++;
			}
			voidTeil(pobjTeile, 0, 0, "", intAnzahl + " Saetze gefunden");
			return;
		default:
			voidTeil(pobjTeile, 3, sintCodeAktion, strObjekt, "Unbekannte Aktion " + strAktion);
		}
	}

	private void voidLogon(Sitzung pobjS, HashMap<String, String> pobjWerte, ArrayList<Object[]> pobjTeile)
	{
		// ein mitgeschickter Sitzungsschluessel gilt ab den Antworten auf diesen Logon
		String strSessKey = pobjWerte.get("SESS_KEY");
		pobjS.objThisSessKey = (strSessKey == null || strSessKey.length() == 0) ? null : new HitSecurityKey(strSessKey);

		String strThisHelo = pobjWerte.get("SVR_HELO");
		if (strThisHelo != null && !strThisHelo.equals(pobjS.strThisHelo)) {
			pobjS.objThisAngemeldet = null;
			pobjS.strThisAnmeldeText = "SVR_HELO passt nicht zur Begruessung";
			voidTeil(pobjTeile, 3, sintCodeLogonFalsch, "LOGON/SVR_HELO", pobjS.strThisAnmeldeText);
			return;
		}
		int[] aintErg = aintAnmelden(pobjS, pobjWerte.get("BNR15"), pobjWerte.get("MBN"), pobjWerte.get("PIN"));
		voidTeil(pobjTeile, aintErg[0], aintErg[1], "", pobjS.strThisAnmeldeText);
	}

	private void voidPinWechsel(HashMap<String, String> pobjWerte, ArrayList<Object[]> pobjTeile)
	{
		Sitzung objPruef = new Sitzung();
		int[] aintErg = aintAnmelden(objPruef, pobjWerte.get("BNR15"), pobjWerte.get("MBN"), pobjWerte.get("PIN_AKT"));
		String strNeu = pobjWerte.get("PIN");
		if (aintErg[0] > 1 || strNeu == null || strNeu.length() == 0) {
			voidTeil(pobjTeile, 3, sintCodePinWechsel, "BTR_H/PIN_AKT", "PIN-Wechsel abgelehnt: " + objPruef.strThisAnmeldeText);
			return;
		}
		objPruef.objThisAngemeldet.strThisPin = strNeu;
		objPruef.objThisAngemeldet.blnThisAbgelaufen = false;
		voidTeil(pobjTeile, 0, 0, "", "PIN geaendert");
	}
}
