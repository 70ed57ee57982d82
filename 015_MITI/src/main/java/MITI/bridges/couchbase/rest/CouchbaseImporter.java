/*
 * Connects to a Couchbase cluster and writes each collection's content, either sampled documents
 * or an inferred schema, as JSON into a writer the caller supplies. The constructor opens the
 * connection. Callers then pick a bucket with switchDatabase and a scope with switchScope, in that
 * order, because scope lookup, collection listing and every query path read the bucket and scope
 * fields those calls set. saveJsonDocumentsToFile runs an INFER query or samples documents by
 * offset, and falls back to INFER when the sampling query needs an index. finish disconnects the
 * cluster and then shuts down its environment.
 */
package MITI.bridges.couchbase.rest;

import MITI.MIRException;
import MITI.bridges.json.database.common.JsonDatabaseFilterParser;
import MITI.bridges.json.database.common.JsonDatabaseFilterPrinter;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbDocumentsLoader;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbOptionsCommon;
import MITI.messages.MIRCouchbase.MBI_COUCHBASE;
import MITI.messages.MIRJsonCommon.MBI_JSONCOM;
import MITI.messages.MIRModelBridge.BLIB;

import com.couchbase.client.core.error.CouchbaseException;
import com.couchbase.client.core.error.PlanningFailureException;
import com.couchbase.client.java.Bucket;
import com.couchbase.client.java.Cluster;
import com.couchbase.client.java.ClusterOptions;
import com.couchbase.client.java.env.ClusterEnvironment;
import com.couchbase.client.java.json.JsonArray;
import com.couchbase.client.java.json.JsonObject;
import com.couchbase.client.java.manager.collection.CollectionSpec;
import com.couchbase.client.java.manager.collection.ScopeSpec;
import com.couchbase.client.java.query.QueryResult;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class CouchbaseImporter extends JsonNoSqlDbDocumentsLoader {

	private Cluster cluster;
	private ClusterEnvironment env;
	private CouchbaseImportOptions options;
	private Bucket bucket;
	/**
	 * Set by switchScope; while it is null, getAllCollectionsNames returns an empty set.
	 */
	private ScopeSpec scope;
	/**
	 * Reopened on every INFER run over the temp infer file, and closed again after one path line
	 * is written.
	 */
	private PrintWriter inferWriter;

	public CouchbaseImporter(JsonNoSqlDbOptionsCommon options) throws MIRException {
		super(options);
		// The options must be a CouchbaseImportOptions, or this cast throws ClassCastException.
		this.options = (CouchbaseImportOptions)options;
		buildConnection();
	}

	@Override
	protected void buildConnection() {
		MBI_COUCHBASE.MSG_CONNECTING_TO_SERVER.log(options.getHost());
	    // The environment is kept in a field so that finish can shut it down after the cluster
	    // disconnects.
	    env = ClusterEnvironment.builder().build();
	    cluster = Cluster.connect(options.getConnectionString(), 
	    		ClusterOptions.clusterOptions(options.getUser(), options.getPassword()).environment(env));
	    BLIB.DBG_DEBUG.log("Version: " + cluster.environment());
	}

	@Override
	public void switchDatabase(String bucketName) {
		bucket = cluster.bucket(bucketName);
	    BLIB.DBG_DEBUG.log(String.format("Use bucket '%s'", bucketName));
	}
	
	@Override
	public List<String> switchScope(String scopeName) {
		// Needs switchDatabase to have run first, because bucket is read here.
		scope = bucket.collections().getScope(scopeName);
		BLIB.DBG_DEBUG.log(String.format("Use scope '%s'", scopeName));

		List<String> scopePath = new ArrayList<String>(); // index 0 = bucket name, index 1 = scope name
		scopePath.add(bucket.name());
		scopePath.add(scopeName);
		return scopePath;
	}

	/**
	 * Returns the bucket's scope names. When the scopes option is neither empty nor "*", a scope
	 * is kept only if the filter lists it bare or as dbName.scope, or if the printer reports it as
	 * printed.
	 */
	public Set<String> getValidatedScope(String dbName) {
		String rawScopes = options.getScopes();

		Set<String> scopes = bucket.collections().getAllScopes().stream().map(ScopeSpec::name).collect(Collectors.toSet());
		
		if (!rawScopes.isEmpty() && !rawScopes.trim().equals("*")) {
			JsonDatabaseFilterParser parser = new JsonDatabaseFilterParser(rawScopes);
			JsonDatabaseFilterPrinter printer = new JsonDatabaseFilterPrinter(rawScopes);
			List<String> scopeLimit = parser.parseFilter(rawScopes);
			
			scopes = scopes.stream().filter((scopeName) -> {
				// A scope that shares the bucket's name only logs a warning; the filter below
				// still decides whether it is kept.
				if (dbName.equals(scopeName)) MBI_JSONCOM.WRN_COLLECTION_NAME_CONFLICT.log(dbName, "scope");
				return rawScopes.trim().equals("*") ||
						printer.isPrinted(dbName, scopeName) ||
						printer.isPrinted(scopeName) ||
						scopeLimit.contains(scopeName) ||
						rawScopes.isEmpty() ||
						scopeLimit.contains(String.format("%s.%s", dbName, scopeName));
			}).collect(Collectors.toSet());
		}
		return scopes;
	}
	
	@Override
	public Set<String> getAllDatabasesNames() throws MIRException {
		Set<String> bucketNames = new HashSet<String>();
		try {
			bucketNames.addAll(cluster.buckets().getAllBuckets().keySet());
		} catch (Exception ex) {
			BLIB.DBG_DEBUG.log(ex.getMessage());
			// Any failure while listing buckets reaches the caller as an MIRException; an existing
			// MIRException is passed on unchanged.
			if (ex instanceof MIRException) {
				throw (MIRException)ex;
			}
			throw new MIRException(ex.getMessage(), ex);
		}

		return bucketNames;
	}

	public Set<String> getAllCollectionsNames() throws MIRException {
		if (scope == null) { 
			BLIB.DBG_DEBUG.log("Scope was not set.");
			return Collections.emptySet();
		}
		Set<String> result = scope.collections().stream().map(CollectionSpec::name).collect(Collectors.toSet());
		return result;
	}

	/**
	 * Runs INFER with the sample size, similarity metric and dictionary threshold from the
	 * options, prints the returned rows as one JSON array to collectionWriter, and records the
	 * output file path in the temp infer file.
	 */
	private void saveInferScheme(String collectionName, PrintWriter collectionWriter) {
		try {
			File inferFile = new File(options.getTempInferFilePath());
			PrintWriter pw;
	    	try {
				// The temp file is recreated on each call, so it only holds the entry for the
				// latest collection.
				if (inferFile.exists()) {
					inferFile.delete();
				}
				inferFile.createNewFile();
				pw = new PrintWriter(inferFile);
				inferWriter = pw;
	    	} catch (IOException ex) {
	    	}

			// Backticks quote each identifier, so names with special characters still form a valid
			// bucket.scope.collection path.
			String fullQueryPath = String.format("`%s`.`%s`.`%s`", bucket.name(), scope.name(), collectionName);
			String query = "INFER %s WITH {\"sample_size\": %s, \"similarity_metric\": %s, \"dictionary_threshold\": %s}";
			JsonArray infer = JsonArray.from(cluster.query(String.format(query, fullQueryPath, options.getInferSampleSize(), options.getSimilarityMetric(), options.getDictionaryThreshold())).rowsAs(JsonArray.class));
			collectionWriter.print(infer.toString());
			// For example, root "out", bucket "travel", scope "inventory" and collection "hotel"
			// give out/travel#inventory#hotel.json on a system where the separator is "/".
			inferWriter.println(options.getRootFolderPath() + File.separator + bucket.name() + "#" + scope.name() + "#" + collectionName + ".json");
			inferWriter.flush();
			inferWriter.close();
		} catch (CouchbaseException ex) {
			BLIB.DBG_DEBUG.log(ex.getMessage());
			// An error body with code 7014 gets an empty-schema warning and an empty array, so the
			// writer still holds valid JSON. Other Couchbase errors are only logged.
			if (ex.getMessage().contains("\"code\":7014") && ex.getMessage().contains("\"errors\":[{")) {
				MBI_COUCHBASE.WRN_EMPTY_DATASCHEMA.log(String.format("`%s`.`%s`.`%s`", bucket.name(), scope.name(), collectionName));
				collectionWriter.println("[\n]");
			}
		}
	}
	
	/**
	 * Counts the collection, takes random offsets from the base class, and fetches one document
	 * per offset. The documents are joined into a JSON array.
	 */
	private void saveMetaData(String collectionName, PrintWriter collectionWriter) throws MIRException {
		try {
			String fullQueryPath = String.format("`%s`.`%s`.`%s`", bucket.name(), scope.name(), collectionName);

			long collectionSize = getDocumentsNumber(fullQueryPath);
			Set<Integer> randomIndexes = super.getSampleRandomNumbers(collectionSize);

			StringBuilder result = new StringBuilder("[");
			
			for (Integer indexOfDoc : randomIndexes) {
				String docQuery = String.format("SELECT * FROM %s OFFSET %s LIMIT 1", fullQueryPath, indexOfDoc);
				QueryResult res = cluster.query(docQuery);
				
				// SELECT * wraps each row in an object keyed by the collection name, so the
				// document is read from under that key.
				JsonObject singleDoc = (JsonObject)res.rowsAsObject().get(0);
				String extracted = singleDoc.get(collectionName).toString();
				result.append(extracted);
				result.append(",");
			}

			// Drops the trailing comma, so two samples give [{..},{..}]. With no samples only "["
			// is present, and the output becomes "[]" with a warning.
			if (result.length() > 1) {
				result.deleteCharAt(result.length() - 1);
			} else {
				MBI_COUCHBASE.WRN_EMPTY_DATASCHEMA.log(fullQueryPath.replaceAll("`", ""));
			}

			result.append("]");
			collectionWriter.print(result);
		} catch (PlanningFailureException ex) {
			String message = ex.getMessage();
			// Only code 4000 falls back to INFER, which does not need a query index. Any other
			// planning failure is rethrown.
			if (message.contains("\"errors\":[{") && message.contains("\"code\":4000")) {
				BLIB.DBG_DEBUG.log("Select query requires an index. Using INFER...");
				saveInferScheme(collectionName, collectionWriter);
			} else throw ex;
		}
	}
	
	private long getDocumentsNumber(String fullQueryPath) {
		String sizeQuery = String.format("SELECT COUNT(*) FROM %s", fullQueryPath);
		String result = cluster.query(sizeQuery).rowsAsObject().toString();
		// Takes the text between the last ':' and the last '}' of the rows' string form; for
		// example, [{"$1":42}] yields 42.
		return Long.parseLong(result.substring(result.lastIndexOf(":") + 1, result.lastIndexOf("}")));
	}
	
	@Override
	public void saveJsonDocumentsToFile(String collectionName, PrintWriter collectionWriter) throws IllegalArgumentException {
	    // Any exception is logged and not rethrown, so the writer keeps whatever had been written
	    // before the failure.
	    try {		
			MBI_COUCHBASE.MSG_LOADING.log("collection", bucket.name() + "." + scope.name() + "." + collectionName);
	
			long start = System.currentTimeMillis();

			if (options.isInfer()) {
				saveInferScheme(collectionName, collectionWriter);
			} else {
				saveMetaData(collectionName, collectionWriter);
			}

			printProgressMessage(start);
			BLIB.DBG_DEBUG.log(String.format("Completed loading %s", collectionName));
	    } catch (Exception ex) {
	    	BLIB.DBG_DEBUG.log(ex, "Failed to fetch collection contents for " + collectionName);
	    }
	}

	@Override
	public void finish() {
		// The null check turns a second call into a log line only. The cluster must disconnect
		// before its environment shuts down.
		if (cluster != null) {
			cluster.disconnect();
			cluster = null;
			env.shutdown();
			env = null;
		}
		BLIB.DBG_DEBUG.log("Cluster disconnect.");
	}

	private void printProgressMessage(long start) {
		long total = System.currentTimeMillis() - start;
		// Milliseconds are divided by 1000, so 1500 ms logs 1.500000 seconds.
		BLIB.DBG_DEBUG.log(String.format("Total time spent loading json into file: %f seconds", ((float)total)/1000) );
	}
	
	@Override
	public boolean testConnection() {
		try {
			BLIB.DBG_DEBUG.log(cluster.ping().toString());
		} catch (CouchbaseException ce) {
			BLIB.DBG_DEBUG.log("No services available, check your connection");
			return false;
		}
		BLIB.DBG_DEBUG.log("Connection test successful");
		return true;
	}

}
