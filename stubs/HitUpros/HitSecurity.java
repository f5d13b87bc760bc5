// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.security.SecureRandom;

/**
 * Zufall fuer Schluessel und Client-Random.
 */
public class HitSecurity
{
	private static final SecureRandom sobjRandom = new SecureRandom();

	/**
	 * Liefert pintLen Zufallsbytes aus SecureRandom.
	 */
	public static byte[] getRandomArray(int pintLen)
	{
		byte[] abytRet = new byte[pintLen];
		sobjRandom.nextBytes(abytRet);
		return(abytRet);
	}
}
