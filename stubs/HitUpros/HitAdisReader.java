// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Liest ADIS (ISO 11787), nur die Teilmenge, die DraveVex braucht.
 * <pre>
 * Zeile  = Zeilenart (1 Zeichen) + Status (1 Zeichen) + Entitaet (6 Zeichen) + Felder
 *          Entitaet = HIT-Meldung, Item = HIT-Spalte (jeweils ohne Leerzeichen am Ende)
 * D      Definition: Entitaet, dann je Item 11 Zeichen: Item (8), Feldlaenge (2), Dezimalstellen (1)
 * V      Werte zur letzten Definition (D) derselben Entitaet, je Item in seiner Feldlaenge;
 *        Werte werden getrimmt, fehlen sie am Zeilenende, sind sie leer; bei Dezimalstellen n
 *        wird vor den letzten n Ziffern ein Punkt eingefuegt ("12345", 2 -> "123.45").
 *        Status der V-Zeile -> HIT-Aktion: N = einfuegen (I), U = aendern (U), D = loeschen (D)
 * Q      Abfrage: aufgebaut wie D; folgt eine V-Zeile derselben Entitaet, gibt sie die
 *        Bedingungen (leerer Wert = beliebig, der Wert wird erfragt), sonst sind alle leer.
 *        Aufeinanderfolgende Abfragen bilden einen Block (eine HIT-Lesezeile "RS");
 *        der Block endet vor einer T-Zeile, vor jeder anderen Zeile als Q und am Dateiende.
 * T      Blockende     Z  Dateiende (Rest wird nicht gelesen)
 * C      Kommentar (ueberlesen), Leerzeilen werden ueberlesen; andere Zeilenarten: Fehler.
 * </pre>
 */
public class HitAdisReader
{
	// Definition einer Entitaet (D-Zeile):
	private static class Definition
	{
		String[] astrItems;
		int[] aintLaengen;
		int[] aintDezimalen;
	}

	private HitLineReader objThisReader;
	private Hashtable<String, Definition> objThisDefinitionen = new Hashtable<String, Definition>();
	private String strThisNaechsteZeile = null;
	private boolean blnThisEnde = false;
	private boolean blnThisBlockEnde = true;
	private HitAdisLine objThisData = null;
	private HitAdisQuery objThisQuery = null;

	public HitAdisReader(HitLineReader pobjReader)
	{
		objThisReader = pobjReader;
	}

	/**
	 * Liest den naechsten Satz: 1 Datensatz (objGetData), 2 Abfrage (objGetQuery), 3 Ende.
	 */
	public int intGetNext() throws IOException, HitException
	{
		while (!blnThisEnde) {
			String strZeile = strNaechsteZeile();
			if (strZeile == null || strZeile.charAt(0) == 'Z') {
				blnThisEnde = true;
				break;
			}
			switch (strZeile.charAt(0)) {
				case 'D':
					objThisDefinitionen.put(sstrFeld(strZeile, 2, 6), sobjDefinition(strZeile));
					break;
				case 'T':
					break;
				case 'V':
					String strDDE = sstrFeld(strZeile, 2, 6);
					Definition objDef = (Definition) objThisDefinitionen.get(strDDE);
					if (objDef == null) {
						throw new HitException(3, "ADIS: Wertzeile ohne Definition: <" + strZeile + ">");
					}
					objThisData = new HitAdisLine(strDDE, strZeile.charAt(1), objDef.astrItems,
					                              sastrWerte(strZeile, objDef), objDef.aintLaengen);
					blnThisBlockEnde = true;
					return 1;
				case 'Q':
					Definition objQDef = sobjDefinition(strZeile);
					String strQDDE = sstrFeld(strZeile, 2, 6);
					String[] astrWerte;
					String strFolge = strNaechsteZeile();
					if (strFolge != null && strFolge.charAt(0) == 'V' && sstrFeld(strFolge, 2, 6).equals(strQDDE)) {
						astrWerte = sastrWerte(strFolge, objQDef);
						strFolge = strNaechsteZeile();
					}
					else {
						astrWerte = new String[objQDef.astrItems.length];
						Arrays.fill(astrWerte, "");
					}
					// Vorausgelesene Zeile zurueckstellen; Block endet, wenn keine Abfrage folgt:
					strThisNaechsteZeile = strFolge;
					blnThisBlockEnde = (strFolge == null || strFolge.charAt(0) != 'Q');
					objThisQuery = new HitAdisQuery(strQDDE, objQDef.astrItems, astrWerte, objQDef.aintLaengen);
					return 2;
				default:
					throw new HitException(3, "ADIS: unbekannte Zeilenart: <" + strZeile + ">");
			}
		}
		return 3;
	}

