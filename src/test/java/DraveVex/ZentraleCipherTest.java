/*
 * Sends the transfer job through a loopback relay that forwards bytes both ways between the client
 * and a HitZentraleServer and keeps a copy of everything the client sends. With that copy the
 * tests check which lines go out encrypted under CipherLevel 1 and 2. setUp starts the server with
 * the same key the tests give as SvrPubKey, opens the relay on a free port and accepts on a daemon
 * thread that starts two pump threads per connection. intTransfer points the client at the relay's
 * port. tearDown closes the relay, which ends the accept loop, and then stops the server.
 */
package DraveVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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
 * The transfer job over the encrypted HIT connection (CipherLevel 1 and 2, SvrPubKey inline and
 * as @file) through a relay that records what the client sends to the HIT-Zentrale stand-in.
 */
public class ZentraleCipherTest
{
	/**
	 * The same string is the server's ServerKey and the client's SvrPubKey, so the two sides
	 * match; the wrong-key test builds a differing key by replacing every '0' with '9'.
	 */
	private static final String scstrKey = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

	@Rule
	public TemporaryFolder objThisTemp = new TemporaryFolder();
	private TestFiles objThisFiles;
	private HitZentraleServer objThisZentrale;
	private ServerSocket objThisRelay;
	/** what the client sent through the relay */
	private final ByteArrayOutputStream objThisGesendet = new ByteArrayOutputStream();

	@Before
	public void setUp() throws Exception
	{
		objThisFiles = new TestFiles(objThisTemp.getRoot());
		objThisZentrale = TestFiles.startZentrale("User.1=276090000000001;0;1234", "ServerKey=" + scstrKey);
		// Port 0 lets the system choose a free port, with a backlog of 5 and bound to loopback
		// only; the client connects here instead of to the server, so every byte passes the relay.
		objThisRelay = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread objT = new Thread(() -> {
			try
			{
				// Runs until tearDown closes the relay socket; accept then throws and the empty
				// catch ends the thread.
				while (true)
				{
					Socket objClient = objThisRelay.accept();
					// A fresh connection to the server's socket port for each accepted client, so
					// a reconnect is relayed as well.
					Socket objZiel = new Socket(InetAddress.getLoopbackAddress(), objThisZentrale.intGetSocketPort());
					// Only the client-to-server direction is recorded; the reply direction passes
					// null as transcript.
					voidPumpe(objClient.getInputStream(), objZiel.getOutputStream(), objThisGesendet, objClient, objZiel);
					voidPumpe(objZiel.getInputStream(), objClient.getOutputStream(), null, objClient, objZiel);
				}
			}
			catch (Exception ex)
			{
				// relay closed
			}
		});
		objT.setDaemon(true);
		objT.start();
	}

	/**
	 * Copies one direction on its own daemon thread so both directions run at once; pobjA and
	 * pobjB are the two sockets of the connection, and both are closed when either direction ends,
	 * which also makes the blocked read of the other direction fail and end.
	 */
	private static void voidPumpe(InputStream pobjIn, OutputStream pobjOut, ByteArrayOutputStream pobjMitschrift,
			Socket pobjA, Socket pobjB)
	{
		Thread objT = new Thread(() -> {
			byte[] abytBuf = new byte[4096];
			try
			{
				// read gives -1 at end of stream, and the > 0 test also stops on 0; flushing after
				// each chunk passes every line on at once instead of when a buffer fills.
				for (int intN; (intN = pobjIn.read(abytBuf)) > 0; pobjOut.flush())
				{
					// Locked because the test thread may copy the transcript in objGesendeteZeilen
					// while this thread still writes.
					if (pobjMitschrift != null) synchronized (pobjMitschrift) { pobjMitschrift.write(abytBuf, 0, intN); }
					pobjOut.write(abytBuf, 0, intN);
				}
			}
			catch (Exception ex)
			{
				// connection gone
			}
			try { pobjA.close(); pobjB.close(); } catch (Exception ex) {}
		});
		objT.setDaemon(true);
		objT.start();
	}

	@After
	public void tearDown() throws Exception
	{
		objThisRelay.close();
		objThisZentrale.stop();
	}

