// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Datum und Zeitspannen als Text.
 */
public class HitSimpleDTS
{
	/**
	 * Zeitspanne in Millisekunden als "h:mm:ss" (Stunden ohne Obergrenze), negativ mit "-".
	 * @param pblnMitMillis true: mit ".SSS"
	 */
	public static String sstrFormatMilliDifferenz(long plongMillis, boolean pblnMitMillis)
	{
		long longMs = Math.abs(plongMillis);
		long longSek = longMs / 1000;
		String strRet = (plongMillis < 0 ? "-" : "") + (longSek / 3600)
			+ ":" + String.format("%02d", (longSek / 60) % 60)
			+ ":" + String.format("%02d", longSek % 60);
		if (pblnMitMillis) strRet += "." + String.format("%03d", longMs % 1000);
		return strRet;
	}

	/** Datum als dd.MM.yyyy */
	public static String sstrToString(java.sql.Date pobjDatum)
	{
		return new SimpleDateFormat("dd.MM.yyyy").format(pobjDatum);
	}

	/** &lt;0, 0, &gt;0 wie Date.compareTo */
	public static int sintCompareTo(Date pobjDatum1, Date pobjDatum2)
	{
		return pobjDatum1.compareTo(pobjDatum2);
	}
}
