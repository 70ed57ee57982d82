package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.SheetObject;

/** Reads a map's properties: those of its layers, as a sheet object's. */
public class GetMapProperties extends GetSheetObjectProperties {
	public GetMapProperties(long handle, SheetObject sheetObject) {
		super(handle, sheetObject);
	}
}
