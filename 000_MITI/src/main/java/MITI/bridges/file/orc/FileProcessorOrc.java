/*
 * Opens the file with the ORC library, using the Hadoop configuration and file system, and reads
 * its schema. It records the file under its parent folder, then turns each top-level field into a
 * column through buildColumn, which recurses into structs. getFieldType maps the leaf types.
 */
package MITI.bridges.file.orc;

import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.metadata.objects.ColumnData;
import MITI.bridges.file.common.metadata.objects.ColumnDataType;
import MITI.bridges.file.common.metadata.objects.FileData;
import MITI.bridges.file.common.metadata.objects.FolderData;
import MITI.bridges.file.orc.format.FileFormatRecognizerOrc;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.orc.OrcFile;
import org.apache.orc.Reader;
import org.apache.orc.TypeDescription;

/**
 * Reads an ORC file's schema, from its footer: a column for each field of the top struct, nested
 * columns for the fields of a struct field, an array column for a list field.
 */
public class FileProcessorOrc extends FileProcessorAbstract {
	public FileProcessorOrc(Configuration hadoopConfiguration) {
		this.hadoopConfiguration = hadoopConfiguration;
	}

	@Override
	public FileFormatRecognizer getFileFormatRecognizer() {
		return new FileFormatRecognizerOrc();
	}

	/** True when the file's schema was read; false when the file is not an ORC file. */
	@Override
	public boolean processFile() {
		// The try-with-resources closes the ORC reader on every path.
		try (Reader reader = OrcFile.createReader(targetFile, OrcFile.readerOptions(hadoopConfiguration).filesystem(fileSystem))) {
			TypeDescription schema = reader.getSchema();
			FolderData folder = new FolderData(targetFile.getParent().toString());
			FileData fileData = new FileData(folder, targetFile.getName());
			addFileData(folder, fileData);
			addFolderData(folder);
			// A schema whose root is not a struct gives one column, _col0, at position 1.
			if (schema.getCategory() == TypeDescription.Category.STRUCT) {
				List<String> names = schema.getFieldNames();
				for (int i = 0; i < names.size(); i++) {
					addColumnData(fileData, buildColumn(names.get(i), schema.getChildren().get(i), (short) (i + 1)));
				}
			} else {
				addColumnData(fileData, buildColumn("_col0", schema, (short) 1));
			}
			return true;
		} catch (Throwable t) {
			BLIB.DBG_DEBUG.log(t, "Failed to load " + targetFile);
			return false;
		}
	}

	/**
	 * Positions are 1-based within the parent, so a nested struct's fields start again at 1.
	 */
	private ColumnData buildColumn(String name, TypeDescription type, short position) {
		ColumnData column = new ColumnData(name);
		column.setPosition(position);
		// Only one list level is unwrapped: a list of struct becomes an array column with nested
		// columns, while a list of lists leaves an inner LIST, which getFieldType maps to
		// UNDEFINED.
		if (type.getCategory() == TypeDescription.Category.LIST) {
			column.setArrayObject(true);
			type = type.getChildren().get(0);
		}
		// A struct column carries nested columns and gets no type of its own.
		if (type.getCategory() == TypeDescription.Category.STRUCT) {
			List<String> names = type.getFieldNames();
			for (int i = 0; i < names.size(); i++) {
				column.addNestedColumnData(buildColumn(names.get(i), type.getChildren().get(i), (short) (i + 1)));
			}
		} else {
			column.setType(new ColumnDataType(getFieldType(type)));
		}
		return column;
	}

	private static ColumnDataType.FieldType getFieldType(TypeDescription type) {
		switch (type.getCategory()) {
		case STRING:
		case CHAR:
		case VARCHAR:
			return ColumnDataType.FieldType.STRING;
		case BOOLEAN:
			return ColumnDataType.FieldType.BOOLEAN;
		case BYTE:
		case SHORT:
		case INT:
			return ColumnDataType.FieldType.INTEGER;
		case LONG:
			return ColumnDataType.FieldType.LONG;
		case FLOAT:
			return ColumnDataType.FieldType.FLOAT;
		case DOUBLE:
		case DECIMAL:
			// DECIMAL maps to DOUBLE, so a decimal's precision and scale are not kept.
			return ColumnDataType.FieldType.DOUBLE;
		case DATE:
			return ColumnDataType.FieldType.DATE;
		case TIMESTAMP:
		case TIMESTAMP_INSTANT:
			return ColumnDataType.FieldType.TIMESTAMP;
		case BINARY:
			return ColumnDataType.FieldType.BINARY;
		// MAP, UNION and any LIST that reaches here have no mapping and become UNDEFINED.
		default:
			return ColumnDataType.FieldType.UNDEFINED;
		}
	}
}
