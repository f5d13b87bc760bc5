/*
 * Runs the build's command-line jobs HitPopMain, HitSortFile, RepeatCounter and _Test through
 * their main methods and checks what they leave behind. Each test writes its inputs with TestFiles
 * into a fresh temporary folder, calls a main, then compares output files or captured console text
 * with the expected content.
 */
package DraveVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the build: HitPopMain, HitSortFile, RepeatCounter and _Test through their mains.
 */
public class BuildJobsTest
{
	@Rule
	public TemporaryFolder objThisTemp = new TemporaryFolder();
	private TestFiles objThisFiles;

	@Before
	public void setUp()
	{
		objThisFiles = new TestFiles(objThisTemp.getRoot());
	}

	@Test
	public void hitPopMainRewritesBothSetsThroughTheirPopFiles() throws Exception
	{
		String strIn = objThisFiles.write("in.csv", "LOM;BNR;GEB", "L1;B1;G1", "L2;B2;G2");
		String strAlt = objThisFiles.write("alt.pop", "# chain", "GEB;LOM;BNR", "LOM;GEB");
		String strListe = objThisFiles.write("liste.pop", "Ohrmarke=LOM", "BNR");
		// Both sets read the same input and differ only in their pop file, so each output shows
		// one pop file's effect alone.
		String strIni = objThisFiles.write("HitPop.ini", "[Global]", "[Set-1]", "InFile=" + strIn,
				"OuFile=" + objThisFiles.path("o1.csv"), "PopFile=" + strAlt, "[Set-2]", "InFile=" + strIn,
				"OuFile=" + objThisFiles.path("o2.csv"), "PopFile=" + strListe);
		HitPopMain.main(new String[] {strIni});
		// Set 1 keeps just LOM and GEB, in the order of alt.pop's last line. Set 2 writes the
		// header Ohrmarke in place of LOM but keeps LOM's values.
		assertEquals("LOM;GEB\nL1;G1\nL2;G2\n", objThisFiles.read("o1.csv"));
		assertEquals("Ohrmarke;BNR\nL1;B1\nL2;B2\n", objThisFiles.read("o2.csv"));
	}

	@Test
	public void hitPopMainWritesTheErrorForAMissingColumn() throws Exception
	{
		String strIn = objThisFiles.write("in.csv", "LOM;BNR", "L1;B1");
		String strPop = objThisFiles.write("bad.pop", "LOM;XYZ");
		String strIni = objThisFiles.write("HitPop.ini", "[Global]", "[Set-1]", "InFile=" + strIn,
				"OuFile=" + objThisFiles.path("o1.csv"), "PopFile=" + strPop, "[Set-2]", "InFile=" + strIn,
				"OuFile=" + objThisFiles.path("o2.csv"), "PopFile=" + objThisFiles.write("ok.pop", "BNR"));
		HitPopMain.main(new String[] {strIni});
		String strOut = objThisFiles.read("o1.csv");
		// The set whose pop file names an absent column writes the exception text into its own
		// output file, and Set 2 still runs.
		assertTrue(strOut, strOut.startsWith("HitUpros.HitException: POP: Spalte <XYZ> fehlt"));
		assertEquals("BNR\nB1\n", objThisFiles.read("o2.csv"));
	}

	@Test
	public void hitSortFileSortsNumericallyAsTextAndRejectsABadColumn() throws Exception
	{
		String strIn = objThisFiles.write("s.csv", "H;N", "a;10", "b;9", "c;10", "d;x", "e;2", "f;1", "g;1", "h;1",
				"i;1", "j;1", "k;1", "l;1", "m;1.5", "n;0.5", "o;-5", "p;-5", "q;-5");
		// The arguments are input, output, sort column 2 and a numeric flag. With 1, 9 precedes 10
		// and the non-number x sorts last. Equal keys such as a and c, or o, p and q, keep their
		// input order. The header stays first.
		HitSortFile.main(new String[] {strIn, objThisFiles.path("num.csv"), "2", "1"});
		assertEquals("H;N\no;-5\np;-5\nq;-5\nn;0.5\nf;1\ng;1\nh;1\ni;1\nj;1\nk;1\nl;1\nm;1.5\ne;2\nb;9\na;10\nc;10\nd;x\n",
				objThisFiles.read("num.csv"));
		// With 0 the column compares as text, so 10 precedes 2 and 9.
		HitSortFile.main(new String[] {strIn, objThisFiles.path("text.csv"), "2", "0"});
		assertEquals("H;N\no;-5\np;-5\nq;-5\nn;0.5\nf;1\ng;1\nh;1\ni;1\nj;1\nk;1\nl;1\nm;1.5\na;10\nc;10\ne;2\nb;9\nd;x\n",
				objThisFiles.read("text.csv"));
		// A column argument that is not a number only prints an error, and x.csv stays absent or
		// empty.
		String strOut = TestFiles.capture(() -> HitSortFile.main(new String[] {strIn, objThisFiles.path("x.csv"), "x", "0"}));
		assertTrue(strOut, strOut.contains("Kann Filterspalte(n)"));
		assertEquals("", objThisFiles.read("x.csv"));
	}

	@Test
	public void repeatCounterMainParsesItsSpecsAndRetries() throws Exception
	{
		String strOut = TestFiles.capture(() -> RepeatCounter.main(new String[0]));
		// Without arguments the job parses built-in specs. 15h gives 15 × 3600 = 54000 seconds,
		// 1m-58s gives 60 − 58 = 2 seconds, and a third #-part is rejected.
		assertTrue(strOut, strOut.contains("\"2#15h\" parsed to 2 reps and 54000 seconds delay"));
		assertTrue(strOut, strOut.contains("\"2#15h#2m\" failed with java.lang.IllegalArgumentException"));
		assertTrue(strOut, strOut.contains("\"7#1m-58s\" parsed to 7 reps and 2 seconds delay"));
		assertTrue(strOut, strOut.contains("\tTry #8 ..."));
	}

	@Test
	public void testMainPrintsBothGeneratorsAndTheTranslatedNumbers() throws Exception
	{
		String strOut = TestFiles.capture(() -> _Test.main(new String[0]));
		assertTrue(strOut, strOut.contains("i=99 1="));
		assertTrue(strOut, strOut.contains("40.000.001.846.617 -> 40000001846617"));
		assertTrue(strOut, strOut.contains("936.809.540 -> 936809540"));
	}
}
