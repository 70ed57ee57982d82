/*
 * Writes SAP HANA metadata objects as CSV rows, extending the generic CSV backup writer with one
 * column layout per SAP HANA object kind. The inherited `type` field picks the layout.
 * `writeHeader` and `writeObject` each run the base class step first, then switch on that type to
 * add the matching header or row. Each row method adds values in exactly the order of its header
 * method and ends with the result of `getProperties`. The SQL-text and feature layouts are not
 * reached through either switch; callers use their public header and row methods directly.
 */
package MITI.bridges.jdbc4.Import.database.backup.csv;

import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupWriter;
import MITI.bridges.jdbc4.Import.backup.csv.CsvType;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.saphana.CalcViewFeature;
import MITI.bridges.jdbc4.Import.database.saphana.CalcViewSqlText;
import MITI.bridges.jdbc4.Import.database.saphana.CdsView;
import MITI.bridges.jdbc4.Import.database.saphana.Package;
import MITI.bridges.jdbc4.Import.database.saphana.RemoteSource;
import MITI.bridges.jdbc4.Import.database.saphana.SchemaMapping;
import MITI.bridges.jdbc4.Import.database.saphana.SharedDimension;
import MITI.bridges.jdbc4.Import.database.saphana.TableFunctionColumn;
import MITI.bridges.jdbc4.Import.database.saphana.VirtualColumn;
import MITI.bridges.jdbc4.Import.database.saphana.VirtualTable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Every output line goes through the inherited `writer`, and the CSV kind is fixed when the
 * instance is built, so one instance produces one kind of file.
 */
public class SapHanaCsvBackupWriter extends CsvBackupWriter {

	/**
	 * The file and CSV kind are handed straight to the base class, which sets up the `writer` and
	 * `type` fields that every method here uses.
	 */
	public SapHanaCsvBackupWriter(File csvFile, CsvType type) throws IOException {
		super(csvFile, type);
	}

	/**
	 * The base class header step runs before the SAP HANA header is printed.
	 */
	@Override
	protected void writeHeader() throws IOException {
		super.writeHeader();

		// CSV kinds not listed here fall to `default`, so this class prints no extra header line
		// for them.
		switch (type) {
		case PACKAGE:
			writeHeaderPackage();
			break;
		case SCHEMA_MAPPING:
			writeSchemaMapping();
			break;
		case VIRTUAL_COLUMN:
			writeHeaderVirtualColumn();
			break;
		case REMOTE_SOURCE:
			writeHeaderRemoteSource();
			break;
		case VIRTUAL_TABLE:
			writeHeaderVirtualTable();
			break;
		case TABLE_FUNCTION_COLUMN:
			writeHeaderTableFunctionColumn();
			break;
		case SHARED_DIMENSION:
			writeHeaderSharedDimension();
			break;
		case CDS_VIEW:
			writeHeaderCdsView();
			break;
		default:
			break;
		}
	}

	/**
	 * The no-argument header methods each print one fixed line of column names. The matching row
	 * method must add values in the same order, or the columns shift.
	 */
	public void writeHeaderPackage() throws IOException {
		writer.printLine(new String[] { "Name", "Comment", "NativeId", "CatalogName", "IsCaseSensitive", "Properties" });
	}

	/**
	 * This no-argument overload prints the schema-mapping header; the overload taking a
	 * `SchemaMapping` prints a data row.
	 */
	public void writeSchemaMapping() throws IOException {
		writer.printLine(new String[] { "Name", "Comment", "PhysicalSchema", "NativeId", "IsCaseSensitive", "Properties" });
	}

	public void writeHeaderVirtualColumn() throws IOException {
		writer.printLine(new String[] { "Name", "Comment", "NativeId", "SchemaName", "TableName", "ColumnName", "RemoteDataTypeName", "RemoteLength", "RemoteScale", "IsCaseSensitive", "Properties" });
	}

	public void writeHeaderRemoteSource() throws IOException {
		writer.printLine(new String[] { "Name", "Comment", "NativeId", "RemoteSourceName", "AdapterName", "ConnectionInfo", "IsCaseSensitive", "Properties" });
	}

	public void writeHeaderVirtualTable() throws IOException {
		writer.printLine(new String[] { "Name", "Comment", "NativeId", "SchemaName", "RemoteSourceName", "RemoteDBName", "RemoteOwnerName", "RemoteObjectName", "IsCaseSensitive", "Properties" });
	}

