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
			int intAntLoops;
			// Both generators get the same seed and range, so the loop prints intNext and intNextI
			// side by side from identical starting states.
			HitRandom objHitRandom = new HitRandom(12345L, 0, 3);
			HitRandom objHitRandomInt = new HitRandom(12345L, 0, 3);
			int intI = 0;
			for(int intLoop=0;intLoop<100;intLoop++)
			{
				System.out.print("i=");
				System.out.print(intLoop);
				System.out.print(" 1=");
				intAntLoops = objHitRandom.intNext();
				System.out.print(intAntLoops);
				System.out.print(" 2=");
				intAntLoops = objHitRandomInt.intNextI();
				System.out.println(intAntLoops);

			}
			String string1 = "40.000.001.846.617";
			String string2 = "936.809.540";
			BigDecimal bignum = new BigDecimal(HitHelpers.sstrTranslate(string1, ".", ""));
			System.out.println(string1 + " -> " + bignum);
			bignum = new BigDecimal(HitHelpers.sstrTranslate(string2, ".", ""));
			System.out.println(string2 + " -> " + bignum);
    }
    catch(Exception Catch)
    {
      System.out.println("_Test - Exception" + Catch.toString() );
    }
  }
}
