/*
 * Runs main with no arguments and then with a folder name that does not exist, and checks that
 * each run shows only the error text field and no combo boxes.
 */
package gov.va.med.scheduling.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

public class InvalidFolderTest
{
	@Test
	public void noArgumentOrMissingFolderShowsTheError() throws Exception
	{
		for (String[] args : new String[][] { {}, { "no-such-folder" } })
		{
			ReportConsole.main(args);
			Frame frame = ReportConsoleTest.shownFrame("ReportConsole");
			List<JTextField> fields = ReportConsoleTest.find(frame, JTextField.class);
			assertEquals(1, fields.size());
			assertEquals("Error: Invalid Path or Folder does not exist.", fields.get(0).getText());
			assertEquals(0, ReportConsoleTest.find(frame, JComboBox.class).size());
			// The frame is disposed so that the next pass's shownFrame cannot return this frame
			// again.
			frame.dispose();
		}
	}
}
