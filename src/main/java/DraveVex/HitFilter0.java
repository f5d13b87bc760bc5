/*
 * Filters, joins, sorts or substitutes semicolon-separated text files, where in most modes the
 * first line of each file is handled as a header. sintProcess picks a branch from the numeric
 * filter mode. Copy modes merge the input and filter files in one pass over both. Join modes load
 * the whole filter file into memory and pair each input line with matching filter lines.
 * Substitution modes rewrite chosen columns through a Substitutor that is loaded from and saved
 * back to the filter file. Keys are cut out by sstrGetCol and ordered by sintCompare; the optional
 * second and third outputs receive copies of input lines chosen per mode, and the log records the
 * parameters and row count.
 */
package DraveVex;

import HitUpros.CsvTokenizer;
import HitUpros.HitException;
import HitUpros.HitHelpers;
import HitUpros.HitPopListe;
import HitUpros.subst.BnrSubst;
import HitUpros.subst.LomSubst;
import HitUpros.subst.Substitutor;
import HitUpros.subst.SubstitutorException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Vector;

/**
 * Class HitFilter0
 * Filtern von Dateien
 */
public class HitFilter0
{
	/**
	 * Eine Flag, die angibt, daß bereits gemeldet wurde, dass die System-Sprache
	 * falsch sein könnte.
	 */
	private static boolean sboolLocaleChecked = false;

