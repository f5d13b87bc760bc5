// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros.subst;

import java.math.BigInteger;

/**
 * Ersetzt Ohrmarkennummern (LOM, 3 Ziffern Laendercode + 12 Ziffern) durch fortlaufende
 * Nummern ab der Start-LOM.
 */
public class LomSubst extends Substitutor
{
	public LomSubst(BigInteger pobjFirst, boolean pblnAlpha)
	{
		super("LOM", pobjFirst, pblnAlpha);
	}
}
