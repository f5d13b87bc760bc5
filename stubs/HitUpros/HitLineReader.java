// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Liest Zeilen und merkt sich das Zeilenende der zuletzt gelesenen Zeile.
 * Zeilenenden sind "\r\n" und "\n"; ein einzelnes '\r' bleibt Teil der Zeile.
 */
public class HitLineReader
{
	private BufferedReader objThisReader;
	private String strThisLineEnd = "";

	public HitLineReader(Reader pobjReader)
	{
		objThisReader = new BufferedReader(pobjReader);
	}

	/** Naechste Zeile ohne Zeilenende, null am Dateiende */
	public String strReadLine() throws IOException
	{
		strThisLineEnd = "";
		int intC = objThisReader.read();
		if (intC < 0) return null;
		StringBuffer sbufZeile = new StringBuffer();
		while (intC >= 0) {
			if (intC == '\n') {
				strThisLineEnd = "\n";
				break;
			}
			if (intC == '\r') {
				objThisReader.mark(1);
				if (objThisReader.read() == '\n') {
					strThisLineEnd = "\r\n";
					break;
				}
				objThisReader.reset();
			}
			sbufZeile.append((char) intC);
			intC = objThisReader.read();
		}
		return sbufZeile.toString();
	}

	/** Zeilenende der zuletzt gelesenen Zeile: "\r\n", "\n" oder "" (letzte Zeile ohne Umbruch, Dateiende) */
	public String strGetLineEnd()
	{
		return strThisLineEnd;
	}

	public void close() throws IOException
	{
		objThisReader.close();
	}
}
