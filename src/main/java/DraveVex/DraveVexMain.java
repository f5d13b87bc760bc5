/*
 * Drives one batch run. It builds the parameters from the ini file and command-line overrides,
 * opens the protocol, takes an optional lock file, waits for an external semaphore, runs the sets
 * and then recreates its own semaphore. Each set either runs a filter or uses ReadOperator to
 * connect, log on, send a fixed command or the input file line by line or in blocks, and log off.
 * svoidProtokoll is the shared logging entry point and reads its levels from the static
 * sobjDraveVexParms. When a set fails, StartSet and DataLinesSoFar are written back, so the next
 * run resumes after the lines already sent.
 */
package DraveVex;

import HitUpros.HitException;
import HitUpros.HitPinIni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Start des Batch-Clients.
 * <br>Aufruf: DraveVexMain [Ini-Datei] [Sektion/Schluessel=Wert | @Datei ...]
 * <br>Liest [Global] und fuehrt die Saetze [Set-n] aus: ein Satz mit FilterArt != 0 laeuft durch
 * HitFilter, jeder andere uebertraegt einen Befehl oder seine Eingabedatei ueber ReadOperator an
 * die HIT-Zentrale. Exit-Code 0 bei Erfolg, sonst der Code der HitException
 * (1 Aufruf, 2 Parameter, 3 Dateien/Daten, 4 Server).
 */
public class DraveVexMain
{
	/**
	 * Assigned only after [Global] has been read; until then, logging writes no file and prints to
	 * the screen up to level 6.
	 */
	public static DraveVexParms sobjDraveVexParms = null;

	private static PrintWriter sobjProtoFile = null;
	/**
	 * SimpleDateFormat is not thread-safe, which is why every format call below is synchronized on
	 * it.
	 */
	private static final SimpleDateFormat scobjZeitFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static final String scstrUsage =
		"Aufruf: DraveVexMain [Ini-Datei] [Sektion/Schluessel=Wert | @Datei ...]\n"
		+ "  Ini-Datei          Vorgabe DraveVex.ini\n"
		+ "  Sektion/Schluessel=Wert  ueberschreibt den Wert der Ini-Datei, z.B. Set-1/InFile=daten.csv\n"
		+ "  @Datei             die Woerter der Datei als weitere Argumente\n"
		+ "  ?                  diese Hilfe";

	public static void main(String[] pastrArgs)
	{
		// System.exit is called only on failure; a successful run returns normally from main.
		int intRC = sintRun(pastrArgs);
		if (intRC != 0) System.exit(intRC);
	}

