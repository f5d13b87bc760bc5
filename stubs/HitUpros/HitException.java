// Stand-in for the outside library HitUpros (not available here): only the members DraveVex calls.
package HitUpros;

/**
 * Fehler im HIT-Umfeld mit Fehlercode; der Code wird beim Programmende als Exit-Code benutzt
 * (1 Aufruf, 2 Parameter, 3 Dateien/Daten, 4 Server).
 */
public class HitException extends Exception
{
	private int intThisCode;

	public HitException(int pintCode)
	{
		this(pintCode, null);
	}

	public HitException(String pstrText)
	{
		this(3, pstrText);
	}

	public HitException(int pintCode, String pstrText)
	{
		super(pstrText);
		intThisCode = pintCode;
	}

	public int intGetCode()
	{
		return intThisCode;
	}
}
