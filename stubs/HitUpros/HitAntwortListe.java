// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.util.Vector;

/**
 * Die Antworten der HIT-Zentrale zu einem Befehl oder Block (Elemente: HitAntwort).
 */
public class HitAntwortListe extends Vector<HitAntwort>
{
	public HitAntwortListe()
	{
		super();
	}

	/** Hoechste Schwere, -99 wenn die Liste leer ist (keine Antwort kam). */
	public int intGetMaxSchwere()
	{
		HitAntwort objMax = objGetMaxSchwere();
		return((objMax == null) ? -99 : objMax.intGetAntwortSchwere());
	}

	/** Erste Antwort mit der hoechsten Schwere, null wenn die Liste leer ist. */
	public HitAntwort objGetMaxSchwere()
	{
		HitAntwort objMax = null;
		for (int intI = 0; intI < size(); intI++) {
			if (objMax == null || elementAt(intI).intGetAntwortSchwere() > objMax.intGetAntwortSchwere())
				objMax = elementAt(intI);
		}
		return(objMax);
	}

	public HitAntwort objGetAntwortAt(int pintIdx)
	{
		return(elementAt(pintIdx));
	}

	public int intGetAnzahl()
	{
		return(size());
	}

	/** true, wenn die letzte Antwort eine '='-Zeile ist. */
	public boolean blnAntwortenAbgeschlossen()
	{
		return(size() > 0 && lastElement().blnIsLetzte());
	}

	/** Alle Antworten (HitAntwort.toString(pblnStrikt)) mit "\r\n" verbunden. */
	public String toStringWithNewline(boolean pblnStrikt)
	{
		return(toStringWithNewline(pblnStrikt, 0, size() - 1, 0));
	}

	/**
	 * Antworten pintVon bis pintBis (beide einschliesslich, soweit in der Liste) mit "\r\n"
	 * verbunden; bei pintMaxLen &gt; 0 wird jede Zeile auf pintMaxLen Zeichen gekuerzt.
	 * "" wenn keine.
	 */
	public String toStringWithNewline(boolean pblnStrikt, int pintVon, int pintBis, int pintMaxLen)
	{
		StringBuilder objBuf = new StringBuilder(256);
		for (int intI = Math.max(pintVon, 0); intI <= pintBis && intI < size(); intI++) {
			String strZeile = elementAt(intI).toString(pblnStrikt);
			if (pintMaxLen > 0 && strZeile.length() > pintMaxLen)
				strZeile = strZeile.substring(0, pintMaxLen);
			if (intI > Math.max(pintVon, 0))
				objBuf.append("\r\n");
			objBuf.append(strZeile);
		}
		return(objBuf.toString());
	}
}
