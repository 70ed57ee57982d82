package MITI.bridges.qliksense.Import.WebSocketClient;

import MITI.bridges.qliksense.Import.Wrappers.EngineRequest;

import java.io.IOException;

/** Sends the engine API requests, each with the next request id, and reads their answers. */
public interface IController {
	/** Sends the request, lets it read its answer, and gives the handle that the answer names. */
	long sendRequest(EngineRequest request) throws IOException;

	void resetRequestId();

	void closeSession();
}
