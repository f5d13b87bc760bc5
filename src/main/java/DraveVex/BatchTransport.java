/*
 * Runs the transport-independent half of a HIT exchange. Subclasses supply the connection, logon,
 * logoff and raw line I/O, while this class numbers the commands, builds their lines and sends
 * them through voidPrintToSocket. It then collects answers with getLineFromSocket until enough
 * terminating lines have arrived. objOpenConnection must run first, because the greeting sets the
 * command counter that every later transfer increments before sending. Each read replaces
 * objThisHitAntwortListe and stores its highest severity in intThisLetzteSchwere. Data answers go
 * to the POP or the ADIS writer, whichever voidInitOutFile last installed, and the count of routed
 * records drives blnIsEmpty.
 */
package DraveVex;

import HitUpros.CsvTokenizer;
import HitUpros.HitAdisLine;
import HitUpros.HitAdisQuery;
import HitUpros.HitAdisWriter;
import HitUpros.HitAntwort;
import HitUpros.HitAntwortListe;
import HitUpros.HitBefehl;
import HitUpros.HitException;
import HitUpros.HitHelpers;
import HitUpros.HitPopListe;
import HitUpros.HitSecurityKey;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Basis der Transporte zur HIT-Zentrale (HIT-Protokoll, HTTP-REST, Loopback).
 * Baut die Befehlszeilen, schickt sie ueber die Methoden der Unterklasse ab, liest die
 * Antworten bis zur abschliessenden '='-Zeile und schreibt gelesene Daten in die OUT-Datei.
 */
public abstract class BatchTransport
{
	/**
	 * Run parameters shared with the subclasses; logon columns, cipher level and CSV output
	 * settings are all read from here.
	 */
	protected DraveVexParms objThisDraveVexParms;
	/**
	 * A single command object reused for every send: voidReInit overwrites it before each
	 * toString, so it holds only the most recently built line.
	 */
	protected HitBefehl objThisHitBefehl;
	/** Nummer des letzten Befehls; der Gruss der Zentrale ist Befehl 0. */
	protected int intThisBefehlsNr;
	/** Antworten auf den letzten Befehl (bzw. Block). */
	protected HitAntwortListe objThisHitAntwortListe;

	/**
	 * Stays -99 until the first read finishes; voidReadAntworten overwrites it after each read,
	 * and setLetzteSchwere lets callers replace it.
	 */
	private int intThisLetzteSchwere = -99;
	/**
	 * POP output for data answers; it is cleared whenever an ADIS writer is installed, so the two
	 * never both receive data.
	 */
	private HitPopWriter objThisOutFile = null;
	/**
	 * When set, voidWriteOut sends data here and ignores objThisOutFile.
	 */
	private HitAdisWriter objThisAdisOut = null;
	/**
	 * true makes the first data answer write the column header into the file; false only feeds the
	 * columns to the POP list.
	 */
	private boolean blnThisOutNew = false;
	/**
	 * true from voidInitOutFile(HitPopWriter…) until the first POP data answer has handled the
	 * header.
	 */
	private boolean blnThisOutKopfOffen = false;
	private HitPopListe objThisOutPopListe = null;
	/**
	 * Only the three-argument constructor sets this; when true, answers with severity above 1 are
	 * echoed into the POP output.
	 */
	private boolean blnThisPopErrorOut = false;
	/**
	 * Counts data answers routed to a writer since the last voidInitOutFile; echoed error answers
	 * are not counted.
	 */
	private int intThisOutSaetze = 0;
	/**
	 * Message name of the current ADIS query, used for answers whose field has nothing before its
	 * '/'.
	 */
	private String strThisAdisMeldung = null;

	public BatchTransport(DraveVexParms pobjDraveVexParms)
	{
		objThisDraveVexParms = pobjDraveVexParms;
		objThisHitBefehl = new HitBefehl();
		intThisBefehlsNr = 0;
		objThisHitAntwortListe = new HitAntwortListe();
	}

	/**
	 * @param pobjPopOut       OUT-Datei fuer gelesene Daten
	 * @param pblnPopErrorOut  <tt>true</tt>: Fehlerantworten (Schwere > 1) auch in die OUT-Datei
	 */
	public BatchTransport(DraveVexParms pobjDraveVexParms, HitPopWriter pobjPopOut, boolean pblnPopErrorOut)
	{
		this(pobjDraveVexParms);
		objThisOutFile = pobjPopOut;
		blnThisPopErrorOut = pblnPopErrorOut;
	}

