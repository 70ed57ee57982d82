/*
 * Turns database objects into CSV rows, one file for each object kind. The constructor opens the
 * kind's file in the given directory and writes the header right away, so the header comes before
 * every row. Each writeObject call then adds one row, and close releases the file. CsvColumns
 * holds both halves of the format: of gives a kind's header and fields gives an object's values,
 * and the two must list the same columns in the same order. A row ends with three columns for each
 * user defined property, while the header ends with a single Properties column, so rows can be
 * longer than the header.
 */
package MITI.bridges.jdbc4.Import.backup.csv;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvWriter;

/**
 * Writes the objects of one kind of a database backup into the kind's CSV file: a header line of
 * column names, then a line an object. The last columns of a line are the object's user defined
 * properties, three columns each (name, value, usage). CsvBackupReader reads the lines back.
 */
public class CsvBackupWriter implements Closeable {
	/**
	 * The open CSV output. This writer owns it and only close releases it.
	 */
	protected final SimpleCsvWriter writer;
	/**
	 * Fixed for the writer's whole life: it picks the file name, the header, the row layout and
	 * which objects writeObject accepts.
	 */
	protected final CsvType type;

	public CsvBackupWriter(File dir, CsvType type) throws IOException {
		this.type = type;
		// The file is named by the kind; for example, SQL_TEXT gives "sql_text.csv" in dir.
		// SimpleCsvOptions.EXCEL_US sets how values are quoted and separated.
		this.writer = new SimpleCsvWriter(new File(dir, type.getFileName()), SimpleCsvOptions.EXCEL_US);
		// The header is written before the constructor returns, so no row can come before it.
		writeHeader();
	}

	protected void writeHeader() throws IOException {
		// FEATURE and SQL_TEXT go through their public header methods, and every other kind prints
		// CsvColumns.of directly. All three paths print the same column list for their kind.
		switch (type) {
		case FEATURE:
			writeHeaderFeature();
			break;
		case SQL_TEXT:
			writeHeaderSqlText();
			break;
		default:
			// of throws IllegalArgumentException for any kind it has no case for, and that
			// exception escapes the constructor.
			writer.printLine(CsvColumns.of(type));
		}
	}

	public void writeHeaderFeature() throws IOException {
		writer.printLine(CsvColumns.of(CsvType.FEATURE));
	}

	public void writeHeaderSqlText() throws IOException {
		writer.printLine(CsvColumns.of(CsvType.SQL_TEXT));
	}

	/** Writes the object when it is of the file's kind. */
	public void writeObject(DbObject object) throws IOException {
		// An object of another kind is skipped without an error. FEATURE and SQL_TEXT check the
		// class here, and the other kinds rely on fields returning null.
		switch (type) {
		case FEATURE:
			if (object instanceof Feature) {
				writeFeature((Feature) object);
			}
			break;
		case SQL_TEXT:
			if (object instanceof SqlText) {
				writeSqlText((SqlText) object);
			}
			break;
		default:
			// fields returns null when the object is not of the kind, so nothing is printed for
			// it.
			List<String> fields = CsvColumns.fields(type, object);
			if (fields != null) {
				// Properties are added only after the kind's own columns, so the fixed columns
				// keep the header's positions.
				fields.addAll(getProperties(object));
				writer.printLine(fields);
			}
		}
	}

	public void writeFeature(Feature object) throws IOException {
		// The row always uses the FEATURE layout, whatever kind the writer itself was opened for.
		List<String> fields = CsvColumns.fields(CsvType.FEATURE, object);
		fields.addAll(getProperties(object));
		writer.printLine(fields);
	}

	public void writeSqlText(SqlText object) throws IOException {
		// The row always uses the SQL_TEXT layout, whatever kind the writer itself was opened for.
		List<String> fields = CsvColumns.fields(CsvType.SQL_TEXT, object);
		fields.addAll(getProperties(object));
		writer.printLine(fields);
	}

	/** The object's user defined properties: name, value and usage of each. */
	protected List<String> getProperties(DbObject object) {
		// Each property adds three entries in a fixed order. For example, one property "Owner"
		// with value "dba" and usage "u" adds "Owner", "dba", "u". An object with no properties
		// adds nothing.
		List<String> fields = new ArrayList<String>();
		for (Map.Entry<String, DbObject.PropertyValue> property : object.getUDPs()) {
			fields.add(property.getKey());
			fields.add(property.getValue().value());
			fields.add(property.getValue().usage());
		}
		return fields;
	}

	@Override
	public void close() throws IOException {
		// Closing is delegated to the SimpleCsvWriter. Rows written after this call have no open
		// file to go to.
		writer.close();
	}

