// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros.http;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Proxy-Ausnahmen: Hosts, zu denen ohne Proxy verbunden wird.
 * Ein Muster ist ein Hostname, in dem '*' fuer beliebig viele Zeichen steht
 * (z.B. "localhost", "*.intern", "192.168.*"); Gross-/Kleinschreibung zaehlt nicht.
 */
public class HttpProxy
{
	/**
	 * zerlegt den Ini-Wert "HttpProxyExceptions" (Trenner ';' oder ',', Leerzeichen
	 * drumherum werden entfernt, leere Eintraege entfallen) in die einzelnen Muster.
	 */
	public static String[] getExceptions(String pstrList)
	{
		ArrayList<String> objList = new ArrayList<String>();
		StringTokenizer objTok = new StringTokenizer(pstrList, ";,");
		while (objTok.hasMoreTokens()) {
			String strPattern = objTok.nextToken().trim();
			if (strPattern.length() > 0) objList.add(strPattern);
		}
		return objList.toArray(new String[objList.size()]);
	}

	/**
	 * true, wenn der Host zu einem der Muster passt.
	 */
	static boolean sblnIsException(String pstrHost, ArrayList<String> pobjPatterns)
	{
		if (pstrHost == null) return false;
		for (int i = 0; i < pobjPatterns.size(); i++) {
			if (sblnMatches(pstrHost, pobjPatterns.get(i))) return true;
		}
		return false;
	}

	/**
	 * vergleicht einen Host mit einem Muster ('*' als Platzhalter).
	 */
	static boolean sblnMatches(String pstrHost, String pstrPattern)
	{
		StringBuffer sbRegex = new StringBuffer();
		String[] astrParts = pstrPattern.split("\\*", -1);
		for (int i = 0; i < astrParts.length; i++) {
			if (i > 0) sbRegex.append(".*");
			if (astrParts[i].length() > 0) sbRegex.append(Pattern.quote(astrParts[i]));
		}
		return Pattern.compile(sbRegex.toString(), Pattern.CASE_INSENSITIVE).matcher(pstrHost).matches();
	}
}
