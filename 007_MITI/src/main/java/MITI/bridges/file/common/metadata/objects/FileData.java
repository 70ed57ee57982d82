/*
 * Holds one file's columns under its folder. Each added column is renamed through testUniqueName
 * before it is stored, and columns are returned as the list or looked up by exact name.
 */
package MITI.bridges.file.common.metadata.objects;

import java.util.ArrayList;
import java.util.List;

public class FileData extends AbstractObjectData<ColumnData>{
	FolderData folder=null;
	private List<ColumnData> columns = new ArrayList<ColumnData>();
	private String nativeType; 		
	public FileData(FolderData aFolder, String aName)
	{
		super(aName);
		folder=aFolder;
	}
	public void addColumn(ColumnData column)
	{
		// The name returned by testUniqueName replaces the column's own name before the column
		// joins the list.
		column.setName(testUniqueName(column.getName(),0));
		columns.add(column);
	}
	public FolderData getFolder() {
		return folder;
	}
	public void setFolder(FolderData folder) {
		this.folder = folder;
	}
	/**
	 * Returns the backing list itself, so changes made by callers alter this file's columns.
	 */
	public List<ColumnData> getItems()
	{
		return columns;
	}
	
	/**
	 * Linear, case-sensitive scan over the names as renamed in addColumn; it returns the first
	 * match, or null when none matches.
	 */
	public ColumnData getColumnByName(String aName)
	{
		for (ColumnData item:columns)
			if (item.getName().equals(aName))
				return item;
		
		return null;
	}
	
	public String getNativeType() {
		return nativeType;
	}
	public void setNativeType(String nativeType) {
		this.nativeType = nativeType;
	}
	
}