	/** The columns of each kind, and an object's values in them. Catalog...Constraint types are in this list's order. */
	static final class CsvColumns {
		/**
		 * Shared by FEATURE and, as its first 25 columns, by ARGUMENT. The order must match the 25
		 * values that addFeature adds.
		 */
		static final String[] FEATURE_COLUMNS = {"Name", "Comment", "NativeId", "CatalogName", "SchemaName", "ClassifierName", "ObjectId",
				"TypeName", "TypeDisplayName", "Size", "Scale", "Nullable", "Position", "DefaultValue", "UserDefinedType", "IsIdentity",
				"StartValue", "Increment", "MaxValue", "Definition", "Title", "DataTypeSchema", "PartitionIndex", "ClassifierType",
				"IsCaseSensitive"};
		/**
		 * The key layout: CK_COLUMN and IDX_MEMBER use it once, and FK_COLUMN uses it twice with
		 * Pk and Fk prefixes. Its order must match addKey.
		 */
		static final String[] KEY_COLUMNS = {"CatalogName", "SchemaName", "ClassifierName", "KeyName", "ColumnName", "Position", "Primary",
				"Unique", "Disabled"};

		private CsvColumns() {
		}

		/**
		 * Builds a new array on each call, always ending with "Properties". For example, CATALOG
		 * lists 7 names, so its header has 8 entries.
		 */
		static String[] of(CsvType type) {
			switch (type) {
			case CATALOG:
				return columns("Name", "Comment", "NativeId", "CaseSensitiveModel", "CreationDate", "ModificationDate", "IsCaseSensitive");
			case SCHEMA:
				return columns("Name", "Comment", "NativeId", "CatalogName", "System", "CaseSensitiveModel", "CreationDate", "ModificationDate",
						"DisplayName", "FeaturesCount", "IsCaseSensitive");
			case CLASSIFIER:
				return columns("Name", "Comment", "NativeId", "CatalogName", "SchemaName", "Type", "NativeType", "PhysicalName", "ExternalDBName",
						"ExternalDatastoreName", "ExternalOwnerPath", "ExternalName", "ExternalOwnerName", "QuotedIdentifier", "IsCaseSensitive");
			case FEATURE:
				return columns(FEATURE_COLUMNS);
			case CK_COLUMN:
				return columns(concat(KEY_COLUMNS, "Comment", "NativeId", "IsCaseSensitive"));
			case FK_COLUMN:
				// 9 Pk columns, 9 Fk columns and 6 association columns make 24, plus Properties
				// for 25. "Disabled" appears three times here: as "PkDisabled", as "FkDisabled",
				// and on its own for the association.
				return columns(concat(prefixed("Pk", KEY_COLUMNS), concat(prefixed("Fk", KEY_COLUMNS), "UpdateRule", "DeleteRule", "Deferrability",
						"Disabled", "Comment", "NativeId")));
			case IDX_MEMBER:
				return columns(concat(KEY_COLUMNS, "Ascending", "Clustered", "IndexQualifier", "Comment", "NativeId", "IsCaseSensitive"));
			case PROCEDURE:
				return columns("Name", "Comment", "NativeId", "CatalogName", "SchemaName", "ClassifierName", "NativeType", "Position",
						"QuotedIdentifier", "IsCaseSensitive");
			case ARGUMENT:
				// The 25 feature columns plus 3 procedure columns make 28, plus Properties for 29.
				return columns(concat(FEATURE_COLUMNS, "ProcedureName", "Kind", "ProcedureId"));
			case PRIVATE_SYNONYM:
			// Private and public synonyms share one layout but go to different files, since each
			// kind has its own file name.
			case PUBLIC_SYNONYM:
				return columns("Name", "Comment", "NativeId", "CatalogName", "SchemaName", "ObjectCatalogName", "ObjectSchemaName", "ObjectName",
						"SynonymType", "IsCaseSensitive");
			case SQL_TEXT:
				return columns("Name", "Comment", "NativeId", "CatalogName", "SchemaName", "ParentSchemaName", "ParentObjectName", "ObjectType",
						"Position", "ClassifierName", "ProcedureId", "SqlText", "IsCaseSensitive");
			case TRIGGER:
				return columns("Name", "Comment", "NativeId", "CatalogName", "SchemaName", "OwnerType", "ParentCatalogName", "ParentSchemaName",
						"ParentObjectName", "Type", "EventType", "Disabled", "Position", "IsCaseSensitive");
			case SEQUENCE:
				return columns("Name", "Comment", "NativeId", "CatalogName", "SchemaName", "StartValue", "Increment", "TypeName", "TypeDisplayName",
						"Size", "Scale", "MinValue", "MaxValue", "CacheOption", "CycleOption", "ParentIsSchema", "IsCaseSensitive");
			case CONSTRAINT:
				return columns("Name", "Comment", "NativeId", "CatalogName", "SchemaName", "ClassifierName", "Text", "IsCaseSensitive");
			default:
				throw new IllegalArgumentException(type.name());
			}
		}

