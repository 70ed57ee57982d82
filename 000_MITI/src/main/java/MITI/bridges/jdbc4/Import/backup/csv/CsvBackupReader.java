/*
 * Rebuilds database objects from one CSV backup file, one object per row, for the single CsvType
 * given at construction. The constructor opens the type's file and discards its first row. Each
 * readObject call takes the next row, resets a column cursor and, in a switch on the type, reads
 * fields in a fixed column order through the text, bool and integer helpers, which all advance
 * that shared cursor. Most types then carry a case-sensitive flag, and every type may end with
 * user-defined property triples. Callers read until null, then close.
 */
package MITI.bridges.jdbc4.Import.backup.csv;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;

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
import MITI.util.csv.SimpleCsvReader;

/** Reads back the objects of one kind that CsvBackupWriter saved, in the order they were saved. */
public class CsvBackupReader implements Closeable {
	private final SimpleCsvReader reader;
	private final CsvType type;
	/**
	 * The current row and the index of its next column. Every helper reads at column and then
	 * increments it, so the order of calls alone decides which column each value comes from, and
	 * swapping two reads shifts every later field.
	 */
	private List<String> line;
	private int column;

	public CsvBackupReader(File dir, CsvType type) throws IOException {
		this.type = type;
		this.reader = new SimpleCsvReader(new File(dir, type.getFileName()), SimpleCsvOptions.EXCEL_US);
		// Drops the first row, so the first readObject returns the row after it.
		reader.getNextLine();
	}