	/**
	 * Der ganze Lauf.
	 * @return Exit-Code
	 */
	public static int sintRun(String[] pastrArgs)
	{
		int intRC = 0;
		File objLockFile = null;
		// Reset so that a repeated call in the same JVM does not log through an earlier run's
		// parameters.
		sobjDraveVexParms = null;
		try
		{
			// The first argument is always the ini file name, and overrides start at index 1.
			String strIni = pastrArgs.length > 0 ? pastrArgs[0] : "DraveVex.ini";
			DraveVexParms objParms = new DraveVexParms(strIni);
			// "@file" expands to the words of that file, each parsed as its own Section/Key=Value
			// override. All overrides are registered before voidReadGlobal runs.
			for (int intI = 1; intI < pastrArgs.length; intI++)
			{
				if (pastrArgs[intI].startsWith("@"))
				{
					String[] astrWoerter = objParms.astrReadStrings(pastrArgs[intI].substring(1));
					for (int intW = 0; intW < astrWoerter.length; intW++) voidSetShadow(objParms, astrWoerter[intW]);
				}
				else voidSetShadow(objParms, pastrArgs[intI]);
			}
			objParms.voidReadGlobal();
			sobjDraveVexParms = objParms;
			// Opened only after sobjDraveVexParms is set, because voidOpenProtokoll reads the file
			// name from it.
			voidOpenProtokoll();
			svoidProtokoll("DraveVex " + DraveVexParms.scstrClientVersion + " startet mit <" + strIni + ">", DraveVexParms.scintClientProtokollImportant);

			// Sperre gegen parallele Laeufe
			if (objParms.getLockFile() != null)
			{
				File objLock = new File(objParms.getLockFile());
				// createNewFile fails when the file already exists, so a second run aborts with
				// code 3. The lock is remembered only after this run created it, so the finally
				// block deletes only its own lock.
				if (!objLock.createNewFile())
					throw new HitException(3, "Lock-Datei <" + objLock + "> existiert, DraveVex laeuft schon (oder wurde abgebrochen)");
				objLockFile = objLock;
			}
			voidWarteAufExterneDatei();
			// The own semaphore is removed before the sets run and recreated, empty, only after
			// all of them finish without an exception.
			if (objParms.getOwnSemaphoreFile() != null) new File(objParms.getOwnSemaphoreFile()).delete();

			voidRunSets();

			if (objParms.getOwnSemaphoreFile() != null)
				new FileOutputStream(objParms.getOwnSemaphoreFile()).close();
			svoidProtokoll("DraveVex beendet.", DraveVexParms.scintClientProtokollImportant);
		}
		catch (HitException ex)
		{
			intRC = ex.intGetCode();
			// Code 1 is a usage error, so the message and the help text go to stdout instead of
			// the protocol.
			if (intRC == 1) System.out.println((ex.getMessage() == null ? "" : ex.getMessage() + "\n") + scstrUsage);
			else svoidProtokoll("Abbruch (Code " + intRC + "): " + ex.getMessage(), DraveVexParms.scintClientProtokollUrgent);
		}
		catch (Exception ex)
		{
			ex.printStackTrace(System.err);
			// Any exception other than HitException maps to exit code 4.
			intRC = 4;
			svoidProtokoll("Abbruch: " + ex, DraveVexParms.scintClientProtokollUrgent);
		}
		finally
		{
			if (objLockFile != null) objLockFile.delete();
			if (sobjProtoFile != null) sobjProtoFile.close();
			sobjProtoFile = null;
		}
		return intRC;
	}

	/**
	 * Argument Sektion/Schluessel=Wert als Schattenwert setzen.
	 */
	private static void voidSetShadow(DraveVexParms pobjParms, String pstrArg) throws HitException
	{
		int intSlash = pstrArg.indexOf('/');
		int intGleich = pstrArg.indexOf('=');
		// Requires a non-empty section before the first '/' and a non-empty key between it and the
		// first '='. "Set-1/InFile=a.csv" gives section Set-1, key InFile and value a.csv, while
		// "/K=v", "S/=v" or "a=b/c" throw code 1. The value may be empty and may contain further
		// '='.
		if (intSlash < 1 || intGleich < intSlash + 2)
			throw new HitException(1, "Falsches Argument <" + pstrArg + ">");
		pobjParms.setShadowValue(pstrArg.substring(0, intSlash), pstrArg.substring(intSlash + 1, intGleich),
				pstrArg.substring(intGleich + 1));
	}

	private static void voidOpenProtokoll() throws HitException
	{
		String strProtoFile = sobjDraveVexParms.getProtoFile();
		if (strProtoFile == null) return;
		try
		{
			// ProtoAppend=1 appends to an existing file, and any other value truncates it.
			sobjProtoFile = new PrintWriter(new FileWriter(strProtoFile, sobjDraveVexParms.intThisProtoAppend == 1));
		}
		catch (Exception ex)
		{
			throw new HitException(3, "Kann Protokolldatei <" + strProtoFile + "> nicht oeffnen: " + ex);
		}
	}

	/**
	 * Wartet auf die ExternalSemaphoreFile, so oft und so lange RetryExternalFile sagt.
	 */
	private static void voidWarteAufExterneDatei() throws HitException
	{
		String strExtern = sobjDraveVexParms.getExternalSemaphoreFile();
		if (strExtern == null) return;
		RepeatCounter objRetry = sobjDraveVexParms.getExternalSemaphoreRepeatCounter();
		// Reset first so this wait gets the counter's full number of attempts. The file is checked
		// once per pass for as long as retry(false) allows another one.
		objRetry.reset();
		while (objRetry.retry(false))
		{
			if (new File(strExtern).exists()) return;
			svoidProtokoll("Warte auf Datei <" + strExtern + "> ...", DraveVexParms.scintClientProtokollInformativ);
		}
		throw new HitException(3, "Datei <" + strExtern + "> nach " + objRetry.getNumOfAttempts()
				+ " Versuchen nicht vorhanden");
	}