	///////////////////// von den Transporten zu liefern

	protected abstract void voidOpenConnection(int pintServer) throws Exception;

	/**
	 * @return <tt>true</tt>, wenn die Zentrale nach dem Verbindungsaufbau von sich aus gruesst
	 */
	protected abstract boolean boolReadServerHello();

	public abstract void voidCloseConnection();

	protected abstract HitAntwortListe processLogon(String pstrServerHelo, boolean pblnMitMandant) throws HitException;

	protected abstract HitAntwortListe processLogoff() throws HitException;

	public abstract String getServerName(int pintServer);

	public abstract String getServerCredentials(int pintServer);

	protected abstract HitSecurityKey addColumnsSecureLogin(StringBuffer pbufSpalten, StringBuffer pbufWerte, String pstrTransKey);

	protected abstract void voidPrintToSocket(ArrayList parlZeilen, int pintCipherLevel)
		throws InvalidKeyException, IOException, HitException;

	protected abstract void voidPrintToSocket(ArrayList parlZeilen, int pintCipherLevel, HitSecurityKey pobjSessKey)
		throws InvalidKeyException, IOException, HitException;

	protected abstract String getBlockNewline();

	/**
	 * @return naechste Antwortzeile, <tt>null</tt> wenn keine mehr kommt
	 */
	protected abstract String getLineFromSocket() throws IOException, InvalidKeyException, HitException;

	///////////////////// Verbindung und Anmeldung

	/**
	 * Baut die Verbindung auf und liest den Gruss der Zentrale.
	 * @return Antwortliste, die erste Antwort ist der Gruss (Code = Version der Zentrale)
	 */
	public HitAntwortListe objOpenConnection(int pintServer) throws Exception
	{
		voidOpenConnection(pintServer);
		// Socket und Loopback gruessen als Befehl 0; bei HTTP ist der Logon, den
		// voidOpenConnection schon gepostet hat, Befehl 1, und seine Antwort traegt den Gruss.
		intThisBefehlsNr = boolReadServerHello() ? 0 : 1;
		// A count of 0 is raised to 1 inside voidReadAntworten, so exactly one terminated answer,
		// the greeting, is read under this number.
		voidReadAntworten(intThisBefehlsNr, 0);
		return objThisHitAntwortListe;
	}

	/**
	 * Transfer-Identity: Anmeldung des Benutzers.
	 * @param pstrServerHelo  Grusstext der Zentrale (fuer die verschluesselte Anmeldung)
	 * @param pblnMitMandant  <tt>true</tt>: mit Mandant anmelden
	 */
	public HitAntwortListe objTransferIdentity(String pstrServerHelo, boolean pblnMitMandant) throws HitException
	{
		return processLogon(pstrServerHelo, pblnMitMandant);
	}

	/**
	 * Fuellt Spalten und Werte der Anmeldung aus den Parametern.
	 * @param pblnMitMandant   Mandant mitschicken (wenn gesetzt und nicht "0")
	 * @param pblnMitZugang    Benutzer, MBN und PIN mitschicken
	 */
	protected void fillLogonParameters(StringBuffer pbufSpalten, StringBuffer pbufWerte,
			boolean pblnMitMandant, boolean pblnMitZugang)
	{
		DraveVexParms objParms = objThisDraveVexParms;
		if (pblnMitZugang)
		{
			voidAddParameter(pbufSpalten, pbufWerte, "BNR15", objParms.strThisUserid);
			voidAddParameter(pbufSpalten, pbufWerte, "MBN", objParms.strThisMBN);
			voidAddParameter(pbufSpalten, pbufWerte, "PIN", objParms.strGetPIN());
		}
		// A mandant of "0" counts as none, so the MANDANT column is omitted instead of being sent
		// as 0.
		if (pblnMitMandant && objParms.strThisMandant != null && !objParms.strThisMandant.equals("0"))
			voidAddParameter(pbufSpalten, pbufWerte, "MANDANT", objParms.strThisMandant);
		voidAddParameter(pbufSpalten, pbufWerte, "MELDEWEG", String.valueOf(objParms.intThisMeldeweg));
		voidAddParameter(pbufSpalten, pbufWerte, "CLIENT_VERSION", String.valueOf(DraveVexParms.scintClientVersion));
		voidAddParameter(pbufSpalten, pbufWerte, "ANTW_VERBOSE", String.valueOf(objParms.intThisAntwortVerbose));
		voidAddParameter(pbufSpalten, pbufWerte, "TIMEOUT", String.valueOf(objParms.intThisTimeOut));
		// -1 heisst: Vorgabe der Zentrale, wird nicht geschickt
		voidAddParameter(pbufSpalten, pbufWerte, "RS_VERBOSE", objParms.intThisRsVerboseDefault);
		voidAddParameter(pbufSpalten, pbufWerte, "MAX_ACT", objParms.intThisMaxActPerConnection);
		voidAddParameter(pbufSpalten, pbufWerte, "VH_WRONG_FLD", objParms.intThisVhWrongFld);
		voidAddParameter(pbufSpalten, pbufWerte, "VH_MXLINE_F", objParms.intThisVHMXLINE_F);
		voidAddParameter(pbufSpalten, pbufWerte, "VH_BLOB", objParms.intThisVH_BLOB);
		voidAddParameter(pbufSpalten, pbufWerte, "VH_FILLFLD", objParms.intThisVHFILLFLD);
		voidAddParameter(pbufSpalten, pbufWerte, "CHANNEL", objParms.intThisChannel);
	}

