/*
 * Holds the fixed node names, prompts, labels and XPath fragments used by the scheduling report
 * utilities, plus report and chart file names that can be changed. Utilities.createReportQuery
 * joins the outputXML pieces with nine filter values. createChartQuery wraps a facility name with
 * the chart pieces. appendEnvPath rewrites the file names in place by putting a folder in front of
 * each.
 */
package gov.va.med.scheduling.utilities;

public class VSEConstants 
{
	public static final String FACILITY_NAME="Name";
	public static final String REPORT_TYPE_NODE="ReportType";
	public static final String DIVISION_NODE="Name";
	public static final String DATE_AGGREGATE_NODE="DateAgg";
	public static final String DATE_NODE_BEGIN="BeginDate";
	public static final String DATE_NODE_END="EndDate";
	public static final String RESOURCE_GROUP_NODE="Rg";
	public static final String CLINIC_OR_RESOURCE_NODE="Rn";
	public static final String PROVIDER_NODE="Pr";
	
	/**
	 * The spaces around the dash are part of the separator, so splitDates turns "A - B" into "A"
	 * and "B".
	 */
	public static final String DATE_SEPERATOR= " - ";
	
	public static final String SELECT_ALL="All";
	public static final String SELECT_REPORT_TYPE="Select Report Type";
	public static final String SELECT_CLINIC="Select Clinic/Resource";
	public static final String SELECT_PROVIDER="Select Provider";
	
	public static final String[] SELECT_DEFAULTS = { SELECT_REPORT_TYPE, SELECT_CLINIC, SELECT_PROVIDER };
	
	//Labels
	public static final String HEADER_1="VistA Scheduling Report Console";
	public static final String HEADER_2="Facility: ";
	public static final String REPORT_TYPE_LABEL="Report Type:";
	public static final String DIVISION_LABEL="Division:";
	public static final String RESOURCE_GROUP_LABEL="Resource Group:";
	public static final String CLINIC_LABEL="Clinic/Resource:";
	public static final String PROVIDER_LABEL="Provider:";
	public static final String DATE_AGGREGATE_LABEL="Date Aggregate:";
	public static final String DATE_LABEL="Date:";
	
	//Double quote
	public static final String QUOTE="\"";
	
	//Query for reports
	public static final String outputXML_1="/VAFacility[@Name='";
	public static final String outputXML_2="']/ReportType[@ReportType='";
	public static final String outputXML_3="']/DateAggregate[@DateAgg='";
	public static final String outputXML_4_0="']/Date[@BeginDate='";
	public static final String outputXML_4_1="' and @EndDate='";
	public static final String outputXML_5="']/Division[@Name='";
	public static final String outputXML_6="']/Rg[@Rg='";
	public static final String outputXML_7="']/Rs[@Rn='";
	public static final String outputXML_8="']/Rc[@Pr='";
	public static final String outputXML_9="']";
	
	//Query for Charts
	public static final String CHART_QUERY = "/VAFacility[@Name='";
	public static final String CHART_QUERY_DEMAND = "']/chartData/cR[@Name='TotalDemand']";
	public static final String CHART_QUERY_SUPPLY = "']/chartData/cR[@Name='TotalSupply']";
	/**
	 * The "or" matches both the TotalSupply and TotalDemand cR nodes for the combined chart.
	 */
	public static final String CHART_QUERY_DEMANDSUPPLY = "']/chartData/cR[@Name='TotalSupply' or @Name='TotalDemand']";
	
	//Chart types
	public static final Integer CHART_TYPE_DEMAND = 1;
	public static final Integer CHART_TYPE_SUPPLY = 2;
	public static final Integer CHART_TYPE_DEMANDSUPPLY = 3;
	
	public static String ENV_PATH = "";
	
	/**
	 * These names are not final: appendEnvPath adds the folder and a file separator in front of
	 * this one and each report file name below. It never restores the bare names, so each call
	 * adds another prefix.
	 */
	public static String XML_FILE_NAME = "SDEC_VSE.XML";
	public static String DEMAND_SUPPLY_JRXML = "TotalDemandSupplyCharts.jrxml";
	public static String DEMAND_SUPPLY_JASPER = "TotalDemandSupplyCharts.jasper";
	public static String DEMAND_JRXML = "TotalDemandCharts.jrxml";
	public static String DEMAND_JASPER = "TotalDemandCharts.jasper";
	public static String SUPPLY_JRXML = "TotalSupplyCharts.jrxml";
	public static String SUPPLY_JASPER = "TotalSupplyCharts.jasper";
	public static String REPORT_TEMPLATE_JRXML = "SDEC_VSE_ReportTemplate.jrxml";
	public static String REPORT_TEMPLATE_JASPER = "SDEC_VSE_ReportTemplate.jasper";
	public static String REPORT_TEMPLATE_PDF = "SDEC_VSE_ReportTemplate.pdf";
	
	public static String PATH_INVALID_ERROR = "Error: Invalid Path or Folder does not exist.";
	
}
