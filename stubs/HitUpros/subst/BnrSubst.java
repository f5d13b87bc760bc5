// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros.subst;

import java.math.BigDecimal;

/**
 * Ersetzt Betriebsnummern (BNR) durch fortlaufende Nummern ab der Start-BNR.
 * Die Start-BNR muss ganzzahlig sein (sonst ArithmeticException).
 */
public class BnrSubst extends Substitutor
{
	public BnrSubst(BigDecimal pobjFirst, boolean pblnAlpha)
	{
		super("BNR", pobjFirst.toBigIntegerExact(), pblnAlpha);
	}
}
