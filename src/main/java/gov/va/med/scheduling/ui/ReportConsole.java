/*
 * Builds a Swing console whose seven combo boxes form a cascade: report type, date aggregate,
 * date, division, resource group, clinic/resource and provider. Choosing an item in one box clears
 * the next and refills it from XMLParser.loadFilters, passing a level number and every choice made
 * above it; adding the first item to an emptied box selects it, so one choice can ripple down the
 * whole chain. The boxes, selected_item and onLoad are shared by the inner listeners. The submit
 * button is enabled only once the report type, clinic and provider all hold real choices. It then
 * builds a query string and hands it to ReportsAndCharts. main resolves the working folder and
 * shows either the console or an error view.
 */
package gov.va.med.scheduling.ui;

import gov.va.med.scheduling.infra.XMLParser;
import gov.va.med.scheduling.report.ReportsAndCharts;
import gov.va.med.scheduling.utilities.Utilities;
import gov.va.med.scheduling.utilities.VSEConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ReportConsole extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays true until ComboBox7Listener first runs; while true, the handlers for boxes 2 to 6
	 * register the listener of the box below them, and after that they register no more.
	 */
	Boolean onLoad = true;
	private JComboBox comboBox1 = new JComboBox();
    private JComboBox comboBox2 = new JComboBox();
    private JComboBox comboBox3 = new JComboBox();
    private JComboBox comboBox4 = new JComboBox();
    private JComboBox comboBox5 = new JComboBox();
    private JComboBox comboBox6 = new JComboBox();
    private JComboBox comboBox7 = new JComboBox();
    /**
     * Filled by getFacilityName in the constructor, shown in the header and sent first in the
     * report filter list.
     */
    private String facilityName = "";
    JButton submitButton = new JButton("Generate Report"); 
    /**
     * Overwritten by whichever listener ran last with its own event item, so it only holds a value
     * for the handler that just set it.
     */
    private String selected_item="";
   
    /**
     * folderFlag true means the working folder exists and the full console is built; false shows
     * only the invalid-path message.
     */
    public ReportConsole(Boolean folderFlag) {
    	Utilities util = new Utilities();
    	try {
    		if(folderFlag){
			JTextField textfield1 = new JTextField("VistA Scheduling Report Console");
	        // Runs before any component is added, so a failure in loadFilters here lands in the
	        // catch below and leaves the frame empty.
	        facilityName = getFacilityName();
	        JTextField textfield2 = new JTextField("Facility: "+facilityName);
	        List<String> reportTypes = new ArrayList<String>();
	        reportTypes = getReportTypes(); 
	        setLayout(new FlowLayout());
	        // The listener is attached before the items are added, so adding the first item to the
	        // empty box selects it and fires this listener at once.
	        ComboBox1Listener itemListener1 = new ComboBox1Listener();
	        comboBox1.addItemListener(itemListener1);
	        for(Iterator<String> it = reportTypes.iterator(); it.hasNext();){
	        	comboBox1.addItem(it.next());
	        }	        
	        SubmitButtonListener submitButtonListener = new SubmitButtonListener();
			submitButton.addActionListener(submitButtonListener);
			submitButton.setEnabled(false);
			textfield1.setEditable(false);
			textfield2.setEditable(false);
			util.setTextFieldStyle(textfield1);
			add(textfield1);
			util.setTextFieldStyle(textfield2);
			add(textfield2);
			// FlowLayout ignores the constraint string, and setFrame later replaces the layout
			// with a single-column GridLayout.
			add(util.setLabelStyles("Report Type:", "White"),"span, grow");
			util.setComboStyle(comboBox1, Color.WHITE);
	        comboBox1.setMaximumSize(new Dimension(10, 5));
	        add(comboBox1);
	        // AWT removes a component from its parent before adding it again, so this single
	        // separator ends up only in its last position, after the submit button.
	        JSeparator separator = new JSeparator();
	        add(separator);
			add(util.setLabelStyles("Date Aggregate:", "White"),"span, grow");
			util.setComboStyle(comboBox2, Color.WHITE);
	        add(comboBox2);
	        add(separator);
			add(util.setLabelStyles("Date:", "White"),"span, grow");
			util.setComboStyle(comboBox3, Color.WHITE);
	        add(comboBox3);
	        add(separator);
			add(util.setLabelStyles("Division:", "White"),"span, grow");
			util.setComboStyle(comboBox4, Color.WHITE);
	        add(comboBox4);
	        add(separator);
			add(util.setLabelStyles("Resource Group:", "White"),"span, grow");
			util.setComboStyle(comboBox5, Color.WHITE);
	        add(comboBox5);
	        add(separator);
			add(util.setLabelStyles("Clinic/Resource:", "White"),"span, grow");
			util.setComboStyle(comboBox6, Color.WHITE);
	        add(comboBox6);
	        add(separator);
			add(util.setLabelStyles("Provider:", "White"),"span, grow");
			util.setComboStyle(comboBox7, Color.WHITE);
	        add(comboBox7);
	        add(separator);
	        add(submitButton);
	        add(separator);
    	}else{
			JTextField textfield1 = new JTextField(VSEConstants.PATH_INVALID_ERROR);
			textfield1.setEditable(false);
			util.setErrorFieldStyle(textfield1);
			add(textfield1);
    	}} catch (Exception ex) {
    			util.logger("Exception in Report Console", ex);
    	}
    }
    class ComboBox1Listener implements ItemListener {
    	public void itemStateChanged(ItemEvent e) {
			List<String> filterValues = new ArrayList<String>();
    		// Selection events only; the deselect event fired on every change is ignored.
    		if (e.getStateChange() == ItemEvent.SELECTED){
    		if(!comboBox1.getSelectedItem().toString().equals("Select Report Type")){
    			comboBox2.removeAllItems();
    			List<String> dateAgg = new ArrayList<String>();
    			selected_item = e.getItem().toString();
                filterValues.add(selected_item);
                // Level 3 gets one filter value, the report type; each deeper level gets one more,
                // so level 8 gets six values.
                dateAgg = XMLParser.loadFilters(3,filterValues);
    	    	ComboBox2Listener itemListener2 = new ComboBox2Listener();
    	        comboBox2.addItemListener(itemListener2);
                for(Iterator<String> it = dateAgg.iterator(); it.hasNext();){
                	comboBox2.addItem(it.next());
                }
    		}else{
    			// Picking the placeholder empties every lower box, which leaves clinic and
    			// provider null and so disables submit below.
    			comboBox2.removeAllItems();
    			comboBox3.removeAllItems();
    			comboBox4.removeAllItems();
    			comboBox5.removeAllItems();
    			comboBox6.removeAllItems();
    			comboBox7.removeAllItems();
    		}
    		// The report may be generated only when the report type, clinic and provider are all
    		// non-null and not placeholders; division and resource group are not checked.
    		if(comboBox1.getSelectedItem().toString().equals("Select Report Type") || 
    				comboBox6.getSelectedItem()==null || 
    				comboBox6.getSelectedItem().toString().equals("Select Clinic/Resource") || 
    				comboBox7.getSelectedItem()==null || 
    				comboBox7.getSelectedItem().toString().equals("Select Provider")){
    			submitButton.setEnabled(false);
    		}else{
    			submitButton.setEnabled(true);
    		}
    		}
    	}
    }
    class ComboBox2Listener implements ItemListener {
    	public void itemStateChanged(ItemEvent e) {
			List<String> filterValues = new ArrayList<String>();
    		if (e.getStateChange() == ItemEvent.SELECTED){
    			comboBox3.removeAllItems();
    			List<String> date = new ArrayList<String>();
    			// Records the chosen date aggregate; loadFilters gets it along with the report
    			// type, for level 4.
    			selected_item = e.getItem().toString();
    			if(!comboBox1.getSelectedItem().toString().equals("Select Report Type")){
	                filterValues.add(comboBox1.getSelectedItem().toString());
	    			filterValues.add(selected_item);
		            date = XMLParser.loadFilters(4,filterValues);
	                if(onLoad){
	    	        	ComboBox3Listener itemListener3 = new ComboBox3Listener();
	    	            comboBox3.addItemListener(itemListener3);
	                }
	                for(Iterator<String> it = date.iterator(); it.hasNext();){
	                	comboBox3.addItem(it.next());
	                }
    		}}
    	}
    }
    class ComboBox3Listener implements ItemListener {
    	public void itemStateChanged(ItemEvent e) {
			List<String> filterValues = new ArrayList<String>();
    		if (e.getStateChange() == ItemEvent.SELECTED){
    			comboBox4.removeAllItems();
    			List<String> divisions = new ArrayList<String>();
    			selected_item = e.getItem().toString();
    			if(!comboBox1.getSelectedItem().toString().equals("Select Report Type")){
	                filterValues.add(comboBox1.getSelectedItem().toString());
	    			filterValues.add(comboBox2.getSelectedItem().toString());
	    			filterValues.add(selected_item);
	    			// Level 5 is given report type, date aggregate and date, in that order.
	    			divisions = XMLParser.loadFilters(5,filterValues);
	                if(onLoad){
	    	        	ComboBox4Listener itemListener4 = new ComboBox4Listener();
	    	            comboBox4.addItemListener(itemListener4);
	                }
	    			for(Iterator<String> it = divisions.iterator(); it.hasNext();){
		                comboBox4.addItem(it.next());
	    			}
    		}}
    	}
    }
    class ComboBox4Listener implements ItemListener {
    	/**
    	 * Both deselect and select events clear comboBox5; only a select event reloads it, for the
    	 * newly chosen division.
    	 */
    	public void itemStateChanged(ItemEvent e) {
			List<String> filterValues = new ArrayList<String>();
			comboBox5.removeAllItems();
			List<String> resourceGroups = new ArrayList<String>();
			// On a deselect event this is the item being left, but it is only used when the event
			// is a select.
			selected_item = e.getItem().toString();
			if(e.getStateChange() == ItemEvent.SELECTED && !comboBox1.getSelectedItem().toString().equals("Select Report Type")){
                filterValues.add(comboBox1.getSelectedItem().toString());
    			filterValues.add(comboBox2.getSelectedItem().toString());
    			filterValues.add(comboBox3.getSelectedItem().toString());
    			filterValues.add(selected_item);
    			// Example: with values [type, aggregate, date, division] the level-6 lookup
    			// returns the resource groups used to refill comboBox5.
    			resourceGroups = XMLParser.loadFilters(6,filterValues);
                if(onLoad){
    	        	ComboBox5Listener itemListener5 = new ComboBox5Listener();
    	            comboBox5.addItemListener(itemListener5);
                }
    			for(Iterator<String> it = resourceGroups.iterator(); it.hasNext();){
	                comboBox5.addItem(it.next());
    			}
    		}
    	}
    }
    class ComboBox5Listener implements ItemListener {
    	public void itemStateChanged(ItemEvent e) {
			List<String> filterValues = new ArrayList<String>();
			// Runs for deselects too, so leaving a resource group empties the clinic box before a
			// new one is chosen.
			comboBox6.removeAllItems();
			List<String> clinics = new ArrayList<String>();
			selected_item = e.getItem().toString();
			if(e.getStateChange() == ItemEvent.SELECTED && !comboBox1.getSelectedItem().toString().equals("Select Report Type")){
                filterValues.add(comboBox1.getSelectedItem().toString());
    			filterValues.add(comboBox2.getSelectedItem().toString());
    			filterValues.add(comboBox3.getSelectedItem().toString());
    			// comboBox4 may have been emptied by an earlier deselect, so "All" is sent instead
    			// of a null division.
    			if(comboBox4.getSelectedItem()!=null){
    				filterValues.add(comboBox4.getSelectedItem().toString());
    			}else{
    				filterValues.add("All");
    			}
    			filterValues.add(selected_item);
    			clinics = XMLParser.loadFilters(7,filterValues);
                if(onLoad){
    	        	ComboBox6Listener itemListener6 = new ComboBox6Listener();
    	            comboBox6.addItemListener(itemListener6);
                }
    			for(Iterator<String> it = clinics.iterator(); it.hasNext();){
	                comboBox6.addItem(it.next());
    			}
    		}
    	}
    }    
    /**
     * Refills the provider box and, unlike the middle listeners, also re-checks whether submit may
     * be enabled.
     */
    class ComboBox6Listener implements ItemListener {
    	public void itemStateChanged(ItemEvent e) {
			List<String> filterValues = new ArrayList<String>();
			List<String> providers = new ArrayList<String>();
			comboBox7.removeAllItems();			
			selected_item = e.getItem().toString();
			if(e.getStateChange() == ItemEvent.SELECTED && !comboBox1.getSelectedItem().toString().equals("Select Report Type")){
                filterValues.add(comboBox1.getSelectedItem().toString());
    			filterValues.add(comboBox2.getSelectedItem().toString());
    			filterValues.add(comboBox3.getSelectedItem().toString());
    			if(comboBox4.getSelectedItem()!=null){
    				filterValues.add(comboBox4.getSelectedItem().toString());
    			}else{
    				filterValues.add("All");
    			}
    			// As with division, an empty resource group box is sent as "All".
    			if(comboBox5.getSelectedItem()!=null){
    				filterValues.add(comboBox5.getSelectedItem().toString());
    			}else{
    				filterValues.add("All");
    			}
    			filterValues.add(selected_item);
    			providers = XMLParser.loadFilters(8,filterValues);
                if(onLoad){
    	        	ComboBox7Listener itemListener7 = new ComboBox7Listener();
    	            comboBox7.addItemListener(itemListener7);
                }
    			for(Iterator<String> it = providers.iterator(); it.hasNext();){
	                comboBox7.addItem(it.next());
    			}
    		}
    		// Same enable rule as in ComboBox1Listener, applied after comboBox7 has been reloaded.
    		if(comboBox1.getSelectedItem().toString().equals("Select Report Type") || 
    				comboBox6.getSelectedItem()==null || 
    				comboBox6.getSelectedItem().toString().equals("Select Clinic/Resource") || 
    				comboBox7.getSelectedItem()==null || 
    				comboBox7.getSelectedItem().toString().equals("Select Provider")){
    			submitButton.setEnabled(false);
    		}else{
    			submitButton.setEnabled(true);
    		}
    	}
    }
    class ComboBox7Listener implements ItemListener {
    	public void itemStateChanged(ItemEvent e) {
    		// Runs on both select and deselect events, so the button state follows every change of
    		// provider.
    		if(comboBox1.getSelectedItem().toString().equals("Select Report Type") || 
    				comboBox6.getSelectedItem()==null || 
    				comboBox6.getSelectedItem().toString().equals("Select Clinic/Resource")){
    			submitButton.setEnabled(false);
    		}else if(comboBox7.getSelectedItem()==null || 
    				comboBox7.getSelectedItem().toString().equals("Select Provider")){
    			submitButton.setEnabled(false);
    		}else{
    			submitButton.setEnabled(true);
    		}
    		// The first provider event ends the phase in which the other listeners register new
    		// listeners.
    		onLoad = false;
    	}
    }
    class SubmitButtonListener implements ActionListener {
    	 /**
    	  * Collects nine values in a fixed order: facility, report type, date aggregate, start
    	  * date, end date, division, resource group, clinic and provider. createReportQuery
    	  * depends on that order.
    	  */
    	 public void actionPerformed(ActionEvent e) {
    		 Utilities util = new Utilities();
    		 String reportQuery = "";
    		 List<String> filterValueList = new ArrayList<String>();
    		 List<String> datesList = new ArrayList<String>();    		
    		 filterValueList.add(facilityName);
    		 filterValueList.add(comboBox1.getSelectedItem().toString());
    		 filterValueList.add(comboBox2.getSelectedItem().toString());
    		 // The date choice is split into two entries; the first is used as the start date and
    		 // the second as the end date.
    		 datesList = util.splitDates(comboBox3.getSelectedItem().toString());
    		 filterValueList.add(datesList.get(0));
    		 filterValueList.add(datesList.get(1));
    		 filterValueList.add(comboBox4.getSelectedItem().toString());
    		 filterValueList.add(comboBox5.getSelectedItem().toString());
    		 filterValueList.add(comboBox6.getSelectedItem().toString());
    		 filterValueList.add(comboBox7.getSelectedItem().toString());
    		 // Apostrophes are escaped in all nine values, including the facility name, before the
    		 // query is built.
    		 filterValueList = util.escapeApos(filterValueList);
    		 reportQuery = util.createReportQuery(filterValueList);
    		 try{
    		 // Passes the escaped facility name and the working path, which main set from the
    		 // command line.
    		 ReportsAndCharts.generateReportWithCharts(reportQuery, filterValueList.get(0),VSEConstants.ENV_PATH);
    		 }catch(Exception ex){
    			 util.logger("Exception in Submit Button Listener", ex);
    		 }
    	} 
  	}
    public static void main(String[] args) {
    	Boolean folderFlag = false;
    	Utilities util = new Utilities();
		// The arguments are joined with single spaces, so an unquoted path with spaces still
		// works: args "C:\My" and "Data" give "C:\My Data".
		if(args.length>0 && args[0]!=null){
			VSEConstants.ENV_PATH = args[0];
			if(args.length>1){
				for(int i=1;i<=args.length-1;i++){
					VSEConstants.ENV_PATH = VSEConstants.ENV_PATH + " " + args[i];
				}
			}
			folderFlag = true;
		} else {
			folderFlag = false;
		}
		// This check decides folderFlag in the end, overriding the value set from the arguments;
		// with no arguments ENV_PATH keeps whatever value it already held.
		File f = new File(VSEConstants.ENV_PATH);
		if(f.exists() && f.isDirectory()) { 
			folderFlag = true;
		}else{
			folderFlag = false;
		}
		util.appendEnvPath(VSEConstants.ENV_PATH);
		// A valid folder gets the full 1000x700 console; otherwise a 300x70 frame shows only the
		// invalid-path message.
		if(folderFlag){
			setFrame(new ReportConsole(folderFlag),1000,700,folderFlag);
		}else{
			setFrame(new ReportConsole(folderFlag),300,70,folderFlag);
		}
   }
    public List<String> getReportTypes(){
    	List<String> reportTypesList = new ArrayList<String>();
    	// Level 2 takes no filter values; its results fill comboBox1 in list order.
    	reportTypesList = XMLParser.loadFilters(2,null);
		return reportTypesList;    	
    }
    public String getFacilityName(){
    	List<String> facilityList = new ArrayList<String>();
    	facilityList = XMLParser.loadFilters(1,null);
    	// Uses only the first entry of the level-1 lookup, and gives an empty name when that entry
    	// is null.
    	if(facilityList.get(0)!=null){
    		return facilityList.get(0);
    	}
    	return "";
    }
    /**
     * All frame setup runs later on the event thread; folderFlag chooses a 20-row grid for the
     * console or 2 rows for the error view.
     */
    public static void setFrame(final JFrame frame, final int width, final int height, final Boolean folderFlag) {
    	SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
    			// The title is the runtime class's simple name, so a ReportConsole is titled
    			// "ReportConsole".
    			frame.setTitle(frame.getClass().getSimpleName());
    				if(folderFlag){
    				// This replaces the FlowLayout set in the constructor; twenty rows leave room
    				// for the header fields, the label and combo pairs, the button and the
    				// separator.
    				frame.setLayout(new GridLayout(20,1));
    			}else{
    				frame.setLayout(new GridLayout(2,1));
    			}
    				// Closing this frame exits the whole program, whereas the report viewer frames
    				// only dispose of themselves.
    				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    				frame.setSize(width,height);
    				frame.setVisible(true);
		}
    	});
   }
}
