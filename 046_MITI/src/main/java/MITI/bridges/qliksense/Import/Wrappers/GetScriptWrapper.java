/*
 * Fetches an app's load script as a string, or an empty one when qScript is missing or null,
 * although the field is typed Object.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import com.google.gson.JsonObject;

/** The app's load script (GetScript). */
public class GetScriptWrapper extends EngineRequest {
	public Object script = "";

	public GetScriptWrapper(long docHandle) {
		super("GetScript", docHandle);
	}

	@Override
	protected long readResult(JsonObject result) {
		script = string(result, "qScript");
		return 0;
	}
}
