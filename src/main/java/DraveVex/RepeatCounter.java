package DraveVex;

import HitUpros.HitSimpleDTS;

/**
 * Diese Klasse ermöglicht Repetitionen
 * <br>
 * Syntax:<br>
 * ====================<br>
 * <b>count</b> <b>#</b> <b>delay</b><br>
 * wobei<br>
 * <br><b>count</b> eine beliebige nichtnegative ganze Zahl (Basis 10) ist<br>
 * <br><b>delay</b> besteht aus einer beliebigen Mischung von Zahlen und Zeiteinheiten:<br>
 * <br>- Zahl (Basis 10) + #W#eek(s)<br>
 * <br>- Zahl (Basis 10) + #D#ay(s)<br>
 * <br>- Zahl (Basis 10) + #H#our(s)<br>
 * <br>- Zahl (Basis 10) + #M#inute(s)<br>
 * <br>- Zahl (Basis 10) + #S#(econd)s<br>
 * <br>- Zahl (Basis 10) + #T#ag(e)<br>
 * <br>Wichtig: die Grundeinheit ist Sekunden, d.h. z.B. Minuten ergibt <br>
 * 60mal mal Sekunden<br>
  */
public class RepeatCounter
{
		private static final String DELIMITER			= "#";
		public static final int SECS_PER_MIN			= 60;
		public static final int SECS_PER_HOUR			= 60 * SECS_PER_MIN;
		public static final int SECS_PER_DAY			= 24 * SECS_PER_HOUR;
		/**
		 * 604800 seconds; main uses this as the upper limit for the total pause.
		 */
		public static final int SECS_PER_WEEK			= 7  * SECS_PER_DAY;

		/**
		 * Elementvariable für die Anzahl der Repetitionen ...
		 */
		private int intThisRepetitions;
		/**
		 * Elementvariable für die Pause in Sekunden.
		 */
		private long longThisDelayInSecs;
		/**
		 * Elementvariable für die bereits durchgeführten Retries.
		 */
		private int intThisNumReps;

		/**
		 * Konstruktor.
		 * @param pstrSpec		Die zu parsende Angabe zu den Wiederholungen
		 * @param plongMinDelayInSecs	Min Repzeit (in sec)
		 * @param plongMaxDelayInSecs	Max Repzeit (in sec)
		 */
		public RepeatCounter(String pstrSpec, long plongMinDelayInSecs, long plongMaxDelayInSecs)
		{
			// 1. Parsen ...
			parseSpec(pstrSpec);

			// 2. Bereich eingrenzen ...
			if(plongMinDelayInSecs < 0 || plongMaxDelayInSecs < 0)
			{
				throw new IllegalArgumentException("Negatives Min/Max bei Wiederholungen nicht zulässig.");
			}
			if(plongMinDelayInSecs > plongMaxDelayInSecs)
			{
				throw new IllegalArgumentException("Min ist größer als Max bei Wiederholungen?!");
			}

			// This is the total pause over all repetitions, e.g. "2#15h" gives 2 × 54000 = 108000
			// s. A null spec gives 0, which passes only when the minimum is 0.
			long longTotalDelay = longThisDelayInSecs * intThisRepetitions;
			if(plongMinDelayInSecs > longTotalDelay || longTotalDelay > plongMaxDelayInSecs)
			{
				throw new IllegalArgumentException("Anzahl Wiederholungen (" + intThisRepetitions
					+ ") x Pause " + longThisDelayInSecs + "s (=" + longTotalDelay
					+ ") außerhalb gültigem Bereich " + plongMinDelayInSecs + " <= X <= " + plongMaxDelayInSecs + "!"
					);
			}

			// 3. Reset ...
			reset();
		}

		/**
		 * Reset der RepeatCounter-Implementierung.
		 */
		public void reset()
		{
			// Zero marks the next retry as the warm-up call, which returns true without waiting.
			intThisNumReps = 0;
		}

		/**
		 * Variante mit der vollen Pausenzeit
		 * @see #retry(boolean,long)
		 */
		public boolean retry(boolean pblnWithDisplay)
		{
			// This public variant always waits the full pause.
			return retry(pblnWithDisplay, 0L);
		}

