// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros.http;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * User-Agent: fuehrt Anfragen mit dem HttpClient des JDK aus, auf Wunsch ueber einen
 * HTTP-Proxy (fuer http- und https-URLs), ausser zu den Hosts der Proxy-Ausnahmen.
 */
public class HttpAgent
{
	/// Proxy-Host oder null (direkt)
	private String strThisProxyHost = null;
	private int intThisProxyPort = 80;

	/// Muster der Hosts, die ohne Proxy erreicht werden (siehe HttpProxy)
	private ArrayList<String> objThisExceptions = new ArrayList<String>();

	private HttpClient objThisClient;

	public HttpAgent()
	{
		objThisClient = HttpClient.newBuilder()
			.version(HttpClient.Version.HTTP_1_1)
			.proxy(new AgentProxySelector())
			.build();
	}

	/**
	 * setzt den Proxy.
	 * @param pstrHost Proxy-Host
	 * @param pintPort Proxy-Port, -1 (keiner in der URL) bedeutet 80
	 * @param pblnActive true: Proxy ab jetzt benutzen; false: Proxy abschalten (direkt)
	 */
	public void setProxy(String pstrHost, int pintPort, boolean pblnActive)
	{
		if (pblnActive) {
			strThisProxyHost = pstrHost;
			intThisProxyPort = (pintPort < 0) ? 80 : pintPort;
		} else {
			strThisProxyHost = null;
		}
	}

	/**
	 * Hosts, zu denen ohne Proxy verbunden wird.
	 * @param pastrPatterns Muster wie von HttpProxy.getExceptions; null fuegt nichts hinzu
	 * @param pblnAppend true: zu den bisherigen Ausnahmen hinzufuegen; false: diese ersetzen
	 */
	public void addProxyExceptions(String[] pastrPatterns, boolean pblnAppend)
	{
		if (!pblnAppend) objThisExceptions.clear();
		if (pastrPatterns == null) return;
		for (int i = 0; i < pastrPatterns.length; i++) {
			objThisExceptions.add(pastrPatterns[i]);
		}
	}

	/**
	 * fuehrt die Anfrage aus und liefert die Antwort (auch bei Status ausserhalb 2xx).
	 * @throws IOException wenn keine Verbindung zustande kommt oder abbricht
	 */
	public HttpResponse request(HttpRequest pobjRequest) throws IOException
	{
		URI objURI;
		try {
			objURI = pobjRequest.objGetURL().toURI();
		} catch (URISyntaxException use) {
			throw new IOException("Ungueltige URL: " + pobjRequest.objGetURL(), use);
		}
		java.net.http.HttpRequest.Builder objBuilder = java.net.http.HttpRequest.newBuilder(objURI)
			.POST(java.net.http.HttpRequest.BodyPublishers.ofString(pobjRequest.objGetBody().strGetEncoded()));
		Iterator<Map.Entry<String, String>> objIt = pobjRequest.headers().objGetMap().entrySet().iterator();
		while (objIt.hasNext()) {
			Map.Entry<String, String> objHeader = objIt.next();
			objBuilder.setHeader(objHeader.getKey(), objHeader.getValue());
		}
		java.net.http.HttpResponse<byte[]> objResponse;
		try {
			objResponse = objThisClient.send(objBuilder.build(), java.net.http.HttpResponse.BodyHandlers.ofByteArray());
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("HTTP-Anfrage unterbrochen");
		}
		return new HttpResponse(objResponse.statusCode(),
			objResponse.headers().firstValue("Content-Type").orElse(null),
			objResponse.body());
	}

	/**
	 * waehlt je Ziel den Proxy oder DIRECT (kein Proxy gesetzt, oder Host ist eine Ausnahme).
	 */
	private class AgentProxySelector extends ProxySelector
	{
		public List<Proxy> select(URI pobjURI)
		{
			ArrayList<Proxy> objResult = new ArrayList<Proxy>();
			if (strThisProxyHost == null || HttpProxy.sblnIsException(pobjURI.getHost(), objThisExceptions)) {
				objResult.add(Proxy.NO_PROXY);
			} else {
				objResult.add(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(strThisProxyHost, intThisProxyPort)));
			}
			return objResult;
		}

		public void connectFailed(URI pobjURI, SocketAddress pobjAddress, IOException pobjException)
		{
		}
	}
}
