// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

/**
 * Vorlagen fuer CSV-Zeilen.
 */
public class CsvHelper
{
	/**
	 * Fuellt eine Vorlage aus einer CSV-Zeile (';'): "$n" (n = 1, 2, ...) wird die n-te Spalte der
	 * Zeile, wie sie dasteht (mit Hochkommata); eine Spalte, die es nicht gibt, wird "".
	 * Alles andere bleibt, auch ein '$' ohne folgende Ziffer.
	 * Beispiel: "TIER;$3;$1" mit "A;B;C" ergibt "TIER;C;A".
	 */
	public static String sstrCookWithIterator(String pstrTemplate, String pstrLine)
	{
		CsvTokenizer objTok = new CsvTokenizer(pstrLine, ';', CsvTokenizer.scachrTrenn_D_HK, false, true);
		java.util.Vector<String> objSpalten = new java.util.Vector<String>();
		while (objTok.boolHasMoreTokens()) objSpalten.addElement(objTok.strNextToken(false));
		StringBuffer sbufRet = new StringBuffer();
		int intLen = pstrTemplate.length();
		int intI = 0;
		while (intI < intLen) {
			char chrAkt = pstrTemplate.charAt(intI);
			int intEnde = intI + 1;
			while (chrAkt == '$' && intEnde < intLen && Character.isDigit(pstrTemplate.charAt(intEnde))) intEnde++;
			if (intEnde > intI + 1) {
				int intNr = Integer.parseInt(pstrTemplate.substring(intI + 1, intEnde));
				if (intNr >= 1 && intNr <= objSpalten.size()) sbufRet.append(objSpalten.elementAt(intNr - 1));
			}
			else {
				sbufRet.append(chrAkt);
			}
			intI = intEnde;
		}
		return sbufRet.toString();
	}
}
