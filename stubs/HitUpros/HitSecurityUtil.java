// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

/**
 * Hex-Kodierung fuer Schluessel und verschluesselte Zeilen.
 */
public class HitSecurityUtil
{
	private static final String sstrHexZiffern = "0123456789abcdef";

	/**
	 * Bytes als Hex-Text in Kleinbuchstaben, zwei Zeichen je Byte.
	 */
	public static String hexEncode(byte[] pabytDaten)
	{
		StringBuilder objBuf = new StringBuilder(pabytDaten.length * 2);
		for (int intI = 0; intI < pabytDaten.length; intI++) {
			objBuf.append(sstrHexZiffern.charAt((pabytDaten[intI] >> 4) & 0x0f));
			objBuf.append(sstrHexZiffern.charAt(pabytDaten[intI] & 0x0f));
		}
		return(objBuf.toString());
	}

	/**
	 * Hex-Text (gross oder klein) zurueck in Bytes; ungerade Laenge oder ein Zeichen,
	 * das keine Hex-Ziffer ist, wirft IllegalArgumentException.
	 */
	public static byte[] hexDecode(String pstrHex)
	{
		if (pstrHex.length() % 2 != 0)
			throw(new IllegalArgumentException("Hex-Text mit ungerader Laenge"));
		byte[] abytRet = new byte[pstrHex.length() / 2];
		for (int intI = 0; intI < abytRet.length; intI++) {
			int intHi = Character.digit(pstrHex.charAt(2 * intI), 16);
			int intLo = Character.digit(pstrHex.charAt(2 * intI + 1), 16);
			if (intHi < 0 || intLo < 0)
				throw(new IllegalArgumentException("Keine Hex-Ziffer an Stelle " + (2 * intI)));
			abytRet[intI] = (byte)((intHi << 4) | intLo);
		}
		return(abytRet);
	}
}