	/**
	 * Only non-negative values are added: -1 adds neither column nor value, while 0 adds the
	 * column with "0".
	 */
	private void voidAddParameter(StringBuffer pbufSpalten, StringBuffer pbufWerte, String pstrSpalte, int pintWert)
	{
		if (pintWert >= 0) voidAddParameter(pbufSpalten, pbufWerte, pstrSpalte, String.valueOf(pintWert));
	}

	/**
	 * Appends a column name and its value in parallel, so both buffers always hold the same number
	 * of ';'-separated entries. The separator is skipped when the column buffer is empty or ends
	 * in '/', so a prefix such as "X/" is followed directly by "BNR15". A null value becomes an
	 * empty entry; for example, a null PIN adds "PIN" to the columns and nothing but ';' to the
	 * values.
	 */
	private void voidAddParameter(StringBuffer pbufSpalten, StringBuffer pbufWerte, String pstrSpalte, String pstrWert)
	{
		if (pbufSpalten.length() > 0 && pbufSpalten.charAt(pbufSpalten.length() - 1) != '/')
		{
			pbufSpalten.append(';');
			pbufWerte.append(';');
		}
		pbufSpalten.append(pstrSpalte);
		pbufWerte.append(pstrWert == null ? "" : pstrWert);
	}

	///////////////////// Transfer

	/**
	 * Schickt einen einzelnen Befehl und liest seine Antworten.
	 * @param pintZeile  Zeile der Eingabe (nur fuer Meldungen)
	 */
	public HitAntwortListe objTransferString(int pintZeile, String pstrAktion, String pstrObjekt,
			String pstrDaten, String pstrRowkey) throws HitException
	{
		// The pre-increment gives this command the number after the previous command or greeting,
		// and objSenden waits for exactly one terminating line.
		objThisHitBefehl.voidReInit(++intThisBefehlsNr, pstrAktion, pstrObjekt, pstrDaten, pstrRowkey);
		ArrayList arlZeilen = new ArrayList();
		arlZeilen.add(objThisHitBefehl.toString());
		return objSenden(arlZeilen, 1, "Zeile " + pintZeile);
	}

	/**
	 * Schickt einen Block; alle Zeilen teilen die Befehlsnummer, Zeile k traegt %k.
	 */
	public HitAntwortListe objTransferStringArray(int pintErsteZeile, int pintAnzahl, String[] pastrAktion,
			String[] pastrObjekt, String[] pastrDaten, int[] paintZeile, String[] pastrRowkey) throws HitException
	{
		// The whole block shares one number, and the line index intI + 1 tells the rows apart. The
		// arrays must hold at least pintAnzahl entries, and one terminating line is awaited per
		// row.
		intThisBefehlsNr++;
		ArrayList arlZeilen = new ArrayList();
		for (int intI = 0; intI < pintAnzahl; intI++)
		{
			objThisHitBefehl.voidReInit(intThisBefehlsNr, intI + 1, pastrAktion[intI], pastrObjekt[intI],
					pastrDaten[intI], pastrRowkey[intI]);
			arlZeilen.add(objThisHitBefehl.toString());
		}
		return objSenden(arlZeilen, pintAnzahl, "Block ab Zeile " + pintErsteZeile);
	}

