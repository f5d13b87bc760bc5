/*
 * Runs DraveVexMain's jobs over the socket protocol against a HitZentraleServer and checks GOOD,
 * BAD, LOG, the output files, the protocol, the connect log and the ini that a run writes back.
 * setUp writes a shared input of four records, of which A2 has an empty NAME and the second A1
 * repeats a stored key, plus a read query '*'. Each test starts the server with start(), builds
 * [Global] with ini() and appends [Set-n] sections from set(); ini() must come after start()
 * because it takes the port start() stores. Several tests run DraveVexMain a second time on the
 * same ini to check what the first run wrote into it.
 */
package DraveVex;

import static DraveVex.TestFiles.concat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import HitZentrale.HitZentraleServer;

/**
 * The transfer jobs of DraveVexMain over the HIT socket protocol against the HIT-Zentrale
 * stand-in, HitTestAlt, and the rules they rest on (Nachfrage, block answers, restart).
 */
public class ZentraleSocketTest
{
	@Rule
	public TemporaryFolder objThisTemp = new TemporaryFolder();
	private TestFiles objThisFiles;
	private HitZentraleServer objThisZentrale = null;
	/**
	 * Set by start() from the server; ini() reads it, so it is still 0 if ini() runs first.
	 */
	private int intThisPort;

	private static final String scstrUser = "User.1=276090000000001;0;1234;no";
	/**
	 * After the headline, A1 and A3 are accepted, A2 is refused for its empty NAME (code 203) and
	 * the second A1 gets a Nachfrage (code 100) because A1 is already stored.
	 */
	private static final String[] scastrIn = {"LOM;NAME;GEB", "A1;Anna;2020", "A2;;2021", "A1;Anna2;2022", "A3;Carl;2023"};
	/**
	 * %s takes the set's Meldung; scstrNachfrage below has the same single placeholder.
	 */
	private static final String scstrLeer = "3/203:%s/NAME:Spalte NAME ist leer";
	private static final String scstrNachfrage = "2/100:%s/LOM:Nachfrage: Satz A1 gibt es schon (mit /S ueberschreiben)";

	@Before
	public void setUp() throws Exception
	{
		objThisFiles = new TestFiles(objThisTemp.getRoot());
		objThisFiles.write("in.csv", scastrIn);
		// A query with one '*' line, used as InFile by the read sets.
		objThisFiles.write("q.csv", "LOM;NAME;GEB", "*");
	}

	@After
	public void tearDown()
	{
		if (objThisZentrale != null) objThisZentrale.stop();
	}

	private void start(String... pastrConfig) throws Exception
	{
		// A new server for each test with the given configuration lines; the HitTestAlt test
		// repeats this until a port is free.
		objThisZentrale = TestFiles.startZentrale(pastrConfig);
		intThisPort = objThisZentrale.intGetSocketPort();
	}

	/** [Global] against the stand-in with ${D} = temp folder, pintSets sets, then the lines */
	private List<String> ini(int pintSets, String... pastrZeilen)
	{
		// The extra line D=<temp folder> defines the ${D} that set() uses in every file name.
		List<String> objIni = objThisFiles.global(intThisPort, "D=" + objThisTemp.getRoot().getAbsolutePath());
		// Same reliance on a line SetCount=1 as elsewhere: without it indexOf gives -1 and set
		// throws.
		objIni.set(objIni.indexOf("SetCount=1"), "SetCount=" + pintSets);
		objIni.addAll(Arrays.asList(pastrZeilen));
		return objIni;
	}

