// Stand-in for the Qlik Sense engine's JSON API (JSON-RPC 2.0 over a websocket), which no package
// serves: a small working replacement on 127.0.0.1 that answers the calls the app imports make from
// the apps of a folder you give it. Each app is a folder DIR/APP_ID holding script.qvs (its load
// script) and app.json (its title, connections, data model tables with their fields and tags,
// master dimensions and measures, sheets with their objects, and stories). Sign-in accepts the
// bridge's user header (X-Qlik-User) or bearer token as it comes. Given a PKCS12 key store, it
// speaks TLS (wss), as the engine does for clients that sign in with a certificate.
package stubs.qliksense;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.FileInputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class QlikEngineServer extends WebSocketServer {
	private static final String VERSION = "stand-in 1.0";
	private static final Map<String, String> LISTS = Map.of("DimensionList", "dimensions", "MeasureList", "measures",
			"TableList", "tables", "SheetList", "sheets", "StoryList", "stories");
	private final File apps;

	/** What a session has opened: its app and the objects by handle. */
	private static class Session {
		File app;
		JsonObject doc;
		final Map<Long, JsonObject> objects = new HashMap<Long, JsonObject>();
		long nextHandle = 2;
	}

	public QlikEngineServer(File apps, int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		this.apps = apps;
		setReuseAddr(true);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: QlikEngineServer APPS_DIR PORT [KEYSTORE.p12 PASSWORD]");
			System.exit(2);
		}
		QlikEngineServer server = new QlikEngineServer(new File(args[0]), Integer.parseInt(args[1]));
		if (args.length > 3) {
			server.useTls(new File(args[2]), args[3]);
		}
		server.start();
		System.out.println("Engine API on " + (args.length > 3 ? "wss" : "ws") + "://127.0.0.1:" + args[1] + "/ serving " + args[0]);
	}

	/** Speaks TLS with the key and certificate of the PKCS12 key store. */
	public void useTls(File keyStore, String password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore)) {
			store.load(in, password.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password.toCharArray());
		// TLS 1.2: the library's TLS channel breaks now and then on the session tickets that TLS 1.3
		// sends after the handshake, and asserts (-ea) on a state it then reaches.
		SSLContext context = SSLContext.getInstance("TLSv1.2");
		context.init(keys.getKeyManagers(), null, null);
		WebSocketServer.class.getClassLoader().setPackageAssertionStatus("org.java_websocket", false);
		setWebSocketFactory(new DefaultSSLWebSocketServerFactory(context));
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		// Any value of either header is let in as it comes, while the engine checks the user or
		// the token before it opens a session.
		if (!handshake.hasFieldValue("X-Qlik-User") && !handshake.hasFieldValue("Authorization")) {
			conn.close(1008, "Not signed in");
			return;
		}
		// Nothing is sent when the socket opens, whereas the engine starts a session with an
		// OnConnected notification that carries the session state.
		conn.setAttachment(new Session());
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		// A message that is not JSON, or that has no method, throws here and gets no answer at
		// all, while the engine replies with a JSON-RPC error.
		JsonObject request = JsonParser.parseString(message).getAsJsonObject();
		JsonObject answer = new JsonObject();
		answer.addProperty("jsonrpc", "2.0");
		answer.add("id", request.get("id"));
		try {
			answer.add("result", call(conn.<Session>getAttachment(), request.get("method").getAsString(),
					request.has("handle") ? request.get("handle").getAsLong() : -1, request.get("params")));
		} catch (IllegalArgumentException | IOException e) {
			JsonObject error = new JsonObject();
			// Every failure, an unknown method included, is answered with this one code, while the
			// engine uses distinct codes, such as the JSON-RPC -32601 for a method it does not
			// know.
			error.addProperty("code", 1002);
			error.addProperty("message", e.getMessage());
			answer.add("error", error);
		}
		conn.send(answer.toString());
	}

	private JsonObject call(Session session, String method, long handle, JsonElement params) throws IOException {
		JsonObject result = new JsonObject();
		switch (method) {
		case "ProductVersion":
			result.addProperty("qReturn", VERSION);
			return result;
		case "OpenDoc":
			String name = param(params, "qDocName", 0);
			File app = new File(name).isAbsolute() ? new File(name) : new File(apps, name);
			if (!new File(app, "app.json").isFile()) {
				throw new IllegalArgumentException("App not found: " + name);
			}
			session.app = app;
			session.doc = JsonParser.parseString(read(new File(app, "app.json"))).getAsJsonObject();
			return handleResult(1, "Doc", "");
		default:
		}
		if (session.doc == null) {
			throw new IllegalArgumentException("No app is open");
		}
		// The handle is not checked for these doc calls, so GetScript or GetConnections work on
		// any handle once an app is open, while the engine takes them only on the handle of the
		// open app.
		switch (method) {
		case "GetScript":
			File script = new File(session.app, "script.qvs");
			result.addProperty("qScript", script.isFile() ? read(script) : "");
			return result;
		case "GetConnections":
			result.add("qConnections", array(session.doc, "connections"));
			return result;
		case "CreateSessionObject":
			String type = params.getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("qInfo").get("qType").getAsString();
			// Only the five list types are accepted, while the engine creates a session object of
			// any type from the properties it is given.
			if (!LISTS.containsKey(type)) {
				throw new IllegalArgumentException("Unknown list " + type);
			}
			JsonObject list = new JsonObject();
			list.addProperty("listType", type);
			return open(session, list, type);
		case "GetObject":
			String id = param(params, "qId", 0);
			JsonObject object = find(session.doc, id);
			if (object == null) {
				throw new IllegalArgumentException("No object " + id);
			}
			return open(session, object, object.has("type") ? object.get("type").getAsString() : "");
		case "GetLayout":
			result.add("qLayout", layout(session, target(session, handle)));
			return result;
		case "GetProperties":
			result.add("qProp", target(session, handle));
			return result;
		default:
			throw new IllegalArgumentException("Unknown method " + method);
		}
	}

	private JsonObject open(Session session, JsonObject object, String genericType) {
		long handle = session.nextHandle++;
		session.objects.put(handle, object);
		return handleResult(handle, "GenericObject", genericType);
	}

	private static JsonObject target(Session session, long handle) {
		JsonObject object = session.objects.get(handle);
		if (object == null) {
			throw new IllegalArgumentException("No object at handle " + handle);
		}
		return object;
	}

	private static JsonObject layout(Session session, JsonObject object) {
		JsonObject layout = object.deepCopy();
		if (object.has("listType")) {
			String type = object.get("listType").getAsString();
			JsonObject items = new JsonObject();
			items.add("qItems", array(session.doc, LISTS.get(type)));
			layout.add("q" + type, items);
			return layout;
		}
		JsonArray children = new JsonArray();
		for (JsonElement slide : array(object, "slides")) {
			children.add(child(slide.getAsJsonObject().get("qId").getAsString(), "rank", slide.getAsJsonObject().get("rank")));
		}
		for (JsonElement sheetId : array(object, "sheetIds")) {
			children.add(child("", "sheetId", sheetId));
		}
		for (JsonElement childId : array(object, "childIds")) {
			children.add(child(childId.getAsString(), null, null));
		}
		JsonObject childList = new JsonObject();
		childList.add("qItems", children);
		layout.add("qChildList", childList);
		return layout;
	}

	@Override
	public void onMessage(WebSocket conn, java.nio.ByteBuffer message) {
	}

	private static JsonObject child(String id, String dataName, JsonElement dataValue) {
		JsonObject info = new JsonObject();
		info.addProperty("qId", id);
		JsonObject item = new JsonObject();
		item.add("qInfo", info);
		JsonObject data = new JsonObject();
		if (dataName != null && dataValue != null) {
			data.add(dataName, dataValue);
		}
		item.add("qData", data);
		return item;
	}

	/** The sheet, sheet object, story, slide or other object of that id. */
	private static JsonObject find(JsonObject doc, String id) {
		for (String section : new String[] {"sheets", "stories", "objects"}) {
			for (JsonElement element : array(doc, section)) {
				JsonObject object = element.getAsJsonObject();
				if (id.equals(string(object, "qId"))) {
					return object;
				}
				for (String inner : new String[] {"sheetObjects", "slides"}) {
					for (JsonElement child : array(object, inner)) {
						if (id.equals(string(child.getAsJsonObject(), "qId"))) {
							return child.getAsJsonObject();
						}
					}
				}
			}
		}
		return null;
	}

	private static JsonObject handleResult(long handle, String type, String genericType) {
		JsonObject ret = new JsonObject();
		ret.addProperty("qType", type);
		ret.addProperty("qHandle", handle);
		ret.addProperty("qGenericType", genericType);
		JsonObject result = new JsonObject();
		result.add("qReturn", ret);
		return result;
	}

	private static String param(JsonElement params, String name, int position) {
		if (params != null && params.isJsonObject() && params.getAsJsonObject().has(name)) {
			return params.getAsJsonObject().get(name).getAsString();
		}
		if (params != null && params.isJsonArray() && params.getAsJsonArray().size() > position) {
			return params.getAsJsonArray().get(position).getAsString();
		}
		throw new IllegalArgumentException("Missing parameter " + name);
	}

	private static JsonArray array(JsonObject object, String name) {
		return object != null && object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : new JsonArray();
	}

	private static String string(JsonObject object, String name) {
		return object.has(name) ? object.get(name).getAsString() : "";
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		System.err.println("Engine stand-in: " + ex);
	}

	@Override
	public void onStart() {
	}
}
