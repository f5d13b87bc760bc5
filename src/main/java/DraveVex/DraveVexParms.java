/*
 * Loads the program's settings from an ini file, checks them, and writes a few of them back. The
 * constructor opens the file through IniParameterShadowed. voidReadGlobal then fills the [Global]
 * fields, and voidReadSet fills the fields of one [Set-n] section. Each of them reads every entry
 * with a default, gathers every range or combination error into one message and throws a single
 * HitException. The file-name getters pass the stored paths through getBufferedValue, which may
 * replace constants; voidWritePin, voidWriteGlobal and voidWriteSet put the PIN, the set counters
 * and the row progress back into the same ini object.
 */
package DraveVex;

import HitUpros.ColDataDict;
import HitUpros.CsvTokenizer;
import HitUpros.HitException;
import HitUpros.HitHelpers;
import HitUpros.HitPinIni;
import HitUpros.HitSecurityKey;
import HitUpros.http.HttpProxy;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

public class DraveVexParms
{
	
	/**
	 * scstrClientVersion joins this number with a fixed suffix after a comma, so changing the
	 * number changes both constants.
	 */
	public final static int scintClientVersion = 50;
	public final static String scstrClientVersion = scintClientVersion + ", "+"21.12.2016";
	
	public final static int scintServerVersionNeed = 6;
	 
	/**
	 * These are the values of intThisProtokoll. voidReadGlobal maps CommunicationProtocol words or
	 * the digits 1 to 3 onto them. PROTOCOL_UNDEFINED arises only from an unrecognised entry, and
	 * the validation switch then rejects it.
	 */
	public final static int PROTOCOL_UNDEFINED = 0;
	public final static int PROTOCOL_HITP_DIRECT = 1;
	public final static int PROTOCOL_HTTP_REST = 2;
	public final static int PROTOCOL_ERST_DIREKT_DANN_REST = 3;
	
	/**
	 * Protocol levels run from 0 (Urgent) to 6 (DebugHexX). voidReadGlobal uses the first and last
	 * as bounds for ProtoLevel and ProtoScreen, so those checks would reject a level added above
	 * DebugHexX.
	 */
	public final static int scintClientProtokollUrgent = 0;
	
	public final static int scintClientProtokollImportant = 1;
	
	public final static int scintClientProtokollInformativ = 2;
	
	public final static int scintClientProtokollVeryVerbose = 3;
	
	public final static int scintClientProtokollDebug = 4;
	
	public final static int scintClientProtokollDebugX = 5;
	
	public final static int scintClientProtokollDebugHexX = 6;
	
	/**
	 * CSV mode numbers for CsvIn, CsvOut and CsvLog. voidReadSet accepts 0 to 2 and 5 for CsvIn, 0
	 * to 6 for CsvOut and 0 to 2 for CsvLog, and ties CsvInHK to Readable (1) or ReadableX (4).
	 */
	public final static int scintCsvStrict = 0;
	public final static int scintCsvReadable = 1;
	public final static int scintCsvAdis = 2;
	public final static int scintCsvStrictX = 3; // wie 0, aber unvereinbar mit CsvInHK
	public final static int scintCsvReadableX = 4;
	public final static int scintCsvReadXls = 5;
	public final static int scintCsvReadXlsX = 6;
	
	
	
	//Einstellungen zur Verschlüsselung
	public final static int CIPHER_NONE = 0;
	/**
	 * These are the levels for CipherLevel. At 1 or 2, voidReadGlobal demands a SvrPubKey entry,
	 * and it rejects any value other than 0, 1 or 2.
	 */
	public final static int CIPHER_LOGIN_ONLY = 1;
	public final static int CIPHER_ALWAYS = 2;
	
	/**
	 * Levels for ReplaceConstants, read with default 2. getBufferedValue runs constant replacement
	 * on file paths only at 2 or 3; at 0 or 1 the file getters return the ini text unchanged.
	 */
	public final static int REPLACECONSTS_NO = 0;
	public final static int REPLACECONSTS_BEFEHL_ONLY = 1;
	public final static int REPLACECONSTS_BEFEHL_INIPATHS = 2;
	public final static int REPLACECONSTS_BEFEHL_INIPATHS_INFILES = 3;
	
	/**
	 * Section names: [Global] is read once, and a set section is named by appending its number to
	 * "Set-", so set 3 is [Set-3].
	 */
	public final static String scstrParagraphGlobal = "Global";
	public final static String scstrParagraphSet = "Set-";

	/**
	 * All reads and writes of entries go through this ini object; setShadowValue and getValue
	 * delegate to it directly.
	 */
	protected IniParameterShadowed objThisIni;
	protected String strThisIniFile;	

	public ColDataDict objThisColDataDict = new ColDataDict();
	/**
	 * The initialisers here hold only until voidReadGlobal or voidReadSet run, because those
	 * methods reassign each field with their own read defaults, which differ in places: TimeOut
	 * starts at 0 but is read with default 200, and Channel starts at 0 but is read with default
	 * -1.
	 */
	public int                  intThisProtokoll = PROTOCOL_HITP_DIRECT;
	public String               strThisPrimaryServer = null;
	public int                  intThisPrimaryPort = 0;
	public String               strThisBackupServer = null;
	public int                  intThisBackupPort = 0;
	public String               strThisHttpRestUrlFirst = null;
	public String               strThisHttpRestUrlSecond = null;
	public String               strThisHttpProxy = null;
	public String[]             astrThisHttpProxyExceptions = null;
	public String               strThisUserid = null;
	/**
	 * Holds the [Global] PIN as a HitPinIni. strGetPIN reads it back, voidSetPIN replaces it and
	 * boolSetNewPin changes it, while strThisPIN keeps the entry text as read.
	 */
	protected HitPinIni			objThisPIN = null;
	public String               strThisMBN = null;
	public String               strThisPIN = null;
	public String               strThisMandant = null;
	public int                  intThisPinAutomatik = 0;
	public int                  intThisStackTrace = 0;
	public int                  intThisProtoLevel = 0;
	protected String            strThisLockFile = null;
	protected String            strThisProtoFile = null;
	public int                  intThisProtoAppend = 0;
	public int                  intThisProtoScreen = -1;
	public int                  intThisSatzIntervall = 0;
	public int                  intThisMeldeweg = 0;
	public int                  intThisAntwortVerbose = 0;
	public int                  intThisSchwere = 0;
	public int                  intThisLogLineMax = 1000;
	public int                  intThisTimeOut = 0;
	public int                  intThisServTimeOut = 0;
	public String               strThisStreamEncoding = null;
	public String               strThisStreamEncodingIn = null;
	public String               strThisStreamEncodingOut = null;
	public int                  intThisReplaceConstants = REPLACECONSTS_BEFEHL_INIPATHS;
	public int                  intThisBlockMax = 0;
	public String               strThisBlockRestLog = null;
	public int                  intThisMaxConsecutiveErrors = 100;
	public int                  intThisRsVerboseDefault = -1;
	public int                  intThisMaxActPerConnection = 0;
	public int                  intThisVhWrongFld = 0;
	public int                  intThisVHMXLINE_F = -1;
	public int                  intThisVH_BLOB = -1;
	public int                  intThisVHFILLFLD = -1;
	public int                  intThisChannel = 0;
	public int                  intThisLoopbackTest = 0;
	public int                  intThisLoopbackMin = 1;
	public int                  intThisLoopbackMax = 1;
	public String               strThisLoopbackSchwere = null;
	public int                  intThisSetCount = 0;
	public int                  intThisStartSet = 0;
	public int                  intThisWrapAround = 0;
	public int                  intThisWriteRestart = 1;
	protected String            strThisConnectLogFile = null;
	public int                  intThisConnectLogLevel = 0;
	public String               strThisSvrPubKey = null;
	public HitSecurityKey       objThisSvrPubKey = null;
	public int                  intThisCipherLevel = 0;
	public int                  intThisCurrentSetNum = 0;
	public int                  intThisCurrentDataLinesSoFar = 0;
	public int                  intThisFilterArt = 0;
	public int                  intThisFilterDistinct = 0;
	public int                  intThisFilterNumeric = 0;
	public int[]                aintThisFlt_Col_Flt = null;
	public int[]                aintThisFlt_Col_In = null;
	public String               strThisFilterParms = null;
	public String               strThisSetUserid = null;
	/**
	 * PIN object of the current set. voidReadSet rebuilds it only when the set has a PIN entry;
	 * otherwise it keeps whatever object an earlier call left in it.
	 */
	protected HitPinIni			objThisSetPIN = null;
	public String               strThisSetMBN = null;
	public String               strThisSetPIN = null;
	public String               strThisSetMandant = null;
	public int                  intThisSetMeldeweg = 0;
	public String               strThisBefehl = null;
	public String               strThisMeldung = null;
	/**
	 * Set when Meldung was given as "*" (blnThisAktionStern likewise for Command). voidWriteSet
	 * uses both flags to put "*" back into strThisMeldung and strThisAktion.
	 */
	public boolean              blnThisMeldungStern = false;
	public String               strThisAktion = null;
	public String               strThisAdisAktion = null;
	public boolean              blnThisAktionStern = false;
	public int[]                aintThisRowkey = null;
	public boolean              blnThisRowkeyStern = false;
	public String               strThisNachfrageListe = null;
	public int                  intThisVerhaltenBeiNachfrage = 0;
	public int                  intThisNachfrageNotIntoLog = 0;
	public int                  intThisTestDoppelteHeader = 0;
	public int                  intThisTestRowCounter = 1;
	public int                  intThisDataLinesSoFar = 0;
	public int                  intThisInputAfterSuccess = 0;
	public int                  intThisCsvIn = 0;
	public int                  intThisCsvOut = 0;
	public int                  intThisCsvLog = 0;
	public int					intThisCsvAlteVersion = 0;
	public int					intThisFuncOnly = 0;
	public String               strThisCsvInHK = null;
	public String               strThisCsvOutHK = null;
	protected String            strThisFileNameIn = null;
	protected String            strThisFileNameOut = null;
	protected String            strThisFileNameLog = null;
	protected String            strThisFileNameGood = null;
	protected String            strThisFileNameBad = null;
	protected String            strThisFileNamePop = null;
	protected String		    strThisFileNameFilter = null;
	public String               strThisHeaderTemplate = null;
	public String               strThisInputTemplate = null;
	public String               strThisBlobMarker = "@";
	public String               strThisBlobOutPath = "";
	public int                  intThisBlobOutContCol = 0;
	public int                  intThisBlobOutNameCol = 0;
	public int                  intThisTemplateArt = 0;
	public int                  intThisTemplateGoodBad = 0;
	public int                  intThisLogFileFormat = 0;
	public int                  intThisLogAppend = 0;
	public int                  intThisOutAppend = 0;
	public int                  intThisOutInline = 0;
	public int                  intThisOutObjekt = 0;
	public int                  intThisGoodAppend = 0;
	public int                  intThisBadAppend = 0;
	/**
	 * Parsed form of strThisNachfrageListe. blnInNachfrageListe builds it on first use, and
	 * voidReadSet resets it to null so that each set parses its own list.
	 */
	private int[]               aintThisNachfrageListe = null;
	protected String            strThisOwnSemaphoreFile = null;
	protected String            strThisExternalSemaphoreFile = null;
	/**
	 * Retry setting for the external semaphore file. After voidReadGlobal it is never null: it is
	 * a RepeatCounter built from RetryExternalFile, or built from null when that entry is absent.
	 */
	protected RepeatCounter     objThisRetryExternalFile = null;
	
