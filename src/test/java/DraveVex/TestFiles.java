/*
 * Test helpers bound to one directory, a test's temporary folder, against which every file name
 * resolves. Instances write UTF-8 files line by line, read them back, build a standard [Global]
 * section and run DraveVexMain on it as DraveVex.ini. Static helpers join ini parts, start a
 * HitZentraleServer and capture console output.
 */
package DraveVex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import HitZentrale.HitZentraleServer;

/**
 * Test helpers: files in a temporary folder and captured console output.
 */
class TestFiles
{
	final File objThisDir;

	TestFiles(File pobjDir)
	{
		objThisDir = pobjDir;
	}

	/** Writes a file (lines joined with \n) and returns its absolute path. */
	String write(String pstrName, String... pastrLines) throws Exception
	{
		File objFile = new File(objThisDir, pstrName);
		// Every line, the last included, ends with \n, which the tests' expected strings rely on;
		// an existing file is overwritten.
		Files.write(objFile.toPath(), (String.join("\n", pastrLines) + "\n").getBytes(StandardCharsets.UTF_8));
		return objFile.getAbsolutePath();
	}

	String path(String pstrName)
	{
		return new File(objThisDir, pstrName).getAbsolutePath();
	}

	/** Content of a file, "" when it does not exist. */
	String read(String pstrName) throws Exception
	{
		File objFile = new File(objThisDir, pstrName);
		return objFile.exists() ? new String(Files.readAllBytes(objFile.toPath()), StandardCharsets.UTF_8) : "";
	}

	/**
	 * [Global] of a run against a HIT-Zentrale on pintPort (loopback ini when 0) with the user
	 * 276090000000001/0/1234, protocol, lock and connect log in the folder; further lines follow.
	 */
	List<String> global(int pintPort, String... pastrMehr)
	{
		// Both servers use the same host and port, with one set by default. Callers replace keys
		// either by editing the list or by appending lines after it.
		List<String> objZeilen = new ArrayList<String>(Arrays.asList("[Global]", "Userid=276090000000001", "PIN=1234",
				"MBN=0", "Meldeweg=1", "PrimaryServer=localhost", "PrimaryPort=" + pintPort, "BackupServer=localhost",
				"BackupPort=" + pintPort, "ServTimeOut=20", "ProtoLevel=4", "ProtoScreen=0", "ProtoFile=" + path("proto.txt"),
				"LockFile=" + path("lock"), "ConnectLogFile=" + path("connect.log"), "SetCount=1"));
		// LoopbackTest is added only for port 0.
		if (pintPort == 0) objZeilen.add("LoopbackTest=1");
		objZeilen.addAll(Arrays.asList(pastrMehr));
		return objZeilen;
	}

	/** Writes the ini from the lines and runs DraveVexMain on it with the extra arguments. */
	int run(List<String> pobjIni, String... pastrArgs) throws Exception
	{
		String[] astrArgs = new String[pastrArgs.length + 1];
		// The ini is always written as DraveVex.ini in the folder, overwriting the one from an
		// earlier run, and is passed first; extra arguments follow in order.
		astrArgs[0] = write("DraveVex.ini", pobjIni.toArray(new String[0]));
		System.arraycopy(pastrArgs, 0, astrArgs, 1, pastrArgs.length);
		return DraveVexMain.sintRun(astrArgs);
	}

	/** The ini lines of all parts, in order. */
	static String[] concat(String[]... paastrTeile)
	{
		List<String> objAlle = new ArrayList<String>();
		for (String[] astrTeil : paastrTeile) objAlle.addAll(Arrays.asList(astrTeil));
		return objAlle.toArray(new String[0]);
	}

	/** Starts the HIT-Zentrale stand-in on free ports with its config lines (key=value). */
	static HitZentraleServer startZentrale(String... pastrConfig) throws Exception
	{
		Properties objConfig = new Properties();
		// Port 0 asks for free ports. Config lines are applied afterwards, so they can override
		// these. Only the first '=' splits key and value, so a value may contain '='.
		objConfig.setProperty("SocketPort", "0");
		objConfig.setProperty("HttpPort", "0");
		for (String strZeile : pastrConfig)
			objConfig.setProperty(strZeile.substring(0, strZeile.indexOf('=')), strZeile.substring(strZeile.indexOf('=') + 1));
		HitZentraleServer objZentrale = new HitZentraleServer(objConfig);
		objZentrale.start();
		return objZentrale;
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so lambdas can call mains declared
	 * with throws Exception.
	 */
	interface Lauf
	{
		void run() throws Exception;
	}

	/** Runs the code and returns what it printed on System.out and System.err. */
	static String capture(Lauf pobjLauf) throws Exception
	{
		PrintStream objOut = System.out;
		PrintStream objErr = System.err;
		ByteArrayOutputStream objBuffer = new ByteArrayOutputStream();
		// System.out and System.err share one buffer, so their text stays interleaved in call
		// order.
		PrintStream objCapture = new PrintStream(objBuffer, true, "UTF-8");
		System.setOut(objCapture);
		System.setErr(objCapture);
		try
		{
			pobjLauf.run();
		}
		finally
		{
			// The original streams are restored even when the code throws. The exception then
			// propagates, and the captured text is not returned.
			System.setOut(objOut);
			System.setErr(objErr);
		}
		return objBuffer.toString("UTF-8");
	}
}