	public void writeHeaderTableFunctionColumn() throws IOException {
		writer.printLine(new String[] { "Name", "Comment", "NativeId", "SchemaName", "FunctionName", "TypeName", "TypeDisplayName", "Size", "Scale", "Nullable", "Position", "IsTruncateMode", "IsCaseSensitive", "Properties" });
	}

	/**
	 * The shared-dimension layout leads with catalog, schema and classifier names rather than
	 * `Name`.
	 */
	public void writeHeaderSharedDimension() throws IOException {
		writer.printLine(new String[] { "CatalogName", "SchemaName", "ClassifierName", "Name", "SharedDimensionCalalogName", "SharedDimensionName", "Comment", "NativeId", "TypeName", "TypeDisplayName", "Size", "Scale", "Position", "DefaultValue", "IsCaseSensitive", "Properties" });
	}

	public void writeHeaderCdsView() throws IOException {
		writer.printLine(new String[] { "Name", "Comment", "NativeId", "Kind", "IsCaseSensitive", "Properties" });
	}
	

	/**
	 * The base class `writeObject` runs first for every object. The SAP HANA row is added only
	 * when the object's class matches the CSV kind. For example, a `VirtualColumn` passed while
	 * `type` is `PACKAGE` gets only the base class step.
	 */
	@Override
	public void writeObject(DbObject object) throws IOException {
		super.writeObject(object);

		// Each case pairs one CSV kind with one object class. The `instanceof` check makes a
		// mismatched object a silent no-op instead of a `ClassCastException`.
		switch (type) {
		case PACKAGE:
			if (object instanceof Package) {
				writePackage((Package) object);
			}
			break;
		case SCHEMA_MAPPING:
			if (object instanceof SchemaMapping) {
				writeSchemaMapping((SchemaMapping) object);
			}
			break;
		case VIRTUAL_COLUMN:
			if (object instanceof VirtualColumn) {
				writeVirtualColumn((VirtualColumn) object);
			}
			break;
		case REMOTE_SOURCE:
			if (object instanceof RemoteSource) {
				writeRemoteSource((RemoteSource) object);
			}
			break;
		case VIRTUAL_TABLE:
			if (object instanceof VirtualTable) {
				writeVirtualTable((VirtualTable) object);
			}
			break;
		case TABLE_FUNCTION_COLUMN:
			if (object instanceof TableFunctionColumn) {
				writeTableFunctionColumn((TableFunctionColumn) object);
			}
			break;
		case SHARED_DIMENSION:
			if (object instanceof SharedDimension) {
				writeSharedDimension((SharedDimension) object);
			}
			break;
		case CDS_VIEW:
			if (object instanceof CdsView) {
				writeCdsView((CdsView) object);
			}
		default:
			break;
		}

	}

	/**
	 * Five fixed values, matching the first five package header columns, then the properties.
	 */
	public void writePackage(Package object) throws IOException {
		ArrayList<String> fields = new ArrayList<>();
		fields.add(object.getName());
		fields.add(object.getComment());
		fields.add(object.getNativeId());
		fields.add(object.getCatalogName());
		// `String.valueOf` turns the case-sensitivity value into text for the `IsCaseSensitive`
		// column.
		fields.add(String.valueOf(object.getCaseSensitive()));

		// The properties are appended last, under the trailing `Properties` header column.
		fields.addAll(getProperties(object));

		// The whole row goes out in one `printLine` call, after all values are collected.
		writer.printLine(fields);
	}

	public void writeSchemaMapping(SchemaMapping object) throws IOException {
		ArrayList<String> fields = new ArrayList<>();
		fields.add(object.getName());
		fields.add(object.getComment());
		// Physical schema comes third here, before `NativeId`, matching the schema-mapping header
		// rather than the other layouts.
		fields.add(object.getPhysicalSchema());
		fields.add(object.getNativeId());
		fields.add(String.valueOf(object.getCaseSensitive()));

		fields.addAll(getProperties(object));

		writer.printLine(fields);
	}

