package DraveVex;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Ordnet SortLines nach ihrem Key: numerisch, wenn beide Keys Zahlen sind, sonst als Text.
 */
class SortLineNumOrderComparator implements Comparator
{
	public int compare(Object pobjLinks, Object pobjRechts)
	{
		String strLinks = ((SortLine)pobjLinks).Key;
		String strRechts = ((SortLine)pobjRechts).Key;
		try
		{
			return new BigDecimal(strLinks.trim()).compareTo(new BigDecimal(strRechts.trim()));
		}
		catch (NumberFormatException ex)
		{
			// Mindestens ein Key ist keine Zahl.
			return strLinks.compareTo(strRechts);
		}
	}
}
