// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros.http;

import java.util.Map;
import java.util.TreeMap;

/**
 * Kopfzeilen einer Anfrage; Namen ohne Beachtung der Gross-/Kleinschreibung.
 */
public class HttpHeaders
{
	private TreeMap<String, String> objThisHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * setzt eine Kopfzeile; ein vorhandener Wert gleichen Namens wird ersetzt.
	 */
	public void set(String pstrName, String pstrValue)
	{
		objThisHeaders.remove(pstrName);
		objThisHeaders.put(pstrName, pstrValue);
	}

	/**
	 * alle Kopfzeilen (Name -> Wert), fuer den Agenten.
	 */
	Map<String, String> objGetMap()
	{
		return objThisHeaders;
	}
}
