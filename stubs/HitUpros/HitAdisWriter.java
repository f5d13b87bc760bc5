// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.io.PrintWriter;
import java.util.Arrays;

/**
 * Schreibt ADIS-Zeilen (Teilmenge wie bei HitAdisReader beschrieben).
 * <pre>
 * Datensatz       D-Zeile (nur wenn Entitaet/Items/Feldlaengen sich gegenueber der letzten aendern)
 *                 + V-Zeile mit dem Status des Satzes; Feldlaenge = groesste bisher noetige
 *                 (mind. 1), Dezimalstellen 0, Werte linksbuendig mit Leerzeichen aufgefuellt
 * LOG-Echo        wie Datensatz, dann "CNSchwere=<schwere>"
 * Abfrage (LOG)   [TN] + Q-Zeile + V-Zeile mit den Bedingungen + "CNSchwere=<schwere>"
 * Antwort (LOG)   "CN<schwere>/<code>:<text>"
 * Blockende "TN", Dateiende "ZN"
 * </pre>
 */
public class HitAdisWriter
{
	private PrintWriter objThisWriter;
	// Letzte geschriebene Definition:
	private String strThisLetzteDDE = null;
	private String[] astrThisLetzteItems = null;
	private int[] aintThisLetzteLaengen = null;

	public HitAdisWriter(PrintWriter pobjWriter)
	{
		objThisWriter = pobjWriter;
	}

	/**
	 * Schreibt einen Datensatz; pintSchwere < 0: nur D/V-Zeilen (OUT),
	 * sonst als LOG-Echo mit Kommentar "CNSchwere=..." dahinter.
	 */
	public void voidWriteAdisLine(HitAdisLine pobjLine, int pintSchwere)
	{
		int[] aintLaengen = aintLaengen(pobjLine.astrThisWerte, pobjLine.aintThisLaengen);
		boolean blnGleich = pobjLine.strThisDDE.equals(strThisLetzteDDE)
		                    && Arrays.equals(pobjLine.astrThisItems, astrThisLetzteItems);
		if (blnGleich) {
			for (int intI = 0; intI < aintLaengen.length; intI++) {
				aintLaengen[intI] = Math.max(aintLaengen[intI], aintThisLetzteLaengen[intI]);
			}
		}
		if (!blnGleich || !Arrays.equals(aintLaengen, aintThisLetzteLaengen)) {
			objThisWriter.println(sstrDefinition("DN", pobjLine.strThisDDE, pobjLine.astrThisItems, aintLaengen));
			strThisLetzteDDE = pobjLine.strThisDDE;
			astrThisLetzteItems = pobjLine.astrThisItems;
			aintThisLetzteLaengen = aintLaengen;
		}
		objThisWriter.println(sstrWerte("V" + pobjLine.chrThisStatus, pobjLine.strThisDDE, pobjLine.astrThisWerte, aintLaengen));
		if (pintSchwere >= 0) {
			objThisWriter.println("CNSchwere=" + pintSchwere);
		}
		objThisWriter.flush();
	}

	/**
	 * LOG-Echo einer Abfrage; pblnEinzeln: die Abfrage ging allein (eigener Block),
	 * dann steht wie vor einem Block (voidWriteBlockTerminator) "TN" davor.
	 */
	public void voidWriteAdisLine(HitAdisQuery pobjQuery, int pintSchwere, boolean pblnEinzeln)
	{
		int[] aintLaengen = aintLaengen(pobjQuery.astrThisWerte, pobjQuery.aintThisLaengen);
		if (pblnEinzeln) {
			voidWriteBlockTerminator();
		}
		objThisWriter.println(sstrDefinition("QN", pobjQuery.strThisDDE, pobjQuery.astrThisItems, aintLaengen));
		objThisWriter.println(sstrWerte("VN", pobjQuery.strThisDDE, pobjQuery.astrThisWerte, aintLaengen));
		objThisWriter.println("CNSchwere=" + pintSchwere);
		objThisWriter.flush();
	}

	/** Eine Antwort der HIT-Zentrale als Kommentarzeile */
	public void voidWriteAdisLine(int pintSchwere, int pintCode, String pstrText)
	{
		objThisWriter.println("CN" + pintSchwere + "/" + pintCode + ":" + pstrText);
		objThisWriter.flush();
	}

	public void voidWriteBlockTerminator()
	{
		objThisWriter.println("TN");
		objThisWriter.flush();
	}

	public void close()
	{
		objThisWriter.close();
	}

	/** pblnDaten: es wurden Daten geschrieben, dann zuerst die Dateiende-Zeile "ZN" */
	public void close(boolean pblnDaten)
	{
		if (pblnDaten) {
			objThisWriter.println("ZN");
		}
		close();
	}

	// Feldlaengen: bekannte Laenge bzw. Wertlaenge, mindestens 1
	private static int[] aintLaengen(String[] pastrWerte, int[] paintBekannt)
	{
		int[] aintLaengen = new int[pastrWerte.length];
		for (int intI = 0; intI < aintLaengen.length; intI++) {
			aintLaengen[intI] = Math.max(1, pastrWerte[intI].length());
			if (paintBekannt != null) {
				aintLaengen[intI] = Math.max(aintLaengen[intI], paintBekannt[intI]);
			}
		}
		return aintLaengen;
	}

	private static String sstrDefinition(String pstrArt, String pstrDDE, String[] pastrItems, int[] paintLaengen)
	{
		StringBuffer objBuf = new StringBuffer(pstrArt).append(sstrPad(pstrDDE, 6));
		for (int intI = 0; intI < pastrItems.length; intI++) {
			objBuf.append(sstrPad(pastrItems[intI], 8));
			if (paintLaengen[intI] < 10) objBuf.append('0');
			objBuf.append(paintLaengen[intI]).append('0');
		}
		return objBuf.toString();
	}

	private static String sstrWerte(String pstrArt, String pstrDDE, String[] pastrWerte, int[] paintLaengen)
	{
		StringBuffer objBuf = new StringBuffer(pstrArt).append(sstrPad(pstrDDE, 6));
		for (int intI = 0; intI < pastrWerte.length; intI++) {
			objBuf.append(sstrPad(pastrWerte[intI], paintLaengen[intI]));
		}
		return objBuf.toString();
	}

	private static String sstrPad(String pstrText, int pintLen)
	{
		StringBuffer objBuf = new StringBuffer(pstrText);
		while (objBuf.length() < pintLen) objBuf.append(' ');
		return objBuf.toString();
	}
}
