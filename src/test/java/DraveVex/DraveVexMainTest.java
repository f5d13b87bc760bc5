/*
 * Drives DraveVexMain.sintRun end to end with ini files built in a temporary folder, mostly in
 * loopback mode on port 0. It asserts on the return code, the data files written and the text in
 * proto.txt. The ini helper builds [Global] from TestFiles.global(0) and lets a test replace
 * single keys; filterSet, tierSet and concat append [Set-n] sections. The codes seen are 0 on
 * success, 1 for call errors, 2 for bad parameters and 3 for aborts during the run. HitGroupFunc
 * is also tested directly.
 */
package DraveVex;

import static DraveVex.TestFiles.concat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import HitUpros.HitException;

/**
 * DraveVexMain: loopback transfer, file filters, sets, start checks, shadow values, parameter
 * validation, group functions and constants.
 */
public class DraveVexMainTest
{
	@Rule
	public TemporaryFolder objThisTemp = new TemporaryFolder();
	private TestFiles objThisFiles;

	@Before
	public void setUp()
	{
		objThisFiles = new TestFiles(objThisTemp.getRoot());
	}

	/**
	 * Loopback [Global] (protocol level 2, written anew), its keys replaced by the given lines, then
	 * the sets.
	 */
	private List<String> ini(String[] pastrGlobal, String... pastrSets)
	{
		// Each override removes every line starting with the same key, meaning the text up to and
		// including '=', then appends itself. A key therefore appears once and the last override
		// wins: a test's ProtoLevel=4 replaces the default ProtoLevel=2, which had already
		// replaced global's ProtoLevel=4. Lines must contain '='. Otherwise the key is empty,
		// matches every line and empties the list.
		List<String> objIni = objThisFiles.global(0);
		for (String strZeile : concat(g("ProtoAppend=0", "ProtoLevel=2"), pastrGlobal))
		{
			String strKey = strZeile.substring(0, strZeile.indexOf('=') + 1);
			objIni.removeIf(strAlt -> strAlt.startsWith(strKey));
			objIni.add(strZeile);
		}
		objIni.addAll(Arrays.asList(pastrSets));
		return objIni;
	}

	/**
	 * Varargs shorthand for an inline String[]; g() gives the empty array for "no overrides".
	 */
	private static String[] g(String... pastrZeilen)
	{
		return pastrZeilen;
	}

	private String p(String pstrName)
	{
		return objThisFiles.path(pstrName);
	}

	private String proto() throws Exception
	{
		return objThisFiles.read("proto.txt");
	}

	private String[] tierSet() throws Exception
	{
		// A header plus five data lines, which the protocol counts as "Zeilen 6".
		objThisFiles.write("in.csv", "LOM;NAME", "A1;Anna", "A2;Berta", "A3;Clara", "A4;Dora", "A5;Emma");
		return g("[Set-1]", "Command=I", "Meldung=TIER", "InFile=" + p("in.csv"), "LogFile=" + p("log.txt"),
				"GoodFile=" + p("good.csv"), "BadFile=" + p("bad.csv"));
	}

	@Test
	public void loopbackSendsEachLineAndRoutesSchwere3ToBad() throws Exception
	{
		// the first value answers the greeting, the third line gets the 3
		assertEquals(0, objThisFiles.run(ini(g("ProtoLevel=4", "BlockMax=1", "LoopbackSchwere=0;0;0;3;0"), tierSet())));
		// Reply value 0 routes a line to GoodFile and 3 to BadFile. LogFile gets only the bad
		// line, once as sent with "*" and once as answered with "=".
		assertEquals("A1;Anna\nA2;Berta\nA4;Dora\nA5;Emma\n", objThisFiles.read("good.csv"));
		assertEquals("A3;Clara\n", objThisFiles.read("bad.csv"));
		assertEquals("*A3;Clara\n=3:3/0::\n", objThisFiles.read("log.txt"));
		String strProto = proto();
		assertTrue(strProto, strProto.contains("SEND<*3:I:TIER/LOM;NAME:A3;Clara>"));
		assertTrue(strProto, strProto.contains("Set 1 beendet: Zeilen 6, LOG 1, GOOD 4, BAD 1, uebersprungen 0"));
		assertTrue(strProto, strProto.contains("DraveVex beendet."));
		// The lock file is removed once the run ends.
		assertFalse(new File(p("lock")).exists());
	}