	/**
	 * [Set-n] sending in.csv with pstrCommand into pstrMeldung, GOOD/BAD/LOG named after the set;
	 * the further lines come first, so they win over these (the first key counts).
	 */
	private static String[] set(int pintSet, String pstrCommand, String pstrMeldung, String... pastrMehr)
	{
		// The order is header, caller's lines, defaults; since the first key counts, set(4, "RS",
		// "V1", "InFile=${D}/q.csv") reads q.csv although InFile=${D}/in.csv follows later in the
		// same section.
		return concat(new String[] {"[Set-" + pintSet + "]"}, pastrMehr, new String[] {"Command=" + pstrCommand,
				"Meldung=" + pstrMeldung, "InFile=${D}/in.csv", "GoodFile=${D}/good" + pintSet,
				"BadFile=${D}/bad" + pintSet, "LogFile=${D}/log" + pintSet});
	}

	@Test
	public void transferSortsLinesIntoGoodAndBadAndLogsTheAnswersInEachFormat() throws Exception
	{
		start(scstrUser);
		// Four sets send the same input, one for each LogFileFormat from 0 to 3, so the four LOG
		// files show the same answers in each format.
		List<String> objIni = ini(4, "BlockMax=1");
		for (int intF = 0; intF < 4; intF++)
			objIni.addAll(Arrays.asList(set(intF + 1, "I", "F" + intF, "LogFileFormat=" + intF, intF == 0 ? "Rowkey=3" : "")));
		assertEquals(0, objThisFiles.run(objIni));
		for (int intS = 1; intS <= 4; intS++)
		{
			assertEquals("A1;Anna;2020\nA3;Carl;2023\n", objThisFiles.read("good" + intS));
			assertEquals("A2;;2021\nA1;Anna2;2022\n", objThisFiles.read("bad" + intS));
		}
		// The three %s are filled in order with the Meldung, the echo written before the Nachfrage
		// answer, and the Meldung again; under format 0 with Rowkey=3 the number carries '#' and
		// the record's third column, for example =3#2021.
		String strF = "=3:" + scstrLeer + "\n%s=4:" + scstrNachfrage + "\n";
		// only set 1 has a Rowkey (GEB)
		assertEquals(String.format("*A2;;2021\n" + strF.replace("=3:", "=3#2021:").replace("=4:", "=4#2022:"), "F0",
				"*A1;Anna2;2022\n", "F0"), objThisFiles.read("log1"));
		// Format 1 echoes a refused record as *number:command:line, the number being its line in
		// the file with the headline as 1, so A2 is 3 and the second A1 is 4.
		assertEquals(String.format("*3:I:A2;;2021\n" + strF, "F1", "*4:I:A1;Anna2;2022\n", "F1"), objThisFiles.read("log2"));
		// Format 2 also puts Meldung and headline between the command and the line.
		assertEquals(String.format("*3:I:F2/LOM;NAME;GEB:A2;;2021\n" + strF, "F2", "*4:I:F2/LOM;NAME;GEB:A1;Anna2;2022\n",
				"F2"), objThisFiles.read("log3"));
		// Format 3 writes only the answers, so the middle placeholder is empty.
		assertEquals(String.format(strF, "F3", "", "F3"), objThisFiles.read("log4"));
	}