  	/**
  	 * getBufferedValue stores each replaced path here under its ini key, such as "ProtoFile". The
  	 * getters do not look values up here; they recompute them on every call.
  	 */
  	private HashMap objThisBufferedValues = new HashMap();
  	
  	//Kennungen der Parameter für getBufferedValue
  	private final static byte VALUE_PROTOFILE = 1;
  	/**
  	 * These ids are passed to getBufferedValue by the public getters, and each one selects one ini
  	 * key and one stored path field there.
  	 */
  	private final static byte VALUE_CONNECTLOG_FILE = 2;
  	private final static byte VALUE_FILENAME_IN = 3;
  	private final static byte VALUE_FILENAME_OUT = 4;
  	private final static byte VALUE_FILENAME_LOG = 5;
  	private final static byte VALUE_FILENAME_GOOD = 6;
  	private final static byte VALUE_FILENAME_BAD = 7;
  	private final static byte VALUE_FILENAME_POP = 8;
  	private final static byte VALUE_FILENAME_FILTER = 9;
  	private final static byte VALUE_LOCKFILE = 10;
  	
	//Ini-Datei einlesen
	
	public DraveVexParms (String strThisIniFile) throws HitException
	{
		super ();
		// Rejects, with HitException code 1, an ini name whose first character is '?', or whose
		// second character is '?' when there are at least two, before any file is opened.
		if (strThisIniFile.charAt (0) == '?' || (strThisIniFile.length () > 1 && strThisIniFile.charAt (1) == '?')) 
			throw new HitException (1);
		this.strThisIniFile = strThisIniFile;			
		// Any failure while opening or parsing the ini file is rewrapped as a HitException that
		// carries only the text of the original exception.
		try {this.objThisIni = new IniParameterShadowed (this.strThisIniFile);}
		catch (Exception theException) {throw new HitException (theException.toString()); }
	}
	
