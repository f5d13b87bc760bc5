// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

/**
 * Ini-Datei mit Sektionen und Variablen.
 * Format: Zeilen "[Sektion]" beginnen eine Sektion, Zeilen "Name=Wert" setzen eine Variable,
 * Zeilen mit ';' oder '#' am Anfang sind Kommentar. Sektions- und Variablennamen werden
 * getrimmt und ohne Ruecksicht auf Gross-/Kleinschreibung verglichen. Der Wert wird getrimmt,
 * ein einzelnes ';' am Ende gehoert nicht dazu ("Key=wert;" ergibt "wert"); ein leerer Wert
 * gilt als fehlend. Zahlenlisten sind durch ';' oder ',' getrennt.
 * Die Datei wird zeilenweise gehalten: WriteIniFile schreibt sie mit allen Kommentaren und
 * unveraenderten Zeilen zurueck, geaenderte Variablen an ihrer Stelle, neue am Ende ihrer Sektion.
 */
public class IniParameter
{
	/** Zeilen der Datei, wie gelesen bzw. geaendert */
	private Vector objThisZeilen = new Vector();
	/** Dateiname oder null (Ini nur im Speicher) */
	private String strThisDatei = null;
	/** Zeichensatz der Datei: UTF-8, wenn sie sich so lesen laesst, sonst ISO-8859-1 */
	private Charset objThisCharset = StandardCharsets.UTF_8;
	private String strThisZeilenende = System.lineSeparator();

	/**
	 * Leere Ini nur im Speicher, ohne Datei. Das Flag wird nur durchgereicht (einziger Aufrufer:
	 * IniParameterShadowed) und hat keine Wirkung; WriteIniFile wirft hier eine HitException.
	 */
	public IniParameter(boolean pblnBinden)
	{
	}

