// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.util.Vector;

/**
 * Pop im alten Format: eine Kette von Spaltenwahlen.
 * POP-Datei: jede Nutzzeile ist ein Pop, eine ';'-Liste von Eingabespalten (Namen aus der
 * Ueberschrift), die in dieser Reihenfolge ausgegeben werden. Die Pops laufen nacheinander,
 * jeder auf dem Ergebnis des vorigen. Leerzeilen und Zeilen mit ';' oder '#' am Anfang sind
 * Kommentar. Die Spaltenwahl selbst macht HitPopListe.
 */
public class HitPop_ALT
{
	private HitPopListe objThisListe;

	private HitPop_ALT(HitPopListe pobjListe)
	{
		objThisListe = pobjListe;
	}

	/**
	 * Liest eine POP-Datei; pstrCharset ist ihr Zeichensatz (null: Standard der JVM).
	 * Ergebnis: Vector der Pops in Dateireihenfolge; ohne Dateinamen null.
	 */
	public static Vector sobjVectReadPopFile(String pstrDatei, String pstrCharset) throws HitException
	{
		if (pstrDatei == null) return null;
		Vector objZeilen = HitPopListe.sobjReadPopLines(pstrDatei, pstrCharset);
		Vector objPops = new Vector();
		for (int i = 0; i < objZeilen.size(); i++) {
			Vector objFelder = HitPopListe.sobjSplit((String) objZeilen.elementAt(i));
			Vector objNamen = new Vector();
			Vector objOhneNeu = new Vector();
			for (int j = 0; j < objFelder.size(); j++) {
				// leere Eintraege (etwa ein ';' am Zeilenende) zaehlen nicht
				if (((String) objFelder.elementAt(j)).trim().length() == 0) continue;
				objNamen.add(objFelder.elementAt(j));
				objOhneNeu.add(null);
			}
			objPops.add(new HitPop_ALT(new HitPopListe(objNamen, objOhneNeu)));
		}
		return objPops;
	}

	/** Wandelt eine Zeile wie HitPopListe.strCookString. */
	public String strCookString(String pstrLine, boolean pblnHeadline) throws HitException
	{
		return objThisListe.strCookString(pstrLine, pblnHeadline);
	}
}
