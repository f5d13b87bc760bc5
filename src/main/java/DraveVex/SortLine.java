/*
 * Holds a running number, a key and a line; equality, hash code and natural ordering all rest on
 * the number alone, so two entries with different key or line still count as equal.
 */
package DraveVex;

import java.util.Comparator;

/**
 * Holds a sort entry.
 */
class SortLine implements Comparable
{
	Integer Nr;
	String	Key;
	String	Line;

	public SortLine(int pintNr, String pobjKey, String pobjLine)
	{
		Nr	 = new Integer(pintNr);
		Key  = pobjKey;
		Line = pobjLine;
	}

	public boolean equals(Object obj)
	{
		boolean blnOK = false;
		if(obj instanceof SortLine)
		{
			SortLine objOther = (SortLine)obj;
			blnOK = Nr.equals(objOther.Nr);
		}
		return blnOK;
	}

	public int hashCode()
	{
		return Nr.hashCode();
	}

	/**
	 * The cast throws ClassCastException for anything but a SortLine; order is ascending by
	 * number.
	 */
	public int compareTo(Object obj)
	{
		SortLine other = (SortLine)obj;
		return Nr.compareTo(other.Nr);
	}

	public static final Comparator NUM_ORDER = new SortLineNumOrderComparator();
	public static final Comparator TEXT_ORDER = new SortLineTextOrderComparator();
}