	/** Liest die Ini-Datei; fehlt sie oder ist sie nicht lesbar, gibt es eine HitException. */
	public IniParameter(String pstrDatei) throws HitException
	{
		strThisDatei = pstrDatei;
		String strInhalt;
		try {
			byte[] abytInhalt = Files.readAllBytes(Paths.get(pstrDatei));
			try {
				strInhalt = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(abytInhalt)).toString();
			} catch (CharacterCodingException e) {
				// kein gueltiges UTF-8: byteweise lesen, damit das Zurueckschreiben nichts veraendert
				objThisCharset = StandardCharsets.ISO_8859_1;
				strInhalt = new String(abytInhalt, objThisCharset);
			}
			if (strInhalt.indexOf("\r\n") >= 0) strThisZeilenende = "\r\n";
			else if (strInhalt.indexOf('\n') >= 0) strThisZeilenende = "\n";
			BufferedReader objReader = new BufferedReader(new StringReader(strInhalt));
			String strZeile;
			while ((strZeile = objReader.readLine()) != null) objThisZeilen.add(strZeile);
		} catch (Exception e) {
			throw new HitException(3, "Kann Ini-Datei <" + pstrDatei + "> nicht lesen: " + e.toString());
		}
	}

	// ---------------------------------------------------------------------------------------
	// Lesen

	/** Wert der Variablen; fehlt sie oder ist sie leer, dann pstrDef. */
	public String strGetVar(String pstrSektion, String pstrVar, String pstrDef)
	{
		int intIdx = intFindVar(pstrSektion, pstrVar);
		if (intIdx < 0) return pstrDef;
		String strWert = sstrWert((String) objThisZeilen.elementAt(intIdx));
		if (strWert.length() == 0) return pstrDef;
		return strWert;
	}

	/** Zahlwert der Variablen (liest ueber strGetVar); keine Zahl ergibt NumberFormatException. */
	public int intGetVar(String pstrSektion, String pstrVar, int pintDef)
	{
		String strWert = strGetVar(pstrSektion, pstrVar, null);
		if (strWert == null) return pintDef;
		return Integer.parseInt(strWert.trim());
	}

	/** Zahlenliste "1;2;3" oder "1,2,3" (liest ueber strGetVar); fehlt sie, dann paintDef. */
	public int[] aintGetVar(String pstrSektion, String pstrVar, int[] paintDef)
	{
		String strWert = strGetVar(pstrSektion, pstrVar, null);
		if (strWert == null) return paintDef;
		String[] astrTeile = strWert.split("[;,]");
		Vector objZahlen = new Vector();
		for (int i = 0; i < astrTeile.length; i++) {
			if (astrTeile[i].trim().length() > 0) objZahlen.add(Integer.valueOf(astrTeile[i].trim()));
		}
		int[] aintErgebnis = new int[objZahlen.size()];
		for (int i = 0; i < aintErgebnis.length; i++) aintErgebnis[i] = ((Integer) objZahlen.elementAt(i)).intValue();
		return aintErgebnis;
	}

	/** Zahlenliste wie oben; fehlt sie, dann null. */
	public int[] aintGetVar(String pstrSektion, String pstrVar)
	{
		return aintGetVar(pstrSektion, pstrVar, null);
	}

	// ---------------------------------------------------------------------------------------
	// Aendern

	/**
	 * Setzt eine Variable: eine vorhandene Zeile wird ersetzt, eine neue kommt ans Ende ihrer
	 * Sektion (hinter deren letzte Variable), eine neue Sektion ans Ende der Datei.
	 */
	public void SetVar(String pstrSektion, String pstrVar, String pstrWert) throws HitException
	{
		if (pstrWert == null) pstrWert = "";
		int intIdx = intFindVar(pstrSektion, pstrVar);
		if (intIdx >= 0) {
			// Schreibweise des Namens bleibt wie in der Datei
			String strZeile = (String) objThisZeilen.elementAt(intIdx);
			objThisZeilen.setElementAt(strZeile.substring(0, strZeile.indexOf('=')).trim() + "=" + pstrWert, intIdx);
			return;
		}
		String strNeu = pstrVar.trim() + "=" + pstrWert;
		int intEnde = intSektionsEnde(pstrSektion);
		if (intEnde >= 0) {
			objThisZeilen.insertElementAt(strNeu, intEnde);
		} else {
			objThisZeilen.add("[" + pstrSektion.trim() + "]");
			objThisZeilen.add(strNeu);
		}
	}

	public void SetVar(String pstrSektion, String pstrVar, int pintWert) throws HitException
	{
		SetVar(pstrSektion, pstrVar, String.valueOf(pintWert));
	}

	/** Loescht die Zeile(n) der Variablen. */
	public void DelVar(String pstrSektion, String pstrVar)
	{
		int intIdx;
		while ((intIdx = intFindVar(pstrSektion, pstrVar)) >= 0) objThisZeilen.removeElementAt(intIdx);
	}

	/** Loescht die Sektion mit allen ihren Zeilen (bis zur naechsten Sektion). */
	public void DelPar(String pstrSektion)
	{
		String strSektion = sstrNorm(pstrSektion);
		String strAktuell = "";
		Vector objNeu = new Vector();
		for (int i = 0; i < objThisZeilen.size(); i++) {
			String strZeile = (String) objThisZeilen.elementAt(i);
			String strKopf = sstrSektion(strZeile);
			if (strKopf != null) strAktuell = strKopf;
			if (!strAktuell.equals(strSektion)) objNeu.add(strZeile);
		}
		objThisZeilen = objNeu;
	}

	/** Schreibt die Zeilen in die Datei zurueck (Zeichensatz und Zeilenende wie gelesen). */
	public void WriteIniFile() throws HitException
	{
		if (strThisDatei == null) throw new HitException(3, "Keine Ini-Datei zum Schreiben angegeben");
		StringBuffer sbufInhalt = new StringBuffer();
		for (int i = 0; i < objThisZeilen.size(); i++) sbufInhalt.append((String) objThisZeilen.elementAt(i)).append(strThisZeilenende);
		try {
			Files.write(Paths.get(strThisDatei), sbufInhalt.toString().getBytes(objThisCharset));
		} catch (Exception e) {
			throw new HitException(3, "Kann Ini-Datei <" + strThisDatei + "> nicht schreiben: " + e.toString());
		}
	}

	// ---------------------------------------------------------------------------------------
	// Hilfen

	/** Name getrimmt und gross, wie in IniParameterShadowed */
	private static String sstrNorm(String pstrName)
	{
		return pstrName.trim().toUpperCase();
	}

	private static boolean sblnKommentar(String pstrZeile)
	{
		String strZeile = pstrZeile.trim();
		return strZeile.startsWith(";") || strZeile.startsWith("#");
	}

	/** normierter Name, wenn die Zeile "[Sektion]" ist, sonst null */
	private static String sstrSektion(String pstrZeile)
	{
		String strZeile = pstrZeile.trim();
		if (!strZeile.startsWith("[") || strZeile.indexOf(']') < 0) return null;
		return sstrNorm(strZeile.substring(1, strZeile.indexOf(']')));
	}

	/** normierter Name, wenn die Zeile "Name=Wert" ist, sonst null */
	private static String sstrVar(String pstrZeile)
	{
		if (sblnKommentar(pstrZeile) || sstrSektion(pstrZeile) != null) return null;
		int intIdx = pstrZeile.indexOf('=');
		if (intIdx < 0) return null;
		String strName = sstrNorm(pstrZeile.substring(0, intIdx));
		return strName.length() == 0 ? null : strName;
	}

	/** Wert einer Zeile "Name=Wert": getrimmt, ohne ein ';' am Ende */
	private static String sstrWert(String pstrZeile)
	{
		String strWert = pstrZeile.substring(pstrZeile.indexOf('=') + 1).trim();
		if (strWert.endsWith(";")) strWert = strWert.substring(0, strWert.length() - 1).trim();
		return strWert;
	}

	/** Index der (ersten) Zeile der Variablen oder -1 */
	private int intFindVar(String pstrSektion, String pstrVar)
	{
		String strSektion = sstrNorm(pstrSektion);
		String strVar = sstrNorm(pstrVar);
		String strAktuell = "";
		for (int i = 0; i < objThisZeilen.size(); i++) {
			String strZeile = (String) objThisZeilen.elementAt(i);
			String strKopf = sstrSektion(strZeile);
			if (strKopf != null) strAktuell = strKopf;
			else if (strAktuell.equals(strSektion) && strVar.equals(sstrVar(strZeile))) return i;
		}
		return -1;
	}

	/** Einfuegestelle hinter der letzten Variablen (oder dem Kopf) der Sektion; -1 ohne Sektion */
	private int intSektionsEnde(String pstrSektion)
	{
		String strSektion = sstrNorm(pstrSektion);
		String strAktuell = "";
		int intEnde = -1;
		for (int i = 0; i < objThisZeilen.size(); i++) {
			String strZeile = (String) objThisZeilen.elementAt(i);
			String strKopf = sstrSektion(strZeile);
			if (strKopf != null) strAktuell = strKopf;
			if (strAktuell.equals(strSektion) && (strKopf != null || sstrVar(strZeile) != null)) intEnde = i + 1;
		}
		return intEnde;
	}
}