	@Test
	public void nachfrageIsForcedOnlyWhenAllowedAndItsCodeIsListed() throws Exception
	{
		start(scstrUser);
		// As the assertions show, VerhaltenBeiNachfrage=1 forces the Nachfrage without a list,
		// while 2 forces it only when the code, 100 here, is in NachfrageListe; set 3 lists only
		// 99 and set 4 reads back Meldung V1.
		assertEquals(0, objThisFiles.run(ini(4, concat(set(1, "I", "V1", "VerhaltenBeiNachfrage=1"),
				set(2, "I", "V2", "VerhaltenBeiNachfrage=2", "NachfrageListe=99;100", "NachfrageNotIntoLog=1"),
				set(3, "I", "V3", "VerhaltenBeiNachfrage=2", "NachfrageListe=99"),
				set(4, "RS", "V1", "InFile=${D}/q.csv", "OuFile=${D}/out")))));
		for (int intS = 1; intS <= 2; intS++)
		{
			// In sets 1 and 2 the forced second A1 is in GOOD in input order, and only A2 stays in
			// BAD.
			assertEquals("A1;Anna;2020\nA1;Anna2;2022\nA3;Carl;2023\n", objThisFiles.read("good" + intS));
			assertEquals("A2;;2021\n", objThisFiles.read("bad" + intS));
		}
		// Set 1 still logs the Nachfrage answer of the forced line; set 2, with
		// NachfrageNotIntoLog=1, logs only A2.
		assertTrue(objThisFiles.read("log1").contains("*A1;Anna2;2022\n=4:" + String.format(scstrNachfrage, "V1")));
		assertEquals("*A2;;2021\n=3:" + String.format(scstrLeer, "V2") + "\n", objThisFiles.read("log2"));
		assertEquals("A1;Anna;2020\nA3;Carl;2023\n", objThisFiles.read("good3"));
		assertEquals("A2;;2021\nA1;Anna2;2022\n", objThisFiles.read("bad3"));
		String strProto = objThisFiles.read("proto.txt");
		// The forced resend goes out as *5 with command I/S after the four records; set 3 never
		// sends I/S.
		assertTrue(strProto.contains("SEND<*5:I/S:V1/LOM;NAME;GEB:A1;Anna2;2022>"));
		assertTrue(strProto.contains("SEND<*5:I/S:V2/LOM;NAME;GEB:A1;Anna2;2022>"));
		assertFalse(strProto.contains(":I/S:V3/"));
		// the forced line replaced the record
		assertEquals("LOM;NAME;GEB\nA1;Anna2;2022\nA3;Carl;2023\n", objThisFiles.read("out"));
	}

	@Test
	public void blockAnswersAreMatchedToTheirLinesByPosition() throws Exception
	{
		start(scstrUser);
		objThisFiles.write("in.csv", "LOM;NAME;GEB", "A5;;", "A6;Fritz;2024", "A7;Gerd;", "A8;Hans;2025", "A9;Ida;2026");
		// With BlockMax=2 the five records go out as blocks of two, two and one. A5 and A7 each
		// sit first in their block, so both answers carry %1 while the leading number differs, 2
		// and 3. Their echo numbers, 2 and 4, are their lines in the file. A5 has two empty
		// columns and gets two answers, the first starting with '%' and ending in CRLF, the last
		// starting with '='.
		assertEquals(0, objThisFiles.run(ini(1, concat(new String[] {"BlockMax=2"}, set(1, "I", "M", "LogFileFormat=1")))));
		assertEquals("A6;Fritz;2024\nA8;Hans;2025\nA9;Ida;2026\n", objThisFiles.read("good1"));
		assertEquals("A5;;\nA7;Gerd;\n", objThisFiles.read("bad1"));
		assertEquals("*2:I:A5;;\n%2%1:" + String.format(scstrLeer, "M") + "\r\n=2%1:3/203:M/GEB:Spalte GEB ist leer\n"
				+ "*4:I:A7;Gerd;\n=3%1:3/203:M/GEB:Spalte GEB ist leer\n", objThisFiles.read("log1"));
	}

	@Test
	public void readWritesTheHeadlineOnceAndRewritesThroughPopAndReadableCsv() throws Exception
	{
		start(scstrUser);
		// In the file R1's NAME is "a;b\\c" in double quotes, with two backslashes, since the Java
		// literal doubles each one.
		objThisFiles.write("in.csv", "LOM;NAME;GEB", "R1;\"a;b\\\\c\";2020", "R2;Bob;2021");
		objThisFiles.write("q2.csv", "LOM;NAME;GEB", "R1;*;*", "R2;*;*");
		// The pop file chooses and orders the output columns: NAME under the heading Name, then
		// LOM, as the first line of p.csv shows.
		objThisFiles.write("pop", "Name=NAME", "LOM");
		assertEquals(0, objThisFiles.run(ini(4, concat(set(1, "I", "RD"),
				set(2, "RS", "RD", "InFile=${D}/q2.csv", "OuFile=${D}/o.csv"),
				set(3, "RS", "RD", "InFile=${D}/q2.csv", "OuFile=${D}/o.csv", "OutAppend=1"),
				set(4, "RS", "RD", "InFile=${D}/q.csv", "OuFile=${D}/p.csv", "PopFile=${D}/pop", "CsvOut=1", "CsvOutHK='")))));
		String strDaten = "R1;\"a;b\\\\c\";2020\nR2;Bob;2021\n";
		// Sets 2 and 3 write the same o.csv, and set 3 has OutAppend=1, so the data appears twice
		// but the headline only once; the raw line keeps both backslashes.
		assertEquals("LOM;NAME;GEB\n" + strDaten + strDaten, objThisFiles.read("o.csv"));
		// With CsvOut=1 and CsvOutHK=' the value is written as 'a;b\c' with a single backslash.
		assertEquals("Name;LOM\n'a;b\\c';R1\nBob;R2\n", objThisFiles.read("p.csv"));
	}