	/**
	 * Schickt einen fertigen Befehl (ini-Parameter Befehl) unveraendert.
	 * @param pintAnzahlBefehle  Anzahl der Befehle im Text, deren Antworten abzuwarten sind
	 */
	public HitAntwortListe objTransferNative(String pstrBefehl, int pintAnzahlBefehle) throws HitException
	{
		// The text is not parsed; it is only split at the transport's newline, so the caller must
		// say how many terminated answers to wait for.
		intThisBefehlsNr++;
		return objSenden(arlGetZeilen(pstrBefehl), pintAnzahlBefehle, "Befehl");
	}

	/**
	 * Sends the prepared lines at the configured cipher level and then reads pintAnzahl terminated
	 * answers under the current command number. Key and I/O failures while sending are logged and
	 * returned as an empty list, while a HitException from the transport still propagates.
	 */
	private HitAntwortListe objSenden(ArrayList parlZeilen, int pintAnzahl, String pstrWas) throws HitException
	{
		try
		{
			voidPrintToSocket(parlZeilen, objThisDraveVexParms.intThisCipherLevel);
		}
		catch (InvalidKeyException | IOException ex)
		{
			// Ohne Antwort bleibt die Liste leer (Schwere -99), der Aufrufer bricht dann ab.
			voidFehler("Fehler beim Senden (" + pstrWas + ") zur HIT-Zentrale", ex);
			objThisHitAntwortListe = new HitAntwortListe();
			return objThisHitAntwortListe;
		}
		voidReadAntworten(intThisBefehlsNr, pintAnzahl);
		return objThisHitAntwortListe;
	}

	/**
	 * Zerlegt einen Blocktext an getBlockNewline() in Zeilen und schickt sie mit dem Schluessel.
	 */
	protected void voidPrintToSocket(String pstrBlock, int pintCipherLevel, HitSecurityKey pobjSessKey)
		throws InvalidKeyException, IOException, HitException
	{
		voidPrintToSocket(arlGetZeilen(pstrBlock), pintCipherLevel, pobjSessKey);
	}

	/**
	 * Splits at each occurrence of the transport's newline string, which may be longer than one
	 * character. A trailing newline adds no empty last line, but an empty line between two
	 * newlines is kept: with "\r\n", "A\r\nB\r\n" gives [A, B] and "A\r\n\r\nB" gives [A, "", B].
	 * An empty block gives no lines at all.
	 */
	private ArrayList arlGetZeilen(String pstrBlock)
	{
		ArrayList arlZeilen = new ArrayList();
		String strNewline = getBlockNewline();
		int intPos = 0;
		int intEnde;
		while ((intEnde = pstrBlock.indexOf(strNewline, intPos)) >= 0)
		{
			arlZeilen.add(pstrBlock.substring(intPos, intEnde));
			intPos = intEnde + strNewline.length();
		}
		if (intPos < pstrBlock.length()) arlZeilen.add(pstrBlock.substring(intPos));
		return arlZeilen;
	}

	/**
	 * Liest Antworten, bis pintAnzahl (mindestens eine) '='-Zeilen gekommen sind oder keine Zeile
	 * mehr kommt. Gelesene Daten (Schwere 0, Code 0, Feld Meldung/Spalten) gehen in die OUT-Datei.
	 * @param pintBefehlsNr  Nummer des Befehls (nur fuer Meldungen)
	 * @param pintAnzahl     Anzahl der Befehle bzw. Blockzeilen, die mit '=' abgeschlossen werden
	 */
	protected void voidReadAntworten(int pintBefehlsNr, int pintAnzahl) throws HitException
	{
		// A new list rather than a cleared one, so a caller still holding the previous list keeps
		// its contents.
		objThisHitAntwortListe = new HitAntwortListe();
		// At least one terminator is always awaited; this is how the greeting, read with 0, is
		// still consumed.
		int intOffen = Math.max(1, pintAnzahl);
		try
		{
			String strZeile;
			// The loop ends when every terminator has been counted or when the transport returns
			// null, so a short reply ends without an error.
			while (intOffen > 0 && (strZeile = getLineFromSocket()) != null)
			{
				HitAntwort objAntwort = new HitAntwort(strZeile);
				objThisHitAntwortListe.addElement(objAntwort);
				// Every answer, including the terminating one, passes through voidWriteOut as soon
				// as it is read.
				voidWriteOut(objAntwort);
				if (objAntwort.blnIsLetzte()) intOffen--;
			}
		}
		catch (InvalidKeyException | IOException ex)
		{
			// Was bis hierher kam, bleibt in der Liste; ohne Antwort gilt Schwere -99.
			voidFehler("Fehler beim Lesen der Antwort auf Befehl " + pintBefehlsNr, ex);
		}
		// Also reached after a caught read failure, so the severity reflects whatever had arrived
		// by then; a HitException skips this line.
		intThisLetzteSchwere = objThisHitAntwortListe.intGetMaxSchwere();
	}

