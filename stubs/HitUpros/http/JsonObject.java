// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros.http;

import org.json.JSONObject;

/**
 * ein JSON-Objekt, wie JsonParser.getObject es liefert.
 */
public class JsonObject
{
	private JSONObject objThisJson;

	JsonObject(JSONObject pobjJson)
	{
		objThisJson = pobjJson;
	}

	/**
	 * der Wert zum Schluessel als Text (Zahlen usw. in Textform); null, wenn der
	 * Schluessel fehlt oder der Wert JSON-null ist.
	 */
	public String getString(String pstrKey)
	{
		return objThisJson.optString(pstrKey, null);
	}
}