	/** The transfer of a CSV with one rejected line through the relay, with the extra [Global] lines. */
	private int intTransfer(String... pastrGlobal) throws Exception
	{
		// The second record has an empty NAME; it is the one line voidPruefeDateien expects in BAD
		// and LOG, the other two in GOOD.
		String strIn = objThisFiles.write("in.csv", "LOM;NAME;GEB_DAT", "276000000000001;Berta;01.02.2023",
				"276000000000002;;15.03.2023", "276000000000003;Clara;20.04.2023");
		List<String> objIni = objThisFiles.global(objThisRelay.getLocalPort(), pastrGlobal);
		objIni.addAll(Arrays.asList("[Set-1]", "Command=I", "Meldung=TIER", "InFile=" + strIn,
				"LogFile=" + objThisFiles.path("out.log"), "GoodFile=" + objThisFiles.path("out.good"),
				"BadFile=" + objThisFiles.path("out.bad")));
		return objThisFiles.run(objIni);
	}

	/** GOOD, BAD and LOG are those of the unencrypted run. */
	private void voidPruefeDateien() throws Exception
	{
		assertEquals("276000000000001;Berta;01.02.2023\n276000000000003;Clara;20.04.2023\n", objThisFiles.read("out.good"));
		assertEquals("276000000000002;;15.03.2023\n", objThisFiles.read("out.bad"));
		assertEquals("*276000000000002;;15.03.2023\n=2%2:3/203:TIER/NAME:Spalte NAME ist leer\n", objThisFiles.read("out.log"));
	}

	private List<String> objGesendeteZeilen()
	{
		synchronized (objThisGesendet)
		{
			// Splits on '\n' only, and String.split drops trailing empty strings, so a final
			// newline adds no empty element; the copy lets callers take subLists outside the lock.
			return new ArrayList<String>(Arrays.asList(new String(objThisGesendet.toByteArray(), StandardCharsets.UTF_8).split("\n")));
		}
	}

	@Test
	public void cipherLevel1EncryptsOnlyTheLogon() throws Exception
	{
		assertEquals(0, intTransfer("CipherLevel=1", "SvrPubKey=" + scstrKey));
		voidPruefeDateien();
		List<String> objZeilen = objGesendeteZeilen();
		// Under CipherLevel 1 only the first line is encrypted: it starts with '$', LOGON appears
		// nowhere, and the three records and LOGOFF follow in plain text.
		assertTrue(objZeilen.get(0), objZeilen.get(0).startsWith("$"));
		assertFalse(objZeilen.toString(), objZeilen.toString().contains("LOGON"));
		assertEquals(Arrays.asList("*2%1:I:TIER/LOM;NAME;GEB_DAT:276000000000001;Berta;01.02.2023",
				"*2%2:I:TIER/LOM;NAME;GEB_DAT:276000000000002;;15.03.2023",
				"*2%3:I:TIER/LOM;NAME;GEB_DAT:276000000000003;Clara;20.04.2023", "*3:XS:LOGOFF:"),
				objZeilen.subList(1, objZeilen.size()));
	}

	@Test
	public void cipherLevel2EncryptsEveryLineWithTheKeyFromAFile() throws Exception
	{
		String strKeyFile = objThisFiles.write("svr.key", scstrKey);
		assertEquals(0, intTransfer("CipherLevel=2", "SvrPubKey=@" + strKeyFile));
		voidPruefeDateien();
		List<String> objZeilen = objGesendeteZeilen();
		// Five lines: the logon, the three records and the logoff, each now only '$' and lowercase
		// hex digits.
		assertEquals(objZeilen.toString(), 5, objZeilen.size());
		for (String strZeile : objZeilen)
			assertTrue(strZeile, strZeile.matches("\\$[0-9a-f]+"));
	}

	@Test
	public void wrongServerKeyStopsTheRun() throws Exception
	{
		// Exit code 3 with an empty GOOD: the server cannot decrypt the logon, so the run stops
		// before any record is sent.
		assertEquals(3, intTransfer("CipherLevel=1", "SvrPubKey=" + scstrKey.replace('0', '9')));
		String strProto = objThisFiles.read("proto.txt");
		assertTrue(strProto, strProto.contains("Abbruch (Code 3): Fehler bei Transfer-Identity"));
		assertTrue(strProto, strProto.contains("Schwere 4, Code 299: Zeile nicht zu entschluesseln"));
		assertEquals("", objThisFiles.read("out.good"));
	}
}
