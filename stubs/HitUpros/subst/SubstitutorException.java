// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros.subst;

/**
 * Fehler beim Laden oder Speichern der Ersetzungsdaten eines Substitutors.
 */
public class SubstitutorException extends Exception
{
	public SubstitutorException(String pstrText)
	{
		super(pstrText);
	}
}