	@Test
	public void befehlSendsTheNativeLineAndLogsItsAnswers() throws Exception
	{
		start(scstrUser);
		// Set 2 is written by hand, with no Command, Meldung or InFile, so its only request is the
		// Befehl line.
		assertEquals(0, objThisFiles.run(ini(2, concat(new String[] {"Schwere=0"}, set(1, "I", "TIER"),
				new String[] {"[Set-2]", "Befehl=*1:RS:TIER/LOM;NAME:;", "LogFile=${D}/blog", "OuFile=${D}/bout"}))));
		// With no input record the LOG echo is a bare '*', followed by one '%' answer per record
		// found and a final '=' answer with the count; bout's headline is the column list LOM;NAME
		// from the Befehl.
		assertEquals("*\n%1:0/0:TIER/LOM;NAME:A1;Anna\r\n%1:0/0:TIER/LOM;NAME:A3;Carl\r\n=1:0/0::2 Saetze gefunden\n",
				objThisFiles.read("blog"));
		assertEquals("LOM;NAME\nA1;Anna\nA3;Carl\n", objThisFiles.read("bout"));
	}

	@Test
	public void starModeTakesCommandAndMeldungFromTheLeadingColumns() throws Exception
	{
		start(scstrUser);
		objThisFiles.write("in.csv", "CMD;MELD;LOM;NAME", "I;SA;S1;x", "I;SB;S2;y", "I;SA;S3;z", "D;SA;S1;x", "U;SB;S9;q");
		objThisFiles.write("q.csv", "LOM;NAME", "*");
		// Command and Meldung '*' make every record bring its own: CMD gives the command and MELD
		// the Meldung, and only LOM and NAME are stored, as the read sets show.
		assertEquals(0, objThisFiles.run(ini(3, concat(set(1, "*", "*"),
				set(2, "RS", "SA", "InFile=${D}/q.csv", "OuFile=${D}/sa"),
				set(3, "RS", "SB", "InFile=${D}/q.csv", "OuFile=${D}/sb")))));
		// U for S9, a key never stored, is the only refusal; D removes S1 again, so reading SA
		// returns only S3.
		assertEquals("I;SA;S1;x\nI;SB;S2;y\nI;SA;S3;z\nD;SA;S1;x\n", objThisFiles.read("good1"));
		assertEquals("U;SB;S9;q\n", objThisFiles.read("bad1"));
		assertEquals("LOM;NAME\nS3;z\n", objThisFiles.read("sa"));
		assertEquals("LOM;NAME\nS2;y\n", objThisFiles.read("sb"));
	}

