// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.util.Vector;

/**
 * Eine ADIS-Abfrage (Q-Zeile + Bedingungen): wird eine HIT-Lesezeile "RS".
 * Spalten = Items der Abfrage, Werte = Bedingungen (leer = beliebig, Wert wird erfragt).
 * Mehrere Abfragen eines Blocks (Vector von HitAdisQuery) werden EINE Lesezeile:
 * Spalten = Vereinigung der Items in Reihenfolge des ersten Auftretens, Wert jeweils
 * aus der ersten Abfrage, die ihn (nicht leer) angibt; Meldung der ersten Abfrage.
 */
public class HitAdisQuery
{
	public final static String sstrAktion = "RS";

	String strThisDDE;
	String[] astrThisItems;
	String[] astrThisWerte;
	int[] aintThisLaengen;

	HitAdisQuery(String pstrDDE, String[] pastrItems, String[] pastrWerte, int[] paintLaengen)
	{
		strThisDDE = pstrDDE;
		astrThisItems = pastrItems;
		astrThisWerte = pastrWerte;
		aintThisLaengen = paintLaengen;
	}

	/** HIT-Lese-Aktion */
	public String strGetAction()
	{
		return sstrAktion;
	}

	/** HIT-Lese-Aktion fuer einen Block von Abfragen */
	public String strGetAction(Vector pobjQueries)
	{
		return sstrAktion;
	}

	/** Entitaet = HIT-Meldung */
	public String strGetDDE()
	{
		return strThisDDE;
	}

	/** Meldung des Blocks = die der ersten Abfrage */
	public String strGetDDE(Vector pobjQueries)
	{
		return ((HitAdisQuery) pobjQueries.elementAt(0)).strThisDDE;
	}

	/** Spaltenliste col;col;... */
	public String strBuildHitObjects()
	{
		return String.join(";", astrThisItems);
	}

	/** Vereinigte Spaltenliste des Blocks */
	public String strBuildHitObjects(Vector pobjQueries)
	{
		return String.join(";", sobjSpalten(pobjQueries));
	}

	/** Bedingungen als strict CSV */
	public String strBuildHitData()
	{
		return CsvTokenizer.sstrToStrictCsv(astrThisWerte);
	}

	/** Bedingungen des Blocks als strict CSV, passend zu strBuildHitObjects(Vector) */
	public String strBuildHitData3(Vector pobjQueries)
	{
		Vector<String> objSpalten = sobjSpalten(pobjQueries);
		String[] astrWerte = new String[objSpalten.size()];
		for (int intS = 0; intS < astrWerte.length; intS++) {
			astrWerte[intS] = "";
			for (int intQ = 0; intQ < pobjQueries.size() && astrWerte[intS].length() == 0; intQ++) {
				HitAdisQuery objQuery = (HitAdisQuery) pobjQueries.elementAt(intQ);
				for (int intI = 0; intI < objQuery.astrThisItems.length; intI++) {
					if (objQuery.astrThisItems[intI].equals(objSpalten.elementAt(intS))) {
						astrWerte[intS] = objQuery.astrThisWerte[intI];
						break;
					}
				}
			}
		}
		return CsvTokenizer.sstrToStrictCsv(astrWerte);
	}

	// Vereinigung der Items aller Abfragen, Reihenfolge des ersten Auftretens
	private static Vector<String> sobjSpalten(Vector pobjQueries)
	{
		Vector<String> objSpalten = new Vector<String>();
		for (int intQ = 0; intQ < pobjQueries.size(); intQ++) {
			HitAdisQuery objQuery = (HitAdisQuery) pobjQueries.elementAt(intQ);
			for (int intI = 0; intI < objQuery.astrThisItems.length; intI++) {
				if (!objSpalten.contains(objQuery.astrThisItems[intI])) {
					objSpalten.addElement(objQuery.astrThisItems[intI]);
				}
			}
		}
		return objSpalten;
	}
}
