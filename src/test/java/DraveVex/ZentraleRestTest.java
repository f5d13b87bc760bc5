/*
 * Runs the transfer and read jobs over HTTP against a HitZentraleServer and checks the output
 * files, the connect log and the protocol. Each test starts its own server with the users and
 * options it needs, then builds the configuration with objTransferIni. The socket port given there
 * is always one with no listener, so whatever reaches GOOD must have gone over REST. strUrl is
 * valid only once the server runs, and tearDown stops the server only if the test got that far.
 */
package DraveVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import HitZentrale.HitZentraleServer;

/**
 * The transfer and read jobs over the HTTP REST protocol against the HIT-Zentrale stand-in:
 * second URL, switch from the socket to REST, wrong PIN and a JSON maintenance reply.
 */
public class ZentraleRestTest
{
	@Rule
	public TemporaryFolder objThisTemp = new TemporaryFolder();
	private TestFiles objThisFiles;
	private HitZentraleServer objThisZentrale;

	@Before
	public void setUp()
	{
		// Only the file helper is made here; the server is started in each test because its
		// configuration differs.
		objThisFiles = new TestFiles(objThisTemp.getRoot());
	}

	@After
	public void tearDown()
	{
		// Guarded because a test may fail before it starts the server, leaving the field null.
		if (objThisZentrale != null) objThisZentrale.stop();
	}

	private String strUrl()
	{
		// The trailing slash is part of the text the connect log lines are matched against.
		return "http://localhost:" + objThisZentrale.intGetHttpPort() + "/";
	}

	/** a loopback port nothing listens on */
	private static int intFreierPort() throws Exception
	{
		// Binding port 0 picks a free port and try-with-resources closes it again before the port
		// is returned, so nothing listens on it afterwards.
		try (ServerSocket objS = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return objS.getLocalPort();
		}
	}

	/** [Global] for the port plus the transfer of a CSV with one rejected line as set 1. */
	private List<String> objTransferIni(int pintPort, String... pastrGlobal) throws Exception
	{
		// The second record has an empty NAME and is the one voidPruefeTransfer expects in BAD and
		// LOG.
		String strIn = objThisFiles.write("in.csv", "LOM;NAME;GEB_DAT", "276000000000001;Berta;01.02.2023",
				"276000000000002;;15.03.2023", "276000000000003;Clara;20.04.2023");
		List<String> objIni = objThisFiles.global(pintPort, pastrGlobal);
		objIni.addAll(Arrays.asList("[Set-1]", "Command=I", "Meldung=TIER", "InFile=" + strIn,
				"LogFile=" + objThisFiles.path("out.log"), "GoodFile=" + objThisFiles.path("out.good"),
				"BadFile=" + objThisFiles.path("out.bad")));
		// Returned as a list, so tests can still change, add or remove lines before the run.
		return objIni;
	}

	/** GOOD, BAD and LOG of the transfer are those of the run over the socket. */
	private void voidPruefeTransfer() throws Exception
	{
		assertEquals("276000000000001;Berta;01.02.2023\n276000000000003;Clara;20.04.2023\n", objThisFiles.read("out.good"));
		assertEquals("276000000000002;;15.03.2023\n", objThisFiles.read("out.bad"));
		assertEquals("*276000000000002;;15.03.2023\n=2%2:3/203:TIER/NAME:Spalte NAME ist leer\n", objThisFiles.read("out.log"));
	}

	@Test
	public void transferAndReadOverRest() throws Exception
	{
		objThisZentrale = TestFiles.startZentrale("User.1=276090000000001;0;1234");
		String strQuery = objThisFiles.write("q.csv", "LOM;NAME;GEB_DAT", "*;;", "276000000000003;;");
		List<String> objIni = objTransferIni(intFreierPort(), "CommunicationProtocol=http", "HttpRestUrlFirst=" + strUrl());
		// Relies on the [Global] lines containing exactly SetCount=1; otherwise indexOf gives -1
		// and set throws IndexOutOfBoundsException.
		objIni.set(objIni.indexOf("SetCount=1"), "SetCount=2");
		// The RS query has a '*' line and a line for LOM 276000000000003, so out.csv gets the
		// headline once, then the two stored records for '*', then Clara a second time for the key
		// query.
		objIni.addAll(Arrays.asList("[Set-2]", "Command=RS", "Meldung=TIER", "InFile=" + strQuery,
				"OuFile=" + objThisFiles.path("out.csv"), "LogFile=" + objThisFiles.path("rs.log"),
				"GoodFile=" + objThisFiles.path("rs.good"), "BadFile=" + objThisFiles.path("rs.bad")));
		assertEquals(0, objThisFiles.run(objIni));
		voidPruefeTransfer();
		assertEquals("LOM;NAME;GEB_DAT\n276000000000001;Berta;01.02.2023\n276000000000003;Clara;20.04.2023\n"
				+ "276000000000003;Clara;20.04.2023\n", objThisFiles.read("out.csv"));
		assertEquals("*;;\n276000000000003;;\n", objThisFiles.read("rs.good"));
		// Concatenated so that one assertion checks that both files are empty.
		assertEquals("", objThisFiles.read("rs.bad") + objThisFiles.read("rs.log"));
		String strConnect = objThisFiles.read("connect.log");
		assertTrue(strConnect, strConnect.contains("=1:0/125::Anmeldung erfolgreich"));
		assertTrue(strConnect, strConnect.contains("Verbindung zu REST-API #1 (" + strUrl() + ") hergestellt."));
	}