	@Test
	public void readableCsvInputJoinsAQuotedValueOverTwoLinesIntoOneRecord() throws Exception
	{
		start(scstrUser);
		// With CsvIn=1 the quoted NAME of C1 runs over two physical lines yet is read as one
		// record, so nothing lands in BAD.
		objThisFiles.write("in.csv", "LOM;NAME;GEB", "C1;\"zwei", "Zeilen\";2020", "C2;\"a;b\";2021");
		assertEquals(0, objThisFiles.run(ini(2, concat(set(1, "I", "C", "CsvIn=1"),
				set(2, "RS", "C", "InFile=${D}/q.csv", "OuFile=${D}/o", "CsvOut=1")))));
		assertEquals("", objThisFiles.read("bad1"));
		// CsvOut=1 writes C1's value back in quotes with the real line break inside, and C2's
		// quoted ';' keeps its quotes.
		assertEquals("LOM;NAME;GEB\nC1;\"zwei\nZeilen\";2020\nC2;\"a;b\";2021\n", objThisFiles.read("o"));
	}

	@Test
	public void expiredPinIsChangedIntoTheIniOrThePinFileAndASetLogsOnAsItsOwnUser() throws Exception
	{
		// Set 1 logs on as user 276090000000004 with the PIN taken from pin.txt, and set 2 as the
		// [Global] user 276090000000001 with PIN 1234.
		start("User.1=276090000000001;0;1234;yes", "User.2=276090000000004;0;4444;yes");
		String strPinFile = objThisFiles.write("pin.txt", "4444");
		List<String> objIni = ini(2, concat(new String[] {"PinAutomatik=1"},
				set(1, "I", "P1", "Userid=276090000000004", "PIN=@" + strPinFile), set(2, "I", "P2")));
		assertEquals(0, objThisFiles.run(objIni));
		String strNeu = objThisFiles.read("pin.txt").trim();
		// The new PIN must be seven digits and differ from 4444; it is in pin.txt because set 1
		// took its PIN from that file.
		assertTrue(strNeu, strNeu.matches("\\d{7}") && !strNeu.equals("4444"));
		String strIni = objThisFiles.read("DraveVex.ini");
		// (?s) lets .* cross line ends, and the lazy .*? stops at the first PIN= line after
		// [Global]; if nothing matches, replaceAll returns the whole ini and the seven-digit check
		// fails.
		String strGlobalPin = strIni.replaceAll("(?s).*\\[Global\\].*?\nPIN=(\\d+).*", "$1");
		assertTrue(strIni, strGlobalPin.matches("\\d{7}"));
		// Splitting gives one more part than there are matches, so this counts exactly two lines
		// starting with PIN=.
		assertEquals(strIni, 2, strIni.split("\nPIN=").length - 1);
		String strProto = objThisFiles.read("proto.txt");
		// The logon lines in the protocol carry user and PIN, here still the old PINs 4444 and
		// 1234.
		assertTrue(strProto.contains(":276090000000004;0;4444;1;"));
		assertTrue(strProto.contains(":276090000000001;0;1234;1;"));
		assertTrue(strProto.contains("Die PIN wurde geändert und in die PIN-Datei eingetragen"));
		assertTrue(strProto.contains("Die PIN wurde geändert und in die Konfiguration eingetragen"));

		// next run: both users log on with their new PINs
		objThisFiles.write("in.csv", "LOM;NAME;GEB", "N1;Neu;2024");
		// The second run reads the ini the first run rewrote, so both logons must use the new
		// PINs.
		assertEquals(0, DraveVexMain.sintRun(new String[] {objThisFiles.path("DraveVex.ini")}));
		strProto = objThisFiles.read("proto.txt");
		assertTrue(strProto.contains(":276090000000004;0;" + strNeu + ";1;"));
		assertTrue(strProto.contains(":276090000000001;0;" + strGlobalPin + ";1;"));
		assertEquals(2, strProto.split("PIN abgelaufen").length - 1);
		assertTrue(objThisFiles.read("good2").endsWith("N1;Neu;2024\n"));
	}

