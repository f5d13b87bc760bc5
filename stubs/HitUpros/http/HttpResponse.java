// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros.http;

import java.io.UnsupportedEncodingException;

/**
 * Antwort des Servers: Status, Content-Type und Rumpf (als Bytes gelesen).
 * Auch ein Status ausserhalb 2xx ist eine Antwort.
 */
public class HttpResponse
{
	private int intThisStatus;
	private String strThisContentType;
	private byte[] abytThisContent;

	HttpResponse(int pintStatus, String pstrContentType, byte[] pabytContent)
	{
		intThisStatus = pintStatus;
		strThisContentType = pstrContentType;
		abytThisContent = pabytContent;
	}

	public int getStatusCode()
	{
		return intThisStatus;
	}

	/**
	 * der Medientyp allein, klein geschrieben (z.B. "text/plain" aus
	 * "text/plain; charset=utf-8"); null ohne Content-Type.
	 */
	public String getContentType()
	{
		if (strThisContentType == null) return null;
		int intSemi = strThisContentType.indexOf(';');
		String strType = (intSemi < 0) ? strThisContentType : strThisContentType.substring(0, intSemi);
		return strType.trim().toLowerCase();
	}

	/**
	 * der Parameter "charset" des Content-Type (ohne Anfuehrungszeichen), sonst null.
	 */
	public String getContentCharset()
	{
		if (strThisContentType == null) return null;
		String[] astrParts = strThisContentType.split(";");
		for (int i = 1; i < astrParts.length; i++) {
			String strPart = astrParts[i].trim();
			int intEq = strPart.indexOf('=');
			if (intEq > 0 && "charset".equalsIgnoreCase(strPart.substring(0, intEq).trim())) {
				String strValue = strPart.substring(intEq + 1).trim();
				if (strValue.length() >= 2 && strValue.startsWith("\"") && strValue.endsWith("\"")) {
					strValue = strValue.substring(1, strValue.length() - 1);
				}
				return strValue;
			}
		}
		return null;
	}

	/**
	 * der Rumpf als Text im Zeichensatz der Antwort, UTF-8 wenn keiner angegeben ist.
	 * @throws UnsupportedEncodingException bei unbekanntem Zeichensatz
	 */
	public String getContentAsString() throws UnsupportedEncodingException
	{
		String strCharset = getContentCharset();
		if (strCharset == null) strCharset = "UTF-8";
		return new String(abytThisContent, strCharset);
	}
}