	/**
	 * Logs a transport failure at urgent level; the stack trace goes to stderr only when
	 * intThisStackTrace is above 0.
	 */
	private void voidFehler(String pstrText, Exception pobjEx)
	{
		if (objThisDraveVexParms.intThisStackTrace > 0)
			pobjEx.printStackTrace(System.err);
		DraveVexMain.svoidProtokoll(pstrText + ": " + pobjEx, DraveVexParms.scintClientProtokollUrgent);
	}

	/**
	 * Schreibt eine gelesene Datenzeile in die OUT-Datei, die Ueberschrift vorweg, wenn die
	 * Datei neu ist.
	 */
	private void voidWriteOut(HitAntwort pobjAntwort) throws HitException
	{
		// Only an answer with severity 0, code 0 and a '/' in its field counts as data. The text
		// after the '/' is the column list and the text before it is the message name.
		String strFeld = pobjAntwort.strGetAntwortFeld();
		int intSlash = strFeld.indexOf('/');
		if (pobjAntwort.intGetAntwortSchwere() != 0 || pobjAntwort.intGetAntwortCode() != 0 || intSlash < 0)
		{
			// Non-data answers reach the POP file only when error echo is on, a POP writer exists
			// and the severity is above 1, so severity-1 answers are never echoed.
			if (blnThisPopErrorOut && objThisOutFile != null && pobjAntwort.intGetAntwortSchwere() > 1)
				objThisOutFile.println(pobjAntwort.toString(false));
			return;
		}
		String strSpalten = strFeld.substring(intSlash + 1);
		String strWerte = pobjAntwort.strGetAntwortText(true);
		if (objThisAdisOut != null)
		{
			// ohne Meldung in der Antwort gilt die der ADIS-Abfrage
			String strMeldung = (intSlash > 0) ? strFeld.substring(0, intSlash) : strThisAdisMeldung;
			// For example, the field "TIER/LOM;RASSE" gives the message "TIER" and the columns
			// "LOM;RASSE", while a field starting with '/' falls back to the stored query message.
			objThisAdisOut.voidWriteAdisLine(new HitAdisLine(strMeldung, strSpalten, strWerte), -1);
		}
		else if (objThisOutFile != null)
		{
			if (blnThisOutKopfOffen)
			{
				// Eine angehaengte Datei hat ihre Ueberschrift schon; die POP-Liste braucht sie trotzdem.
				if (blnThisOutNew) objThisOutFile.printHeadline(strSpalten);
				else if (objThisOutPopListe != null) objThisOutPopListe.strCookString(strSpalten, true);
				// Cleared here, so the header is handled only for the first data answer after
				// voidInitOutFile.
				blnThisOutKopfOffen = false;
			}
			// Unless readable CSV is configured, the strict values are written unchanged through
			// println.
			if (objThisDraveVexParms.intThisCsvOut != DraveVexParms.scintCsvReadable) objThisOutFile.println(strWerte);
			else try
			{
				// POP zerlegt striktes CSV: erst POP, dann lesbar, am POP des Writers vorbei
				if (objThisOutPopListe != null) strWerte = objThisOutPopListe.strCookString(strWerte, false);
				// A null from the POP list writes nothing for this row.
				if (strWerte != null) objThisOutFile.write(strLesbar(strWerte) + System.lineSeparator());
			}
			catch (HitException ex)
			{
				// A POP error is written into the output in place of the row instead of
				// interrupting the read loop.
				objThisOutFile.write(ex + System.lineSeparator());
			}
		}
		else return;
		intThisOutSaetze++;
	}

