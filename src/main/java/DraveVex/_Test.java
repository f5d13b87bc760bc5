/*
 * Prints 100 values from each of two random generators with the same seed and range, one read
 * through intNext and one through intNextI, then parses two dot-grouped digit strings as
 * BigDecimal after sstrTranslate with "." and "".
 */
package DraveVex;

import HitUpros.HitHelpers;
import HitUpros.HitRandom;

import java.math.BigDecimal;

/**
* _Test dient zum Testen von neuen Funktionen
*
**/
class _Test
{
  public static void main (String [] args) throws Exception
  {
    try
    {
			int intZufall;
			// Seed 12345 is also the seed that LoopbackTransport.strGetLine uses, so the second
			// column previews its loop counts for the same bounds.
			HitRandom objHitRandom = new HitRandom(12345L, 0, 3);
			HitRandom objHitRandomInt = new HitRandom(12345L, 0, 3);
			for(int intLoop=0;intLoop<100;intLoop++)
			{
				System.out.print("i=");
				System.out.print(intLoop);
				System.out.print(" 1=");
				intZufall = objHitRandom.intNext();
				System.out.print(intZufall);
				System.out.print(" 2=");
				intZufall = objHitRandomInt.intNextI();
				System.out.println(intZufall);

			}
			String strZahl1 = "40.000.001.846.617";
			String strZahl2 = "936.809.540";
			BigDecimal objZahl = new BigDecimal(HitHelpers.sstrTranslate(strZahl1, ".", ""));
			System.out.println(strZahl1 + " -> " + objZahl);
			objZahl = new BigDecimal(HitHelpers.sstrTranslate(strZahl2, ".", ""));
			System.out.println(strZahl2 + " -> " + objZahl);
    }
    catch(Exception ex)
    {
      // Any exception, such as a NumberFormatException from BigDecimal, is only printed, so main
      // returns normally.
      System.out.println("_Test - Exception" + ex.toString() );
    }
  }
}
