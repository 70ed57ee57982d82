/*
 * Reads the data sets of a report definition root, or of a shared data set root, into
 * ReportDataSet records. These collect in one list across calls until clearReportDataSets is
 * called. readQuery fills each record's data source, command, parameters and designer selection. A
 * reference to a shared data set is resolved through Environment to a .rsd file, and its server
 * path and id come from ReportServerDataSources. When a consumer is passed, that file is also
 * parsed, its query is read into the same record and its root is handed to the consumer. Fields
 * are read from the report's own element.
 */
package MITI.bridges.MicrosoftSqlServerRs.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSources;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerObject;
import MITI.messages.MIRMicrosoftSqlServerRs.MBC_SSRSRDL;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.w3c.dom.Element;

/** The data sets of a report (DataSets/DataSet) or of a shared data set file, with their query and fields. */
public class DataSetsManager
{
	/**
	 * Each value is copied when the field is built. Util.getElementsValue matches children by
	 * local name, so rd:TypeName is read as TypeName, and a missing child gives "".
	 */
	public static class DataSetField
	{
		private final String name;
		private final String dataField;
		private final String value;
		private final String type;

		DataSetField(Element field)
		{
			name = field.getAttribute("Name");
			dataField = Util.getElementsValue(field, "DataField");
			value = Util.getElementsValue(field, "Value");
			type = Util.getElementsValue(field, "TypeName");
		}

		public String getName()
		{
			return name;
		}

		public String getDataField()
		{
			return dataField;
		}

		public String getValue()
		{
			return value;
		}

		public String getType()
		{
			return type;
		}
	}

	public static class QueryParameter
	{
		private final String name;
		private final String value;

		QueryParameter(Element parameter)
		{
			name = parameter.getAttribute("Name");
			value = Util.getElementsValue(parameter, "Value");
		}

		public String getName()
		{
			return name;
		}

		public String getValue()
		{
			return value;
		}
	}

	/** An item of an MDX or DAX query's designer selection: a level, a measure or a KPI measure. */
	public static class QuerySpecificationSelectItem
	{
		/**
		 * The DOM element is kept and read again on each getter call, so the values are not
		 * copied.
		 */
		private final Element item;

		QuerySpecificationSelectItem(Element item)
		{
			this.item = item;
		}

		public String getType()
		{
			// Only a leading prefix of word characters and a colon is removed: "q:Level" becomes
			// "Level".
			return item.getAttribute("type").replaceFirst("^\\w+:", "");
		}

		public String getDimensionName()
		{
			return Util.getElementsValue(item, "DimensionName");
		}

		public String getHierarchyName()
		{
			return Util.getElementsValue(item, "HierarchyName");
		}

		public String getMeasureName()
		{
			return Util.getElementsValue(item, "MeasureName");
		}

		public String getUniqueName()
		{
			return Util.getElementsValue(item, "UniqueName");
		}

		public String getKpiComponent()
		{
			return Util.getElementsValue(item, "KpiComponent");
		}
	}

	public static class ReportDataSet
	{
		private String name = "";
		private String id = "";
		private String path = "";
		private String dataSourceName = "";
		private String dataSourceReference = "";
		private String sharedDataSetReference = "";
		private String queryCommandType = "";
		private String queryCommandText = "";
		/**
		 * Unlike the other strings this one has no "" default, so it stays null when the query has
		 * no designer specification.
		 */
		private String querySpecificationFrom;
		private final List<QuerySpecificationSelectItem> querySpecificationSelectItems = new ArrayList<QuerySpecificationSelectItem>();
		private final List<QueryParameter> queryParameters = new ArrayList<QueryParameter>();
		private final List<DataSetField> fields = new ArrayList<DataSetField>();

		public String getName()
		{
			return name;
		}

		public String getId()
		{
			return id;
		}

		public String getPath()
		{
			return path;
		}

		public String getDataSourceName()
		{
			return dataSourceName;
		}

		public String getDataSourceReference()
		{
			return dataSourceReference;
		}

		public String getSharedDataSetReference()
		{
			return sharedDataSetReference;
		}

		public String getQueryCommandType()
		{
			return queryCommandType;
		}

		public String getQueryCommandText()
		{
			return queryCommandText;
		}

		public String getQuerySpecificationFrom()
		{
			return querySpecificationFrom;
		}

		public List<QuerySpecificationSelectItem> getQuerySpecificationSelectItems()
		{
			return querySpecificationSelectItems;
		}

		public List<QueryParameter> getQueryParameters()
		{
			return queryParameters;
		}

		public List<DataSetField> getFields()
		{
			return fields;
		}