	/** Der zuletzt gelesene Datensatz */
	public HitAdisLine objGetData()
	{
		return objThisData;
	}

	/** Die zuletzt gelesene Abfrage */
	public HitAdisQuery objGetQuery()
	{
		return objThisQuery;
	}

	/** true, wenn der Block nach der zuletzt gelesenen Abfrage endet (keine weitere Abfrage folgt) */
	public boolean boolBlockEnded()
	{
		return blnThisBlockEnde;
	}

	public void close() throws IOException
	{
		objThisReader.close();
	}

	// Naechste Zeile (zurueckgestellte zuerst), ohne Leer- und Kommentarzeilen; null am Ende
	private String strNaechsteZeile() throws IOException
	{
		String strZeile = strThisNaechsteZeile;
		strThisNaechsteZeile = null;
		if (strZeile == null) strZeile = objThisReader.strReadLine();
		while (strZeile != null && (strZeile.trim().length() == 0 || strZeile.charAt(0) == 'C')) {
			strZeile = objThisReader.strReadLine();
		}
		return strZeile;
	}

	// D- oder Q-Zeile zerlegen: ab Spalte 8 je 11 Zeichen Item(8), Laenge(2), Dezimalen(1)
	private static Definition sobjDefinition(String pstrZeile) throws HitException
	{
		String strZeile = pstrZeile.stripTrailing();
		int intAnz = (strZeile.length() - 8) / 11;
		if (intAnz < 0 || 8 + intAnz * 11 != strZeile.length()) {
			throw new HitException(3, "ADIS: Definitionszeile fehlerhaft: <" + pstrZeile + ">");
		}
		Definition objDef = new Definition();
		objDef.astrItems = new String[intAnz];
		objDef.aintLaengen = new int[intAnz];
		objDef.aintDezimalen = new int[intAnz];
		try {
			for (int intI = 0; intI < intAnz; intI++) {
				int intPos = 8 + intI * 11;
				objDef.astrItems[intI] = sstrFeld(strZeile, intPos, 8);
				objDef.aintLaengen[intI] = Integer.parseInt(strZeile.substring(intPos + 8, intPos + 10).trim());
				objDef.aintDezimalen[intI] = Integer.parseInt(strZeile.substring(intPos + 10, intPos + 11).trim());
			}
		}
		catch (NumberFormatException ex) {
			throw new HitException(3, "ADIS: Definitionszeile fehlerhaft: <" + pstrZeile + ">");
		}
		return objDef;
	}

	// Werte einer V-Zeile nach der Definition
	private static String[] sastrWerte(String pstrZeile, Definition pobjDef)
	{
		String[] astrWerte = new String[pobjDef.astrItems.length];
		int intPos = 8;
		for (int intI = 0; intI < astrWerte.length; intI++) {
			astrWerte[intI] = sstrDezimal(sstrFeld(pstrZeile, intPos, pobjDef.aintLaengen[intI]), pobjDef.aintDezimalen[intI]);
			intPos += pobjDef.aintLaengen[intI];
		}
		return astrWerte;
	}

	// Feld ab pintPos mit pintLen Zeichen, getrimmt; hinter dem Zeilenende leer
	private static String sstrFeld(String pstrZeile, int pintPos, int pintLen)
	{
		if (pintPos >= pstrZeile.length()) return "";
		return pstrZeile.substring(pintPos, Math.min(pintPos + pintLen, pstrZeile.length())).trim();
	}

	// Implizite Dezimalstellen: Punkt vor den letzten pintDez Ziffern
	private static String sstrDezimal(String pstrWert, int pintDez)
	{
		if (pintDez == 0 || pstrWert.length() == 0) return pstrWert;
		String strVz = "";
		if (pstrWert.charAt(0) == '-') {
			strVz = "-";
			pstrWert = pstrWert.substring(1);
		}
		while (pstrWert.length() <= pintDez) pstrWert = "0" + pstrWert;
		int intP = pstrWert.length() - pintDez;
		return strVz + pstrWert.substring(0, intP) + "." + pstrWert.substring(intP);
	}
}