  /** Haupt-Parser
   * @param popFile - Name der POP Datei
   */
	public static int sintProcess(
		int intFilterArt,
		int intFilterDistinct,
		int intFilterNumeric,
		int[] aintFilterCol_Filter,
		int[] aintFilterCol_In,
		String sstrInfile,
		String sstrFilterFile,
		String sstrFilterParms,
		String sstrOutfile,
		int intOutAppend,
		String sstrLogfile,
		int intLogAppend,
		String sstrOut2File,
        int intOut2Append,
		String sstrOut3File,
        int intOut3Append,
		String popFile
	) throws HitException 
	{
		// Counts the data rows written to the main output, not the header; it is logged and
		// returned to the caller.
		int intRows = 0;
		// Only the pre-sort uses this flag; the merge below tests intFilterDistinct numerically,
		// so 1 skips duplicate input keys and 2 or more also skips duplicate filter keys.
		boolean boolDistinct = (intFilterDistinct == 1);
		HitPopWriter out = null;
		BufferedReader in_input = null;
		BufferedReader in_filter = null;
		PrintWriter out_log = null;
		PrintWriter out_2 = null;
		PrintWriter out_3 = null;
		// Input, output and log names are required; the second and third output names may be null,
		// which leaves those writers null, and every write to them is guarded.
		if ( sstrInfile 	== null ) throw new HitException(3,"Fehler Input-Datei (INFILE) nicht angegeben");
		if ( sstrOutfile 	== null ) throw new HitException(3,"Fehler Output-Datei (OUFILE) nicht angegeben");
		if ( sstrLogfile 	== null ) throw new HitException(3,"Fehler Log-Datei (LOGFILE) nicht angegeben");

		// Modes 21 to 32 are the unsorted variants: each file is sorted with itself as target,
		// then the mode is lowered by 20 (e.g. 23 becomes 3) so the sorted-file logic below
		// handles it.
		if ( intFilterArt >= 21 && intFilterArt <= 32 ) 
		{
			// Nicht-sortierte2 -> sortierte2
			try {
				HitSortFile.sintSortFile( sstrInfile, sstrInfile, aintFilterCol_In, intFilterNumeric, boolDistinct );
			}
			catch (Exception objErr) 
			{ 
				throw new HitException(3,"Fehler beim Sortieren INFILE:" + objErr.toString() ); 
			}
			// The filter file is optional here; without a name only the input is sorted.
			if ( sstrFilterFile != null ) 
			{
				try {
					HitSortFile.sintSortFile( sstrFilterFile, sstrFilterFile, aintFilterCol_Filter, intFilterNumeric, boolDistinct );
				}
				catch (Exception objErr) 
				{ 
					throw new HitException(3,"Fehler beim Sortieren FILTERFILE:" + objErr.toString() ); 
				}
			}
			intFilterArt -= 20;
		}
		// Opened inside the try, so the finally closes what was opened before a failing open
		try 
  		{
		// A null file name yields a null reader instead of an error, so in_filter stays null for
		// modes that take no filter.
		in_input = sobjOpenBufferedReader(sstrInfile);
		if ( intFilterArt >= 1 && intFilterArt <= 32 ) 
		{
			// Only mode values 1 to 32 open the filter file.
			in_filter = sobjOpenBufferedReader(sstrFilterFile);
		}
		// The main output is a HitPopWriter built from the pop list read from popFile; it opens
		// before the log, so a failure here leaves no log entry.
		out = sobjOpenHitPopWriter(sstrOutfile,(intOutAppend==1), HitPopListe.fromPopFile(popFile, null) );
		
		out_log = sobjOpenPrintWriter(sstrLogfile,(intLogAppend==1));
		out_2 = sobjOpenPrintWriter(sstrOut2File,(intOut2Append==1));
		out_3 = sobjOpenPrintWriter(sstrOut3File,(intOut3Append==1));
  			// One log line with all parameters, flushed at once so it is kept even if processing
  			// fails later.
  			StringBuffer sobjBuf = new StringBuffer();
  			sobjBuf.append("Filter: FilterArt=").append(intFilterArt).append(", FilterDistinct=").append(intFilterDistinct);
  			sobjBuf.append(", Flt_Col_Flt=").append((aintFilterCol_Filter == null) ? "NULL" : HitHelpers.sstrToString(aintFilterCol_Filter));
  			sobjBuf.append(", Flt_Col_In=").append((aintFilterCol_In == null) ? "NULL" : HitHelpers.sstrToString(aintFilterCol_In));
  			sobjBuf.append(", Infile=").append(sstrInfile).append(", Filter=").append(sstrFilterFile).append(", Outfile=").append(sstrOutfile);
  			
  			out_log.println(sobjBuf.toString() );
				out_log.flush();
			
			// Copy modes: a single merge pass over two files sorted ascending by key; each step
			// compares the current keys and advances the file with the smaller key, or both on
			// equal keys.
			if ( intFilterArt >= HitFilter.COPY_IN && intFilterArt <= HitFilter.COPY_IN_XOR_FLT ) 
			{
				String sstrLine_I = null;
				String sstrLine_F = null;
				String sstrKey_I = null,sstrKey_I_Last=null;
				String sstrKey_F = null,sstrKey_F_Last=null;
				int intCompare;
				// The header of each file is read before the loop, written only for the modes
				// listed below, and never compared.
				sstrLine_I = ( in_input == null 	) ? null : in_input.readLine();
				sstrLine_F = ( in_filter == null 		) ? null : in_filter.readLine();
				if ( sstrLine_I != null ) 
				{
					switch ( intFilterArt )
					{
						case HitFilter.COPY_IN:
						case HitFilter.COPY_IN_IF_EXIST_FLT:
						case HitFilter.COPY_IN_IF_NOT_EXIST_FLT:
						case HitFilter.COPY_IN_OR_FLT_IN_IF_BOTH:
						case HitFilter.COPY_IN_XOR_FLT:	
							// Modes whose output is made of input lines carry the input header.
							out.println(sstrLine_I);
						break;
					}	
					sstrLine_I = in_input.readLine();
				}
				if ( sstrLine_F != null ) 
				{
					switch ( intFilterArt )
					{
						// Modes whose matches output filter lines carry the filter header instead.
						case HitFilter.COPY_FLT_IF_EXIST_IN:
						case HitFilter.COPY_IN_OR_FLT_FLT_IF_BOTH:	
							out.println(sstrLine_F);
						break;
					}	
					sstrLine_F = in_filter.readLine();
				}
				// Runs until both files are exhausted; an exhausted file has a null line and a
				// null key, which sintCompare ranks above every key, so the rest of the other file
				// is processed alone. Trace: input keys A, C against filter keys B, C give A<B
				// (input advances), C>B (filter advances), C=C (both advance), then both are null
				// and the loop ends.
				while ( sstrLine_I != null || sstrLine_F != null ) 
				{
					// Keys are taken only for mode values of at least 1 for the input and at least
					// 2 for the filter; otherwise they stay null and compare as equal.
					if ( intFilterArt >= 1 ) 
					{ 
						sstrKey_I_Last = sstrKey_I; 
						sstrKey_I = sstrGetCol(sstrLine_I,aintFilterCol_In); 
					}
					if ( intFilterArt >= 2 ) 
					{ 
						sstrKey_F_Last = sstrKey_F; 
						sstrKey_F = sstrGetCol(sstrLine_F,aintFilterCol_Filter);
						
						// Each key is checked against the previous key of the same file; a
						// descending step aborts, because the merge can only pair keys that arrive
						// in ascending order.
						if ( sstrKey_I_Last 	!= null 
						&&   sintCompare(sstrKey_I_Last, sstrKey_I,intFilterNumeric) > 0
						)
							throw new HitException(3,"Fehler In-Datei <" + sstrInfile + "> Sortierung für Filter nicht korrekt Akt=" + sstrKey_I + ", Last=" + sstrKey_I_Last + ";");
						if ( sstrKey_F_Last != null 
						&&   sintCompare(sstrKey_F_Last, sstrKey_F,intFilterNumeric) > 0
						) 
							throw new HitException(3,"Fehler Filter-Datei <" + sstrFilterFile + "> Sortierung für Filter nicht korrekt Akt=" + sstrKey_F + ", Last=" + sstrKey_F_Last + ";");
					}
					// Negative: the input key has no partner yet; zero: the key is in both files;
					// positive: the filter key has no input partner.
					intCompare = sintCompare(sstrKey_I,sstrKey_F,intFilterNumeric);
					
					// Plain copy writes every input line regardless of the comparison; once only
					// filter lines remain, sstrLine_I is null and nothing is written.
					if ( intFilterArt == HitFilter.COPY_IN && sstrLine_I != null ) 
					{	// Input
						intRows++;
						out.println(sstrLine_I);
						if ( null != out_2 )
							out_2.println(sstrLine_I);
					}
					else if ( intFilterArt == HitFilter.COPY_IN_IF_EXIST_FLT || intFilterArt == HitFilter.COPY_FLT_IF_EXIST_IN ) 
					{
						// An input key below the filter key has no match, so that input line goes
						// only to the third output.
						if ( intCompare < 0 ) 
						{
							if ( null != out_3 )
								out_3.println(sstrLine_I);
						}
						else if ( intCompare <= 0 ) 
						{
							// Reached only for equal keys, since negative results were taken
							// above; writes the input or the filter line depending on the mode,
							// while the second output always gets the input line. Filter-only keys
							// write nothing.
							intRows++;
							out.println((intFilterArt == HitFilter.COPY_IN_IF_EXIST_FLT)?sstrLine_I:sstrLine_F);
							if ( null != out_2 )
								out_2.println(sstrLine_I);
						}
					}
					else if ( intFilterArt == HitFilter.COPY_IN_IF_NOT_EXIST_FLT 	&& intCompare < 0 ) 
					{
						// The input key is absent from the filter, so the line is kept.
						intRows++;
						out.println(sstrLine_I);
						if ( null != out_2 )
							out_2.println(sstrLine_I);
					}
					else if ( intFilterArt == HitFilter.COPY_IN_IF_NOT_EXIST_FLT 	&& intCompare <= 0 && out_3 != null )
					{
							// Equal keys: the input line is left out of the main output and copied
							// to the third output.
							out_3.println(sstrLine_I);
					}
					else if ( intFilterArt == HitFilter.COPY_IN_OR_FLT_IN_IF_BOTH 	&& intCompare < 0 ) 
					{
						// Union modes write the unmatched lines of both sides plus one line per
						// equal key; this mode writes the input line on equal keys.
						intRows++;
						out.println(sstrLine_I);
						if ( null != out_2 )
							out_2.println(sstrLine_I);
					}
					else if ( intFilterArt == HitFilter.COPY_IN_OR_FLT_IN_IF_BOTH 	&& intCompare > 0 ) 
					{
						// Filter-only lines are counted and written but not copied to the second
						// output.
						intRows++;
						out.println(sstrLine_F);
					}
					else if ( intFilterArt == HitFilter.COPY_IN_OR_FLT_IN_IF_BOTH 	) 
					{
						intRows++;
						out.println(sstrLine_I);
						if ( null != out_2 )
							out_2.println(sstrLine_I);
					}
					else if ( intFilterArt == HitFilter.COPY_IN_OR_FLT_FLT_IF_BOTH 	&& intCompare < 0 ) 
					{
						// Same union, but on equal keys the filter line is written while the input
						// line goes to the second output.
						intRows++;
						out.println(sstrLine_I);
						if ( null != out_2 )
							out_2.println(sstrLine_I);
					}
					else if ( intFilterArt == HitFilter.COPY_IN_OR_FLT_FLT_IF_BOTH 	&& intCompare > 0 ) 
					{
						intRows++;
						out.println(sstrLine_F);
					}
					else if ( intFilterArt == HitFilter.COPY_IN_OR_FLT_FLT_IF_BOTH 	) 
					{
						intRows++;
						out.println(sstrLine_F);
						if ( null != out_2 )
							out_2.println(sstrLine_I);
					}
					else if ( intFilterArt == HitFilter.COPY_IN_XOR_FLT 	&& intCompare < 0 ) 
					{
						// Exclusive mode writes only lines whose key occurs in one file alone.
						intRows++;
						out.println(sstrLine_I);
						if ( null != out_2 )
							out_2.println(sstrLine_I);
					}
					else if ( intFilterArt == HitFilter.COPY_IN_XOR_FLT 	&& intCompare > 0 ) 
					{
						intRows++;
						out.println(sstrLine_F);
					}
					else if ( intFilterArt == HitFilter.COPY_IN_XOR_FLT 	) 
					{
						// Keys present in both files are dropped from the main output; the input
						// line goes to the third output.
						if ( null != out_3 )
							out_3.println(sstrLine_I);
					}
					// The input advances on a smaller or equal key.
					if ( intCompare <= 0 ) 
					{
						sstrLine_I = in_input.readLine();
						// With distinct set, further input lines with the same key are read past
						// without output; the test uses String.equals, so numerically equal keys
						// written differently, such as 1 and 1.0, are not skipped.
						if ( intFilterDistinct > 0 ) 
						{
							// Zeilen mit gleichem Schluessel ueberspringen
							String sstrKey_I_Next = sstrGetCol(sstrLine_I,aintFilterCol_In);
							while ( sstrKey_I_Next != null && sstrKey_I_Next.equals(sstrKey_I )) 
							{
								sstrLine_I = in_input.readLine();
								sstrKey_I_Next = sstrGetCol(sstrLine_I,aintFilterCol_In);
							}
						}
					}
					// The filter advances on a larger or equal key. Because equal keys advance
					// both files, a repeated key meets only the next line of the other file: input
					// A, A against filter A pairs the first A, then the second input A meets the
					// end of the filter and counts as unmatched.
					if ( intCompare >= 0 ) 
					{
						sstrLine_F = in_filter.readLine();
						// Duplicate filter keys are skipped only when intFilterDistinct is 2 or
						// more.
						if ( intFilterDistinct > 1 ) 
						{
							// Filterzeilen mit gleichem Schluessel ueberspringen
							String sstrKey_F_Next = sstrGetCol(sstrLine_F,aintFilterCol_Filter);
							while ( sstrKey_F_Next != null && sstrKey_F_Next.equals(sstrKey_F )) 
							{
								sstrLine_F = in_filter.readLine();
								sstrKey_F_Next = sstrGetCol(sstrLine_F,aintFilterCol_Filter);
							}
						}
					}
				}
				// Returns from inside the try, so the finally still closes all files.
				out_log.println("Beendet: Rows="+intRows);
				return intRows;
			}
			else if ( intFilterArt >= HitFilter.JOIN_IN_AND_FLT && intFilterArt <= HitFilter.JOIN_FULL_IN_AND_FLT) {
				// Join modes: each input line is paired with every filter line of equal key and
				// written as input line, ';', filter line.
				String sstrLine_I = null;
				String sstrLine_F = null;
				String sstrKey_I = null;   // Inputkey
				String sstrKey_F = null;
				int intColumnCntI, intColumnCntF, intColumnCntMax;
				StringBuffer sobjPadding = null;
				String sstrPaddingI = null;
				String sstrPaddingF = null;

				sstrLine_I = (in_input == null) ? null : in_input.readLine();
				sstrLine_F = (in_filter == null) ? null : in_filter.readLine();
                // Column counts come from the header lines, split with the same tokenizer settings
                // sstrGetCol uses.
                intColumnCntI = (new CsvTokenizer( sstrLine_I, ';', CsvTokenizer.scachrTrenn_D_HK, false, true )).intCountTokens();
                intColumnCntF = (new CsvTokenizer( sstrLine_F, ';', CsvTokenizer.scachrTrenn_D_HK, false, true )).intCountTokens();
                intColumnCntMax = ( intColumnCntI > intColumnCntF ) ? intColumnCntI : intColumnCntF;
                // Builds the padding that stands in for a missing side: n-1 semicolons after the
                // joining ';' give n empty columns. Trace with 3 input and 2 filter columns: at
                // inx 2 the buffer holds ';' so sstrPaddingF is ';', at inx 3 it holds ';;' so
                // sstrPaddingI is ';;'. A side with zero columns keeps a null padding.
                sobjPadding = new StringBuffer( intColumnCntMax ); //Länge egal, wg. AppendBuffer
                for (int inx = 1; inx <= intColumnCntMax; inx++) {
                    if ( inx == intColumnCntI ) {
                        sstrPaddingI = sobjPadding.toString();
                    }
                    if ( inx == intColumnCntF ) {
                        sstrPaddingF = sobjPadding.toString();
                    }
                    sobjPadding.append(';');
                }

				// Output needs both headers; if either file is empty, nothing is written and the
				// row count stays 0.
				if ( sstrLine_I != null && sstrLine_F != null ) {
						// Datei sieht ok aus, lesen und verarbeiten
						out.print( sstrLine_I );
						out.print( ";" );
						out.println( sstrLine_F );

					// The whole filter file and its keys are held in memory in file order, so
					// every input line can scan them.
					Vector<String> objFilterLines = new Vector<String>();
					Vector<String> objFilterKeys = new Vector<String>();
					String sstrFilterTemp = null;
					String sstrKey_F_Last = null;             // null wg. 1. Durchlauf
					// Stays true only while each filter key is at least the previous one; the
					// first descending key switches it off for the rest of the run and is logged
					// once.
					boolean boolFilterIsSorted = true;
					int intFilterRows = 0;                  // Counter für Meldung
					while ( (sstrFilterTemp = in_filter.readLine()) != null ) {
                        objFilterLines.addElement( sstrFilterTemp );
                        intFilterRows++;
                        sstrKey_F_Last = sstrKey_F;
                        sstrKey_F = sstrGetCol( sstrFilterTemp, aintFilterCol_Filter );
                        objFilterKeys.addElement( sstrKey_F );
                        if (    (boolFilterIsSorted)            // Nur wenn  Filter noch sortiert UND 
                            &&  sstrKey_F_Last != null          //  1. Durchlauf, lässt sonst auf Sortierfehler schliessen
                            &&  sintCompare( sstrKey_F, sstrKey_F_Last, intFilterNumeric ) < 0 ) {  
                            boolFilterIsSorted = false;
                            out_log.println("Filterdatei ist nicht sortiert! Zeile #" + intFilterRows
                                + " ist 'kleiner' als vorhergehende (\"" + sstrKey_F + "\", vorher \"" + sstrKey_F_Last + "\", FilterNumeric=" + intFilterNumeric + ")."
                                + "\n-> Ergo MUSS nun bei JEDER Datenzeile über ALLE Filterzeilen laufen.");
                            out_log.flush();
                        }
					}
					int intFilterSize = objFilterLines.size();
					// One flag per filter line, set when any input line matched it; right and full
					// joins use it at the end to write the unmatched filter lines.
					boolean[] abolFilterUsed = new boolean[ intFilterSize ];    // Marken für 'wurde benutzt.'
					for (int inx = 0; inx < intFilterSize; inx++) {
                        abolFilterUsed[inx] = false;
					}
					// Start index for the next scan: with a sorted filter it jumps to the first
					// match of the previous input line, so repeated input keys reuse that
					// position. This is only correct when the input is ascending too, which this
					// branch does not check.
					int intFilterSkipper = 0;   // Merken, bis wohin in der Filterliste der Anfang für die nächsten InputTokens übersprungen werden kann, wenn Filter sortiert
					sstrLine_I = in_input.readLine();
					while ( sstrLine_I != null ) {
                        sstrKey_I = sstrGetCol( sstrLine_I, aintFilterCol_In );
                        int intMatches = 0;
                        int intFirstFilterMatch = -1;
                        // With a sorted filter the scan stops at the first larger filter key; with
                        // an unsorted one every filter line is checked for every input line.
                        for (int inx = intFilterSkipper; inx < intFilterSize; inx++) {
                            sstrFilterTemp = objFilterLines.elementAt( inx );
                            int intCompare = sintCompare( sstrKey_I, objFilterKeys.elementAt( inx ), intFilterNumeric );
                            if (intCompare < 0) {
                                if (boolFilterIsSorted) {
                                    break;          // Wg. sortiert: Beenden und nächsten I-Datensatz holen
                                }
                            } else if (intCompare <= 0) {
                                // Equal keys, since negative results were handled above: records
                                // the first matching index and writes the joined line.
                                if (intFirstFilterMatch < 0) intFirstFilterMatch = inx;
                                intMatches++;
                                out.print(sstrLine_I);
                                out.print(";");
                                out.println(sstrFilterTemp);
                                // Zeile als benutzt markieren
                                abolFilterUsed[inx] = true;
                            }
                        }
                        // Without a match, the next scan restarts at 0 even when the filter is
                        // sorted.
                        if (boolFilterIsSorted && (intFirstFilterMatch >= 0)) {
                            intFilterSkipper = intFirstFilterMatch;
                        } else {
                            intFilterSkipper = 0;
                        }
                        // Left and full joins still write an unmatched input line, padded with
                        // empty filter columns, and count it as one row; in every join mode the
                        // third output gets unmatched input lines and the second output gets
                        // matched ones.
                        if ( intMatches == 0 ) {
                            if ( intFilterArt == HitFilter.JOIN_LEFT_IN_AND_FLT || intFilterArt == HitFilter.JOIN_FULL_IN_AND_FLT) {
                                intMatches++;
                                out.print(sstrLine_I);
                                out.print(";");
                                out.println(sstrPaddingF);
                            }
                            if ( null != out_3 ) {
								out_3.println(sstrLine_I);
								}
							}
							else {
								if ( null != out_2 )
								out_2.println(sstrLine_I);
							}
						// Adds one row per joined line, e.g. an input key matching three filter
						// lines adds 3.
						intRows += intMatches;
						sstrLine_I = in_input.readLine();
					}
					// Nicht benutzte Filterzeilen mit leeren Input-Spalten ausgeben
					if ( intFilterArt == HitFilter.JOIN_RIGHT_IN_AND_FLT || intFilterArt == HitFilter.JOIN_FULL_IN_AND_FLT) {
                        // Filter lines that no input line matched are written after all input,
                        // with empty input columns in front.
                        for (int inx = 0; inx < intFilterSize; inx++) {
                            if ( !abolFilterUsed[ inx ] ) {
                                sstrFilterTemp = objFilterLines.elementAt( inx );
                                intRows++;
                                out.print(sstrPaddingI);
                                out.print(";");
                                out.println(sstrFilterTemp);
                            }
                        }
					}
				}
				// Unlike the copy branch, this branch does not return here; the count is returned
				// after the finally.
				out_log.println("Beendet: Rows="+intRows);
			}
			else if ( intFilterArt == HitFilter.SORT_ONLY ) // NUR Sortieren
			{
				try {
					// Sort only: the sorter writes from INFILE to OUTFILE, and its return value
					// becomes the row count.
					intRows	= HitSortFile.sintSortFile( sstrInfile, sstrOutfile, aintFilterCol_In, intFilterNumeric, boolDistinct );
				}
				catch (Exception objErr) 
				{ 
					throw new HitException(3,"Fehler beim Sortieren INFILE" + objErr.toString() ); 
				}
				out_log.println("Beendet: Rows="+intRows);
			}
			else if ( intFilterArt >= HitFilter.SUBSTITUTE_BNRS && intFilterArt <= HitFilter.SUBSTITUTE_LOMS ) // Substitutor mit BNR oder AlphaLom ersetzen (Filter-Datei ('FilterFile') als Ersetzungsdaten-Datei)
			{
                // Substitution modes: FilterParms holds the start number and an optional second
                // token where '1' selects the alpha form; the filter file, if named, holds saved
                // Substitutor data.
                String strLine_I = ( in_input == null) ? null : in_input.readLine();
				
				Substitutor sobjSubst = null;

				CsvTokenizer sobjTokens = new CsvTokenizer( sstrFilterParms );
                // The start token is parsed as BigDecimal for one mode and as BigInteger for the
                // other; a missing or unparsable token writes the message into the output file and
                // aborts.
                if (intFilterArt == HitFilter.SUBSTITUTE_BNRS) {
                	try {
                		BigDecimal sobjFirst = new BigDecimal(sobjTokens.strNextToken());
                		boolean boolAlpha = false;
                		if (sobjTokens.boolHasMoreTokens()) {
                			boolAlpha = sobjTokens.strNextToken().equals("1");
                		}
                		sobjSubst = new BnrSubst( sobjFirst, boolAlpha );
                	} catch (Exception e) {
						String errmsg = "FilterArt " + intFilterArt + " - Fehler bei [FilterParms], Start-BNR erforderlich, z.B: 276091110000001";
                		out.println("Fehler: " + errmsg);
                		throw new HitException( errmsg );
                	}
                } else if ( intFilterArt == HitFilter.SUBSTITUTE_LOMS ) {
                	try {
                		BigInteger sobjFirst = new BigInteger(sobjTokens.strNextToken());
                		boolean boolAlpha = false;
                		if (sobjTokens.boolHasMoreTokens()) {
                			boolAlpha = sobjTokens.strNextToken().equals("1");
                		}
                		sobjSubst = new LomSubst( sobjFirst, boolAlpha );
                	} catch (Exception e) {
						String errmsg = "FilterArt " + intFilterArt + " - Fehler bei [FilterParms], Start-LOM erforderlich, ggf. 0 oder 1 für Alpha-Darstellung, z.B: 270060911100001;1";
                		out.println("Fehler: " + errmsg);
                		throw new HitException( errmsg );
                	}
                }
                
                // With a filter file name, saved data is loaded if present and must equal the
                // Substitutor built from FilterParms; on equality the run continues with the
                // loaded instance.
                if ( !HitHelpers.sblnIsEmpty(sstrFilterFile) && sobjSubst != null ) 
				{
					Substitutor sobjLoadedSubst = null;

 					if ( Substitutor.substitutorExists( sstrFilterFile ))
					{
               			try {
               				out_log.println( "Lade Substitutor-Daten aus " + sstrFilterFile);
               				sobjLoadedSubst = Substitutor.load( sstrFilterFile );
				        } catch (SubstitutorException e) {
							String errmsg = "Fehler beim Laden des Substitutors aus \"" + sstrFilterFile + "\": " + e;
			               	out.println("Fehler: " + errmsg);
			               	throw new HitException( errmsg );
		               	}
					}
					
			       	if ( sobjLoadedSubst != null )
			       	{
			       		// A mismatch between the given and the loaded settings aborts and shows
			       		// both.
			       		if ( !sobjLoadedSubst.equals( sobjSubst )) {
							String errmsg2 = "FilterArt " + intFilterArt + " - Fehler bei [FilterParms], angegebener Substitutor passt nicht zum geladenen!"
										   + "\n\tangegebener: " + sobjSubst
										   + "\n\t  geladener: " + sobjLoadedSubst;
			               	out.println("Fehler: " + errmsg2);
			               	throw new HitException( errmsg2 );
			       		}
			       		// geladener und konstruierter sind gleich
			       		sobjSubst = sobjLoadedSubst;
						out_log.println("Verwende geladenen Substitutor: " + sobjSubst.toString() );
			       	}
				}
				
				// Erste Zeile kommt außerhalb
				if ( strLine_I != null ) 
				{
					// The header line is copied unchanged and not counted.
					out.println(strLine_I);
					strLine_I = in_input.readLine();
				}
				while ( strLine_I != null ) 
			  	{
					// Progress on the console; the carriage return overwrites the same line each
					// time.
					System.out.print("   ersetze  #" + intRows + " \r");
					System.out.flush();
					String strReplaced = sstrSubstitute( strLine_I, aintFilterCol_In, sobjSubst );
					intRows++;
					out.println(strReplaced);
					strLine_I = in_input.readLine();
  		 		}
  		 		
				// The Substitutor is saved back to the filter file after all lines, so a later run
				// can load it and compare it with its own FilterParms.
				if ( !HitHelpers.sblnIsEmpty(sstrFilterFile) && sobjSubst != null ) 
				{
              		out_log.println("Schreibe Substitutor-Daten in " + sstrFilterFile);
              		sobjSubst.save( sstrFilterFile );
               	}

				out_log.println("Beendet: Rows="+intRows);
			}
			else 
			{
				// Any other mode writes an error into the output file and aborts.
				String errmsg = "FilterArt " + intFilterArt + " noch nicht fertig, bitte neue Version instalieren oder Systembetreiebr benachrichtigen";
				out.println("Fehler: " + errmsg);
				throw new HitException( errmsg );
			}
  		} 
  		catch (HitException objErr) 
	  	{ 
  			// HitException passes through unchanged so the general catch below does not wrap it;
  			// any other exception is wrapped with the input file name.
  			throw objErr; 
  		}
		catch (Exception objErr) 
	  	{ 
  			throw new HitException(3,"Fehler In-Datei <" + sstrInfile + "> Exception: " + objErr.toString() ); 
  		}
		finally 
		{
			// Closes each stream that was opened, flushing writers first; errors while closing
			// only print a hint to stderr, so they do not replace an exception already being
			// thrown.
			try 
			{
				if ( in_input != null ) 
				{ 
					in_input.close();	
					in_input = null; 
				}
				if ( in_filter != null ) 
				{ 
					in_filter.close();	
					in_filter = null; 
				}
				if ( out != null ) 
				{	
					out.flush(); 
					out.close(); 
					out = null; 
				}
				if ( out_log != null ) 
				{	
				  	out_log.flush(); 
				  	out_log.close(); 
				  	out_log = null; 
				}
				if ( out_2 != null ) 
				{	
				  	out_2.flush(); 
				  	out_2.close(); 
				  	out_2 = null; 
				}
				if ( out_3 != null ) 
				{	
				  	out_3.flush(); 
				  	out_3.close(); 
				  	out_3 = null; 
				}
			}
			catch (Exception e) { System.err.println("Internal Hint HitFilter"); }
		}
		// Reached by the join, sort and substitution modes.
		return intRows;
	}

