// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;

/**
 * Schreiben und Lesen einer Protokollzeile, auf Wunsch verschluesselt ('$' + Hex, siehe
 * HitSecurityKey).
 */
public class StreamHelper
{
	/**
	 * Schreibt eine Zeile plus Zeilenende ueber pobjOut und leert den Puffer.
	 * Verschluesselt wird mit pobjSessKey, wenn er nicht null ist; sonst bei der ersten Zeile
	 * (pblnFirstLine) mit pobjSvrKey, wenn der nicht null ist; sonst geht die Zeile im Klartext.
	 * pintVhBlob und pobjOutRaw werden nicht gebraucht.
	 * @param pstrZeilenende  Zeilenende, null fuer "\n"
	 * @return Anzahl geschriebener Zeichen (mit Zeilenende)
	 */
	public static int sintWriteLineToSocket(int pintVhBlob, PrintStream pobjOut, OutputStream pobjOutRaw,
			HitSecurityKey pobjSessKey, boolean pblnFirstLine, HitSecurityKey pobjSvrKey,
			String pstrLine, String pstrZeilenende)
		throws IOException, InvalidKeyException
	{
		String strZeile = pstrLine;
		if (pobjSessKey != null)
			strZeile = pobjSessKey.strEncrypt(pstrLine);
		else if (pblnFirstLine && pobjSvrKey != null)
			strZeile = pobjSvrKey.strEncrypt(pstrLine);

		strZeile += (pstrZeilenende == null) ? "\n" : pstrZeilenende;
		pobjOut.print(strZeile);
		pobjOut.flush();
		return(strZeile.length());
	}

	/**
	 * Liest die naechste Zeile Byte fuer Byte aus pobjInRaw (pobjIn bleibt unberuehrt, damit
	 * nichts in dessen Puffer verschwindet). Eine Zeile endet an '\n' (ein '\r' davor faellt weg)
	 * oder an einem -1 von read(), wenn schon Bytes gelesen wurden; -1 ohne Bytes gibt null.
	 * Die Bytes gelten als UTF-8. Eine Zeile mit '$' vorn wird mit pobjKey entschluesselt, wenn
	 * er nicht null ist; sonst kommt die Zeile unveraendert zurueck.
	 */
	public static String sstrReadLineFromSocket(int pintVhBlob, BufferedReader pobjIn, InputStream pobjInRaw,
			HitSecurityKey pobjKey)
		throws IOException, InvalidKeyException
	{
		ByteArrayOutputStream objBytes = new ByteArrayOutputStream(256);
		int intByte;
		while ((intByte = pobjInRaw.read()) >= 0 && intByte != '\n')
			objBytes.write(intByte);

		if (intByte < 0 && objBytes.size() == 0)
			return(null);

		String strZeile = new String(objBytes.toByteArray(), StandardCharsets.UTF_8);
		if (strZeile.endsWith("\r"))
			strZeile = strZeile.substring(0, strZeile.length() - 1);

		if (pobjKey != null && strZeile.startsWith("$"))
			strZeile = pobjKey.strDecrypt(strZeile);
		return(strZeile);
	}
}
