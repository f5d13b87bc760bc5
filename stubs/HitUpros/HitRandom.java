// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

import java.util.Random;

/**
 * Zufallszahlen im Bereich [min, max] (beide Grenzen eingeschlossen).
 */
public class HitRandom
{
	private Random objThisRandom;
	private int intThisMin;
	private int intThisMax;

	/** Reproduzierbar mit festem Startwert */
	public HitRandom(long plongSeed, int pintMin, int pintMax)
	{
		objThisRandom = new Random(plongSeed);
		intThisMin = pintMin;
		intThisMax = pintMax;
	}

	public HitRandom(int pintMin, int pintMax)
	{
		objThisRandom = new Random();
		intThisMin = pintMin;
		intThisMax = pintMax;
	}

	/** Naechste Zahl ueber eine Gleitkomma-Zufallszahl */
	public int intNext()
	{
		return intThisMin + (int) (objThisRandom.nextDouble() * ((long) intThisMax - intThisMin + 1));
	}

	/** Naechste Zahl ueber eine ganzzahlige Zufallszahl */
	public int intNextI()
	{
		return intThisMin + objThisRandom.nextInt(intThisMax - intThisMin + 1);
	}
}
