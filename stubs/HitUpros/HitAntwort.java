// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

/**
 * Eine Antwortzeile der HIT-Zentrale:
 * <tt>&lt;'%'|'='&gt;&lt;nr&gt;[%&lt;pos&gt;][%...][#&lt;rowkey&gt;]:&lt;schwere&gt;/&lt;code&gt;:&lt;feld&gt;:&lt;text&gt;</tt>.
 * '=' schliesst die Antworten zu einem Befehl ab, '%' heisst: es folgen weitere. Der Text darf
 * ':' enthalten. Im Schluessel ist nr die erste Zahl, die UnterNummer die zweite; alles nach dem
 * ersten '#' ist der Rowkey.
 */
public class HitAntwort
{
	private String strThisZeile;
	private boolean blnThisLetzte;
	private int intThisUnterNummer;
	private int intThisSchwere;
	private int intThisCode;
	private String strThisFeld;
	private String strThisText;

	/**
	 * Zerlegt eine Antwortzeile. Eine nicht lesbare Zeile gibt Schwere 4, Code 0 und die Zeile
	 * selbst als Text, damit der Lauf sichtbar abbricht.
	 */
	public HitAntwort(String pstrZeile)
	{
		strThisZeile = pstrZeile;
		if (!blnParse(pstrZeile)) {
			blnThisLetzte = false;
			intThisUnterNummer = 0;
			intThisSchwere = 4;
			intThisCode = 0;
			strThisFeld = "";
			strThisText = pstrZeile;
		}
	}

	/**
	 * Baut eine Antwort aus ihren Teilen (pintPos &gt; 0 gibt "%pos", pstrRowkey null gibt kein '#').
	 * Nur fuer den Zentrale-Stand-in (stubs/HitZentrale).
	 */
	public HitAntwort(boolean pblnLetzte, int pintNr, int pintPos, String pstrRowkey, int pintSchwere, int pintCode,
			String pstrFeld, String pstrText)
	{
		blnThisLetzte = pblnLetzte;
		intThisUnterNummer = (pintPos > 0) ? pintPos : 0;
		intThisSchwere = pintSchwere;
		intThisCode = pintCode;
		strThisFeld = (pstrFeld == null) ? "" : pstrFeld;
		strThisText = (pstrText == null) ? "" : pstrText;

		StringBuilder objBuf = new StringBuilder(128);
		objBuf.append(pblnLetzte ? '=' : '%');
		HitBefehl.svoidAppendSchluessel(objBuf, pintNr, intThisUnterNummer, pstrRowkey);
		objBuf.append(':').append(pintSchwere).append('/').append(pintCode)
			.append(':').append(strThisFeld).append(':').append(strThisText);
		strThisZeile = objBuf.toString();
	}

	private boolean blnParse(String pstrZeile)
	{
		if (pstrZeile == null || pstrZeile.length() == 0)
			return(false);
		char chrArt = pstrZeile.charAt(0);
		if (chrArt != '%' && chrArt != '=')
			return(false);

		int[] aintP = HitBefehl.saintDoppelpunkte(pstrZeile);
		if (aintP == null)
			return(false);
		int intP1 = aintP[0], intP2 = aintP[1], intP3 = aintP[2];

		String strSchluessel = HitBefehl.sastrRowkeyTrennen(pstrZeile.substring(1, intP1))[0];
		String strSchwereCode = pstrZeile.substring(intP1 + 1, intP2);
		int intSlash = strSchwereCode.indexOf('/');
		if (intSlash < 0)
			return(false);

		try {
			String[] astrNummern = strSchluessel.split("%");
			Integer.parseInt(astrNummern[0]);
			intThisUnterNummer = (astrNummern.length > 1) ? Integer.parseInt(astrNummern[1]) : 0;
			for (int intI = 2; intI < astrNummern.length; intI++)
				Integer.parseInt(astrNummern[intI]);
			intThisSchwere = Integer.parseInt(strSchwereCode.substring(0, intSlash));
			intThisCode = Integer.parseInt(strSchwereCode.substring(intSlash + 1));
		} catch (NumberFormatException ex) {
			return(false);
		}
		blnThisLetzte = (chrArt == '=');
		strThisFeld = pstrZeile.substring(intP2 + 1, intP3);
		strThisText = pstrZeile.substring(intP3 + 1);
		return(true);
	}

	/** Zweite Zahl im Schluessel (Position im Block), 0 wenn keine. */
	public int intGetUnterNummer()
	{
		return(intThisUnterNummer);
	}

	public int intGetAntwortSchwere()
	{
		return(intThisSchwere);
	}

	public int intGetAntwortCode()
	{
		return(intThisCode);
	}

	public String strGetAntwortFeld()
	{
		return(strThisFeld);
	}

	/**
	 * pblnNurText true: nur der Text; false: "feld: text", wenn das Feld nicht leer ist.
	 */
	public String strGetAntwortText(boolean pblnNurText)
	{
		if (pblnNurText || strThisFeld.length() == 0)
			return(strThisText);
		return(strThisFeld + ": " + strThisText);
	}

	/** true, wenn die Zeile mit '=' begann (letzte Antwort zum Befehl). */
	public boolean blnIsLetzte()
	{
		return(blnThisLetzte);
	}

	/**
	 * pblnStrikt true: die Protokollzeile genau so, wie sie kam (bzw. gebaut wurde);
	 * false: lesbar, z.B. "Schwere 3, Code 12: NAME: Pflichtfeld fehlt".
	 */
	public String toString(boolean pblnStrikt)
	{
		if (pblnStrikt)
			return(strThisZeile);
		return("Schwere " + intThisSchwere + ", Code " + intThisCode + ": " + strGetAntwortText(false));
	}

	public String toString()
	{
		return(toString(true));
	}
}
