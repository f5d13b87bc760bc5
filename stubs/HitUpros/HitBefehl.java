// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

/**
 * Eine Befehlszeile an die HIT-Zentrale:
 * <tt>*&lt;nr&gt;[%&lt;pos&gt;][#&lt;rowkey&gt;]:&lt;aktion&gt;:&lt;objekt&gt;:&lt;daten&gt;</tt>.
 * Die Daten duerfen selbst ':' enthalten; getrennt wird nur an den ersten drei ':'.
 */
public class HitBefehl
{
	private int intThisNummer;
	private int intThisUnterNummer;
	private String strThisRowkey;
	private String strThisAktion;
	private String strThisObjekt;
	private String strThisDaten;

	public HitBefehl()
	{
		voidReInit(0, 0, "", "", "", null);
	}

	/**
	 * Neuer Befehl ohne Position.
	 */
	public void voidReInit(int pintNr, String pstrAktion, String pstrObjekt, String pstrDaten, String pstrRowkey)
	{
		voidReInit(pintNr, 0, pstrAktion, pstrObjekt, pstrDaten, pstrRowkey);
	}

	/**
	 * Neuer Befehl; pintPos &gt; 0 gibt "%pos", pstrRowkey null gibt kein '#', pstrDaten null
	 * gibt leere Daten.
	 */
	public void voidReInit(int pintNr, int pintPos, String pstrAktion, String pstrObjekt, String pstrDaten,
			String pstrRowkey)
	{
		intThisNummer = pintNr;
		intThisUnterNummer = (pintPos > 0) ? pintPos : 0;
		strThisRowkey = pstrRowkey;
		strThisAktion = pstrAktion;
		strThisObjekt = pstrObjekt;
		strThisDaten = (pstrDaten == null) ? "" : pstrDaten;
	}

	/**
	 * Die Befehlszeile.
	 */
	public String toString()
	{
		StringBuilder objBuf = new StringBuilder(128);
		objBuf.append('*');
		svoidAppendSchluessel(objBuf, intThisNummer, intThisUnterNummer, strThisRowkey);
		objBuf.append(':').append(strThisAktion).append(':').append(strThisObjekt)
			.append(':').append(strThisDaten);
		return(objBuf.toString());
	}

	/**
	 * Zerlegt eine Befehlszeile.
	 * @return null, wenn die Zeile passt, sonst ein Fehlertext (der Befehl ist dann leer)
	 */
	public String strParseString(String pstrZeile)
	{
		voidReInit(0, 0, "", "", "", null);
		if (pstrZeile == null || !pstrZeile.startsWith("*"))
			return("Befehl beginnt nicht mit '*': <" + pstrZeile + ">");

		int[] aintP = saintDoppelpunkte(pstrZeile);
		if (aintP == null)
			return("Befehl hat keine vier durch ':' getrennten Teile: <" + pstrZeile + ">");
		int intP1 = aintP[0], intP2 = aintP[1], intP3 = aintP[2];

		String[] astrSchluessel = sastrRowkeyTrennen(pstrZeile.substring(1, intP1));
		String strSchluessel = astrSchluessel[0];
		String strRowkey = astrSchluessel[1];
		int intNr, intPos = 0;
		try {
			int intProzent = strSchluessel.indexOf('%');
			if (intProzent < 0)
				intNr = Integer.parseInt(strSchluessel);
			else {
				intNr = Integer.parseInt(strSchluessel.substring(0, intProzent));
				intPos = Integer.parseInt(strSchluessel.substring(intProzent + 1));
			}
		} catch (NumberFormatException ex) {
			return("Befehlsnummer nicht lesbar: <" + pstrZeile.substring(0, intP1) + ">");
		}

		voidReInit(intNr, intPos, pstrZeile.substring(intP1 + 1, intP2), pstrZeile.substring(intP2 + 1, intP3),
				pstrZeile.substring(intP3 + 1), strRowkey);
		return(null);
	}

	/** Nur fuer den Zentrale-Stand-in (stubs/HitZentrale), wie intGetUnterNummer. */
	public int intGetNummer()
	{
		return(intThisNummer);
	}

	/** Position im Block, 0 wenn keine; nur fuer den Zentrale-Stand-in. */
	public int intGetUnterNummer()
	{
		return(intThisUnterNummer);
	}

	/** Rowkey, null wenn keiner. */
	public String strGetRowkey()
	{
		return(strThisRowkey);
	}

	public String strGetAktionTeil()
	{
		return(strThisAktion);
	}

	public String strGetObjektTeil()
	{
		return(strThisObjekt);
	}

	public String strGetDatenlisteTeil()
	{
		return(strThisDaten);
	}

	/**
	 * Stellen der ersten drei ':' der Zeile, null wenn es weniger sind (auch fuer HitAntwort).
	 */
	static int[] saintDoppelpunkte(String pstrZeile)
	{
		int intP1 = pstrZeile.indexOf(':');
		int intP2 = (intP1 < 0) ? -1 : pstrZeile.indexOf(':', intP1 + 1);
		int intP3 = (intP2 < 0) ? -1 : pstrZeile.indexOf(':', intP2 + 1);
		return((intP3 < 0) ? null : new int[] {intP1, intP2, intP3});
	}

	/**
	 * Trennt "nr[%pos][#rowkey]" in {nr[%pos], rowkey oder null} (auch fuer HitAntwort).
	 */
	static String[] sastrRowkeyTrennen(String pstrSchluessel)
	{
		int intRaute = pstrSchluessel.indexOf('#');
		if (intRaute < 0)
			return(new String[] {pstrSchluessel, null});
		return(new String[] {pstrSchluessel.substring(0, intRaute), pstrSchluessel.substring(intRaute + 1)});
	}

	/**
	 * Haengt den Schluessel "nr[%pos][#rowkey]" an (auch fuer HitAntwort).
	 */
	static void svoidAppendSchluessel(StringBuilder pobjBuf, int pintNr, int pintPos, String pstrRowkey)
	{
		pobjBuf.append(pintNr);
		if (pintPos > 0)
			pobjBuf.append('%').append(pintPos);
		if (pstrRowkey != null)
			pobjBuf.append('#').append(pstrRowkey);
	}
}
