/*
 * Calls ProductVersion on the global handle -1. The version stays empty when qReturn is missing or
 * null, and the call returns 0.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import com.google.gson.JsonObject;

/** The engine's product version (ProductVersion). */
public class GetProductVersion extends EngineRequest {
	public String version = "";

	public GetProductVersion() {
		super("ProductVersion", -1);
	}

	@Override
	protected long readResult(JsonObject result) {
		version = string(result, "qReturn");
		return 0;
	}
}