		/** The query's data source, command and parameters, and its designer selection. */
		private void readQuery(Element query)
		{
			// null when the data set has no Query element; the record then keeps its defaults.
			if (query == null)
			{
				return;
			}
			dataSourceName = Util.getElementsValue(query, "DataSourceName");
			dataSourceReference = Util.getElementsValue(query, "DataSourceReference");
			if (dataSourceName.isEmpty())
			{
				// Without a DataSourceName, the last part of the reference is used: "/Data
				// Sources/Sales" gives "Sales".
				dataSourceName = Util.getFileName(dataSourceReference);
			}
			queryCommandType = Util.getElementsValue(query, "CommandType");
			queryCommandText = Util.getElementsValue(query, "CommandText");
			// Parameters and select items are appended, while the string values are overwritten. A
			// second readQuery call (the shared data set file's query) therefore replaces the
			// command but adds to the lists.
			for (Element parameter : Util.getChildElements(query, "QueryParameters", "QueryParameter"))
			{
				queryParameters.add(new QueryParameter(parameter));
			}
			// The lookup follows DesignerState/QueryDefinition and then QuerySpecification/Query.
			// A missing level gives a null parent, which getChildElementsFirst turns into null
			// instead of failing.
			Element specification = Util.getChildElementsFirst(Util.getChildElementsFirst(query, "DesignerState", "QueryDefinition"), "QuerySpecification", "Query");
			if (specification != null)
			{
				querySpecificationFrom = Util.getElementsValue(specification, "From");
				for (Element item : Util.getChildElements(specification, "Select", "Item"))
				{
					// Each Select Item is represented by its ID child, which carries the type
					// attribute and the name values.
					querySpecificationSelectItems.add(new QuerySpecificationSelectItem(Util.getElementsFirst(item, "ID")));
				}
			}
		}
	}

	private final ReportServerDataSources reportServerDataSources;
	private final MIRLogger logger;
	private final boolean skipInvalidChars;
	/**
	 * Grows with every myCacheReportDataSets call; callers that process several roots clear it in
	 * between.
	 */
	private final List<ReportDataSet> reportDataSets = new ArrayList<ReportDataSet>();

	public DataSetsManager(ReportServerDataSources reportServerDataSources, MIRLogger logger, boolean skipInvalidChars)
	{
		this.reportServerDataSources = reportServerDataSources;
		this.logger = logger;
		this.skipInvalidChars = skipInvalidChars;
	}

	public List<ReportDataSet> getReportDataSets()
	{
		return reportDataSets;
	}

	public void clearReportDataSets()
	{
		reportDataSets.clear();
	}

	/** The name of a shared data set: its reference's last part, with the folder path when it has one. */
	public String getUniqueName(String reference, String path)
	{
		String name = Util.getFileName(reference);
		// For the reference "/Shared/Sales", the path "/Sales" gives "Sales", while the path
		// "/Shared/Sales" gives "Sales (/Shared/Sales)". A null or empty path also gives just
		// "Sales".
		return path == null || path.isEmpty() || path.equals("/" + name) ? name : name + " (" + path + ")";
	}

	public void myCacheReportDataSets(Element root) throws MIRException
	{
		myCacheReportDataSets(root, null);
	}

	/**
	 * Reads the root's data sets (a shared data set file's root holds one). A data set that references a shared
	 * data set takes the query of the shared data set file beside the model file; sharedDataSetRoot, when given,
	 * receives that file's root.
	 */
	public void myCacheReportDataSets(Element root, Consumer<Element> sharedDataSetRoot) throws MIRException
	{
		// A SharedDataSet root holds its DataSet directly; a report root holds its data sets
		// inside a DataSets container.
		List<Element> dataSets = root.getTagName().equals("SharedDataSet") ? Util.getElements(root, "DataSet") : Util.getChildElements(root, "DataSets", "DataSet");
		Environment environment = Environment.getInstance();
		for (Element dataSet : dataSets)
		{
			ReportDataSet reportDataSet = new ReportDataSet();
			reportDataSet.name = dataSet.getAttribute("Name");
			reportDataSet.readQuery(Util.getElementsFirst(dataSet, "Query"));
			// The reference text is taken from DataSet/SharedDataSet/SharedDataSetReference, or ""
			// when the data set defines its own query.
			reportDataSet.sharedDataSetReference = Util.getChildElementsFirst(dataSet, "SharedDataSet", "SharedDataSetReference") == null ? ""
					: Util.getChildElementsFirst(dataSet, "SharedDataSet", "SharedDataSetReference").getTextContent();
			if (!reportDataSet.sharedDataSetReference.isEmpty())
			{
				// The Environment resolves the reference to a file with the .rsd extension. That
				// file's path is the key for the server data set lookup.
				File file = environment.getFileByReference(reportDataSet.sharedDataSetReference, ".rsd");
				ReportServerObject serverDataSet = reportServerDataSources.getDataSetByFile(file.toString());
				// When the server list does not know the file, the path is built from the
				// reference: "Shared\Sales" becomes "/Shared/Sales".
				reportDataSet.path = serverDataSet != null ? serverDataSet.getPath() : "/" + Util.normilizePaths(reportDataSet.sharedDataSetReference);
				reportDataSet.id = serverDataSet != null ? serverDataSet.getId() : "";
				// Without a consumer only the path and id are set, and the shared file is not
				// opened.
				if (sharedDataSetRoot != null)
				{
					if (file.isFile())
					{
						Element sharedRoot = Util.parseXmlFileAsDom(file, logger, skipInvalidChars);
						// The shared file's query replaces the command and data source read at the
						// earlier step, because the report's data set holds only the reference.
						reportDataSet.readQuery(Util.getChildElementsFirst(sharedRoot, "DataSet", "Query"));
						sharedDataSetRoot.accept(sharedRoot);
					}
					else
					{
						// A missing file is logged with the data set name and path, and the import
						// goes on with what the report itself holds.
						MBC_SSRSRDL.MISSING_SHARED_DATASET_FILE.log(new Object[]{reportDataSet.name, file.getPath()});
					}
				}
			}
			// Fields come from the report's data set element, not from the shared file.
			for (Element field : Util.getChildElements(dataSet, "Fields", "Field"))
			{
				reportDataSet.fields.add(new DataSetField(field));
			}
			reportDataSets.add(reportDataSet);
		}
	}
}
