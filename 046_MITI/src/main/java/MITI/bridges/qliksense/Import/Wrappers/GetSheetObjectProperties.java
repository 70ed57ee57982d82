package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.SheetObject;

import com.google.gson.JsonObject;

/**
 * Reads an object's properties (GetProperties) into a sheet object: its title, the master
 * dimensions and measures it uses and its own expressions. The properties of a filter of a
 * filter pane (child) add to the pane's dimensions.
 */
public class GetSheetObjectProperties extends EngineRequest {
	private final SheetObject sheetObject;
	private final boolean child;

	public GetSheetObjectProperties(long handle, SheetObject sheetObject) {
		this(handle, sheetObject, false);
	}

	public GetSheetObjectProperties(long handle, SheetObject sheetObject, boolean child) {
		super("GetProperties", handle);
		this.sheetObject = sheetObject;
		this.child = child;
	}

	@Override
	protected long readResult(JsonObject result) {
		if (!result.has("qProp")) {
			return 0;
		}
		SheetObject props = GSON.fromJson(result.get("qProp"), SheetObject.class);
		if (!child) {
			if (sheetObject.title.isEmpty()) {
				sheetObject.title = props.title;
			}
			if (sheetObject.nameExpression.isEmpty()) {
				sheetObject.nameExpression = props.nameExpression;
			}
			if (sheetObject.text.isEmpty()) {
				sheetObject.text = props.text;
			}
			if (sheetObject.calcCondition.isEmpty()) {
				sheetObject.calcCondition = props.calcCondition;
			}
			if (sheetObject.extendsId.isEmpty() && !props.extendsId.equals(sheetObject.qId)) {
				sheetObject.extendsId = props.extendsId;
			}
			sheetObject.measureIds.putAll(props.measureIds);
			sheetObject.measureFieldExpressions.addAll(props.measureFieldExpressions);
		}
		sheetObject.dimensionIds.putAll(props.dimensionIds);
		sheetObject.dimensionFieldExpresions.addAll(props.dimensionFieldExpresions);
		sheetObject.dimensionFieldLables.addAll(props.dimensionFieldLables);
		return 0;
	}
}