		/**
		 * Abwarten, ob ein Retry möglich ist.
		  * @param pblnWithDisplay   Setze dies auf <tt>true</tt>, um die Pausenzeit auf <tt>System.err</tt> anzuzeigen
		 * @param plongMaxMillisToWait   Setze dies auf maximal zu ewartende Millisekunden; wirkt nur bei 0L < plongMaxMillisToWait < [Pause]

		 * @return <tt>true</tt>, wenn es mehr Loops gibt
		 */
		private boolean retry(boolean pblnWithDisplay, long plongMaxMillisToWait)
		{
			// 0. Vorwärm-Ruf?
			if(intThisNumReps != 0)
			{
				// 1. Schon fertig?
				if(!hasMore())
				{
					// With 2 repetitions, retry returns true three times (the warm-up plus two
					// calls after waiting) and false on the fourth call.
					return false;
				}

				// 2. Warten ...
				synchronized(this)
				{
					// wait needs this object's monitor; a notify on this object ends the pause
					// early.
					long longDelayMillis = 1000L * longThisDelayInSecs;
					// The cap applies only when 0 < cap < pause, e.g. a 3 s pause with cap 4567 ms
					// still waits 3000 ms.
					long longEffectiveDelay = ((plongMaxMillisToWait > 0L && plongMaxMillisToWait < longDelayMillis)? plongMaxMillisToWait: longDelayMillis);
					if(pblnWithDisplay)
					{
						// A fixed deadline keeps early wake-ups from wait from lengthening the
						// total pause.
						long longLoopTill = System.currentTimeMillis() + longEffectiveDelay;
						try
						{
							long longDiff = longLoopTill - System.currentTimeMillis();
							while(longDiff > 0)
							{
								// Adding 500 ms rounds the displayed remaining time, and "\r"
								// redraws the same console line.
								System.err.print(" wait " + HitSimpleDTS.sstrFormatMilliDifferenz(longDiff + 500, false) + " ... \r");
								System.err.flush();
								// Waits at most one second per step so the countdown refreshes.
								this.wait(longDiff < 1000? longDiff: 1000);
								longDiff = longLoopTill - System.currentTimeMillis();
							}
						}
						catch(InterruptedException InterruptX)
						{
							// Interruption ends the repetitions; the flag that wait cleared is set
							// again for the caller.
							Thread.currentThread().interrupt();
							return false;
						}
					}
					else
					{
						try
						{
							// wait(0) would wait without end, so a zero pause does not wait.
							if(longEffectiveDelay > 0) this.wait(longEffectiveDelay);
						}
						catch(InterruptedException InterruptX)
						{
							Thread.currentThread().interrupt();
							return false;
						}
						
					}
				}
			}
			// 3. weiter geht's ...
			intThisNumReps++;
			return true;
		}
		
		/**
		 * Liefert zurück, ob noch ein Retries auf der Uhr steht.
		 * @return <tt>true</tt>, wenn noch ein weiterer Retrie vorhanden ist
		 */
		public boolean hasMore()
		{
			return getRemainingRepetitions() > 0;
		}
		
		/**
		 * Liefert die Anzahl der gewünschten Repetitionen zurück.
		 * @return Anzahl Repetitionen
		 */
		public int getNumOfRepetitions()
		{
			return intThisRepetitions;
		}
		
		/**
		 * Liefert die Anzahl der insgesamt notwendigen Aufrufe zurück!
		 * @return Anzahl Repetitionen + 1
		 */
		public int getNumOfAttempts()
		{
			// RepeatCount = 0 ==> Attempts = 1 === die eigentliche Methode ist immer mindestens einmal notwendig ...
			return 1 + getNumOfRepetitions();
		}

		/**
		 * Anzahl der restlichen Repetitionen zurück.
		 * @return   Anzahl der restlichen Aufrufe, einschließlich des laufenden
		 */
		public int getRemainingRepetitions()
		{
			if(intThisNumReps > intThisRepetitions)
			{
				return 0;
			}
			else
			{
				// This count includes the running call: with 2 repetitions, after the warm-up it
				// is 1 + 2 - 1 = 2.
				return 1 + intThisRepetitions - intThisNumReps;
			}
		}

