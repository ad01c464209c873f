/*
 * Drives the report console end to end. startConsole copies the reports and launches main once. It
 * keeps the frame, its combo boxes and the Generate Report button in static fields that all three
 * tests share, so the tests that make selections first reset the console by choosing the report
 * type prompt. The tests read components and make selections through find, items and choose.
 */
package gov.va.med.scheduling.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import net.sf.jasperreports.view.JRSaveContributor;
import net.sf.jasperreports.view.JRViewer;
import net.sf.jasperreports.view.save.JRCsvSaveContributor;
import net.sf.jasperreports.view.save.JRPdfSaveContributor;
import net.sf.jasperreports.view.save.JRRtfSaveContributor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the console on a copy of reports/ in a folder whose path holds a space, as main joins it.
 */
public class ReportConsoleTest
{
	static File folder;
	static Frame console;
	/**
	 * Holds the combo boxes in the order find meets them, with report types at index 0 and
	 * providers at index 6.
	 */
	static List<JComboBox> boxes;
	static JButton submitButton;

	@BeforeClass
	public static void startConsole() throws Exception
	{
		// The space sits in the last path element, which is created inside a fresh temporary
		// directory.
		folder = new File(Files.createTempDirectory("console").toFile(), "work folder");
		folder.mkdir();
		for (File file : new File("reports").listFiles())
		{
			Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
		}
		// passed unquoted, so the path arrives split at its space
		ReportConsole.main(folder.getPath().split(" "));
		console = shownFrame("ReportConsole");
		boxes = find(console, JComboBox.class);
		for (JButton button : find(console, JButton.class))
		{
			if (button.getText().equals("Generate Report"))
			{
				submitButton = button;
			}
		}
	}

	@AfterClass
	public static void disposeFrames()
	{
		// Disposes every frame the tests opened, including both the console and the report viewer.
		for (Frame frame : Frame.getFrames())
		{
			frame.dispose();
		}
	}

	/** The visible frame with this title, once the event queue has run what main queued. */
	static Frame shownFrame(String title) throws Exception
	{
		// An empty task run with invokeAndWait returns only after every event queued before it has
		// run, including the frame setup that main queued.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		for (Frame frame : Frame.getFrames())
		{
			// getFrames also returns hidden or disposed frames, so only showing frames match, and
			// the first match wins.
			if (frame.isShowing() && frame.getTitle().equals(title))
			{
				return frame;
			}
		}
		throw new AssertionError("no frame " + title);
	}

	/**
	 * Searches depth first in component order, and only descends into components that do not
	 * match, so a matching component's own children are never searched.
	 */
	static <T> List<T> find(Container container, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents())
		{
			if (type.isInstance(child))
			{
				found.add(type.cast(child));
			}
			else if (child instanceof Container)
			{
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	static List<String> items(int box)
	{
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < boxes.get(box).getItemCount(); i++)
		{
			items.add(boxes.get(box).getItemAt(i).toString());
		}
		return items;
	}

	/** Chooses down the boxes from the first, as a user picks them, on the event thread. */
	static void choose(final String... choices) throws Exception
	{
		for (int i = 0; i < choices.length; i++)
		{
			final JComboBox box = boxes.get(i);
			final String choice = choices[i];
			// Each selection waits for its listeners to finish before the next box is set, because
			// those listeners refill the boxes that follow.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					box.setSelectedItem(choice);
				}
			});
		}
	}

	@Test
	public void startShowsFacilityAndSortedReportTypes()
	{
		List<JTextField> fields = find(console, JTextField.class);
		assertEquals("VistA Scheduling Report Console", fields.get(0).getText());
		assertEquals("Facility: St. Luke's Medical Center", fields.get(1).getText());
		assertEquals(7, boxes.size());
		assertEquals(Arrays.asList("Select Report Type", "Clinic Utilization", "Provider Workload"), items(0));
	}

	@Test
	public void eachChoiceFillsTheNextBox() throws Exception
	{
		// Choosing the prompt clears whatever an earlier test left selected in the shared console.
		choose("Select Report Type");
		choose("Clinic Utilization");
		assertEquals(Arrays.asList("Monthly", "Quarterly"), items(1));
		assertEquals(Arrays.asList("Mar-2014 - Mar-2014", "Apr-2014 - Apr-2014"), items(2));
		assertEquals(Arrays.asList("All", "North Clinic", "South Clinic"), items(3));
		assertEquals(Arrays.asList("All", "Behavioral Health", "Medicine"), items(4));
		assertEquals(Arrays.asList("Select Clinic/Resource", "Cardiology", "Mental Health", "Primary Care Red"), items(5));
		// The button stays disabled until a clinic and a provider have both been chosen.
		assertFalse(submitButton.isEnabled());
		choose("Clinic Utilization", "Monthly", "Mar-2014 - Mar-2014", "All", "All", "Cardiology");
		assertEquals(Arrays.asList("Select Provider", "O'Neil, Pat", "Smith, Ann"), items(6));
		assertFalse(submitButton.isEnabled());
		choose("Clinic Utilization", "Monthly", "Mar-2014 - Mar-2014", "All", "All", "Cardiology", "O'Neil, Pat");
		assertTrue(submitButton.isEnabled());
		// Narrowing box 3 to South Clinic leaves only one value in box 4, so All is dropped there,
		// and it also shortens the clinic list.
		choose("Clinic Utilization", "Monthly", "Mar-2014 - Mar-2014", "South Clinic");
		assertEquals(Arrays.asList("Behavioral Health"), items(4));
		assertEquals(Arrays.asList("Select Clinic/Resource", "Mental Health"), items(5));
		assertFalse(submitButton.isEnabled());
		choose("Clinic Utilization", "Quarterly");
		assertEquals(Arrays.asList("Jan-2014 - Mar-2014"), items(2));
		choose("Select Report Type");
		// Counts are never negative, so a sum of zero shows that boxes 1 and 6 are each empty
		// after the reset.
		assertEquals(0, boxes.get(1).getItemCount() + boxes.get(6).getItemCount());
		assertFalse(submitButton.isEnabled());
	}

	@Test
	public void generateReportWritesThePdfAndOpensTheViewer() throws Exception
	{
		choose("Select Report Type");
		choose("Clinic Utilization", "Monthly", "Mar-2014 - Mar-2014", "All", "All", "Cardiology", "O'Neil, Pat");
		// invokeAndWait blocks until the click's handler has returned on the event thread, so the
		// PDF is read only after that.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				submitButton.doClick();
			}
		});
		PdfReader pdf = new PdfReader(new File(folder, "SDEC_VSE_ReportTemplate.pdf").getPath());
		String text = new PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(text, text.contains("O'Neil, Pat") && text.contains("Cardiology") && text.contains("42"));
		// Only the chosen provider appears on the page, so the other provider's name must be
		// absent.
		assertFalse(text, text.contains("Smith, Ann"));
		Set<Class<?>> formats = new HashSet<Class<?>>();
		for (JRSaveContributor contributor : find(shownFrame("View Report"), JRViewer.class).get(0).getSaveContributors())
		{
			formats.add(contributor.getClass());
		}
		// Comparing sets ignores the order of the contributors but still requires exactly these
		// three formats.
		assertEquals(new HashSet<Class<?>>(Arrays.asList(JRCsvSaveContributor.class, JRPdfSaveContributor.class, JRRtfSaveContributor.class)), formats);
	}
}
