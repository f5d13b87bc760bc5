// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Zerlegt eine CSV-Zeile in Token (wie StringTokenizer, aber mit Hochkommata und leeren Token).
 * <p>
 * Regeln:
 * <ul>
 * <li>Leere Token zaehlen: "a;;b" hat 3 Token, "" hat 1 leeres Token, null hat keines.</li>
 * <li>Ein Token ist in Hochkommata, wenn sein erstes Zeichen ein oeffnendes Hochkomma der
 *     HK-Angabe ist; bis zum passenden schliessenden Hochkomma zaehlt der Trenner nicht, ein
 *     verdoppeltes schliessendes Hochkomma steht fuer das Zeichen selbst. Zeichen nach dem
 *     schliessenden Hochkomma bis zum Trenner gehoeren unveraendert zum Wert. Fehlt das
 *     schliessende Hochkomma, reicht das Token bis zum Zeilenende.</li>
 * <li>HK-Angabe: ein Zeichen (oeffnet und schliesst) oder Paare aus oeffnendem und schliessendem
 *     Zeichen, z.B. "\"", "\"\"''" oder "\u00ab\u00bb".</li>
 * <li>Striktes CSV (Protokoll): Trenner ';', einziges Hochkomma '"'. Ein Wert mit ';', '"', CR
 *     oder LF steht in '"', darin '"' verdoppelt, '\' als "\\", CR als "\r", LF als "\n".
 *     Werte ohne Hochkomma stehen unveraendert da (auch ein '\').</li>
 * <li>Lesbares CSV (Eingabedatei): Trenner ';', Hochkommata laut HK-Angabe, darin echte
 *     Zeilenumbrueche erlaubt, keine '\'-Escapes.</li>
 * </ul>
 */
public class CsvTokenizer
{
	/** Nur doppelte Hochkommata */
	public final static String scachrTrenn_D_HK = "\"";
	/** Doppelte und einfache Hochkommata (als Paare) */
	public final static String scachrTrenn_E_D_HK = "\"\"''";

	private String strThisLine;
	private char chrThisTrenn;
	private String strThisHKAuf = "";	// oeffnende Hochkommata
	private String strThisHKZu = "";	// schliessende, an gleicher Stelle
	private boolean blnThisTrim;
	private int intThisPos;				// Beginn des naechsten Tokens

	public CsvTokenizer(String pstrLine)
	{
		this(pstrLine, ';');
	}

	public CsvTokenizer(String pstrLine, char pchrTrenn)
	{
		this(pstrLine, pchrTrenn, scachrTrenn_D_HK, false, true);
	}

	/**
	 * @param pstrLine	die Zeile
	 * @param pchrTrenn	Trennzeichen
	 * @param pstrHK	HK-Angabe (ein Zeichen oder Paare auf/zu)
	 * @param pblnTrim	true: gelieferte Werte ohne fuehrende/folgende Leerzeichen
	 * @param pblnHK	true: Hochkommata beachten, false: an jedem Trenner teilen
	 */
	public CsvTokenizer(String pstrLine, char pchrTrenn, String pstrHK, boolean pblnTrim, boolean pblnHK)
	{
		strThisLine = pstrLine;
		chrThisTrenn = pchrTrenn;
		blnThisTrim = pblnTrim;
		intThisPos = 0;
		if (pblnHK && pstrHK != null) {
			if (pstrHK.length() == 1) {
				strThisHKAuf = pstrHK;
				strThisHKZu = pstrHK;
			}
			else {
				StringBuffer sbufAuf = new StringBuffer();
				StringBuffer sbufZu = new StringBuffer();
				for (int intI = 0; intI + 1 < pstrHK.length(); intI += 2) {
					sbufAuf.append(pstrHK.charAt(intI));
					sbufZu.append(pstrHK.charAt(intI + 1));
				}
				strThisHKAuf = sbufAuf.toString();
				strThisHKZu = sbufZu.toString();
			}
		}
	}

	public boolean boolHasMoreTokens()
	{
		return strThisLine != null && intThisPos <= strThisLine.length();
	}

	/** Anzahl der noch nicht gelesenen Token */
	public int intCountTokens()
	{
		int intAnz = 0;
		if (strThisLine != null) {
			for (int intPos = intThisPos; intPos <= strThisLine.length(); intAnz++) {
				intPos = intTokenEnde(intPos, strThisHKAuf, strThisHKZu) + 1;
			}
		}
		return intAnz;
	}

	/** Naechster Wert ohne Hochkommata (lesbares CSV) */
	public String strNextToken()
	{
		return strNextToken(true);
	}

	/** @param pblnOhneHK false: das Token, wie es in der Zeile steht (mit Hochkommata) */
	public String strNextToken(boolean pblnOhneHK)
	{
		String strRoh = strNextRaw(strThisHKAuf, strThisHKZu);
		return pblnOhneHK ? strTrim(sstrAusLesbar(strRoh, strThisHKAuf, strThisHKZu)) : strRoh;
	}

	/** Naechster Wert, gelesen als striktes CSV (nur '"', mit '\'-Escapes) */
	public String strNextTokenFromStrict()
	{
		return strTrim(sstrAusStrikt(strNextRaw("\"", "\"")));
	}

	/** Naechster Wert, gelesen als lesbares CSV (Hochkommata laut HK-Angabe) */
	public String strNextTokenFromReadable()
	{
		return strNextToken(true);
	}

	/** Rest der Zeile ab dem naechsten Token, wie er dasteht; danach keine Token mehr */
	public String strNextReststring()
	{
		if (!boolHasMoreTokens()) throw new NoSuchElementException();
		String strRest = strThisLine.substring(intThisPos);
		intThisPos = strThisLine.length() + 1;
		return strRest;
	}

	/** Die restlichen (bei neuem Tokenizer: alle) Token als lesbares CSV gelesen, als striktes CSV */
	public String strStrictFromReadableCsv()
	{
		Vector<String> objWerte = new Vector<String>();
		while (boolHasMoreTokens()) objWerte.addElement(strNextTokenFromReadable());
		return sstrToStrictCsv(objWerte.toArray(new String[0]));
	}

	/** Werte als eine Zeile striktes CSV */
	public static String sstrToStrictCsv(String[] pastrWerte)
	{
		StringBuffer sbufRet = new StringBuffer();
		for (int intI = 0; intI < pastrWerte.length; intI++) {
			if (intI > 0) sbufRet.append(';');
			sbufRet.append(sstrZuStrikt(pastrWerte[intI]));
		}
		return sbufRet.toString();
	}

	public String[] astrGetStringArray()
	{
		return aobjGetStringVector().toArray(new String[0]);
	}

	public Vector<String> aobjGetStringVector()
	{
		Vector<String> objVec = new Vector<String>();
		while (boolHasMoreTokens()) objVec.addElement(strNextToken());
		return objVec;
	}

	/**
	 * Entfernt die Hochkommata um einen Wert und macht verdoppelte Hochkommata einfach
	 * (Umkehrung von HitHelpers.sstrEnquoteWithDHK).
	 * @param pblnAussen true: umschliessende Hochkommata entfernen, false: nur Verdoppelung aufheben
	 */
	public String strStripEscape(String pstrWert, char pchrHK, boolean pblnAussen)
	{
		String strWert = pstrWert;
		int intLen = strWert.length();
		if (pblnAussen && intLen >= 2 && strWert.charAt(0) == pchrHK && strWert.charAt(intLen - 1) == pchrHK) {
			strWert = strWert.substring(1, intLen - 1);
		}
		return strWert.replace("" + pchrHK + pchrHK, "" + pchrHK);
	}

	//-------------------------------------------------------------------------------------
	// intern
	//-------------------------------------------------------------------------------------

	private String strTrim(String pstrWert)
	{
		return blnThisTrim ? pstrWert.trim() : pstrWert;
	}

	// Naechstes Token roh, Position hinter den Trenner setzen
	private String strNextRaw(String pstrAuf, String pstrZu)
	{
		if (!boolHasMoreTokens()) throw new NoSuchElementException();
		int intEnde = intTokenEnde(intThisPos, pstrAuf, pstrZu);
		String strRoh = strThisLine.substring(intThisPos, intEnde);
		intThisPos = intEnde + 1;
		return strRoh;
	}

	// Ende (Position des Trenners bzw. Zeilenlaenge) des Tokens ab pintPos
	private int intTokenEnde(int pintPos, String pstrAuf, String pstrZu)
	{
		int intLen = strThisLine.length();
		int intI = pintPos;
		int intHK = (intI < intLen) ? pstrAuf.indexOf(strThisLine.charAt(intI)) : -1;
		if (intHK >= 0) {
			char chrZu = pstrZu.charAt(intHK);
			intI++;
			while (intI < intLen) {
				if (strThisLine.charAt(intI) == chrZu) {
					if (intI + 1 < intLen && strThisLine.charAt(intI + 1) == chrZu) {
						intI += 2;
					}
					else {
						intI++;
						break;
					}
				}
				else {
					intI++;
				}
			}
		}
		while (intI < intLen && strThisLine.charAt(intI) != chrThisTrenn) intI++;
		return intI;
	}

	// Wert aus lesbarem CSV-Token
	private static String sstrAusLesbar(String pstrRoh, String pstrAuf, String pstrZu)
	{
		int intHK = (pstrRoh.length() > 0) ? pstrAuf.indexOf(pstrRoh.charAt(0)) : -1;
		if (intHK < 0) return pstrRoh;
		char chrZu = pstrZu.charAt(intHK);
		StringBuffer sbufRet = new StringBuffer();
		int intLen = pstrRoh.length();
		int intI = 1;
		while (intI < intLen) {
			char chrAkt = pstrRoh.charAt(intI);
			if (chrAkt == chrZu) {
				if (intI + 1 < intLen && pstrRoh.charAt(intI + 1) == chrZu) {
					sbufRet.append(chrZu);
					intI += 2;
				}
				else {
					intI++;
					break;
				}
			}
			else {
				sbufRet.append(chrAkt);
				intI++;
			}
		}
		sbufRet.append(pstrRoh.substring(intI));
		return sbufRet.toString();
	}

	// Wert aus striktem CSV-Token
	private static String sstrAusStrikt(String pstrRoh)
	{
		if (pstrRoh.length() == 0 || pstrRoh.charAt(0) != '"') return pstrRoh;
		StringBuffer sbufRet = new StringBuffer();
		int intLen = pstrRoh.length();
		int intI = 1;
		while (intI < intLen) {
			char chrAkt = pstrRoh.charAt(intI);
			char chrNext = (intI + 1 < intLen) ? pstrRoh.charAt(intI + 1) : 0;
			if (chrAkt == '"') {
				if (chrNext == '"') {
					sbufRet.append('"');
					intI += 2;
				}
				else {
					intI++;
					break;
				}
			}
			else if (chrAkt == '\\' && (chrNext == '\\' || chrNext == 'r' || chrNext == 'n')) {
				sbufRet.append(chrNext == 'r' ? '\r' : chrNext == 'n' ? '\n' : '\\');
				intI += 2;
			}
			else {
				sbufRet.append(chrAkt);
				intI++;
			}
		}
		sbufRet.append(pstrRoh.substring(intI));
		return sbufRet.toString();
	}

	// Wert als striktes CSV-Feld
	private static String sstrZuStrikt(String pstrWert)
	{
		if (   pstrWert.indexOf(';') < 0 && pstrWert.indexOf('"') < 0
			&& pstrWert.indexOf('\r') < 0 && pstrWert.indexOf('\n') < 0) {
			return pstrWert;
		}
		StringBuffer sbufRet = new StringBuffer("\"");
		for (int intI = 0; intI < pstrWert.length(); intI++) {
			char chrAkt = pstrWert.charAt(intI);
			switch (chrAkt) {
				case '"':  sbufRet.append("\"\""); break;
				case '\\': sbufRet.append("\\\\"); break;
				case '\r': sbufRet.append("\\r"); break;
				case '\n': sbufRet.append("\\n"); break;
				default:   sbufRet.append(chrAkt);
			}
		}
		return sbufRet.append('"').toString();
	}
}
