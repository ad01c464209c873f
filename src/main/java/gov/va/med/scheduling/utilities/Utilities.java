package gov.va.med.scheduling.utilities;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class Utilities 
{
	
	/**
	 * Method to sort the set and prepend a "Select ..." prompt depending on the type, keeping "All" right after it.
	 */	
	public List<String> appendSelectOne(Set<String> filterSet, Integer type, Boolean appendFlag)
	{
		// Copying into a new list leaves the caller's set untouched and gives a list that can be
		// sorted and inserted into.
		List<String> list = new ArrayList(filterSet);
		
		Boolean allRemoved= false;
		
		Collections.sort(list);

		// "All" is taken out after sorting so it can be put back at a fixed index instead of its
		// alphabetical place.
		if(list.contains("All"))
		{
			list.remove("All");
			allRemoved= true;
		}

		// Any type other than 1 to 3 adds no prompt, and a removed "All" stays removed. A null
		// type throws on unboxing.
		switch(type)
		{
			case 1:
				/* When a new report is generated, appendFlag will be set to true, which will add "Select Report Type" as the first element */
				if(appendFlag)
				{
					list.add(0, "Select Report Type");
				}

				if(allRemoved)
				{
					// With appendFlag false there is no prompt, so "All" goes first.
					list.add(appendFlag ? 1 : 0,"All");
				}
				break;

			case 2:
				// The prompt is always first here. "All", if it was present, follows it at index
				// 1.
				list.add(0, "Select Clinic/Resource");

				
				if(allRemoved)
				{
					list.add(1,"All");
				}
				break;

			case 3:
				
				list.add(0, "Select Provider");

				
				if(allRemoved)
				{
					list.add(1,"All");
				}
				break;
		}
		return list;
		
	}
	
	/**
	 * If records greater than 2 then add ALL to the list after removing it from the elements then sort the List
	 */
	public List<String> appendAll(Set<String> filterSet)
	{
		List<String> list = new ArrayList(filterSet);
		
		// For more than two entries "All" is moved to the front. Exactly two entries lose "All"
		// and it is not added back. Zero or one entry is returned unsorted as given.
		if(list.size() > 2)
		{
			if(list.contains("All"))
			{
				list.remove("All");	
			}
			
			Collections.sort(list);
			
			list.add(0,"All");
		}
		else
		 if(list.size() == 2)
		{
			if(list.contains("All"))
			{
				list.remove("All");
			}
			Collections.sort(list);
		}
		
		return list;
	}
	
	
	/**
	 * Method returns a label with the given font color and a background color
	 */
	public JLabel setLabelStyles(String labelText, String color)
	{
		JLabel label = new JLabel();
		// Text and color go straight into the HTML markup. A null labelText shows as "null" but
		// still gets the white background.
		label.setText("<html><font color='"+ color +"'>"+ labelText +"</font></html>" );
		if(labelText != null && labelText.length() > 0)
		{
			label.setBackground(new Color(30, 144, 255));
		}
		else
		{
			label.setBackground(Color.WHITE);
		}
		// Opacity must be on or the background color set above is not painted.
		label.setOpaque(true);
		return label;
	}
	
	
	/**
	 * Method to set style for combo box
	 */
	
	public void setComboStyle(JComboBox jcombo, Color bckcolor)
	{
		// Opacity must be on for the background color to show.
		jcombo.setOpaque(true);
		jcombo.setBackground(bckcolor);
	}
	
	
	/**
	 * Method to set style for TextField
	 */
	
	public void setTextFieldStyle(JTextField jTxtFld)
	{
		jTxtFld.setForeground(Color.BLACK);
	}
	
	/*
	 * Method used to set error style for TextField
	 */
	public void setErrorFieldStyle(JTextField jTxtFld)
	{
		jTxtFld.setForeground(Color.RED);
	}
	
	/*
	 * This Method is used to form XML query string based on the ArrayList Items which will be fetched while applying the filters  
	 */
	public String createReportQuery(List<String> filterValues)
	{
		String outputXML="";
		
		try
		{
			outputXML= VSEConstants.outputXML_1;
			
			// Exactly nine values are needed, in this order: facility, report type, date
			// aggregate, begin date, end date, division, Rg, Rn, Pr. Any other count returns only
			// the opening fragment "/VAFacility[@Name='".
			if(filterValues.size() == 9)	
			{
				
				// For example, values F and R give
				// "/VAFacility[@Name='F']/ReportType[@ReportType='R']/...". Each value is closed
				// by the quote that opens the next fragment.
				outputXML += filterValues.get(0) + VSEConstants.outputXML_2 + filterValues.get(1) + VSEConstants.outputXML_3 ;
				outputXML += filterValues.get(2) + VSEConstants.outputXML_4_0 + filterValues.get(3) + VSEConstants.outputXML_4_1 + filterValues.get(4) +VSEConstants.outputXML_5;
				outputXML += filterValues.get(5) + VSEConstants.outputXML_6 + filterValues.get(6) + VSEConstants.outputXML_7 + filterValues.get(7) + VSEConstants.outputXML_8;
				outputXML += filterValues.get(8) + VSEConstants.outputXML_9;
			}
			
		}
		catch(Exception e)
		{
			this.logger("Exception while generating report query", e);
		}
		
		return outputXML;
	}
	
	/*
	 * This method returns XPath query string for demand and supply charts
	 */
	public Map<Integer,String> createChartQuery(String facilityName)
	{
		Map<Integer,String> chartQueries = new HashMap<Integer,String>();
		
		try 
		{
			chartQueries.put(VSEConstants.CHART_TYPE_DEMAND, VSEConstants.CHART_QUERY + facilityName + VSEConstants.CHART_QUERY_DEMAND);
			chartQueries.put(VSEConstants.CHART_TYPE_SUPPLY, VSEConstants.CHART_QUERY + facilityName + VSEConstants.CHART_QUERY_SUPPLY);
			chartQueries.put(VSEConstants.CHART_TYPE_DEMANDSUPPLY, VSEConstants.CHART_QUERY + facilityName + VSEConstants.CHART_QUERY_DEMANDSUPPLY);			
		}
		catch (Exception e) 
		{
			this.logger("Exception while generating chart query", e);
		}
		
		return chartQueries;
	}
	
	/**
	 * This Method is used to Split Dates From Selected Date Range
	 */
	
	public List<String> splitDates(String combinedDateString)
	{
		List<String> returnDatesList = new ArrayList<String>();
		
		// split takes a regular expression. " - " has no special characters, so "A - B" gives [A,
		// B]. Arrays.asList returns a fixed-size list, so add and remove throw.
		String[] datesArray = combinedDateString.split(VSEConstants.DATE_SEPERATOR);
		
		returnDatesList = Arrays.asList(datesArray);
		
		return returnDatesList;
	}
	
	/**
	 * This Function is used to escape apostrophe in the values and which will be used as filter values   
	 */
	public List<String> escapeApos(List<String> filterValuesList)
	{
		List<String> filterList = new ArrayList<String>();
		String returnString="";
		String filterValue="";
		Iterator<String> iter = filterValuesList.iterator(); 
		
		while(iter.hasNext())
		{
			filterValue = iter.next();
			// Values are placed inside single-quoted XPath literals, so apostrophes become
			// backticks. replaceSpclChar turns them back.
			returnString = filterValue.replaceAll("'", "`");
			filterList.add(returnString);
		}
		
		return filterList;
	}
	
	/**
	 * This Function used to replace one specific character from String  
	 */
	
	public String replaceSpclChar( String nodeValueString){
		String returnString="";
		// Reverses escapeApos by turning every backtick back into an apostrophe.
		returnString = nodeValueString.replaceAll("`", "'");
		return returnString;
	}
	
	/**
	 * Logger Function to Log Errors in to a .log file 
	 */
	
	public void logger( String message, Exception exec){
		
		Logger logger = Logger.getLogger("MyLog");
		
		try 
		{
			String filePath = getFilePath();
			// The log file is written in the working directory returned by getFilePath; each message
			// is appended and the handler is closed again.
			FileHandler fh = new FileHandler(filePath+"SDEC_VSE_LOG.log", true);
			logger.addHandler(fh);
			SimpleFormatter formatter = new SimpleFormatter();
			fh.setFormatter(formatter);
			logger.info(message);
			
			if(exec !=null){
				StringWriter sw = new StringWriter();
				exec.printStackTrace(new PrintWriter(sw));
				String exceptionAsString = sw.toString();
				// The full stack trace is logged as a second info message.
				logger.info(exceptionAsString);
			}				
			logger.removeHandler(fh);
			fh.close();
			
		} catch (SecurityException e) {
			logger.log(Level.WARNING, "Exception while logging", e);
		} catch (IOException e) {
			logger.log(Level.WARNING, "Exception while logging", e);
		}
	}
	
	/**
	 * Get Project Folder Path 
	 */
	public String getFilePath(){
		
		String filePath = System.getProperty("user.dir");
		
		// Backslashes become forward slashes, and a trailing slash is added so a file name can be
		// appended directly.
		filePath = filePath.replace("\\", "/");
		
		filePath = filePath+"/";
				
		return filePath;	
		
	}
	
	/**
	 * Method to prefix the given folder path to the XML and report file names
	 */
	public void appendEnvPath(String path)  
	
	{
		// This rewrites the static fields themselves, so each call adds the path again in front of
		// the earlier value.
		path = path + File.separator;  
		
		VSEConstants.XML_FILE_NAME = path + VSEConstants.XML_FILE_NAME;
		
		VSEConstants.DEMAND_SUPPLY_JASPER = path + VSEConstants.DEMAND_SUPPLY_JASPER;
		VSEConstants.DEMAND_SUPPLY_JRXML = path + VSEConstants.DEMAND_SUPPLY_JRXML;
		VSEConstants.DEMAND_JASPER = path + VSEConstants.DEMAND_JASPER;
		VSEConstants.DEMAND_JRXML = path + VSEConstants.DEMAND_JRXML;
		VSEConstants.SUPPLY_JASPER = path + VSEConstants.SUPPLY_JASPER;
		VSEConstants.SUPPLY_JRXML = path + VSEConstants.SUPPLY_JRXML;
		
		VSEConstants.REPORT_TEMPLATE_JASPER = path + VSEConstants.REPORT_TEMPLATE_JASPER;
		VSEConstants.REPORT_TEMPLATE_JRXML = path + VSEConstants.REPORT_TEMPLATE_JRXML;
		VSEConstants.REPORT_TEMPLATE_PDF = path + VSEConstants.REPORT_TEMPLATE_PDF;
	}
	
}