	/** Wie strcmp() aus C (neben UNIX-Shells) verwendbar zum Sortiervergleich von String-Keys unterschiedlicher Länge.
	 *<pre><ul>
	 *<li>Return < 0 wenn sstrKey1 < sstrKey2 
	 *<li>Return > 0 wenn sstrKey1 > sstrKey2
	 *<li>Return = 0 wenn sstrKey1 == sstrKey2
	 *</ul></pre>
	 */
	public static int sintCompare(
		String sstrKey1,
		String sstrKey2,
        int intCompNumeric
	)
	{
		// Die Locale hat Auswirkung auf den numerischen Vergleich
		checkLocale();
		// Two nulls are equal, and a null key ranks after any non-null key. Numeric mode compares
		// as BigDecimal, so '9' comes before '10', where String.compareTo would put '10' first;
		// keys that do not parse fall back to String.compareTo on the original keys.
		int ret = 0;
        if ( sstrKey1 == null && sstrKey2 == null ) {  // Anmerkung: Der Vergleich liest sich falsch herum, ist aber richtig!
            ret = 0;
        } else if ( sstrKey2 == null ) {
            ret = -1;
        } else if ( sstrKey1 == null ) {
            ret = 1;
        } else {
            if (intCompNumeric == 1) {
              String sstrK1_neu, sstrK2_neu;
              // Under a German user language, the keys pass through HitHelpers.sstrTranslate with
              // "." before parsing; under any other language they are parsed as given.
              if (isLanguageGerman()) {
                sstrK1_neu = HitHelpers.sstrTranslate(sstrKey1, ".", "");
                sstrK2_neu = HitHelpers.sstrTranslate(sstrKey2, ".", "");
              } else {
                sstrK1_neu = sstrKey1;
                sstrK2_neu = sstrKey2;
              }
              try {
                BigDecimal sobjKey1 = new BigDecimal(sstrK1_neu);
                BigDecimal sobjKey2 = new BigDecimal(sstrK2_neu);
                ret = sobjKey1.compareTo(sobjKey2);
              } catch (Exception e) {
                // Wenn nicht parsebar oder so was, dann halt Stringvergleich.
                ret = sstrKey1.compareTo(sstrKey2);
              }
            } else { // NichtNumerisch
              ret = sstrKey1.compareTo( sstrKey2 );
            }
        }
		return ret;
	}

