// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.util.Vector;

/**
 * Ein ADIS-Datensatz: Entitaet (= HIT-Meldung), Status, Items (= HIT-Spalten) und Werte.
 * Entsteht beim Lesen (HitAdisReader) aus Definitions- und Wertzeile oder per Konstruktor
 * aus Meldung, Spaltenliste und strict-CSV-Werten (Antwortsaetze fuer OUT).
 */
public class HitAdisLine
{
	String strThisDDE;
	char chrThisStatus;
	String[] astrThisItems;
	String[] astrThisWerte;
	// Feldlaengen aus der gelesenen Definition, null wenn per Konstruktor gebaut:
	int[] aintThisLaengen;

	HitAdisLine(String pstrDDE, char pchrStatus, String[] pastrItems, String[] pastrWerte, int[] paintLaengen)
	{
		strThisDDE = pstrDDE;
		chrThisStatus = pchrStatus;
		astrThisItems = pastrItems;
		astrThisWerte = pastrWerte;
		aintThisLaengen = paintLaengen;
	}

	/**
	 * Satz aus Meldung, Spaltenliste (col;col;...) und Werten (strict CSV), Status N.
	 * Fehlende Werte sind leer.
	 */
	public HitAdisLine(String pstrDDE, String pstrSpalten, String pstrDaten)
	{
		strThisDDE = pstrDDE;
		chrThisStatus = 'N';
		astrThisItems = pstrSpalten.split(";", -1);
		astrThisWerte = new String[astrThisItems.length];
		String[] astrDaten = sastrFromStrictCsv(pstrDaten);
		for (int intI = 0; intI < astrThisWerte.length; intI++) {
			astrThisWerte[intI] = (intI < astrDaten.length) ? astrDaten[intI] : "";
		}
		aintThisLaengen = null;
	}

	/**
	 * HIT-Aktion zum ADIS-Status: N -> I, U -> U, D -> D.
	 * pstrCommand null oder "*": die Aktion selbst; sonst pstrCommand, wenn sein erster
	 * Buchstabe zur Aktion passt; null bei unbekanntem Status oder wenn es nicht passt.
	 */
	public String strGetHitAction(String pstrCommand)
	{
		String strAktion;
		switch (chrThisStatus) {
			case 'N': strAktion = "I"; break;
			case 'U': strAktion = "U"; break;
			case 'D': strAktion = "D"; break;
			default: return null;
		}
		if (pstrCommand == null || pstrCommand.equals("*")) {
			return strAktion;
		}
		if (pstrCommand.length() > 0 && pstrCommand.charAt(0) == strAktion.charAt(0)) {
			return pstrCommand;
		}
		return null;
	}

	/** Entitaet = HIT-Meldung */
	public String strGetDDE()
	{
		return strThisDDE;
	}

	/** Spaltenliste col;col;... ohne Meldung */
	public String strBuildHitObjectOhneMeldung()
	{
		return String.join(";", astrThisItems);
	}

	/** Werte als strict CSV */
	public String strBuildHitData()
	{
		return CsvTokenizer.sstrToStrictCsv(astrThisWerte);
	}

	/**
	 * Zerlegt eine strict-CSV-Zeile in ihre Werte.
	 */
	static String[] sastrFromStrictCsv(String pstrZeile)
	{
		CsvTokenizer objTokenizer = new CsvTokenizer(pstrZeile);
		Vector<String> objWerte = new Vector<String>();
		while (objTokenizer.boolHasMoreTokens()) objWerte.addElement(objTokenizer.strNextTokenFromStrict());
		return objWerte.toArray(new String[0]);
	}
}
