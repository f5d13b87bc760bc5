/*
 * Expands ${...} placeholders by looking each name up in the run parameters, either in [Global] or
 * in the section named before a '/'.
 */
package DraveVex;

/**
 * Hilfsfunktionen des Batch-Clients.
 */
public class DraveVexHelpers
{
	/**
	 * Ersetzt Konstanten durch Werte aus der Ini-Datei: <tt>${Schluessel}</tt> durch den Wert aus
	 * [Global], <tt>${Sektion/Schluessel}</tt> durch den Wert aus der genannten Sektion. Eine
	 * unbekannte Konstante bleibt stehen. Wie weit ersetzt wird, steuert ReplaceConstants
	 * (1 nur Befehl, 2 auch Pfade der Ini, 3 auch Eingabezeilen).
	 * @param pstrText  Text mit Konstanten oder <tt>null</tt>
	 * @param pobjParms Parameter, aus denen die Werte kommen
	 * @return der ersetzte Text
	 */
	public static String sstrReplaceConstants(String pstrText, DraveVexParms pobjParms)
	{
		if (pstrText == null) return null;
		StringBuffer sbufErgebnis = new StringBuffer(pstrText.length());
		int intPos = 0;
		int intStart;
		// Scans from left to right, and a "${" with no later '}' stops the scan so the rest is
		// copied unchanged. Inserted values are not scanned again: "${Pfad}/x" with Pfad=${Basis}
		// gives "${Basis}/x". The name splits at its first '/', so ${Set-1/InFile} reads key
		// InFile from section Set-1.
		while ((intStart = pstrText.indexOf("${", intPos)) >= 0)
		{
			int intEnde = pstrText.indexOf('}', intStart);
			if (intEnde < 0) break;
			String strName = pstrText.substring(intStart + 2, intEnde);
			int intSlash = strName.indexOf('/');
			String strWert = (intSlash < 0)
					? pobjParms.getValue(DraveVexParms.scstrParagraphGlobal, strName)
					: pobjParms.getValue(strName.substring(0, intSlash), strName.substring(intSlash + 1));
			sbufErgebnis.append(pstrText, intPos, intStart);
			sbufErgebnis.append(strWert == null ? pstrText.substring(intStart, intEnde + 1) : strWert);
			intPos = intEnde + 1;
		}
		sbufErgebnis.append(pstrText.substring(intPos));
		return sbufErgebnis.toString();
	}
}
