// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * PIN eines Benutzers (Userid/MBN), wie sie in der Ini steht.
 * Die Angabe ist entweder die PIN selbst (sie lebt in der Ini) oder "@datei": dann ist der
 * getrimmte Inhalt dieser PIN-Datei die PIN, und eine neue PIN wird in diese Datei geschrieben.
 */
public class HitPinIni
{
	/** Angabe aus der Ini, wie gelesen: PIN oder "@datei" */
	private String strThisAngabe;
	private String strThisUserid;
	private String strThisMbn;
	/** Name der PIN-Datei oder null, wenn die PIN in der Ini steht */
	private String strThisPinDatei = null;
	/** aktuelle PIN; null, wenn die PIN-Datei fehlt oder leer ist */
	private String strThisPin = null;

	private HitPinIni(String pstrAngabe, String pstrUserid, String pstrMbn)
	{
		strThisAngabe = pstrAngabe;
		strThisUserid = pstrUserid;
		strThisMbn = pstrMbn;
		if (pstrAngabe.startsWith("@")) {
			strThisPinDatei = pstrAngabe.substring(1);
			try {
				strThisPin = new String(Files.readAllBytes(Paths.get(strThisPinDatei)), StandardCharsets.ISO_8859_1).trim();
				if (strThisPin.length() == 0) strThisPin = null;
			} catch (Exception e) {
				strThisPin = null;
			}
		} else {
			strThisPin = pstrAngabe;
		}
	}

	/**
	 * PIN-Objekt zur Ini-Angabe; null, wenn pstrPin null ist. Hat pobjPrev dieselbe Angabe,
	 * Userid und MBN, wird es weiterverwendet (so bleibt eine inzwischen geaenderte PIN erhalten).
	 */
	public static HitPinIni fromParam(HitPinIni pobjPrev, String pstrPin, String pstrUserid, String pstrMbn)
	{
		if (pstrPin == null) return null;
		if (pobjPrev != null && pstrPin.equals(pobjPrev.strThisAngabe)
				&& sblnGleich(pstrUserid, pobjPrev.strThisUserid) && sblnGleich(pstrMbn, pobjPrev.strThisMbn)) {
			return pobjPrev;
		}
		return new HitPinIni(pstrPin, pstrUserid, pstrMbn);
	}

	/** aktuelle PIN (nach setNewPin die neue); null, wenn die PIN-Datei fehlt oder leer ist */
	public String getPinOriginal()
	{
		return strThisPin;
	}

	/**
	 * Uebernimmt eine neue PIN. true: die PIN steht in der Ini, der Aufrufer schreibt die Ini;
	 * false: die PIN-Datei wurde hier neu geschrieben.
	 */
	public boolean setNewPin(String pstrNeuePin) throws HitException
	{
		strThisPin = pstrNeuePin;
		if (strThisPinDatei == null) return true;
		try {
			Files.write(Paths.get(strThisPinDatei), (pstrNeuePin + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1));
		} catch (Exception e) {
			throw new HitException(3, "Kann PIN-Datei <" + strThisPinDatei + "> nicht schreiben: " + e.toString());
		}
		return false;
	}

	private static boolean sblnGleich(String pstrA, String pstrB)
	{
		return pstrA == null ? pstrB == null : pstrA.equals(pstrB);
	}
}