	/**
	 * Meldet einmalig, wenn die Systemsprache der JavaVM<br>
	 * nicht "deutsch" ist.<br>
	 */
	private static void checkLocale() 
  {
  	// The static flag limits the warning to once per JVM; it is set even if the check itself
  	// fails.
  	if ( sboolLocaleChecked ) return;
  	
  	try
  	{
			// Any Throwable from the protocol call is swallowed, so a comparison never fails
			// because of the warning.
			if ( ! isLanguageGerman() )
          			DraveVexMain.svoidProtokoll(
			            "--------\n" + 
			            "ACHTUNG!\n" +
			            "--------\n" + 
			            "Die in der JavaVM verwendete Locale/Sprache zum Zahlen- und Zeichenkettenvergleich ist _NICHT_ \"deutsch\"!",
						DraveVexParms.scintClientProtokollImportant
					);
  	}
  	catch ( Throwable sobjThrow ) { }
  	
  	sboolLocaleChecked = true;
  }

	/**
	 * Prueft ob die Systemsprache "deutsch" ist.
	 */
	private static boolean isLanguageGerman()
  {
  	// Reads the user.language system property; a missing property yields false.
  	return ( "de".equalsIgnoreCase(System.getProperty("user.language")));
  }

	/** Holt Spalte aus String
	 */
	public static String sstrGetCol(
		String sstrLine,
		int[] aintFilterCol
	) throws HitException 
  {
  	// A null line gives a null key, which sintCompare ranks last; no columns, or the single column
  	// 0, gives the whole line.
  	String sstrRet = null;
		if (    sstrLine != null) 
		{
			if (    aintFilterCol == null 
		         || aintFilterCol.length == 0 
		         || (	aintFilterCol.length == 1 && aintFilterCol[0] == 0	)
		    )
		    sstrRet = sstrLine;
		    else 
		    {
		    	// Splitten
			    CsvTokenizer csv = new CsvTokenizer( sstrLine, ';', CsvTokenizer.scachrTrenn_D_HK, false, true );
			    try {
			    	// Columns are 1-based, and several columns are joined with ';'; e.g. 'a;b;c'
			    	// with columns {3,1} gives 'c;a'.
			    	int intCount = aintFilterCol.length;
		    		Vector sobjVec = csv.aobjGetStringVector();
		    		if ( intCount == 1 )
		    			sstrRet = (String) sobjVec.elementAt( aintFilterCol[0]-1);
		    		else 
		    		{
		    			StringBuffer s = new StringBuffer();
		    			for ( int inx=0;inx<intCount;inx++ ) 
		    			{
		    				if ( inx > 0 ) s.append(';');
		    				s.append( (String) sobjVec.elementAt( aintFilterCol[inx]-1 ));
		    			}
		    			sstrRet = s.toString();
		    		}
			    } catch (Exception sobjErr) {
					// A column outside the line, including 0 inside a longer list, causes an index
					// error that is reported as a HitException naming the columns and the line.
					throw new HitException(3,"Kann Filterspalte(n) " + HitHelpers.sstrToString(aintFilterCol) + " in Zeile <" + sstrLine + "> nicht finden.");
			    }
			}
		} 
		return sstrRet;
	}

