// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

/**
 * Spalten-Datenverzeichnis; DraveVex legt es nur an.
 */
public class ColDataDict
{
	public ColDataDict()
	{
	}
}
