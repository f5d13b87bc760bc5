// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

/**
 * Plausi-Index zu einer Antwort-Nummer.
 */
public class HitPlausi
{
	/** Der Index ist die Antwort-Nummer selbst (z.B. 125 Anmeldung ok, 75..80 PIN-Wechsel noetig) */
	public static int sintGetPlausiIdxForNr(int pintNr)
	{
		return pintNr;
	}
}
