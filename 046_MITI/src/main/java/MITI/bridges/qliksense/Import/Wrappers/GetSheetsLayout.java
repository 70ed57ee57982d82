/*
 * Reads the SheetList layout into Sheet objects in list order; a list rather than a map is used,
 * so duplicate sheets are kept.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Sheet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The items of the SheetList session object's layout. */
public class GetSheetsLayout extends LayoutRequest {
	public java.util.List<Sheet> sheets = new java.util.ArrayList<Sheet>();

	public GetSheetsLayout(long handle) {
		super(handle);
	}

	@Override
	protected void readLayout(JsonObject layout, JsonObject result) {
		for (JsonElement item : items(result, "qSheetList")) {
			Sheet object = GSON.fromJson(item, Sheet.class);
			// Each Sheet keeps an empty sheetObjects list unless its item carries that field.
			sheets.add(object);
		}
	}
}
