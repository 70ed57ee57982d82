/*
 * Reads the TableList layout into tables keyed by their exact name, keeping the order of the list.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Table;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The items of the TableList session object's layout. */
public class GetTablesLayout extends LayoutRequest {
	public java.util.Map<String, Table> tables = new java.util.LinkedHashMap<String, Table>();

	public GetTablesLayout(long handle) {
		super(handle);
	}

	@Override
	protected void readLayout(JsonObject layout, JsonObject result) {
		for (JsonElement item : items(result, "qTableList")) {
			Table object = GSON.fromJson(item, Table.class);
			// Unlike connection names, table names are not upper-cased; a second table with the
			// same name replaces the first.
			tables.put(object.getName(), object);
		}
	}
}
