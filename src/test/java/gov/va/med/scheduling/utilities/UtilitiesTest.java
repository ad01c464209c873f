/*
 * Exercises Utilities one behaviour per test: the XPath query built from nine selections, date
 * range splitting, the ordering of combo box lists with their prompt and All, apostrophe swapping,
 * and the log file. Only the logger test touches the disk, inside a TemporaryFolder.
 */
package gov.va.med.scheduling.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest
{
	private Utilities util = new Utilities();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HashSet<String> set(String... values)
	{
		return new HashSet<String>(Arrays.asList(values));
	}

	@Test
	public void reportQueryNeedsAllNineValues()
	{
		List<String> values = Arrays.asList("F", "T", "A", "B", "E", "D", "G", "N", "P");
		assertEquals("/VAFacility[@Name='F']/ReportType[@ReportType='T']/DateAggregate[@DateAgg='A']"
				+ "/Date[@BeginDate='B' and @EndDate='E']/Division[@Name='D']/Rg[@Rg='G']/Rs[@Rn='N']/Rc[@Pr='P']",
				util.createReportQuery(values));
		// With eight values the query stops after the opening of the first predicate.
		assertEquals("/VAFacility[@Name='", util.createReportQuery(values.subList(0, 8)));
	}

	@Test
	public void datesSplitAtTheSeparator()
	{
		assertEquals(Arrays.asList("Jan-2014", "Mar-2014"), util.splitDates("Jan-2014 - Mar-2014"));
	}

	@Test
	public void selectOnePutsThePromptFirstAndAllAfterIt()
	{
		// Output is sorted with All first, whatever order the HashSet yields; index 1 picks the
		// report type prompt, and false leaves the prompt out.
		assertEquals(Arrays.asList("Select Report Type", "All", "A", "B"), util.appendSelectOne(set("B", "All", "A"), 1, true));
		assertEquals(Arrays.asList("All", "A", "B"), util.appendSelectOne(set("B", "All", "A"), 1, false));
		assertEquals(Arrays.asList("Select Clinic/Resource", "All", "A"), util.appendSelectOne(set("A", "All"), 2, true));
		assertEquals(Arrays.asList("Select Provider", "A", "B"), util.appendSelectOne(set("B", "A"), 3, true));
		assertEquals(Arrays.asList("A"), util.appendSelectOne(set("A", "All"), 4, true));
	}

	@Test
	public void allLeadsOnlyWhenMoreThanTwo()
	{
		// All leads only when the set holds more than two entries; with two entries All is
		// dropped, and on its own it is kept.
		assertEquals(Arrays.asList("All", "A", "B"), util.appendAll(set("B", "A", "All")));
		assertEquals(Arrays.asList("A"), util.appendAll(set("A", "All")));
		assertEquals(Arrays.asList("All"), util.appendAll(set("All")));
	}

	@Test
	public void apostrophesBecomeBackticksAndBack()
	{
		assertEquals(Arrays.asList("O`Neil", "Smith"), util.escapeApos(Arrays.asList("O'Neil", "Smith")));
		assertEquals("O'Neil's", util.replaceSpclChar("O`Neil`s"));
	}

	@Test
	public void loggerKeepsEveryMessageInOneFile() throws Exception
	{
		String userDir = System.getProperty("user.dir");
		// The logger writes under user.dir, so the test points it at the temporary folder and
		// restores it in finally.
		System.setProperty("user.dir", folder.getRoot().getPath());
		try
		{
			util.logger("first", null);
			util.logger("second", new Exception("cause"));
		}
		finally
		{
			System.setProperty("user.dir", userDir);
		}
		String log = new String(Files.readAllBytes(new File(folder.getRoot(), "SDEC_VSE_LOG.log").toPath()));
		assertTrue(log.contains("first") && log.contains("second") && log.contains("cause"));
		// The absence of a rotated .1 file shows that both messages went into one log.
		assertFalse(new File(folder.getRoot(), "SDEC_VSE_LOG.log.1").exists());
	}
}
