package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

/** A sheet of the app: its objects (charts, tables, filter panes, texts). */
public class Sheet extends NamedObject {
	public List<SheetObject> sheetObjects = new ArrayList<SheetObject>();
}