	/**
	 * Liest die Knoten [Global] ein.
	 */
	public void voidReadGlobal () throws HitException
	{
		// strVar always names the entry being read, so that the catch blocks below can report
		// which [Global] entry failed.
		String strSection = scstrParagraphGlobal;
		String strVar = "";
		try
		{
			strVar = "Userid"; strThisUserid = objThisIni.strGetVar (strSection, strVar, null);
			// MBN and Mandant (further down) default to "0", so a missing entry passes their later
			// null checks. Userid and PIN have no default.
			strVar = "MBN"; strThisMBN = objThisIni.strGetVar (strSection, strVar, "0");
			strVar = "PIN"; strThisPIN = objThisIni.strGetVar (strSection, strVar, null);
			
			// The PIN object is built from PIN, Userid and MBN together, reusing the previous
			// object. A null original PIN afterwards is turned into an exception, so the error
			// report names PIN, since strVar still holds it.
			this.objThisPIN = HitPinIni.fromParam (this.objThisPIN, this.strThisPIN, this.strThisUserid, this.strThisMBN);
			if (strGetPIN() == null) throw (new NullPointerException ());
				
			strVar = "PrimaryServer"; strThisPrimaryServer = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "PrimaryPort"; intThisPrimaryPort = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "BackupServer"; strThisBackupServer = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "BackupPort"; intThisBackupPort = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "HttpRestUrlFirst"; strThisHttpRestUrlFirst = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "HttpRestUrlSecond"; strThisHttpRestUrlSecond = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "HttpProxy"; strThisHttpProxy = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "HttpProxyExceptions"; 
			String strThisHttpProxyExceptions = objThisIni.strGetVar (strSection, strVar, null);
			// The exception list is parsed only when the entry is present; otherwise
			// astrThisHttpProxyExceptions keeps its previous value, which is null on the first
			// read.
			if (strThisHttpProxyExceptions != null) this.astrThisHttpProxyExceptions = HttpProxy.getExceptions(strThisHttpProxyExceptions);
			
			// With no entry the protocol is direct. An entry is compared in lower case, so "REST"
			// and "rest" both give PROTOCOL_HTTP_REST, while an unknown word such as "ftp" leaves
			// PROTOCOL_UNDEFINED.
			strVar = "CommunicationProtocol"; String strProtokoll = objThisIni.strGetVar (strSection, strVar, null); 
			this.intThisProtokoll = PROTOCOL_HITP_DIRECT;
			if (strProtokoll != null) {
				this.intThisProtokoll = PROTOCOL_UNDEFINED;
				strProtokoll = strProtokoll.toLowerCase();
				if ("hitp".equals(strProtokoll)) this.intThisProtokoll = PROTOCOL_HITP_DIRECT;
				else if ("direkt".equals(strProtokoll)) this.intThisProtokoll = PROTOCOL_HITP_DIRECT;
				else if ("direct".equals(strProtokoll)) this.intThisProtokoll = PROTOCOL_HITP_DIRECT;
				else if ("http".equals(strProtokoll)) this.intThisProtokoll = PROTOCOL_HTTP_REST;
				else if ("rest".equals(strProtokoll)) this.intThisProtokoll = PROTOCOL_HTTP_REST;
				else if ("beide".equals(strProtokoll)) this.intThisProtokoll = PROTOCOL_ERST_DIREKT_DANN_REST;
				else if ("1".equals(strProtokoll)) this.intThisProtokoll = PROTOCOL_HITP_DIRECT;
				else if ("2".equals(strProtokoll)) this.intThisProtokoll = PROTOCOL_HTTP_REST;
				else if ("3".equals(strProtokoll)) this.intThisProtokoll = PROTOCOL_ERST_DIREKT_DANN_REST;
			}
			
			strVar = "MANDANT"; strThisMandant = objThisIni.strGetVar (strSection, strVar, "0");
			strVar = "PinAutomatik"; intThisPinAutomatik = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "StackTrace"; intThisStackTrace = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "ProtoLevel"; intThisProtoLevel = objThisIni.intGetVar (strSection, strVar, 1);
			strVar = "LockFile"; strThisLockFile = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "ProtoFile"; strThisProtoFile = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "ProtoAppend"; intThisProtoAppend = objThisIni.intGetVar (strSection, strVar, 1);
			strVar = "ProtoScreen"; intThisProtoScreen = objThisIni.intGetVar (strSection, strVar, -1);
			strVar = "SatzIntervall"; intThisSatzIntervall = objThisIni.intGetVar (strSection, strVar, 0);
			// Meldeweg is read with default 0, but the validation below accepts only 1, 3 or 4, so
			// a [Global] section without Meldeweg fails with Meldeweg(falsch).
			strVar = "Meldeweg"; intThisMeldeweg = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "AntwortVerbose"; intThisAntwortVerbose = objThisIni.intGetVar (strSection, strVar, 3);
			strVar = "Schwere"; intThisSchwere = objThisIni.intGetVar (strSection, strVar, 1);
			strVar = "LogLineMax"; intThisLogLineMax = objThisIni.intGetVar (strSection, strVar, 1000);
			strVar = "TimeOut"; intThisTimeOut = objThisIni.intGetVar (strSection, strVar, 200);
			strVar = "ServTimeOut"; intThisServTimeOut = objThisIni.intGetVar (strSection, strVar, 3600);
			strVar = "StreamEncoding"; strThisStreamEncoding = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "StreamEncodingIn"; strThisStreamEncodingIn = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "StreamEncodingOut"; strThisStreamEncodingOut = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "ReplaceConstants"; intThisReplaceConstants = objThisIni.intGetVar (strSection, strVar, REPLACECONSTS_BEFEHL_INIPATHS);
			strVar = "BlockMax"; intThisBlockMax = objThisIni.intGetVar (strSection, strVar, 500);
			strVar = "BlockRestLog"; strThisBlockRestLog = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "MaxConsecutiveErrors"; intThisMaxConsecutiveErrors = objThisIni.intGetVar (strSection, strVar, 100);
			strVar = "RsVerboseDefault"; intThisRsVerboseDefault = objThisIni.intGetVar (strSection, strVar, -1);
			strVar = "MaxActPerConnection"; intThisMaxActPerConnection = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "VhWrongFld"; intThisVhWrongFld = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "VHMXLINE_F"; intThisVHMXLINE_F = objThisIni.intGetVar (strSection, strVar, -1);
			strVar = "VH_BLOB"; intThisVH_BLOB = objThisIni.intGetVar(strSection, strVar, -1);
			strVar = "VHFILLFLD"; intThisVHFILLFLD = objThisIni.intGetVar(strSection, strVar, -1);
			// Channel defaults to -1 here, and toString prints Channel only when it is 0 or more,
			// so an unset channel is left out of the dump.
			strVar = "Channel"; intThisChannel = objThisIni.intGetVar (strSection, strVar, -1);
			strVar = "LoopbackTest"; intThisLoopbackTest = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "LoopbackMin"; intThisLoopbackMin = objThisIni.intGetVar (strSection, strVar, 1);
			strVar = "LoopbackMax"; intThisLoopbackMax = objThisIni.intGetVar (strSection, strVar, 1);
			strVar = "LoopbackSchwere"; strThisLoopbackSchwere = objThisIni.strGetVar (strSection, strVar, "0");
			strVar = "SetCount"; intThisSetCount = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "StartSet"; intThisStartSet = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "WrapAround"; intThisWrapAround = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "WriteRestart"; intThisWriteRestart = objThisIni.intGetVar (strSection, strVar, 1);
			strVar = "ConnectLogFile"; strThisConnectLogFile = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "ConnectLogLevel"; intThisConnectLogLevel = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "CipherLevel"; intThisCipherLevel = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "SvrPubKey"; strThisSvrPubKey = objThisIni.strGetVar (strSection, strVar, null);
			// A key text starting with '@' refers to a file: the rest of the text is the path, so
			// "@keys/server.pub" reads that file. A null read result throws, and the catch below
			// reports SvrPubKey.
			if (this.strThisSvrPubKey != null)
			{
				if (this.strThisSvrPubKey.charAt(0) == '@')
				{
					this.strThisSvrPubKey = HitHelpers.sstrReadFile(this.strThisSvrPubKey.substring(1), null);
					if (this.strThisSvrPubKey == null) throw new Exception ();
				}
				// The key text, given directly or read from the file, is parsed into
				// objThisSvrPubKey. A parse failure also lands in the catch below, with strVar
				// still set to SvrPubKey.
				this.objThisSvrPubKey = new HitSecurityKey (this.strThisSvrPubKey);
			}
			
			strVar = "OwnSemaphoreFile"; strThisOwnSemaphoreFile = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "ExternalSemaphoreFile"; strThisExternalSemaphoreFile = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "RetryExternalFile"; 
			String strExternalFileRepeat = objThisIni.strGetVar (strSection, strVar, null);
			// Without RetryExternalFile a counter is still created from null, so
			// getExternalSemaphoreRepeatCounter returns an object after this method. With an
			// entry, the counter gets the bounds 0 and 12*60*60, which is 43200.
			if (strExternalFileRepeat == null) this.objThisRetryExternalFile = new RepeatCounter (null, 0, 0);
			else this.objThisRetryExternalFile = new RepeatCounter (strExternalFileRepeat, 0, 12*60*60);  	
		}
		catch (IllegalArgumentException theException){
			// An IllegalArgumentException keeps its message in the report, on a second line after
			// the section and entry name. Every other exception reports only the section and
			// entry, for example "[Global] BlockMax".
			throw new HitException (2,"Fehler beim Einlesen der Ini-Parameter:\n[" + strSection + "] " + strVar + ": " + theException.getMessage());
		}
		catch (Exception theException)	{
			throw new HitException (2,"Fehler beim Einlesen der Ini-Parameter: [" + strSection + "] " + strVar);
		}
		
		// From here on, each check appends "Entry(reason);" and carries on, so one run reports
		// every bad entry at once, for example "PrimaryServer(fehlt);BlockMax(falsch);". The
		// HitException is thrown only after the last check.
		StringBuffer sbufMsg = new StringBuffer (500);
		
		//PrimaryServer darf nicht leer sein
		if (strThisPrimaryServer == null) sbufMsg.append ("PrimaryServer(fehlt)").append (';');
		//PrimaryPort muß zwischen 0 und 65535 liegen
		if ((intThisPrimaryPort < 0) || (intThisPrimaryPort > 65535)) sbufMsg.append ("PrimaryPort(falsch)").append (';');
		//BackupServer darf nicht leer sein
		if (strThisBackupServer == null) sbufMsg.append ("BackupServer(fehlt)").append (';');
		//BackupPort muß zwischen 0 und 65535 liegen
		if ((intThisBackupPort < 0) || (intThisBackupPort > 65535)) sbufMsg.append ("BackupPort(falsch)").append (';');
		
		// The REST URLs may be absent, but when given they must parse as URLs with the http or
		// https scheme.
		if (!checkHttpRestEntry (this.strThisHttpRestUrlFirst)) sbufMsg.append ("HttpRestUrlFirst(falsch)").append (';');
		if (!checkHttpRestEntry (this.strThisHttpRestUrlSecond)) sbufMsg.append ("HttpRestUrlSecond(falsch)").append (';');
		if (this.strThisHttpProxy != null){
			String strProxy = getHostPortUrl (this.strThisHttpProxy);
			if (strProxy == null) sbufMsg.append ("HttpProxy(falsch)").append (';');
			this.strThisHttpProxy = strProxy;
		}
		// Direct needs nothing more. REST and direct-then-REST both need HttpRestUrlFirst.
		// PROTOCOL_UNDEFINED from an unknown word falls to the default branch.
		switch (this.intThisProtokoll){
			case PROTOCOL_HITP_DIRECT:
				break;
			case PROTOCOL_ERST_DIREKT_DANN_REST:
			case PROTOCOL_HTTP_REST:
				if (this.strThisHttpRestUrlFirst == null) sbufMsg.append ("HttpRestUrlFirst(fehlt)").append (';');
				break;
			default:
				sbufMsg.append ("CommunicationProtocol(falsch)").append (';');
				break;
		}
			
		//Userid, PIN und MBN müssen gefüllt sein
		if (strThisUserid == null) sbufMsg.append ("Userid(fehlt)").append (';');
		if (strGetPIN() == null) sbufMsg.append ("PIN(fehlt)").append (';');
		if (strThisMBN == null) sbufMsg.append ("MBN(fehlt)").append (';');
		//Mandant muss gefüllt sein
		if (strThisMandant == null) sbufMsg.append ("Mandant(fehlt)").append (';');
		//PinAutomatik muß 0 oder 1 sein
		if ((intThisPinAutomatik < 0) || (intThisPinAutomatik > 1)) sbufMsg.append ("PinAutomatik(falsch)").append (';');
		//StackTrace muß 0 oder 1 sein
		if ((intThisStackTrace < 0) || (intThisStackTrace > 1)) sbufMsg.append ("StackTrace(falsch)").append (';');
		//ProtoLevel muss zwischen 0 und 6 liegen
		if ((intThisProtoLevel < scintClientProtokollUrgent) || (intThisProtoLevel > scintClientProtokollDebugHexX)) sbufMsg.append ("ProtoLevel(falsch)").append (';');
		//ProtoAppend muss zwischen 0 und 1 liegen
		if ((intThisProtoAppend < 0) || (intThisProtoAppend > 1)) sbufMsg.append ("ProtoAppend(falsch)").append (';');
		//ProtoScreen muss zwischen -1 und 6 liegen
		if ((intThisProtoScreen < -1) || (intThisProtoScreen > scintClientProtokollDebugHexX)) sbufMsg.append ("ProtoScreen(falsch)").append (';');
		//SatzIntervall muss zwischen -1 und 10000 liegen
		if ((intThisSatzIntervall < -1) || (intThisSatzIntervall > 10000)) sbufMsg.append ("SatzIntervall(falsch)").append (';');
		//Meldeweg muß 1,3 oder 4 sein.
		if ((intThisMeldeweg != 1) && (intThisMeldeweg != 3) && (intThisMeldeweg != 4)) sbufMsg.append ("Meldeweg(falsch)").append (';');
		//AntwortVerbose muss zwischen 0 und 3 liegen
		if ((intThisAntwortVerbose < 0) || (intThisAntwortVerbose > 3)) sbufMsg.append ("AntwortVerbose(falsch)").append (';');
		//Schwere muss zwischen -99 und 4 liegen
		if ((intThisSchwere < -99) || (intThisSchwere > 4)) sbufMsg.append ("Schwere(falsch)").append (';');
		//LogLineMax muss -1, 0 oder größer sein
		if (intThisLogLineMax < -1) sbufMsg.append ("LogLineMax(falsch)").append (';');
		//TimeOut muss zwischen 0 und 10000 liegen
		if ((intThisTimeOut < 0) || (intThisTimeOut > 10000)) sbufMsg.append ("TimeOut(falsch)").append (';');
		//ServTimeOut muss zwischen -1 und 36000 liegen
		if ((intThisServTimeOut < -1) || (intThisServTimeOut > 36000)) sbufMsg.append ("ServTimeOut(falsch)").append (';');
		//ReplaceConstants muss zwischen 0 und 3 liegen
		if ((intThisReplaceConstants < REPLACECONSTS_NO) || (intThisReplaceConstants > REPLACECONSTS_BEFEHL_INIPATHS_INFILES)) sbufMsg.append ("ReplaceConstants(falsch)").append (';');
		//BlockMax muss zwischen 1 und 10000 liegen
		if ((intThisBlockMax < 1) || (intThisBlockMax > 10000)) sbufMsg.append ("BlockMax(falsch)").append (';');
		//MaxConsecutiveErrors muss zwischen -1 und 9999 liegen
		if ((intThisMaxConsecutiveErrors < -1) || (intThisMaxConsecutiveErrors > 9999)) sbufMsg.append ("MaxConsecutiveErrors").append (';');
		//RsVerboseDefault muss zwischen -1 und 1 liegen
		if ((intThisRsVerboseDefault < -1) || (intThisRsVerboseDefault > 1)) sbufMsg.append ("RsVerboseDefault(falsch)").append (';');
		//MaxActPerConnection muss zwischen -1 und 99999999 liegen
		if ((intThisMaxActPerConnection < -1) || (intThisMaxActPerConnection > 99999999)) sbufMsg.append ("MaxActPerConnection(falsch)").append (';');
		//VhWrongFld muss zwischen 0 und 1 liegen
		if ((intThisVhWrongFld < 0) || (intThisVhWrongFld > 1)) sbufMsg.append ("VhWrongFld(falsch)").append (';');
		//VHMXLINE_F muss zwischen -1 und 1 liegen
		if ((intThisVHMXLINE_F < -1) || (intThisVHMXLINE_F > 1)) sbufMsg.append ("VHMXLINE_F(falsch)").append (';');
		//VH_BLOB muss zwischen -1 und 2 liegen
		if ((intThisVH_BLOB < -1) || (intThisVH_BLOB > 2)) sbufMsg.append ("VH_BLOB(falsch)").append (';');
		//VHFILLFLD muss zwischen -1 und 2 liegen
		if ((intThisVHFILLFLD < -1) || (intThisVHFILLFLD > 2)) sbufMsg.append ("VHFILLFLD(falsch)").append (';');
		//Channel muss zwischen -1 und 99999999 liegen
		if ((intThisChannel < -1) || (intThisChannel > 99999999)) sbufMsg.append ("Channel(falsch)").append (';');
		//LoopbackTest muss 0 oder 1 sein
		if ((intThisLoopbackTest < 0) || (intThisLoopbackTest > 1)) sbufMsg.append ("LoopbackTest(falsch)").append (';');
		//LoopbackMin muss zwischen 0 und 10000 liegen
		if ((intThisLoopbackMin < 0) || (intThisLoopbackMin > 10000)) sbufMsg.append ("LoopbackMin(falsch)").append (';');
		//LoopbackMax muss zwischen 1 und 10000 liegen
		if ((intThisLoopbackMax < 1) || (intThisLoopbackMax > 10000)) sbufMsg.append ("LoopbackMax(falsch)").append (';');
		//LoopbackSchwere muss nicht leer sein
		if (strThisLoopbackSchwere == null) sbufMsg.append ("LoopbackSchwere(fehlt)").append (';');
		//SetCount muss zwischen  0 und 10000 liegen
		if ((intThisSetCount < 0) || (intThisSetCount > 10000)) sbufMsg.append ("SetCount(falsch)").append (';');
		//StartSet muss zwischen 0 und 10000 liegen
		if ((intThisStartSet < 0) || (intThisStartSet > 10000)) sbufMsg.append ("StartSet(falsch)").append (';');
		//WrapAround muß 0 oder 1 sein
		if ((intThisWrapAround != 0) && (intThisWrapAround != 1)) sbufMsg.append ("WrapAround(falsch)").append (';');
		//WriteRestart muß 0 oder 1 sein
		if ((intThisWriteRestart != 0) && (intThisWriteRestart != 1)) sbufMsg.append ("WriteRestart(falsch)").append (';');
		//ConnectLogLevel muß 0 oder 1 sein
		if ((intThisConnectLogLevel < 0) || (intThisConnectLogLevel > 1)) sbufMsg.append ("ConnectLogLevel(falsch)").append (';');
		// CipherLevel 1 or 2 requires a SvrPubKey entry. The key text was already read and parsed
		// above, so only its absence is reported here.
		switch (intThisCipherLevel)
		{
		case CIPHER_NONE:
				break;
		case CIPHER_LOGIN_ONLY:
		case CIPHER_ALWAYS:
			{if (strThisSvrPubKey == null) sbufMsg.append ("SvrPubKey fehlt, obwohl CipherLevel > 0").append (';');}
			break;
		default:
				sbufMsg.append ("CipherLevel(falsch)").append (';');
		}
		// StreamEncoding is a fallback for StreamEncodingIn only, so StreamEncoding=UTF-8 with no
		// StreamEncodingIn gives StreamEncodingIn=UTF-8. StreamEncodingOut is not filled from it,
		// and the copy happens even when the validation then throws.
		if (HitHelpers.sblnIsEmpty(this.strThisStreamEncoding) == false 
				&& HitHelpers.sblnIsEmpty (this.strThisStreamEncodingIn) == true) 
			this.strThisStreamEncodingIn = this.strThisStreamEncoding;
		if (sbufMsg.length() > 0)
			throw new HitException (2,"Ungültiger Parameter:" + strSection+"/"+
			sbufMsg.toString());
	}
	
