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
 * POP file filter. Copies, joins, groups, sorts or substitutes the rows of a semicolon
 * separated input file, optionally using a filter file (see {@link #sintProcess} for details).
 */
public class HitFilter {
	public static final int NO_FILTER = 0;
	public static final int COPY_IN = 1;
	public static final int COPY_IN_IF_EXIST_FLT = 2;
	public static final int COPY_FLT_IF_EXIST_IN = 3;
	public static final int COPY_IN_IF_NOT_EXIST_FLT = 4;
	public static final int COPY_IN_OR_FLT_IN_IF_BOTH = 5;
	public static final int COPY_IN_OR_FLT_FLT_IF_BOTH = 6;
	public static final int COPY_IN_XOR_FLT = 7;
	public static final int JOIN_IN_AND_FLT = 8;
	public static final int JOIN_LEFT_IN_AND_FLT = 9;
	public static final int JOIN_RIGHT_IN_AND_FLT = 10;
	public static final int JOIN_FULL_IN_AND_FLT = 11;
	public static final int GROUP = 12;
	/**
	 * Each SORT_AND_ code equals its plain code plus 20, for example SORT_AND_COPY_IN = 21 =
	 * COPY_IN + 20.
	 */
	public static final int SORT_ONLY = 20;
	public static final int SORT_AND_COPY_IN = 21;
	public static final int SORT_AND_COPY_IN_IF_EXIST_FLT = 22;
	public static final int SORT_AND_COPY_FLT_IF_EXIST_IN = 23;
	public static final int SORT_AND_COPY_IN_IF_NOT_EXIST_FLT = 24;
	public static final int SORT_AND_COPY_IN_OR_FLT_IN_IF_BOTH = 25;
	public static final int SORT_AND_COPY_IN_OR_FLT_FLT_IF_BOTH = 26;
	public static final int SORT_AND_COPY_IN_XOR_FLT = 27;
	public static final int SORT_AND_JOIN_IN_AND_FLT = 28;
	public static final int SORT_AND_JOIN_LEFT_IN_AND_FLT = 29;
	public static final int SORT_AND_JOIN_RIGHT_IN_AND_FLT = 30;
	public static final int SORT_AND_JOIN_FULL_IN_AND_FLT = 31;
	public static final int SUBSTITUTE_BNRS = 90;
	public static final int SUBSTITUTE_LOMS = 91;

	public static String getFilterName(final int filterArt, final int distinct, final int numeric) {

		// Any code without a case here, including NO_FILTER, yields null, which makes
		// isValidFilter reject it. Only distinct == 1 and numeric == 1 add their suffixes.
		String sstrFilterName = null;
		switch (filterArt) {
			case COPY_IN :
				sstrFilterName = "Kopiere IN ohne Filter";
				break;
			case COPY_IN_IF_EXIST_FLT :
				sstrFilterName = "Kopiere IN wenn in Filter";
				break;
			case COPY_FLT_IF_EXIST_IN :
				sstrFilterName = "Kopiere Filter wenn in IN";
				break;
			case COPY_IN_IF_NOT_EXIST_FLT :
				sstrFilterName = "Kopiere IN wenn nicht in Filter";
				break;
			case COPY_IN_OR_FLT_IN_IF_BOTH :
				sstrFilterName = "Kopiere IN wenn in IN oder Filter";
				break;
			case COPY_IN_OR_FLT_FLT_IF_BOTH :
				sstrFilterName = "Kopiere Filter wenn in IN oder Filter";
				break;
			case COPY_IN_XOR_FLT :
				sstrFilterName = "Kopiere entweder IN oder Filter aber nicht beide";
				break;
			case JOIN_IN_AND_FLT :
				sstrFilterName = "Verbinde IN und Filter wenn in beiden";
				break;
			case JOIN_LEFT_IN_AND_FLT :
				sstrFilterName = "Verbinde IN und Filter wenn in beiden oder nur IN";
				break;
			case JOIN_RIGHT_IN_AND_FLT :
				sstrFilterName = "Verbinde IN und Filter wenn in beiden oder nur Filter";
				break;
			case JOIN_FULL_IN_AND_FLT :
				sstrFilterName = "Verbinde IN und Filter wenn in beiden oder IN oder Filter";
				break;

			case GROUP :
				sstrFilterName = "Bilde eine Gruppe entsprechend IN-Spalten, aggregiere gem\u00e4\u00df Angaben im Filterfile";
				break;

			case SORT_ONLY :
				sstrFilterName = "Sortiere IN ohne Filter";
				break;
			case SORT_AND_COPY_IN :
				sstrFilterName = "Sortiere vorab, dann kopiere IN und kopiere IN ohne Filter, sortiert vorab";
				break;
			case SORT_AND_COPY_IN_IF_EXIST_FLT :
				sstrFilterName = "Sortiere vorab, dann kopiere IN wenn in Filter, sortiert vorab";
				break;
			case SORT_AND_COPY_FLT_IF_EXIST_IN :
				sstrFilterName = "Sortiere vorab, dann kopiere Filter wenn in IN, sortiert vorab";
				break;
			case SORT_AND_COPY_IN_IF_NOT_EXIST_FLT :
				sstrFilterName = "Sortiere vorab, dann kopiere IN wenn nicht in Filter, sortiert vorab";
				break;
			case SORT_AND_COPY_IN_OR_FLT_IN_IF_BOTH :
				sstrFilterName = "Sortiere vorab, dann kopiere IN wenn in IN oder Filter, sortiert vorab";
				break;
			case SORT_AND_COPY_IN_OR_FLT_FLT_IF_BOTH :
				sstrFilterName = "Sortiere vorab, dann kopiere Filter wenn in IN oder Filter, sortiert vorab";
				break;
			case SORT_AND_COPY_IN_XOR_FLT :
				sstrFilterName = "Sortiere vorab, dann kopiere entweder IN oder Filter aber nicht beide, sortiert vorab";
				break;
			case SORT_AND_JOIN_IN_AND_FLT :
				sstrFilterName = "Sortiere vorab, dann verbinde IN und Filter wenn in beiden, sortiert vorab";
				break;
			case SORT_AND_JOIN_LEFT_IN_AND_FLT :
				sstrFilterName = "Sortiere vorab, dann verbinde IN und Filter wenn in beiden oder nur IN, sortiert vorab";
				break;
			case SORT_AND_JOIN_RIGHT_IN_AND_FLT :
				sstrFilterName = "Sortiere vorab, dann verbinde IN und Filter wenn in beiden oder nur Filter, sortiert vorab";
				break;
			case SORT_AND_JOIN_FULL_IN_AND_FLT :
				sstrFilterName = "Sortiere vorab, dann verbinde IN und Filter wenn in beiden oder IN oder Filter, sortiert vorab";
				break;

			case SUBSTITUTE_BNRS :
				sstrFilterName = "Ersetze BNRs durch andere";
				break;
			case SUBSTITUTE_LOMS :
				sstrFilterName = "Ersetze LOMs durch ILAND-kompatible andere";
				break;

		}
		if (sstrFilterName == null) {
			return null;
		}
		if (distinct == 1) {
			sstrFilterName += ", ohne Dubletten";
		}
		if (numeric == 1) {
			sstrFilterName += ", numerischer Vergleich";
		}
		return sstrFilterName;
	}

	public static boolean isValidFilter(final int filterArt) {
		return getFilterName(filterArt, 0, 0) != null;
	}

	/**
	 * Process join or filter.
	 *
	 * @param filterArt      One of all the ones defined in {@link HitFilter}
	 * @param distinct       If duplicate keys are to be skipped
	 * @param numeric        If possible keys to be compared numerically
	 *                       (if not immediately possible fall back to standard comparison)
	 * @param fltCols        Columns of filter file to be used as key
	 * @param inCols         Columns of input file to be used as key
	 * @param inFile         Input file to be processed
	 * @param fltFile        Filter file, optional
	 * @param parms          Additional parameters required for certain filter methods
	 * @param outFile        Output file to be produced
	 * @param outAppend      If output file to be appended to exisiting one
	 * @param logFile        Log file, required
	 * @param logAppend      If log file to be appended to exisiting one
	 * @param matchFile      File to receive rows that matched the filter file; used only if != null
	 * @param matchAppend    If match file to be appended to exisiting one
	 * @param rejectFile     File to receive rows that were rejected; used only if != null
	 * @param rejectAppend   If reject file to be appended to exisiting one
	 * @param popFile        POP file describing the output columns
	 * @return Number of rows written
	 * @throws HitException  On missing parameters, unknown filter or processing errors
	 */
	public static int sintProcess(final int filterArt, final int distinct, final int numeric, final int[] fltCols,
			final int[] inCols, final String inFile, final String fltFile, final String parms, final String outFile,
			final int outAppend, final String logFile, final int logAppend, final String matchFile,
			final int matchAppend, final String rejectFile, final int rejectAppend, final String popFile)
			throws HitException
	{
		boolean blnDistinct = (distinct == 1);

		BufferedReader inf = null;
		BufferedReader fltf = null;
		HitPopWriter outf = null;
		PrintWriter logf = null;
		PrintWriter matchf = null;
		PrintWriter rejectf = null;
		int rows = 0;

		if (inFile == null) {
			throw new HitException(3, "Fehler: Input-Datei (INFILE) nicht angegeben");
		} else if (outFile == null) {
			throw new HitException(3, "Fehler: Output-Datei (OUFILE) nicht angegeben");
		} else if (logFile == null) {
			throw new HitException(3, "Fehler: Log-Datei (LOGFILE) nicht angegeben");
		}

		if (!isValidFilter(filterArt)) {
			throw new HitException("FilterArt=" + filterArt + " ist unbekannt.");
		}

		if (filterArt == NO_FILTER) {
			return rows;
		}

		switch (filterArt) {
			case SORT_AND_COPY_IN :
			case SORT_AND_COPY_IN_IF_EXIST_FLT :
			case SORT_AND_COPY_FLT_IF_EXIST_IN :
			case SORT_AND_COPY_IN_IF_NOT_EXIST_FLT :
			case SORT_AND_COPY_IN_OR_FLT_IN_IF_BOTH :
			case SORT_AND_COPY_IN_OR_FLT_FLT_IF_BOTH :
			case SORT_AND_COPY_IN_XOR_FLT :
			case SORT_AND_JOIN_IN_AND_FLT :
			case SORT_AND_JOIN_LEFT_IN_AND_FLT :
			case SORT_AND_JOIN_RIGHT_IN_AND_FLT :
			case SORT_AND_JOIN_FULL_IN_AND_FLT :
				// These modes sort the input file, and the filter file if one is given, in place
				// before anything is opened, so the original files are overwritten. blnDistinct is
				// passed to the sort as well.
				DraveVexMain.svoidProtokoll("Sortiere INFILE (inplace!) ...", DraveVexParms.scintClientProtokollImportant);
				try {
					// Sort input file in place
					HitSortFile.sintSortFile(inFile, inFile, inCols, numeric, blnDistinct);
				} catch (Exception e) {
					throw new HitException(3, "Fehler beim Sortieren des INFILE:" + e.toString());
				}
				if (fltFile != null) {
					DraveVexMain.svoidProtokoll("Sortiere FILTERFILE (inplace!) ...", DraveVexParms.scintClientProtokollImportant);
					try {
						// Sort filter file in place
						HitSortFile.sintSortFile(fltFile, fltFile, fltCols, numeric, blnDistinct);
					} catch (Exception e) {
						throw new HitException(3, "Fehler beim Sortieren des FILTERFILE:" + e.toString());
					}
				}
				// Let fall through...
			default :
				// Opened inside the try, so the finally closes what was opened before a failing open
				try {
				// Open input file
				inf = sobjOpenBufferedReader(inFile);
				// Open filter file
				switch (filterArt) {
					// Substitution modes read no filter stream. Their fltFile is the substitutor
					// state file handled below.
					case SUBSTITUTE_BNRS :
					case SUBSTITUTE_LOMS :
						// No filter file needed
						break;

					default :
						// Open filter file
						fltf = sobjOpenBufferedReader(fltFile);
						break;
				}
				final HitPopListe popList = HitPopListe.fromPopFile(popFile, null);
				// Open output file
				outf = sobjOpenHitPopWriter(outFile, outAppend == 1, popList);
				// Open logfile
				logf = sobjOpenPrintWriter(logFile, logAppend == 1);
				// Optionally open match file
				matchf = sobjOpenPrintWriter(matchFile, matchAppend == 1);
				// Optionally open reject file
				rejectf = sobjOpenPrintWriter(rejectFile, rejectAppend == 1);

					logf.println(
							(new StringBuffer("Filter: FilterArt=")).append(filterArt).append(", FilterDistinct=")
									.append(distinct).append(", Flt_Col_In=")
									.append((inCols == null) ? "<null>" : HitHelpers.sstrToString(inCols))
									.append(", Flt_Col_Flt=")
									.append((fltCols == null) ? "<null>" : HitHelpers.sstrToString(fltCols))
									.append(", INfile=").append(inFile).append(", FILTERfile=").append(fltFile)
									.append(", OUTfile=").append(outFile).toString());
					logf.flush();

					int inlines = 0;
					int fltlines = 0;

					switch (filterArt) {
						case COPY_IN : // Kopiere IN ohne Filter
						case COPY_IN_IF_EXIST_FLT : // Kopiere IN wenn in Filter
						case COPY_FLT_IF_EXIST_IN : // Kopiere Filter wenn in IN
						case COPY_IN_IF_NOT_EXIST_FLT : // Kopiere IN wenn nicht in Filter
						case COPY_IN_OR_FLT_IN_IF_BOTH : // Kopiere IN wenn in IN oder Filter
						case COPY_IN_OR_FLT_FLT_IF_BOTH : // Kopiere Filter wenn in IN oder Filter
						case COPY_IN_XOR_FLT : // Kopiere entweder IN oder Filter aber nicht beide
						case SORT_AND_COPY_IN :
						case SORT_AND_COPY_IN_IF_EXIST_FLT :
						case SORT_AND_COPY_FLT_IF_EXIST_IN :
						case SORT_AND_COPY_IN_IF_NOT_EXIST_FLT :
						case SORT_AND_COPY_IN_OR_FLT_IN_IF_BOTH :
						case SORT_AND_COPY_IN_OR_FLT_FLT_IF_BOTH :
						case SORT_AND_COPY_IN_XOR_FLT :
							String inline = null;
							String lastInline = null;
							String fltline = null;
							String lastFltline = null;
							// Wrap readers in pushback reader
							HitPushbackReader pinf = new HitPushbackReader(inf);
							HitPushbackReader pfltf = new HitPushbackReader(fltf);

							// The first line of each file is a header. Only the header of the
							// stream whose lines are written goes to the output, and neither
							// header takes part in the merge.
							inline = pinf.readLine();
							fltline = pfltf.readLine();

							if (inline != null) {
								switch (filterArt) {
									case COPY_IN : // Kopiere IN ohne Filter
									case COPY_IN_IF_EXIST_FLT : // Kopiere IN wenn in Filter
									case COPY_IN_IF_NOT_EXIST_FLT : // Kopiere IN wenn nicht in Filter
									case COPY_IN_OR_FLT_IN_IF_BOTH : // Kopiere IN wenn in IN oder Filter
									case COPY_IN_XOR_FLT : // Kopiere entweder IN oder Filter aber nicht beide
									case SORT_AND_COPY_IN :
									case SORT_AND_COPY_IN_IF_EXIST_FLT :
									case SORT_AND_COPY_IN_IF_NOT_EXIST_FLT :
									case SORT_AND_COPY_IN_OR_FLT_IN_IF_BOTH :
									case SORT_AND_COPY_IN_XOR_FLT :
										// Kopfzeile der Input-Datei uebernehmen
										outf.printHeadline(inline);
										break;
									default :
										break;
								}
								inline = inf.readLine();
								inlines++;
							}

							if (fltline != null) {
								switch (filterArt) {
									case COPY_FLT_IF_EXIST_IN : // Kopiere Filter wenn in IN
									case COPY_IN_OR_FLT_FLT_IF_BOTH : // Kopiere Filter wenn in IN oder Filter
									case SORT_AND_COPY_FLT_IF_EXIST_IN :
									case SORT_AND_COPY_IN_OR_FLT_FLT_IF_BOTH :
										// Kopfzeile der Filter-Datei uebernehmen
										outf.printHeadline(fltline);
										break;
									default :
										break;
								}
								fltline = pfltf.readLine();
								fltlines++;
							}

							String key = null;
							String fltkey = null;
							int cmp = 0;

							// This is a sorted merge, and both files must be in ascending key
							// order. When cmp < 0 only the input advances, when cmp > 0 only the
							// filter advances, and when cmp == 0 both advance. Once a stream ends
							// its key is null and ranks last, so the remaining lines of the other
							// stream are still visited one by one.
							while (inline != null || fltline != null) {

								// Remember previous key
								String lastKey = key;

								// Get current keys
								key = sstrGetFilterKey(inline, inCols);
								// COPY_IN never reads a filter key, so fltkey stays null. Every
								// input line compares below it, only the input stream advances,
								// and order is not checked in that mode.
								if (filterArt != COPY_IN) {
									String lastFltkey = fltkey;
									fltkey = sstrGetFilterKey(fltline, fltCols);

									// A key lower than its predecessor would make the merge step
									// past matches, so descending order aborts the run.
									if (lastKey != null && sintCompare(lastKey, key, numeric) > 0) {
										throw new HitException(3,
												"Fehler: Sortierung in In-Datei <" + inFile + "> nicht korrekt! Akt="
														+ key + ", Last=" + lastKey + ";");
									}
									if (lastFltkey != null && sintCompare(lastFltkey, fltkey, numeric) > 0) {
										throw new HitException(3,
												"Fehler: Sortierung in Filter-Datei <" + fltFile + "> nicht korrekt! Akt="
														+ fltkey + ", Last=" + lastFltkey + ";");
									}
								}

								cmp = sintCompare(key, fltkey, numeric);

								if (DraveVexMain.sobjDraveVexParms.intThisProtoLevel > DraveVexParms.scintClientProtokollVeryVerbose) {
									// The trailing '\r' returns the cursor, so each progress line
									// overwrites the previous one.
									System.out.print("   filtere  #" + inlines + " <-> #" + fltlines + ", Cmp:"
											+ chrRichtung(cmp) + ", In=" + inline + ", Flt=" + fltline + "\r");
								}

								// Write depending on result of filtering logic
								switch (filterArt) {
									case SORT_AND_COPY_IN :
									case COPY_IN :
										// Each input line once: not past its end, not while the filter catches up
										if (inline == null || cmp > 0) break;
										rows++;
										outf.println(inline);
										if (matchf != null) {
											// Optional match file
											matchf.println(inline);
										}
										break;
									case SORT_AND_COPY_IN_IF_EXIST_FLT :
									case COPY_IN_IF_EXIST_FLT :
									case SORT_AND_COPY_FLT_IF_EXIST_IN :
									case COPY_FLT_IF_EXIST_IN :
										// "Inner join"
										if (cmp < 0) {
											// In (=Input, "Left") not in Filter (=filter, "Right")
											if (rejectf != null) {
												// Optional reject file
												rejectf.println(inline);
											}
										} else if (cmp > 0) {
											// Filter (=filter, "Right") not in In (=Input, "Left")
											;
										} else {
											// In (=Input, "Left") in Filter (=filter, "Right")
											rows++;
											// The IN variants write the input line and the FLT
											// variants write the filter line. The match file
											// always gets the input line.
											outf.println(
													(((filterArt == COPY_IN_IF_EXIST_FLT)
															| (filterArt == SORT_AND_COPY_IN_IF_EXIST_FLT)) ? inline
																	: fltline));
											if (matchf != null) {
												// Optional match file
												matchf.println(inline);
											}
										}
										break;
									case SORT_AND_COPY_IN_IF_NOT_EXIST_FLT :
									case COPY_IN_IF_NOT_EXIST_FLT :
										// Reverse "Inner join"
										if (cmp < 0) {
											// In (=Input, "Left") not in Filter (=filter, "Right")
											rows++;
											outf.println(inline);
											if (matchf != null) {
												// Optional match file
												matchf.println(inline);
											}
										} else if (cmp > 0) {
											// Filter (=filter, "Right") not in In (=Input, "Left")
											;
										} else {
											// In (=Input, "Left") in Filter (=filter, "Right")
											if (rejectf != null) {
												// Optional reject file
												rejectf.println(inline);
											}
										}
										break;
									case COPY_IN_OR_FLT_IN_IF_BOTH :
									case SORT_AND_COPY_IN_OR_FLT_IN_IF_BOTH :
										if (cmp < 0) {
											// In (=Input, "Left") not in Filter (=filter, "Right")
											rows++;
											outf.println(inline);
											if (matchf != null) {
												// Optional match file
												matchf.println(inline);
											}
										} else if (cmp > 0) {
											// Filter (=filter, "Right") not in In (=Input, "Left")
											rows++;
											outf.println(fltline);
										} else {
											// In (=Input, "Left") in Filter (=filter, "Right")
											rows++;
											outf.println(inline);
											if (matchf != null) {
												// Optional match file
												matchf.println(inline);
											}
										}
										break;
									case SORT_AND_COPY_IN_OR_FLT_FLT_IF_BOTH :
									case COPY_IN_OR_FLT_FLT_IF_BOTH :
										if (cmp < 0) {
											// In (=Input, "Left") not in Filter (=filter, "Right")
											rows++;
											outf.println(inline);
											if (matchf != null) {
												// Optional match file
												matchf.println(inline);
											}
										} else if (cmp > 0) {
											// Filter (=filter, "Right") not in In (=Input, "Left")
											rows++;
											outf.println(fltline);
										} else {
											// In (=Input, "Left") in Filter (=filter, "Right")
											rows++;
											outf.println(fltline);
											if (matchf != null) {
												// Optional match file
												matchf.println(inline);
											}
										}
										break;
									case COPY_IN_XOR_FLT :
									case SORT_AND_COPY_IN_XOR_FLT :
										if (cmp < 0) {
											// In (=Input, "Left") not in Filter (=filter, "Right")
											rows++;
											outf.println(inline);
											if (matchf != null) {
												// Optional match file
												matchf.println(inline);
											}
										} else if (cmp > 0) {
											// Filter (=filter, "Right") not in In (=Input, "Left")
											rows++;
											outf.println(fltline);
										} else {
											if (rejectf != null) {
												// Optional reject file
												rejectf.println(inline);
											}
										}
										break;
									default :
										throw new HitException(3,
												"Interner Fehler sintProcess() #1; FilterArt=" + filterArt + "?!");
								}

								// Both skip flags start from distinct. The switch then replaces
								// the flag of the filter stream (the input stream in the
								// COPY_FLT_IF_EXIST_IN modes) with cmp == 0. That stream skips all
								// repeats of a matched key whatever distinct says, and skips no
								// repeats after a mismatch.
								boolean skipinlines = (distinct > 0);
								boolean skipfltlines = skipinlines;

								switch (filterArt) {
									case COPY_FLT_IF_EXIST_IN :
									case SORT_AND_COPY_FLT_IF_EXIST_IN :
										skipinlines = (cmp == 0);
										break;
									default :
										skipfltlines = (cmp == 0);
										break;
								}

								// Advance the streams, remember the current lines
								lastInline = inline;

								if (cmp <= 0) {
									inline = pinf.readLine();
									inlines++;
									if (skipinlines) {
										// Skip auch mehrfache Vorkommen
										String nextInkey = sstrGetFilterKey(inline, inCols);
										while (nextInkey != null && nextInkey.equals(key)) {
											inline = pinf.readLine();
											inlines++;
											nextInkey = sstrGetFilterKey(inline, inCols);
										}
									}
								}
								lastFltline = fltline;

								if (cmp >= 0) {
									fltline = pfltf.readLine();
									fltlines++;
									if (skipfltlines) {
										// Skip auch mehrfache Vorkommen
										String nextFltkey = sstrGetFilterKey(fltline, fltCols);
										while (nextFltkey != null && nextFltkey.equals(fltkey)) {
											fltline = pfltf.readLine();
											fltlines++;
											nextFltkey = sstrGetFilterKey(fltline, fltCols);
										}
									}
								}

								// Without distinct, each repeated key on the primary stream must
								// meet the matched line of the other stream again. The other
								// stream has already moved past all repeats of that key, so its
								// next line is pushed back and the matched line is restored.
								// Example, COPY_IN_IF_EXIST_FLT with input A,A,B and filter A,A,B:
								// the first A matches and the filter skips to B. The next input is
								// A again, so B is pushed back and the filter A is reused. The
								// output is A,A,B.
								if (cmp == 0 && distinct == 0) {
									// Wenn duplikate Eintraege gewuenscht => Bleibe bei gleichem Folgeschluessel
									// auf der Zeile des anderen Streams
									switch (filterArt) {
										case COPY_FLT_IF_EXIST_IN :
										case SORT_AND_COPY_FLT_IF_EXIST_IN :
											String nextkey = sstrGetFilterKey(fltline, fltCols);
											if (nextkey != null && nextkey.equals(fltkey)) {
												// Pushback next input line, reuse last input line
												pinf.pushbackLine(inline);
												inline = lastInline;
											}
											break;
										default :
											String nextKey = sstrGetFilterKey(inline, inCols);
											if (nextKey != null && nextKey.equals(key)) {
												// Pushback next filter line, reuse last filter line
												pfltf.pushbackLine(fltline);
												fltline = lastFltline;
											}
											break;
									}
								}
							}
							System.out.flush();
							logf.println("Beendet: Rows=" + rows);
							break;

						case JOIN_IN_AND_FLT : // Verbinde IN und Filter wenn in beiden
						case JOIN_LEFT_IN_AND_FLT : // Verbinde IN und Filter wenn in beiden oder nur IN
						case JOIN_RIGHT_IN_AND_FLT : // Verbinde IN und Filter wenn in beiden oder nur Filter
						case JOIN_FULL_IN_AND_FLT : // Verbinde IN und Filter wenn in beiden oder IN oder Filter
						case SORT_AND_JOIN_IN_AND_FLT :
						case SORT_AND_JOIN_LEFT_IN_AND_FLT :
						case SORT_AND_JOIN_RIGHT_IN_AND_FLT :
						case SORT_AND_JOIN_FULL_IN_AND_FLT :
							int matches = 0;

							// Wrap readers in pushback reader
							pinf = new HitPushbackReader(inf);
							pfltf = new HitPushbackReader(fltf);

							inline = pinf.readLine();
							fltline = pfltf.readLine();

							// Spaltenanzahl von Input- und Filterdatei
							int inColumns = new CsvTokenizer(inline, ';', CsvTokenizer.scachrTrenn_D_HK, false, true)
									.intCountTokens();
							int fltColumns = new CsvTokenizer(fltline, ';', CsvTokenizer.scachrTrenn_D_HK, false, true)
									.intCountTokens();

							int maxColumns = (inColumns > fltColumns) ? inColumns : fltColumns;
							// Leere Spalten fuer die jeweils fehlende Seite des Joins
							StringBuffer sbufHeadSep = new StringBuffer(maxColumns);
							String inSep = null;
							String fltSep = null;

							// inSep gets inColumns-1 semicolons, which is inColumns empty fields,
							// and fltSep is built the same way. Example: 3 input and 2 filter
							// columns give fltSep ";" and inSep ";;".
							for (int i = 1; i <= maxColumns; i++) {
								if (i == inColumns) {
									inSep = sbufHeadSep.toString();
								}
								if (i == fltColumns) {
									fltSep = sbufHeadSep.toString();
								}
								sbufHeadSep.append(';');
							}

							// A join needs both header lines. If either file is empty, only the
							// final log line is written.
							if (inline != null && fltline != null) {
								/* Header */
								outf.print(inline);
								outf.print(";");
								outf.printHeadline(fltline);

								final Vector<String> fltList = new Vector<String>();
								final Vector<String> fltKeyList = new Vector<String>();
								String fltKey = null;

								// The whole filter body is held in memory together with its keys;
								// the header is already consumed. A key lower than its predecessor
								// clears fltSorted, which disables the early exit of the scan
								// below.
								boolean fltSorted = true;

								// Lies alle Zeilen der Filterdatei und merke sie im Vector
								while ((fltline = pfltf.readLine()) != null) {
									fltlines++;
									fltList.addElement(fltline);
									String lastFltKey = fltKey;
									fltKey = sstrGetFilterKey(fltline, fltCols);
									fltKeyList.addElement(fltKey);
									if (fltSorted && lastFltKey != null && sintCompare(fltKey, lastFltKey, numeric) < 0) {
										// Filterdatei ist nicht sortiert! Das muss natuerlich bei allen folgenden
										// Datensaetzen Beruecksichtigung finden!
										fltSorted = false;
										logf.println("Filterdatei ist nicht sortiert! Zeile #" + fltlines
												+ " ist 'kleiner' als vorhergehende (\"" + fltKey + "\", vorher \""
												+ lastFltKey + "\", FilterNumeric=" + numeric + ").\n"
												+ "-> MUSS nun bei JEDER Datenzeile \u00fcber ALLE Filterzeilen laufen.");
										logf.flush();
									}
									if (DraveVexMain.sobjDraveVexParms.intThisProtoLevel > DraveVexParms.scintClientProtokollVeryVerbose) {
										System.out.print("   lese Filter  #" + fltlines + " \r");
									}
								}
								final int fltListSize = fltList.size();
								// Merkt, welche Filterzeilen gematcht wurden
								final boolean[] fltUses = new boolean[fltListSize];
								for (int i = 0; i < fltListSize; i++) {
									fltUses[i] = false;
								}
								// firstFltCheck is where the scan for the next input line starts:
								// the first filter line that matched the previous input key. It is
								// set to -1 before each scan. If nothing matched it stays -1, and
								// the next line scans from index 0.
								int firstFltCheck = 0;

								inline = pinf.readLine();
								inlines++;

								key = null;

								final String fltLinesDesc = fltlines + " Filterzeile" + ((fltlines == 1) ? "" : "n");
								while (inline != null) {
									if (DraveVexMain.sobjDraveVexParms.intThisProtoLevel > DraveVexParms.scintClientProtokollVeryVerbose) {
										System.out.print("   verschneide  #" + inlines + " mit " + fltLinesDesc + " \r");
									}

									// Letzten Primary-Key merken
									String lastKey = key;
									key = sstrGetFilterKey(inline, inCols);

									// Input order is checked only while fltSorted holds. An out of
									// order input line also clears fltSorted, and from then on
									// every input line scans the whole filter list.
									if (fltSorted && lastKey != null && sintCompare(lastKey, key, numeric) > 0) {
										// Datei ist nicht sortiert! Das muss natuerlich bei allen folgenden
										// Datensaetzen Beruecksichtigung finden!
										fltSorted = false;
										logf.println("Inputdatei ist nicht sortiert! Zeile #" + inlines
												+ " ist 'kleiner' als vorhergehende (\"" + key + "\", vorher \""
												+ lastKey + "\", FilterNumeric=" + numeric + ").\n"
												+ "-> MUSS nun bei JEDER Datenzeile \u00fcber ALLE " + fltlines
												+ " Filterzeilen laufen.");
										logf.flush();
									}

									// Wenn Filter NICHT sortiert ODER Daten NICHT sortiert => Start Schnittprozess
									// wieder ab erster Indexzeile der Filterdatei
									if (!fltSorted || firstFltCheck < 0) {
										firstFltCheck = 0;
									}

									matches = 0;

									// Permutiere Ergebnis Input x Filter; Reihenfolge ON nach Index-Datei
									int fltIdx = firstFltCheck;
									firstFltCheck = -1;
									for (; fltIdx < fltListSize; fltIdx++) {

										fltline = fltList.elementAt(fltIdx);
										fltKey = fltKeyList.elementAt(fltIdx);
										// With both files sorted, the scan stops at the first
										// filter key above the input key. Each matching filter
										// line is written once per input line, which forms the
										// cross product for repeated keys.
										cmp = sintCompare(key, fltKey, numeric);

										if (cmp < 0) {
											// Bei sortierter Filterdatei entsteht keine Ueberlappung => kann
											// abgebrochen werden
											if (fltSorted) {
												break;
											}
											// .. sonst geht's aber naechste Filterzeile
										} else {
											if (cmp > 0) {
												// Schluessel nicht gleich => ignorieren
											} else {
												// Schluessel gleich => Permutierung speichern
												if (firstFltCheck < 0) {
													// Naechste Input-Zeile dann ggf. Start hier
													firstFltCheck = fltIdx;
												}
												matches++;
												// Ausgabe Zeile Kreuzprodukt X festhalten
												outf.print(inline);
												outf.print(";");
												outf.println(fltline);
												// Filterzeile wurde tatsaechlich gematcht => das Bit merken
												fltUses[fltIdx] = true;
											}
										}
									}

									// An unmatched input line goes to the reject file in every
									// join mode, even where left and full joins also write it
									// padded with fltSep.
									if (matches == 0) {
										switch (filterArt) {
											case JOIN_LEFT_IN_AND_FLT : // Verbinde IN und Filter wenn in beiden oder nur IN
											case JOIN_FULL_IN_AND_FLT : // Verbinde IN und Filter wenn in beiden oder IN oder Filter
											case SORT_AND_JOIN_LEFT_IN_AND_FLT :
											case SORT_AND_JOIN_FULL_IN_AND_FLT :
												// Input-Zeile mit leeren Filterspalten
												matches++;
												outf.print(inline);
												outf.print(";");
												outf.println(fltSep);
												break;
											default :
												break;
										}
										if (rejectf != null) {
											// Optional reject file
											rejectf.println(inline);
										}
									} else {
										if (matchf != null) {
											// Optional match file
											matchf.println(inline);
										}
									}

									// rows counts output lines, not input lines. That is one per
									// match, plus one padded line for an unmatched input in left
									// and full joins.
									rows += matches;

									inline = pinf.readLine();
									inlines++;

								}

								// Lose Filterzeilen sammeln
								if (filterArt == JOIN_RIGHT_IN_AND_FLT || filterArt == SORT_AND_JOIN_RIGHT_IN_AND_FLT
										|| filterArt == JOIN_FULL_IN_AND_FLT
										|| filterArt == SORT_AND_JOIN_FULL_IN_AND_FLT) {
									// Leere Input-Spalten + Filterzeile
									for (int fltIdx = 0; fltIdx < fltListSize; fltIdx++) {
										// Filter used?
										if (!fltUses[fltIdx]) {
											// Unmatched filter lines come after all joined lines,
											// not in key order. inSep plus the ';' give inColumns
											// empty fields, so the filter fields line up behind
											// the input columns.
											fltline = fltList.elementAt(fltIdx);
											rows++;
											outf.print(inSep);
											outf.print(";");
											outf.println(fltline);
										}
									}
								}
								System.out.flush();
							}
							logf.println("Beendet: Rows=" + rows);
							break;

						case GROUP :
							pinf = new HitPushbackReader(inf);
							inline = pinf.readLine();
							// The grouper receives the filter file, which per getFilterName holds
							// the aggregation settings, and the input header. Its headline
							// replaces the input header in the output.
							HitFilterGrouper grouper = new HitFilterGrouper(fltf, inFile, inline);

							if (inline != null) {
								outf.printHeadline(grouper.strGetHeadline());
								inline = pinf.readLine();
								inlines++;
							}

							key = null;

							// Consecutive lines with the same key form one group, so the input
							// must be sorted by key. A key lower than the previous one aborts.
							while (inline != null) {
								// Remember key of previous group
								String lastKey = key;
								key = sstrGetFilterKey(inline, inCols);
								if (lastKey != null && sintCompare(lastKey, key, numeric) > 0) {
									throw new HitException(3,
											"Fehler: Sortierung in In-Datei <" + inFile + "> nicht korrekt! Akt="
													+ key + ", Last=" + lastKey + ";");
								}
								// The previous group is written before the first line of the next
								// key starts a new group through voidProcessLine(true, ...). The
								// last group is written after the loop.
								if (grouper.intGetRowCount() > 0) {
									// Write output line
									rows++;
									outf.println(grouper.strGetResult());
								}

								grouper.voidProcessLine(true, inline);
								inline = pinf.readLine();
								inlines++;

								// Add all following lines with the same key to the group
								String nextkey = sstrGetFilterKey(inline, inCols);
								while (nextkey != null && nextkey.equals(key)) {
									grouper.voidProcessLine(false, inline);
									inline = pinf.readLine();
									inlines++;
									nextkey = sstrGetFilterKey(inline, inCols);
								}
								if (DraveVexMain.sobjDraveVexParms.intThisProtoLevel > DraveVexParms.scintClientProtokollVeryVerbose) {
									System.out.print("   gruppiere  #" + inlines + " <-> #" + fltlines + " \r");
								}
							}
							if (grouper.intGetRowCount() > 0) {
								// Write output line
								rows++;
								outf.println(grouper.strGetResult());
							}

							System.out.flush();
							logf.println("Beendet: Rows=" + rows);
							break;

						case SORT_ONLY :
							// rows is the count reported by the sort, which writes the output file
							// itself.
							try {
								// Sort input file into output file
								rows = HitSortFile.sintSortFile(inFile, outFile, inCols, numeric, blnDistinct);
							} catch (Exception e) {
								throw new HitException(3, "Fehler beim Sortieren des INFILE: " + e.toString());
							}
							logf.println("Beendet: Rows=" + rows);
							break;

						case SUBSTITUTE_BNRS : // Ersetze BNRs durch andere
						case SUBSTITUTE_LOMS : // Ersetze LOMs durch ILAND-kompatible andere
							pinf = new HitPushbackReader(inf);
							inline = pinf.readLine();

							Substitutor substitutor = null;
							// parms holds the start number and an optional second token, and only
							// "1" selects alpha mode. BNR starts parse as BigDecimal and LOM
							// starts as BigInteger. A missing or unparsable start aborts.
							CsvTokenizer tok = new CsvTokenizer(parms);
							if (filterArt == SUBSTITUTE_BNRS) {
								try {
									BigDecimal bdcFirstBnr = new BigDecimal(tok.strNextToken());
									boolean alpha = false;
									if (tok.boolHasMoreTokens()) {
										alpha = tok.strNextToken().equals("1");
									}
									substitutor = new BnrSubst(bdcFirstBnr, alpha);
								} catch (Exception ex) {
									String errMsg = "FilterArt=" + filterArt
											+ " - Fehler bei [FilterParms], Start-BNR erforderlich, z.B: 276091110000001";
									// The error text also goes into the output file before the
									// exception is thrown.
									outf.println("Fehler: " + errMsg);
									throw new HitException(errMsg);
								}
							} else if (filterArt == SUBSTITUTE_LOMS) {
								try {
									BigInteger objFirstLom = new BigInteger(tok.strNextToken());
									boolean alpha = false;
									if (tok.boolHasMoreTokens()) {
										alpha = tok.strNextToken().equals("1");
									}
									substitutor = new LomSubst(objFirstLom, alpha);
								} catch (Exception ex) {
									String errMsg = "FilterArt=" + filterArt
											+ " - Fehler bei [FilterParms], Start-LOM erforderlich, ggf. 0 oder 1 f\u00fcr Alpha-Darstellung, z.B: 270060911100001;1";
									outf.println("Fehler: " + errMsg);
									throw new HitException(errMsg);
								}
							}
							// Now load existing data?
							if (HitHelpers.sblnIsEmpty(fltFile) == false && substitutor != null) {
								Substitutor existingSubstitutor = null;
								// File specified. Does it exist?
								if (Substitutor.substitutorExists(fltFile)) {
									try {
										// Load it for comparison
										logf.println("Lade Substitutor-Daten aus " + fltFile);
										existingSubstitutor = Substitutor.load(fltFile);
									} catch (SubstitutorException ex) {
										String errMsg = "Fehler beim Laden des Substitutors aus \"" + fltFile
												+ "\": " + ex;
										outf.println("Fehler: " + errMsg);
										throw new HitException(errMsg);
									}
								}
								if (existingSubstitutor != null) {
									if (existingSubstitutor.equals(substitutor) == false) {
										String errMsg = "FilterArt=" + filterArt
												+ " - Fehler bei [FilterParms], angegebener Substitutor passt nicht zum geladenen!\n"
												+ "\tangegebener: " + substitutor + "\n" + "\t  geladener: "
												+ existingSubstitutor;
										outf.println("Fehler: " + errMsg);
										throw new HitException(errMsg);
									}
									substitutor = existingSubstitutor;
									logf.println("Verwende geladenen Substitutor: " + substitutor.toString());
								}
							}

							// The header line is copied unchanged and is not counted in rows.
							if (inline != null) {
								outf.printHeadline(inline);
								inline = pinf.readLine();
							}

							while (inline != null) {

								if (DraveVexMain.sobjDraveVexParms.intThisProtoLevel > DraveVexParms.scintClientProtokollVeryVerbose) {
									System.out.print("   ersetze  #" + rows + " \r");
								}

								String line = sstrSubstitute(inline, inCols, substitutor);

								// Write output line
								rows++;
								outf.println(line);
								inline = pinf.readLine();
							}

							System.out.flush();
							if (HitHelpers.sblnIsEmpty(fltFile) == false && substitutor != null) {
								logf.println("Schreibe Substitutor-Daten in " + fltFile);
								substitutor.save(fltFile);
							}
							logf.println("Beendet: Rows=" + rows);
							break;

						default :
							throw new HitException(3, "Interner Fehler sintProcess() #2; FilterArt=" + filterArt + "?!");
					}

				} catch (HitException he) {
					// HitExceptions pass through unchanged; any other exception is printed and
					// wrapped with code 3.
					throw he;
				} catch (Exception e) {
					e.printStackTrace(System.err);
					throw new HitException(3, "Fehler beim Filtern - Exception: " + e.toString());
				} finally {
					// Every stream is closed even after an error. A failure while closing is only
					// logged, so it does not replace an exception already in flight.
					try {
						if (inf != null) {
							inf.close();
							inf = null;
						}
						if (fltf != null) {
							fltf.close();
							fltf = null;
						}
						if (outf != null) {
							outf.flush();
							outf.close();
							outf = null;
						}
						if (logf != null) {
							logf.flush();
							logf.close();
							logf = null;
						}
						if (matchf != null) {
							matchf.flush();
							matchf.close();
							matchf = null;
						}
						if (rejectf != null) {
							rejectf.flush();
							rejectf.close();
							rejectf = null;
						}
					} catch (Exception e) {
						DraveVexMain.svoidProtokoll("Interner Fehler sintProcess() #3; FilterArt=" + filterArt + "?!",
								DraveVexParms.scintClientProtokollImportant);
					}
				}
		}
		return rows;
	}

	/**
	 * Progress symbol: '-' means the input key is lower, '+' means the filter key is lower, '='
	 * means the keys are equal.
	 */
	private static char chrRichtung(int cmp) {
		return (cmp < 0) ? '-' : ((cmp > 0) ? '+' : '=');
	}

	/**
	 * Compares keys for the merge, join and group loops. A null key marks an exhausted stream and
	 * ranks above every real key. With numeric == 1 both keys must parse as BigDecimal, otherwise
	 * the pair falls back to string order. For example, "10" vs "9" is positive numerically but
	 * negative as strings. Keys joined from several columns contain ';' and so always compare as
	 * strings.
	 */
	public static int sintCompare(String key1, String key2, int numeric) {
		checkLocale();

		int cmp = 0;
		if (key1 == null && key2 == null) {
			cmp = 0;
		} else if (key2 == null) {
			// A missing key sorts after any existing key
			cmp = -1;
		} else if (key1 == null) {
			// A missing key sorts after any existing key
			cmp = 1;
		} else if (numeric == 1) {
			String k1 = key1;
			String k2 = key2;
			// With a German default language '.' is treated as a thousands separator and removed,
			// so "1.000" compares as 1000 and ranks above "999". A decimal comma still fails to
			// parse and leads to the string fallback.
			if (isLanguageGerman()) {
				// Remove thousands separators since BigDecimal does not parse them
				k1 = HitHelpers.sstrTranslate(k1, ".", "");
				k2 = HitHelpers.sstrTranslate(k2, ".", "");
			}
			try {
				cmp = sintCompare(new BigDecimal(k1), new BigDecimal(k2));
			} catch (Exception e) {
				// The fallback compares the original keys, not the ones stripped of '.'.
				cmp = key1.compareTo(key2);
			}
		} else {
			cmp = key1.compareTo(key2);
		}
		return cmp;
	}

	public static int sintCompare(final BigDecimal key1, final BigDecimal key2) {
		if (key1 == null || key2 == null) {
			throw new IllegalArgumentException("Null parameter");
		}
		return key1.compareTo(key2);
	}

	private static boolean sboolLocaleChecked = false;

	private static void checkLocale() {
		// The language check runs once per JVM. The flag is set even if the check throws, so a
		// failing check is not retried.
		if (sboolLocaleChecked) {
			return;
		}
		try {
			if (isLanguageGerman() == false) {
				DraveVexMain.svoidProtokoll("--------\nACHTUNG!\n--------\n"
						+ "Die in der JavaVM verwendete Locale/Sprache zum Zahlen- und Zeichenkettenvergleich ist _NICHT_ \"deutsch\"!",
						DraveVexParms.scintClientProtokollImportant);
			}
		} catch (Throwable e) {
		}
		sboolLocaleChecked = true;
	}

	private static boolean isLanguageGerman() {
		return "de".equalsIgnoreCase(System.getProperty("user.language"));
	}

	/**
	 * Extract filter key from source
	 *
	 * @param string      The string to extract from
	 * @param cols        Columns to extract
	 * @return The filter key
	 * @throws HitException If a column cannot be found
	 */
	public static String sstrGetFilterKey(final String string, final int[] cols) throws HitException {
		String sstrFltKey = null;

		// A null line yields a null key. sintCompare ranks that after every real key, which is how
		// end of stream reaches the loops.
		if (string != null) {
			// Null, empty or the single column 0 use the whole line as key.
			if (cols == null || cols.length == 0 || (cols.length == 1 && cols[0] == 0)) {
				sstrFltKey = string;
			} else {
				CsvTokenizer tok = new CsvTokenizer(string, ';', CsvTokenizer.scachrTrenn_D_HK, false, true);
				try {
					int numCols = cols.length;
					Vector cmpValues = tok.aobjGetStringVector();
					if (numCols == 1) {
						// Column numbers are 1-based. A number outside the row's tokens ends in
						// the catch below as a HitException.
						sstrFltKey = (String) cmpValues.elementAt(cols[0] - 1);
					} else {
						// Several columns are joined with ';' in the given order: line "a;b;c"
						// with cols {3,1} gives "c;a".
						StringBuffer sbufJoinedCols = new StringBuffer();
						for (int i = 0; i < numCols; i++) {
							// Add delimiter
							if (i > 0) {
								sbufJoinedCols.append(';');
							}
							// Add next column
							sbufJoinedCols.append((String) cmpValues.elementAt(cols[i] - 1));
						}
						sstrFltKey = sbufJoinedCols.toString();
					}
				} catch (Exception e) {
					throw new HitException(3,
							"Kann Filterspalte(n) " + HitHelpers.sstrToString(cols) + " in Zeile <" + string
									+ "> nicht finden.");
				}
			}
		}

		return sstrFltKey;
	}

	public static String sstrSubstitute(String string, final int[] cols, final Substitutor substitutor)
			throws HitException
	{
		String sstrSubstituted = null;

		if (string != null) {
			// Without a substitutor, or with null, empty or {0} columns, the line passes through
			// unchanged.
			if (substitutor == null || cols == null || cols.length == 0 || (cols.length == 1 && cols[0] == 0)) {
				sstrSubstituted = string;
			} else {
				CsvTokenizer tok = new CsvTokenizer(string, ';', CsvTokenizer.scachrTrenn_D_HK, false, true);
				try {
					int column = 0;
					StringBuffer sbufLine = new StringBuffer();
					while (tok.boolHasMoreTokens()) {
						// Add delimiter
						if (column++ > 0) {
							sbufLine.append(';');
						}

						// Add next column
						String current = tok.strNextToken(false);
						if (blnIsInArray(column, cols)) {
							// Substitute only if required
							boolean hadTextDelimiter = current.indexOf("\"") >= 0;
							if (hadTextDelimiter) {
								current = tok.strStripEscape(current, '\"', true);
							}
							// Do substitution
							current = substitutor.getReplacement(current);
							if (hadTextDelimiter) {
								// If previously had text delimiter restore now
								current = HitHelpers.sstrEnquoteWithDHK(current);
							}

						}
						sbufLine.append(current);
					}
					sstrSubstituted = sbufLine.toString();
				} catch (Exception e) {
					throw new HitException(3,
							"Kann Filterspalte(n) " + HitHelpers.sstrToString(cols) + " in Zeile <" + string
									+ "> nicht finden.");
				}
			}
		}

		return sstrSubstituted;
	}

	private static boolean blnIsInArray(final int value, final int[] ints) {
		for (int i : ints) {
			if (value == i) {
				return true;
			}
		}
		return false;
	}

	private static BufferedReader sobjOpenBufferedReader(final String name) throws HitException {
		BufferedReader in = null;
		try {
			// A null name yields a null reader instead of an error, so fltf is null when no filter
			// file is given.
			if (name != null) {
				in = new BufferedReader(new FileReader(name));
			}
		} catch (FileNotFoundException nfe) {
			throw new HitException(3, "Kann Datei <" + name + "> nicht finden.");
		} catch (Exception e) {
			throw new HitException(3, "Kann Datei <" + name + "> nicht \u00f6ffnen. " + e.toString());
		}
		return in;
	}

	private static HitPopWriter sobjOpenHitPopWriter(final String name, final boolean append,
			final HitPopListe popList) throws HitException
	{
		HitPopWriter out = null;
		try {
			// A null name yields null instead of an error.
			if (name != null) {
				out = new HitPopWriter(popList, new FileOutputStream(name, append), append, false);
			}
		} catch (Exception e) {
			throw new HitException(3, "Kann Datei <" + name + "> nicht \u00f6ffnen: " + e.toString());
		}
		return out;
	}

	private static PrintWriter sobjOpenPrintWriter(final String name, final boolean append) throws HitException {
		PrintWriter dest = null;
		try {
			if (name != null) {
				// The second PrintWriter argument is autoFlush, so in append mode every println is
				// flushed at once.
				dest = new PrintWriter(new FileOutputStream(name, append), append);
			}
		} catch (Exception e) {
			throw new HitException(3, "Kann Datei <" + name + "> nicht \u00f6ffnen: " + e.toString());
		}
		return dest;
	}
}