		/** The object's values in the kind's columns (without its properties); null when the object is not of the kind. */
		static List<String> fields(CsvType type, DbObject object) {
			// Builds a new list on each call, so the caller may add property columns to it.
			List<String> fields = new ArrayList<String>();
			switch (type) {
			case CATALOG:
				if (!(object instanceof Catalog)) {
					return null;
				}
				Catalog catalog = (Catalog) object;
				add(fields, catalog.getName(), catalog.getComment(), catalog.getNativeId(), catalog.getCaseSensitiveModel(), catalog.getCreationDate(),
						catalog.getModificationDate(), catalog.getCaseSensitive());
				return fields;
			case SCHEMA:
				if (!(object instanceof Schema)) {
					return null;
				}
				Schema schema = (Schema) object;
				add(fields, schema.getName(), schema.getComment(), schema.getNativeId(), schema.getCatalogName(), schema.isSystem(),
						schema.getCaseSensitiveModel(), schema.getCreationDate(), schema.getModificationDate(), schema.getDisplayName(),
						schema.getFeaturesCount(), schema.getCaseSensitive());
				return fields;
			case CLASSIFIER:
				if (!(object instanceof Classifier)) {
					return null;
				}
				Classifier classifier = (Classifier) object;
				add(fields, classifier.getName(), classifier.getComment(), classifier.getNativeId(), classifier.getCatalogName(),
						classifier.getSchemaName(), classifier.getMIRType(), classifier.getNativeType(), classifier.getPhysicalName(),
						classifier.getExternalDBName(), classifier.getExternalDatastoreName(), classifier.getExternalOwnerPath(),
						classifier.getExternalName(), classifier.getExternalOwnerName(), classifier.getQuotedIdentifier(),
						classifier.getCaseSensitive());
				return fields;
			case FEATURE:
				if (!(object instanceof Feature)) {
					return null;
				}
				addFeature(fields, (Feature) object);
				return fields;
			case CK_COLUMN:
				if (!(object instanceof KeyColumn)) {
					return null;
				}
				addKey(fields, (KeyColumn) object);
				// The key's nine columns come first, then the three common DbObject values,
				// matching CK_COLUMN's header order.
				add(fields, object.getComment(), object.getNativeId(), object.getCaseSensitive());
				return fields;
			case FK_COLUMN:
				if (!(object instanceof Association)) {
					return null;
				}
				Association association = (Association) object;
				// The primary-key side comes first and the foreign-key side second, as the Pk and
				// Fk column groups in the header do.
				addKey(fields, association.getPkColumn());
				addKey(fields, association.getFkColumn());
				add(fields, association.getUpdateRule(), association.getDeleteRule(), association.getDeferrability(), association.isDisabled(),
						association.getComment(), association.getNativeId());
				return fields;
			case IDX_MEMBER:
				if (!(object instanceof IndexMember)) {
					return null;
				}
				IndexMember member = (IndexMember) object;
				// The index member goes through addKey, so the value order of its key columns is
				// the same as a candidate key's.
				addKey(fields, member);
				add(fields, member.isAscending(), member.isClustered(), member.getIndexQualifier(), member.getComment(), member.getNativeId(),
						member.getCaseSensitive());
				return fields;
			case PROCEDURE:
				if (!(object instanceof Procedure)) {
					return null;
				}
				Procedure procedure = (Procedure) object;
				add(fields, procedure.getName(), procedure.getComment(), procedure.getNativeId(), procedure.getCatalogName(),
						procedure.getSchemaName(), procedure.getClassifierName(), procedure.getNativeType(), procedure.getPosition(),
						procedure.getQuotedIdentifier(), procedure.getCaseSensitive());
				return fields;
			case ARGUMENT:
				if (!(object instanceof Argument)) {
					return null;
				}
				Argument argument = (Argument) object;
				addFeature(fields, argument);
				add(fields, argument.getProcedureName(), argument.getKind(), argument.getProcedureId());
				return fields;
			case PRIVATE_SYNONYM:
			case PUBLIC_SYNONYM:
				if (!(object instanceof Synonym)) {
					return null;
				}
				Synonym synonym = (Synonym) object;
				add(fields, synonym.getName(), synonym.getComment(), synonym.getNativeId(), synonym.getCatalogName(), synonym.getSchemaName(),
						synonym.getObjectCatalogName(), synonym.getObjectSchemaName(), synonym.getObjectName(), synonym.getSynonymType(),
						synonym.getCaseSensitive());
				return fields;
			case SQL_TEXT:
				if (!(object instanceof SqlText)) {
					return null;
				}
				SqlText text = (SqlText) object;
				add(fields, text.getName(), text.getComment(), text.getNativeId(), text.getCatalogName(), text.getSchemaName(),
						text.getParentSchemaName(), text.getParentObjectName(), text.getObjectType(), text.getPosition(), text.getClassifierName(),
						text.getProcedureId(), text.getSqlText(), text.getCaseSensitive());
				return fields;
			case TRIGGER:
				if (!(object instanceof Trigger)) {
					return null;
				}
				Trigger trigger = (Trigger) object;
				add(fields, trigger.getName(), trigger.getComment(), trigger.getNativeId(), trigger.getCatalogName(), trigger.getSchemaName(),
						trigger.getOwnerType(), trigger.getParentCatalogName(), trigger.getParentSchemaName(), trigger.getParentObjectName(),
						trigger.getType(), trigger.getEventType(), trigger.isDisabled(), trigger.getPosition(), trigger.getCaseSensitive());
				return fields;
			case SEQUENCE:
				if (!(object instanceof Sequence)) {
					return null;
				}
				Sequence sequence = (Sequence) object;
				add(fields, sequence.getName(), sequence.getComment(), sequence.getNativeId(), sequence.getCatalogName(), sequence.getSchemaName(),
						sequence.getStartValue(), sequence.getIncrementalValue(), sequence.getTypeName(), sequence.getTypeDisplayName(),
						sequence.getSize(), sequence.getScale(), sequence.getMinValue(), sequence.getMaxValue(), sequence.getCacheOption(),
						sequence.getCycleOption(), sequence.getParentIsSchema(), sequence.getCaseSensitive());
				return fields;
			case CONSTRAINT:
				if (!(object instanceof Constraint)) {
					return null;
				}
				Constraint constraint = (Constraint) object;
				add(fields, constraint.getName(), constraint.getComment(), constraint.getNativeId(), constraint.getCatalogName(),
						constraint.getSchemaName(), constraint.getClassifierName(), constraint.getText(), constraint.getCaseSensitive());
				return fields;
			default:
				// A kind with no case gives null, so writeObject prints nothing instead of
				// failing.
				return null;
			}
		}