	/**
	 * Gibt ProtoFile weitgehend ersetzt zurück
	 * @return ProtoFile
	 */
	public String getProtoFile (){
		// Like the other file getters, this recomputes the value through getBufferedValue on every
		// call. It returns null when [Global] had no ProtoFile.
		return getBufferedValue(VALUE_PROTOFILE);
	}
	/**
	 * Gibt LockFile weitgehend ersetzt zurück.
	 * @return LockFile oder null
	 */
	public String getLockFile (){
		// A value starting with '-' switches the lock file off and gives null. An empty or missing
		// value falls back to ProtoFile plus ".lock", so ProtoFile "run.log" gives "run.log.lock";
		// without a ProtoFile it gives "DraveVex.lock". Any other value is returned after
		// replacement.
		String strResult = getBufferedValue(VALUE_LOCKFILE);
		if (strResult != null && strResult.startsWith("-")) return null;
		
		if (strResult == null || strResult.length() == 0) {
			strResult = getBufferedValue(VALUE_PROTOFILE);
			if (strResult != null && strResult.length() != 0) strResult = strResult + ".lock";
			else strResult = "DraveVex.lock";
		}
		return strResult;
	}
	/**
	 * Gibt ConnectLogFile weitgehend ersetzt zurück
	 * @return ConnectLogFile
	 */
	public String getConnectLogFile(){
		return getBufferedValue(VALUE_CONNECTLOG_FILE);
	}
	/**
	 * Gibt FileNameIn weitgehend ersetzt zurück
	 * @return FileNameIn
	 */
	public String getFileNameIn(){
		// InFile and the other set file names come from the set that voidReadSet read last; before
		// any voidReadSet call they are null.
		return getBufferedValue(VALUE_FILENAME_IN);
	}
	/**
	 * Gibt FileNameOut weitgehend ersetzt zurück.
	 * @return FileNameOut
	 */
	public String getFileNameOut(){
		// OuFile, LogFile, GoodFile and BadFile already carry their timestamp from
		// strProcessOutname, so constant replacement works on the stamped name.
		return getBufferedValue(VALUE_FILENAME_OUT);
	}
	/**
	 * Gibt FileNameLog weitgehend ersetzt zurück
	 * @return FileNameLog
	 */
	public String getFileNameLog(){
		return getBufferedValue(VALUE_FILENAME_LOG);
	}
	/**
	 * Gibt FileNameGood weitgehend ersetzt zurück
	 * @return FileNameGood
	 */
	public String getFileNameGood(){
		return getBufferedValue(VALUE_FILENAME_GOOD);
	}
	/**
	 * Gibt FileNameBad weitgehend ersetzt zurück
	 * @return FileNameBad
	 */
	public String getFileNameBad(){
		return getBufferedValue(VALUE_FILENAME_BAD);
	}
	/**
	 * Gibt FileNamePop weitgehend ersetzt zurück
	 * @return FileNamePop
	 */
	public String getFileNamePop(){
		return getBufferedValue(VALUE_FILENAME_POP);
	}
	/**
	 * Gibt FileNameFilter weitgehend ersetzt zurück
	 * nur zur Nutzung in Set-*/
	public String getFileNameFilter(){
		return getBufferedValue(VALUE_FILENAME_FILTER);
		
	}
	public String getOwnSemaphoreFile ()
	{
		// A value made only of blanks counts as no semaphore file and gives null. Otherwise the
		// stored text is returned untrimmed and without constant replacement.
		if (this.strThisOwnSemaphoreFile != null && this.strThisOwnSemaphoreFile.trim().length() == 0) 
			return null;
		return this.strThisOwnSemaphoreFile;
	}
	public String getExternalSemaphoreFile ()
	{
		// Follows the same blank-to-null rule as getOwnSemaphoreFile.
		if (this.strThisExternalSemaphoreFile != null && this.strThisExternalSemaphoreFile.trim().length() == 0) 
			return null;
		return this.strThisExternalSemaphoreFile;
	}
	public RepeatCounter getExternalSemaphoreRepeatCounter ()
	{
		// Returns null before voidReadGlobal has run. Afterwards it always returns an object, even
		// when there is no RetryExternalFile entry.
		return this.objThisRetryExternalFile;
	}
	
	/**
	 * Turns an id into its ini key and stored field. For example, VALUE_LOCKFILE reads
	 * strThisLockFile under the key "LockFile"; the value is then optionally passed through
	 * constant replacement.
	 */
	private String getBufferedValue(int intValue){
		String strKey = null;
		String strResult = null;
		
		switch (intValue){
			case VALUE_PROTOFILE:{
				strKey = "ProtoFile";
				strResult = this.strThisProtoFile;
				break;
			}
			case VALUE_CONNECTLOG_FILE:{
				strKey = "ConnectLogFile";
				strResult = this.strThisConnectLogFile;
				break;
			}
			case VALUE_FILENAME_IN:{
				strKey = "FileNameIn";
				strResult = this.strThisFileNameIn;
				break;				
			}
			case VALUE_FILENAME_OUT:{
				strKey = "FileNameOut";
				strResult = this.strThisFileNameOut;
				break;
			}
			case VALUE_FILENAME_LOG:{
				strKey = "FileNameLog";
				strResult = this.strThisFileNameLog;
				break;
			}
			case VALUE_FILENAME_GOOD:{
				strKey = "FileNameGood";
				strResult = this.strThisFileNameGood;
				break;
			}
			case VALUE_FILENAME_BAD:{
				strKey = "FileNameBad";
				strResult = this.strThisFileNameBad;
				break;
			}
			case VALUE_FILENAME_POP:{
				strKey = "FileNamePop";
				strResult= this.strThisFileNamePop;
				break;
			}
			case VALUE_FILENAME_FILTER:{
				strKey = "FileNameFilter";
				strResult = this.strThisFileNameFilter;
				break;
			}
			case VALUE_LOCKFILE:
				strKey = "LockFile";
				strResult = this.strThisLockFile;
				break;
		}
		
		// Only an id outside the ten VALUE_ constants leaves strKey null, and the public getters
		// pass only those ten.
		if (strKey == null){
			//Unexpected value
			throw new IllegalArgumentException ("Unknown parameter id #" + intValue + "!?");
		}
		
		// Replacement runs only at ReplaceConstants 2 or 3, and sstrReplaceConstants receives this
		// whole parameter object. If it throws, strResult keeps the raw field value and nothing is
		// stored, so the caller gets the unreplaced path.
		if (this.intThisReplaceConstants >= REPLACECONSTS_BEFEHL_INIPATHS) {
			try {
				strResult = DraveVexHelpers.sstrReplaceConstants(strResult, this);
				objThisBufferedValues.put(strKey, strResult);
			} catch (Throwable se) {}
		}
		
		return strResult;
	}
	
	public void setShadowValue (String strPara, String strItem, String strValue){
		// Delegates to IniParameterShadowed. Nothing is reread here, so fields already filled by
		// voidReadGlobal or voidReadSet keep their values until those methods run again.
		objThisIni.setShadowValue(strPara, strItem, strValue);
	}
	
	public String getValue (String strPara, String strItem){
		// Returns the raw entry or null, with no default, validation or constant replacement.
		return objThisIni.strGetVar (strPara, strItem, null);
	}
	
