/*
 * Reads the facility XML data file and returns the option values for a chain of cascading filters.
 * loadFilters first rewrites the file through replaceAposInXML, then parses it and, according to
 * nodeID, selects one level of the VAFacility, ReportType, DateAggregate, Date, Division, Rg, Rs,
 * Rc hierarchy. It narrows the XPath with the choices already made, passed by position in
 * filterValues. Except for date ranges, each value read is passed through the shared Utilities
 * instance before it is collected, and any exception is logged and yields an empty list.
 */
package gov.va.med.scheduling.infra;

import gov.va.med.scheduling.utilities.Utilities;
import gov.va.med.scheduling.utilities.VSEConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLParser {
	/**
	 * Shared Utilities instance that loadFilters uses to escape filter values, clean attribute
	 * values, split date ranges and build the returned option lists.
	 */
	public static Utilities util = new Utilities();

	/**
	 * Values from VSEConstants.SELECT_DEFAULTS; when the division, Rg or Rn choice in filterValues
	 * equals one of them, cases 6 to 8 do not narrow that level and match all of its nodes.
	 */
	public static List<String> selectDefaultsList = Arrays
			.asList(VSEConstants.SELECT_DEFAULTS);

	/**
	 * this method parses the XML and gives the input for 
	 * populate default filter members, and assign filter names
	 * for various tree hierarchy ,it'll take the node id,filter values
	 */

	public static List<String> loadFilters(Integer nodeID,
			List<String> filterValues) {
		// filtersList stays empty until a case assigns it just before returning, so an unknown
		// nodeID or any exception caught below returns an empty list; a null nodeID fails when the
		// switch unboxes it and lands in the final catch.
		List<String> filtersList = new ArrayList<String>();
		List<String> facilityNames = new ArrayList<String>();
		String nodeValueString = "";
		try {
			if (filterValues != null) {
				// Filter values are escaped before they are spliced into the single-quoted XPath
				// literals built in cases 3 to 8.
				filterValues = util.escapeApos(filterValues);
			}
			// Used by cases 2, 5 and 6; as a HashSet it drops duplicates but keeps no document
			// order, unlike the LinkedHashSets of the other cases.
			Set<String> filters = new HashSet<String>();
			// Rewrites the data file before it is opened, so the document parsed here has
			// backticks where &apos; entities stood; this happens on every call.
			replaceAposInXML();
			FileInputStream file = new FileInputStream(new File(
					VSEConstants.XML_FILE_NAME));
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			// do not resolve external entities
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document xmlDocument = builder.parse(file);
			file.close();
			XPath xPath = XPathFactory.newInstance().newXPath();
			String expression = "";
			String nodeName = "";
			List<String> datesList = new ArrayList<String>();
			// nodeID picks the level: 1 facility, 2 report type, 3 date aggregate, 4 date range, 5
			// division, 6 Rg, 7 Rs read by its Rn attribute, 8 Rc read by its Pr attribute.
			// filterValues holds earlier choices by position: 0 report type, 1 date aggregate, 2
			// date range, 3 division, 4 Rg, 5 Rn.
			switch (nodeID) {
			case 1:
				// Load the facility list
				nodeName = "Name";
				// Matches only the document element, so the list holds at most one facility name;
				// a missing Name attribute raises a NullPointerException that the final catch
				// turns into an empty list.
				expression = "/VAFacility";
				NodeList nodeList = (NodeList) xPath.compile(expression)
						.evaluate(xmlDocument, XPathConstants.NODESET);
				for (int i = 0; i < nodeList.getLength(); i++) {
					nodeValueString = nodeList.item(i).getAttributes()
							.getNamedItem(nodeName).getNodeValue();
					nodeValueString = util
							.replaceSpclChar(nodeValueString);
					facilityNames.add(nodeValueString);
				}
				return facilityNames;
				
			case 2:
				// load Report Type List to filter
				nodeName = "ReportType";
				expression = "/VAFacility/ReportType";
				NodeList rnodeList = (NodeList) xPath.compile(expression)
						.evaluate(xmlDocument, XPathConstants.NODESET);
				for (int i = 0; i < rnodeList.getLength(); i++) {
					nodeValueString = rnodeList.item(i).getAttributes()
							.getNamedItem(nodeName).getNodeValue();
					nodeValueString = util
							.replaceSpclChar(nodeValueString);
					filters.add(nodeValueString);
				}
				// if reportType contains only one value
				if (filters.size() == 1) {
					filtersList = util.appendSelectOne(filters,
							1, false);
					return filtersList;
				}
				// if reprt type list contains more than one value
				else {
					// Reached for zero as well as for two or more report types; only exactly one
					// value passes false to appendSelectOne.
					filtersList = util.appendSelectOne(filters,
							1, true);
					return filtersList;
				}
			case 3:
				// Load the DateAgg type List to filter
				Set<String> dateAggFilters = new LinkedHashSet<String>();
				nodeName = "DateAgg";
				// With filterValues null the expression stays empty, compile throws
				// XPathExpressionException and the catch returns an empty list; cases 4 to 8
				// behave the same way.
				if (filterValues != null) {
					expression = "/VAFacility/ReportType[@ReportType='"
							+ filterValues.get(0) + "']/DateAggregate";
				}
				NodeList dnodeList = (NodeList) xPath.compile(expression)
						.evaluate(xmlDocument, XPathConstants.NODESET);

				for (int i = 0; i < dnodeList.getLength(); i++) {
					nodeValueString = dnodeList.item(i).getAttributes()
							.getNamedItem(nodeName).getNodeValue();
					nodeValueString = util
							.replaceSpclChar(nodeValueString);
					// LinkedHashSet keeps the first occurrence of each date aggregate in document
					// order.
					dateAggFilters.add(nodeValueString);
				}
				filtersList = new ArrayList<String>(dateAggFilters);
				return filtersList;
			case 4:
				// Load dates List to filter
				Set<String> dateFilters = new LinkedHashSet<String>();
				if (filterValues != null) {
					expression = "/VAFacility/ReportType[@ReportType='"
							+ filterValues.get(0) + "']/DateAggregate[@DateAgg='"
							+ filterValues.get(1) + "']/Date";
				}
				NodeList dateNodeList = (NodeList) xPath.compile(expression)
						.evaluate(xmlDocument, XPathConstants.NODESET);
				for (int i = 0; i < dateNodeList.getLength(); i++) {

					nodeName = "BeginDate";
					String dateBegin = dateNodeList.item(i).getAttributes()
							.getNamedItem(nodeName).getNodeValue();
					nodeName = "EndDate";
					String dateEnd = dateNodeList.item(i).getAttributes()
							.getNamedItem(nodeName).getNodeValue();
					// Entries look like "B - E" for BeginDate B and EndDate E and are not cleaned
					// by replaceSpclChar; cases 5 to 8 receive this string back at index 2.
					dateFilters.add(dateBegin + " - " + dateEnd);
				}

				filtersList = new ArrayList<String>(dateFilters);
				return filtersList;
			case 5:
				// load Division Names List to filter

				nodeName = "Name";
				if (filterValues != null) {
					// Index 2 is split by util.splitDates, and its first two items select the Date
					// node by BeginDate and EndDate.
					datesList = util.splitDates((filterValues.get(2)));
					expression = "/VAFacility/ReportType[@ReportType='"
							+ filterValues.get(0) + "']/DateAggregate[@DateAgg='"
							+ filterValues.get(1) + "']/Date[@BeginDate='"
							+ datesList.get(0) + "' and @EndDate='"
							+ datesList.get(1) + "']/";
					expression = expression + "Division";
				}
				NodeList divNodeList = (NodeList) xPath.compile(expression)
						.evaluate(xmlDocument, XPathConstants.NODESET);

				for (int i = 0; i < divNodeList.getLength(); i++) {

					nodeValueString = divNodeList.item(i).getAttributes()
							.getNamedItem(nodeName).getNodeValue();
					nodeValueString = util
							.replaceSpclChar(nodeValueString);
					filters.add(nodeValueString);
				}

				filtersList = util.appendAll(filters);
				return filtersList;

			case 6:
				// lod Rg List to filter
				nodeName = "Rg";
				if (filterValues != null) {
					datesList = util.splitDates(filterValues.get(2));
					expression = "/VAFacility/ReportType[@ReportType='"
							+ filterValues.get(0) + "']/DateAggregate[@DateAgg='"
							+ filterValues.get(1) + "']/Date[@BeginDate='"
							+ datesList.get(0) + "' and @EndDate='"
							+ datesList.get(1) + "']/";

					// Index 3 is read without a size check, so cases 6 to 8 need at least four
					// filter values, and a shorter list throws and gives an empty result. A null
					// or default division leaves the level open, so Rg values of every division
					// under that date are collected.
					if (filterValues.get(3) != null && !selectDefaultsList.contains(filterValues.get(3))) {
						expression = expression + "Division[@Name='"
								+ filterValues.get(3) + "']/";
					} else {
						expression = expression + "Division/";
					}
					expression = expression + "Rg";
				}

				
				NodeList rgNodeList = (NodeList) xPath.compile(expression)
						.evaluate(xmlDocument, XPathConstants.NODESET);
				for (int i = 0; i < rgNodeList.getLength(); i++) {
					// Nodes lacking the attribute are skipped here, where cases 1 to 5 would raise
					// a NullPointerException instead.
					if (((rgNodeList.item(i).getAttributes()
							.getNamedItem(nodeName)) != null)) {
						nodeValueString = rgNodeList.item(i)
								.getAttributes().getNamedItem(nodeName)
								.getNodeValue();
						nodeValueString = util
								.replaceSpclChar(nodeValueString);
						filters.add(nodeValueString);
					}
				}

				filtersList = util.appendAll(filters);
				return filtersList;
			case 7:
				// load Rn list
				Set<String> clinicFilters = new LinkedHashSet<String>();
				nodeName = "Rn";
				if (filterValues != null) {
					datesList = util.splitDates(filterValues.get(2));
					expression = "/VAFacility/ReportType[@ReportType='"
							+ filterValues.get(0) + "']/DateAggregate[@DateAgg='"
							+ filterValues.get(1) + "']/Date[@BeginDate='"
							+ datesList.get(0) + "' and @EndDate='"
							+ datesList.get(1) + "']/";

					if (filterValues.get(3) != null && !selectDefaultsList.contains(filterValues.get(3))) {
						expression = expression + "Division[@Name='"
								+ filterValues.get(3) + "']/";
					} else {
						expression = expression + "Division/";
					}
					// The size check lets callers omit trailing choices: with four values the path
					// runs through every Rg. This literal is delimited by double quotes, unlike
					// the single-quoted ones elsewhere, so the Rg value may hold an apostrophe but
					// not a double quote.
					if ((filterValues.size() > 4) && filterValues.get(4) != null && !selectDefaultsList.contains(filterValues.get(4))) {
						expression = expression + "Rg[@Rg=\""
								+ filterValues.get(4) + "\"]/";
					} else {
						expression = expression + "Rg/";
					}
					// Rs nodes are selected, but it is their Rn attribute that is read.
					expression = expression + "Rs";
				}
				NodeList cNodeList = (NodeList) xPath.compile(expression)
						.evaluate(xmlDocument, XPathConstants.NODESET);
				for (int i = 0; i < cNodeList.getLength(); i++) {
					if (((cNodeList.item(i).getAttributes()
							.getNamedItem(nodeName)) != null)) {
						nodeValueString = cNodeList.item(i)
								.getAttributes().getNamedItem(nodeName)
								.getNodeValue();
						nodeValueString = util
								.replaceSpclChar(nodeValueString);
						clinicFilters.add(nodeValueString);
					}
				}

				// append the select-one option to the filter set
				filtersList = util.appendSelectOne(clinicFilters, 2,
						true);

				return filtersList;

			case 8:
				// load Rc List
				Set<String> providerFilters = new LinkedHashSet<String>();
				nodeName = "Pr";
				if (filterValues != null) {
					datesList = util.splitDates(filterValues.get(2));
					expression = "/VAFacility/ReportType[@ReportType='"
							+ filterValues.get(0) + "']/DateAggregate[@DateAgg='"
							+ filterValues.get(1) + "']/Date[@BeginDate='"
							+ datesList.get(0) + "' and @EndDate='"
							+ datesList.get(1) + "']/";

					if (filterValues.get(3) != null && !selectDefaultsList.contains(filterValues.get(3))) {
						expression = expression + "Division[@Name='"
								+ filterValues.get(3) + "']/";
					} else {
						expression = expression + "Division/";
					}
					if ((filterValues.size() > 4) && filterValues.get(4) != null && !selectDefaultsList.contains(filterValues.get(4))) {
						expression = expression + "Rg[@Rg='"
								+ filterValues.get(4) + "']/";
					} else {
						expression = expression + "Rg/";
					}
					// Example: values [T, A, "B - E", D1, G1, N1] give
					// /VAFacility/ReportType[@ReportType='T']/DateAggregate[@DateAgg='A']/Date[...]/Division[@Name='D1']/Rg[@Rg='G1']/Rs[@Rn='N1']/Rc,
					// where the Date predicate uses the two parts that splitDates returns.
					if ((filterValues.size() > 5) && filterValues.get(5) != null && !selectDefaultsList.contains(filterValues.get(5))) {
						expression = expression + "Rs[@Rn='"
								+ filterValues.get(5) + "']/";
					} else {
						expression = expression + "Rs/";
					}

					// Rc nodes are selected, and their Pr attribute is read.
					expression = expression + "Rc";
				}
				NodeList ncNodeList = (NodeList) xPath.compile(expression)
						.evaluate(xmlDocument, XPathConstants.NODESET);
				for (int i = 0; i < ncNodeList.getLength(); i++) {
					if (((ncNodeList.item(i).getAttributes()
							.getNamedItem(nodeName)) != null)) {
						nodeValueString = ncNodeList.item(i)
								.getAttributes().getNamedItem(nodeName)
								.getNodeValue();
						nodeValueString = util
								.replaceSpclChar(nodeValueString);
						providerFilters.add(nodeValueString);
					}
				}

				// append the select-one option to the filter set
				filtersList = util.appendSelectOne(providerFilters, 3,
						true);

				return filtersList;

			}

		}

		catch (FileNotFoundException e) {
			// Every exception type is handled alike: printed, logged, then control falls through
			// to the final return of the still-empty list.
			e.printStackTrace();
			util.logger("Exception in XML Parser", e);
		} catch (SAXException e) {
			e.printStackTrace();
			util.logger("Exception in XML Parser", e);
		} catch (IOException e) {
			e.printStackTrace();
			util.logger("Exception in XML Parser", e);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			util.logger("Exception in XML Parser", e);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
			util.logger("Exception in XML Parser", e);
		} catch (Exception e) {
			e.printStackTrace();
			util.logger("Exception in XML Parser", e);
		}

		return filtersList;

	}

	/**
	 * replace Apostrophe in the XML data file
	 */
	public static void replaceAposInXML() throws Exception {

		// The whole file is read into memory before it is reopened for writing, because FileWriter
		// truncates the file when it opens it.
		File xmlFile = new File(VSEConstants.XML_FILE_NAME);
		BufferedReader br = new BufferedReader(new FileReader(xmlFile));
		String line = null;
		StringBuffer sb = new StringBuffer();
		// Each line, the last included, is written back with the platform separator, so the file's
		// original line endings are not kept.
		String newline = System.getProperty("line.separator");

		while ((line = br.readLine()) != null) {
			if (line.indexOf("&apos;") != -1) {
				// replaceAll takes a regex, but "&apos;" has no metacharacters and matches
				// literally; for example a&apos;b becomes a`b. Lines without the entity are copied
				// unchanged.
				line = line.replaceAll("&apos;", "`");
			}
			sb.append(line).append(newline);
		}

		br.close();

		// Overwrites the same file; once no &apos; remains, later calls write back the same text.
		BufferedWriter bw = new BufferedWriter(new FileWriter(xmlFile));
		bw.write(sb.toString());
		bw.close();

	}
}
