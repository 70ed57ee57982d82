/*
 * Reads only the schema in an Avro data file's header and records it as a folder, a file in that
 * folder and columns on that file, using the inherited fileSystem, targetFile and add methods.
 * processFile opens the header and walks the top-level fields. buildColumn recurses into record
 * fields, first unwrapping nullable unions and arrays. getFieldType then maps each leaf schema to
 * a column type, checking logical types first.
 */
package MITI.bridges.file.avro;

import MITI.bridges.file.avro.format.FileFormatRecognizerAvro;
import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.common.metadata.objects.ColumnData;
import MITI.bridges.file.common.metadata.objects.ColumnDataType;
import MITI.bridges.file.common.metadata.objects.FileData;
import MITI.bridges.file.common.metadata.objects.FolderData;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.InputStream;

import org.apache.avro.LogicalType;
import org.apache.avro.Schema;
import org.apache.avro.file.DataFileStream;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericRecord;
import org.apache.hadoop.conf.Configuration;

/**
 * Reads an Avro data file's schema, from its header: a column for each field of the top record,
 * nested columns for the fields of a record field, an array column for an array field.
 */
public class FileProcessorAvro extends FileProcessorAbstract {
	public FileProcessorAvro(Configuration hadoopConfiguration) {
		this.hadoopConfiguration = hadoopConfiguration;
	}

	@Override
	public FileFormatRecognizer getFileFormatRecognizer() {
		return new FileFormatRecognizerAvro();
	}

	/** True when the file's schema was read; false when the file is not an Avro data file. */
	@Override
	public boolean processFile() {
		// Try-with-resources closes both streams. The DataFileStream constructor reads the header,
		// so a file that is not Avro throws here and ends in the catch.
		try (InputStream in = MetadataReader.getStream(fileSystem, targetFile);
				DataFileStream<GenericRecord> stream = new DataFileStream<GenericRecord>(in, new GenericDatumReader<GenericRecord>())) {
			Schema schema = stream.getSchema();
			FolderData folder = new FolderData(targetFile.getParent().toString());
			FileData fileData = new FileData(folder, targetFile.getName());
			addFileData(folder, fileData);
			addFolderData(folder);
			// A top-level record gives one column per field, numbered from 1 in field order. Any
			// other top schema, such as a bare array, becomes a single column at position 1, named
			// by schema.getName().
			if (schema.getType() == Schema.Type.RECORD) {
				short position = 1;
				for (Schema.Field field : schema.getFields()) {
					addColumnData(fileData, buildColumn(field.name(), field.schema(), position++));
				}
			} else {
				addColumnData(fileData, buildColumn(schema.getName(), schema, (short) 1));
			}
			return true;
		} catch (Throwable t) {
			BLIB.DBG_DEBUG.log(t, "Failed to load " + targetFile);
			return false;
		}
	}

	private ColumnData buildColumn(String name, Schema schema, short position) {
		ColumnData column = new ColumnData(name);
		column.setPosition(position);
		// The union is unwrapped first, so a field typed ["null", array of records] is still seen
		// as an array. Its element type is unwrapped too, so that array yields nested columns.
		schema = nonNull(schema);
		if (schema.getType() == Schema.Type.ARRAY) {
			column.setArrayObject(true);
			schema = nonNull(schema.getElementType());
		}
		// A record column gets nested columns and no type of its own. Positions restart at 1
		// inside each record.
		if (schema.getType() == Schema.Type.RECORD) {
			short childPosition = 1;
			for (Schema.Field field : schema.getFields()) {
				column.addNestedColumnData(buildColumn(field.name(), field.schema(), childPosition++));
			}
		} else {
			column.setType(new ColumnDataType(getFieldType(schema)));
		}
		return column;
	}

	/** The type of a union of a type and null: that type; any other schema as it is. */
	private static Schema nonNull(Schema schema) {
		// Traces: ["null","long"] gives long. ["null","int","string"] returns the whole union at
		// the second non-null member. ["null"] alone leaves found null and returns the union. A
		// union returned this way maps to UNDEFINED in getFieldType.
		if (schema.getType() == Schema.Type.UNION) {
			Schema found = null;
			for (Schema member : schema.getTypes()) {
				if (member.getType() != Schema.Type.NULL) {
					if (found != null) {
						return schema;
					}
					found = member;
				}
			}
			return found != null ? found : schema;
		}
		return schema;
	}

	private static ColumnDataType.FieldType getFieldType(Schema schema) {
		LogicalType logicalType = schema.getLogicalType();
		// Logical types win over the physical type, so a long marked timestamp-millis gives
		// TIMESTAMP rather than LONG, and bytes marked decimal give DOUBLE rather than BINARY.
		// Other logical names fall through to the switch.
		if (logicalType != null) {
			String name = logicalType.getName();
			if (name.equals("date")) {
				return ColumnDataType.FieldType.DATE;
			}
			if (name.startsWith("time-")) {
				return ColumnDataType.FieldType.TIME;
			}
			if (name.startsWith("timestamp-") || name.startsWith("local-timestamp-")) {
				return ColumnDataType.FieldType.TIMESTAMP;
			}
			if (name.equals("decimal")) {
				return ColumnDataType.FieldType.DOUBLE;
			}
		}
		switch (schema.getType()) {
		case STRING:
		case ENUM:
			return ColumnDataType.FieldType.STRING;
		case BOOLEAN:
			return ColumnDataType.FieldType.BOOLEAN;
		case INT:
			return ColumnDataType.FieldType.INTEGER;
		case LONG:
			return ColumnDataType.FieldType.LONG;
		case FLOAT:
			return ColumnDataType.FieldType.FLOAT;
		case DOUBLE:
			return ColumnDataType.FieldType.DOUBLE;
		case BYTES:
		case FIXED:
			return ColumnDataType.FieldType.BINARY;
		// Reached by maps, null, unions left whole by nonNull, and an array nested directly in an
		// array.
		default:
			return ColumnDataType.FieldType.UNDEFINED;
		}
	}
}