	@Test
	public void loopbackInBlocksSendsEveryLineOnceAndFlushesTheRest() throws Exception
	{
		assertEquals(0, objThisFiles.run(ini(g("ProtoLevel=4", "BlockMax=2", "LoopbackSchwere=0;0;3;0"), tierSet())));
		// With two lines per message the 3 now falls on A2. Five lines do not fill three blocks of
		// two, so A5 goes out in a final, smaller block and is still delivered.
		assertEquals("A1;Anna\nA3;Clara\nA4;Dora\nA5;Emma\n", objThisFiles.read("good.csv"));
		assertEquals("A2;Berta\n", objThisFiles.read("bad.csv"));
		String strProto = proto();
		assertTrue(strProto, strProto.contains("SEND<*1%2:I:TIER/LOM;NAME:A2;Berta>"));
		assertTrue(strProto, strProto.contains("RECV<=1%2:3/0::>"));
		assertTrue(strProto, strProto.contains("SEND<*3%1:I:TIER/LOM;NAME:A5;Emma>"));
		assertTrue(strProto, strProto.contains("Set 1 beendet: Zeilen 6, LOG 1, GOOD 4, BAD 1"));
	}

	private String[] filterSet(int pintSet, int pintArt, String pstrIn, String pstrOut, String... pastrMehr)
	{
		// The LogFile is named after the output with ".log" appended; extra lines such as filter
		// columns follow.
		List<String> objZeilen = new ArrayList<String>(Arrays.asList("[Set-" + pintSet + "]",
				"FilterArt=" + pintArt, "InFile=" + p(pstrIn), "OuFile=" + p(pstrOut), "LogFile=" + p(pstrOut + ".log")));
		objZeilen.addAll(Arrays.asList(pastrMehr));
		return objZeilen.toArray(new String[0]);
	}

	@Test
	public void filterArt2CopiesMatchesAndStopsOnUnsortedInput() throws Exception
	{
		objThisFiles.write("in.csv", "LOM;NAME", "A1;Anna", "A2;Berta", "A3;Clara", "A4;Dora");
		objThisFiles.write("flt.csv", "ID;STALL", "A2;S1", "A4;S2", "A5;S3");
		String[] astrSet = filterSet(1, 2, "in.csv", "out.csv", "Flt_Col_In=1", "Flt_Col_Flt=1",
				"FilterFile=" + p("flt.csv"), "GoodFile=" + p("good.csv"), "BadFile=" + p("bad.csv"));
		assertEquals(0, objThisFiles.run(ini(g(), astrSet)));
		// Inputs whose key in column 1 also appears in the filter's column 1 go to OuFile with the
		// header and to GoodFile without it. The rest go to BadFile. A5 exists only in the filter
		// and produces nothing.
		assertEquals("LOM;NAME\nA2;Berta\nA4;Dora\n", objThisFiles.read("out.csv"));
		assertEquals("A2;Berta\nA4;Dora\n", objThisFiles.read("good.csv"));
		assertEquals("A1;Anna\nA3;Clara\n", objThisFiles.read("bad.csv"));
		assertTrue(proto(), proto().contains("Set 1 beendet: Kopiere IN wenn in Filter, 2 Zeilen geschrieben."));

		objThisFiles.write("in.csv", "LOM;NAME", "A3;Clara", "A1;Anna");
		// The same set on input where A1 follows A3 aborts with code 3 and names both keys, so
		// both files must be sorted ascending by key.
		assertEquals(3, objThisFiles.run(ini(g(), astrSet)));
		assertTrue(proto(), proto().contains("Abbruch (Code 3): Fehler: Sortierung in In-Datei <" + p("in.csv")
				+ "> nicht korrekt! Akt=A1, Last=A3;"));
	}