	private String getHostPortUrl (String url){
		if (url == null) return url;
		try {new URL(url); return url;}
		catch (MalformedURLException mue){
			if (url.indexOf("/") < 0){
				//ohne Schrägstrich als Host[:Port] auffassen
				String strHttpUrl = "http://" + url + "/";
				
				try {new URL(strHttpUrl); return strHttpUrl;}
				catch (MalformedURLException mue2){return null;}
			}
			else return null;
		}
	}
	
	/**
	 * Null counts as valid because the REST URLs are optional. A value must parse as a URL whose
	 * scheme is http or https, compared in lower case, and any exception yields false.
	 */
	private boolean checkHttpRestEntry (String url){
		if (url == null) return true;
		boolean blnResult = false;
		try {
			URL theUrl = new URL (url);
			blnResult |= "http".equals(theUrl.getProtocol().toLowerCase());
			blnResult |= "https".equals(theUrl.getProtocol().toLowerCase());
		} catch (Throwable mue){blnResult = false;}
		return blnResult;
	}
	
	public String strGetPIN ()
	{
		// Returns null when no PIN object exists; otherwise it returns HitPinIni's original PIN
		// text.
		if (this.objThisPIN == null) return null;
		return this.objThisPIN.getPinOriginal(); 
	}
	
	public void voidSetPIN (HitPinIni objThisPIN)
	{
		// Replaces the PIN object without touching the ini file. voidWritePin writes it back when
		// the current set has no PIN of its own.
		this.objThisPIN = objThisPIN; 
	}
	
	public String strGetSetPIN ()
	{
		if (this.objThisSetPIN == null) return null;
		return this.objThisSetPIN.getPinOriginal();
	}
	
	public HitPinIni objGetSetPIN ()
	{
		return this.objThisSetPIN;
	}
	
	public boolean boolSetNewPin (String strNewPin) throws HitException
	{
		// Without a PIN object there is nothing to change, so the method returns false; otherwise
		// HitPinIni.setNewPin decides the result.
		if (this.objThisPIN == null) return false;
		return this.objThisPIN.setNewPin(strNewPin);
	}
	