	public void writeVirtualColumn(VirtualColumn object) throws IOException {
		ArrayList<String> fields = new ArrayList<>();
		fields.add(object.getName());
		fields.add(object.getComment());
		fields.add(object.getNativeId());
		fields.add(object.getSchemaName());
		fields.add(object.getTableName());
		fields.add(object.getColumnName());
		fields.add(object.getRemoteDataTypeName());
		// Numeric length and scale are written as text with `String.valueOf`, under `RemoteLength`
		// and `RemoteScale`.
		fields.add(String.valueOf(object.getRemoteLength()));
		fields.add(String.valueOf(object.getRemoteScale()));
		fields.add(String.valueOf(object.getCaseSensitive()));

		fields.addAll(getProperties(object));

		writer.printLine(fields);
	}

	public void writeRemoteSource(RemoteSource object) throws IOException {
		ArrayList<String> fields = new ArrayList<>();
		fields.add(object.getName());
		fields.add(object.getComment());
		fields.add(object.getNativeId());
		fields.add(object.getRemoteSourceName());
		fields.add(object.getAdapterName());
		// Connection info is written as returned, in its own `ConnectionInfo` column.
		fields.add(object.getConnectionInfo());
		fields.add(String.valueOf(object.getCaseSensitive()));

		fields.addAll(getProperties(object));

		writer.printLine(fields);
	}

	public void writeVirtualTable(VirtualTable object) throws IOException {
		ArrayList<String> fields = new ArrayList<>();
		fields.add(object.getName());
		fields.add(object.getComment());
		fields.add(object.getNativeId());
		fields.add(object.getSchemaName());
		fields.add(object.getRemoteSourceName());
		fields.add(object.getRemoteDBName());
		fields.add(object.getRemoteOwnerName());
		fields.add(object.getRemoteObjectName());
		fields.add(String.valueOf(object.getCaseSensitive()));

		fields.addAll(getProperties(object));

		writer.printLine(fields);
	}

	/**
	 * Thirteen fixed values, in the order of `writeHeaderTableFunctionColumn`, then the
	 * properties.
	 */
	public void writeTableFunctionColumn(TableFunctionColumn object) throws IOException {
		ArrayList<String> fields = new ArrayList<>();
		fields.add(object.getName());
		fields.add(object.getComment());
		fields.add(object.getNativeId());
		fields.add(object.getSchemaName());
		fields.add(object.getFunctionName());
		fields.add(object.getTypeName());
		fields.add(object.getTypeDisplayName());
		fields.add(String.valueOf(object.getSize()));
		fields.add(String.valueOf(object.getScale()));
		fields.add(String.valueOf(object.isNullable()));
		fields.add(String.valueOf(object.getPosition()));
		// `isTruncateMode` is read from the `TableFunctionColumn` class itself, not from the
		// object passed in. Every row in one run therefore carries the same value.
		fields.add(String.valueOf(TableFunctionColumn.isTruncateMode));
		fields.add(String.valueOf(object.getCaseSensitive()));

		fields.addAll(getProperties(object));

		writer.printLine(fields);
	}

	/**
	 * Fifteen fixed values, ordered to match `writeHeaderSharedDimension`.
	 */
	public void writeSharedDimension(SharedDimension object) throws IOException {
		ArrayList<String> fields = new ArrayList<>();
		fields.add(object.getCatalogName());
		fields.add(object.getSchemaName());
		fields.add(object.getClassifierName());
		fields.add(object.getName());
		fields.add(object.getSharedDimensionCalalogName());
		fields.add(object.getSharedDimensionName());
		fields.add(object.getComment());
		fields.add(object.getNativeId());
		fields.add(object.getTypeName());
		fields.add(object.getTypeDisplayName());
		fields.add(String.valueOf(object.getSize()));
		fields.add(String.valueOf(object.getScale()));
		fields.add(String.valueOf(object.getPosition()));
		fields.add(object.getDefaultValue());
		fields.add(String.valueOf(object.getCaseSensitive()));

		// This row is printed once its fifteen values are collected; no `getProperties` call
		// appears in this method.
		writer.printLine(fields);
	}

	public void writeCdsView(CdsView object) throws IOException {
		ArrayList<String> fields = new ArrayList<>();
		fields.add(object.getName());
		fields.add(object.getComment());
		fields.add(object.getNativeId());
		fields.add(object.getKind());
		fields.add(String.valueOf(object.getCaseSensitive()));

		fields.addAll(getProperties(object));

		writer.printLine(fields);
	}

