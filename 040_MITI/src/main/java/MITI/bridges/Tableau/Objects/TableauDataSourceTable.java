/*
 * Describes a data source table and splits its dotted, optionally bracketed full name into a
 * schema and a physical name.
 */
package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

	public class TableauDataSourceTable extends TableauDataSourceClassifier {

		private String _schema;
		private String _fullName;
		private String _physicalName;
		private String _caption;
		
		public TableauDataSourceTable(String id) {
			super(id);
		}
		
		public TableauDataSourceTable(TableauDataSourceTable table) {
			super(table);
			_schema = table._schema;
			_fullName = table._fullName;
			_physicalName = table._physicalName;
			_caption = table.getCaption();
		}
		
		public void setPhysicalName(String name) {
			_physicalName = name;
		}
		
		public String getPhysicalName() {
			return _physicalName;
		}
		
		private void setSchema(String name) {
			_schema = name;
		}
		
		public String getSchema() {
			return _schema;
		}
		
		public void setCaption(String caption) {
			_caption = caption;
		}
		
		public String getCaption() {
			return _caption;
		}
		
		 /**
		  * Each match is either a run with no dots or brackets, or a bracketed part in which "]]"
		  * stands for a literal bracket, so dots inside brackets do not split the name.
		  */
		 Pattern pattern = Pattern.compile("([^\\.\\[]+|\\[([^\\]]|\\]\\])+\\])");

		/**
		 * For example, "a.[x.y].c" gives schema "x.y" and name "c" after removeSquareBrackets. A
		 * single part sets only the physical name and leaves the schema as it was.
		 */
		public void setFullName(String fullName) {
			_fullName = fullName;
			Matcher m = pattern.matcher(fullName);
			List<String> nameParts = new ArrayList<>();
			while(m.find()) {
				nameParts.add(m.group(1));
			}
			if(nameParts.size() > 1) {
				//the last two parts are the schema and the table
				setSchema(TableauUtil.removeSquareBrackets(nameParts.get(nameParts.size() - 2)));
				setPhysicalName(TableauUtil.removeSquareBrackets(nameParts.get(nameParts.size() - 1)));
			}
			else {
				setPhysicalName(TableauUtil.removeSquareBrackets(fullName));
			}
		}
		
		public String getFullName() {
			return _fullName;
		}
	}
