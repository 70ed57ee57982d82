package MITI.bridges.qliksense.Import.Wrappers;

import java.io.File;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Opens an app (OpenDoc) by its id, or an app file by its path, with or without its data. */
public class OpenDocWrapper extends EngineRequest {
	private final String docName;
	private final boolean noData;

	public OpenDocWrapper(File file) {
		this(file.getAbsolutePath(), false);
	}

	public OpenDocWrapper(String app, boolean noData) {
		super("OpenDoc", -1);
		this.docName = app;
		this.noData = noData;
	}

	@Override
	protected JsonElement params() {
		JsonObject params = new JsonObject();
		params.addProperty("qDocName", docName);
		params.addProperty("qNoData", noData);
		return params;
	}

	@Override
	protected long readResult(JsonObject result) {
		return returnedHandle(result);
	}
}