	/**
	 * Fuehrt die Saetze ab StartSet aus, mit WrapAround danach die Saetze vor StartSet.
	 */
	private static void voidRunSets() throws HitException
	{
		DraveVexParms objParms = sobjDraveVexParms;
		// A StartSet of 0 or below starts at set 1.
		int intStart = Math.max(1, objParms.intThisStartSet);
		for (int intI = 0; intI < objParms.intThisSetCount; intI++)
		{
			// With 5 sets and StartSet 4, sets 4 and 5 run, then 1, 2 and 3 when WrapAround=1;
			// otherwise the loop stops after set 5.
			int intSet = intStart + intI;
			if (intSet > objParms.intThisSetCount)
			{
				if (objParms.intThisWrapAround != 1) break;
				intSet -= objParms.intThisSetCount;
			}
			voidRunSet(intSet);
		}
		// Lauf komplett: Wiederaufsetzen wieder von vorn
		if (objParms.intThisWriteRestart == 1 && objParms.intThisStartSet != 0)
		{
			// Reached only when every set succeeded, because a failure propagates first and leaves
			// the stored StartSet in place for the restart.
			objParms.intThisStartSet = 0;
			objParms.voidWriteGlobal(true);
		}
	}

	private static void voidRunSet(int pintSet) throws HitException
	{
		DraveVexParms objParms = sobjDraveVexParms;
		// Loads this set's values into the shared parameters, and the next set overwrites them
		// again.
		objParms.voidReadSet(pintSet);
		svoidProtokoll("Set " + pintSet + " beginnt.", DraveVexParms.scintClientProtokollImportant);
		if (objParms.intThisFilterArt != 0)
		{
			// A filter set never connects: the filter reads and writes the set's files itself, and
			// the set ends here.
			int intZeilen = HitFilter.sintProcess(objParms.intThisFilterArt, objParms.intThisFilterDistinct,
					objParms.intThisFilterNumeric, objParms.aintThisFlt_Col_Flt, objParms.aintThisFlt_Col_In,
					objParms.getFileNameIn(), objParms.getFileNameFilter(), objParms.strThisFilterParms,
					objParms.getFileNameOut(), objParms.intThisOutAppend, objParms.getFileNameLog(),
					objParms.intThisLogAppend, objParms.getFileNameGood(), objParms.intThisGoodAppend,
					objParms.getFileNameBad(), objParms.intThisBadAppend, objParms.getFileNamePop());
			svoidProtokoll("Set " + pintSet + " beendet: " + HitFilter.getFilterName(objParms.intThisFilterArt,
					objParms.intThisFilterDistinct, objParms.intThisFilterNumeric) + ", " + intZeilen + " Zeilen geschrieben.", DraveVexParms.scintClientProtokollImportant);
			return;
		}

		// Eigene Anmeldedaten des Satzes gelten nur fuer diesen Satz.
		String strUserid = objParms.strThisUserid;
		String strMBN = objParms.strThisMBN;
		String strMandant = objParms.strThisMandant;
		int intMeldeweg = objParms.intThisMeldeweg;
		HitPinIni objPin = null;
		// The saved values are restored in the finally block, even when the set fails.
		if (objParms.strThisSetUserid != null) objParms.strThisUserid = objParms.strThisSetUserid;
		if (objParms.strThisSetMBN != null) objParms.strThisMBN = objParms.strThisSetMBN;
		if (objParms.strThisSetMandant != null) objParms.strThisMandant = objParms.strThisSetMandant;
		if (objParms.intThisSetMeldeweg >= 0) objParms.intThisMeldeweg = objParms.intThisSetMeldeweg;
		if (objParms.strThisSetPIN != null)
		{
			objPin = objParms.objThisPIN;
			objParms.voidSetPIN(objParms.objGetSetPIN());
		}

		ReadOperator objReader = new ReadOperator(objParms);
		boolean blnLoopback = objParms.intThisLoopbackTest == 1;
		int intGelesen = 0;
		int intFertig = 0;
		try
		{
			objReader.voidResetCounter();
			objReader.voidOpenReaderAndWriter();
			objReader.voidConnect(true);
			// Beim Loopback gibt es keine Anmeldung.
			if (!blnLoopback)
			{
				String strMeldung = objReader.strLogon();
				if (strMeldung != null) svoidProtokoll("Anmeldung: " + strMeldung, DraveVexParms.scintClientProtokollImportant);
			}

			if (objParms.strThisBefehl != null)
			{
				String strBefehl = objParms.strThisBefehl;
				// Constants in a fixed command are replaced only when ReplaceConstants is at least
				// the command-only level.
				if (objParms.intThisReplaceConstants >= DraveVexParms.REPLACECONSTS_BEFEHL_ONLY)
					strBefehl = DraveVexHelpers.sstrReplaceConstants(strBefehl, objParms);
				objReader.voidTransferBefehl(strBefehl);
			}
			else
			{
				// Zeilen, die ein frueherer Lauf schon geschickt hat, ueberspringen
				for (int intI = 0; intI < objParms.intThisDataLinesSoFar && objReader.blnReadLine(false, true); intI++)
					objReader.voidSkipRow();
				int intImBlock = 0;
				while (objReader.blnReadLine(false, true))
				{
					intGelesen++;
					// Header rows are counted in intGelesen but are never sent.
					if (objReader.blnAktInputLineIsHeader()) continue;
					String strZeile = objReader.strGetInputLine();
					// Input lines are expanded only when ReplaceConstants reaches the level that
					// includes input files.
					if (objParms.intThisReplaceConstants >= DraveVexParms.REPLACECONSTS_BEFEHL_INIPATHS_INFILES)
						strZeile = DraveVexHelpers.sstrReplaceConstants(strZeile, objParms);
					// Nur voidTransferLine erzwingt; ADIS: das LOG-Echo kommt aus dem zuletzt gelesenen Satz
					if (objParms.intThisBlockMax == 1 || objParms.intThisVerhaltenBeiNachfrage != 0
							|| objParms.intThisCsvIn == DraveVexParms.scintCsvAdis)
					{
						// Each line is answered before the next one is read, so every line read so
						// far counts as done.
						objReader.voidTransferLine(0, null, strZeile, objReader.strGetInputLineOrg(), objReader.strGetInputRowkey());
						intFertig = intGelesen;
					}
					else
					{
						// Queued lines count as done only once a flush has sent them. With
						// BlockMax 500 and 1200 lines, two full blocks are sent inside the loop
						// and one block of 200 after it.
						objReader.voidTransferBlockQueue(null, strZeile, objReader.strGetInputLineOrg(), objReader.strGetInputRowkey());
						if (++intImBlock == objParms.intThisBlockMax)
						{
							objReader.voidTransferBlockFlush();
							intImBlock = 0;
							intFertig = intGelesen;
						}
					}
				}
				if (intImBlock > 0)
				{
					objReader.voidTransferBlockFlush();
					intFertig = intGelesen;
				}
			}

			// Logoff happens only on success; after a failure, the finally block only disconnects.
			if (!blnLoopback) objReader.voidLogoff();
			// fertig: beim naechsten Lauf nichts mehr ueberspringen
			if (objParms.intThisWriteRestart == 1 && objParms.intThisDataLinesSoFar != 0)
			{
				// Cleared only after a successful set, so a failure keeps the stored offset for
				// the resume.
				objParms.intThisDataLinesSoFar = 0;
				objParms.voidWriteSet(pintSet, true);
			}
		}
		catch (HitException ex)
		{
			// Wiederaufsetzen: dieser Satz, nach den schon geschickten Zeilen
			if (objParms.intThisWriteRestart == 1 && objParms.strThisBefehl == null)
			{
				// The new offset adds the lines completed in this run to those skipped. For
				// example, with DataLinesSoFar 100 and a failure after two flushed blocks of 500,
				// the next run skips 1100 lines.
				objParms.intThisCurrentDataLinesSoFar = objParms.intThisDataLinesSoFar + intFertig;
				objParms.intThisDataLinesSoFar = objParms.intThisCurrentDataLinesSoFar;
				objParms.voidWriteSet(pintSet, false);
				objParms.intThisStartSet = pintSet;
				objParms.voidWriteGlobal(true);
			}
			// Rethrown after the restart data is stored, so sintRun ends the run with the
			// exception's code.
			throw ex;
		}
		finally
		{
			// Disconnect errors are swallowed so that the files are still closed and the
			// parameters restored.
			try { objReader.voidDisconnect(); } catch (HitException ex) {}
			objReader.voidCloseReaderAndWriter();
			objParms.strThisUserid = strUserid;
			objParms.strThisMBN = strMBN;
			objParms.strThisMandant = strMandant;
			objParms.intThisMeldeweg = intMeldeweg;
			if (objPin != null) objParms.voidSetPIN(objPin);
			svoidProtokoll("Set " + pintSet + " beendet: Zeilen " + objReader.intGetRowCount()
					+ ", LOG " + objReader.lngGetLogCount() + ", GOOD " + objReader.lngGetGoodCount()
					+ ", BAD " + objReader.lngGetBadCount() + ", uebersprungen " + objReader.lngGetSkippedRow()
					+ ", doppelte Ueberschriften " + objReader.lngGetDupHeads()
					+ ", neue Ueberschriften " + objReader.lngGetNewHeads(), DraveVexParms.scintClientProtokollImportant);
		}
	}