	/**
	 * Striktes CSV in lesbares CSV: Werte mit Trenner, Hochkomma oder Zeilenumbruch werden mit
	 * CsvOutHK (Vorgabe ") eingeschlossen.
	 */
	private String strLesbar(String pstrStrikt)
	{
		// Only the first character of CsvOutHK is used, and a null setting falls back to '"'.
		char chrHK = (objThisDraveVexParms.strThisCsvOutHK == null) ? '"' : objThisDraveVexParms.strThisCsvOutHK.charAt(0);
		String strHK = String.valueOf(chrHK);
		CsvTokenizer objTokenizer = new CsvTokenizer(pstrStrikt);
		StringBuffer sbufZeile = new StringBuffer(pstrStrikt.length());
		// Each strict token is re-emitted with ';' between tokens. A value is quoted only if it
		// contains ';', the quote character, CR or LF, and quote characters inside it are doubled:
		// Hof;"A" becomes "Hof;""A""", while RH stays RH.
		for (int intI = 0; objTokenizer.boolHasMoreTokens(); intI++)
		{
			String strWert = objTokenizer.strNextTokenFromStrict();
			if (intI > 0) sbufZeile.append(';');
			if (strWert.indexOf(';') >= 0 || strWert.indexOf(chrHK) >= 0
					|| strWert.indexOf('\n') >= 0 || strWert.indexOf('\r') >= 0)
				strWert = strHK + strWert.replace(strHK, strHK + strHK) + strHK;
			sbufZeile.append(strWert);
		}
		return sbufZeile.toString();
	}

	/**
	 * Protokolliert eine gesendete Zeile (Level 4).
	 */
	protected void logSendProtokoll(String pstrZeile)
	{
		// Logged at debug level after HitHelpers.sstrKuerzen shortens the line with a limit of
		// 512.
		DraveVexMain.svoidProtokoll("SEND<" + HitHelpers.sstrKuerzen(pstrZeile, 512, 1) + ">", DraveVexParms.scintClientProtokollDebug);
	}

	public int getLetzteSchwere()
	{
		return intThisLetzteSchwere;
	}

	public void setLetzteSchwere(int pintSchwere)
	{
		intThisLetzteSchwere = pintSchwere;
	}

	///////////////////// OUT-Datei

	public HitPopWriter getInitOutFile()
	{
		return objThisOutFile;
	}

	/**
	 * @param pblnNeu  <tt>true</tt>: die Datei ist neu, vor den ersten Daten kommt die Ueberschrift
	 */
	public void voidInitOutFile(HitPopWriter pobjOut, String pstrDateiname, boolean pblnNeu, HitPopListe pobjPopListe)
	{
		// Switching to POP output drops any ADIS writer, re-arms the header handling and restarts
		// the record count.
		objThisOutFile = pobjOut;
		objThisAdisOut = null;
		blnThisOutNew = pblnNeu;
		blnThisOutKopfOffen = true;
		objThisOutPopListe = pobjPopListe;
		intThisOutSaetze = 0;
	}

	/**
	 * Switching to ADIS drops the POP writer and restarts the count; the ADIS branch of
	 * voidWriteOut does not read the header flags.
	 */
	public void voidInitOutFile(HitAdisWriter pobjAdisOut, boolean pblnNeu)
	{
		objThisOutFile = null;
		objThisAdisOut = pobjAdisOut;
		intThisOutSaetze = 0;
	}

	/**
	 * @return <tt>true</tt>, solange nichts in die OUT-Datei geschrieben wurde
	 */
	public boolean blnIsEmpty()
	{
		return intThisOutSaetze == 0;
	}

	/**
	 * Merkt sich die Meldung der ADIS-Abfrage fuer die Ausgabe ihrer Daten.
	 */
	public void voidInitAdisQuery(HitAdisQuery pobjQuery)
	{
		// Must run before the query's answers are read, because voidWriteOut uses this name for
		// fields that start with '/'.
		strThisAdisMeldung = pobjQuery.strGetDDE();
	}

	public void voidInitAdisQuery(Vector pobjQueries)
	{
		// For a group of queries, the name comes from the first query, which is given the whole
		// vector; an empty vector makes firstElement throw.
		strThisAdisMeldung = ((HitAdisQuery)pobjQueries.firstElement()).strGetDDE(pobjQueries);
	}
}