	/**
	 * Declares fifteen columns. `writeSqlText` fills them in the same order: fourteen fixed
	 * values, then the properties.
	 */
	public void writeHeaderSqlText() throws IOException {
		writer.printLine(new String[] { "Name", "Comment", "NativeId", "CatalogName", "SchemaName", "ParentSchemaName", "ParentObjectName", "ObjectType", "Position", "ClassifierName", "ProcedureId", "SqlText", "IsCaseSensitive", "PhysicalName", "Properties" });
	}

	/**
	 * Takes any `SqlText`. Columns specific to calculation views are filled only when the runtime
	 * class is `CalcViewSqlText`.
	 */
	public void writeSqlText(SqlText object) throws IOException {
		ArrayList<String> fields = new ArrayList<>();
		fields.add(object.getName());
		fields.add(object.getComment());
		fields.add(object.getNativeId());
		fields.add(object.getCatalogName());
		fields.add(object.getSchemaName());
		fields.add(object.getParentSchemaName());
		fields.add(object.getParentObjectName());
		// The object type goes in as its enum constant name.
		fields.add(object.getObjectType().name());
		fields.add(String.valueOf(object.getPosition()));
		fields.add(object.getClassifierName());
		fields.add(object.getProcedureId());
		fields.add(object.getSqlText());
		fields.add(String.valueOf(object.getCaseSensitive()));

		// A non-calculation-view object still gets an empty `PhysicalName` cell. This keeps the
		// properties under the `Properties` column for every row.
		if (object instanceof CalcViewSqlText) {
			fields.add(((CalcViewSqlText) object).getPhysicalName());
		} else {
			fields.add("");
		}

		fields.addAll(getProperties(object));

		writer.printLine(fields);
	}

	/**
	 * Declares twenty-seven columns. `writeFeature` writes twenty-six fixed values in this order,
	 * then the properties.
	 */
	public void writeHeaderFeature() throws IOException {
		writer.printLine(new String[] { "Name", "Comment", "NativeId", "CatalogName", "SchemaName", "ClassifierName", "ObjectId", "TypeName", "TypeDisplayName", "Size", "Scale", "Nullable", "Position", "DefaultValue", "UserDefinedType", "IsIdentity", "StartValue", "Increment", "MaxValue", "Definition", "Title", "DataTypeSchema", "PartitionIndex", "ClassifierType", "IsCaseSensitive", "CalculationViewPhysicalName", "Properties" });
	}

	/**
	 * Column values are added in header order. Note that the `PartitionIndex` column is filled
	 * from `getPartitionPosition`.
	 */
	public void writeFeature(Feature object) throws IOException {
		ArrayList<String> fields = new ArrayList<>();
		fields.add(object.getName());
		fields.add(object.getComment());
		fields.add(object.getNativeId());
		fields.add(object.getCatalogName());
		fields.add(object.getSchemaName());
		fields.add(object.getClassifierName());
		// The numeric object id is converted to text with `String.valueOf`.
		fields.add(String.valueOf(object.getObjectId()));
		fields.add(object.getTypeName());
		fields.add(object.getTypeDisplayName());
		fields.add(String.valueOf(object.getSize()));
		fields.add(String.valueOf(object.getScale()));
		fields.add(String.valueOf(object.isNullable()));
		fields.add(String.valueOf(object.getPosition()));
		fields.add(object.getDefaultValue());
		fields.add(String.valueOf(object.isUserDefinedType()));
		fields.add(String.valueOf(object.getIsIdentity()));
		fields.add(object.getStartValue());
		fields.add(object.getIncrement());
		fields.add(object.getMaxValue());
		fields.add(object.getDefinition());
		fields.add(object.getTitle());
		fields.add(object.getDataTypeSchema());
		// The classifier type that follows is also written by enum name, like the SQL-text object
		// type.
		fields.add(String.valueOf(object.getPartitionPosition()));
		fields.add(object.getFeatureClassifierType().name());
		fields.add(String.valueOf(object.getCaseSensitive()));

		// Only `CalcViewFeature` supplies a physical name. Other features get an empty cell so the
		// column count stays the same across rows.
		if (object instanceof CalcViewFeature) {
			fields.add(((CalcViewFeature) object).getCalcViewPhysicalName());
		} else {
			fields.add("");
		}

		// The properties follow the twenty-six fixed values, under the trailing `Properties`
		// header column.
		fields.addAll(getProperties(object));

		writer.printLine(fields);
	}
}
