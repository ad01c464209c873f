/*
 * Rewrites JasperReports JRXML templates in place. replaceQueryInXml puts facility-specific chart
 * queries, built by the shared Utilities, into the queryString of three templates, and
 * replaceFilePath sets every parameter default expression of the report template to a quoted
 * directory path. Both parse with createDocumentBuilderFactory, change the text of the elements
 * matched by XPath, and serialize the DOM back over the same file.
 */
package gov.va.med.scheduling.infra;

import gov.va.med.scheduling.utilities.Utilities;
import gov.va.med.scheduling.utilities.VSEConstants;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XPathQueryReplacer {
	public Utilities util = new Utilities();

	/**
	 * 	method for replacing query in XML file
	 */
	public void replaceQueryInXml(String facilityName) throws Exception {	
		String jrxmlFile = "";
		Map<Integer, String> chartQueries = new HashMap<Integer, String>();
		// Map keyed by chart type; each template below takes the query stored under its own chart
		// type.
		chartQueries = util.createChartQuery(facilityName);

		List<String> jrxmlFiles = new ArrayList<String>();
		jrxmlFiles.add(VSEConstants.DEMAND_JRXML);
		jrxmlFiles.add(VSEConstants.SUPPLY_JRXML);
		jrxmlFiles.add(VSEConstants.DEMAND_SUPPLY_JRXML);

		for (int i = 0; i < jrxmlFiles.size(); i++) {
			String chartQuery = "";
			jrxmlFile = jrxmlFiles.get(i);
			// The template path is compared with each constant to choose which chart type's query
			// it receives.
			if (jrxmlFile.equals(VSEConstants.DEMAND_JRXML)) {
				chartQuery = chartQueries.get(VSEConstants.CHART_TYPE_DEMAND);
			}
			if (jrxmlFile.equals(VSEConstants.SUPPLY_JRXML)) {
				chartQuery = chartQueries.get(VSEConstants.CHART_TYPE_SUPPLY);
			}
			if (jrxmlFile.equals(VSEConstants.DEMAND_SUPPLY_JRXML)) {
				chartQuery = chartQueries
						.get(VSEConstants.CHART_TYPE_DEMANDSUPPLY);
			}
			Document doc = createDocumentBuilderFactory()
					.newDocumentBuilder().parse(new InputSource(jrxmlFile));
			XPath xpath = XPathFactory.newInstance().newXPath();
			NodeList nodes = (NodeList) xpath.evaluate(
					"//jasperReport/queryString", doc,
					XPathConstants.NODESET);

			// Only the first child of each queryString is changed, and only when it is text or
			// CDATA, both being CharacterData; a CDATA section keeps its type with the new query
			// as content, and an empty or element-first queryString is left as is.
			for (int idx = 0; idx < nodes.getLength(); idx++) {
				Element element = (Element) nodes.item(idx);
				Node child = element.getFirstChild();
				if (child instanceof CharacterData) {
					CharacterData cd = (CharacterData) child;
					cd.replaceData(0, cd.getLength(), chartQuery);
				}
			}

			Transformer xformer = TransformerFactory.newInstance()
					.newTransformer();
			// The template was fully parsed into doc before this stream opens and truncates the
			// file, so the transformer can write the changed DOM back to the same path.
			FileOutputStream outputStream = new FileOutputStream(jrxmlFile);
			Result output = new StreamResult(outputStream);
			Source input = new DOMSource(doc);
			xformer.transform(input, output);
			outputStream.close();
		}
	}
	/**
	 * method for replacing default file path in jrxml
	 * @param filePath
	 * @throws Exception
	 */	
	public void replaceFilePath(String filePath) throws Exception{
		// if the file path is doesnot have backslash in the end
		if(!(filePath.endsWith("\\"))){
			// Example: C:\reports becomes C:\reports\ and then C:/reports/; a path already ending
			// in / still gets a backslash, which the replace below turns into a second /.
			filePath = filePath+"\\";
		}
		// replacing '\' with '/' to work with jasper parameter
		filePath = filePath.replace("\\", "/");
		String jrxmlFile = VSEConstants.REPORT_TEMPLATE_JRXML;
		Document doc = createDocumentBuilderFactory().newDocumentBuilder().parse(new InputSource(jrxmlFile));
		// use XPATH to  find the required tag
		XPath xpath = XPathFactory.newInstance().newXPath();
		// Every parameter's defaultValueExpression is set, not one chosen parameter.
		NodeList nodes = (NodeList) xpath.evaluate("//jasperReport/parameter/defaultValueExpression", doc,
				XPathConstants.NODESET);
		//assign default file path with quotation marks
		for (int idx = 0; idx < nodes.getLength(); idx++) {
			Element element = (Element) nodes.item(idx);
			Node child = element.getFirstChild();
			if (child instanceof CharacterData) {
				CharacterData cd = (CharacterData) child;
				// The surrounding double quotes make the expression a string literal, for example
				// "C:/reports/".
				cd.setData("\""+filePath+"\"");
			}
		}		
		Transformer xformer = TransformerFactory.newInstance().newTransformer();
		FileOutputStream outputStream = new FileOutputStream(jrxmlFile);
		Result output = new StreamResult(outputStream);
		Source input = new DOMSource(doc);
		xformer.transform(input, output);
		outputStream.close();
	}

	/**
	 * factory that does not resolve external entities
	 */
	private static DocumentBuilderFactory createDocumentBuilderFactory() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return factory;
	}
}
