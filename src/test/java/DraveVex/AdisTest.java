/*
 * Runs whole batch jobs through TestFiles, either against a local HitZentraleServer with one
 * configured user or over the loopback when port 0 is given. Each test compares the LOG, GOOD,
 * BAD, OUT and protocol files as exact text. ini builds [Global] and set builds one ADIS set per
 * call, so a test chains sets by concatenating the lists and raising SetCount on the command line.
 * The expected files show records padded with spaces in the LOG and converted to strict CSV in
 * GOOD and BAD.
 */
package DraveVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import HitZentrale.HitZentraleServer;

/**
 * ADIS input, output and log (CsvIn/CsvOut/CsvLog=2) through DraveVexMain, against the
 * HIT-Zentrale stand-in and over the loopback.
 */
public class AdisTest
{
	/**
	 * A fresh folder for each test keeps names such as s1.log from colliding between tests.
	 */
	@Rule
	public TemporaryFolder objThisTemp = new TemporaryFolder();
	private TestFiles objThisFiles;
	private HitZentraleServer objThisZentrale;

	/** Two entities; the STALL name holds ';' and '\' */
	private static final String[] sastrEingabe = {"C zwei Entitaeten", "DNTIER  LOM     120GEB_DAT 080RASSE   020",
			"VNTIER  DE012345678920190315RH", "VNTIER  DE012345679020190316SB", "DNSTALL BNR15   150NAME    200",
			"VNSTALL 276090000000001Hof;C:\\neu", "VNTIER  DE012345679120200101RH", "ZN"};

	@Before
	public void setUp() throws Exception
	{
		objThisFiles = new TestFiles(objThisTemp.getRoot());
		objThisZentrale = TestFiles.startZentrale("User.1=276090000000001;0;1234");
	}

	@After
	public void tearDown()
	{
		// Stopped after each test, so every test gets its own server.
		objThisZentrale.stop();
	}

	/** [Global] against the stand-in (or loopback with 0), every answer into the LOG */
	private List<String> ini(int pintPort, String... pastrMehr)
	{
		List<String> objIni = objThisFiles.global(pintPort, "Schwere=0");
		objIni.addAll(Arrays.asList(pastrMehr));
		return objIni;
	}

	/** [Set-n] with ADIS input and ADIS log, files named after the set */
	private List<String> set(int pintSet, String pstrCommand, String pstrIn, String... pastrMehr)
	{
		String strName = objThisFiles.path("s" + pintSet);
		List<String> objSet = new ArrayList<String>(Arrays.asList("[Set-" + pintSet + "]", "Command=" + pstrCommand,
				"Meldung=*", "CsvIn=2", "CsvLog=2", "InFile=" + pstrIn, "LogFile=" + strName + ".log",
				"GoodFile=" + strName + ".good", "BadFile=" + strName + ".bad"));
		// The extra lines follow the section header, so they belong to this set.
		objSet.addAll(Arrays.asList(pastrMehr));
		return objSet;
	}

	@Test
	public void adisRecordsOfTwoEntitiesAreStoredAndLoggedInAdisForm() throws Exception
	{
		// default BlockMax (500): the LOG must still echo each record
		List<String> objIni = ini(objThisZentrale.intGetSocketPort());
		objIni.addAll(set(1, "*", objThisFiles.write("in.ads", sastrEingabe)));
		// The exit code is checked before any file content, so a failed run is reported as a
		// failure first.
		assertEquals(0, objThisFiles.run(objIni));
		// Each VN record is echoed and followed by its severity and answer. A DN header is written
		// again whenever the entity changes, which is why the TIER header reappears before the
		// last record.
		assertEquals("DNTIER  LOM     120GEB_DAT 080RASSE   020\n" + "VNTIER  DE012345678920190315RH\n" + "CNSchwere=0\n"
				+ "CN0/0:Satz DE0123456789 gespeichert\n" + "VNTIER  DE012345679020190316SB\n" + "CNSchwere=0\n"
				+ "CN0/0:Satz DE0123456790 gespeichert\n" + "DNSTALL BNR15   150NAME    200\n"
				+ "VNSTALL 276090000000001Hof;C:\\neu          \n" + "CNSchwere=0\n"
				+ "CN0/0:Satz 276090000000001 gespeichert\n" + "DNTIER  LOM     120GEB_DAT 080RASSE   020\n"
				+ "VNTIER  DE012345679120200101RH\n" + "CNSchwere=0\n" + "CN0/0:Satz DE0123456791 gespeichert\n",
				objThisFiles.read("s1.log"));
		// sent as strict CSV: the quoted value carries '\' as "\\"
		assertEquals("DE0123456789;20190315;RH\nDE0123456790;20190316;SB\n276090000000001;\"Hof;C:\\\\neu\"\n"
				+ "DE0123456791;20200101;RH\n", objThisFiles.read("s1.good"));
		// No record failed, so the BAD file exists but is empty.
		assertEquals("", objThisFiles.read("s1.bad"));
	}