	@Test
	public void joinsWriteBothSidesAndTheFullJoinPadsTheMissingOne() throws Exception
	{
		objThisFiles.write("in.csv", "LOM;NAME;GEW", "A1;Anna;10", "A2;Berta;20", "A3;Clara;30");
		objThisFiles.write("flt.csv", "ID;STALL", "A2;S1", "A4;S2");
		String[] astrFlt = g("Flt_Col_In=1", "Flt_Col_Flt=1", "FilterFile=" + p("flt.csv"));
		assertEquals(0, objThisFiles.run(ini(g("SetCount=2"), concat(filterSet(1, 8, "in.csv", "inner.csv", astrFlt),
				filterSet(2, 11, "in.csv", "full.csv", astrFlt)))));
		// FilterArt 8 writes only matched rows. FilterArt 11 also keeps unmatched ones, padding
		// the missing side with empty fields (";;" for the two filter columns, ";;;" for the three
		// input columns), in key order: A1, A2, A3, then A4 from the filter.
		assertEquals("LOM;NAME;GEW;ID;STALL\nA2;Berta;20;A2;S1\n", objThisFiles.read("inner.csv"));
		assertEquals("LOM;NAME;GEW;ID;STALL\nA1;Anna;10;;\nA2;Berta;20;A2;S1\nA3;Clara;30;;\n;;;A4;S2\n",
				objThisFiles.read("full.csv"));
		assertTrue(proto(), proto().contains("Set 2 beendet: Verbinde IN und Filter wenn in beiden oder IN oder Filter, 4 Zeilen"));
	}

	@Test
	public void groupAggregatesEachKeyAsTheFilterFileSays() throws Exception
	{
		objThisFiles.write("in.csv", "STALL;LOM;GEW", "S1;A1;10", "S1;A2;20", "S2;A3;5", "S2;A4;2.5", "S2;A5;7");
		objThisFiles.write("grp.csv", "STALL;SUMME;ANZAHL;MAXGEW", "FIRST;SUM;COUNTR;MAX", "STALL;GEW;LOM;GEW");
		assertEquals(0, objThisFiles.run(ini(g(), filterSet(1, 12, "in.csv", "out.csv", "Flt_Col_In=1",
				"FilterFile=" + p("grp.csv")))));
		// The filter's rows give output header, function and source column. Traced for S2: SUM 5 +
		// 2.5 + 7 = 14.5, COUNTR 3 rows, MAX 7. S1 gives 10 + 20 = 30, 2 rows, max 20.
		assertEquals("STALL;SUMME;ANZAHL;MAXGEW\nS1;30;2;20\nS2;14.5;3;7\n", objThisFiles.read("out.csv"));
		assertTrue(proto(), proto().contains("im Filterfile, 2 Zeilen geschrieben."));
	}

	@Test
	public void sortWritesOutAndSortThenCopySortsTheInputInPlace() throws Exception
	{
		objThisFiles.write("a.csv", "LOM;GEW", "A1;30", "A2;9", "A3;100");
		objThisFiles.write("b.csv", "LOM;GEW", "B1;30", "B2;9", "B3;100");
		// copying IN ignores the filter file, its keys below and past the input's included
		objThisFiles.write("f.csv", "GEW", "1", "200", "99", "999");
		assertEquals(0, objThisFiles.run(ini(g("SetCount=2"), concat(
				filterSet(1, 20, "a.csv", "a.out", "Flt_Col_In=2", "FilterNumeric=1"),
				filterSet(2, 21, "b.csv", "b.out", "Flt_Col_In=2", "Flt_Col_Flt=1", "FilterFile=" + p("f.csv"),
						"GoodFile=" + p("b.good"))))));
		// FilterArt 20 sorts column 2 numerically into a.out and leaves a.csv as it was. FilterArt
		// 21 sorts column 2 as text (100 < 30 < 9), writes b.out and overwrites b.csv with the
		// same content. GoodFile gets the data lines without the header.
		assertEquals("LOM;GEW\nA2;9\nA1;30\nA3;100\n", objThisFiles.read("a.out"));
		assertEquals("LOM;GEW\nA1;30\nA2;9\nA3;100\n", objThisFiles.read("a.csv"));
		assertEquals("LOM;GEW\nB3;100\nB1;30\nB2;9\n", objThisFiles.read("b.out"));
		assertEquals(objThisFiles.read("b.out"), objThisFiles.read("b.csv"));
		assertEquals("B3;100\nB1;30\nB2;9\n", objThisFiles.read("b.good"));
		// The direct call on the already sorted b.csv yields the same three good lines; its result
		// 3 equals the number of data lines here.
		assertEquals(3, HitFilter0.sintProcess(1, 0, 0, new int[] {1}, new int[] {2}, p("b.csv"), p("f.csv"), null,
				p("c.out"), 0, p("c.log"), 0, p("c.good"), 0, null, 0, null));
		assertEquals("B3;100\nB1;30\nB2;9\n", objThisFiles.read("c.good"));
	}