	/** Ersetzt die angegebenen Spalten einer Zeile mit dem Substitutor
	 */
	public static String sstrSubstitute(
		String sstrLine,
		int[] aintFilterCol,
		Substitutor objSubst
	) throws HitException 
  {
  	// A null line gives null; with no Substitutor or no columns the line is returned unchanged.
  	String sstrRet = null;
		if (    sstrLine != null) 
		{
			if (    objSubst == null 
				 || aintFilterCol == null 
		         || aintFilterCol.length == 0 
		         || (	aintFilterCol.length == 1 && aintFilterCol[0] == 0	)
		    )
		    sstrRet = sstrLine;
		    else 
		    {
		    	// Rebuilds the line token by token with ';'; the counter is incremented before the
		    	// membership test, so it holds the 1-based number of the current column.
		    	int intColCnt = 0;
		    	// Splitten
			    CsvTokenizer csv = new CsvTokenizer( sstrLine, ';', CsvTokenizer.scachrTrenn_D_HK, false, true );
			    try {
			    	StringBuffer objRet = new StringBuffer();
			    	while ( csv.boolHasMoreTokens() )
			    	{
	    				if ( intColCnt++ > 0 ) objRet.append(';');
	    				String sstrValue = csv.strNextToken(false);	// Original-Trenner war immer ';'
			    		if ( blnIsInArray( intColCnt, aintFilterCol )) 
			    		{
			    			// A value containing a double quote is unescaped before replacement
			    			// and quoted again afterwards, so only the bare value is substituted.
			    			boolean boolWillSafeAndRestore = ( sstrValue.indexOf("\"") >= 0 );
			    			if ( boolWillSafeAndRestore ) sstrValue = csv.strStripEscape( sstrValue, '"', true ) ;
			    			sstrValue = objSubst.getReplacement( sstrValue );
			    			if ( boolWillSafeAndRestore ) sstrValue = HitHelpers.sstrEnquoteWithDHK( sstrValue );
			    		}
			    		
	    				objRet.append( sstrValue );
			    	}
			    	sstrRet = objRet.toString();
			    } catch (Exception sobjErr) {
					throw new HitException(3,"Kann Filterspalte(n) " + HitHelpers.sstrToString(aintFilterCol) + " in Zeile <" + sstrLine + "> nicht finden.");
			    }
			}
		} 
		return sstrRet;
	}
	
