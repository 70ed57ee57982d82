/*
 * Replays saved answers in order: each request reads N.json from the folder, with N counting up
 * from 1, so requests must come in the same order as when the answers were saved.
 */
package MITI.bridges.qliksense.Import.WebSocketClient;

import MITI.bridges.qliksense.Import.Wrappers.EngineRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.google.gson.JsonParser;

/** Replays the answers that a WebSocketController saved (ID.json) instead of asking an engine. */
public class RestoreController implements IController {
	private final File folder;
	private long requestId = 0;

	public RestoreController(File folder) {
		this.folder = folder;
	}

	@Override
	public long sendRequest(EngineRequest request) throws IOException {
		// The pre-increment makes the first file 1.json, matching the ids that WebSocketController
		// writes.
		File answer = new File(folder, ++requestId + ".json");
		if (!answer.isFile()) {
			throw new IOException("No saved answer " + answer.getAbsolutePath());
		}
		return request.read(JsonParser.parseString(new String(Files.readAllBytes(answer.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
	}

	@Override
	public void resetRequestId() {
		// After a reset, the next request reads 1.json again.
		requestId = 0;
	}

	@Override
	public void closeSession() {
	}
}