	@Test
	public void setsRunInOrderFromStartSetAndWrapAround() throws Exception
	{
		objThisFiles.write("in.csv", "LOM", "A2", "A1");
		String[] astrSets = concat(filterSet(1, 20, "in.csv", "o1.csv"), filterSet(2, 20, "in.csv", "o2.csv"));
		assertEquals(0, objThisFiles.run(ini(g("SetCount=2"), astrSets)));
		// Sets run in ascending order. With StartSet=2, Set 1 is skipped, so the deleted o1.csv
		// stays absent. Adding WrapAround=1 continues with Set 1 after Set 2.
		assertTrue(proto(), proto().matches("(?s).*Set 1 beendet.*Set 2 beginnt.*Set 2 beendet.*"));
		assertEquals("LOM\nA1\nA2\n", objThisFiles.read("o2.csv"));

		new File(p("o1.csv")).delete();
		assertEquals(0, objThisFiles.run(ini(g("SetCount=2", "StartSet=2"), astrSets)));
		assertFalse(proto().contains("Set 1 beginnt"));
		assertEquals("", objThisFiles.read("o1.csv"));

		assertEquals(0, objThisFiles.run(ini(g("SetCount=2", "StartSet=2", "WrapAround=1"), astrSets)));
		assertTrue(proto(), proto().matches("(?s).*Set 2 beendet.*Set 1 beginnt.*Set 1 beendet.*"));
		// complete run: the next one starts from the beginning again
		assertTrue(objThisFiles.read("DraveVex.ini").contains("StartSet=0"));
	}

	@Test
	public void badStartsEndWithTheirCodeAndMessage() throws Exception
	{
		List<String> objOhnePin = ini(g(), tierSet());
		// A missing PIN ends with code 2 and names the section and key.
		objOhnePin.remove("PIN=1234");
		String strOut = TestFiles.capture(() -> assertEquals(2, objThisFiles.run(objOhnePin)));
		assertTrue(strOut, strOut.contains("Abbruch (Code 2): Fehler beim Einlesen der Ini-Parameter: [Global] PIN"));

		// "?" prints the usage with code 1, an unreadable ini file gives 3, and an argument
		// without the Set-n/Key form is rejected with 1 before the usage text.
		strOut = TestFiles.capture(() -> assertEquals(1, DraveVexMain.sintRun(new String[] {"?"})));
		assertTrue(strOut, strOut.startsWith("Aufruf: DraveVexMain [Ini-Datei]"));
		strOut = TestFiles.capture(() -> assertEquals(3, DraveVexMain.sintRun(new String[] {"x"})));
		assertTrue(strOut, strOut.contains("Kann Ini-Datei <x> nicht lesen"));
		strOut = TestFiles.capture(() -> assertEquals(1, objThisFiles.run(ini(g(), tierSet()), "Set-1=x")));
		assertTrue(strOut, strOut.startsWith("Falsches Argument <Set-1=x>\nAufruf:"));
	}

	/**
	 * The timeout keeps a hanging wait for the semaphore file from blocking the suite.
	 */
	@Test(timeout = 30000)
	public void lockFileAndMissingSemaphoreStopTheRun() throws Exception
	{
		objThisFiles.write("lock", "");
		// An existing lock stops the run with 3 before any line is sent. The lock belongs to
		// another run and is therefore left in place.
		assertEquals(3, objThisFiles.run(ini(g(), tierSet())));
		assertTrue(proto(), proto().contains("Lock-Datei <" + p("lock") + "> existiert"));
		assertTrue("another run's lock stays", new File(p("lock")).exists());
		assertEquals("", objThisFiles.read("good.csv"));

		new File(p("lock")).delete();
		List<String> objIni = ini(g("ExternalSemaphoreFile=" + p("extern.sem"), "RetryExternalFile=1#0s",
				"OwnSemaphoreFile=" + p("own.sem")), tierSet());
		// RetryExternalFile=1#0s gives two tries, counted in the protocol by splitting on the wait
		// message with limit −1, and no delay. The run then stops with 3, removes its own lock and
		// never creates OwnSemaphoreFile.
		assertEquals(3, objThisFiles.run(objIni));
		String strProto = proto();
		assertEquals(strProto, 2, strProto.split("Warte auf Datei <" + p("extern.sem") + ">", -1).length - 1);
		assertTrue(strProto, strProto.contains("Datei <" + p("extern.sem") + "> nach 2 Versuchen nicht vorhanden"));
		assertFalse(new File(p("lock")).exists());
		assertFalse(new File(p("own.sem")).exists());

		objThisFiles.write("extern.sem", "");
		assertEquals(0, objThisFiles.run(objIni));
		// Once the external file exists the run succeeds and creates its own semaphore file.
		assertTrue(new File(p("own.sem")).exists());
	}

