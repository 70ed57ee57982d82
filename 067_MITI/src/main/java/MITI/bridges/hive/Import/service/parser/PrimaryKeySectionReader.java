/*
 * Reads the primary key section with the foreign-key reader's logic, except that a column-names
 * row first records the two tableName parts and the last constraint name, and each key cell is
 * then added through addAtomicPropertyValue.
 */
package MITI.bridges.hive.Import.service.parser;

import java.util.List;

	public class PrimaryKeySectionReader extends ForeignKeysSectionReader
	{

		public PrimaryKeySectionReader(String sectionId, List<AbstractTableSectionReader> readers)
		{
			super(sectionId, readers);
		}

		@Override
		protected void initKeysData(String firstCell)
		{
			if ( firstCell.startsWith("Column Names:") || firstCell.startsWith("Column Name:") )
			{
				super.addPropertyValue(tableName[0]);
				super.addPropertyValue(tableName[1]);
				super.addPropertyValue(lastConstraintName);
			}
		}
		
		protected void addKeyPropertyValue(String extractCells)
		{
			addAtomicPropertyValue(extractCells);
		}
	}