	@Test
	public void wrongPinStopsTheRunWithCode3AndLogsTheAnswer() throws Exception
	{
		start("User.1=276090000000001;0;4321;no");
		// The server knows this user only with PIN 4321, which differs from the PIN the other
		// tests log on with, so the logon is refused and the run exits with 3.
		assertEquals(3, objThisFiles.run(ini(1, set(1, "I", "W"))));
		// The set's LOG gets only the bare '*' echo and the refusal =1:3/74, and GOOD stays empty.
		assertEquals("*\n=1:3/74::PIN falsch\n", objThisFiles.read("log1"));
		assertEquals("", objThisFiles.read("good1"));
		assertTrue(objThisFiles.read("proto.txt").contains(
				"Abbruch (Code 3): Fehler bei Transfer-Identity zur HIT-Zentrale (Schwere 3)."
				+ "\r\nSchwere 3, Code 74: PIN falsch"));
	}

	@Test
	public void runUsesTheBackupServerWhenThePrimaryIsDown() throws Exception
	{
		start(scstrUser);
		int intTot;
		// A port bound and closed at once, so nothing listens there and the client must go on to
		// server #2, which the assertions below expect at the test server's port.
		try (ServerSocket objFrei = new ServerSocket(0))
		{
			intTot = objFrei.getLocalPort();
		}
		List<String> objIni = ini(1, set(1, "I", "K"));
		// Only PrimaryPort changes; this relies on the [Global] lines holding PrimaryPort with the
		// server's port.
		objIni.set(objIni.indexOf("PrimaryPort=" + intThisPort), "PrimaryPort=" + intTot);
		assertEquals(0, objThisFiles.run(objIni));
		assertEquals("A1;Anna;2020\nA3;Carl;2023\n", objThisFiles.read("good1"));
		String strLog = objThisFiles.read("connect.log");
		assertTrue(strLog, strLog.contains("Verbindung zu HitServer #1 (localhost:" + intTot + ") fehlgeschlagen!!"));
		assertTrue(strLog, strLog.contains("Verbindung zu HitServer #2 (localhost:" + intThisPort + ") hergestellt."));
	}

	@Test
	public void restartSkipsTheLinesAndSetsAnAbortedRunHasSent() throws Exception
	{
		start(scstrUser);
		// R1's quoted 'a and b' run over two physical lines, and R3 has an empty CMD, which aborts
		// set 2 after R1 and R2. The ini then holds StartSet=2 and DataLinesSoFar=2, counting
		// records rather than physical lines.
		objThisFiles.write("rs.csv", "CMD;LOM;NAME", "I;R1;'a", "b'", "I;R2;b", ";R3;c", "I;R4;d");
		List<String> objIni = ini(2, concat(new String[] {"BlockMax=1"}, set(1, "I", "R0"),
				set(2, "*", "R", "InFile=${D}/rs.csv", "CsvIn=1", "CsvInHK='")));
		assertEquals(3, objThisFiles.run(objIni));
		String strIni = objThisFiles.read("DraveVex.ini");
		assertTrue(strIni, strIni.contains("\nStartSet=2\n") && strIni.contains("\nDataLinesSoFar=2\n"));
		assertEquals("I;R1;'a\nI;R2;b\n", objThisFiles.read("good2"));

		// The second run uses a corrected R3; StartSet=2 skips set 1 and DataLinesSoFar=2 skips R1
		// and R2.
		objThisFiles.write("rs.csv", "CMD;LOM;NAME", "I;R1;'a", "b'", "I;R2;b", "I;R3;c", "I;R4;d");
		assertEquals(0, DraveVexMain.sintRun(new String[] {objThisFiles.path("DraveVex.ini")}));
		assertEquals("I;R1;'a\nI;R2;b\nI;R3;c\nI;R4;d\n", objThisFiles.read("good2"));
		assertEquals("", objThisFiles.read("bad2"));
		// set 1 did not run again (its records would have come back as Nachfrage)
		assertEquals("A2;;2021\nA1;Anna2;2022\n", objThisFiles.read("bad1"));
		strIni = objThisFiles.read("DraveVex.ini");
		// After a run without abort both restart values are back to 0, so a further run starts
		// from the beginning.
		assertTrue(strIni, strIni.contains("\nStartSet=0\n") && strIni.contains("\nDataLinesSoFar=0\n"));
	}