	@Test
	public void shadowValuesFromTheCommandLineAndAnArgumentFileWinOverTheIni() throws Exception
	{
		objThisFiles.write("in.csv", "LOM", "A2", "A1");
		objThisFiles.write("other.csv", "LOM", "Z9", "Z8");
		List<String> objIni = ini(g(), filterSet(1, 20, "in.csv", "out.csv"));
		// A Set-n/Key=value argument overrides the ini for that run only.
		assertEquals(0, objThisFiles.run(objIni, "Set-1/InFile=" + p("other.csv")));
		assertEquals("LOM\nZ8\nZ9\n", objThisFiles.read("out.csv"));
		objThisFiles.write("args.txt", "Set-1/OuFile=" + p("out2.csv"), "  set-1/infile=" + p("other.csv"));
		// An @file supplies such arguments one per line; leading blanks and the case of the key do
		// not matter.
		assertEquals(0, objThisFiles.run(objIni, "@" + p("args.txt")));
		assertEquals("LOM\nZ8\nZ9\n", objThisFiles.read("out2.csv"));
	}

	@Test
	public void parameterCheckNamesEveryWrongValue() throws Exception
	{
		String strOut = TestFiles.capture(() -> assertEquals(2, objThisFiles.run(ini(
				g("Meldeweg=2", "ProtoLevel=9", "BlockMax=0", "CipherLevel=1"), tierSet()))));
		// The global check gathers every wrong value into one message instead of stopping at the
		// first. A value that is not a number reports the parse error with its key instead.
		assertTrue(strOut, strOut.contains("Ungültiger Parameter:Global/ProtoLevel(falsch);Meldeweg(falsch);"
				+ "BlockMax(falsch);SvrPubKey fehlt, obwohl CipherLevel > 0;"));
		strOut = TestFiles.capture(() -> assertEquals(2, objThisFiles.run(ini(g("ProtoLevel=abc"), tierSet()))));
		assertTrue(strOut, strOut.contains("[Global] ProtoLevel: For input string: \"abc\""));

		assertEquals(2, objThisFiles.run(ini(g(), "[Set-1]", "FilterArt=50", "FilterDistinct=2", "CsvIn=3",
				"Flt_Col_In=-1", "OuAppend=1")));
		// Set checks report in the protocol, including InFile as missing because neither Befehl
		// nor an input was given.
		assertTrue(proto(), proto().contains("Ungültiger Parameter:Set-1/FilterArt(falsch);FilterDistinct(falsch);"
				+ "Flt_Col_In(falsch);CsvIn(falsch);InFile(fehlt);"));
		assertEquals(2, objThisFiles.run(ini(g(), "[Set-1]", "Command=I", "Meldung=TIER", "InFile=x", "OutFile=y")));
		assertTrue(proto(), proto().contains("Set-1/OutFile - der Parameter muss OUFILE (ohne T) heißen"));
		// A set with Befehl must leave Command and InFile empty.
		assertEquals(2, objThisFiles.run(ini(g(), "[Set-1]", "Befehl=*1:RS:TIER/LOM:A1", "Command=I", "InFile=x")));
		assertTrue(proto(), proto().contains("Set-1/Command(muss leer sein wenn Befehl);InFile(muss leer sein wenn Befehl);"));
	}

	private static String group(String pstrFunc, String... pastrWerte) throws HitException
	{
		// Feeds the values one by one into a single group and returns its formatted result.
		HitGroupFunc objFunc = new HitGroupFunc("OUT", pstrFunc, "ARG");
		for (String strWert : pastrWerte) objFunc.voidProcessValue(strWert);
		return objFunc.strToString();
	}

