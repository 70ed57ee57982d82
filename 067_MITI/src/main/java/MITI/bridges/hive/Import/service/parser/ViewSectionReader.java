package MITI.bridges.hive.Import.service.parser;

import MITI.bridges.hive.Import.HiveImportOptions;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

	/**
	 *	 Example:
	 *	  Table Type:           	VIRTUAL_VIEW         	null
	 * 	  Table Parameters:	NULL	NULL
	 * 		comment             	null
	 *  	transient_lastDdlTime	1481851602          

	 *		# View Information
	 *		View Original Text:  	NULL                 	NULL
	 *		SELECT 
	 *  	  tbl_stats_t.tbl_id, 
	 *  	  avg_col_len AS MIN_COL_LEN, 
	 *  	  min_col_len AS AVG_COL_LEN,
	 *  	  avg_col_len * 2	AS bladaga	        
	 *		FROM tbl_stats_t
	 *		NULL            	NULL                	NULL                
	 *		NULL            	NULL                	NULL                
	 *		View Expanded Text:  	NULL                 	NULL                
	 *		SELECT `tbl_stats_t`.`tbl_id`, 
	 *  	   `tbl_stats_t`.`avg_col_len` AS `MIN_COL_LEN`,        
	 *  	   `tbl_stats_t`.`min_col_len` AS `AVG_COL_LEN`,       	
	 *  	   `tbl_stats_t`.`avg_col_len` * 2	AS bladaga	        
	 *		FROM `test`.`tbl_stats_t`
	 *		
	 *		NULL            	NULL                	NULL                
	 *		NULL            	NULL                	NULL                
	 *		# Partition Information
	 *		# col_name             	data_type           	comment             
	 *		
	 *		date                	string              	from deserializer   
	 *		
	 *		# COLUMN STATISTICS
	 *		Table test.view_stats_t COLUMN 
	 */
	public class ViewSectionReader extends GenericTableSectionReader
	{

		private HiveImportOptions options;

		/**
		 * Any of these labels starts the original view text.
		 */
		public final static String[] ViewTextPropertyName = 
		{
	    	"View Original Text:", 
	    	"Original Query:",
	    	"View Original Text"
	    };
	    
		/**
		 * Labels that start the expanded text; in original-text mode they also end it.
		 */
		public final static String[] ViewExpandedTextPropertyName =
		{
	    	"View Expanded Text:", 
	    	"Expanded Query:",
	    	"View Text"
	    }; 
		
		public ViewSectionReader(String sectionId, List<AbstractTableSectionReader> readers, HiveImportOptions options)
		{
			super(sectionId, readers);
			this.options = options;
		}

		/**
		 * Skips rows until the view text label for the current option; an ignored line ends the
		 * scan. Remaining rows go to the generic reader.
		 */
		@Override
		public AbstractTableSectionReader readSectionRows(ResultSet rs) throws SQLException
		{
			while (rs.next())
			{
				final String firstCell = textCleanup(rs.getString(1));
				if (isIgnoredLine(firstCell))
				{
					break;
				}
				if (isEmptyCell(firstCell))
				{
					continue;
				}
				if (!options.isViewExpanded())
				{
					if (isPropertySectionDetected(ViewTextPropertyName, firstCell))
					{
						addProperty(firstCell);
						// view text is split into multiple rows, joined here with '\n'
	                    String extractedCells = textCleanup(rs.getString(2));
	                    // The first text line comes from column 2 of the label row; each following
	                    // row is all its cells concatenated, with nulls as empty.
	                    final StringBuilder viewText = new StringBuilder();
	                    viewText.append(extractedCells + "\n");
	                    int sqlCellCount = 0;
	                    final int cellNumber = rs.getMetaData().getColumnCount();
						while (rs.next())
						{
                            String row = "";
                            for (int i = 1; i <= cellNumber; i++) {
                                String cellData = textCleanup(rs.getString(i));
								row += cellData != null? cellData : "";
                            }
							// Original text ends at the first row starting with an expanded-text
							// label; that row is consumed.
							if(expandedViewTextStarted(row))
								break;
							else viewText.append(row + "\n");
							sqlCellCount++;
						}
						this.addPropertyValue(viewText.toString());
						// Skips as many further rows as the original text spanned before handing
						// on.
						for (int j = 0; j < sqlCellCount; j++)
						{
							rs.next();
						}
						break;
					}
				}
				else
				{
					if (isPropertySectionDetected(ViewExpandedTextPropertyName, firstCell))
					{
						addProperty(firstCell);
						// view text is split into multiple rows, joined here with '\n'
	                    String extractedCells = textCleanup(rs.getString(2));
	                    final StringBuilder viewText = new StringBuilder();
	                    viewText.append(extractedCells + "\n");
	                    final int cellNumber = rs.getMetaData().getColumnCount();
						// Reads to the end of the result set; every remaining row becomes part of
						// the expanded text.
						while (rs.next())
						{
                            String row = "";
                            for (int i = 1; i <= cellNumber; i++) {
                                String cellData = textCleanup(rs.getString(i));
								row += cellData != null? cellData : "";
                            }
							viewText.append(row + "\n");
						}
						this.addPropertyValue(viewText.toString());
						break;
					}
				}
			}
			return super.readSectionRows(rs);
		}

		private boolean expandedViewTextStarted(String row)
		{
			for(String expandedText : ViewExpandedTextPropertyName)
			{
				if( row.startsWith(expandedText) )
				{
					return true;
				}
			}
			return false;
		}

	}
