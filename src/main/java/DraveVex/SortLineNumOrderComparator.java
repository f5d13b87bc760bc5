/*
 * Orders sort lines numerically by the part of Key before the first NUL, using
 * HitFilter.sintCompare in mode 1, and breaks ties on the text after the NUL.
 */
package DraveVex;

import java.util.Comparator;

/**
 * Ordnet SortLines nach dem Wert ihres Keys wie HitFilter bei FilterNumeric=1, gleiche Werte nach
 * der Zeilennummer hinter dem (char)0. Beim "uniq"-Operator fehlt sie, gleiche Werte sind gleich.
 */
class SortLineNumOrderComparator implements Comparator
{
	public int compare(Object pobjLinks, Object pobjRechts)
	{
		// The appended NUL makes split always return two parts: "12" gives ["12", ""]. The
		// tie-break is textual, so "10" sorts before "7".
		String[] astrLinks = (((SortLine)pobjLinks).Key + (char)0).split("\0", 2);
		String[] astrRechts = (((SortLine)pobjRechts).Key + (char)0).split("\0", 2);
		int intCmp = HitFilter.sintCompare(astrLinks[0], astrRechts[0], 1);
		return (intCmp != 0) ? intCmp : astrLinks[1].compareTo(astrRechts[1]);
	}
}