	/** The next object, or null past the last. */
	public DbObject readObject() throws IOException {
		line = reader.getNextLine();
		if (line == null) {
			return null;
		}
		column = 0;
		DbObject object;
		switch (type) {
		case CATALOG: {
			Catalog catalog = new Catalog(text());
			common(catalog);
			// An empty case-sensitivity cell becomes 0 and empty dates become empty strings rather
			// than null; a non-numeric cell makes Byte.parseByte throw.
			catalog.setCaseSensitiveModel(Byte.parseByte(text("0")));
			catalog.setCreationDate(text(""));
			catalog.setModificationDate(text(""));
			object = catalog;
			break;
		}
		case SCHEMA: {
			String name = text();
			String comment = text();
			String nativeId = text();
			String catalogName = text();
			boolean system = bool();
			byte caseSensitive = Byte.parseByte(text("0"));
			String created = text("");
			String modified = text("");
			// Both the display name and the features count are read on every row to keep the
			// cursor aligned, though only one reaches a constructor. A display name SALES_V
			// against the name SALES picks the display-name constructor, while a missing or equal
			// display name passes the count instead.
			String displayName = text();
			int featuresCount = integer();
			Schema schema = displayName != null && !displayName.equals(name) ? new Schema(catalogName, name, displayName)
					: new Schema(catalogName, name, featuresCount);
			schema.setComment(comment);
			schema.setNativeId(nativeId);
			schema.setSystem(system);
			schema.setCaseSensitiveModel(caseSensitive);
			schema.setCreationDate(created);
			schema.setModificationDate(modified);
			object = schema;
			break;
		}
		case CLASSIFIER: {
			String name = text();
			String comment = text();
			String nativeId = text();
			// Java evaluates arguments left to right, so the two text() calls take the fourth and
			// fifth columns, while name, read first, is passed last.
			Classifier classifier = new Classifier(text(), text(), name);
			classifier.setComment(comment);
			classifier.setNativeId(nativeId);
			// An empty cell falls back to UNKNOWN; any other text must match a constant name
			// exactly, or valueOf throws IllegalArgumentException.
			classifier.setMIRType(Classifier.ClassifierType.valueOf(text("UNKNOWN")));
			classifier.setNativeType(text());
			classifier.setPhysicalName(text());
			classifier.setExternalDBName(text());
			classifier.setExternalDatastoreName(text());
			classifier.setExternalOwnerPath(text());
			classifier.setExternalName(text());
			classifier.setExternalOwnerName(text());
			classifier.setQuotedIdentifier(bool());
			object = classifier;
			break;
		}
		case FEATURE: {
			String name = text();
			String comment = text();
			String nativeId = text();
			Feature feature = new Feature(text(), text(), text(), name, null);
			feature.setComment(comment);
			feature.setNativeId(nativeId);
			readFeature(feature);
			object = feature;
			break;
		}
		case CK_COLUMN: {
			// Key columns lead this row, so the comment and native id follow them instead of
			// coming first.
			KeyColumn key = readKey(false);
			common(key);
			object = key;
			break;
		}
		case FK_COLUMN: {
			// Two key groups sit side by side, the first passed as pk and the second as fk; this
			// row's comment and native id come last.
			KeyColumn pk = readKey(false);
			KeyColumn fk = readKey(false);
			Association association = new Association(pk, fk);
			association.setUpdateRule(Association.RuleType.valueOf(text("UNSPECIFIED")));
			association.setDeleteRule(Association.RuleType.valueOf(text("UNSPECIFIED")));
			association.setDeferrability(Short.parseShort(text("0")));
			association.setDisabled(bool());
			association.setComment(text());
			association.setNativeId(text());
			object = association;
			break;
		}
		case IDX_MEMBER: {
			IndexMember member = (IndexMember) readKey(true);
			member.setAscending(bool());
			member.setClustered(bool());
			member.setIndexQualifier(text());
			common(member);
			object = member;
			break;
		}
		case PROCEDURE: {
			String name = text();
			String comment = text();
			String nativeId = text();
			Procedure procedure = new Procedure(text(), text(), text(), name, text());
			procedure.setComment(comment);
			procedure.setNativeId(nativeId);
			procedure.setPosition(integer());
			procedure.setQuotedIdentifier(bool());
			object = procedure;
			break;
		}
		case ARGUMENT: {
			String name = text();
			String comment = text();
			String nativeId = text();
			String catalogName = text();
			String schemaName = text();
			String classifierName = text();
			// The argument's own values lie after the full feature layout. The cursor jumps to
			// FEATURE_COLUMNS.length for them and records where they end. It then returns to start
			// for the shared feature values and the case-sensitive flag, and finally moves to that
			// end. With a 30-column layout, the argument's own cells would be 30 to 32, and
			// reading would resume at 33.
			int start = column;
			column = CsvBackupWriter.CsvColumns.FEATURE_COLUMNS.length;
			Argument argument = new Argument(catalogName, schemaName, classifierName, text(), name, null);
			argument.setKind(Argument.ArgumentType.valueOf(text("UNKNOWN")));
			argument.setProcedureId(text());
			int end = column;
			column = start;
			argument.setComment(comment);
			argument.setNativeId(nativeId);
			readFeature(argument);
			argument.setCaseSensitive(bool());
			column = end;
			object = argument;
			break;
		}
		// Both synonym kinds share one layout; the kind itself is a column, and an empty one means
		// PRIVATE.
		case PRIVATE_SYNONYM:
		case PUBLIC_SYNONYM: {
			String name = text();
			String comment = text();
			String nativeId = text();
			Synonym synonym = new Synonym(text(), text(), name, text(), text(), text());
			synonym.setComment(comment);
			synonym.setNativeId(nativeId);
			synonym.setSynonymType(Synonym.SynonymType.valueOf(text("PRIVATE")));
			object = synonym;
			break;
		}
		case SQL_TEXT: {
			String name = text();
			String comment = text();
			String nativeId = text();
			SqlText sqlText = new SqlText(text(), text(), name, text(), text());
			sqlText.setComment(comment);
			sqlText.setNativeId(nativeId);
			sqlText.setObjectType(SqlText.ObjectType.valueOf(text("UNKNOWN")));
			sqlText.setPosition(integer());
			sqlText.setClassifierName(text());
			sqlText.setProcedureId(text());
			sqlText.setSqlText(text());
			object = sqlText;
			break;
		}
		case TRIGGER: {
			String name = text();
			String comment = text();
			String nativeId = text();
			String catalogName = text();
			String schemaName = text();
			Trigger.TriggerOwnerType ownerType = Trigger.TriggerOwnerType.valueOf(text("UNDEFINED"));
			Trigger trigger = new Trigger(catalogName, schemaName, name, ownerType, text(), text(), text(), Byte.parseByte(text("0")),
					Trigger.TriggerEventType.valueOf(text("UNDEFINED")));
			trigger.setComment(comment);
			trigger.setNativeId(nativeId);
			trigger.setDisabled(bool());
			trigger.setPosition(integer());
			object = trigger;
			break;
		}
		case SEQUENCE: {
			String name = text();
			String comment = text();
			String nativeId = text();
			Sequence sequence = new Sequence(text(), text(), name, text(), text());
			sequence.setComment(comment);
			sequence.setNativeId(nativeId);
			sequence.setTypeName(text());
			sequence.setTypeDisplayName(text());
			sequence.setSize(integer());
			sequence.setScale(integer());
			sequence.setMinValue(text());
			sequence.setMaxValue(text());
			sequence.setCacheOption(text());
			sequence.setCycleOption(bool());
			sequence.setParentIsSchema(bool());
			object = sequence;
			break;
		}
		case CONSTRAINT: {
			String name = text();
			String comment = text();
			String nativeId = text();
			Constraint constraint = new Constraint(text(), text(), text(), name);
			constraint.setComment(comment);
			constraint.setNativeId(nativeId);
			constraint.setText(text());
			object = constraint;
			break;
		}
		default:
			// A type with no case above ends reading with an IOException.
			throw new IOException("Unknown backup file kind " + type);
		}
		// A foreign key row has no case-sensitive column, and an argument has already read its own
		// at its feature position.
		if (type != CsvType.FK_COLUMN && type != CsvType.ARGUMENT) {
			object.setCaseSensitive(bool());
		}
		// User-defined properties start at the type's column count minus one and come as name,
		// value, usage triples. The loop runs only while a whole triple remains: with 10 cells and
		// the cursor at 7, it reads cells 7 to 9 and stops. A trailing partial triple is ignored.
		column = CsvBackupWriter.CsvColumns.of(type).length - 1;
		while (column + 2 < line.size()) {
			String propertyName = text();
			String value = text();
			String usage = text();
			// An empty usage cell selects the two-argument addUDP.
			if (usage == null) {
				object.addUDP(propertyName, value);
			} else {
				object.addUDP(propertyName, value, usage);
			}
		}
		return object;
	}

