/*
 * Reads only the footer schema of a Parquet file and turns it into a folder entry, a file entry
 * and a tree of columns. processFile discards everything written to System.out while it runs. It
 * opens the target through MetadataReader, and streams of any other type are copied to a local
 * temp file first unless they are over a size limit. Each top-level schema field becomes a
 * ColumnData tree in buildColumnBranchRecursive. cleanColumnBranchRecursive then lifts the
 * children of list, element and bag wrapper nodes up to their parent, using a queue kept on the
 * instance.
 */
package MITI.bridges.file.parquet;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.common.metadata.objects.ColumnData;
import MITI.bridges.file.common.metadata.objects.ColumnDataType;
import MITI.bridges.file.common.metadata.objects.FileData;
import MITI.bridges.file.common.metadata.objects.FolderData;
import MITI.bridges.file.parquet.format.FileFormatRecognizerParquet;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRParquet.MBI_PARQUET;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IOUtils;
import org.apache.parquet.format.converter.ParquetMetadataConverter;
import org.apache.parquet.hadoop.ParquetFileReader;
import org.apache.parquet.schema.MessageType;
import org.apache.parquet.schema.Type;

public class FileProcessorParquet extends FileProcessorAbstract
{//class

	@Override
	public FileFormatRecognizer getFileFormatRecognizer()
	{
		return new FileFormatRecognizerParquet();
	}

	/**
	 * Wrapper group names; cleanColumnBranchRecursive moves the children of a column with one of
	 * these names up to that column's parent.
	 */
	final String[] PARQUET_HELPER_ELEMENT_NAMES = new String[]
	{ "list", "element", "bag" };
	/**
	 * Names skipped both as top-level columns and as nested fields.
	 */
	final String[] IGNORED_COPLUMN_NAMES = new String[]
	{ "_change_type", "_commit_version", "_commit_timestamp" };
	/**
	 * Joins names in the path passed down the recursion; top-level field a with child b gets path
	 * "a | b".
	 */
	private static final String PATH_SEPARATOR = " | ";

	public static class AlphabeticalColumnNamesComparator implements Comparator<ColumnData>
	{
		@Override
		public int compare(ColumnData first, ColumnData second)
		{
			return first.getName().compareTo(second.getName());
		}
	}
	/**
	 * Work queue shared by every cleanColumnBranchRecursive call on this instance; children lifted
	 * out of a wrapper are queued so they are cleaned too.
	 */
	private Queue<ColumnData> cleanedColumnsQueue = new LinkedList<ColumnData>();
	

	private ImportOptions		options;

	public FileProcessorParquet(Configuration hadoopConfiguration, ImportOptions options)
	{
		this.hadoopConfiguration = hadoopConfiguration;
		this.options = options;
	}
	long totalReadRows = 0l;

	@Override
	public boolean processFile()
	{
		// The replacement stream drops every byte; the finally block puts the original back on
		// success, failure or early return.
		PrintStream originalOut = System.out;
		System.setOut(new PrintStream(new OutputStream()
		{
			@Override
			public void write(int b)
			{//stop writing
			}//stop writing
		}));
		try
		{//body
			try(InputStream in = MetadataReader.getStream(fileSystem, this.targetFile))
			{//1
				FolderData folder = new FolderData(this.targetFile.getParent().toString());
				// streams that are not FSDataInputStream are first extracted to a temporary local file
				boolean isLocalFile = in instanceof FSDataInputStream;
				if(!isLocalFile)
				{
					// Default limit is 10,000,000 bytes; -parquet.compressed.max.size is tried
					// first, then -parquet.max.compressed.size; if neither is set or the value is
					// not a number, parseInt throws and the default stays.
					int maxCompressedSize = 10000000;
					try
					{//extract
						String maxCompressedSizeValue = this.options.getMiscParams().getValue("-parquet.compressed.max.size");
						if(maxCompressedSizeValue==null)
						maxCompressedSizeValue = this.options.getMiscParams().getValue("-parquet.max.compressed.size");
						maxCompressedSize = Integer.parseInt(maxCompressedSizeValue);
					}//extract
					catch(Exception e)
					{
					}
					// An oversized file is still recorded as a file entry with no columns, a
					// message is logged and false is returned without reading the schema.
					if(this.fileSystem.getFileStatus(this.targetFile).getLen()>maxCompressedSize)
					{
						addFileData(folder, new FileData(folder,this.targetFile.getName()));
						addFolderData(folder);
						MBI_PARQUET.MSG_COMPRESSED_FILE_LIMIT.log( this.targetFile.toString() );
						return false;
					}
					File tempDir = MIRBridgeLib.makeTempDir("ParquetExtract");
					File extractedFile = new File(tempDir,this.targetFile.getName()+"_extract");
					BLIB.DBG_DEBUG.log( "Extracting file to " + extractedFile.getPath() + " of " +fileSystem.getFileStatus(this.targetFile).getLen()+ " bytes" );
					OutputStream out = new FileOutputStream(extractedFile);
					// The local copy is read with a fresh default Configuration instead of the one
					// passed to the constructor.
					this.hadoopConfiguration = new Configuration();
					IOUtils.copyBytes(in, out, 1024);
					out.close();
					// From here on the extracted path is used, so the name stored in FileData
					// below carries the "_extract" suffix.
					this.targetFile = new Path(extractedFile.getPath());
				}
				MessageType schema = ParquetFileReader.readFooter(this.hadoopConfiguration, this.targetFile, ParquetMetadataConverter.NO_FILTER).getFileMetaData().getSchema();
				FileData fileData = new FileData(folder,this.targetFile.getName());
				addFileData(folder,fileData);
				addFolderData(folder);
				ColumnData columnData;
				// Positions start at 1 and grow for every top-level field, including ones later
				// dropped as duplicates or ignored, so numbering can have gaps.
				short pos=1;
				for(Type childSchema: schema.getFields())
				{//2
					columnData = buildColumnBranchRecursive(childSchema, childSchema.getName(), pos++);
					cleanColumnBranchRecursive(columnData);
					// The first column with a given name wins; later fields with the same name are
					// dropped.
					if(fileData.getColumnByName(columnData.getName())==null && ! isIgnoredColumn(columnData.getName()))
					{
						addColumnData(fileData, columnData);//add column data
					}//add column data
				}//2
				
				return true;
			}//1
		}//body
		catch( Throwable t )
		{//catch
			// Any failure, Errors included, is only logged at debug level and the method returns
			// false.
			BLIB.DBG_DEBUG.log(t,"Failed to load "+this.targetFile.toString());
		}//catch
		finally
		{//restore STDOUT
			System.setOut(originalOut);
		}//restore STDOUT
		return false;
	}

