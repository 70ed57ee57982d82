/*
 * Writes one CSV backup file per instance, for the single kind of database object chosen by the
 * CsvType given at construction. The constructor places the file in the given folder under the
 * type's file name and writes that kind's header row at once, so the header is the first line.
 * Callers then pass objects to writeObject, which forwards only objects of the matching class to
 * the row writer for that kind, and finally call close. Each row holds a fixed set of columns for
 * the kind, followed by a variable number of key=value property columns built from the object's
 * UDPs.
 */
package MITI.bridges.hive.Import.backup.csv;

import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Constraint;
import MITI.bridges.hive.Import.objects.DbObject;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CsvBackupWriter {
	/**
	 * Set once at construction; it selects both the header row and which objects writeObject
	 * accepts.
	 */
	protected CsvType type;
	protected SimpleCsvWriter writer;

	/**
	 * The target is parentFolder plus the type's file name; for example, a FEATURE writer writes
	 * features.csv. The header is written before the constructor returns, so a new writer already
	 * has its first line.
	 */
	public CsvBackupWriter(File parentFolder, CsvType type) throws IOException {
		super();
		this.type = type;
		this.writer = new SimpleCsvWriter(new File(parentFolder, type.getFileName()), SimpleCsvOptions.EXCEL_US);
		writeHeader();
	}
	
	/**
	 * Close file writer.
	 */
	public void close() throws IOException {
		// Closes the underlying SimpleCsvWriter, which is the only resource this instance holds.
		writer.close();
	}
	
	/**
	 * Each type maps to the CSV_HEADER of one object class: CK_COLUMN uses the KeyColumn header
	 * and FK_COLUMN uses the Association header. The default branch writes nothing, so an enum
	 * constant with no case here gets a file with no header.
	 */
	protected void writeHeader() throws IOException {
		switch (type) {
		case CLASSIFIER: writer.printLine(Classifier.CSV_HEADER); break;
		case CK_COLUMN: writer.printLine(KeyColumn.CSV_HEADER); break;
		case CONSTRAINT: writer.printLine(Constraint.CSV_HEADER); break;
		case FEATURE: writer.printLine(Feature.CSV_HEADER); break;
		case FK_COLUMN: writer.printLine(Association.CSV_HEADER); break;
		case IDX_MEMBER: writer.printLine(IndexMember.CSV_HEADER); break;
		case SCHEMA: writer.printLine(Schema.CSV_HEADER); break;
		case SQL_TEXT: writer.printLine(SqlText.CSV_HEADER); break;
		default:
			break;
		}
	}
	
	/**
	 * An object whose class does not match the writer's type is ignored without error, so one
	 * stream of objects can go to several writers and each keeps only its own kind. For example, a
	 * Schema passed to a FEATURE writer writes nothing.
	 */
	public void writeObject(DbObject obj) throws IOException {
		switch (type) {
		case CLASSIFIER: if (obj instanceof Classifier) writeClassifier((Classifier) obj); break;
		case CK_COLUMN: if (obj instanceof KeyColumn) writeKeyColumn((KeyColumn) obj); break;
		case CONSTRAINT: if (obj instanceof Constraint) writeConstraint((Constraint) obj); break;
		case FEATURE: if (obj instanceof Feature) writeFeature((Feature) obj); break;
		case FK_COLUMN: if (obj instanceof Association) writeAssociation((Association) obj); break;
		case IDX_MEMBER: if (obj instanceof IndexMember) writeIndexMember((IndexMember) obj); break;
		case SCHEMA: if (obj instanceof Schema) writeSchema((Schema) obj); break;
		case SQL_TEXT: if (obj instanceof SqlText) writeSqlText((SqlText) obj); break;
		default:
			break;
		}
	}
	
	/**
	 * In every row writer, the order of the added values is the column order of the row, so it
	 * must stay in step with the header written for the same type. Only comment columns go through
	 * escapeText, so a CR or LF in a comment is stored as &#13; or &#10;.
	 */
	public void writeSchema(Schema object) throws IOException {
		List<String> line = new ArrayList<>();
		line.add(object.getName());
		line.add(escapeText(object.getComment()));
		line.add(String.valueOf(object.isSystem()));
		line.addAll(getProperties(object));
		writer.printLine(line);
	}
	
	public void writeClassifier(Classifier object) throws IOException {
		List<String> line = new ArrayList<>();
		line.add(object.getSchemaName());
		line.add(object.getName());
		line.add(escapeText(object.getComment()));
		line.add(object.getType().name());
		// Each location list is joined with ';' into one column; for example, "/a" and "/b" become
		// "/a;/b", and an empty list gives an empty column.
		line.add(String.join(";", object.getPartitionMergedLocations()));
		line.add(String.join(";", object.getPartitionLocationSamples()));
		line.add(String.valueOf(object.isPartitioned()));
		line.addAll(getProperties(object));
		writer.printLine(line);
	}
	
	public void writeFeature(Feature object) throws IOException {
		List<String> line = new ArrayList<>();
		line.add(object.getSchemaName());
		line.add(object.getClassifierName());
		line.add(object.getName());
		line.add(escapeText(object.getComment()));
		line.add(object.getTypeName());
		line.add(object.getTypeDisplayName());
		line.add(String.valueOf(object.getSize()));
		line.add(String.valueOf(object.getScale()));
		line.add(String.valueOf(object.isNullable()));
		line.add(String.valueOf(object.getPosition()));
		line.add(object.getDefaultValue());
		line.add(String.valueOf(object.isDuplicate()));
		line.add(String.valueOf(object.isUserDefinedType()));
		line.add(object.getNativeType());
		line.add(object.getComplexFieldSchema());
		line.addAll(getProperties(object));
		writer.printLine(line);
	}
	
	/**
	 * Writes nine key column fields; writeAssociation repeats the same nine fields for each side
	 * of a foreign key.
	 */
	public void writeKeyColumn(KeyColumn object) throws IOException {
		List<String> line = new ArrayList<>();
		line.add(object.getCatalogName());
		line.add(object.getSchemaName());
		line.add(object.getClassifierName());
		line.add(object.getKeyName());
		line.add(String.valueOf(object.getPosition()));
		line.add(String.valueOf(object.getPrimary()));
		line.add(String.valueOf(object.getUnique()));
		line.add(String.valueOf(object.isDisabled()));
		line.add(object.getColumnName());
		line.addAll(getProperties(object));
		writer.printLine(line);
	}
	
	/**
	 * Both the primary and the foreign key column are dereferenced, so each must be non-null. A
	 * row holds 9 pk fields, 9 fk fields, the update and delete rule names, the deferrability and
	 * the disabled flag, which makes 22 fixed columns before the properties.
	 */
	public void writeAssociation(Association object) throws IOException {
		List<String> line = new ArrayList<>();
		KeyColumn pk = object.getPkColumn();
		KeyColumn fk = object.getFkColumn();
		line.add(pk.getCatalogName());
		line.add(pk.getSchemaName());
		line.add(pk.getClassifierName());
		line.add(pk.getKeyName());
		line.add(String.valueOf(pk.getPosition()));
		line.add(String.valueOf(pk.getPrimary()));
		line.add(String.valueOf(pk.getUnique()));
		line.add(String.valueOf(pk.isDisabled()));
		line.add(pk.getColumnName());
		line.add(fk.getCatalogName());
		line.add(fk.getSchemaName());
		line.add(fk.getClassifierName());
		line.add(fk.getKeyName());
		line.add(String.valueOf(fk.getPosition()));
		line.add(String.valueOf(fk.getPrimary()));
		line.add(String.valueOf(fk.getUnique()));
		line.add(String.valueOf(fk.isDisabled()));
		line.add(fk.getColumnName());
		line.add(object.getUpdateRule().name());
		line.add(object.getDeleteRule().name());
		line.add(String.valueOf(object.getDeferrability()));
		line.add(String.valueOf(object.isDisabled()));
		line.addAll(getProperties(object));
		writer.printLine(line);
	}
	
	public void writeIndexMember(IndexMember object) throws IOException {
		List<String> line = new ArrayList<>();
		line.add(object.getSchemaName());
		line.add(object.getClassifierName());
		line.add(object.getIndexName());
		line.add(object.getName());
		line.add(String.valueOf(object.getPosition()));
		line.add(object.getIndexQualifier());
		line.add(String.valueOf(object.isUnique()));
		line.add(String.valueOf(object.isClustered()));
		line.add(String.valueOf(object.isAscending()));
		line.addAll(getProperties(object));
		writer.printLine(line);
	}
	
	public void writeSqlText(SqlText object) throws IOException {
		List<String> line = new ArrayList<>();
		line.add(object.getSchemaName());
		line.add(object.getObjectName());
		line.add(object.getObjectType().name());
		line.add(object.getSqlText());
		line.addAll(getProperties(object));
		writer.printLine(line);
	}
	
	public void writeConstraint(Constraint object) throws IOException {
		List<String> line = new ArrayList<>();
		line.add(object.getSchemaName());
		line.add(object.getClassifierName());
		line.add(object.getName());
		line.add(object.getText());
		line.addAll(getProperties(object));
		writer.printLine(line);
	}
	
	/**
	 * Generate collection of properties as "key=value".
	 */
	public Collection<String> getProperties(DbObject object) {
		// Adds one entry per UDP, in the order the UDPs are iterated. A null value gives "key="
		// and an empty value gives "key= " with one space, so the two cases can be told apart in
		// the file. For example, keys a, b and c with values "10", "" and null give "a=10", "b= "
		// and "c=".
		List<String> line = new ArrayList<>();
		for (Map.Entry<String, String> prop : object.getUDPs()) {
			String key = prop.getKey();
			String val = prop.getValue();
			line.add(key + "=" + (val != null ? val.isEmpty() ? " " : val : ""));
		}
		return line;
	}
	
	/**
	 * Replace CR and LF with &#13; and &#10;  
	 * @param text comment text
	 * @return escaped text
	 */
	public static String escapeText(String text) {
		// Null and empty text are returned unchanged. Example: "a\r\nb" becomes "a&#13;&#10;b".
		if (text != null && !text.isEmpty()) {
			text = text
				.replace("\r", "&#13;")
				.replace("\n", "&#10;");
		}
		return text;
	}
}
