// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros.http;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * liest einen JSON-Text, der genau ein Objekt enthaelt (mit org.json).
 */
public class JsonParser
{
	/**
	 * der Text ist kein gueltiges JSON-Objekt.
	 */
	public static class ParseException extends Exception
	{
		public ParseException(String pstrText)
		{
			super(pstrText);
		}
	}

	private JsonObject objThisObject;

	/**
	 * @throws ParseException bei ungueltigem JSON, bei einem anderen Wert als einem Objekt
	 *         und bei Text nach dem Objekt
	 */
	public JsonParser(String pstrJson) throws ParseException
	{
		try {
			JSONTokener objTokener = new JSONTokener(pstrJson);
			JSONObject objJson = new JSONObject(objTokener);
			if (objTokener.nextClean() != 0) {
				throw new ParseException("Text nach dem JSON-Objekt");
			}
			objThisObject = new JsonObject(objJson);
		} catch (JSONException je) {
			throw new ParseException(je.getMessage());
		}
	}

	public JsonObject getObject()
	{
		return objThisObject;
	}
}