	@Test
	public void adisQueriesSingleAndBlockWriteTheMatchingRecordsToOut() throws Exception
	{
		String strAbfragen = objThisFiles.write("q.ads", "QNTIER  LOM     120RASSE   020", "VNTIER  DE0123456789", "TN",
				"QNTIER  LOM     120GEB_DAT 080", "VNTIER              20190315", "QNTIER  RASSE   020",
				"TN", "QNSTALL BNR15   150NAME    200", "ZN");
		List<String> objIni = ini(objThisZentrale.intGetSocketPort());
		objIni.addAll(set(1, "*", objThisFiles.write("in.ads", sastrEingabe)));
		// Set 2 queries what set 1 stored in the same run and writes its results in ADIS form to
		// q.out.
		objIni.addAll(set(2, "RS", strAbfragen, "CsvOut=2", "OuFile=" + objThisFiles.path("q.out")));
		assertEquals(0, objThisFiles.run(objIni, "Global/SetCount=2"));
		assertEquals("DNTIER  LOM     120RASSE   020\n" + "VNTIER  DE0123456789RH\n"
				+ "DNTIER  LOM     120GEB_DAT 080RASSE   020\n" + "VNTIER  DE012345678920190315RH\n"
				+ "DNSTALL BNR15   150NAME    100\n" + "VNSTALL 276090000000001Hof;C:\\neu\n" + "ZN\n",
				objThisFiles.read("q.out"));
		String strLog = objThisFiles.read("s2.log");
		// Only the start and the end of the log are fixed by this test.
		assertTrue(strLog, strLog.startsWith("TN\n" + "QNTIER  LOM     120RASSE   020\n" + "VNTIER  DE0123456789  \n"
				+ "CNSchwere=0\n" + "CN0/0:DE0123456789;RH\n" + "CN0/0:1 Saetze gefunden\n" + "TN\n"
				+ "QNTIER  LOM     120GEB_DAT 080\n" + "VNTIER              20190315\n" + "CNSchwere=0\n"
				+ "QNTIER  RASSE   020\n" + "VNTIER    \n" + "CNSchwere=0\n" + "CN0/0:DE0123456789;20190315;RH\n"
				+ "CN0/0:1 Saetze gefunden\n" + "TN\n" + "QNSTALL BNR15   150NAME    200\n"));
		assertTrue(strLog, strLog.endsWith("CN0/0:276090000000001;\"Hof;C:\\\\neu\"\n" + "CN0/0:1 Saetze gefunden\n"));
	}

	@Test
	public void adisEmptyValueIsLoggedWithSeverity3AndAMismatchedCommandStopsTheRun() throws Exception
	{
		List<String> objIni = ini(objThisZentrale.intGetSocketPort());
		objIni.addAll(set(1, "I", objThisFiles.write("in.ads", "DNTIER  LOM     120GEB_DAT 080RASSE   020",
				"VNTIER  DE012345679920190315", "VNTIER  DE012345679820190316SB")));
		objIni.addAll(set(2, "U", objThisFiles.write("u.ads", "DNTIER  LOM     120RASSE   020", "VNTIER  DE0123456798SB")));
		// Exit code 3: set 1 completes with one BAD record, then set 2 aborts on the command check
		// before sending anything.
		assertEquals(3, objThisFiles.run(objIni, "Global/SetCount=2"));
		assertEquals("DNTIER  LOM     120GEB_DAT 080RASSE   020\n" + "VNTIER  DE012345679920190315  \n" + "CNSchwere=3\n"
				+ "CN3/203:Spalte RASSE ist leer\n" + "VNTIER  DE012345679820190316SB\n" + "CNSchwere=0\n"
				+ "CN0/0:Satz DE0123456798 gespeichert\n", objThisFiles.read("s1.log"));
		// The empty value shows up as an empty last field in the BAD line.
		assertEquals("DE0123456799;20190315;\n", objThisFiles.read("s1.bad"));
		// Set 2 aborted before logging a single line.
		assertEquals("", objThisFiles.read("s2.log"));
		String strProto = objThisFiles.read("proto.txt");
		assertTrue(strProto, strProto.contains(
				"Abbruch (Code 3): DraveVex COMMAND in Ini-File stimmt nicht mit ADIS-Command \u00fcberein!"));
		assertTrue(strProto, !strProto.contains("U:TIER"));
	}

	@Test
	public void adisInputOverTheLoopbackGetsTheSimulatedSeverities() throws Exception
	{
		List<String> objIni = ini(0, "LoopbackSchwere=0;0;3;0");
		objIni.addAll(set(1, "I", objThisFiles.write("in.ads", sastrEingabe)));
		assertEquals(0, objThisFiles.run(objIni));
		String strLog = objThisFiles.read("s1.log");
		// The expected LOG gives severity 0 to the first record and 3 to the second, with no
		// answer text after the code.
		assertTrue(strLog, strLog.startsWith("DNTIER  LOM     120GEB_DAT 080RASSE   020\n" + "VNTIER  DE012345678920190315RH\n"
				+ "CNSchwere=0\n" + "CN0/0:\n" + "VNTIER  DE012345679020190316SB\n" + "CNSchwere=3\n" + "CN3/0:\n"
				+ "DNSTALL BNR15   150NAME    200\n"));
		// Four records, so four severity lines.
		assertEquals(4, strLog.split("CNSchwere=").length - 1);
		assertEquals("DE0123456790;20190316;SB\n", objThisFiles.read("s1.bad"));
		// Three of the four records succeed and go to GOOD.
		assertEquals(3, objThisFiles.read("s1.good").split("\n").length);
	}
}
