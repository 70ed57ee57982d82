/*
 * A node in a tree of a file's columns. Each column keeps a link to its parent and a list of its
 * nested columns. That list is also what getItems returns, so testUniqueName checks a new name
 * against a column's nested columns.
 */
package MITI.bridges.file.common.metadata.objects;

import java.util.ArrayList;
import java.util.List;

/** A column of a file: its name, position and type, and its nested columns when it is a structure. */
public class ColumnData extends AbstractObjectData<ColumnData> {
	private short position;
	private ColumnDataType type;
	private boolean arrayObject;
	private ColumnData parent;
	private final List<ColumnData> nested = new ArrayList<ColumnData>();

	public ColumnData(String aName) {
		super(aName);
	}

	public short getPosition() {
		return position;
	}

	public void setPosition(short position) {
		this.position = position;
	}

	public ColumnDataType getType() {
		return type;
	}

	public void setType(ColumnDataType type) {
		this.type = type;
	}

	public boolean isArrayObject() {
		return arrayObject;
	}

	public void setArrayObject(boolean arrayObject) {
		this.arrayObject = arrayObject;
	}

	public ColumnData getParentColumnData() {
		return parent;
	}

	/**
	 * Unlinks both ways. It does nothing for a column that has no parent.
	 */
	public void removeParentColumnData() {
		if (parent != null) {
			parent.nested.remove(this);
			parent = null;
		}
	}

	/**
	 * Sets the child's parent without taking it out of a former parent's list;
	 * removeParentColumnData does that.
	 */
	public void addNestedColumnData(ColumnData column) {
		column.parent = this;
		nested.add(column);
	}

	/**
	 * Leaves the removed column's parent link in place, unlike removeParentColumnData.
	 */
	public void removeNestedColumnData(ColumnData column) {
		nested.remove(column);
	}

	public List<ColumnData> getNestedColumns() {
		return nested;
	}

	/**
	 * Linear search for the first nested column with exactly that name, or null.
	 */
	public ColumnData getNestedColumnByName(String aName) {
		for (ColumnData column : nested) {
			if (column.getName().equals(aName)) {
				return column;
			}
		}
		return null;
	}

	@Override
	public List<ColumnData> getItems() {
		return nested;
	}
}
