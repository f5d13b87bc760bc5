/*
 * Orders sort lines by plain String comparison of their Key, so characters compare by char code.
 */
package DraveVex;

import java.util.Comparator;

/**
 * Ordnet SortLines nach ihrem Key als Text.
 */
class SortLineTextOrderComparator implements Comparator
{
	public int compare(Object pobjLinks, Object pobjRechts)
	{
		return ((SortLine)pobjLinks).Key.compareTo(((SortLine)pobjRechts).Key);
	}
}
