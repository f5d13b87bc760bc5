// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;

/**
 * Kleine statische Hilfsfunktionen.
 */
public class HitHelpers
{
	private final static DateTimeFormatter[] saobjDatumsFormate = {
		DateTimeFormatter.ofPattern("dd.MM.uuuu").withResolverStyle(ResolverStyle.STRICT),
		DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT)
	};

	/** true bei null oder "" */
	public static boolean sblnIsEmpty(String pstrWert)
	{
		return pstrWert == null || pstrWert.length() == 0;
	}

	/**
	 * Zaehlt das Zeichen pchr in pstr ab der Stelle pintAb (negativ wie 0, wie String.indexOf).
	 * null zaehlt 0.
	 */
	public static int sintCountChar(String pstr, char pchr, int pintAb)
	{
		int intAnz = 0;
		if (pstr != null) {
			for (int intI = Math.max(pintAb, 0); intI < pstr.length(); intI++) {
				if (pstr.charAt(intI) == pchr) intAnz++;
			}
		}
		return intAnz;
	}

	/** -1: Datei fehlt (oder kein Name), 0: leer, 1: vorhanden mit Inhalt */
	public static int sintTestFile(String pstrFile)
	{
		if (pstrFile == null) return -1;
		File objFile = new File(pstrFile);
		if (!objFile.isFile()) return -1;
		return objFile.length() > 0 ? 1 : 0;
	}

	/**
	 * Zahl mit '.' als Dezimalpunkt.
	 * @param pblnNullWennFalsch true: null, wenn keine Zahl; false: NumberFormatException
	 */
	public static BigDecimal sobjGetBigDecimal(String pstrWert, boolean pblnNullWennFalsch)
	{
		try {
			return new BigDecimal(pstrWert);
		}
		catch (RuntimeException ex) {
			if (pblnNullWennFalsch) return null;
			throw ex;
		}
	}

	/** Datum aus dd.MM.yyyy oder yyyy-MM-dd, sonst null */
	public static java.sql.Date sobjGetDate(String pstrWert)
	{
		if (pstrWert == null) return null;
		for (DateTimeFormatter objFormat : saobjDatumsFormate) {
			try {
				return java.sql.Date.valueOf(LocalDate.parse(pstrWert, objFormat));
			}
			catch (RuntimeException ex) {
				// naechstes Format
			}
		}
		return null;
	}

	/** Ganze Zahl (int), sonst null */
	public static Integer sobjGetInteger(String pstrWert)
	{
		try {
			return Integer.valueOf(pstrWert);
		}
		catch (RuntimeException ex) {
			return null;
		}
	}

	/** Ganze Zahl (int) ohne umgebende Leerzeichen, sonst null */
	public static Integer sobjInteger(String pstrWert)
	{
		return pstrWert == null ? null : sobjGetInteger(pstrWert.trim());
	}

	/** Wert in '"', innere '"' verdoppelt */
	public static String sstrEnquoteWithDHK(String pstrWert)
	{
		return "\"" + pstrWert.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Kuerzt auf pintMax Zeichen, wenn pintMax &gt; 0 und der Text laenger ist.
	 * @param pintMarke 1: an einen gekuerzten Text "..." anhaengen, 0: nicht
	 */
	public static String sstrKuerzen(String pstrWert, int pintMax, int pintMarke)
	{
		if (pstrWert == null || pintMax <= 0 || pstrWert.length() <= pintMax) return pstrWert;
		return pstrWert.substring(0, pintMax) + (pintMarke == 1 ? "..." : "");
	}

	/**
	 * Inhalt einer Datei ohne den letzten Zeilenumbruch; null, wenn nicht lesbar.
	 * @param pstrEncoding Zeichensatz, null: der Standard der JVM
	 */
	public static String sstrReadFile(String pstrFile, String pstrEncoding)
	{
		try {
			Charset objCharset = (pstrEncoding == null) ? Charset.defaultCharset() : Charset.forName(pstrEncoding);
			String strInhalt = new String(Files.readAllBytes(new File(pstrFile).toPath()), objCharset);
			if (strInhalt.endsWith("\n")) strInhalt = strInhalt.substring(0, strInhalt.length() - 1);
			if (strInhalt.endsWith("\r")) strInhalt = strInhalt.substring(0, strInhalt.length() - 1);
			return strInhalt;
		}
		catch (Exception ex) {
			return null;
		}
	}

	/** Zahl nach DecimalFormat-Muster, z.B. "0000000" */
	public static String sstrToString(int pintWert, String pstrPattern)
	{
		return new DecimalFormat(pstrPattern).format(pintWert);
	}

	/** Zahlen mit ';' verbunden, z.B. "1;2;3" */
	public static String sstrToString(int[] paintWerte)
	{
		StringBuffer sbufRet = new StringBuffer();
		for (int intI = 0; intI < paintWerte.length; intI++) {
			if (intI > 0) sbufRet.append(';');
			sbufRet.append(paintWerte[intI]);
		}
		return sbufRet.toString();
	}

	/**
	 * Wie tr: jedes Zeichen aus pstrVon wird das Zeichen an gleicher Stelle in pstrNach,
	 * oder entfaellt, wenn pstrNach kuerzer ist.
	 */
	public static String sstrTranslate(String pstrWert, String pstrVon, String pstrNach)
	{
		StringBuffer sbufRet = new StringBuffer();
		for (int intI = 0; intI < pstrWert.length(); intI++) {
			char chrAkt = pstrWert.charAt(intI);
			int intIdx = pstrVon.indexOf(chrAkt);
			if (intIdx < 0) sbufRet.append(chrAkt);
			else if (intIdx < pstrNach.length()) sbufRet.append(pstrNach.charAt(intIdx));
		}
		return sbufRet.toString();
	}
}