	/**
	 * Protokollzeile: in die ProtoFile bis ProtoLevel, auf den Bildschirm bis ProtoScreen
	 * (-1: wie ProtoLevel).
	 */
	public static void svoidProtokoll(String pstrText, int pintLevel)
	{
		DraveVexParms objParms = sobjDraveVexParms;
		// Smaller level numbers are more important: a line is written when its level is at or
		// below the threshold. A ProtoScreen below 0 copies ProtoLevel.
		int intDateiLevel = (objParms == null) ? -1 : objParms.intThisProtoLevel;
		int intScreenLevel = (objParms == null) ? 6
				: (objParms.intThisProtoScreen < 0 ? objParms.intThisProtoLevel : objParms.intThisProtoScreen);
		String strZeile;
		synchronized (scobjZeitFormat)
		{
			strZeile = scobjZeitFormat.format(new Date()) + " " + pstrText;
		}
		if (sobjProtoFile != null && pintLevel <= intDateiLevel)
		{
			sobjProtoFile.println(strZeile);
			// Flushed after every line, so the protocol is complete even when the run ends through
			// System.exit.
			sobjProtoFile.flush();
		}
		if (pintLevel <= intScreenLevel) System.out.println(strZeile);
	}

	/**
	 * Zeile in die ConnectLogFile, ohne diese ins Protokoll (Level 2).
	 */
	public static void svoidConnectLog(String pstrText)
	{
		// Without a ConnectLogFile, the line goes to the regular protocol at informative level.
		String strDatei = (sobjDraveVexParms == null) ? null : sobjDraveVexParms.getConnectLogFile();
		if (strDatei == null)
		{
			svoidProtokoll(pstrText, DraveVexParms.scintClientProtokollInformativ);
			return;
		}
		// Opened in append mode and closed on every call, so no handle stays open between
		// connections.
		try (PrintWriter objLog = new PrintWriter(new FileWriter(strDatei, true)))
		{
			synchronized (scobjZeitFormat)
			{
				objLog.println(scobjZeitFormat.format(new Date()) + " " + pstrText);
			}
		}
		catch (Exception ex)
		{
			svoidProtokoll("Kann ConnectLogFile <" + strDatei + "> nicht schreiben: " + ex, DraveVexParms.scintClientProtokollUrgent);
		}
	}
}