	@Test
	public void restartInBlocksCountsOnlyTheLinesOfSentBlocks() throws Exception
	{
		start(scstrUser);
		objThisFiles.write("in.csv", "CMD;LOM;NAME", "I;Q1;a", "I;Q2;b", "I;Q3;c", ";Q4;d", "I;Q5;e");
		// With BlockMax=2, Q1 and Q2 form block 1, and Q3 with the empty-command Q4 form block 2.
		// The run aborts in block 2, so DataLinesSoFar counts only the two records of block 1 and
		// Q3 is not in GOOD.
		assertEquals(3, objThisFiles.run(ini(1, concat(new String[] {"BlockMax=2"}, set(1, "*", "Q")))));
		assertTrue(objThisFiles.read("DraveVex.ini").contains("\nDataLinesSoFar=2\n"));
		assertEquals("I;Q1;a\nI;Q2;b\n", objThisFiles.read("good1"));

		objThisFiles.write("in.csv", "CMD;LOM;NAME", "I;Q1;a", "I;Q2;b", "I;Q3;c", "I;Q4;d", "I;Q5;e");
		// The rerun resumes at Q3, so each of the five records is in GOOD once and BAD is empty.
		assertEquals(0, DraveVexMain.sintRun(new String[] {objThisFiles.path("DraveVex.ini")}));
		assertEquals("I;Q1;a\nI;Q2;b\nI;Q3;c\nI;Q4;d\nI;Q5;e\n", objThisFiles.read("good1"));
		assertEquals("", objThisFiles.read("bad1"));
	}

	@Test
	public void hitTestAltSendsLineAndFieldWiseLinesAndPrintsTheAnswers() throws Exception
	{
		// HitTestParms takes ports below 3000 only
		for (int intVersuch = 0, intPort = new Random().nextInt(1000); objThisZentrale == null; intVersuch++)
		{
			try
			{
				// Tries ports 2000 to 2999 from a random start, one higher per failure and
				// wrapping around, so a start of 998 tries 2998, 2999, 2000; the loop stops once
				// start succeeds, and after more than 50 IOExceptions the last one is thrown.
				start("SocketPort=" + (2000 + (intPort + intVersuch) % 1000));
			}
			catch (IOException ex)
			{
				if (intVersuch > 50) throw ex;
			}
		}
		// The line starting with ';' is a comment line; IS and IF store T1 and T2, RS reads both,
		// and the last IS sends key T1 again, after which the end line must show SCHWERE:2.
		String strIn = objThisFiles.write("ht.txt", "; Kommentar", "IS:HTA/LOM;NAME:T1;x", "IF:HTA/LOM;NAME:T2;y",
				"RS:HTA/LOM;NAME:*;*", "IS:HTA/LOM;NAME:T1;z");
		String strIni = objThisFiles.write("HitTest.ini", "[Global]", "PrimaryServer=localhost",
				"PrimaryPort=" + intThisPort, "[Set-1]", "InFile=" + strIn);
		// The asserts below search the text that capture returns for HitTestAlt's answer lines and
		// for any Exception.
		String strOut = TestFiles.capture(() -> HitTestAlt.main(new String[] {strIni}));
		assertTrue(strOut, strOut.contains("Schwere 0, Code 0: Satz T1 gespeichert"));
		assertTrue(strOut, strOut.contains("SPALTE:1 SCHWERE:0"));
		assertTrue(strOut, strOut.contains("Schwere 0, Code 0: Satz T2 gespeichert"));
		assertTrue(strOut, strOut.contains("Schwere 0, Code 0: HTA/LOM;NAME: T1;x\r\n"
				+ "Schwere 0, Code 0: HTA/LOM;NAME: T2;y\r\n"
				+ "Schwere 0, Code 0: 2 Saetze gefunden"));
		assertTrue(strOut, strOut.contains("ENDE - SCHWERE:2"));
		assertFalse(strOut, strOut.contains("Exception"));
	}
}
