// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros.http;

import java.net.URL;

/**
 * eine HTTP-Anfrage (nur POST mit Formulardaten), ausgefuehrt von HttpAgent.request.
 */
public class HttpRequest
{
	private URL objThisURL;
	private HttpFormData objThisBody;
	private HttpHeaders objThisHeaders = new HttpHeaders();

	private HttpRequest(URL pobjURL, HttpFormData pobjBody)
	{
		objThisURL = pobjURL;
		objThisBody = pobjBody;
		objThisHeaders.set("Content-Type", "application/x-www-form-urlencoded");
	}

	/**
	 * POST an die URL mit den Formularfeldern als Rumpf.
	 */
	public static HttpRequest POST(URL pobjURL, HttpFormData pobjBody)
	{
		return new HttpRequest(pobjURL, pobjBody);
	}

	/**
	 * setzt die Kopfzeile "User-Agent".
	 */
	public void setUserAgent(String pstrAgent)
	{
		objThisHeaders.set("User-Agent", pstrAgent);
	}

	/**
	 * die Kopfzeilen der Anfrage (aenderbar).
	 */
	public HttpHeaders headers()
	{
		return objThisHeaders;
	}

	URL objGetURL()
	{
		return objThisURL;
	}

	HttpFormData objGetBody()
	{
		return objThisBody;
	}
}