		/**
		 * Parser für die spezielle Repeat-Syntax.
		 * @param pstrSpec		Spec
		 */
		private void parseSpec(String pstrSpec)
		{
			// No spec means no repetitions and no pause.
			if(pstrSpec == null)
			{
				intThisRepetitions = 0;
				longThisDelayInSecs = 0;
			}
			else
			{
				int intCur = pstrSpec.indexOf(DELIMITER);
				if(intCur<0)
				{
					throw new IllegalArgumentException("Trennzeichen \"" + DELIMITER + "\" zwischen Wiederholungen und Pause fehlt!");
				}
				else
				{
					// 1. String getrennt und Trimmen ...
					String strRepetitions = pstrSpec.substring(0,intCur).trim();
					// Everything after the first '#' is the pause, so a second '#' later fails as
					// an invalid character.
					String strDelay = pstrSpec.substring(intCur+DELIMITER.length()).trim();

					// 2. Repetitions als erstes ...
					try
					{
						intThisRepetitions = Integer.parseInt(strRepetitions);
					}
					catch(Throwable objX)
					{
						intThisRepetitions = 0;
						throw new IllegalArgumentException("Ungültige Angabe für Anzahl Versuche: \"" + strRepetitions + "\"");
					}
					if(intThisRepetitions < 0)
					{
						throw new IllegalArgumentException("Die Anzahl Wiederholungen ist negativ (=" + intThisRepetitions + ")?!");
					}

					// 3. Danach Stringparser für die Delays ...
					intCur++;
					// Each unit letter adds sign × number × unit seconds and then resets these
					// three values for the next part.
					int intSign = 1; // Vorzeichen des aktuellen Teilwerts
					// This is true at the start of each part, where only a digit or a single
					// leading '-' may follow. A unit letter at that point is an error.
					boolean blnAtPartStart = true;
					int  intPartValue = 0;
					boolean blnError = false;
					for(int intCurrent=0; intCurrent<strDelay.length();intCurrent++)
					{
						char chNext = strDelay.charAt(intCurrent);
						switch(chNext)
						{
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
								// Digits accumulate in base 10 until a unit letter ends the part.
								intPartValue = 10*intPartValue + Integer.parseInt("" + chNext);
								blnAtPartStart = false; // jetzt gehen Zeiteinheiten ...
								break;

							// '-' is allowed only as the first character of a part, e.g. "1m-58s"
							// = 60 - 58 = 2 s, while "5-" fails.
							case '-':
								if(blnAtPartStart)
								{
									intSign = -1;
									blnAtPartStart = false; // jetzt gehen Zeiteinheiten ...
								}
								else
								{
									blnError = true;
								}
								break;

							case 'W':
							case 'w':
								if(blnAtPartStart)
								{
									blnError = true;
								}
								else
								{
									longThisDelayInSecs += intSign * intPartValue * SECS_PER_WEEK;
									intSign = 1;
									blnAtPartStart = true;
									intPartValue = 0;
								}
								break;
							case 'D':
							case 'd':
							// 'T' (Tag) counts the same as 'D'.
							case 'T':
							case 't':
								if(blnAtPartStart)
								{
									blnError = true;
								}
								else
								{
									longThisDelayInSecs += intSign * intPartValue * SECS_PER_DAY;
									intSign = 1;
									blnAtPartStart = true;
									intPartValue = 0;
								}
								break;

							case 'H':
							case 'h':
								if(blnAtPartStart)
								{
									blnError = true;
								}
								else
								{
									longThisDelayInSecs += intSign * intPartValue * SECS_PER_HOUR;
									intSign = 1;
									blnAtPartStart = true;
									intPartValue = 0;
								}
								break;

							case 'M':
							case 'm':
								if(blnAtPartStart)
								{
									blnError = true;
								}
								else
								{
									longThisDelayInSecs += intSign * intPartValue * SECS_PER_MIN;
									intSign = 1;
									blnAtPartStart = true;
									intPartValue = 0;
								}
								break;

							case 'S':
							case 's':
								if(blnAtPartStart)
								{
									blnError = true;
								}
								else
								{
									longThisDelayInSecs += intSign * intPartValue;
									intSign = 1;
									blnAtPartStart = true;
									intPartValue = 0;
								}
								break;

							default:
								// intCur has been advanced past '#', so the 1-based position
								// refers to the whole spec. For example, the second '#' in
								// "2#15h#2m" is reported at position 6 when no blanks follow the
								// first '#'.
								throw new IllegalArgumentException( "Falsches Zeichen '" + chNext + "' an " + (1 + intCurrent + intCur) + ". Stelle!?");
						}
						if(blnError)
						{
							throw new IllegalArgumentException( "Zeichen '" + chNext + "' ist an " + (1 + intCurrent + intCur) + ". Stelle nicht zulässig!");
						}

					}
					// Negative parts are allowed as long as the total stays non-negative; "17s-3m"
					// = 17 - 180 = -163 fails here.
					if(longThisDelayInSecs < 0)
					{
						throw new IllegalArgumentException("Zeitspanne \"" + strDelay + "\" liefert negative Dauer (=" + longThisDelayInSecs + "s)?!");
					}
				}
			}
		}

		/**
		 * Testprogramm
		 */
		public static void main(String [] args)
		{
			// The cases cover valid specs, negative counts and totals, an over-range total (42 ×
			// 45296 s exceeds a week), a second '#', invalid letters and null.
			String[] astrSpecs = new String[]	{		"0#3s",
															"1#4m",
															"2#15h",
															"3#-3s",
															"-2#-2t",
															"42#12h34m56s" ,
															"3#17s-3m",
															"2#15h#2m",
															"0#Sinn",
															"7#1m-58s",
															 "da#steht#Schmarrn",
															"0#1d-1h",
															"1#1W",

															null
													};
			for(int loop=0; loop<astrSpecs.length; loop++)
			{
				try
				{
					RepeatCounter objRepeats = new RepeatCounter(astrSpecs[loop], 0, SECS_PER_WEEK);
					System.err.println("\"" + astrSpecs[loop] + "\" parsed to " + objRepeats.intThisRepetitions
											+ " reps and " + objRepeats.longThisDelayInSecs + " seconds delay");
					int intCounter = 0;
					// The 4567 ms cap keeps the demo waits short.
					while(objRepeats.retry(true, 4567L))
					{
						System.err.println("\tTry #" + (++intCounter) + " ...");
					}
				}
				catch(Throwable objX)
				{
					System.err.println("\"" + astrSpecs[loop] + "\" failed with " + objX);
				}
			}
		}
}