	private boolean isIgnoredColumn(String name)
	{
		if(name==null)return false;
		return Arrays.asList(IGNORED_COPLUMN_NAMES).contains(name);
	}

	/**
	 * Primitive nodes get a type looked up by their upper-cased primitive type name, such as
	 * INT64. Group nodes recurse into their children with positions restarting at 1, and groups
	 * whose original type is LIST are marked as arrays.
	 */
	private ColumnData buildColumnBranchRecursive(Type childSchema, String parentSchemaPath,short position)
	{
		ColumnData columnData = new ColumnData(childSchema.getName());
		columnData.setPosition(position);
		if(childSchema.isPrimitive())
		{
			ColumnDataType.FieldType fieldType = ColumnDataType.FieldType.getFieldType(childSchema.asPrimitiveType().getPrimitiveTypeName().toString().toUpperCase());
			columnData.setType(new ColumnDataType(fieldType));
		}
		else //not primitive
		{
			// String.valueOf turns a null original type into "null", so this comparison does not
			// throw.
			if( "LIST".equals(String.valueOf(childSchema.getOriginalType())))
				columnData.setArrayObject(true);
			short childpos=1;
			for(Type schemaItem : childSchema.asGroupType().getFields())
			{//for child
				// Ignored children are skipped before childpos is incremented, so they leave no
				// gap, while duplicate siblings still use up a position.
				if(isIgnoredColumn(schemaItem.getName())) continue;
				ColumnData columnDataItem = buildColumnBranchRecursive(schemaItem, parentSchemaPath + PATH_SEPARATOR + schemaItem.getName(),childpos++);
				if (columnData.getNestedColumnByName(columnDataItem.getName()) == null)
					columnData.addNestedColumnData(columnDataItem);
			}//for child
		}//not primitive
		return columnData;
	}
	/**
	 * For tags > list > element, cleaning tags queues list; list is a wrapper, so element is moved
	 * under list's parent, queued and cleaned in turn, and list calls removeParentColumnData.
	 */
	private void cleanColumnBranchRecursive(ColumnData colData)
	{//cleanColumnBranchRecursive
		if(Arrays.asList((PARQUET_HELPER_ELEMENT_NAMES)).contains(colData.getName()))
		{//remove helper elements
			// A fresh iterator is taken on each pass because the loop body removes the child it
			// just read.
			while(colData.getNestedColumns().iterator().hasNext())
			{
				ColumnData nestedColData = colData.getNestedColumns().iterator().next();
				colData.removeNestedColumnData(nestedColData);
				colData.getParentColumnData().addNestedColumnData(nestedColData);
				
				cleanedColumnsQueue.add(nestedColData);
			}
			colData.removeParentColumnData();//remove parent relation
		}//remove helper elements
		else
		{//recursive call
			cleanedColumnsQueue.addAll(colData.getNestedColumns());
			while(!cleanedColumnsQueue.isEmpty())
			{
				ColumnData processedColData = cleanedColumnsQueue.remove();
				cleanColumnBranchRecursive(processedColData);
			}
		}//recursive call
	}//cleanColumnBranchRecursive
}//class
