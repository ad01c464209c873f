package gov.va.med.scheduling.report;

import gov.va.med.scheduling.infra.XPathQueryReplacer;
import gov.va.med.scheduling.utilities.Utilities;
import gov.va.med.scheduling.utilities.VSEConstants;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRXmlDataSource;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.util.JRSaver;
import net.sf.jasperreports.engine.util.JRXmlUtils;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.view.JRSaveContributor;
import net.sf.jasperreports.view.JRViewer;
import net.sf.jasperreports.view.save.JRCsvSaveContributor;
import net.sf.jasperreports.view.save.JRPdfSaveContributor;
import net.sf.jasperreports.view.save.JRRtfSaveContributor;

import org.w3c.dom.Document;

/**
 * This class generates VSE reports and charts and generates PDF report
 */
public class ReportsAndCharts extends JFrame {
	private static final long serialVersionUID = 1L;
	Toolkit tk = Toolkit.getDefaultToolkit();
	/**
	 * Creating utility object for logging messages
	 */
	static private Utilities util = new Utilities();
	
	/**
	 * Creating xml data source object of Jaspersoft reporting 
	 */
	public static JRXmlDataSource jrxmlds;

	/**
	 * Generating report and charts of VSE metrics
	 * 
	 * @param fileName
	 *            file name of Report
	 * @throws Exception
	 */
	public ReportsAndCharts(String fileName) throws Exception {
		this(fileName, new HashMap());
	}
	/**
	 * Generating report and charts of VSE metrics
	 * 
	 * @param fileName
	 *            file name of Report
	 * @param parameters
	 *            parameters
	 * @throws Exception
	 */
	public ReportsAndCharts(String fileName, HashMap parameters) throws Exception {
		super("View Report");

		// Only JRException is caught here; any other failure, such as a missing data file,
		// propagates to the caller as declared by throws Exception.
		try {
			// loading subreport 1 object of JasperReport for chart report
			JasperDesign chart_SubRpt1 = JRXmlLoader
					.load(VSEConstants.DEMAND_SUPPLY_JRXML);
			// Each subreport is compiled and saved as a .jasper file before the main report is
			// filled, so the main template can load the compiled subreports from those paths
			// during the fill.
			JasperReport jasperReport_sub1 = JasperCompileManager.compileReport(
					chart_SubRpt1);
			JRSaver.saveObject(jasperReport_sub1,
					VSEConstants.DEMAND_SUPPLY_JASPER);
			// loading subreport 2 object of JasperReport for chart report
			JasperDesign chart_SubRpt2 = JRXmlLoader
					.load(VSEConstants.DEMAND_JRXML);
			JasperReport jasperReport_sub2 = JasperCompileManager
					.compileReport(chart_SubRpt2);
			JRSaver.saveObject(jasperReport_sub2,
					VSEConstants.DEMAND_JASPER);
			// loading subreport 3 object of JasperReport for chart report
			JasperDesign chart_SubRpt3 = JRXmlLoader
					.load(VSEConstants.SUPPLY_JRXML);
			JasperReport jasperReport_sub3 = JasperCompileManager
					.compileReport(chart_SubRpt3);
			JRSaver.saveObject(jasperReport_sub3,
					VSEConstants.SUPPLY_JASPER);
			// adding complete data as XML_DATA_DOCUMENT
			Document document = JRXmlUtils.parse(new File(
					VSEConstants.XML_FILE_NAME));
			// The parsed document goes into the parameter map under XML_DATA_DOCUMENT, so
			// subreports can run their own XPath queries over the whole file instead of only the
			// rows in jrxmlds.
			parameters.put("XML_DATA_DOCUMENT", document);
			// loading main report object of JasperReport for metrics
			JasperDesign mainReport_Design = JRXmlLoader
					.load(VSEConstants.REPORT_TEMPLATE_JRXML);
			JasperReport mainReport = JasperCompileManager
					.compileReport(mainReport_Design);
			JRSaver.saveObject(mainReport, VSEConstants.REPORT_TEMPLATE_JASPER);
			// Fills from the static jrxmlds, which must already be set; generateReportWithCharts
			// sets it just before constructing this frame.
			JasperPrint print = JasperFillManager.fillReport(mainReport,
					parameters, jrxmlds);
			// creating PDF of report template
			OutputStream output = new FileOutputStream(new File(
					VSEConstants.REPORT_TEMPLATE_PDF));
			try {
				JasperExportManager.exportReportToPdfStream(print, output);
				output.flush();
			} finally {
				output.close();
			}
			// creating viewer of report, keeping only CSV, PDF and RTF save options
			JRViewer viewer = new JRViewer(print);
			JRSaveContributor[] contrbs = viewer.getSaveContributors();
			// Removing while iterating is allowed because the loop walks the array copy returned
			// by getSaveContributors, not the viewer's own list.
			for (JRSaveContributor saveContributor : contrbs)
				if (!((saveContributor instanceof JRCsvSaveContributor)
						|| (saveContributor instanceof JRPdfSaveContributor) || (saveContributor instanceof JRRtfSaveContributor)))
					viewer.removeSaveContributor(saveContributor);
			Container c = getContentPane();
			c.add(viewer);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			c.setBounds(0, 0, screenSize.width, screenSize.height);
		} catch (JRException jre) {
			util.logger("Exception in Reports and Charts", jre);
		}
		// Runs even when report building failed, so the frame is still sized and can be shown,
		// with no viewer in it.
		setBounds(0, 0, 1024, 768);
		// DISPOSE_ON_CLOSE closes only this report window; the console frame stays open.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * Generating report with VSE metrics
	 * 
	 * @param filterQuery
	 *            filter query of Report
	 * @param facilityName
	 *            facility name of FacilityReport
	 * @param filePath
	 *            Path of working directory
	 * @throws Exception
	 */
	public static void generateReportWithCharts(String filterQuery,
			String facilityName, String filePath) throws Exception {
		try {
			// Waits three seconds before rewriting the XML query and file path; an interrupt is
			// logged and the report is skipped.
			TimeUnit.SECONDS.sleep(3);
			XPathQueryReplacer queryReplacer = new XPathQueryReplacer();
			// The facility name and path are written into the XML before the data source is
			// created, so the source reads the updated file.
			queryReplacer.replaceQueryInXml(facilityName);
			queryReplacer.replaceFilePath(filePath);
			String reportFileName = "";
			// passing xml data as source for JasperReport
			jrxmlds = new JRXmlDataSource(VSEConstants.XML_FILE_NAME,
					filterQuery);
			// Date fields in the XML are parsed with this pattern, for example "Mar-2014".
			jrxmlds.setDatePattern("MMM-yyyy");
			HashMap param = new HashMap();
			ReportsAndCharts viewer = new ReportsAndCharts(reportFileName,
					param);
			viewer.setVisible(true);

		} catch (InterruptedException ie) {
			util.logger("Exception in Generate Reports with Charts during delay", ie);
		} catch (Exception e) {
			util.logger("Exception in Generate Reports with Charts", e);
		}
	}
}
