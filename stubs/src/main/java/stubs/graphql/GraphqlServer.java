// Stand-in for a GraphQL API server: serves the schema of a GraphQL SDL file that the user gives it,
// and answers GraphQL queries (introspection included) over HTTP POST at /graphql, on 127.0.0.1 only.
// Its fields resolve to null: it has the schema of an API, not its data.
package stubs.graphql;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import graphql.ExecutionInput;
import graphql.ExecutionResult;
import graphql.GraphQL;
import graphql.schema.GraphQLSchema;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.UnExecutableSchemaGenerator;

/** Usage: GraphqlServer SCHEMA_FILE [PORT]; the endpoint is http://127.0.0.1:PORT/graphql. */
public class GraphqlServer {
	private static final Gson GSON = new Gson();

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("Usage: GraphqlServer SCHEMA_FILE [PORT]");
			System.exit(2);
		}
		HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("GraphQL endpoint: http://127.0.0.1:" + server.getAddress().getPort() + "/graphql");
	}

	/** Starts serving the schema file's schema on the port (0 takes a free one). */
	public static HttpServer start(File schemaFile, int port) throws IOException {
		GraphQLSchema schema = UnExecutableSchemaGenerator.makeUnExecutableSchema(new SchemaParser().parse(schemaFile));
		GraphQL graphql = GraphQL.newGraphQL(schema).build();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/graphql", exchange -> {
			try {
				handle(graphql, exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void handle(GraphQL graphql, HttpExchange exchange) throws IOException {
		// Many GraphQL servers also take a query sent by GET, but this stub answers any method
		// other than POST with 405.
		if (!"POST".equals(exchange.getRequestMethod())) {
			send(exchange, 405, error("Only POST is served."));
			return;
		}
		JsonObject request;
		try (InputStream in = exchange.getRequestBody()) {
			JsonElement body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			request = body.isJsonObject() ? body.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			request = null;
		}
		if (request == null || request.get("query") == null || !request.get("query").isJsonPrimitive()) {
			send(exchange, 400, error("The body must be a JSON object with a \"query\"."));
			return;
		}
		ExecutionInput.Builder input = ExecutionInput.newExecutionInput().query(request.get("query").getAsString());
		if (request.get("operationName") != null && request.get("operationName").isJsonPrimitive()) {
			input.operationName(request.get("operationName").getAsString());
		}
		if (request.get("variables") != null && request.get("variables").isJsonObject()) {
			Map<String, Object> variables = GSON.fromJson(request.get("variables"), new TypeToken<Map<String, Object>>() {}.getType());
			input.variables(variables);
		}
		ExecutionResult result = graphql.execute(input.build());
		send(exchange, 200, GSON.toJson(result.toSpecification()));
	}

	private static String error(String message) {
		Map<String, Object> error = Collections.<String, Object>singletonMap("message", message);
		return GSON.toJson(Collections.singletonMap("errors", List.of(error)));
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
