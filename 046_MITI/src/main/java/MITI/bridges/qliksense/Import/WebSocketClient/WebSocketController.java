/*
 * Sends one engine request at a time over a Tyrus endpoint and returns the handle that the answer
 * names. Each request adds a handler that keeps only the message with its own id and counts down
 * the latch that the endpoint keeps for its owner thread. The answer is checked as soon as
 * sendMessage returns, so a missing answer fails the call.
 */
package MITI.bridges.qliksense.Import.WebSocketClient;

import MITI.bridges.qliksense.Import.Wrappers.EngineRequest;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import javax.websocket.MessageHandler;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Sends each request as a JSON-RPC message over the websocket and waits for the answer with the
 * same id. With a cache folder, each answer is also saved there as ID.json, which a
 * RestoreController reads back.
 */
public class WebSocketController implements IController {
	private final TyrusEndPoint tyrus;
	private final File cacheDir;
	private long requestId = 0;

	public WebSocketController(TyrusEndPoint tyrus, File cacheDir) {
		this.tyrus = tyrus;
		this.cacheDir = cacheDir;
	}

	@Override
	public synchronized long sendRequest(EngineRequest request) throws IOException {
		// Because the method is synchronized, the pre-increment gives each request its own id,
		// counting up from 1, and these numbers also name the cache files.
		final long id = ++requestId;
		// A one-slot array lets the anonymous handler pass the answer back, because a captured
		// local must be effectively final.
		final String[] answer = new String[1];
		tyrus.addMessageHandler(new MessageHandler.Whole<String>() {
			@Override
			public void onMessage(String message) {
				JsonObject json = JsonParser.parseString(message).getAsJsonObject();
				// Messages with no id or with another id are ignored, so a late reply to an
				// earlier request is never taken as this request's answer.
				if (json.has("id") && json.get("id").getAsLong() == id) {
					answer[0] = message;
					CountDownLatch latch = TyrusEndPoint.latchs.get(tyrus.ownerThreadId);
					if (latch != null) {
						latch.countDown();
					}
				}
			}
		});
		String message = request.toMessage(id).toString();
		BLIB.DBG_DEBUG.log("Engine request " + message);
		tyrus.sendMessage(message);
		// Null means that no matching message had arrived by the time sendMessage returned.
		if (answer[0] == null) {
			throw new IOException("No answer from the engine to " + request.getMethod());
		}
		// The answer is written before it is read, so the raw text stays on disk even when parsing
		// it fails.
		if (cacheDir != null) {
			Files.write(new File(cacheDir, id + ".json").toPath(), answer[0].getBytes(StandardCharsets.UTF_8));
		}
		return request.read(JsonParser.parseString(answer[0]).getAsJsonObject());
	}

	@Override
	public void resetRequestId() {
		requestId = 0;
	}

	@Override
	public void closeSession() {
		tyrus.closeSession();
	}
}
