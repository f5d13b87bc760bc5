// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros.subst;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ersetzt Werte durch fortlaufende Nummern: gleicher Wert - gleiche Ersetzung, ein neuer Wert
 * bekommt die naechste Nummer ab der Startnummer. Ersetzungen haben mindestens 15 Ziffern
 * (fuehrende Nullen); mit Alpha-Darstellung wird ein bekannter 3-stelliger Laendercode am
 * Anfang durch den ISO-Buchstabencode ersetzt (276000123456789 -> DE000123456789).
 * Leere Werte bleiben leer.
 *
 * Datei (UTF-8), erste Zeile  Substitutor;<Art BNR|LOM>;<Startnummer>;<Alpha 0|1>;<naechste Nummer>
 * danach je Zeile  <Originalwert>;<Ersetzung>  (getrennt am letzten ';').
 */
public abstract class Substitutor
{
	private static final String sstrKENNUNG = "Substitutor";
	// Numerischer Laendercode -> ISO-Buchstabencode fuer die Alpha-Darstellung
	private static final String[][] sastrLAENDER = { { "276", "DE" }, { "040", "AT" } };

	private String strThisKind;
	private BigInteger objThisFirst;
	private boolean blnThisAlpha;
	private BigInteger objThisNext;
	private Map<String, String> objThisMap = new LinkedHashMap<String, String>();

	protected Substitutor(String pstrKind, BigInteger pobjFirst, boolean pblnAlpha)
	{
		strThisKind = pstrKind;
		objThisFirst = pobjFirst;
		blnThisAlpha = pblnAlpha;
		objThisNext = pobjFirst;
	}

	/** true, wenn die Datei existiert und nicht leer ist */
	public static boolean substitutorExists(String pstrFile)
	{
		File objFile = new File(pstrFile);
		return objFile.isFile() && objFile.length() > 0;
	}

	/** Liest einen mit save() geschriebenen Substitutor (BnrSubst oder LomSubst). */
	public static Substitutor load(String pstrFile) throws SubstitutorException
	{
		int intLine = 1;
		try (BufferedReader objIn = Files.newBufferedReader(Paths.get(pstrFile), StandardCharsets.UTF_8)) {
			String strLine = objIn.readLine();
			String[] astrHead = (strLine == null) ? new String[0] : strLine.split(";", -1);
			if (astrHead.length != 5 || !astrHead[0].equals(sstrKENNUNG)) {
				throw new SubstitutorException("Keine Substitutor-Datei: " + pstrFile);
			}
			boolean blnAlpha = astrHead[3].equals("1");
			Substitutor objSubst;
			if (astrHead[1].equals("BNR")) {
				objSubst = new BnrSubst(new BigDecimal(astrHead[2]), blnAlpha);
			} else if (astrHead[1].equals("LOM")) {
				objSubst = new LomSubst(new BigInteger(astrHead[2]), blnAlpha);
			} else {
				throw new SubstitutorException("Unbekannte Substitutor-Art " + astrHead[1] + " in " + pstrFile);
			}
			objSubst.objThisNext = new BigInteger(astrHead[4]);
			while ((strLine = objIn.readLine()) != null) {
				intLine++;
				int intPos = strLine.lastIndexOf(';');
				if (intPos < 0) {
					throw new SubstitutorException("Zeile " + intLine + " ohne ';' in " + pstrFile);
				}
				objSubst.objThisMap.put(strLine.substring(0, intPos), strLine.substring(intPos + 1));
			}
			return objSubst;
		} catch (IOException | NumberFormatException e) {
			throw new SubstitutorException("Fehler in Zeile " + intLine + " von " + pstrFile + ": " + e);
		}
	}

	/** Schreibt Einstellungen, Zaehler und alle Ersetzungen in die Datei. */
	public void save(String pstrFile) throws SubstitutorException
	{
		try (BufferedWriter objOut = Files.newBufferedWriter(Paths.get(pstrFile), StandardCharsets.UTF_8)) {
			objOut.write(sstrKENNUNG + ";" + strThisKind + ";" + objThisFirst + ";" + (blnThisAlpha ? "1" : "0")
					+ ";" + objThisNext);
			objOut.newLine();
			for (Map.Entry<String, String> objEntry : objThisMap.entrySet()) {
				objOut.write(objEntry.getKey() + ";" + objEntry.getValue());
				objOut.newLine();
			}
		} catch (IOException e) {
			throw new SubstitutorException("Kann " + pstrFile + " nicht schreiben: " + e);
		}
	}

	/** Liefert die Ersetzung fuer den Wert; ein neuer Wert bekommt die naechste Nummer. */
	public String getReplacement(String pstrValue)
	{
		if (pstrValue == null || pstrValue.length() == 0) {
			return pstrValue;
		}
		String strReplacement = objThisMap.get(pstrValue);
		if (strReplacement == null) {
			strReplacement = strFormat(objThisNext);
			objThisNext = objThisNext.add(BigInteger.ONE);
			objThisMap.put(pstrValue, strReplacement);
		}
		return strReplacement;
	}

	/** Mindestens 15 Ziffern; Alpha: bekannter Laendercode vorn als ISO-Buchstaben. */
	private String strFormat(BigInteger pobjNumber)
	{
		StringBuilder sbNumber = new StringBuilder(pobjNumber.toString());
		while (sbNumber.length() < 15) {
			sbNumber.insert(0, '0');
		}
		String strNumber = sbNumber.toString();
		if (blnThisAlpha) {
			for (String[] astrLand : sastrLAENDER) {
				if (strNumber.startsWith(astrLand[0])) {
					return astrLand[1] + strNumber.substring(3);
				}
			}
		}
		return strNumber;
	}

	/** Gleich, wenn Art, Startnummer und Alpha-Flag gleich sind (nicht die Zuordnungen). */
	@Override
	public boolean equals(Object pobjOther)
	{
		if (!(pobjOther instanceof Substitutor)) {
			return false;
		}
		Substitutor objOther = (Substitutor) pobjOther;
		return strThisKind.equals(objOther.strThisKind) && objThisFirst.equals(objOther.objThisFirst)
				&& blnThisAlpha == objOther.blnThisAlpha;
	}

	@Override
	public int hashCode()
	{
		return strThisKind.hashCode() ^ objThisFirst.hashCode() ^ (blnThisAlpha ? 1 : 0);
	}

	@Override
	public String toString()
	{
		return strThisKind + "-Substitutor Start=" + objThisFirst + " Alpha=" + (blnThisAlpha ? "1" : "0");
	}
}