	@Test
	public void secondUrlIsUsedWhenTheFirstIsClosed() throws Exception
	{
		objThisZentrale = TestFiles.startZentrale("User.1=276090000000001;0;1234");
		// A URL on a port with no listener, so REST #1 fails and the client must go on to
		// HttpRestUrlSecond.
		String strErste = "http://localhost:" + intFreierPort() + "/";
		assertEquals(0, objThisFiles.run(objTransferIni(intFreierPort(), "CommunicationProtocol=http",
				"HttpRestUrlFirst=" + strErste, "HttpRestUrlSecond=" + strUrl())));
		voidPruefeTransfer();
		String strConnect = objThisFiles.read("connect.log");
		assertTrue(strConnect, strConnect.contains("Verbindung zu REST-API #1 (" + strErste + ") fehlgeschlagen!!"));
		assertTrue(strConnect, strConnect.contains("Verbindung zu REST-API #2 (" + strUrl() + ") hergestellt."));
	}

	@Test
	public void beideSwitchesToRestWhenBothSocketsAreDown() throws Exception
	{
		objThisZentrale = TestFiles.startZentrale("User.1=276090000000001;0;1234");
		// The primary port from objTransferIni and the BackupPort passed to run both have no
		// listener, so with protocol beide both sockets fail and the client goes on to REST #1.
		assertEquals(0, objThisFiles.run(objTransferIni(intFreierPort(), "CommunicationProtocol=beide",
				"HttpRestUrlFirst=" + strUrl()), "Global/BackupPort=" + intFreierPort()));
		voidPruefeTransfer();
		String strConnect = objThisFiles.read("connect.log");
		assertTrue(strConnect, strConnect.contains("-> Abbruch ..."));
		assertTrue(strConnect, strConnect.contains("Verbindung zu HitServer #2 (localhost:"));
		assertTrue(strConnect, strConnect.contains("Verbindung zu REST-API #1 (" + strUrl() + ") hergestellt."));
		// the input is opened anew for REST: the header still counts once
		assertTrue(objThisFiles.read("proto.txt"), objThisFiles.read("proto.txt").contains("Set 1 beendet: Zeilen 4, LOG 1, GOOD 2, BAD 1"));
	}

	@Test
	public void wrongPinOverRestStopsWithCode3() throws Exception
	{
		objThisZentrale = TestFiles.startZentrale("User.1=276090000000001;0;1234");
		// The server has PIN 1234 for this user and the run is given 9999, so the logon fails with
		// code 74 and exit code 3 before any record reaches GOOD.
		assertEquals(3, objThisFiles.run(objTransferIni(intFreierPort(), "CommunicationProtocol=http",
				"HttpRestUrlFirst=" + strUrl()), "Global/PIN=9999"));
		String strProto = objThisFiles.read("proto.txt");
		assertTrue(strProto, strProto.contains("Abbruch (Code 3): Fehler bei Verbindungsaufbau mit HIT-Zentrale."));
		assertTrue(strProto, strProto.contains("Schwere 3, Code 74: PIN falsch"));
		assertEquals("", objThisFiles.read("out.good"));
	}

	@Test
	public void jsonMessageOfTheServerStopsTheRun() throws Exception
	{
		// Configured with Maintenance, the server answers with a JSON message; the protocol must
		// show HTTP status 503 and the message text.
		objThisZentrale = TestFiles.startZentrale("User.1=276090000000001;0;1234", "Maintenance=Wartung bis 6 Uhr");
		List<String> objIni = objTransferIni(intFreierPort(), "CommunicationProtocol=http", "HttpRestUrlFirst=" + strUrl());
		// without a ConnectLogFile the connect lines go into the protocol
		objIni.removeIf(strZeile -> strZeile.startsWith("ConnectLogFile="));
		// Exit code 3 and an empty GOOD: the run stops while connecting, so no set is sent.
		assertEquals(3, objThisFiles.run(objIni));
		String strProto = objThisFiles.read("proto.txt");
		assertTrue(strProto, strProto.contains("HTTP status: 503\nMeldung: Wartung bis 6 Uhr"));
		assertTrue(strProto, strProto.contains("Abbruch (Code 3): Keine Verbindung zur HIT-Zentrale!"));
		assertEquals("", objThisFiles.read("out.good"));
	}
}
