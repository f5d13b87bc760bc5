// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * POP-Liste: schreibt die Spalten einer ';'-getrennten Datei um. Die Spalten werden ueber die
 * Namen der Ueberschriftszeile gewaehlt; strCookString muss daher zuerst die Ueberschrift
 * bekommen (pblnHeadline true), dann die Datenzeilen.
 * POP-Datei: je Zeile eine Ausgabespalte, "AusName=EinName" (Spalte EinName mit neuer
 * Ueberschrift AusName) oder nur "EinName" (Ueberschrift bleibt). Leerzeilen und Zeilen mit
 * ';' oder '#' am Anfang sind Kommentar. Namen werden getrimmt und ohne Ruecksicht auf
 * Gross-/Kleinschreibung verglichen (Anfuehrungszeichen um Ueberschriften zaehlen nicht).
 * Die Spaltenwahl hier nutzt auch HitPop_ALT.
 */
public class HitPopListe
{
	/** Name der Eingabespalte je Ausgabespalte, wie in der POP-Datei */
	private Vector objThisEinNamen;
	/** neue Ueberschrift je Ausgabespalte oder null (dann die der Eingabe) */
	private Vector objThisAusNamen;
	/** Index der Eingabespalte je Ausgabespalte, gesetzt durch die Ueberschrift */
	private int[] aintThisIndex = null;
	/** Fehlertext, solange keine brauchbare Ueberschrift gelesen ist */
	private String strThisFehler = "POP: keine Ueberschriftszeile gelesen";

	HitPopListe(Vector pobjEinNamen, Vector pobjAusNamen)
	{
		objThisEinNamen = new Vector();
		for (int i = 0; i < pobjEinNamen.size(); i++) objThisEinNamen.add(((String) pobjEinNamen.elementAt(i)).trim());
		objThisAusNamen = pobjAusNamen;
	}

	/**
	 * Liest eine POP-Datei; pstrCharset ist ihr Zeichensatz (null: Standard der JVM).
	 * Ohne Dateinamen null.
	 */
	public static HitPopListe fromPopFile(String pstrDatei, String pstrCharset) throws HitException
	{
		if (pstrDatei == null) return null;
		Vector objZeilen = sobjReadPopLines(pstrDatei, pstrCharset);
		Vector objEin = new Vector();
		Vector objAus = new Vector();
		for (int i = 0; i < objZeilen.size(); i++) {
			String strZeile = (String) objZeilen.elementAt(i);
			int intIdx = strZeile.indexOf('=');
			if (intIdx < 0) {
				objEin.add(strZeile);
				objAus.add(null);
			} else {
				objAus.add(strZeile.substring(0, intIdx).trim());
				objEin.add(strZeile.substring(intIdx + 1));
			}
		}
		return new HitPopListe(objEin, objAus);
	}

	/**
	 * Wandelt eine Zeile. Die Ueberschrift legt die Spalten fest und ergibt die neue Ueberschrift;
	 * fehlt eine Spalte darin, gibt es eine HitException mit ihrem Namen (auch fuer alle
	 * folgenden Datenzeilen). Fehlende Felder einer kurzen Datenzeile bleiben leer. null bleibt null.
	 */
	public String strCookString(String pstrLine, boolean pblnHeadline) throws HitException
	{
		if (pstrLine == null) return null;
		Vector objFelder = sobjSplit(pstrLine);
		if (pblnHeadline) {
			aintThisIndex = null;
			strThisFehler = null;
			int[] aintIndex = new int[objThisEinNamen.size()];
			for (int i = 0; i < aintIndex.length; i++) {
				String strName = sstrNorm((String) objThisEinNamen.elementAt(i));
				aintIndex[i] = -1;
				for (int j = 0; j < objFelder.size() && aintIndex[i] < 0; j++) {
					if (strName.equals(sstrNorm((String) objFelder.elementAt(j)))) aintIndex[i] = j;
				}
				if (aintIndex[i] < 0) {
					strThisFehler = "POP: Spalte <" + objThisEinNamen.elementAt(i) + "> fehlt in der Ueberschriftszeile";
					throw new HitException(3, strThisFehler);
				}
			}
			aintThisIndex = aintIndex;
		}
		else if (strThisFehler != null) {
			throw new HitException(3, strThisFehler);
		}
		StringBuffer sbufAus = new StringBuffer();
		for (int i = 0; i < aintThisIndex.length; i++) {
			if (i > 0) sbufAus.append(';');
			if (pblnHeadline && objThisAusNamen.elementAt(i) != null) sbufAus.append((String) objThisAusNamen.elementAt(i));
			else if (aintThisIndex[i] < objFelder.size()) sbufAus.append((String) objFelder.elementAt(aintThisIndex[i]));
		}
		return sbufAus.toString();
	}

	// ---------------------------------------------------------------------------------------
	// Hilfen, auch fuer HitPop_ALT

	/** Nutzzeilen einer POP-Datei, getrimmt, ohne Leer- und Kommentarzeilen */
	static Vector sobjReadPopLines(String pstrDatei, String pstrCharset) throws HitException
	{
		Vector objZeilen = new Vector();
		try {
			Charset objCharset = pstrCharset == null ? Charset.defaultCharset() : Charset.forName(pstrCharset);
			BufferedReader objReader = new BufferedReader(new InputStreamReader(new FileInputStream(pstrDatei), objCharset));
			String strZeile;
			while ((strZeile = objReader.readLine()) != null) {
				strZeile = strZeile.trim();
				if (strZeile.length() > 0 && !strZeile.startsWith(";") && !strZeile.startsWith("#")) objZeilen.add(strZeile);
			}
			objReader.close();
		} catch (Exception e) {
			throw new HitException(3, "Kann POP-Datei <" + pstrDatei + "> nicht lesen: " + e.toString());
		}
		return objZeilen;
	}

	/** Felder einer ';'-Zeile, unveraendert; ';' zwischen Anfuehrungszeichen trennt nicht */
	static Vector sobjSplit(String pstrLine)
	{
		Vector objFelder = new Vector();
		boolean blnInQuote = false;
		int intStart = 0;
		for (int i = 0; i < pstrLine.length(); i++) {
			char chr = pstrLine.charAt(i);
			if (chr == '"') blnInQuote = !blnInQuote;
			else if (chr == ';' && !blnInQuote) {
				objFelder.add(pstrLine.substring(intStart, i));
				intStart = i + 1;
			}
		}
		objFelder.add(pstrLine.substring(intStart));
		return objFelder;
	}

	/** Spaltenname zum Vergleich: getrimmt, ohne umschliessende Anfuehrungszeichen, gross */
	private static String sstrNorm(String pstrName)
	{
		String strName = pstrName.trim();
		if (strName.length() >= 2 && strName.startsWith("\"") && strName.endsWith("\"")) {
			strName = strName.substring(1, strName.length() - 1).replace("\"\"", "\"").trim();
		}
		return strName.toUpperCase();
	}
}
