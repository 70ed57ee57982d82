/*
 * Turns a Tableau workbook or data source file into a store model. parse reads the XML twice with
 * SAX: once with TableauDataSourceSaxHandler for data sources and connections, and once with
 * WorksheetHandler for worksheets and dashboards. The results are combined into a TableauWorkbook.
 * importWorkbook then makes a design package for each used data source, a data set for each table,
 * view, union and pivot (mapped from its connection's classifier when there is one), a
 * Calculations data set whose formulas go through Parser, and optionally one report with a page
 * per worksheet. _warnings records whether a worksheet named a data source that was not imported.
 */
package MITI.bridges.Tableau.Import.file;

import MITI.MIRException;
import MITI.bridges.Tableau.Objects.TableauDataSource;
import MITI.bridges.Tableau.Objects.TableauDataSourceClassifier;
import MITI.bridges.Tableau.Objects.TableauDataSourceColumn;
import MITI.bridges.Tableau.Objects.TableauDataSourceSaxHandler;
import MITI.bridges.Tableau.Objects.TableauDataSourceTable;
import MITI.bridges.Tableau.Objects.TableauDataSourceView;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauMarkColumn;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.bridges.Tableau.Objects.TableauWorkbook;
import MITI.bridges.Tableau.Objects.TableauWorkbookDashboard;
import MITI.bridges.Tableau.Objects.TableauWorkbookWorksheet;
import MITI.bridges.Tableau.Objects.TableauWorksheetColumn;
import MITI.bridges.Tableau.Objects.TableauWorksheetDatasource;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Imports a Tableau workbook (.twb, or .twbx holding one) or data source (.tds, .tdsx): its data
 * sources with their tables and columns, each table mapped from the database table of its
 * connection, the calculations with the fields they use, and the worksheets as report pages with
 * the fields they show.
 */
public class MIRTableauImport extends JavaBridge implements ModelImport, ModelTest {

	/** The kinds of Tableau files, by extension. */
	public enum TableauInputType {
		/**
		 * Extensions are matched without regard to case by getTableauInputType. Dataextract is
		 * also the input type that the extract import passes when it downloads a data source.
		 */
		Datasource("tds"), DatasourcePackage("tdsx"), Workbook("twb"), WorkbookPackage("twbx"), Flow("tfl"), FlowPackage("tflx"), Dataextract("hyper");

		private final String _extension;

		TableauInputType(String extension) {
			_extension = extension;
		}

		public String getExtension() {
			return _extension;
		}
	}

	/**
	 * Set only by importWorkbook, when a worksheet column names a data source that has no imported
	 * fields.
	 */
	private boolean _warnings;