	@Test
	public void groupFunctionsWidenTheColumnType() throws Exception
	{
		// The column type widens with the values seen: integers plus a decimal sum to 8.5. Once
		// "x" arrives MAX compares as text, where "x" beats "9" and "10".
		assertEquals("8.5", group("SUM", "5", "2.5", "1"));
		assertEquals("10", group("MAX", "10", "9.5"));
		assertEquals("x", group("MAX", "9", "10", "x"));
		// Both date notations are accepted and the result is printed as dd.mm.yyyy.
		assertEquals("01.01.2020", group("MIN", "2020-01-03", "01.01.2020"));
		// FIRST skips the empty value and "%--" and takes the first real one.
		assertEquals("03.01.2020", group("FIRST", "", "%--", "03.01.2020", "x"));
		// AVG of integers prints an integer here (7 for 7 and 8), and 3.75 prints as 3.8.
		assertEquals("7", group("AVG", "7", "8"));
		assertEquals("3.8", group("AVG", "7.5", "0"));
		// COUNT counts only the non-empty value, while COUNTR counts all three rows.
		assertEquals("1", group("COUNT", "a", "", "%--"));
		assertEquals("3", group("COUNTR", "a", "", "%--"));
		assertEquals("3", group("COUNTD", "a", "b", "a"));
		try
		{
			group("SUM", "1", "x");
			fail("SUM over text");
		}
		catch (HitException ex)
		{
			assertEquals("Gruppen-Funktion SUM nicht möglich für Datentyp STRING", ex.getMessage());
		}
		// each group infers its type anew
		HitGroupFunc objFunc = new HitGroupFunc("OUT", "SUM", "ARG");
		objFunc.voidProcessValue("x");
		objFunc.voidReset();
		// Without voidReset the earlier "x" would keep the type STRING and make SUM throw.
		objFunc.voidProcessValue("1");
		objFunc.voidProcessValue("2");
		assertEquals("3", objFunc.strToString());
	}

	@Test
	public void constantsAreReplacedInPathsBefehlAndInputByLevel() throws Exception
	{
		objThisFiles.write("k.csv", "LOM;STALL", "A1;${Stall}");
		String[] astrSets = g("[Set-1]", "Ort=Berg", "Befehl=*1:RS:TIER/LOM;STALL;ORT:${Stall};${Set-1/Ort};${Unbekannt}",
				"[Set-2]", "Command=I", "Meldung=TIER", "InFile=${Dir}/k.csv", "GoodFile=${Dir}/${Set-1/Ort}.good");
		String strBefehl = "SEND<*1:RS:TIER/LOM;STALL;ORT:S7;Berg;${Unbekannt}>";
		String strDir = objThisTemp.getRoot().getAbsolutePath();
		// Levels run from 3 down to 0. From 1, Befehl gets constants and set keys, and unknown
		// ones stay as written. From 2, paths are replaced too; below that the file is not found
		// and the run ends with 3. Only at 3 are sent input lines replaced, while GoodFile keeps
		// the original line.
		for (int intLevel = 3; intLevel >= 0; intLevel--)
		{
			int intRC = objThisFiles.run(ini(g("ProtoLevel=4", "SetCount=2", "Dir=" + strDir, "Stall=S7", "ReplaceConstants=" + intLevel),
					astrSets));
			String strProto = proto();
			assertEquals(strProto, intLevel >= 2 ? 0 : 3, intRC);
			assertEquals(strProto, intLevel >= 1, strProto.contains(strBefehl));
			assertEquals(strProto, intLevel == 3, strProto.contains("TIER/LOM;STALL:A1;S7>"));
			assertEquals(strProto, intLevel == 2, strProto.contains("TIER/LOM;STALL:A1;${Stall}>"));
			if (intLevel < 2) assertTrue(strProto, strProto.contains("Kann Datei <${Dir}/k.csv> nicht finden."));
			if (intLevel == 3) assertEquals("A1;${Stall}\n", objThisFiles.read("Berg.good"));
		}
		// After the last pass, level 0 sends Befehl unchanged.
		assertTrue(proto(), proto().contains("SEND<*1:RS:TIER/LOM;STALL;ORT:${Stall};${Set-1/Ort};${Unbekannt}>"));
	}
}
