/*
 * Runs one batch transfer to the HIT server. The constructor picks a loopback, direct socket or
 * HTTP REST transport, and voidOpenReaderAndWriter opens the input file and the LOG, GOOD, BAD and
 * OUT writers. voidConnect then reaches a first or second server, falling back from direct sockets
 * to REST for one protocol setting, and strLogon runs the identity and optional PIN change. Input
 * lines are read one at a time by blnReadLine as CSV or ADIS, sent singly or in queued blocks, and
 * each line goes to GOOD or BAD by the highest Schwere in the server's answers, with the answers
 * written to LOG. Fields hold the current header, input line, row key, counters and block arrays,
 * so the open, connect and logon calls must come before any read or transfer.
 */
package DraveVex;

import HitUpros.CsvHelper;
import HitUpros.CsvTokenizer;
import HitUpros.HitAdisLine;
import HitUpros.HitAdisQuery;
import HitUpros.HitAdisReader;
import HitUpros.HitAdisWriter;
import HitUpros.HitAntwort;
import HitUpros.HitAntwortListe;
import HitUpros.HitBefehl;
import HitUpros.HitException;
import HitUpros.HitHelpers;
import HitUpros.HitLineReader;
import HitUpros.HitPlausi;
import HitUpros.HitPopListe;
import HitUpros.HitRandom;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public class ReadOperator {

    // Parameter:
    private DraveVexParms objThisDraveVexParms = null;
    /**
     * Set in the constructor and replaced by an HttpRestTransport when voidConnect falls back from
     * direct sockets. Every server call goes through it, and it also holds the OUT writer that the
     * close code fetches back with getInitOutFile.
     */
    private BatchTransport objThisHitTransport = null;

    // Ein- und Ausgabe:
    private HitLineReader objThisReaderData = null;
    /**
     * Each of these writers stays null when its file name is null, because objOpenPrintWriter and
     * objOpenHitPopWriter return null in that case, so every write checks for null first.
     */
    private PrintWriter objThisWriterLog = null;
    private PrintWriter objThisWriterGood = null;
    private PrintWriter objThisWriterBad = null;
    private HitPopWriter objThisWriterOut = null;

    // Aktuelle Werte
    private String strThisHeaderLine = null;
    /**
     * Column count of the header as read from the file, before any template is applied: the count
     * of ';' plus one. blnReadLine uses it to decide whether a readable-CSV line for a non-R
     * action still lacks columns and must be joined with the next physical line.
     */
    private int intThisHeadAnzOrg = 0;
    /**
     * Current line after processing: star columns removed, a lone '*' condition blanked,
     * continuation lines joined and the result converted to strict CSV.
     */
    private String strThisInputLine = null;
    /**
     * Row key of the current line, either from a star column or built from the configured rowkey
     * columns. It is reset to null on each CSV read so a key from an earlier line cannot carry
     * over.
     */
    private String strThisInputRowkey = null;
    /**
     * Set right after the physical read, before the star columns, the '*' replacement or line
     * joining change strThisInputLine. The GOOD and BAD writers can print it instead of the
     * processed line.
     */
    private String strThisInputLineOrg = null;

    // Zaehler:
    private int intThisDataRowIndex = -1;
    /**
     * Counts LOG entries, including the calls made when no log writer is open.
     */
    private int intThisDataLogIndex = -1;
    private int intThisDataGoodIndex = -1;
    private int intThisDataBadIndex = -1;
    /**
     * Incremented by blnAktInputLineIsHeader: this one for repeated headers and the next one for
     * header lines taken over from the data.
     */
    private int intThisDupHeaders = -1;
    private int intThisNewHeaders = -1;
    private int intThisSkippedRow = -1;

    // CSV bei ADIS-Format:
    private HitAdisReader objThisAdisReader = null;
    private HitAdisWriter objThisAdisWriterLog = null;
    private HitAdisWriter objThisAdisWriterOut = null;
    private HitAdisQuery objThisAdisQuery = null;
    /**
     * Null when the current ADIS query block held a single query. Otherwise it holds all queries
     * of the block, and voidInsertCsvIntoLog relies on the same null or non-null distinction when
     * it writes them back.
     */
    private Vector objThisAdisQueries = null;
    /**
     * Last result of the ADIS reader's intGetNext. blnReadLine treats 1 as a data line, 2 as a
     * query and 3 as end of input.
     */
    private int intThisAdisMode = 0;

    // Serverantwort:
    private String strThisServerHelo = null;

    // Block-Bearbeitung:
    private int intThisBlockCounter;
    /**
     * Row number of the first queued line, passed to the block transfer as its base line.
     */
    private int intThisBlockFirstLine;
    /**
     * Parallel arrays indexed by queue position, allocated with intThisBlockMax slots when the
     * first line is queued. Queueing more than intThisBlockMax lines without a flush runs past
     * their end.
     */
    private String[] astrThisBlockAktion;
    private String[] astrThisBlockObjekt;
    private String[] astrThisBlockInputLine;
    private String[] astrThisBlockInputRaw;
    private int[] aintThisBlockLine;
    private String[] astrThisBlockRowkey;

    /**
     * <BR>
     * Konstruktor.
     * Erzeugt das Transport-Objekt je nach ThisCommunicationProtocol
     * (muss beim Aufruf bereits bekannt sein)
     *
     */
    public ReadOperator (DraveVexParms p_objThisDraveVexParms)
                throws HitException {

        super();

        // Objekt nach Protokoll:
        if (p_objThisDraveVexParms.intThisLoopbackTest == 1) {
            LoopbackTransport objLoopback = new LoopbackTransport(p_objThisDraveVexParms);
            objLoopback.init(p_objThisDraveVexParms.strThisLoopbackSchwere,
                             p_objThisDraveVexParms.intThisLoopbackMin, p_objThisDraveVexParms.intThisLoopbackMax);
            objThisHitTransport = objLoopback;
        }
        else {
            switch (p_objThisDraveVexParms.intThisProtokoll) {
               // Both the direct protocol and the direct-then-REST protocol start with the socket
               // transport. The switch to REST for the second one happens only inside voidConnect,
               // after both sockets have failed.
               case DraveVexParms.PROTOCOL_HITP_DIRECT:
               case DraveVexParms.PROTOCOL_ERST_DIREKT_DANN_REST:
                    objThisHitTransport = new HitProtokollTransport(p_objThisDraveVexParms);
                    break;
               case DraveVexParms.PROTOCOL_HTTP_REST:
                    objThisHitTransport = new HttpRestTransport(p_objThisDraveVexParms);
                    break;
               default:
                    // An unknown protocol number aborts construction before the parameters are
                    // stored.
                    throw new HitException(
                                  "Unbekanntes Kommunikationsprotokoll!? (CommunicationProtocol="
                                  + p_objThisDraveVexParms.intThisProtokoll + ")");
            }
        }

        // Parms merken:
        objThisDraveVexParms = p_objThisDraveVexParms;

        return;
    }

    /**
     * finalize
     */
    protected void finalize () throws Throwable {
        // Any stream still open at this point means the close method was not reached. All of them
        // are closed and a warning is printed.
        try {
            if (   objThisReaderData != null
                || objThisWriterLog != null
                || objThisWriterGood != null
                || objThisWriterBad != null
                || objThisWriterOut != null) {
                // Each close has its own try, so a NullPointerException from a field that is
                // already null is swallowed and does not stop the remaining closes.
                try {objThisReaderData.close();} catch (Exception ihx) {}
                try {objThisWriterLog.close();} catch (Exception ihx) {}
                try {objThisWriterGood.close();} catch (Exception ihx) {}
                try {objThisWriterBad.close();} catch (Exception ihx) {}
                try {objThisWriterOut.flush(); objThisWriterOut.close();} catch (Exception ihx) {}
                System.err.println("(*) ReadOperator: Unsauberer Ablauf" );
            }
        }
        catch (Exception ihx) {
        }
        finally {
            // Runs in finally, so the superclass finalizer is reached even if the cleanup above
            // throws.
            super.finalize();
        }
    }

    /**
    * Loescht die Eingabezaehler
    */
    public void voidResetCounter () {
        // Puts every run counter to 0. The block counter is not touched. voidConnect calls this
        // again before reopening the files after a protocol switch.
        intThisDataRowIndex     = 0;
        intThisDataLogIndex     = 0;
        intThisDataGoodIndex     = 0;
        intThisDataBadIndex     = 0;
        intThisDupHeaders       = 0;
        intThisNewHeaders       = 0;
        intThisSkippedRow       = 0;
    }

    /**
     * Oeffnet die Eingabe- und Ausgabe-Streams
     */
    public void voidOpenReaderAndWriter () throws HitException {

        // Ggf. hier die PopListe oeffnen:
        HitPopListe objHitPopListe = HitPopListe.fromPopFile (objThisDraveVexParms.getFileNamePop(), null);

        // DATA-Datei oeffnen:
        // ==> Unwiderruflich ERROR, wenn Datei nicht ordentlich gelesen werden kann
        // ==> Die DATA-Datei bleibt geoeffnet bis zum Ende

        try {
            // The input file is optional. Without a name the reader stays null, and in CSV mode
            // the header falls back to the empty string below.
            if (objThisDraveVexParms.getFileNameIn() != null) {
                // FileReader decodes with the platform default charset. The reader stays open
                // until voidCloseReaderAndWriter.
                objThisReaderData = new HitLineReader(new FileReader(objThisDraveVexParms.getFileNameIn()));
            }
        }
        catch (FileNotFoundException ex3) {
            // A missing file and any other open failure both become a HitException with code 3;
            // only the message differs.
            throw new HitException(
                          3,
                          "Kann Datei <" + objThisDraveVexParms.getFileNameIn() + "> nicht finden.");
        }
        catch (Exception ex4) {
            throw new HitException(
                          3,
                          "Kann Datei <" + objThisDraveVexParms.getFileNameIn() + "> nicht öffnen. " + ex4.toString());
        }

        // Erste Zeile der DATA-Datei merken, darf leer sein
        // ==> Unwiderruflich ERROR, wenn Datei nicht ordentlich gelesen werden kann

        try {
            // For ADIS input no header line is read here. blnReadLine builds the header from each
            // ADIS record instead.
            if (objThisDraveVexParms.intThisCsvIn == DraveVexParms.scintCsvAdis) {
                objThisAdisReader = new HitAdisReader(objThisReaderData);
            }
            else {
                if (   objThisDraveVexParms.getFileNameIn() != null
                    && blnReadLine(false, false)) {
                    strThisHeaderLine = strGetInputLine();
                    // The count is taken before the template is applied. Example: "A;B;C" holds
                    // two semicolons, so intThisHeadAnzOrg becomes 3.
                    intThisHeadAnzOrg = HitHelpers.sintCountChar(strThisHeaderLine, ';', -1) + 1;
                    // The header template replaces the header line only when intThisTemplateArt is
                    // 0.
                    if (objThisDraveVexParms.strThisHeaderTemplate != null
                        && objThisDraveVexParms.intThisTemplateArt == 0) {
                        strThisHeaderLine = CsvHelper.sstrCookWithIterator (
                                                          objThisDraveVexParms.strThisHeaderTemplate, strThisHeaderLine);
                    }
                }
                else {
                    // No input file or an empty file gives an empty header and a column count of
                    // 0. The column-count check in blnReadLine then never asks for more lines.
                    strThisHeaderLine = "";
                    intThisHeadAnzOrg = 0;
                }
            }
        }
        catch (Exception ex7) {
            throw new HitException(
                          3,
                          "Kann Überschriftszeile in Datei <" + objThisDraveVexParms.getFileNameIn()
                              + "> nicht lesen." + ex7.toString());
        }

        // OUT-Datei oeffnen:
        // Ist diese Datei neu?
        boolean blnObjektNew = (   objThisDraveVexParms.intThisOutAppend == 0
                                || HitHelpers.sintTestFile(objThisDraveVexParms.getFileNameOut()) < 1) ;

        // Closes writers left over from an earlier open so the method can be called a second time.
        // The OUT writer is fetched from the transport, so the one the transport holds gets
        // closed. A failure here only prints a hint.
        try {
            // Writer alle zu schliessen:
            if (objThisWriterLog != null) {
                objThisWriterLog.close();
                objThisWriterLog = null;
            }
            if (objThisWriterGood != null) {
                objThisWriterGood.close();
                objThisWriterGood = null;
            }
            if (objThisWriterBad != null) {
                objThisWriterBad.close();
                objThisWriterBad = null;
            }
            objThisWriterOut = objThisHitTransport.getInitOutFile();
            if (objThisWriterOut != null) {
                objThisWriterOut.flush();
                objThisWriterOut.close();
                objThisWriterOut = null;
            }
        }
        catch (Exception e) {
            System.out.println("Internal Hint (100)");
        }

        // Each append flag counts only when it equals 1; any other value truncates the file.
        objThisWriterLog = objOpenPrintWriter(objThisDraveVexParms.getFileNameLog(),
                                              (objThisDraveVexParms.intThisLogAppend == 1));
        objThisWriterGood = objOpenPrintWriter(objThisDraveVexParms.getFileNameGood(),
                                               (objThisDraveVexParms.intThisGoodAppend == 1));
        objThisWriterBad = objOpenPrintWriter(objThisDraveVexParms.getFileNameBad(),
                                              (objThisDraveVexParms.intThisBadAppend == 1));
        // OUT is written through a HitPopWriter built with the pop list loaded at the start of
        // this method.
        objThisWriterOut = objOpenHitPopWriter(objThisDraveVexParms.getFileNameOut(),
                                               (objThisDraveVexParms.intThisOutAppend == 1), objHitPopListe);

        // Objekt per Protokoll initialisieren:
        if (objThisDraveVexParms.intThisCsvOut == DraveVexParms.scintCsvAdis) {
            // For ADIS output the transport receives an ADIS writer wrapped around OUT; otherwise
            // it receives the raw writer, its file name and the pop list. blnObjektNew is true
            // when appending is off or the file test returns less than 1, and it tells the
            // transport whether OUT starts fresh.
            objThisAdisWriterOut = new HitAdisWriter(objThisWriterOut);
            objThisHitTransport.voidInitOutFile (objThisAdisWriterOut, blnObjektNew);
        }
        else {
            objThisHitTransport.voidInitOutFile (objThisWriterOut, objThisDraveVexParms.getFileNameOut(), blnObjektNew, objHitPopListe);
        }

        // Log-Datei
        if (objThisDraveVexParms.intThisCsvLog == DraveVexParms.scintCsvAdis) {
            // An ADIS log needs a log file. This check runs after all writers are already open, so
            // they stay open when it throws.
            if (objThisWriterLog == null) {
                throw new HitException(3,
                                       "Für ADIS wird unbedingt eine Logdatei-Angabe benötigt!");
            }
            objThisAdisWriterLog = new HitAdisWriter(objThisWriterLog);
        }

        return;
    }

    /**
     * Schliesst die Eingabe- und Ausgabe-Streams
     */
    public void voidCloseReaderAndWriter () {

        // DATA-Datei und Ausgabedateien schliessen:
        try {
            // The ADIS wrappers are closed before the reader and writers underneath them.
            if (objThisAdisReader != null) {
                objThisAdisReader.close();
                objThisAdisReader = null;
            }
            if (objThisAdisWriterLog != null) {
                objThisAdisWriterLog.close();
                objThisAdisWriterLog = null;
            }
            if (objThisAdisWriterOut != null) {
                // The flag passed to close is true when the transport's blnIsEmpty is false.
                objThisAdisWriterOut.close(!(objThisHitTransport.blnIsEmpty()));
                objThisAdisWriterOut = null;
            }

            if (objThisReaderData != null) {
                objThisReaderData.close();
                objThisReaderData = null;
            }
            if (objThisWriterLog != null) {
                objThisWriterLog.close();
                objThisWriterLog = null;
            }
            if (objThisWriterGood != null) {
                objThisWriterGood.close();
                objThisWriterGood = null;
            }
            if (objThisWriterBad != null) {
                objThisWriterBad.close();
                objThisWriterBad = null;
            }
               // As in voidOpenReaderAndWriter, OUT is fetched from the current transport rather
               // than taken from the field.
               objThisWriterOut = objThisHitTransport.getInitOutFile();
            if (objThisWriterOut != null) {
                objThisWriterOut.close();
                objThisWriterOut = null;
            }
        }
        catch (Exception ex8) {}

        return;
    }

    /**
     * <BR>
     * Stellt die Verbindung auf und benachrichtigt den Server.
     *
     * <BR><BR>Notwendig, da die Ini-Daten vorher unvollständig sind:
     * <int>Server und Port
     */
    public void voidConnect (final boolean p_blnParmsLog)
            throws HitException {

        // Initialisieren:
        strThisServerHelo = null;
        // Stays -1 when the transport matches none of the three types handled below, which then
        // ends in the no-server error.
        int intMaxSchwereConnect = -1;

        try {

           HitAntwortListe objAntwortListeConnect = null;
           // Loopback only simulates a server, so the urgent protocol message marks this run as a
           // test.
           if (objThisHitTransport instanceof LoopbackTransport) {
               objAntwortListeConnect = connectLoopback();
               intMaxSchwereConnect = objThisHitTransport.getLetzteSchwere();
               // Simulation-Test:
               DraveVexMain.svoidProtokoll (
                   "ACHTUNG: Nur simulierte Verbindung über Loopback !",
                   DraveVexParms.scintClientProtokollUrgent);
           }
           else if (objThisHitTransport instanceof HitProtokollTransport) {
                // Primary:
                objAntwortListeConnect = connectHitpSocket(HitProtokollTransport.SERVER_PRIMARY);
                // A last Schwere of 4 or more counts as a failed connection. The connect helpers
                // set 4 themselves when an exception occurs.
                intMaxSchwereConnect = objThisHitTransport.getLetzteSchwere();
                // Im Fehlerfall: Secondary:
                if (intMaxSchwereConnect >= 4) {
                    logConnectSetup(HitProtokollTransport.SERVER_PRIMARY, false);
                    objAntwortListeConnect = connectHitpSocket(HitProtokollTransport.SERVER_BACKUP);
                    intMaxSchwereConnect = objThisHitTransport.getLetzteSchwere();
                    // Im Fehlerfall: protokollumschaltung
                    if (intMaxSchwereConnect >= 4) {
                        logConnectSetup(HitProtokollTransport.SERVER_BACKUP, false);

                        // Only the direct-then-REST protocol switches over. With the plain direct
                        // protocol a Schwere of 4 or more falls through to the error branch below.
                        if (objThisDraveVexParms.intThisProtokoll == DraveVexParms.PROTOCOL_ERST_DIREKT_DANN_REST) {
                            // Files are closed, counters reset and files reopened for the new
                            // transport, so the header is read and OUT is initialised again. The
                            // old transport is kept so it can be restored if the REST connection
                            // fails.
                            voidCloseReaderAndWriter();
                            BatchTransport objAltTransport = objThisHitTransport;
                            objThisHitTransport = new HttpRestTransport(objThisDraveVexParms);
                            // The header is read again, so the row counter starts over.
                            voidResetCounter();
                            voidOpenReaderAndWriter();
                            try {
                                // Recursive call with parameter logging on. It does the HELO check
                                // and logging itself, which is why this branch returns right after
                                // it.
                                voidConnect(true);
                            }
                            catch (HitException ex) {
                                // The files reopened for REST stay open when the old transport is
                                // restored and the error is passed on.
                                objThisHitTransport = objAltTransport;
                                throw ex;
                            }
                            return;
                        }
                    }
                    else {
                        logConnectSetup(HitProtokollTransport.SERVER_BACKUP, true);
                    }
                }
                else {
                    logConnectSetup(HitProtokollTransport.SERVER_PRIMARY, true);
                }
            }
            else if (objThisHitTransport instanceof HttpRestTransport) {
                // Primary:
                objAntwortListeConnect = connectHttpRest(HttpRestTransport.SERVER_HTTP_FIRST);
                // Same rule as for the socket transport: 4 or more means the first URL failed and
                // the second one is tried.
                intMaxSchwereConnect = objThisHitTransport.getLetzteSchwere();
                // Im Fehlerfall: Second:
                if (intMaxSchwereConnect >= 4) {
                    logConnectSetup(HttpRestTransport.SERVER_HTTP_FIRST, false);
                    objAntwortListeConnect = connectHttpRest(HttpRestTransport.SERVER_HTTP_SECOND);
                    intMaxSchwereConnect = objThisHitTransport.getLetzteSchwere();
                    // Im Fehlerfall: ERROR:
                    if (intMaxSchwereConnect >= 4) {
                        // When the second URL also fails, the error branch below throws.
                        logConnectSetup(HttpRestTransport.SERVER_HTTP_SECOND, false);
                    }
                    else {
                        logConnectSetup(HttpRestTransport.SERVER_HTTP_SECOND, true);
                    }
                }
                else {
                    logConnectSetup(HttpRestTransport.SERVER_HTTP_FIRST, true);
                }
            }

            // Verbindung komplett fehlgegangen: exit!
            if (intMaxSchwereConnect < 0) {
                DraveVexMain.svoidConnectLog ("Kein Server verfügbar - Abbruch ...");
                throw new HitException (
                     3,
                     "HIT-Zentrale gibt keine Antwort (kein Server verfügbar?)");
            }

            // Verbindung ok, aber nicht gelungen - exit!
            else if (intMaxSchwereConnect > 1) {
                if (objAntwortListeConnect == null) {
                    throw new HitException (
                      3,
                      "Keine Verbindung zur HIT-Zentrale!");
                }
                voidInsertCsvIntoLog(0, null, null, null, null, objAntwortListeConnect);
                throw new HitException (3,
                      "Fehler bei Verbindungsaufbau mit HIT-Zentrale. \r\n"
                          + objAntwortListeConnect.toStringWithNewline(false));
            }

            // Verbindung ok und gelungen ...
            // ==> HELO auswerten ...
            HitAntwort objAntwortHelo = objAntwortListeConnect.objGetAntwortAt(0);
            // The version check is skipped for loopback. Otherwise the answer code of the first
            // answer must be at least scintServerVersionNeed.
            if (objThisDraveVexParms.intThisLoopbackTest != 1) {
                int intAntwortCodeHelo = objAntwortHelo.intGetAntwortCode();
                if (intAntwortCodeHelo < DraveVexParms.scintServerVersionNeed) {
                     throw new HitException(
                          3,
                          "HIT-Server meldet Version " +  intAntwortCodeHelo
                             + ", dieser Client benötigt mindestens Version "
                             + DraveVexParms.scintServerVersionNeed);
                }
            }
            // Kept for strLogon, which passes it on to each identity call.
            strThisServerHelo = objAntwortHelo.strGetAntwortText(true);

            // Hurra ...
            if (   objThisDraveVexParms.intThisConnectLogLevel == 1
                && p_blnParmsLog) {
               // Parameters go to the connect log only when the connect log level is 1 and the
               // caller asked for it.
               DraveVexMain.svoidConnectLog (
                   "\nInput-Parameter:\n"  + objThisDraveVexParms.toString());
            }
        }
        catch (HitException exHit) {
            // Passes HitExceptions through unchanged, so only other exceptions are wrapped below.
            throw exHit;
        }
        catch (Exception ex) {
            // A stack trace is printed only when intThisStackTrace is above 0.
            if (objThisDraveVexParms.intThisStackTrace > 0) {
                ex.printStackTrace(System.err);
           }
            throw new HitException (
                3,
                "Kann Verbindung mit Hit-Server nicht herstellen: " + ex);
        }
    }

    /**
     * Logging
     */
    private void logConnectSetup(int p_intSocket, boolean p_blnConnected) {

        // Fall ok:
        String strMsg;
        // p_intSocket is the socket number (1/2 or 10/11) used by the transport for names and
        // credentials.
        if (p_blnConnected) {
            // The socket number selects the name and credentials text reported by the transport.
            strMsg = "Verbindung zu " + objThisHitTransport.getServerName(p_intSocket)
                      + " (" + objThisHitTransport.getServerCredentials(p_intSocket) + ") hergestellt.";

        }
        // Fall fehlgeschlagen:
        else {
            strMsg = "Verbindung zu " + objThisHitTransport.getServerName(p_intSocket)
                      + " (" + objThisHitTransport.getServerCredentials(p_intSocket) + ") fehlgeschlagen!!";
        }

        // Ausgaben auf Konsole und Files:
        DraveVexMain.svoidProtokoll (strMsg, DraveVexParms.scintClientProtokollInformativ);
        // Each message goes to both the protocol output and the connect log.
        DraveVexMain.svoidConnectLog (strMsg);

        return;
    }

    /**
     * <BR>
     * Stellt die Loopback-Verbindung nach Beschreibung in
     * BatchParms / BatchTransport auf.
     * @return Antwortliste, null bei Verbindungsfehler
     */
    private HitAntwortListe connectLoopback () {

        // Parameterprüfung:
        if (!(objThisHitTransport instanceof LoopbackTransport)) {
            // Guards the cast below. voidConnect calls this only for a loopback transport.
            throw new IllegalArgumentException(
                "Falscher Socket?!");
        }
        LoopbackTransport objLoopback = (LoopbackTransport) objThisHitTransport;

        // Beschreibung für den Socket und User merken:
        HitAntwortListe objAntwortListe = null;

        // Verbindungsaufbau mit der HIT-Zentrale:
        try {
           // On success the Schwere that voidConnect reads afterwards comes from the transport
           // itself.
           objAntwortListe = objLoopback.objOpenConnection (LoopbackTransport.SERVER_LOOPBACK);
           logHitAntwortListe (
               "Loopback - max. Schwere-Antwort " + objAntwortListe.intGetMaxSchwere() +" erhalten:",
               objAntwortListe, null);
       }
       catch (Exception objEx) {
           // Forcing Schwere 4 makes voidConnect treat the failure like a server error. The
           // returned list stays null.
           objThisHitTransport.setLetzteSchwere(4);
           DraveVexMain.svoidConnectLog (
               "Loopback nicht verfügbar!!? " + objEx.getMessage());
       }

       // Rückgabe:
       return objAntwortListe;
    }

    /**
     * <BR>
     * Stellt die Socket-Verbindung nach Beschreibung in
     * BatchParms / BatchTransport auf.
     * @return Antwortliste, null bei Verbindungsfehler
     */
    private HitAntwortListe connectHitpSocket (final int p_intSocket) {

        // Parameterprüfung:
        if (!(objThisHitTransport instanceof HitProtokollTransport)) {
            throw new IllegalArgumentException(
                "Falscher Socket?!");
        }
        HitProtokollTransport objSocket = (HitProtokollTransport) objThisHitTransport;

        // Beschreibung für den Socket und User merken:
        HitAntwortListe objAntwortListe = null;

        // Verbindungsaufbau mit der HIT-Zentrale:
        try {
            // The host and port text is built only for the log line that follows.
            objAntwortListe = objSocket.objOpenConnection (p_intSocket);
            String strDescription = null;
            switch (p_intSocket) {
              case HitProtokollTransport.SERVER_PRIMARY:
                  strDescription = objThisDraveVexParms.strThisPrimaryServer + ':'
                                     + objThisDraveVexParms.intThisPrimaryPort;
                  break;
              case HitProtokollTransport.SERVER_BACKUP:
                  strDescription = objThisDraveVexParms.strThisBackupServer + ':'
                                     + objThisDraveVexParms.intThisBackupPort;
                  break;
            }
            logHitAntwortListe (
                objThisHitTransport.getServerName(p_intSocket) + " - max. Schwere-Antwort " + objAntwortListe.intGetMaxSchwere() +" erhalten:",
                objAntwortListe, "(Verbindung zu " + strDescription + ")");
       }
       catch (Exception objEx) {
           // On any exception the Schwere is forced to 4 and null is returned. The messages below
           // only announce what happens next; voidConnect makes the actual choice.
           objThisHitTransport.setLetzteSchwere(4);
           DraveVexMain.svoidConnectLog (objThisHitTransport.getServerName(p_intSocket)
                 + " nicht verfügbar! " + objEx.getMessage());
           // Bei fehlendem Secondary: gleich Schluss machen ...
           switch (p_intSocket) {
               case HitProtokollTransport.SERVER_PRIMARY:
                   DraveVexMain.svoidConnectLog("-> " + objThisHitTransport.getServerName(HitProtokollTransport.SERVER_BACKUP) + " versuchen ...");
                   break;
               case HitProtokollTransport.SERVER_BACKUP:
                   DraveVexMain.svoidConnectLog("-> Abbruch ...");
                   break;
           }
       }

       // Rückgabe:
       return objAntwortListe;
    }

    /**
     * <BR>
     * Stellt die HTTP-Rest-Verbindung nach Beschreibung in
     * BatchParms / BatchTransport auf.
     *
     * @return Antwortliste, null bei Verbindungsfehler
     */
    private HitAntwortListe connectHttpRest (final int p_intSocket) {

        // Parameterprüfung:
        if (!(objThisHitTransport instanceof HttpRestTransport)) {
            throw new IllegalArgumentException(
                "Falscher Socket?!");
        }
        HttpRestTransport objSocket = (HttpRestTransport) objThisHitTransport;

        // Beschreibung für den Socket und User merken:
        HitAntwortListe objAntwortListe = null;

        // Verbindungsaufbau mit der HIT-Zentrale:
        try {
            // The connection attempt runs before the URL check. When the URL for this slot is null
            // the list is already set, so the caller gets that list back together with a forced
            // Schwere of 4.
            objAntwortListe = objSocket.objOpenConnection (p_intSocket);
            String strDescription = null;
            switch (p_intSocket) {
              case HttpRestTransport.SERVER_HTTP_FIRST:
                  strDescription = objThisDraveVexParms.strThisHttpRestUrlFirst;
                  break;
              case HttpRestTransport.SERVER_HTTP_SECOND:
                  strDescription = objThisDraveVexParms.strThisHttpRestUrlSecond;
                  break;
            }
            // Throwing here sends a missing URL through the same failure handling as a failed
            // connection.
            if (strDescription == null) {
                throw new Exception();
            }
            logHitAntwortListe (
                objThisHitTransport.getServerName(p_intSocket) + " - max. Schwere-Antwort " + objAntwortListe.intGetMaxSchwere() +" erhalten:",
                objAntwortListe, "(Verbindung zu " + strDescription + ")");
       }
       catch (Exception objEx) {
           // Same failure handling as for sockets: Schwere 4 and log messages for the next step.
           objThisHitTransport.setLetzteSchwere(4);
           DraveVexMain.svoidConnectLog (objThisHitTransport.getServerName(p_intSocket)
                 + " nicht verfügbar! " + objEx.getMessage());
           // Bei fehlendem Secondary: gleich Schluss machen ...
           switch (p_intSocket) {
               case HttpRestTransport.SERVER_HTTP_FIRST:
                   DraveVexMain.svoidConnectLog("-> " + objThisHitTransport.getServerName(HttpRestTransport.SERVER_HTTP_SECOND) + " versuchen ...");
                   break;
               case HttpRestTransport.SERVER_HTTP_SECOND:
                   DraveVexMain.svoidConnectLog("-> Abbruch ...");
                   break;
           }
       }

       // Rückgabe:
       return objAntwortListe;
    }

    /**
     * <BR>
     * Baut die Verbindung ab.
     */
    public void voidDisconnect () throws HitException {
        try {
            // Any failure while closing becomes a HitException with code 3.
            objThisHitTransport.voidCloseConnection();
        }
        catch (Exception ex1) {
            throw new HitException (
                      3,
                      "Kann Verbindung mit Hit-Server nicht abbauen. " + ex1.toString());
        }
        return;
    }

    /**
     * Loggen
     */
    private void logHitAntwortListe (final String p_strTitel, HitAntwortListe p_objAntwortListe, final String p_strZusatz) {
        // Title, answer list and extra text each go on their own line. The answer list must not be
        // null.
        StringBuffer buf = new StringBuffer();
        if (p_strTitel != null) {
            buf.append(p_strTitel).append("\n");
        }
        buf.append(p_objAntwortListe.toStringWithNewline(true));
        if (p_strZusatz != null) {
            buf.append("\n").append(p_strZusatz);
        }
        DraveVexMain.svoidConnectLog (buf.toString());
        return;
    }

    /**
     * <BR>
     * Logon und optional ChangeTransfer-PIN
     * @return null bei Erfolg, ansonsten Fehlertext
     */
    public String strLogon() throws HitException {

        // Null means the logon succeeded without messages; otherwise it carries the answer texts
        // and PIN notes.
        String        strRet = null;
        boolean        blnError = false;
        boolean        blnChangePIN = false;
        HitRandom     objRandom = null;
        int            intChangedPinErgebnis = -1;
        String        strNeuePIN = null;
        boolean        blnWithMandant = false;

        try {

            // 1. Aufruf Transfer-Identity

            HitAntwortListe objAntwortIdentity = objThisHitTransport.objTransferIdentity (strThisServerHelo, true);
            int intAmaxSchwere = objAntwortIdentity.intGetMaxSchwere();

            if (intAmaxSchwere < 0) {
                throw new HitException (
                     3,
                     "HIT-Zentrale gibt keine Antwort auf Transfer-Identity");
            }
            else if (intAmaxSchwere > 1) {
                voidInsertCsvIntoLog(0, null, null, null, null, objAntwortIdentity);
                throw new HitException (3,
                      "Fehler bei Transfer-Identity zur HIT-Zentrale (Schwere "
                      + intAmaxSchwere + ")."
                      + "\r\n" + objAntwortIdentity.toStringWithNewline(false));
            }

            // Parameter nachziehen kann, Auswertungen durchführen:

            for (int intAx=0;intAx< objAntwortIdentity.size(); intAx++) {
               // Each answer code is mapped to a plausi index. Indices 75, 76, 77, 79 and 80
               // request a PIN change and count as errors, 125 is ignored, and any other index
               // also counts as an error, even at low Schwere. Example: a list whose only answer
               // maps to 125 leaves blnError false, so null is returned.
               int intPlausiIndex =
                  HitPlausi.sintGetPlausiIdxForNr(((HitAntwort) objAntwortIdentity.elementAt(intAx)).intGetAntwortCode());
               switch (intPlausiIndex) {
                  // PIN-Fehler: PIN-Wechsel noetig
                  case 75:
                  case 76:
                  case 77:
                  case 79:
                  case 80:
                     blnChangePIN = true;
                     blnError = true;
                     break;
                  case 125:
                     break;
                  default:
                     blnError = true;
                  }
            }

            // Meldungen anlegen...

            if (blnError) {
                // The text of all answers becomes the return value when it is not empty.
                String strLogText = objAntwortIdentity.toStringWithNewline(false);
                if (strLogText.length() > 0) {
                    strRet = strLogText;
                }
            }

            // Wenn nötig, zweiter Aufruf zum PIN-Wechsel

            if (   blnChangePIN
                && objThisDraveVexParms.intThisPinAutomatik == 1) {
                // Starting at 99 makes the first pass enter the loop. It stops after 3 tries or as
                // soon as a try returns Schwere 1 or lower.
                intAmaxSchwere = 99;
                strNeuePIN = null;
                for (int intRetryX = 0; intRetryX < 3; intRetryX++) {
                    if (! (intAmaxSchwere > 1)) {
                        break;
                    }
                    // Each try uses a fresh candidate from HitRandom with bounds 1000000 and
                    // 9999999, so a retry never resends a rejected value.
                    objRandom = new HitRandom(1000000, 9999999);
                    strNeuePIN = objRandom.intNext() + "";
                    StringBuffer  objBufClearedPINs = new StringBuffer(256);

                    // Field order must match the field list "BTR_H/BNR15;MBN;PIN_AKT;PIN" sent
                    // with it: user id, MBN, current PIN, new PIN, separated by ';'.
                    objBufClearedPINs
                       .append(objThisDraveVexParms.strThisUserid).append(';')
                       .append(objThisDraveVexParms.strThisMBN).append(';')
                       .append(objThisDraveVexParms.strGetPIN()).append(';')
                       .append(strNeuePIN);
                    // The flag is set only inside this loop, so without a PIN change the third
                    // identity call at the end never runs. With a Mandant value other than "0",
                    // identity is sent again with false before the change.
                    blnWithMandant = objThisDraveVexParms.strThisMandant != null && !objThisDraveVexParms.strThisMandant.equals("0");
                    if (blnWithMandant) {
                        HitAntwortListe objAntwortIdentityPin =
                            objThisHitTransport.objTransferIdentity (strThisServerHelo, false);
                        if (objAntwortIdentityPin.intGetMaxSchwere() < 0) {
                            throw new HitException (
                                3,
                                "HIT-Zentrale gibt Error auf Change-PIN (1)");
                        }
                    }
                    // Sent as row 0 with action "XS/S" and no row key.
                    objAntwortIdentity = objThisHitTransport.objTransferString (0,
                                                 "XS/S",
                                                 "BTR_H/BNR15;MBN;PIN_AKT;PIN",
                                                 objBufClearedPINs.toString(),
                                                 null);
                    intAmaxSchwere = objAntwortIdentity.intGetMaxSchwere();
                }

                // After the loop, below 0 means no answer. Schwere 1 or lower means the server
                // accepted the new PIN, which is then stored in the parameters; only when
                // boolSetNewPin returns true is it also written to the configuration.
                if (intAmaxSchwere < 0) {
                    throw new HitException (
                         3,
                         "HIT-Zentrale gibt keine Antwort auf Change-PIN");
                }
                else if (intAmaxSchwere <= 1) {
                    if (objThisDraveVexParms.boolSetNewPin(strNeuePIN)) {
                        objThisDraveVexParms.voidWritePin();
                        strRet += "\r\nDie PIN wurde geändert und in die Konfiguration eingetragen";
                    }
                    else {
                        strRet += "\r\nDie PIN wurde geändert und in die PIN-Datei eingetragen";
                    }
                }
                else {
                    // The PIN change failed after all tries, so its answers are added to any texts
                    // already collected.
                    String strLogText = objAntwortIdentity.toStringWithNewline(false);
                    if (strLogText.length() > 0) {
                        if (strRet == null) {
                            strRet = strLogText;
                        }
                        else {
                            strRet += "\r\n" + strLogText;
                        }
                    }
                }
            }

            // Bei Mandanten - noch einen 3. Durchlauf, damit der Mandant aktiv ist

            if (blnWithMandant) {
                // Sends identity once more with true after a Mandant PIN change.
                HitAntwortListe objAntwortIdentityMandant =
                    objThisHitTransport.objTransferIdentity (strThisServerHelo, true);
                if (objAntwortIdentityMandant.intGetMaxSchwere() < 0) {
                    throw new HitException (
                        3,
                        "HIT-Zentrale gibt Error auf Change-PIN (2)");
                }
            }

            return strRet;
        }
        catch (HitException exHit) {
            throw exHit;
        }
        catch (Exception ex4) {
            throw new HitException (
                      3,
                      "Kann Verbindung mit Hit-Server nicht herstellen. " + ex4.toString());
        }
    }

    /**
     * <BR>
     * Logoff
     */
    public void voidLogoff ()
                throws HitException {

        try {
           HitAntwortListe objAntwortListeLogoff = objThisHitTransport.processLogoff();
           int intAmaxSchwere = objAntwortListeLogoff.intGetMaxSchwere();

           if (intAmaxSchwere < 0) {
               throw new HitException (
                                3,
                                "HIT-Zentrale gibt keine Antwort auf Abmeldung/LOGOFF");
           }
           else if (intAmaxSchwere > 1) {
               voidInsertCsvIntoLog(0, null, null, null, null, objAntwortListeLogoff);
               throw new HitException (
                                3,
                                "Fehler bei Abmeldung/LOGOFF von HIT-Zentrale.\r\n"
                                    + objAntwortListeLogoff.toStringWithNewline(false));
           }
        }
        catch (HitException objEx1) {
            throw objEx1;
        }
        catch (Exception objEx2) {
            throw new HitException (
                      3,
                      "Kann Logoff bei Hit-Server nicht ausführen. " + objEx2.toString());
        }

        return;
    }

    /**
     * @return
     * Gibt die letzte InputLine zurück
     */
    public String strGetInputLine() {
        return strThisInputLine;
    }

    /**
     * @return
     * Gibt den Rowkey zurück; 
     * unmöglich: andere Rowkeys als die Multikey-Spalten  
     */
    public String strGetInputRowkey() {
        return strThisInputRowkey;
    }

    /**
     * @return
     * Gibt die letzte InputLine SO WIE GEELSEN zurück
     */
    public String strGetInputLineOrg() {
        return strThisInputLineOrg;
    }

    /**
     * <BR>
     * Liest die nächste Zeile, bei p_blnSkipProcessing ohne Verarbeitung.
     * Gibt false zurück bei Ende (EOF)
     */
    public boolean blnReadLine (boolean p_blnSkipProcessing, boolean p_blnFullProcessing)
                throws HitException {

        // Rückgabe: false bei Dateiende
        boolean blnRet = false;

        // Zeile einlesen:
        // ==> Unwiderruflich ERROR, wenn Datei nicht ordentlich gelesen werden kann
        try {
           // ADIS path. The row index grows on every call, including the one that reaches the end
           // (mode 3). With skip set, the record is consumed but not processed.
           if (objThisDraveVexParms.intThisCsvIn == DraveVexParms.scintCsvAdis) {
              intThisDataRowIndex++;
              intThisAdisMode = objThisAdisReader.intGetNext();
              blnRet = (intThisAdisMode != 3);
              if (   blnRet
                  && !p_blnSkipProcessing) {
                  HitAdisLine objAdisLine;
                  switch (intThisAdisMode) {
                      // Modus=DATA (@D = einzelne Zeile):
                      case 1:
                              // A data record sets the shared action and Meldung in the
                              // parameters, so later transfers use the values of the current
                              // record. A null action means the record's command does not match
                              // the configured ADIS action.
                              objAdisLine = objThisAdisReader.objGetData();
                              String strAction = objAdisLine.strGetHitAction(objThisDraveVexParms.strThisAdisAktion);
                              if (strAction == null) {
                                  throw new HitException ("DraveVex COMMAND in Ini-File stimmt nicht mit ADIS-Command überein!");
                              }
                              objThisDraveVexParms.strThisAktion = strAction;
                              objThisDraveVexParms.strThisMeldung = objAdisLine.strGetDDE();
                              strThisHeaderLine = objAdisLine.strBuildHitObjectOhneMeldung();
                              strThisInputLine = objAdisLine.strBuildHitData();
                              strThisInputLineOrg = strThisInputLine;
                              break;
                      // Modus=QUERY (@Q = Block mit mehreren Zeilen):
                      case 2:
                              // A query block with one query is used as it is. Otherwise further
                              // queries are gathered while the block has not ended and the next
                              // entry is a query. The single query or the whole vector is also
                              // handed to the transport for template transfers.
                              objThisAdisQuery = objThisAdisReader.objGetQuery();
                              objThisAdisQueries = null;
                              if (objThisAdisReader.boolBlockEnded()) {
                                  objThisDraveVexParms.strThisAktion = objThisAdisQuery.strGetAction();
                                  objThisDraveVexParms.strThisMeldung = objThisAdisQuery.strGetDDE();
                                  strThisHeaderLine = objThisAdisQuery.strBuildHitObjects();
                                  strThisInputLine = objThisAdisQuery.strBuildHitData();
                                  strThisInputLineOrg = strThisInputLine;
                                  // Für Transfer mit Template:
                                  objThisHitTransport.voidInitAdisQuery (objThisAdisQuery);
                              }
                              else {
                                  objThisAdisQueries = new Vector();
                                  objThisAdisQueries.addElement(objThisAdisQuery);
                                  while (   !(objThisAdisReader.boolBlockEnded())
                                          && objThisAdisReader.intGetNext() == 2) {
                                      objThisAdisQueries.addElement(objThisAdisReader.objGetQuery());
                                  }
                                  objThisDraveVexParms.strThisAktion = objThisAdisQuery.strGetAction(objThisAdisQueries);
                                  objThisDraveVexParms.strThisMeldung = objThisAdisQuery.strGetDDE(objThisAdisQueries);
                                  strThisHeaderLine = objThisAdisQuery.strBuildHitObjects(objThisAdisQueries);
                                  strThisInputLine = objThisAdisQuery.strBuildHitData3(objThisAdisQueries);
                                  strThisInputLineOrg = strThisInputLine;
                                  // Für Transfer mit Template:
                                  objThisHitTransport.voidInitAdisQuery (objThisAdisQueries);
                              }
                              break;
                        default:
                   }
               }
        }
        else {
           // CSV path. strReadLine returns null at the end of the file. A line holding only the
           // SUB control character (octal 032), the DOS end-of-file marker, also counts as the
           // end.
           strThisInputLine = objThisReaderData.strReadLine();
           strThisInputRowkey = null;
           strThisInputLineOrg = strThisInputLine;
           if ( strThisInputLine != null
            && !(strThisInputLine.length() == 1 && strThisInputLine.charAt(0) == '\032') ) {

                blnRet = true;

                // Only real lines raise the row index. With skip set, the method returns right
                // after counting.
                intThisDataRowIndex++;
                if (p_blnSkipProcessing) {
                    return blnRet;
                }

                // Sonderfall: das *  bei den Bedingungen darf man jetzt weglassen:
                if (   intThisDataRowIndex > 1         // nicht die Ueberschriftszeile
                    && objThisDraveVexParms.strThisAktion.length() > 0  // es muss ein Command da sein,
                    && objThisDraveVexParms.strThisAktion.charAt(0) == 'R') { // und es muss R (=lesen) sein
                    // Applies to data rows of an action starting with 'R'. A blank line is
                    // rejected, and a line that trims to a single '*' becomes an empty condition.
                    // Example: "  * " trims to "*", so strThisInputLine becomes "".
                    int intLen = strThisInputLine.trim().length();
                    if (intLen == 0) {
                        throw new HitException(
                            3,
                            "Bei COMMAND=RS ist eine Leerzeile zur Abfrage ohne Bedingungen nicht mehr erlaubt, " +
                            "benutzen Sie '*' als leere Bedingung" + "\r\n");
                    }
                    // Normalfall verdacht:
                    else if (   intLen == 1
                             && strThisInputLine.trim().charAt(0) == '*' ) {
                        strThisInputLine = "";
                    }
                }

                // With star flags set, the leading columns of each line carry, in this order, the
                // action, the Meldung and the row key, each only when its flag is set. Action and
                // Meldung overwrite the shared parameters, so every such line can change what is
                // sent next.
                if (   objThisDraveVexParms.blnThisAktionStern
                    || objThisDraveVexParms.blnThisMeldungStern
                    || objThisDraveVexParms.blnThisRowkeyStern) {
                    CsvTokenizer objCsvTokenizerStern = null;
                    if (   objThisDraveVexParms.intThisCsvAlteVersion == 1
                        || objThisDraveVexParms.strThisCsvInHK == null) {
                         // Old-version CSV or no configured quote characters use the tokenizer's
                         // default quote set; otherwise the configured set is used.
                         objCsvTokenizerStern = new CsvTokenizer(
                                                     strThisInputLine, ';',
                                                     CsvTokenizer.scachrTrenn_E_D_HK, false, true);
                     }
                     else {
                         objCsvTokenizerStern = new CsvTokenizer(
                                                     strThisInputLine, ';',
                                                     objThisDraveVexParms.strThisCsvInHK, false, true);
                     }
                    for (int intAi = 0; intAi < 3; intAi++) {
                        if (   (intAi == 0 && objThisDraveVexParms.blnThisAktionStern)
                            || (intAi == 1 && objThisDraveVexParms.blnThisMeldungStern)
                            || (intAi == 2 && objThisDraveVexParms.blnThisRowkeyStern)
                           ) {
                          String strAktStern = null;
                          // Strict input reads tokens in strict form, any other setting in
                          // readable form. An empty token is rejected below.
                          if (objThisDraveVexParms.intThisCsvIn == DraveVexParms.scintCsvStrict) {
                               strAktStern = objCsvTokenizerStern.strNextTokenFromStrict();
                          }
                          else { // objThisDraveVexParms.intThisCsvIn == 1
                               strAktStern = objCsvTokenizerStern.strNextTokenFromReadable();
                          }
                          if (strAktStern.length() == 0) {
                              throw new HitException(
                                  3,
                                  "Fehler in Input: <token;token> als Command bzw. Meldung erwartet, " +
                                  "erhalten: <" + strThisInputLine + ">" + "\r\n");
                          }
                          else {
                              switch (intAi) {
                                case 0:
                                    objThisDraveVexParms.strThisAktion = strAktStern;
                                    break;
                                case 1:
                                    objThisDraveVexParms.strThisMeldung = strAktStern;
                                    break;
                                case 2:
                                    strThisInputRowkey = strAktStern;
                                    break;
                              }
                         }
                     }
                  }
                  // Whatever follows the removed star columns becomes the line that is processed
                  // and sent.
                  try {
                      strThisInputLine = objCsvTokenizerStern.strNextReststring();
                  }
                  catch (Exception ex2) {
                      throw new HitException(
                                3,
                                "Fehler in Input: <Command;Meldung> erwartet. Erhalten: <"
                                    + strThisInputLine + ">" + "\r\n");
                  }
                }

                // Zeilen mit ungerader Anzahl Hochkommata bzw. zu wenigen Spalten
                // mit den Folgezeilen zusammenfuehren (nur lesbares CSV):

                if (   objThisDraveVexParms.intThisCsvIn != DraveVexParms.scintCsvStrict
                && p_blnFullProcessing) {

                    // Runs only for non-strict input with full processing. A line counts as
                    // complete once its quote count is even and, for actions not starting with
                    // 'R', once it holds at least intThisHeadAnzOrg tokens. Example: `a;"b` has
                    // one quote, so the next line `c";d` is appended with the reader's line end,
                    // giving two quotes and an even count.
                    try {
                        boolean blnZeileKomplett = false;
                        while (!blnZeileKomplett) {
                            CsvTokenizer objCsvTokenizerZeile = null;
                            if (   objThisDraveVexParms.intThisCsvAlteVersion == 1
                                   ) {
                                objCsvTokenizerZeile = new CsvTokenizer(strThisInputLine);
                            }
                            else {
                                if (objThisDraveVexParms.strThisCsvInHK == null) {
                                    objCsvTokenizerZeile = new CsvTokenizer(
                                                                strThisInputLine, ';',
                                                                CsvTokenizer.scachrTrenn_E_D_HK, false, true);
                                }
                                else {
                                    objCsvTokenizerZeile = new CsvTokenizer(
                                                                strThisInputLine, ';',
                                                                objThisDraveVexParms.strThisCsvInHK, false, true);
                                }
                            }
                            // The quote character is the first configured one, or '"' when none is
                            // configured or the setting is empty.
                            char chHochkomma = objThisDraveVexParms.strThisCsvInHK == null
                                            ? '"'
                                            : objThisDraveVexParms.strThisCsvInHK.length() > 0
                                              ? objThisDraveVexParms.strThisCsvInHK.charAt(0) : '"' ;

                            
                            blnZeileKomplett = (HitHelpers.sintCountChar(strThisInputLine, chHochkomma, 0) % 2 == 0);
                            if (   objThisDraveVexParms.strThisAktion.charAt(0) != 'R'
                                && objCsvTokenizerZeile.intCountTokens() < intThisHeadAnzOrg) {
                                blnZeileKomplett = false;
                            }
                            if (!blnZeileKomplett) {
                                String strNextLine = objThisReaderData.strReadLine();
                                // At end of file the loop stops and the joined text stays as it
                                // is, without strict conversion.
                                if (strNextLine == null) {
                                    blnZeileKomplett = true;
                                }
                                else {
                                    strThisInputLine =
                                        strThisInputLine + objThisReaderData.strGetLineEnd() + strNextLine;
                                }
                            }
                            else {
                                // A complete line is replaced by its strict CSV form, which is
                                // what gets sent.
                                strThisInputLine = objCsvTokenizerZeile.strStrictFromReadableCsv();
                            }
                            
                        }
                    }
                    catch (Exception ex3) {
                        // Any failure while joining or converting becomes a code 3 error that
                        // quotes the current text.
                        throw new HitException(
                            3,
                            "Fehler bei Inputtest: String not ReadableCsv <" + strThisInputLine + ">"
                            + "\r\n");
                    }
                }

                // Proforma: eventuell Rowkey-Spalten extrahieren:
                if (   objThisDraveVexParms.aintThisRowkey != null 
                    && p_blnFullProcessing) {
                   
                    // Rowkey columns are 1-based and joined with ';'. A column outside the line is
                    // written as "wrong rowkey = " followed by its 0-based index. Example: columns
                    // {2,5} on "x;y;z" give "y;wrong rowkey = 4". A result here replaces a row key
                    // taken from a star column.
                    CsvTokenizer objCsvTokenizerRowkey = null;
                    if (   objThisDraveVexParms.intThisCsvAlteVersion == 1
                        ) {
                        objCsvTokenizerRowkey = new CsvTokenizer(strThisInputLine);
                    }
                    else {
                        if (objThisDraveVexParms.strThisCsvInHK == null) {
                            objCsvTokenizerRowkey = new CsvTokenizer(
                                                        strThisInputLine, ';',
                                                        CsvTokenizer.scachrTrenn_E_D_HK, false, true);
                        }
                        else {
                            objCsvTokenizerRowkey = new CsvTokenizer(
                                                        strThisInputLine, ';',
                                                        objThisDraveVexParms.strThisCsvInHK, false, true);
                        }
                    }
                    String[] aStrSpalten = objCsvTokenizerRowkey.astrGetStringArray();
                    int intAnzSpalten = aStrSpalten.length;
                    StringBuffer objBufRowkey = null;
                    for (int intAx=0; intAx < objThisDraveVexParms.aintThisRowkey.length; intAx++) {
                        int intSp = objThisDraveVexParms.aintThisRowkey[intAx] - 1;
                        if (intAx == 0) {
                            objBufRowkey = new StringBuffer();
                        }
                        else {
                            objBufRowkey.append(';');
                        }
                        if (intSp >= 0 && intSp < intAnzSpalten) {
                            objBufRowkey.append(aStrSpalten[intSp]);
                        }
                        else {
                            objBufRowkey.append("wrong rowkey = ").append(intSp);
                        }
                    }
                    // An empty rowkey column array leaves the buffer null, so the row key stays as
                    // before.
                    if (objBufRowkey != null) {
                        strThisInputRowkey = objBufRowkey.toString();
                    }
                }
           }
        }
        }
        catch (IOException ex4) {
            // The message names the row being read, the current index plus one.
            throw new HitException(
                          3,
                          "Kann Zeile " + (intThisDataRowIndex+1)+ " in <" + objThisDraveVexParms.getFileNameIn() + "> nicht lesen.");
        }

        // Rückgabe: true bei normalem Lesen:
        return blnRet;
    }

    /**
     * <BR>
     * Testet, ob die nächste Eingabezeile eine Mehrfachzeile der Header-Zeile ist
     */
    public boolean blnAktInputLineIsHeader () {

        // Only runs when the duplicate-header test level is 1 or higher. The comparison uses the
        // processed line, so star columns are already removed.
        boolean blnRet = false;

        // Test nur, wenn gewuenscht:
        if (objThisDraveVexParms.intThisTestDoppelteHeader >= 1) {
            // Test ob Kopfzeile definiert:
            if (strThisHeaderLine.trim().equalsIgnoreCase(strThisInputLine.trim())) {
               intThisDupHeaders++;
               blnRet = true;
           }
           else if (   objThisDraveVexParms.intThisTestDoppelteHeader >= 2
                    && (objThisDraveVexParms.blnThisAktionStern
                        || objThisDraveVexParms.blnThisMeldungStern)
                    && strThisInputLineOrg.length() > 0
                    && strThisInputLineOrg.charAt(0) == '*'
                       ) {
                      // At level 2 with star action or Meldung in use, a raw line starting with
                      // '*' becomes the new header for the lines that follow.
                      strThisHeaderLine = strThisInputLine;
                      intThisNewHeaders++;
                      blnRet = true;
           }
        }

        // Rückgabe: true wenn Header identisch:
        return blnRet;
    }

    /**
     * <BR>
     * Sammelt die Info in die Arrays fuer den naechsten Block-Transfer
     */
    public final void voidTransferBlockQueue (final String p_strAktObjekt,
                                     final String p_strAktInputLine,
                                     final String p_strAktOrgLine,
                                     final String p_strAktRowKey) {

        // Vor dem 1. Transfer: Objekt-Container anlegen
        int intRow = intGetRowCount();
        // The first queued line records the block's first row and allocates fresh arrays of
        // intThisBlockMax slots.
        if (intThisBlockCounter == 0) {
            intThisBlockFirstLine = intRow;
            astrThisBlockAktion = new String [objThisDraveVexParms.intThisBlockMax];
            astrThisBlockObjekt = new String [objThisDraveVexParms.intThisBlockMax];
            astrThisBlockInputLine = new String [objThisDraveVexParms.intThisBlockMax];
            astrThisBlockInputRaw  = new String [objThisDraveVexParms.intThisBlockMax];
            aintThisBlockLine = new int [objThisDraveVexParms.intThisBlockMax];
            astrThisBlockRowkey = new String [objThisDraveVexParms.intThisBlockMax];
        }

        // Aktionszeile einsortieren:
        astrThisBlockAktion[intThisBlockCounter] = objThisDraveVexParms.strThisAktion;
        if (p_strAktObjekt != null) {
            // The object is the current Meldung, a '/' and the given object, or the current header
            // when none is given. Action and object are stored now, so later changes to the shared
            // parameters do not affect queued lines.
            astrThisBlockObjekt[intThisBlockCounter] = objThisDraveVexParms.strThisMeldung + '/' + p_strAktObjekt;
        }
        else {
            astrThisBlockObjekt[intThisBlockCounter] = objThisDraveVexParms.strThisMeldung + '/' + strThisHeaderLine;
        }
        astrThisBlockInputLine[intThisBlockCounter] = p_strAktInputLine;
        astrThisBlockInputRaw[intThisBlockCounter]  = p_strAktOrgLine;
        aintThisBlockLine[intThisBlockCounter] = intRow;
        astrThisBlockRowkey[intThisBlockCounter] = p_strAktRowKey;

        // Zaehler hoch:
        intThisBlockCounter++;
    }

    /**
     * <BR>
     * transferiert das Array und setzt den Zaehler dabei auf 0
     */
    public final void voidTransferBlockFlush () throws HitException {

        // Transfer ...
        HitAntwortListe objAntwortListe = null;
        // Sends all queued lines in one call. Answers are matched back to lines further down.
        objAntwortListe =
           objThisHitTransport.objTransferStringArray (intThisBlockFirstLine,
                                                              intThisBlockCounter,
                                                              astrThisBlockAktion,
                                                              astrThisBlockObjekt,
                                                              astrThisBlockInputLine,
                                                              aintThisBlockLine,
                                                              astrThisBlockRowkey);

        // Plausibilisieren: endet die Liste korrekt:
        if (!(objAntwortListe.blnAntwortenAbgeschlossen())) {
            // Connection abbauen ...
            voidBlockAbort (objAntwortListe);
            // An incomplete answer list is treated as a lost connection: the queue goes to the
            // rest log, if one is set, before the code 4 error is thrown.
            StringBuffer objBuffer = new StringBuffer(512);
            objBuffer.append("Unvollständige Antwort von HIT-Zentrale, ws. Verbindung abgebrochen!");
            if (objThisDraveVexParms.strThisBlockRestLog != null) {
                objBuffer.append(" Weitere Hinweise siehe: ").append(objThisDraveVexParms.strThisBlockRestLog);
            }
            throw new HitException(
                          4,
                          objBuffer.toString()
                      );
        }

        // Panik-Fehler vorhanden? Dann  return mit Panik-Abbruch
        // ==> Return auf jeden Fall als Panik-Abbruch
        else if (objAntwortListe.intGetMaxSchwere() > 3) {
            // Any answer above Schwere 3 aborts the whole block before any line reaches GOOD or
            // BAD.
            HitAntwort objAntwort = objAntwortListe.objGetMaxSchwere();
            // Connection abbauen ...
            voidBlockAbort (objAntwortListe);
            StringBuffer objBuffer = new StringBuffer(512);
            objBuffer.append("Panik-Antwort von HIT-Zentrale <").append(objAntwort.toString(false))
                .append(">, Übertragung abgebrochen!");
            if (objThisDraveVexParms.strThisBlockRestLog != null) {
                objBuffer.append(" Weitere Hinweise siehe: ").append(objThisDraveVexParms.strThisBlockRestLog);
            }
            throw new HitException(
                          4,
                          objBuffer.toString()
                      );
        }

        // Zähler für Antworten laufen durch
        // und solange, bis die folgende Antwort sich aus UNR und Position
        // als GROESSER bezueglich des naechsten angeforderten Plausibilitaetsfeldes UND
        // der naechsten Objektnummer
        // herausstellt:
        int intAx = 0;
        for (int intBx=0; intBx < intThisBlockCounter; intBx++) {

            int intAktLine = aintThisBlockLine[intBx];
            String strInputLine = astrThisBlockInputLine[intBx];
            String strOrgLine   = astrThisBlockInputRaw[intBx];
            String strAktRowkey   = astrThisBlockRowkey[intBx];
            String strAktAktion = astrThisBlockAktion[intBx];
            String strAktObjekt = astrThisBlockObjekt[intBx];
            int intMaxSchwereLine = 0;

            // Antworten der aktuellen Plausibilisierung
            HitAntwort objAntwort = null;
            if (intAx < objAntwortListe.size()) {
                objAntwort = (HitAntwort) objAntwortListe.elementAt(intAx);
            }
            int intAxFirst = -1;
            int intAxLast = -1;
            while (   objAntwort != null
                   && objAntwort.intGetUnterNummer() == (intBx + 1)) {
                if (intAxFirst < 0) {
                    intAxFirst = intAx;
                }
                intAxLast = intAx;
                intAx++;
                if (intMaxSchwereLine < objAntwort.intGetAntwortSchwere()) {
                    intMaxSchwereLine = objAntwort.intGetAntwortSchwere();
                }
                if (intAx < objAntwortListe.size()) {
                    objAntwort = (HitAntwort) objAntwortListe.elementAt(intAx);
                }
                else {
                    objAntwort = null;
                }
            }

            if (intAxLast >= objAntwortListe.size()) {
                intAxLast = objAntwortListe.size()-1;
            }

            // Bei entsprechender Schwere: Ergebnis einschreiben:
            if (intMaxSchwereLine >= objThisDraveVexParms.intThisSchwere) {
                voidInsertCsvIntoLog(intAktLine, strAktRowkey, strAktAktion, strAktObjekt, strInputLine,
                                     objAntwortListe, intAxFirst, intAxLast);
            }

            // System-Problem: Panik-Fehler, return ==> Panik-Abbruch:
            if (intMaxSchwereLine == -99) {
                voidInsertCsvIntoBad(strInputLine, strOrgLine);
                // Connection abbauen ...
                voidBlockAbort (objAntwortListe);
                StringBuffer objBuffer = new StringBuffer(512);
                objBuffer.append("HIT-Zentrale gibt keine Antwort auf Transfer-String");
                if (objThisDraveVexParms.strThisBlockRestLog != null) {
                    objBuffer.append(" Weitere Hinweise siehe: ").append(objThisDraveVexParms.strThisBlockRestLog);
                }
                throw new HitException(
                              4,
                              objBuffer.toString()
                          );
            }
            else if (intMaxSchwereLine > 3) // System-Problem, return ==> Kompletter Abbruch:
            {
                voidInsertCsvIntoBad(strInputLine, strOrgLine);
                // Connection abbauen ...
                voidBlockAbort (objAntwortListe);
                StringBuffer objBuffer = new StringBuffer(512);
                objBuffer.append("Abbruch beim Transfer-Block zur HIT-Zentrale, Details siehe LOG-File.");
                if (objThisDraveVexParms.strThisBlockRestLog != null) {
                    objBuffer.append(" Weitere Hinweise siehe: ").append(objThisDraveVexParms.strThisBlockRestLog);
                }
                throw new HitException(
                              4,
                              objBuffer.toString()
                          );
            }

            // Sonst ins GOOD bzw. BAD einschreiben ...
            else if (intMaxSchwereLine == 3) {
                voidInsertCsvIntoBad(strInputLine, strOrgLine);
            }
            else if (intMaxSchwereLine == 2) {
                voidInsertCsvIntoBad(strInputLine, strOrgLine);
            }
            else {
                voidInsertCsvIntoGood(strInputLine, strOrgLine);
            }
        }

        // Fertig fuer den naechsten Block, daher Zaehler nullen:
        intThisBlockCounter = 0;
    }

    /**
     * <BR>
     * DropOut im Block bei Abbruch
     */
    public final void voidBlockAbort (final HitAntwortListe p_objAntwortenListe) throws HitException {

        // Bei gesetztem File: schreibe Restbuffer
        if (objThisDraveVexParms.strThisBlockRestLog == null) {
            // Does nothing unless a rest-log file is configured.
            return;
        }

        // The rest log is opened in append mode. Each queued line is written as "+n+", its 1-based
        // position, an optional '#' and row key, then action, object and input separated by ':'.
        // The raw line follows on its own line after a ':' when present.
        try {
            // Outputfile erzeugen:
            PrintWriter objErrLog = objOpenPrintWriter(objThisDraveVexParms.strThisBlockRestLog, true);

            // Ausgabe Befehlspuffer:
            objErrLog.print("-- Befehle: Anzahl=");
            objErrLog.println(intThisBlockCounter);
            for (int intAx=0; intAx < intThisBlockCounter; intAx++) {
                objErrLog.print("+n+");
                objErrLog.print(intAx+1);
                if (astrThisBlockRowkey[intAx] != null) {
                    objErrLog.print('#');
                    objErrLog.print(astrThisBlockRowkey[intAx]);
                }
                objErrLog.print(':');
                objErrLog.print(astrThisBlockAktion[intAx]);
                objErrLog.print(':');
                objErrLog.print(astrThisBlockObjekt[intAx]);
                objErrLog.print(':');
                objErrLog.println(astrThisBlockInputLine[intAx]);
                if (astrThisBlockInputRaw[intAx] != null) {
                    objErrLog.print(':');
                    objErrLog.println(astrThisBlockInputRaw[intAx]);
                }
            }

            // Ausgabe Antworten:
            objErrLog.print("-- Antworten: Anzahl=");
            if (p_objAntwortenListe != null) {
                // The answer count, highest Schwere and all answers follow the queued lines.
                objErrLog.print(p_objAntwortenListe.intGetAnzahl());
                objErrLog.print(" Max.Schwere=");
                objErrLog.println(p_objAntwortenListe.intGetMaxSchwere());
                objErrLog.println(p_objAntwortenListe.toStringWithNewline(false));
            }
            else {
                 objErrLog.println(0);
            }

            // Einsortieren und fertig ...
            objErrLog.close();
        }
        catch (Exception e) {
            // A write failure throws code 3. Callers run this before building their own code 4
            // error, so this one replaces it.
            throw new HitException(
                          3,
                          "Fehler beim Schreiben der BLOCKRESTLOG-Datei\r\n" + e.toString()
                      );
        }
    }

    /**
     * <BR>
     * Bearbeitet eine Input-Zeile, das Rueckkommando, die Ausgabe in die Meldung
     * und schreibt das Ergebnis in LOG, GOOD bzw. BAD
     */
    public final void voidTransferLine (final int p_intForced,
                                                  final String p_strAktObjekt,
                                                  final String p_strAktInputLine,
                                                  final String p_strAktOrgLine,
                                                  final String p_strAktRowkey)
                throws HitException {

        // Rückgabe:
        HitAntwortListe objAntwortListe = null;

        // ==> Abbruch, wenn zu oft Forciert
        if (p_intForced > 1) {
            // A forced retry runs at most once. A second Schwere 2 answer after forcing ends here
            // with code 4.
            throw new HitException(
                          4,
                          "Schwere=2 trotz Force! System-Fehler beim Server, bitte HIT-Betreiber benachrichtigen");
        }

        // Aktionen:
        // Ggf. Forced anfuegen:
        String strAktion = null;
        String strObjekt = null;
        if (p_intForced > 0) {
            // A forced retry sends the action with "/S" appended.
            strAktion = objThisDraveVexParms.strThisAktion + "/S";
        }
        else {
            strAktion = objThisDraveVexParms.strThisAktion;
        }
        if (p_strAktObjekt != null) {
            strObjekt = objThisDraveVexParms.strThisMeldung + '/' + p_strAktObjekt;
        }
        else {
            strObjekt = objThisDraveVexParms.strThisMeldung + '/' + strThisHeaderLine;
        }

        // Transfer ...
        int intRow = intGetRowCount();
        // The current row index goes with the line so answers and LOG entries carry the input row
        // number.
        objAntwortListe =
           objThisHitTransport.objTransferString (intRow, strAktion, strObjekt,
                                                  p_strAktInputLine, p_strAktRowkey);

        // Max. Schwere der Gesamtliste ermitteln:
        int intMaxSchwereLine = objAntwortListe.intGetMaxSchwere();

        // Abfrage/Force-Behandlung
        int intVerhalten = objThisDraveVexParms.intThisVerhaltenBeiNachfrage;
        // Setting 2 decides per answer: the line is forced only if every Schwere 2 answer code is
        // in the query list, otherwise it goes to BAD. Example: codes A and B at Schwere 2, with
        // only A listed, give behaviour 0.
        if (intMaxSchwereLine == 2 && intVerhalten == 2) {
            boolean blnAlleInNachfrageListe = true;
            for (int intAx=0; intAx<objAntwortListe.size() && blnAlleInNachfrageListe; intAx++) {
                HitAntwort objAntwort = (HitAntwort) objAntwortListe.elementAt(intAx);
                if (objAntwort.intGetAntwortSchwere() == 2) {
                    blnAlleInNachfrageListe = objThisDraveVexParms.blnInNachfrageListe(objAntwort.intGetAntwortCode());
                }
            }
            intVerhalten = (blnAlleInNachfrageListe) ? 1 : 0;
        }

        // Ueberfluessige Ausgabe der NACHFRAGEN bei gesetztem Flag verhindern:
        if (   intMaxSchwereLine >= objThisDraveVexParms.intThisSchwere
            && !(intMaxSchwereLine == 2
                 && intVerhalten == 1
                 && objThisDraveVexParms.intThisNachfrageNotIntoLog == 1)) {
            // Skipped only when a forced query would be logged and intThisNachfrageNotIntoLog is
            // 1, so the forced retry's own answers are still logged.
            voidInsertCsvIntoLog(intRow, p_strAktRowkey, strAktion, strObjekt, p_strAktInputLine, objAntwortListe);
        }

        // System-Problem: Panik-Fehler, return ==> Panik-Abbruch:
        if (intMaxSchwereLine == -99) {
            // in Buffer schreiben:
            voidInsertCsvIntoBad(p_strAktInputLine, p_strAktOrgLine);
            // -99 and anything above 3 put the line into BAD and abort the run with code 4.
            throw new HitException(
                          4,
                          "HIT-Zentrale gibt keine Antwort auf Transfer-String"
                      );
        }
        else if (intMaxSchwereLine > 3) {// System-Problem, return ==> Kompletter Abbruch:
            // in Buffer schreiben:
            voidInsertCsvIntoBad(p_strAktInputLine, p_strAktOrgLine);
            throw new HitException(
                          4,
                          "Abbruch beim Transfer-String zur HIT-Zentrale, Details siehe LOG-File."
                      );
        }
        // Sonst forcieren/ins BAD/GOOD einschreiben ...
        else if (intMaxSchwereLine == 3)
        {
            // Schwere 3, or Schwere 2 with behaviour 0, goes to BAD. Schwere 2 with behaviour 1
            // resends the line forced, and that call does the sorting. Any other behaviour value
            // reaches the GOOD branch.
            voidInsertCsvIntoBad(p_strAktInputLine, p_strAktOrgLine);
        }
        else if (intMaxSchwereLine == 2 && intVerhalten == 0) {
            // in Buffer schreiben:
            voidInsertCsvIntoBad(p_strAktInputLine, p_strAktOrgLine);
        }
        else if (intMaxSchwereLine == 2 && intVerhalten == 1) {
            // force ...
            voidTransferLine (p_intForced + 1, p_strAktObjekt, p_strAktInputLine, p_strAktOrgLine, p_strAktRowkey);
        }
        else {
            voidInsertCsvIntoGood (p_strAktInputLine, p_strAktOrgLine);
        }

        return;
    }

    /**
     * <BR>
     * Bearbeitet ein Kommando / String und schreibt
     * die Rueckantwort der HIT-Zentrale ggf. ins LOG
     */
    public final void voidTransferBefehl(final String p_strAktCommand) throws HitException {

        // Rückgabe:
        HitAntwortListe objAntwortListe = null;

        // Transfer ...
        objAntwortListe =
            objThisHitTransport.objTransferNative (p_strAktCommand, 1);

        // Ueberfluessige Ausgabe der OK-FAELLE bei gesetztem Flag verhindern:
        if (objAntwortListe.intGetMaxSchwere() >= objThisDraveVexParms.intThisSchwere) {
            HitBefehl objHitBefehl = new HitBefehl();
            objHitBefehl.strParseString(p_strAktCommand);
            voidInsertCsvIntoLog(1,
                objHitBefehl.strGetRowkey(),
                objHitBefehl.strGetAktionTeil(),
                objHitBefehl.strGetObjektTeil(),
                objHitBefehl.strGetDatenlisteTeil(),
                objAntwortListe
            );
        }

        return;
    }

    /**
     * <BR>
     * Gibt die Nummer der gerade bearbeiteten Zeile zurück 
     */
    public final int intGetRowCount() {
        // During the transfer loop this is the physical row number of the current line; the header
        // counts as row 1 after a reset.
        return intThisDataRowIndex;
    }

    /**
     * <BR>
     * Gibt die Anzahl der geschriebenen LOG-Zeilen zurück
     */
    public final long lngGetLogCount() {
        // The counter is an int and is widened to long on return.
        return intThisDataLogIndex;
    }

    /**
     * <BR>
     * Gibt die Anzahl der geschriebenen GOOD-Zeilen zurück 
     */
    public final long lngGetGoodCount() {
        return intThisDataGoodIndex;
    }

    /**
     * <BR>
     * Gibt die Anzahl der geschriebenen BAD-Zeilen zurück 
     */
    public final long lngGetBadCount() {
        return intThisDataBadIndex;
    }

    /**
     * <BR>
     * Gibt die Anzahl der doppelten Header-Zeilen zurück 
     */
    public final long lngGetDupHeads() {
        return intThisDupHeaders;
    }

    /**
     * <BR>
     * Gibt die Anzahl der neuen Header-Zeilen zurück 
     */
    public final long lngGetNewHeads() {
        return intThisNewHeaders;
    }

    /**
     * <BR>
     * Gibt die Anzahl der uebersprungenenZeilen zurück 
     */
    public final long lngGetSkippedRow() {
        return intThisSkippedRow;
    }

    /**
     * <BR>
     * Erhoeht den Zaehler fuer uebersprungene Zeilen
     */
    public final void voidSkipRow() {
        // Only callers raise this counter; the read and transfer methods leave it alone.
        intThisSkippedRow++;
    }

    /**
     * <BR>
     * Oeffnet einen HitPopWriter
     * @param p_strWriterFile Dateiname
     * @param p_blnAppend Anhaengen ?!
     * @return Nullable Referenz auf das Objekt
     */
    private HitPopWriter objOpenHitPopWriter (String p_strWriterFile, boolean p_blnAppend,
                                              HitPopListe p_objHitPopListe)
                throws HitException {

        // Rückgabe:
        HitPopWriter objPrintWriter = null;

        // Wenn überhaupt eine Datei vorhanden ist, erzeugen:
        if (p_strWriterFile != null) {
            try {
                // The append flag goes both to the file stream and to the HitPopWriter.
                objPrintWriter = new HitPopWriter(p_objHitPopListe, new FileOutputStream(p_strWriterFile, p_blnAppend), p_blnAppend, false);
            }
            catch (Exception ex99) {
                throw new HitException(
                              3,
                              "Kann Datei <" + p_strWriterFile + "> nicht öffnen: " + ex99.toString());
            }
        }

        // Rückgabe:
        return objPrintWriter;
    }

    /**
     * <BR>
     * Oeffnet einen PrintWriter
     * @param p_strWriterFile Dateiname
     * @param p_blnAppend Anhaengen ?!
     * @return Nullable Referenz auf das Objekt
     */
    private PrintWriter objOpenPrintWriter (String p_strWriterFile, boolean p_blnAppend)
                throws HitException {

        // Rückgabe:
        PrintWriter objPrintWriter = null;

        // Wenn überhaupt eine Datei vorhanden ist, erzeugen:
        if (p_strWriterFile != null) {
            try {
                // Autoflush is on, so each println reaches the file at once.
                objPrintWriter = new PrintWriter(new FileOutputStream(p_strWriterFile, p_blnAppend), true);
            }
            catch (Exception ex99) {
                throw new HitException(
                              3,
                              "Kann Datei <" + p_strWriterFile + "> nicht öffnen: " + ex99.toString());
            }
        }

        // Rückgabe:
        return objPrintWriter;
    }

    /**
     * <BR>
     * einen PrintWriter(-Block) scheiben
     */
    private final void voidInsertCsvIntoLog (final int p_intDataLinie,
                                 final String  p_strRowkey,
                                 final String  p_strAktion,
                                 final String  p_strMeldung,
                                 final String  p_strCsvActLine,
                                 final HitAntwortListe p_objAntwortListe)
                throws HitException {

        // Covers the whole answer list, from index 0 to size minus 1. An empty list gives an end
        // of -1, so no answers are written. The list must not be null.
        voidInsertCsvIntoLog(p_intDataLinie, p_strRowkey, p_strAktion, p_strMeldung, p_strCsvActLine, p_objAntwortListe, 0, p_objAntwortListe.size()-1);
        return;
    }

    /**
     * <BR>
     * einen PrintWriter(-Block) scheiben
     */
    private final void voidInsertCsvIntoLog (final int p_intDataLinie,
                                 final String  p_strRowkey,
                                 final String  p_strAktion,
                                 final String  p_strMeldung,
                                 final String  p_strCsvActLine,
                                 final HitAntwortListe p_objAntwortListe,
                                 final int p_intAntwortBeginn,
                                 final int p_intAntwortEnde)
                throws HitException {

        try {
           // ADIS log. When an input line is given, the current ADIS record is written first: the
           // data line in mode 1, the single query, or a block terminator followed by every query
           // of the block in mode 2. All of them carry the highest Schwere of the whole list, not
           // just of the chosen range.
           if (objThisDraveVexParms.intThisCsvLog == DraveVexParms.scintCsvAdis) {
               if (objThisAdisWriterLog != null) {
                   if (p_strCsvActLine != null) {
                       int intSchwere = p_objAntwortListe.intGetMaxSchwere();
                       HitAdisQuery objAdisQuery;
                       Enumeration objEnumerate;
                       switch (intThisAdisMode) {
                           case 1:
                               objThisAdisWriterLog.voidWriteAdisLine(objThisAdisReader.objGetData(), intSchwere);
                               break;
                           case 2:
                               if (objThisAdisQueries == null) {
                                   objAdisQuery = objThisAdisReader.objGetQuery();
                                   objThisAdisWriterLog.voidWriteAdisLine(objAdisQuery, intSchwere, true);
                               }
                               else {
                                   objThisAdisWriterLog.voidWriteBlockTerminator();
                                   objEnumerate = objThisAdisQueries.elements();
                                   while (objEnumerate.hasMoreElements()) {
                                       objAdisQuery = (HitAdisQuery) objEnumerate.nextElement();
                                       objThisAdisWriterLog.voidWriteAdisLine(objAdisQuery, intSchwere, false);
                                   }
                               }
                               break;
                            default:
                       }
                   }

                   // von - bis ...
                   HitAntwort objAntwort = null;
                   // The loop is bounded by the list size as well, so an end index past the list
                   // is harmless.
                   for (int intAx = p_intAntwortBeginn; intAx <= p_intAntwortEnde && intAx < p_objAntwortListe.size(); intAx++) {
                       objAntwort = (HitAntwort)p_objAntwortListe.elementAt(intAx);
                       objThisAdisWriterLog.voidWriteAdisLine(objAntwort.intGetAntwortSchwere()
                                                     , objAntwort.intGetAntwortCode()
                                                     , objAntwort.strGetAntwortText(true));
                   }
               }
           }

           else {
               if (objThisWriterLog != null) {
                   // Format 3 writes only the answers. Lower formats start with '*', add row,
                   // optional '#' row key and action from level 1, and the Meldung from level 2.
                   // Example: format 2, row 5, key "K", action "I", object "M/H", line "a;b" gives
                   // "*5#K:I:M/H:a;b" when not shortened.
                   if (objThisDraveVexParms.intThisLogFileFormat == 3) {
                        // Nur die Antworten ausgeben:
                        String strAntworten = p_objAntwortListe.toStringWithNewline(
                                            (objThisDraveVexParms.intThisCsvLog == DraveVexParms.scintCsvStrict),
                                            p_intAntwortBeginn, p_intAntwortEnde,
                                            objThisDraveVexParms.intThisLogLineMax);
                        if (strAntworten.length() > 0) {
                           objThisWriterLog.println(strAntworten);
                        }
                   }
                   else {
                        objThisWriterLog.print('*');
                        if (objThisDraveVexParms.intThisLogFileFormat >= 1) {
                            objThisWriterLog.print(p_intDataLinie);
                            if (p_strRowkey != null) {
                               objThisWriterLog.print('#');
                               objThisWriterLog.print(p_strRowkey);
                            }
                            objThisWriterLog.print(':');
                            objThisWriterLog.print(p_strAktion);
                            objThisWriterLog.print(':');
                        }
                        if (objThisDraveVexParms.intThisLogFileFormat >= 2) {
                            objThisWriterLog.print(p_strMeldung);
                            objThisWriterLog.print(':');
                        }
                        if (p_strCsvActLine != null) {
                            objThisWriterLog.print(HitHelpers.sstrKuerzen(p_strCsvActLine,
                                                             objThisDraveVexParms.intThisLogLineMax,
                                                             1));
                        }
                        objThisWriterLog.println();
                        String strAntworten = p_objAntwortListe.toStringWithNewline(
                                            (objThisDraveVexParms.intThisCsvLog == DraveVexParms.scintCsvStrict),
                                            p_intAntwortBeginn, p_intAntwortEnde,
                                            objThisDraveVexParms.intThisLogLineMax);
                        if (strAntworten.length() > 0) {
                           objThisWriterLog.println(strAntworten);
                        }
                   }
                   objThisWriterLog.flush();
               }
           }

           // Counts the call even when no log writer is open.
           intThisDataLogIndex++;
       }
        catch (Exception ex66) {
            throw new HitException(
                          3,
                          "Fehler beim Schreiben der LOG-Datei\r\n" + ex66.toString() + "\r\n"
                          + "<" + p_strCsvActLine + ">"
                      );
        }

        return;
    }

    /**
     * <BR>
     * einen PrintWriter(-Block) scheiben
     */
    private final void voidInsertCsvIntoGood (final String p_strGoodLine, final String p_strGoodOrgLine)
                 throws HitException {
        // Writes the processed line when no raw line exists or intThisTemplateGoodBad is 1;
        // otherwise the raw line as read. The counter rises even when nothing is written.
        String strSchreibZeile =
            (p_strGoodOrgLine == null || objThisDraveVexParms.intThisTemplateGoodBad == 1)
            ? p_strGoodLine : p_strGoodOrgLine;
        try {
            if (objThisWriterGood != null && strSchreibZeile != null) {
                objThisWriterGood.println(strSchreibZeile);
                objThisWriterGood.flush();
            }

            // Fertig ..
            intThisDataGoodIndex++;
        }
        catch (Exception ex66) {
            throw new HitException(
                          3,
                          "Fehler beim Schreiben der GOOD-Datei\r\n" + ex66.toString() + "\r\n"
                          + "<" + strSchreibZeile + ">"
                      );
        }
        return;
    }

    /**
     * <BR>
     * einen PrintWriter(-Block) scheiben
     */
    private final void voidInsertCsvIntoBad (final String p_strBadLine, final String p_strBadOrgLine)
                 throws HitException {
        // Same choice between processed and raw line as for GOOD. The BAD counter also rises when
        // no BAD file is open.
        String strSchreibZeile =
            (p_strBadOrgLine == null || objThisDraveVexParms.intThisTemplateGoodBad == 1)
            ? p_strBadLine : p_strBadOrgLine;
        try {
            if (objThisWriterBad != null && strSchreibZeile != null) {
                objThisWriterBad.println(strSchreibZeile);
                objThisWriterBad.flush();
            }

            // Fertig ..
            intThisDataBadIndex++;
        }
        catch (Exception ex66) {
            throw new HitException(
                          3,
                          "Fehler beim Schreiben der BAD-Datei\r\n" + ex66.toString() + "\r\n"
                          + "<" + strSchreibZeile + ">"
                      );
        }
        return;
    }
}