	/** The kind of a file by its extension, in any case; null for a file of another kind. */
	public static TableauInputType getTableauInputType(String fileName) {
		// Only the text after the last dot counts: "Sales.TWBX" gives WorkbookPackage, while
		// "sales.twb.bak" gives "bak" and so null. A null name, or one without a dot, also gives
		// null.
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		if (dot < 0) {
			return null;
		}
		String extension = fileName.substring(dot + 1);
		for (TableauInputType type : TableauInputType.values()) {
			if (type.getExtension().equalsIgnoreCase(extension)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * The database schema of a table, as its full name gives it ([schema].[table]), else the
	 * schema of the data source's connection, else "".
	 */
	public static String getPackageName(TableauDataSource dataSource, TableauDataSourceClassifier table) {
		// The table's own schema wins. For example, a table with schema dbo gives "dbo" even when
		// the connection names another schema.
		if (table instanceof TableauDataSourceTable && ((TableauDataSourceTable) table).getSchema() != null) {
			return ((TableauDataSourceTable) table).getSchema();
		}
		String schema = dataSource.getConnection() == null ? null : dataSource.getConnection().getSchema();
		return schema == null ? "" : schema;
	}

	/** The repository ids of the published (server) data sources that a workbook uses. */
	public static List<String> parsePublishedDatasources(String file) throws MIRException {
		List<String> ids = new ArrayList<String>();
		// The whole file is parsed just to read its data sources. A non-empty id is used when
		// present. Otherwise, a connection whose class maps to TableauServer contributes its
		// database name. Any other data source contributes nothing.
		for (TableauDataSource dataSource : new MIRTableauImport().parse(file).getDatasources()) {
			if (dataSource.getId() != null && !dataSource.getId().isEmpty()) {
				ids.add(dataSource.getId());
			} else if (dataSource.getConnection() != null
					&& TableauDataStoreTypes.TableauServer == TableauDataStoreTypes.getValueFromTableauId(dataSource.getConnection().getConnectionClass())) {
				ids.add(dataSource.getConnection().getDbName());
			}
		}
		return ids;
	}

	public boolean containsWarnings() {
		return _warnings;
	}

	@Override
	public MIRStoreModel run(BridgeOptions options) throws MIRException {
		String path = options.getValue(MBI_TABLEAU.BP_DATA_PATH, true);
		MBI_TABLEAU.STS_PARSING_FILE.log(path);
		TableauWorkbook workbook = parse(path);
		MIRStoreModel model = new MIRStoreModel();
		// The model is named after the workbook id, which parse sets from the file name.
		model.setName(workbook.getId());
		model.addMetadataOrigin(generateMetadataOrigin());
		MIRBridgeLib.setModelModificationTime(model, new File[] { new File(path) });
		// A plain file import keeps unused fields and unused data sources, imports the sheets and
		// skips OLAP. The six-argument overload passes false for externalizeTdeFile.
		return importWorkbook(workbook, model, true, true, false, true);
	}

	/** The file is a workbook or a data source that parses. */
	@Override
	public boolean test(BridgeOptions options) throws MIRException {
		// Parsing is the whole test: a failure surfaces as MIRException, and if parsing completes
		// the method returns true.
		parse(options.getValue(MBI_TABLEAU.BP_DATA_PATH, true));
		return true;
	}

	/** Reads a workbook or data source file, or the one that a package file holds. */
	public TableauWorkbook parse(String path) throws MIRException {
		File file = new File(path);
		TableauInputType type = getTableauInputType(file.getName());
		// Flow and extract files are refused here even though getTableauInputType recognises them.
		// A null type, from an unknown extension, is refused as well.
		if (type != TableauInputType.Workbook && type != TableauInputType.WorkbookPackage
				&& type != TableauInputType.Datasource && type != TableauInputType.DatasourcePackage) {
			throw new MIRException(MBI_TABLEAU.ERR_UNSUPPORTED_FILE_TYPE.getMessage(file.getName()));
		}
		TableauDataSourceSaxHandler dataSources = new TableauDataSourceSaxHandler();
		WorksheetHandler worksheets = new WorksheetHandler();
		try {
			if (type == TableauInputType.WorkbookPackage || type == TableauInputType.DatasourcePackage) {
				// For a package, only the first zip entry (in zip order) with a .twb or .tds
				// extension is parsed. A package holding neither gets the parse error.
				try (ZipFile zip = new ZipFile(file)) {
					ZipEntry entry = null;
					for (ZipEntry next : java.util.Collections.list(zip.entries())) {
						TableauInputType entryType = getTableauInputType(next.getName());
						if (entryType == TableauInputType.Workbook || entryType == TableauInputType.Datasource) {
							entry = next;
							break;
						}
					}
					if (entry == null) {
						throw new MIRException(MBI_TABLEAU.ERR_PARSE_WORKBOOK.getMessage(file.getName()));
					}
					// The entry is opened twice because each handler needs its own pass, and a
					// consumed stream cannot be rewound.
					try (InputStream in = zip.getInputStream(entry)) {
						parse(in, dataSources);
					}
					try (InputStream in = zip.getInputStream(entry)) {
						parse(in, worksheets);
					}
				}
			} else {
				try (InputStream in = new FileInputStream(file)) {
					parse(in, dataSources);
				}
				try (InputStream in = new FileInputStream(file)) {
					parse(in, worksheets);
				}
			}
		} catch (IOException | SAXException e) {
			// I/O and XML errors both become the same parse error, with the cause kept.
			throw new MIRException(MBI_TABLEAU.ERR_PARSE_WORKBOOK.getMessage(file.getName()), e);
		}
		// root is false when the document element is neither workbook nor datasource, so
		// well-formed XML of another kind is refused here.
		if (!worksheets.root) {
			throw new MIRException(MBI_TABLEAU.ERR_PARSE_WORKBOOK.getMessage(file.getName()));
		}
		TableauWorkbook workbook = new TableauWorkbook();
		workbook.setId(TableauUtil.getFileName(file.getName()));
		workbook.addDatasources(dataSources.getDataSources());
		workbook.addDatasourceConnections(dataSources.getDataSourceRelationships());
		for (TableauWorkbookWorksheet worksheet : worksheets.worksheets) {
			workbook.addWorksheet(worksheet);
		}
		for (TableauWorkbookDashboard dashboard : worksheets.dashboards) {
			workbook.addDashboard(dashboard);
		}
		return workbook;
	}

	/**
	 * A new parser is made for each stream. A configuration error is wrapped as a SAXException, so
	 * callers handle only IOException and SAXException.
	 */
	private static void parse(InputStream in, DefaultHandler handler) throws IOException, SAXException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	/** Reads the worksheets and dashboards of a workbook, and whether its root is a workbook or a data source. */
	private static class WorksheetHandler extends DefaultHandler {
		final List<TableauWorkbookWorksheet> worksheets = new ArrayList<TableauWorkbookWorksheet>();
		final List<TableauWorkbookDashboard> dashboards = new ArrayList<TableauWorkbookDashboard>();
		/**
		 * Set at the first element only, from its name.
		 */
		boolean root;
		private int depth;
		private TableauWorkbookWorksheet worksheet;
		/**
		 * The data sources of the current worksheet, by name. The map is cleared at each worksheet
		 * start so entries do not carry over into the next worksheet.
		 */
		private final Map<String, TableauWorksheetDatasource> datasources = new LinkedHashMap<String, TableauWorksheetDatasource>();
		/**
		 * Non-null only inside a datasource-dependencies element; column instances are added to
		 * it.
		 */
		private TableauWorksheetDatasource dependencies;
		private TableauWorkbookDashboard dashboard;
		/**
		 * Character data is collected only while this is non-null, that is, inside rows, cols or a
		 * run of a title.
		 */
		private StringBuilder text;
		private String rows, cols, title;
		private boolean inTitle;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// depth counts open elements, so only the document element sets root.
			if (depth++ == 0) {
				root = "workbook".equals(qName) || "datasource".equals(qName);
			}
			// While a worksheet is open, every element goes to the worksheet branches below, so
			// the dashboard checks are skipped until the worksheet ends.
			if ("worksheet".equals(qName)) {
				worksheet = new TableauWorkbookWorksheet(attributes.getValue("name"));
				datasources.clear();
				rows = cols = title = null;
			} else if (worksheet != null) {
				// A datasource element is taken as one of the worksheet's data sources only
				// outside dependencies, where it supplies just a name and caption.
				if ("datasource".equals(qName) && dependencies == null) {
					String name = attributes.getValue("name");
					datasources.put(name, new TableauWorksheetDatasource(name, attributes.getValue("caption")));
				} else if ("datasource-dependencies".equals(qName)) {
					String name = attributes.getValue("datasource");
					// Dependencies on a data source not listed earlier get a new entry with no
					// caption, so their columns are still kept.
					dependencies = datasources.get(name);
					if (dependencies == null) {
						dependencies = new TableauWorksheetDatasource(name, null);
						datasources.put(name, dependencies);
					}
				} else if ("column-instance".equals(qName) && dependencies != null) {
					// Each column instance records its data source, its column, its instance name
					// and its derivation.
					dependencies.addColumn(new TableauWorksheetColumn(dependencies.getName(), attributes.getValue("column"),
							attributes.getValue("name"), attributes.getValue("derivation")));
				} else if ("rows".equals(qName) || "cols".equals(qName)) {
					text = new StringBuilder();
				} else if ("title".equals(qName)) {
					inTitle = true;
					title = "";
				} else if ("run".equals(qName) && inTitle) {
					text = new StringBuilder();
				} else if (attributes.getValue("column") != null && !"column-instance".equals(qName) && !"filter".equals(qName)) {
					// an encoding of the marks: color, size, text, lod...
					worksheet.addMark(new TableauMarkColumn(qName, attributes.getValue("column")));
				}
			} else if ("dashboard".equals(qName)) {
				dashboard = new TableauWorkbookDashboard(attributes.getValue("name"));
			} else if (dashboard != null && "zone".equals(qName) && attributes.getValue("name") != null) {
				// Named zones are recorded as the worksheets that the dashboard shows; zones
				// without a name are skipped.
				dashboard.addWorksheet(attributes.getValue("name"));
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// Text outside rows, cols and title runs is dropped.
			if (text != null) {
				text.append(ch, start, length);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			depth--;
			if (worksheet != null) {
				if ("rows".equals(qName)) {
					// The collected text is kept as is and handed to initWorksheetAttributes when
					// the worksheet ends.
					rows = text.toString();
					text = null;
				} else if ("cols".equals(qName)) {
					cols = text.toString();
					text = null;
				} else if ("run".equals(qName) && inTitle && text != null) {
					// A title can be split across several runs, and their texts are joined in
					// order: runs "Sales " and "by Region" give "Sales by Region".
					title += text.toString();
					text = null;
				} else if ("title".equals(qName)) {
					inTitle = false;
				} else if ("datasource-dependencies".equals(qName)) {
					dependencies = null;
				} else if ("worksheet".equals(qName)) {
					// Only here does the worksheet receive its rows, cols, data sources and title,
					// and only here is it added to the list.
					worksheet.initWorksheetAttributes(rows, cols, datasources.values(), title);
					worksheets.add(worksheet);
					worksheet = null;
				}
			} else if ("dashboard".equals(qName)) {
				// This branch is reached only outside a worksheet, because while a worksheet is
				// open the branch above takes every end tag.
				dashboards.add(dashboard);
				dashboard = null;
			}
		}
	}

	/** Imports a workbook into a new model of that name. */
	public MIRStoreModel importWorkbook(TableauWorkbook workbook, String name, boolean importUnusedFields, boolean importUnusedDatasources,
			boolean importOLAP, boolean importSheets, boolean externalizeTdeFile) throws MIRException {
		MIRStoreModel model = new MIRStoreModel();
		model.setName(name);
		// externalizeTdeFile is passed on to the connection processor of each data source.
		return importWorkbook(workbook, model, importUnusedFields, importUnusedDatasources, importOLAP, importSheets, externalizeTdeFile);
	}

	public MIRStoreModel importWorkbook(TableauWorkbook workbook, MIRStoreModel model, boolean importUnusedFields, boolean importUnusedDatasources,
			boolean importOLAP, boolean importSheets) throws MIRException {
		return importWorkbook(workbook, model, importUnusedFields, importUnusedDatasources, importOLAP, importSheets, false);
	}

	/**
	 * Imports the data sources and, if asked, the worksheets of a workbook into the model. Fields
	 * that no worksheet uses are left out unless importUnusedFields, and data sources that no
	 * worksheet uses unless importUnusedDatasources; a workbook without worksheets (a data source
	 * file) keeps all.
	 */
	private MIRStoreModel importWorkbook(TableauWorkbook workbook, MIRStoreModel model, boolean importUnusedFields, boolean importUnusedDatasources,
			boolean importOLAP, boolean importSheets, boolean externalizeTdeFile) throws MIRException {
		MIRLogger log = MIRLogger.getLogger();
		MIRDataTypeConverter converter = new MIRDataTypeConverter(TableauDataStoreTypes.Tableau.getMirDataStoreVersion(), "TABLEAU");
		// Used fields are keyed as data source name, ".", then the column name as the worksheet
		// gives it. Table columns are matched later against these keys after being put into square
		// brackets.
		Set<String> usedColumns = new LinkedHashSet<String>();
		for (TableauWorkbookWorksheet worksheet : workbook.getWorksheets()) {
			for (TableauWorksheetColumn column : worksheet.getColumns()) {
				usedColumns.add(column.getDatasource() + "." + column.getName());
			}
		}
		// A workbook without worksheets, such as one parsed from a .tds file, keeps every data
		// source and field regardless of the two flags.
		boolean keepAll = workbook.getWorksheets().isEmpty();
		Map<String, Map<String, MIRFeature>> fields = new LinkedHashMap<String, Map<String, MIRFeature>>();
		Parser parser = new Parser(log, model);

		for (TableauDataSource dataSource : workbook.getDatasources()) {
			// A data source counts as used if any key starts with its name plus a dot. Because of
			// the dot, keys like "ab.x" do not mark a data source named "a" as used.
			boolean used = keepAll || importUnusedDatasources;
			for (String column : usedColumns) {
				used |= column.startsWith(dataSource.getName() + ".");
			}
			if (!used) {
				continue;
			}
			MIRDesignPackage dsPackage = new MIRDesignPackage();
			// A non-empty caption is preferred as the package name; the internal name stays
			// available as the physical name.
			dsPackage.setName(dataSource.getCaption() != null && !dataSource.getCaption().isEmpty() ? dataSource.getCaption() : dataSource.getName());
			dsPackage.setPhysicalName(dataSource.getPhysicalName());
			dsPackage.setNativeType("Data Source");
			model.addDesignPackageUniqueName(dsPackage);
			Map<String, MIRFeature> dsFields = new LinkedHashMap<String, MIRFeature>();
			// Fields are indexed by data source name and then by column name without brackets; the
			// report pages look them up the same way.
			fields.put(dataSource.getName(), dsFields);

			// Without a connection there is no processor, so no table gets a source classifier or
			// feature maps.
			ConnectionProcessor processor = dataSource.getConnection() == null ? null
					: ConnectionProcessor.getConnectionProcessor(model, dataSource, converter, workbook.getId(), externalizeTdeFile);

			// the tables, each mapped from its database table
			List<TableauDataSourceClassifier> tables = new ArrayList<TableauDataSourceClassifier>(dataSource.getTables());
			tables.addAll(dataSource.getViews());
			tables.addAll(dataSource.getUnions());
			tables.addAll(dataSource.getPivots());
			for (TableauDataSourceClassifier table : tables) {
				MIRDataSet dataSet = new MIRDataSet();
				String caption = table instanceof TableauDataSourceTable ? ((TableauDataSourceTable) table).getCaption() : null;
				dataSet.setName(caption != null && !caption.isEmpty() ? caption : table.getName());
				dataSet.setPhysicalName(table.getName());
				// The native type is the class name without its prefix: TableauDataSourceView
				// gives "View".
				dataSet.setNativeType(table.getClass().getSimpleName().replace("TableauDataSource", ""));
				dsPackage.addNamespaceElementUniqueName(dataSet);
				// Only TableauDataSourceTable instances are looked up in the connection's model;
				// other classifiers keep a map with no source.
				MIRClassifier source = processor != null && table instanceof TableauDataSourceTable
						? processor.getOrCreateClassifier((TableauDataSourceTable) table) : null;
				// Every data set gets a classifier map, with or without a source, so custom SQL
				// can still be kept as the map's operation.
				MIRClassifierMap classifierMap = new MIRClassifierMap();
				classifierMap.setName(dataSet.getName());
				dataSet.addClassifierMap(classifierMap);
				classifierMap.addDestinationClassifier(dataSet);
				if (source != null) {
					classifierMap.addSourceClassifier(source);
				}
				if (table instanceof TableauDataSourceView) {
					// custom SQL: its text is the map's operation
					classifierMap.setOperation(((TableauDataSourceView) table).getSql());
				}
				for (TableauDataSourceColumn column : table.getColumns()) {
					// Calculated columns are skipped here and made below in Calculations. Other
					// columns are skipped when no worksheet uses them, unless keepAll or
					// importUnusedFields is set.
					if (column.isCalculation() || (!keepAll && !importUnusedFields && !usedColumns.contains(dataSource.getName() + "." + TableauUtil.putIntoSquareBrackets(column.getName())))) {
						continue;
					}
					MIRDataAttribute attribute = newAttribute(model, column, dataSet);
					dsFields.put(TableauUtil.removeSquareBrackets(column.getName()), attribute);
					if (source != null) {
						// The source column is matched by physical name, or by the column name
						// without brackets when there is no physical name.
						String physicalName = column.getPhysicalName() == null || column.getPhysicalName().isEmpty()
								? TableauUtil.removeSquareBrackets(column.getName()) : column.getPhysicalName();
						MIRFeature sourceFeature = source.getFeature(physicalName);
						// A column that the source classifier lacks is added at the next position
						// (the fourth when it already holds three), typed from the column's data
						// type.
						if (sourceFeature == null) {
							MIRAttribute sourceAttribute = new MIRAttribute();
							sourceAttribute.setName(physicalName);
							sourceAttribute.setPosition((short) (source.getFeatureCount() + 1));
							sourceAttribute.addType(MIRTypeLib.getBaseType(model, dataType(column.getDatatype())));
							source.addFeature(sourceAttribute);
							sourceFeature = sourceAttribute;
						}
						// The feature map links the new attribute to its source column within the
						// table's classifier map.
						MIRFeatureMap featureMap = new MIRFeatureMap();
						featureMap.setName(attribute.getName());
						classifierMap.addFeatureMap(featureMap);
						featureMap.addDestinationFeature(attribute);
						featureMap.addSourceFeature(sourceFeature);
					}
				}
			}

			// the calculations, each mapped from the fields that its formula names
			List<MIRFeatureMap> formulas = new ArrayList<MIRFeatureMap>();
			// The Calculations data set exists only when the data source has calculations. Unlike
			// table columns, every calculation is kept whether any worksheet uses it or not.
			if (!dataSource.getCalculationColumns().isEmpty()) {
				MIRDataSet calculations = new MIRDataSet();
				calculations.setName("Calculations");
				calculations.setNativeType("Calculations");
				dsPackage.addNamespaceElementUniqueName(calculations);
				MIRClassifierMap classifierMap = new MIRClassifierMap();
				classifierMap.setName(calculations.getName());
				calculations.addClassifierMap(classifierMap);
				classifierMap.addDestinationClassifier(calculations);
				for (TableauDataSourceColumn column : dataSource.getCalculationColumns()) {
					MIRDataAttribute attribute = newAttribute(model, column, calculations);
					dsFields.put(TableauUtil.removeSquareBrackets(column.getName()), attribute);
					MIRFeatureMap featureMap = new MIRFeatureMap();
					featureMap.setName(attribute.getName());
					featureMap.setOperation(column.getCalculationFormula());
					classifierMap.addFeatureMap(featureMap);
					featureMap.addDestinationFeature(attribute);
					formulas.add(featureMap);
				}
			}
			// Each data source's formulas are parsed after setDataSource(null) and addDataSource
			// with its package. complete follows every formula that is parsed, and empty formulas
			// are skipped.
			parser.setDataSource(null);
			parser.addDataSource(dsPackage);
			for (MIRFeatureMap featureMap : formulas) {
				if (featureMap.getOperation() != null && !featureMap.getOperation().isEmpty()) {
					parser.parse(featureMap);
					parser.complete();
				}
			}
		}

		// the worksheets, as pages of one report
		if (importSheets && !workbook.getWorksheets().isEmpty()) {
			// All worksheets go into a single report named after the workbook, inside one package
			// named Report.
			MIRDesignPackage reports = new MIRDesignPackage();
			reports.setName("Report");
			model.addDesignPackageUniqueName(reports);
			MIRReport report = new MIRReport();
			report.setName(workbook.getId());
			reports.addNamespaceElement(report);
			// Page positions start at 1 and follow worksheet order.
			short position = 0;
			for (TableauWorkbookWorksheet worksheet : workbook.getWorksheets()) {
				MIRReportPage page = new MIRReportPage();
				page.setName(worksheet.getName());
				page.setPosition(++position);
				if (worksheet.getTitle() != null && !worksheet.getTitle().isEmpty()) {
					page.setDescription(worksheet.getTitle());
				}
				report.addReportItem(page);
				// Features are compared by identity. A feature placed on both rows and a mark
				// appears once, at its first place in the order rows, cols, marks, pages.
				Map<MIRFeature, Boolean> shown = new IdentityHashMap<MIRFeature, Boolean>();
				Collection<TableauWorksheetColumn> columns = new ArrayList<TableauWorksheetColumn>(worksheet.getRows());
				columns.addAll(worksheet.getCols());
				columns.addAll(worksheet.getMarks());
				columns.addAll(worksheet.getPages());
				short fieldPosition = 0;
				for (TableauWorksheetColumn column : columns) {
					Map<String, MIRFeature> dsFields = fields.get(column.getDatasource());
					// A column with no name, or from a data source that has no imported fields,
					// has no feature.
					MIRFeature feature = dsFields == null || column.getName() == null ? null : dsFields.get(TableauUtil.removeSquareBrackets(column.getName()));
					// A named data source that was not imported is logged and flagged, then its
					// column is skipped below.
					if (dsFields == null && column.getDatasource() != null) {
						MBI_TABLEAU.WRN_CANNOT_FIND_DATASOURCE.log(column.getDatasource(), workbook.getId());
						_warnings = true;
					}
					if (feature == null) {
						// a field of Tableau's own, such as :Measure Names
						continue;
					}
					// put returns the earlier value when the feature was already shown, so the
					// repeat is skipped.
					if (shown.put(feature, Boolean.TRUE) != null) {
						continue;
					}
					MIRReportField field = new MIRReportField();
					// The field's name is the column's derivation prefix followed by the feature's
					// name, and its position counts from 1 within the page.
					field.setName(column.getDerivationPrefix() + feature.getName());
					field.setPosition(++fieldPosition);
					page.addChildReportItem(field);
					field.addFeature(feature);
				}
			}
		}
		return model;
	}

	/**
	 * A non-empty caption wins for the name, and the bracket-free name becomes the physical name.
	 * Role "measure" gives the Measure id and any other role gives Dimension. The position is one
	 * past the owner's current feature count.
	 */
	private static MIRDataAttribute newAttribute(MIRStoreModel model, TableauDataSourceColumn column, MIRClassifier owner) {
		MIRDataAttribute attribute = new MIRDataAttribute();
		String name = TableauUtil.removeSquareBrackets(column.getName());
		attribute.setName(column.getCaption() != null && !column.getCaption().isEmpty() ? column.getCaption() : name);
		attribute.setPhysicalName(name);
		attribute.setNativeType("measure".equals(column.getRole()) ? TableauDataSourceColumn.ColumnRole.Measure.getMirId()
				: TableauDataSourceColumn.ColumnRole.Dimension.getMirId());
		if (column.getDescription() != null) {
			attribute.setDescription(column.getDescription());
		}
		attribute.setPosition((short) (owner.getFeatureCount() + 1));
		attribute.addType(MIRTypeLib.getBaseType(model, dataType(column.getDatatype())));
		owner.addFeatureUniqueName(attribute);
		return attribute;
	}

	/** The model's data type of a Tableau data type. */
	private static String dataType(String datatype) {
		// A null type gives "undefined". Names not listed are only upper-cased, so "spatial" gives
		// "SPATIAL".
		if (datatype == null) {
			return "undefined";
		}
		switch (datatype) {
		case "string":
			return "STRING";
		case "integer":
			return "INTEGER";
		case "real":
			return "FLOAT";
		case "boolean":
			return "BOOLEAN";
		case "date":
			return "DATE";
		case "datetime":
			return "TIMESTAMP";
		default:
			return datatype.toUpperCase();
		}
	}
}
