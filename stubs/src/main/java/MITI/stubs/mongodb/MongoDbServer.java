// Stand-in for a MongoDB server: the embeddable wire-protocol server of mongo-java-server (an
// in-memory database, from Maven Central), loaded with the JSON documents of a folder and listening
// on 127.0.0.1 only. Each subfolder is a database, each of its subfolders a collection, and each
// .json file in that a document (MongoDB extended JSON is read too).
package MITI.stubs.mongodb;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.ServerVersion;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/** Usage: MongoDbServer FOLDER [PORT]; the host to give the import is 127.0.0.1:PORT. */
public class MongoDbServer {
	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("Usage: MongoDbServer FOLDER [PORT]");
			System.exit(2);
		}
		MongoServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 27017);
		System.out.println("MongoDB host: 127.0.0.1:" + server.getLocalAddress().getPort());
	}

	/** Starts a server on the port (0 takes a free one) that holds the folder's documents. */
	public static MongoServer start(File folder, int port) throws IOException {
		// a server of version 5.0: the Java driver asks for at least 4.2
		MongoServer server = new MongoServer(new MemoryBackend().version(ServerVersion.MONGO_5_0));
		server.bind("127.0.0.1", port);
		InetSocketAddress address = server.getLocalAddress();
		try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + address.getPort())) {
			for (File database : list(folder)) {
				for (File collection : list(database)) {
					List<Document> documents = new ArrayList<>();
					File[] files = collection.listFiles((dir, name) -> name.endsWith(".json"));
					for (File file : files == null ? new File[0] : files) {
						documents.add(Document.parse(Files.readString(file.toPath(), StandardCharsets.UTF_8)));
					}
					client.getDatabase(database.getName()).createCollection(collection.getName());
					if (!documents.isEmpty()) {
						client.getDatabase(database.getName()).getCollection(collection.getName()).insertMany(documents);
					}
				}
			}
		} catch (RuntimeException e) {
			server.shutdownNow();
			throw e;
		}
		return server;
	}

	private static List<File> list(File folder) {
		File[] dirs = folder.listFiles(File::isDirectory);
		List<File> list = new ArrayList<>();
		for (File dir : dirs == null ? new File[0] : dirs) {
			list.add(dir);
		}
		list.sort((a, b) -> a.getName().compareTo(b.getName()));
		return list;
	}
}
