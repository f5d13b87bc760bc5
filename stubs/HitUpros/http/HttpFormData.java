// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Formularfelder fuer einen POST, gesendet als application/x-www-form-urlencoded (UTF-8).
 */
public class HttpFormData
{
	private ArrayList<String> objThisNames = new ArrayList<String>();
	private ArrayList<String> objThisValues = new ArrayList<String>();

	public HttpFormData()
	{
	}

	/**
	 * haengt ein Feld an (Reihenfolge bleibt, gleiche Namen sind erlaubt);
	 * null als Wert wird als leerer Wert gesendet.
	 */
	public void addString(String pstrName, String pstrValue)
	{
		objThisNames.add(pstrName);
		objThisValues.add(pstrValue == null ? "" : pstrValue);
	}

	/**
	 * liefert den Rumpf "name=wert&name=wert", URL-kodiert in UTF-8 (Leerzeichen als '+').
	 */
	public String strGetEncoded()
	{
		StringBuffer sbBody = new StringBuffer();
		for (int i = 0; i < objThisNames.size(); i++) {
			if (i > 0) sbBody.append('&');
			sbBody.append(URLEncoder.encode(objThisNames.get(i), StandardCharsets.UTF_8));
			sbBody.append('=');
			sbBody.append(URLEncoder.encode(objThisValues.get(i), StandardCharsets.UTF_8));
		}
		return sbBody.toString();
	}
}