		private static void addFeature(List<String> fields, Feature feature) {
			// Adds 25 values in the order of FEATURE_COLUMNS. Adding or moving a getter here needs
			// the same change there, or every later column shifts.
			add(fields, feature.getName(), feature.getComment(), feature.getNativeId(), feature.getCatalogName(), feature.getSchemaName(),
					feature.getClassifierName(), feature.getObjectId(), feature.getTypeName(), feature.getTypeDisplayName(), feature.getSize(),
					feature.getScale(), feature.isNullable(), feature.getPosition(), feature.getDefaultValue(), feature.isUserDefinedType(),
					feature.getIsIdentity(), feature.getStartValue(), feature.getIncrement(), feature.getMaxValue(), feature.getDefinition(),
					feature.getTitle(), feature.getDataTypeSchema(), feature.getPartitionPosition(), feature.getFeatureClassifierType(),
					feature.getCaseSensitive());
		}

		private static void addKey(List<String> fields, KeyColumn key) {
			add(fields, key.getCatalogName(), key.getSchemaName(), key.getClassifierName(), key.getKeyName(), key.getColumnName(),
					key.getPosition(), key.getPrimary(), key.getUnique(), key.isDisabled());
		}

		/** Adds the values as text; null stays null (an empty column). */
		private static void add(List<String> fields, Object... values) {
			for (Object value : values) {
				// An enum gives its constant name, and anything else gives String.valueOf. For
				// example, RuleType.SET_NULL gives "SET_NULL", a boolean true gives "true", and
				// null stays null.
				fields.add(value == null ? null : value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value));
			}
		}

		private static String[] columns(String... names) {
			// The array is one entry longer than names, so the last slot holds the Properties
			// column.
			String[] all = new String[names.length + 1];
			System.arraycopy(names, 0, all, 0, names.length);
			all[names.length] = "Properties";
			return all;
		}

		private static String[] concat(String[] first, String... rest) {
			// Keeps first's order and appends rest. For example, 9 key columns plus 3 give 12.
			String[] all = new String[first.length + rest.length];
			System.arraycopy(first, 0, all, 0, first.length);
			System.arraycopy(rest, 0, all, first.length, rest.length);
			return all;
		}

		private static String[] prefixed(String prefix, String[] names) {
			String[] all = new String[names.length];
			for (int i = 0; i < names.length; i++) {
				// For example, prefix "Pk" and "CatalogName" give "PkCatalogName".
				all[i] = prefix + names[i];
			}
			return all;
		}
	}
}