	//Knoten [Set-x] einlesen
	public void voidReadSet (int intThisCurrentSetNum) throws HitException
	{
		// The section name comes from the set number, so 2 gives [Set-2]. The number itself is
		// stored in intThisCurrentSetNum only after all checks pass.
		String strSection = scstrParagraphSet + intThisCurrentSetNum;
		String strVar = "";
		try
		{

			// Unlike in voidReadGlobal, any read failure here is reported without the exception
			// message, only as section/entry.
			strVar = "FilterArt"; intThisFilterArt = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "FilterDistinct"; intThisFilterDistinct = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "FilterNumeric"; intThisFilterNumeric = objThisIni.intGetVar (strSection, strVar, 0);
			// Both filter column lists are read as integer lists and are null when absent; a null
			// list skips its check further down.
			strVar = "Flt_Col_Flt"; aintThisFlt_Col_Flt = objThisIni.aintGetVar ( strSection, strVar, null);
			strVar = "Flt_Col_In"; aintThisFlt_Col_In = objThisIni.aintGetVar ( strSection, strVar, null);
			strVar = "FilterParms"; strThisFilterParms = objThisIni.strGetVar ( strSection, strVar, null);

			strVar = "Userid"; strThisSetUserid = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "MBN"; strThisSetMBN = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "PIN"; strThisSetPIN = objThisIni.strGetVar (strSection, strVar, null);
			// The set PIN object is built only when the set has its own PIN, and a null result is
			// reported as a read error of PIN.
			if (strThisSetPIN != null) {
				this.objThisSetPIN = HitPinIni.fromParam (this.objThisSetPIN, this.strThisSetPIN, this.strThisSetUserid, this.strThisSetMBN);
				if (strGetSetPIN() == null) throw (new NullPointerException ());
			}
			strVar = "Mandant"; strThisSetMandant = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "Meldeweg"; intThisSetMeldeweg = objThisIni.intGetVar (strSection, strVar, -1);
			strVar = "Befehl"; strThisBefehl = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "Meldung"; strThisMeldung = objThisIni.strGetVar (strSection, strVar, null);
			blnThisMeldungStern = (strThisMeldung != null) && (strThisMeldung.equals ("*"));
			strVar = "Command"; strThisAktion = objThisIni.strGetVar (strSection, strVar, null);
			// strThisAdisAktion keeps a copy of Command as read. voidWriteSet may later put "*"
			// back into strThisAktion, but it leaves this copy alone.
			strThisAdisAktion = strThisAktion;
			blnThisAktionStern = (strThisAktion != null) && (strThisAktion.equals ("*"));
			// The star flag and the Rowkey columns are reset for every set. aintThisRowkey is only
			// assigned when Rowkey is present and not "*".
			this.blnThisRowkeyStern = false;
			this.aintThisRowkey = null;
			strVar = "Rowkey"; 
			String strRowkey = objThisIni.strGetVar (strSection, strVar, null);
			if (strRowkey != null)
			{
				this.blnThisRowkeyStern = strRowkey.equals("*");
				if (!this.blnThisRowkeyStern) this.aintThisRowkey = objThisIni.aintGetVar (strSection, strVar);
			}
			
			strVar = "VerhaltenBeiNachfrage"; intThisVerhaltenBeiNachfrage = objThisIni.intGetVar (strSection, strVar, 0);
			// NachfrageListe defaults to "0", so blnInNachfrageListe(0) is true when no list is
			// given. Clearing aintThisNachfrageListe makes that method parse this set's list
			// afresh.
			strVar = "NachfrageListe"; strThisNachfrageListe = objThisIni.strGetVar (strSection, strVar, "0");
			strVar = "NachfrageNotIntoLog"; intThisNachfrageNotIntoLog = objThisIni.intGetVar (strSection, strVar, 0);
			this.aintThisNachfrageListe = null;
			strVar = "TestDoppelteHeader"; intThisTestDoppelteHeader = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "TestRowCounter"; intThisTestRowCounter = objThisIni.intGetVar (strSection, strVar, 1);
			strVar = "DataLinesSoFar"; intThisDataLinesSoFar = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "InputAfterSuccess"; intThisInputAfterSuccess = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "CsvIn"; intThisCsvIn = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "CsvOut"; intThisCsvOut = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "CsvLog"; intThisCsvLog = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "CsvAlteVersion"; intThisCsvAlteVersion = objThisIni.intGetVar(strSection, strVar, 0);
			strVar = "FuncOnly"; intThisFuncOnly = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "CsvInHK"; strThisCsvInHK = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "CsvOutHK"; strThisCsvOutHK = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "InFile"; strThisFileNameIn = objThisIni.strGetVar (strSection, strVar, null);
			// The output name key is OuFile, without a T; the spelling OutFile is read separately
			// below only to be reported.
			strVar = "OuFile"; strThisFileNameOut = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "LogFile"; strThisFileNameLog = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "GoodFile"; strThisFileNameGood = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "BadFile"; strThisFileNameBad = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "PopFile"; strThisFileNamePop = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "FilterFile"; this.strThisFileNameFilter = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "HeaderTemplate"; strThisHeaderTemplate = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "InputTemplate"; strThisInputTemplate = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "BlobMarker"; strThisBlobMarker = objThisIni.strGetVar (strSection, strVar, "@");
			strVar = "BlobOutPath"; strThisBlobOutPath = objThisIni.strGetVar (strSection, strVar, "");
			strVar = "BlobOutContCol"; intThisBlobOutContCol = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "BlobOutNameCol"; intThisBlobOutNameCol = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "TemplateArt"; intThisTemplateArt = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "TemplateGoodBad"; intThisTemplateGoodBad = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "LogFileFormat"; intThisLogFileFormat = objThisIni.intGetVar (strSection, strVar, 0);
			// LogAppend, GoodAppend and BadAppend default to 1, while OutAppend defaults to 0.
			strVar = "LogAppend"; intThisLogAppend = objThisIni.intGetVar (strSection, strVar, 1);
			strVar = "OutAppend"; intThisOutAppend = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "OutInline"; intThisOutInline = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "OutObjekt"; intThisOutObjekt = objThisIni.intGetVar (strSection, strVar, 0);
			strVar = "GoodAppend"; intThisGoodAppend = objThisIni.intGetVar (strSection, strVar, 1);
			strVar = "BadAppend"; intThisBadAppend = objThisIni.intGetVar (strSection, strVar, 1);
		}
		catch (Exception theException)	{
			throw (new HitException (2, "Fehler bei Read Parameter:" + strSection+"/"+strVar));
		}

		// A second read pass looks for the names OutFile and OuAppend, only so that they can be
		// reported.
		String strOutFile;
		int intOuAppend;
		try
		{
			strVar = "OutFile"; strOutFile = objThisIni.strGetVar (strSection, strVar, null);
			strVar = "OuAppend"; 
			intOuAppend = objThisIni.intGetVar (strSection, strVar, -1);
		}
		catch (Exception theException)	{
			throw (new HitException (2, "Fehler bei Read Parameter:" + strSection+"/"+strVar));
		}
		
		//OutFile und OuAppend sind falsch geschriebene Namen für OuFile bzw. OutAppend
		if (this.strThisFileNameOut == null && strOutFile  != null)
			throw (new HitException (2, "Fehler bei Read Parameter:" + strSection+"/OutFile" + 
					" - der Parameter muss OUFILE (ohne T) heißen"));

		// OutAppend is rewritten only when the ini gives it as -1: then an OuAppend entry is an
		// error, otherwise the -1 becomes 1. With OutAppend absent it stays at its default 0, and
		// OuAppend is not looked at.
		if (this.intThisOutAppend == -1){
			if (intOuAppend != -1) 
				throw (new HitException (2, "Fehler bei Read Parameter:" + strSection+"/OuAppend" + 
						" - der Parameter muss OUTAPPEND (mit T) heißen"));
			else 
				this.intThisOutAppend = 1;
		}
		
		// One Date is taken for all four names, so names with the same pattern get the same stamp.
		// InFile and PopFile are not stamped.
		Date dtmAct = new Date();
		this.strThisFileNameOut = strProcessOutname(dtmAct, this.strThisFileNameOut);
		this.strThisFileNameLog = strProcessOutname(dtmAct, this.strThisFileNameLog);
		this.strThisFileNameGood = strProcessOutname(dtmAct, this.strThisFileNameGood);
		this.strThisFileNameBad = strProcessOutname(dtmAct, this.strThisFileNameBad);
		
		// A LogAppend of -1 is accepted as 1, so the range check below sees 1.
		if (this.intThisLogAppend == -1) this.intThisLogAppend = 1;

		// Uses the same collect-then-throw scheme as voidReadGlobal, with the set section in the
		// message.
		StringBuffer sbufMsg = new StringBuffer (500);
		//FilterArt muss 0 bis 32 oder 90 bis 99 liegen
		if ((intThisFilterArt < 0) || (intThisFilterArt > 32 && intThisFilterArt < 90) || (intThisFilterArt > 99)) 
			sbufMsg.append ("FilterArt(falsch)").append (';');
		//FilterDistinct muss 0 bis 1 liegen
		if ((intThisFilterDistinct < 0) || (intThisFilterDistinct > 1)) 
			sbufMsg.append ("FilterDistinct(falsch)").append (';');
		//FilterNumeric muss 0 bis 1 liegen
		if ((intThisFilterNumeric < 0) || (intThisFilterNumeric > 1)) 
			sbufMsg.append ("FilterNumeric(falsch)").append (';');
		//Flt_Col_Flt müssen nur nicht-negativ sein
		if (this.aintThisFlt_Col_Flt != null) 
			for (int i = 0; i < this.aintThisFlt_Col_Flt.length; i++) 
				if (this.aintThisFlt_Col_Flt[i] < 0)
					sbufMsg.append ("Flt_Col_Flt(falsch)").append (';');
		//Flt_Col_In müssen nur nicht-negativ sein
		if (this.aintThisFlt_Col_In != null) 
			for (int i = 0; i < this.aintThisFlt_Col_In.length; i++) 
				if (this.aintThisFlt_Col_In[i] < 0)
					sbufMsg.append ("Flt_Col_In(falsch)").append (';');
						
		// Only without a filter must the set name either Befehl alone or both Meldung and Command.
		// With any other FilterArt, none of these is required here.
		if (this.intThisFilterArt == HitFilter.NO_FILTER){
			//Entweder Befehl, oder Meldung/Commandpaar
			if (strThisBefehl != null){
				if (strThisMeldung != null) sbufMsg.append ("Meldung(muss leer sein wenn Befehl)").append (';');
				if (strThisAktion != null) sbufMsg.append ("Command(muss leer sein wenn Befehl)").append (';');
			}
			else {
				if (strThisMeldung == null) sbufMsg.append ("Meldung(fehlt)").append (';');
				if (strThisAktion == null) sbufMsg.append ("Command(fehlt)").append (';');
			}						
		}
		//VerhaltenBeiNachfrage muss 0 bis 2 liegen
		if ((intThisVerhaltenBeiNachfrage < 0) || (intThisVerhaltenBeiNachfrage > 2)) sbufMsg.append ("VerhaltenBeiNachfrage(falsch)").append (';');
		//VerhaltenBeiNachfrage=2 muß NachfrageListe besitzen
		if ((intThisVerhaltenBeiNachfrage == 2) && (strThisNachfrageListe == null)) sbufMsg.append ("NachfrageListe(falsch)").append (';');
		//NachfrageNotIntoLog muss 0 bis 1 liegen
		if ((intThisNachfrageNotIntoLog < 0) || (intThisNachfrageNotIntoLog > 1)) sbufMsg.append ("NachfrageNotIntoLog(falsch)").append (';');
		//TestDoppelteHeader muss 0 bis 2 liegen
		if ((intThisTestDoppelteHeader < 0) || (intThisTestDoppelteHeader > 2)) sbufMsg.append ("TestDoppelteHeader(falsch)").append (';');
		//TestRowCounter muss 0 bis 1 liegen
		if ((intThisTestRowCounter < 0) || (intThisTestRowCounter > 1)) sbufMsg.append ("TestRowCounter(falsch)").append (';');
		//DataLinesSoFar darf nicht negativ sein
		if (intThisDataLinesSoFar < 0) sbufMsg.append ("DataLinesSoFar(falsch)").append (';');
		//InputAfterSuccess muss 0 bis 3 liegen
		if ((intThisInputAfterSuccess < 0) || (intThisInputAfterSuccess > 3)) sbufMsg.append ("InputAfterSuccess(falsch)").append (';');
		//CsvIn muss 0 bis 2 oder 5 liegen
		if (((intThisCsvIn < scintCsvStrict) || (intThisCsvIn > scintCsvAdis)) && (intThisCsvIn != scintCsvReadXls)) sbufMsg.append ("CsvIn(falsch)").append (';');
		//CsvOut muss 0 bis 6 liegen
		if ((intThisCsvOut < scintCsvStrict) || (intThisCsvOut > scintCsvReadXlsX)) sbufMsg.append ("CsvOut(falsch)").append (';');
		//CsvLog muss 0 bis 2 liegen
		if ((intThisCsvLog < scintCsvStrict) || (intThisCsvLog > scintCsvAdis)) sbufMsg.append ("CsvLog(falsch)").append (';');
		//CsvAlteVersion muss 0 oder 1 liegen
		if ((intThisCsvAlteVersion != 0) && (intThisCsvAlteVersion != 1)) sbufMsg.append ("CsvAlteVersion(falsch)").append (';');
		//FuncOnly muss 0 bis 3 liegen
		if ((intThisFuncOnly < 0) || (intThisFuncOnly > 3)) sbufMsg.append ("FuncOnly(falsch)").append (';');
		//CsvInHK muss einzelner Buchstabe oder eine Liste von Buchstabenpaaren sein
		if (strThisCsvInHK != null && strThisCsvInHK.length() > 1 && (strThisCsvInHK.length()%2) != 0) sbufMsg.append ("CsvInHK(einer oder paarweise)").append (';');
		//CsvOutHK muss ein einzelner Buchstabe liegen
		if (strThisCsvOutHK != null){
			// CsvOutHK, when given, must be exactly one character; any other length is reported.
			if (strThisCsvOutHK.length() != 1) sbufMsg.append ("CsvOutHK(fehlt)").append (';');
		}
		//Entweder Befehl oder InFile
		if (strThisBefehl != null){
			// Befehl and InFile exclude each other for every FilterArt, so a valid set has exactly
			// one of the two.
			if (strThisFileNameIn != null) sbufMsg.append ("InFile(muss leer sein wenn Befehl)").append (';');
		}
		else {
			if (strThisFileNameIn == null) sbufMsg.append ("InFile(fehlt)").append (';');
			
		}
		//LogFileFormat muss 0 bis 3 liegen
		if ((intThisLogFileFormat < 0) || (intThisLogFileFormat > 3)) sbufMsg.append ("LogFileFormat(falsch)").append (';');
		//BlobOutContCol müssen nur nicht-negativ sein
		if (this.intThisBlobOutContCol < 0) sbufMsg.append ("BlobOutContCol(falsch)").append (';');
		//BlobOutNameCol müssen nur nicht-negativ sein
		if (this.intThisBlobOutNameCol < 0) sbufMsg.append ("BlobOutNameCol(falsch)").append (';');
		//TemplateArt muss 0 bis 1 liegen
		if ((intThisTemplateArt < 0) || (intThisTemplateArt > 1)) sbufMsg.append ("TemplateArt(falsch)").append (';');
		//TemplateGoodBad muss 0 bis 1 liegen
		if ((intThisTemplateGoodBad < 0) || (intThisTemplateGoodBad > 1)) sbufMsg.append ("TemplateGoodBad(falsch)").append (';');
		//LogAppend muss 0 oder 1 liegen
		if ((this.intThisLogAppend < 0) || (this.intThisLogAppend > 1)) sbufMsg.append ("LogAppend(falsch)").append (';');
		//OutAppend muss 0 oder 1 liegen
		if ((this.intThisOutAppend < 0) || (this.intThisOutAppend > 1)) sbufMsg.append ("OutAppend(falsch)").append (';');
		//OutInline muss 0 oder 1 liegen
		if ((this.intThisOutInline < 0) || (this.intThisOutInline > 1)) sbufMsg.append ("OutInline(falsch)").append (';');
		//OutObjekt muss 0 oder 1 liegen
		if ((this.intThisOutObjekt < 0) || (this.intThisOutObjekt > 1)) sbufMsg.append ("OutObjekt(falsch)").append (';');
		//GoodAppend muss 0 oder 1 liegen
		if ((this.intThisGoodAppend < 0) || (this.intThisGoodAppend > 1)) sbufMsg.append ("GoodAppend(falsch)").append (';');
		//BadAppend muss 0 oder 1 liegen
		if ((this.intThisBadAppend < 0) || (this.intThisBadAppend > 1)) sbufMsg.append ("BadAppend(falsch)").append (';');
		// Nachträgliche Verifizierung von Parameterkombinationen
		//wenn CsvInHK, muss CsvIn==1 oder CsvIn==4 sein
		if (intThisCsvIn!=scintCsvReadable && intThisCsvIn!=scintCsvReadableX && strThisCsvInHK != null) sbufMsg.append ("CsvIn=").append (intThisCsvIn).append (" unvereinbar mit CsvInHK=").append (strThisCsvInHK).append (';');
		//wenn CsvAlteVersion, müssen CsvInHK und CsvOutHK leer sein
		if (intThisCsvAlteVersion != 0 && strThisCsvInHK != null) sbufMsg.append ("CsvAlteVersion=").append (intThisCsvAlteVersion).append (" unvereinbar mit CsvInHK=").append (strThisCsvInHK).append (';');
		// A CsvAlteVersion other than 0 rules out CsvOutHK as well as CsvInHK. Because the CsvIn
		// range check rejects 4, only CsvIn=1 can carry a CsvInHK.
		if (intThisCsvAlteVersion != 0 && strThisCsvOutHK != null) sbufMsg.append ("CsvAlteVersion=").append (intThisCsvAlteVersion).append (" unvereinbar mit CsvOutHK=").append (strThisCsvOutHK).append (';');
		
		if (sbufMsg.length() > 0)
			throw new HitException (2, "Ungültiger Parameter:" + strSection+"/"+
			sbufMsg.toString());
		
		// The set number and the progress counter change only after the set passed all checks. On
		// an exception they keep the previous set's values, while the other set fields already
		// hold the new ones.
		this.intThisCurrentSetNum = intThisCurrentSetNum;
		// intThisCurrentDataLinesSoFar keeps the value read from the ini, while
		// intThisDataLinesSoFar is the value that voidWriteSet stores back.
		this.intThisCurrentDataLinesSoFar = this.intThisDataLinesSoFar;
	}
	