	/**
	 * Prueft ob der uebergebene int in dem uebergebenen int Array vorkommt.<br>
	 * @return true, wenn ein Wert gleich dem uebergebenen ist	 */
	private static boolean blnIsInArray( int intValue, int[] aintList )
	{
		// Linear scan; the caller has already checked that the list is not null.
		for ( int intCurrent : aintList ) 
		{
    	if ( intValue ==  intCurrent ) return true;
    }
    return false;
	}

	/**
	 * Oeffnet die BufferedReader Dateien
	 */
	private static BufferedReader sobjOpenBufferedReader(String sstrFilename)
		throws HitException 
	{
		// A null name returns null without error; a missing file and any other open failure are
		// both reported as HitException.
		BufferedReader bufread = null;
		try 
		{
			if( sstrFilename != null ) 
				bufread = new BufferedReader(new FileReader(sstrFilename));
		} 
		catch (FileNotFoundException sobjErr) 
		{ throw new HitException(3, "Kann Datei <" + sstrFilename + "> nicht finden."); }
		catch (Exception sobjErr) 
		{ throw new HitException(3, "Kann Datei <" + sstrFilename + "> nicht öffnen. "+sobjErr.toString() ); }
		return bufread;
	}

	/**
	 * Opens a HitPopWriter to a filename
	 */
	private static HitPopWriter sobjOpenHitPopWriter(String sstrFilename, boolean boolAppend, HitPopListe objPopListe) throws HitException {
		// A null name returns null; the append flag is passed both to the file stream and to the
		// writer.
		HitPopWriter out = null;
		try {
			if (sstrFilename != null) {
				out = new HitPopWriter(
						objPopListe,
						new FileOutputStream(sstrFilename,boolAppend),						
						boolAppend,
						false
				);
			}
		} catch (Exception objErr) {
			throw new HitException( 3,"Kann Datei <"	+ sstrFilename + "> nicht öffnen: " + objErr.toString());
		}
		return out;
	}

	/**
	 * Opens an Printwriter to a filename. Will throw an <b>HitException</b> in case of error<br>
	 */
  private static PrintWriter sobjOpenPrintWriter( String sstrFilename, boolean boolAppend ) throws HitException {
    // A null name returns null. The second PrintWriter argument is autoflush, so append-mode
    // writers flush on each println and the others only on flush or close.
    PrintWriter out = null;
    try {
      if( sstrFilename != null ) {
        out = new PrintWriter( 
          new FileOutputStream( sstrFilename, boolAppend ), 
          boolAppend
        );
      }
    } catch ( Exception sobjErr ) {
      throw new HitException( 3, "Kann Datei <" + sstrFilename + "> nicht öffnen: " + sobjErr.toString());
    }
    return out;
  }
}	// HitFilter0