	/** The comment and native id, the next two columns. */
	private void common(DbObject object) {
		object.setComment(text());
		object.setNativeId(text());
	}

	/**
	 * Five name columns identify the key, and indexMember picks the IndexMember subclass so that
	 * one layout serves both. The position follows, then the primary, unique and disabled flags.
	 */
	private KeyColumn readKey(boolean indexMember) {
		String catalogName = text();
		String schemaName = text();
		String classifierName = text();
		String keyName = text();
		String columnName = text();
		KeyColumn key = indexMember ? new IndexMember(catalogName, schemaName, classifierName, keyName, columnName)
				: new KeyColumn(catalogName, schemaName, classifierName, keyName, columnName);
		key.setPosition(integer());
		key.setPrimary(bool());
		key.setUnique(bool());
		key.setDisabled(bool());
		return key;
	}

	/** The feature's values after its names (from ObjectId on). */
	private void readFeature(Feature feature) {
		feature.setObjectId(integer());
		feature.setTypeName(text());
		feature.setTypeDisplayName(text());
		// Size is parsed as a long, unlike the other numbers; empty means 0.
		feature.setSize(Long.parseLong(text("0")));
		feature.setScale(integer());
		feature.setNullable(bool());
		feature.setPosition(integer());
		feature.setDefaultValue(text());
		feature.setUserDefinedType(bool());
		feature.setIsIdentity(bool());
		feature.setStartValue(text());
		feature.setIncrement(text());
		feature.setMaxValue(text());
		feature.setDefinition(text());
		feature.setTitle(text());
		feature.setDataTypeSchema(text());
		feature.setPartitionPosition(integer());
		feature.setFeatureClassifierType(Classifier.ClassifierType.valueOf(text("TABLE")));
	}

	/** The next column's text, null when it is empty. */
	private String text() {
		// Reading past the end of a short row gives null instead of an exception, so missing
		// trailing cells take the same defaults as empty ones.
		String value = column < line.size() ? line.get(column) : null;
		column++;
		return value == null || value.isEmpty() ? null : value;
	}

	private String text(String empty) {
		String value = text();
		return value == null ? empty : value;
	}

	private boolean bool() {
		// Empty, missing, or any text other than true (in any case) reads as false.
		return Boolean.parseBoolean(text());
	}

	private int integer() {
		// Empty becomes 0; non-numeric text throws NumberFormatException.
		return Integer.parseInt(text("0"));
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