	/**
	 * Stamps a file name with the time; without '*' the name is returned unchanged, and null stays
	 * null. An invalid pattern makes SimpleDateFormat throw IllegalArgumentException, which
	 * voidReadSet does not catch.
	 */
	private String strProcessOutname (Date dtmAt, String strTemplate)
	{
		String strThisOutname = strTemplate;
		if (strTemplate != null) {
			
			int intStarFirst = strTemplate.indexOf('*');
			if (intStarFirst >= 0) {
				int intStarSecond = strTemplate.indexOf('*',intStarFirst+1);
				String strBorder;
				String strDatePattern;
				// With one star, that star is replaced by the full stamp pattern
				// yyyy-MM-dd-HH-mm-ss-SSS. With two stars, the text between them is the pattern,
				// so "out_*HHmm*.csv" at 09:30 gives "out_0930.csv".
				if (intStarSecond < 0) {
					strBorder = "*";
					strDatePattern = "yyyy-MM-dd-HH-mm-ss-SSS";
				}
				else {
					// strBorder includes both stars, so String.replace swaps every occurrence of
					// that exact "*pattern*" text.
					strBorder = strTemplate.substring(intStarFirst, intStarSecond +1);
					strDatePattern = strTemplate.substring(intStarFirst + 1, intStarSecond);
				}
				SimpleDateFormat fmtAt = new SimpleDateFormat(strDatePattern);
				String strDateStamp = fmtAt.format(dtmAt);
				strThisOutname = strTemplate.replace(strBorder, strDateStamp);
			}
		}
		return strThisOutname;
	}

	
	/**
	 * Writes the current PIN back and saves the ini file at once. If the current set gives its own
	 * PIN, [Set-n] gets it; otherwise [Global] does.
	 */
	public void voidWritePin () throws HitException
	{
		if (this.strThisSetPIN != null)
		{
			String strSection = scstrParagraphSet + this.intThisCurrentSetNum;
			this.objThisIni.SetVar(strSection, "PIN", strGetSetPIN());
		}
		else this.objThisIni.SetVar(scstrParagraphGlobal, "PIN", strGetPIN());
		// The whole ini object is written, so values changed earlier through SetVar are saved too.
		try {this.objThisIni.WriteIniFile();}
		catch (Exception theException) {throw new HitException (theException.toString()); }
	}
	
	//Ini-Datei schreiben
	public void voidWriteGlobal (boolean blnWriteIniFile) throws HitException
	{
		String strSection = scstrParagraphGlobal;
		String strVar = "";
		try
		{
			// Only SetCount and StartSet go back to [Global]; the other [Global] fields changed in
			// memory are not written.
			strVar = "SetCount"; objThisIni.SetVar (strSection, strVar, intThisSetCount);
			strVar = "StartSet"; objThisIni.SetVar (strSection, strVar, intThisStartSet);
		}
		catch (Exception theException) {throw (new HitException (2, "Fehler bei Write Parameter:" + strSection+"/"+strVar));}
		if (blnWriteIniFile == true) {
			//Ini-Datei wurde variiert, rausschreiben
			try {objThisIni.WriteIniFile();}
			catch (Exception theException) {throw (new HitException (theException.toString()));}
		}
	}
	
	//Knoten [Set-x] schreiben
	public void voidWriteSet (int intCurrentSetNum, boolean blnWriteIniFile) throws HitException
	{
		// A negative set number means the current set, so voidWriteSet(-1, true) writes the
		// [Set-n] section of the set read last.
		if (intCurrentSetNum < 0) intCurrentSetNum = intThisCurrentSetNum;
		String strSection = scstrParagraphSet + intCurrentSetNum;
		String strVar = "";
		try
		{
			// The star flags put "*" back into the Meldung and Command fields in memory, but only
			// DataLinesSoFar is stored in the ini.
			if (this.blnThisMeldungStern) strThisMeldung = "*";
			if (this.blnThisAktionStern) strThisAktion = "*";
			strVar = "DataLinesSoFar"; objThisIni.SetVar (strSection, strVar, intThisDataLinesSoFar);
		}
		catch (Exception theException) {throw (new HitException (2, "Fehler bei Write Parameter:" + strSection+"/"+strVar));}

		if (blnWriteIniFile)
		{
			//Ini-Datei wurde variiert, rausschreiben
			try {objThisIni.WriteIniFile();}
			catch (Exception theException) {throw (new HitException (theException.toString()));}
		}
	}
	
	/**
	 * Looks an answer number up in NachfrageListe, which is parsed on first use after voidReadSet.
	 * CsvTokenizer splits the list, and an entry that HitHelpers.sobjInteger turns into null is
	 * stored as 0. For example, "3,7" gives {3,7}, so 7 is found, and the default "0" gives {0}.
	 */
	public boolean blnInNachfrageListe (int intSucheVon)
	{
		if (this.aintThisNachfrageListe == null)
		{
			try
			{
				CsvTokenizer ctkTokenizer = new CsvTokenizer (strThisNachfrageListe);
				String[] astrEintraege = ctkTokenizer.astrGetStringArray();
				int intLength = astrEintraege.length,cnt;
				this.aintThisNachfrageListe = new int[intLength];
				Integer objInteger;
				for (cnt = 0 ; cnt < intLength ; cnt++)
				{
					objInteger = HitHelpers.sobjInteger (astrEintraege[cnt]);
					this.aintThisNachfrageListe[cnt] = (objInteger == null ? 0 : objInteger.intValue());
				}
			}
			catch (Exception theException) {}
		}
		//Zahl in Liste suchen
		boolean blnFound = false;
		int intLength = this.aintThisNachfrageListe.length,cnt;
		// Linear scan that stops at the first match.
		for (cnt = 0 ; cnt < intLength && !blnFound ; cnt++) blnFound = (this.aintThisNachfrageListe[cnt] == intSucheVon);
		return blnFound;	
	}
	
