/*
 * Runs the substitution filters FilterArt 90 and 91 through DraveVexMain with a mapping file,
 * subst.txt, that the filter both reads and extends. Each test builds a single filter set with run
 * and checks the rewritten output and the mapping file left behind. Errors appear in the output
 * file and give return code 3.
 */
package DraveVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Substitution filters (FilterArt 90 BNR, 91 LOM) through DraveVexMain.
 */
public class SubstFilterTest
{
	@Rule
	public TemporaryFolder objThisTemp = new TemporaryFolder();
	private TestFiles objThisFiles;

	@Before
	public void setUp()
	{
		objThisFiles = new TestFiles(objThisTemp.getRoot());
	}

	/** Runs one filter set on pstrIn into pstrOut with the mapping in subst.txt */
	private int run(int pintArt, String pstrParms, String pstrCols, String pstrIn, String pstrOut) throws Exception
	{
		// subst.txt has a fixed name, so consecutive run calls in one test share and extend the
		// same mapping.
		List<String> objIni = objThisFiles.global(0, "[Set-1]", "FilterArt=" + pintArt, "Flt_Col_In=" + pstrCols,
				"FilterFile=" + objThisFiles.path("subst.txt"), "InFile=" + pstrIn, "OuFile=" + objThisFiles.path(pstrOut),
				"LogFile=" + objThisFiles.path("filter.log"));
		// A null pstrParms leaves FilterParms out entirely, which the last test uses to check its
		// absence.
		if (pstrParms != null) objIni.add("FilterParms=" + pstrParms);
		return objThisFiles.run(objIni);
	}

	@Test
	public void bnrSubstitutionIsConsistentAndASecondRunContinuesTheMapping() throws Exception
	{
		String strIn = objThisFiles.write("in.csv", "BNR;NAME;VBNR", "276090000000011;Hof A;276090000000012",
				"276090000000012;Hof B;276090000000011", "276090000000011;Hof A2;");
		// Columns 1 and 3 share one mapping. New values get the next number in order of first
		// appearance, a repeat reuses its number, and the empty VBNR stays empty.
		assertEquals(0, run(90, "276091110000001", "1;3", strIn, "o1.csv"));
		assertEquals("BNR;NAME;VBNR\n276091110000001;Hof A;276091110000002\n276091110000002;Hof B;276091110000001\n"
				+ "276091110000001;Hof A2;\n", objThisFiles.read("o1.csv"));
		String strIn2 = objThisFiles.write("in2.csv", "BNR;NAME;VBNR", "276090000000012;Hof B;276090000000099");
		assertEquals(0, run(90, "276091110000001", "1;3", strIn2, "o2.csv"));
		// The second run keeps the mapping for ...012 and gives the unseen ...099 the next number.
		// The header's last field then holds the following free number, ...004.
		assertEquals("BNR;NAME;VBNR\n276091110000002;Hof B;276091110000003\n", objThisFiles.read("o2.csv"));
		assertTrue(objThisFiles.read("subst.txt").startsWith("Substitutor;BNR;276091110000001;0;276091110000004\n"));
	}

	@Test
	public void lomSubstitutionWritesTheAlphanumericForm() throws Exception
	{
		String strIn = objThisFiles.write("in.csv", "RASSE;LOM", "RH;DE0123456789", "SB;\"DE0123456790\"", "RH;DE0123456789");
		assertEquals(0, run(91, "276000000000001;1", "2", strIn, "o.csv"));
		// Quotes around a value are kept, and the repeated input value maps to the same output.
		assertEquals("RASSE;LOM\nRH;DE000000000001\nSB;\"DE000000000002\"\nRH;DE000000000001\n", objThisFiles.read("o.csv"));
	}

	@Test
	public void aFilterFileFromAnotherStartOrAMissingStartStopsTheRun() throws Exception
	{
		String strIn = objThisFiles.write("in.csv", "BNR", "276090000000011");
		objThisFiles.write("subst.txt", "Substitutor;BNR;276091110000001;0;276091110000002",
				"276090000000011;276091110000001");
		// The mapping file was made with another start, so the run stops with 3, writes the error
		// into the output file and leaves subst.txt untouched.
		assertEquals(3, run(90, "276091110000005", "1", strIn, "o1.csv"));
		assertTrue(objThisFiles.read("o1.csv"),
				objThisFiles.read("o1.csv").startsWith("Fehler: FilterArt=90 - Fehler bei [FilterParms], angegebener "
						+ "Substitutor passt nicht zum geladenen!\n\tangegebener: BNR-Substitutor Start=276091110000005"));
		assertEquals("Substitutor;BNR;276091110000001;0;276091110000002\n276090000000011;276091110000001\n",
				objThisFiles.read("subst.txt"));
		// Without FilterParms there is no start value, which also ends with code 3.
		assertEquals(3, run(90, null, "1", strIn, "o2.csv"));
		assertEquals("Fehler: FilterArt=90 - Fehler bei [FilterParms], Start-BNR erforderlich, z.B: 276091110000001\n",
				objThisFiles.read("o2.csv"));
	}
}
