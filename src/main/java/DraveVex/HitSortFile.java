/*
 * Sorts the lines of a text file by keys taken from chosen columns, while the first line stays on
 * top as the header. `main` parses file names, a column list and a sort type, then calls
 * `sintSortFile`. That method reads every data line into a `TreeSet` of `SortLine` objects ordered
 * by the numeric or the text comparator. It writes the header and then the set in order. The key
 * comes from `HitFilter.sstrGetFilterKey`; unless only keys are wanted, a NUL and the line counter
 * are appended so that keys of different lines differ.
 */
package DraveVex;

import HitUpros.CsvTokenizer;
import HitUpros.HitHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Main-Klasse, die eine einzelne Datei sortiert, ohne die erste Headline-Zeile zu bewegen.
 */
class HitSortFile {
	
	public static void main(String[] args) throws Exception {
		// At least input and output file names are required; otherwise usage is printed and
		// nothing runs.
		if (args == null || args.length < 2) {
			System.err.println("Usage: HitSortMain <infile> <outfile> "
			        + "[Sortspalten] [Sortart 0:normal als String / 1:möglichst als Zahl]");
			return;
		}
		
		// The third argument is a column list with default null, and the fourth is the sort type
		// with default 0; bad values throw out of `main` before any file is touched.
		int[] aintSortCols = aintGetArg(args, 2, null, "Sortspalte nicht numerisch");
		int intSortType = intGetArg(args, 3, 0, "Sortart nicht numerisch");

		try {
			int intLines = sintSortFile(args[0], args[1], aintSortCols, intSortType, false);
			System.err.println("HitSortMain beendet, Zeilen:" + intLines);
		} catch (Exception ex) {
			// Sort errors are printed instead of rethrown, so the program ends normally either
			// way.
			System.err.println("HitSortMain beendet, Error:" + ex.toString());
		}
	}
	
	/**
	 * Sortiert eine Datei.
	 * Eine Headline wird nicht mit sortiert.
	 * @param aintSortCols  Sortspalten.
	 * @param intSortart    0 = normal als String, 1 = möglichst als Zahl.
	 * @param blnOnlyKey    Zum "uniq"-Operator. Sortkeys ohne Zeilennummer, Zeilen mit gleichem Key entfallen.
	 */
	public static int sintSortFile(String strFNameIn, String strFNameOut, int[] aintSortCols,
	        int intSortart, boolean blnOnlyKey) 
	    throws Exception
	{
		String strHeadLine = null;
		TreeSet objSortList = null;
		BufferedReader objIn = null;
		int intLines = 0;
		
		try {
			objIn = new BufferedReader(new FileReader(strFNameIn));

			// Sort type 1 selects the numeric comparator; every other value falls back to text
			// order.
			objSortList = new TreeSet((intSortart == 1) ? SortLine.NUM_ORDER : SortLine.TEXT_ORDER);
			String strLine = objIn.readLine();
			// The header is counted, so a file with a header and three data lines returns 4.
			if (strLine != null)
				intLines++;
			else {
				// leere Datei: nichts zu sortieren
				strHeadLine = null;
				// An empty file returns 0 before anything is written, because the output step
				// below requires a header line.
				return(intLines);
			}

			strHeadLine = strLine;
			while ((strLine = objIn.readLine()) != null) {
				// The numeric and text branches build identical keys, so the sort type only
				// changes the comparator. With `blnOnlyKey` the counter suffix is left out, so
				// different lines can share a key.
				String strKey = null;

				if (blnOnlyKey)
					strKey = HitFilter.sstrGetFilterKey(strLine, aintSortCols);
				else if (intSortart == 1) {
					// numeric
					strKey = HitFilter.sstrGetFilterKey(strLine, aintSortCols)
					+ (char)0 + HitHelpers.sstrToString(intLines,"0000000");
				} else { 
					// not numeric
					strKey = HitFilter.sstrGetFilterKey(strLine, aintSortCols) + (char)0
							+ HitHelpers.sstrToString(intLines,"0000000");
				}

				// The counter is incremented after the key is built: the first data line gets
				// suffix counter 1 but `SortLine` number 2.
				intLines++;
				objSortList.add(new SortLine(intLines, strKey, strLine));
			}
		} catch (Exception ex) {
			// Any read or parse failure is rewrapped with the input file name; only its text
			// survives.
			throw new Exception("Kann Datei <" + strFNameIn + "> nicht lesen: " + ex.toString());
		} finally {
			// The reader is closed in every case, including the empty-file return.
			if (objIn != null) try { objIn.close(); } catch (IOException ex) { ex.printStackTrace(); }
			objIn = null;
		}

		// Ausgabe
		try {
			if (strHeadLine != null) {
				// The output file is created, or truncated if it exists.
				PrintWriter objOut = new PrintWriter(strFNameOut);
				objOut.println(strHeadLine);
				for (Iterator objIterator = objSortList.iterator(); objIterator.hasNext();)
					objOut.println(((SortLine) objIterator.next()).Line);
				objOut.flush();
				objOut.close();
			}
		} catch (Exception ex) {
			throw new Exception("Kann Datei <" + strFNameOut + "> nicht schreiben: " + ex.toString());
		}

		// Returns the number of lines read, header included.
		return(intLines);
	}

	/**
	 * Digs single int args.
	 */
	private static int intGetArg(String[] args, int intKey, int intDefault, String strNotNumeric )
			throws Exception 
	{
		int intValue = intDefault;
		
		if (args.length > intKey) {
			try { 
				// A missing argument keeps the default; a present but non-numeric one fails with
				// the given message.
				intValue = new Integer(args[intKey]);
			} catch (Exception ex) { 
				throw( new Exception(strNotNumeric));
			}
		}
		
		return(intValue);
	}
	
	/**
	 * Digs multiple integer args - one string with "," separation.
	 */
	private static int[] aintGetArg(String[] args, int intKey, int[] aintDefault, String strNotNumeric )
			throws Exception
	{

		int[] aintArray = aintDefault;

		if (args.length > intKey) {
			try {
				// Builds one array entry per token of the list.
				CsvTokenizer objList = new CsvTokenizer(args[intKey]);
				int intPos, intAnz = objList.intCountTokens();
				aintArray = new int[intAnz];

				for (intPos = 0; intPos < intAnz; intPos++) {
					try {
						aintArray[intPos] = (new Integer(objList.strNextToken().trim()))
								.intValue();
					} catch (NumberFormatException nfex) {
						// A single non-numeric token does not fail the call: tokens 2, x and 5
						// give {2, `Integer.MIN_VALUE`, 5}. Only other errors produce
						// `strNotNumeric`.
						aintArray[intPos] = Integer.MIN_VALUE;
					}
				}
			} catch (Exception ex) {
				throw(new Exception(strNotNumeric));
			}
		}

		return(aintArray);
	}
}