	/**
	 * Dumps the current parameters as ini-like text, with CRLF line ends and ';' after each value:
	 * first [Global], then one block for the set in memory. PINs are always shown as ******.
	 */
	public String toString ()
	{
		StringBuffer sbufOut = new StringBuffer (1000);
		
		sbufOut.append('[').append(scstrParagraphGlobal).append(']').append("\r\n");
		
		sbufOut.append ("Userid=").append(strThisUserid).append(";").append("\r\n");
		sbufOut.append ("PIN=").append("******").append(";").append("\r\n");
		sbufOut.append ("MBN=").append(strThisMBN).append(";").append("\r\n");
		sbufOut.append ("Mandant=").append(strThisMandant).append(";").append("\r\n");
		sbufOut.append ("PinAutomatik=").append(intThisPinAutomatik).append(";").append("\r\n");
		sbufOut.append ("PrimaryServer=").append(strThisPrimaryServer).append(";").append("\r\n");
		sbufOut.append ("PrimaryPort=").append(intThisPrimaryPort).append(";").append("\r\n");
		sbufOut.append ("BackupServer=").append(strThisBackupServer).append(";").append("\r\n");
		sbufOut.append ("BackupPort=").append(intThisBackupPort).append(";").append("\r\n");
		sbufOut.append ("StackTrace=").append(intThisStackTrace).append(";").append("\r\n");
		sbufOut.append ("ProtoLevel=").append(intThisProtoLevel).append(";").append("\r\n");
		sbufOut.append ("LockFile=").append(strThisLockFile).append(";").append("\r\n");
		sbufOut.append ("ProtoFile=").append(strThisProtoFile).append(";").append("\r\n");
		sbufOut.append ("ProtoAppend=").append(intThisProtoAppend).append(";").append("\r\n");
		sbufOut.append ("ProtoScreen=").append(intThisProtoScreen).append(";").append("\r\n");
		sbufOut.append ("SatzIntervall=").append(intThisSatzIntervall).append(";").append("\r\n");
		sbufOut.append ("Meldeweg=").append(intThisMeldeweg).append(";").append("\r\n");
		sbufOut.append ("AntwortVerbose=").append(intThisAntwortVerbose).append(";").append("\r\n");
		sbufOut.append ("Schwere=").append(intThisSchwere).append(";").append("\r\n");
		sbufOut.append ("LogLineMax=").append(intThisLogLineMax).append(";").append("\r\n");
		sbufOut.append ("TimeOut=").append(intThisTimeOut).append(";").append("\r\n");
		sbufOut.append ("ServTimeOut=").append(intThisServTimeOut).append(";").append("\r\n");
		sbufOut.append ("StreamEncodingIn=").append(strThisStreamEncodingIn).append(";").append("\r\n");
		sbufOut.append ("StreamEncodingOut=").append(strThisStreamEncodingOut).append(";").append("\r\n");
		sbufOut.append ("ReplaceConstants=").append(intThisReplaceConstants).append(";").append("\r\n");
		sbufOut.append ("BlockMax=").append(intThisBlockMax).append(";").append("\r\n");
		sbufOut.append ("BlockRestLog=").append(strThisBlockRestLog).append(";").append("\r\n");
		sbufOut.append ("MaxConsecutiveErrors=").append(intThisMaxConsecutiveErrors).append(";").append("\r\n");
		sbufOut.append ("RsVerboseDefault=").append(intThisRsVerboseDefault).append(";").append("\r\n");
		sbufOut.append ("MaxActPerConnection=").append(intThisMaxActPerConnection).append(";").append("\r\n");
		sbufOut.append ("VhWrongFld=").append(intThisVhWrongFld).append(";").append("\r\n");
		sbufOut.append ("VHMXLINE_F=").append(intThisVHMXLINE_F).append(";").append("\r\n");
		sbufOut.append ("VH_BLOB=").append(intThisVH_BLOB).append(";").append("\r\n");
		sbufOut.append ("VHFILLFLD=").append(intThisVHFILLFLD).append(";").append("\r\n");
		if (intThisChannel >= 0) sbufOut.append ("Channel=").append(intThisChannel).append(";").append("\r\n");
		sbufOut.append ("LoopbackTest=").append(intThisLoopbackTest).append(";").append("\r\n");
		sbufOut.append ("LoopbackMin=").append(intThisLoopbackMin).append(";").append("\r\n");
		sbufOut.append ("LoopbackMax=").append(intThisLoopbackMax).append(";").append("\r\n");
		sbufOut.append ("LoopbackSchwere=").append(strThisLoopbackSchwere).append(";").append("\r\n");
		sbufOut.append ("SetCount=").append(intThisSetCount).append(";").append("\r\n");
		sbufOut.append ("StartSet=").append(intThisStartSet).append(";").append("\r\n");
		sbufOut.append ("WrapAround=").append(intThisWrapAround).append(";").append("\r\n");
		sbufOut.append ("WriteRestart=").append(intThisWriteRestart).append(";").append("\r\n");
		sbufOut.append ("ConnectLogFile=").append(strThisConnectLogFile).append(";").append("\r\n");
		sbufOut.append ("ConnectLogLevel=").append(intThisConnectLogLevel).append(";").append("\r\n");
		sbufOut.append ("CipherLevel=").append(intThisCipherLevel).append(";").append("\r\n");
		sbufOut.append ("SvrPubKey=").append(strThisSvrPubKey).append(";").append("\r\n");
		sbufOut.append ("OwnSemaphoreFile=").append(this.strThisOwnSemaphoreFile).append(";").append("\r\n");
		sbufOut.append ("ExternalSemaphoreFile=").append(this.strThisExternalSemaphoreFile).append(";").append("\r\n");
		
		// The set header is written literally as [Set-x], not with the current set number.
		sbufOut.append('[').append(scstrParagraphSet).append("x]").append("\r\n");
		// Filter entries appear only when they are non-zero or present, so an unfiltered set
		// prints none of them.
		if (this.intThisFilterArt != 0){
			sbufOut.append ("FilterArt=").append(this.intThisFilterArt).append(";").append("\r\n");
		}
		if (this.intThisFilterDistinct != 0){
			sbufOut.append ("FilterDistinct=").append(this.intThisFilterDistinct).append(";").append("\r\n");
		}
		if (this.intThisFilterNumeric != 0){
			sbufOut.append ("FilterNumeric=").append(this.intThisFilterNumeric).append(";").append("\r\n");
		}
		if (this.aintThisFlt_Col_Flt != null){
			sbufOut.append ("Flt_Col_Flt=").append(HitHelpers.sstrToString(this.aintThisFlt_Col_Flt)).append(";").append("\r\n");
		}
		if (this.aintThisFlt_Col_In != null){
			sbufOut.append ("Flt_Col_In=").append(HitHelpers.sstrToString(this.aintThisFlt_Col_In)).append(";").append("\r\n");
		}
		if (this.strThisFilterParms != null){
			sbufOut.append ("FilterParms=").append(strThisFilterParms).append(";").append("\r\n");
		}
		// The set credential block appears when any of its values is set. A Meldeweg of -1 is the
		// read default and counts as not set.
		if (this.strThisSetUserid != null || this.strGetSetPIN() != null || this.strThisSetMBN != null || this.strThisSetMandant != null 
				|| this.intThisSetMeldeweg != -1){
			//Mindestens einer der Setparameter vorhanden...
			sbufOut.append ("Userid=").append(strThisSetUserid).append(";").append("\r\n");
			sbufOut.append ("PIN=").append("******").append(";").append("\r\n");
			sbufOut.append ("MBN=").append(strThisSetMBN).append(";").append("\r\n");
			sbufOut.append ("Mandant=").append(strThisSetMandant).append(";").append("\r\n");
			sbufOut.append ("Meldeweg=").append(intThisSetMeldeweg).append(";").append("\r\n");
		}
		if (strThisBefehl != null){
			sbufOut.append ("Befehl=").append(strThisBefehl).append(";").append("\r\n");
		}
		if (strThisMeldung != null){
			sbufOut.append ("Meldung=").append(strThisMeldung).append(";").append("\r\n");
		}
		if (strThisAktion != null){
			sbufOut.append ("Command=").append(strThisAktion).append(";").append("\r\n");
		}
		// A Rowkey of "*" leaves aintThisRowkey null, so it does not appear here.
		if (this.aintThisRowkey != null)
			sbufOut.append ("Rowkey=").append (HitHelpers.sstrToString(this.aintThisRowkey)).append(';').append("\r\n");
		// From here on, the set entries are printed in every case, including NachfrageListe as raw
		// text.
		sbufOut.append ("VerhaltenBeiNachfrage=").append(intThisVerhaltenBeiNachfrage).append(";").append("\r\n");
		sbufOut.append ("NachfrageListe=").append(strThisNachfrageListe).append(";").append("\r\n");
		sbufOut.append ("NachfrageNotIntoLog=").append(intThisNachfrageNotIntoLog).append(";").append("\r\n");
		sbufOut.append ("TestDoppelteHeader=").append(intThisTestDoppelteHeader).append(";").append("\r\n");
		sbufOut.append ("TestRowCounter=").append(intThisTestRowCounter).append(";").append("\r\n");
		sbufOut.append ("DataLinesSoFar=").append(intThisDataLinesSoFar).append(";").append("\r\n");
		sbufOut.append ("InputAfterSuccess=").append(intThisInputAfterSuccess).append(";").append("\r\n");
		sbufOut.append ("CsvIn=").append(intThisCsvIn).append(";").append("\r\n");
		sbufOut.append ("CsvOut=").append(intThisCsvOut).append(";").append("\r\n");
		sbufOut.append ("CsvLog=").append(intThisCsvLog).append(";").append("\r\n");
		sbufOut.append ("CsvAlteVersion=").append(intThisCsvAlteVersion).append(";").append("\r\n");
		sbufOut.append ("FuncOnly=").append(intThisFuncOnly).append(";").append("\r\n");
		sbufOut.append ("LogFileFormat=").append(intThisLogFileFormat).append(";").append("\r\n");
		sbufOut.append ("LogAppend=").append(intThisLogAppend).append(";").append("\r\n");
		sbufOut.append ("OutAppend=").append(intThisOutAppend).append(";").append("\r\n");
		sbufOut.append ("OutInline=").append(intThisOutInline).append(";").append("\r\n");
		sbufOut.append ("OutObjekt=").append(intThisOutObjekt).append(";").append("\r\n");
		sbufOut.append ("GoodAppend=").append(intThisGoodAppend).append(";").append("\r\n");
		sbufOut.append ("BadAppend=").append(intThisBadAppend).append(";").append("\r\n");
		if (strThisCsvInHK != null){
			sbufOut.append ("CsvInHK=").append(strThisCsvInHK).append(";").append("\r\n");
		}
		if (strThisCsvOutHK != null){
			sbufOut.append ("CsvOutHK=").append(strThisCsvOutHK).append(";").append("\r\n");
		}
		if (strThisFileNameIn != null){
			sbufOut.append ("InFile=").append(strThisFileNameIn).append(";").append("\r\n");
		}
		if (strThisFileNameOut != null){
			sbufOut.append ("OuFile=").append(strThisFileNameOut).append(";").append("\r\n");
		}
		if (strThisFileNameLog != null){
			sbufOut.append ("LogFile=").append(strThisFileNameLog).append(";").append("\r\n");
		}
		if (strThisFileNameGood != null){
			sbufOut.append ("GoodFile=").append(strThisFileNameGood).append(";").append("\r\n");
		}
		if (strThisFileNameBad != null){
			sbufOut.append ("BadFile=").append(strThisFileNameBad).append(";").append("\r\n");
		}
		if (strThisFileNamePop != null){
			sbufOut.append ("PopFile=").append(strThisFileNamePop).append(";").append("\r\n");
		}
		if (this.strThisFileNameFilter != null){
			sbufOut.append ("FilterFile=").append(this.strThisFileNameFilter).append(";").append("\r\n");
		}
		if (strThisHeaderTemplate != null){
			sbufOut.append ("HeaderTemplate=").append(strThisHeaderTemplate).append(";").append("\r\n");
		}
		if (strThisInputTemplate != null){
			sbufOut.append ("InputTemplate=").append(strThisInputTemplate).append(";").append("\r\n");
		}
		sbufOut.append ("TemplateArt=").append(intThisTemplateArt).append(";").append("\r\n");
		sbufOut.append ("TemplateGoodBad=").append(intThisTemplateGoodBad).append(";").append("\r\n");
		if (strThisBlobMarker != null){
			sbufOut.append ("BlobMarker=").append(strThisBlobMarker).append(";").append("\r\n");
		}
		if (strThisBlobOutPath != null){sbufOut.append ("BlobOutPath=").append(strThisBlobOutPath).append(";").append("\r\n");
		}
		sbufOut.append ("BlobOutContCol=").append(intThisBlobOutContCol).append(";").append("\r\n");
		sbufOut.append ("BlobOutNameCol=").append(intThisBlobOutNameCol).append(";").append("\r\n");
		
		return sbufOut.toString();
	}
	
	/** Liest die Datei und zerlegt ihren Inhalt an Whitespace in einzelne Wörter.
	 */
	public String[] astrReadStrings (String strIniName) throws HitException
	{
		// Lines are joined with a space and split at StringTokenizer's default whitespace, so line
		// breaks and runs of blanks count alike. "a  b" followed by a line "c" gives
		// {"a","b","c"}, and an empty file gives an empty array.
		BufferedReader objReader = null;
		String[] astrOut;
		try
		{
			// Any failure, including a missing file, becomes HitException code 2 naming the file.
			objReader = new BufferedReader (new FileReader (strIniName));
			String strInput;
			StringBuffer sbufInput = new StringBuffer (80);
			while ((strInput = objReader.readLine()) != null) sbufInput.append (strInput).append (' ');
			StringTokenizer stkInput = new StringTokenizer (sbufInput.toString());
			int intAnzahl = stkInput.countTokens();
			astrOut = new String[intAnzahl];
			for (int cnt = 0;cnt < intAnzahl;cnt++) astrOut[cnt] = new String (stkInput.nextToken());
		}
		catch (Exception theException){throw (new HitException (2, "Fehler beim Lesen der Datei <"+strIniName+">."));}
		finally
		{
			// The reader is closed whether reading succeeded or not. A failure while closing is
			// ignored, so it cannot replace the read error or the result.
			try{if (objReader != null) objReader.close();}	catch (Exception theException) {}
		}
		return astrOut;
	}
}
