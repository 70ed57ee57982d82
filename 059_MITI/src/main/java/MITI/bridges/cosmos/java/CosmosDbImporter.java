/*
 * Reads databases, containers and documents from a Cosmos DB account through the Azure Cosmos SDK
 * client, and writes each container's documents as JSON for the generic NoSQL documents loader.
 * The constructor adds a misc parameter and opens the client. switchDatabase sets the current
 * database that collection listing and document saving read, so it must be called before them.
 * saveJsonDocumentsToFile counts a container's documents, then either fetches a sample one offset
 * at a time or scans them all. Each document passes through optional value masking and JSON
 * validation in appendDocument before it is printed.
 */
package MITI.bridges.cosmos.java;

import MITI.MIRException;
import MITI.bridges.json.database.common.JsonDatabaseFilterParser;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbDocumentsLoader;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbOptionsCommon;
import MITI.messages.MIRJsonCommon.MBI_JSONCOM;
import MITI.messages.MIRMicrosoftAzureCosmos.MBI_COSMOSDB;
import MITI.messages.MIRModelBridge.BLIB;

import com.azure.cosmos.ConsistencyLevel;
import com.azure.cosmos.CosmosClient;
import com.azure.cosmos.CosmosClientBuilder;
import com.azure.cosmos.CosmosContainer;
import com.azure.cosmos.CosmosDatabase;
import com.azure.cosmos.CosmosException;
import com.azure.cosmos.models.CosmosContainerProperties;
import com.azure.cosmos.models.CosmosDatabaseProperties;
import com.azure.cosmos.models.CosmosQueryRequestOptions;
import com.azure.cosmos.util.CosmosPagedIterable;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CosmosDbImporter extends JsonNoSqlDbDocumentsLoader
{
	/**
	 * The same object as the base class options, cast so host, key, region, sampling and masking
	 * settings can be read.
	 */
	private CosmosDbImportOptions options;
	/**
	 * Stays null when building the client fails; getAllDatabasesNames and testConnection check for
	 * that.
	 */
	private CosmosClient client;
	private Set<String> validatedContainers;

	/* Pattern e.g.: { " " : " " } */
	private static String textualValues = "(\"[^$\":]*\"\\s:\\s\")[^\"]*(\")";
	/**
	 * Matches an array that begins with a quoted string, from the opening bracket up to the first
	 * closing bracket.
	 */
	private static String arrayTextualValues = "\\[\"[^\\[]*\\]";
	/**
	 * Matches a $date object whose value is a 13-digit number, capturing the text on either side
	 * of the number.
	 */
	private static String dateValues = "(\\{\\s\"\\$date\"\\s:\\s)\\d{13}(\\s\\})";
	/**
	 * The textual pattern captures a quoted key plus a whitespace-colon-whitespace separator and
	 * the opening quote, and the closing quote, so only the string value between them is replaced;
	 * keys containing $, a quote or a colon do not match.
	 */
	private static Pattern textualValuesPattern = Pattern.compile(textualValues);
	private static Pattern arrayTextualValuesPattern = Pattern.compile(arrayTextualValues);
	private static Pattern dateValuesPattern = Pattern.compile(dateValues);
	
	/**
	 * Replaces string values, string arrays and 13-digit $date numbers with ".", leaving keys and
	 * structure. Escaped quotes are turned into ~ first, because the value patterns end at the
	 * next quote and would otherwise stop inside a string. For example {"a" : "x"} becomes {"a" :
	 * "."}.
	 */
	private static String maskJsonValues(String document)
	{
		//Replace escaped chars		
		document =  document.replace("\\\"", "~");			
		
		//Mask textual values
		document = textualValuesPattern.matcher(document).replaceAll("$1.$2");
		// For example ["a", "b"] becomes ["."].
		document = arrayTextualValuesPattern.matcher(document).replaceAll("[\".\"]");
		document = dateValuesPattern.matcher(document).replaceAll("$1\".\"$2");

		return document;
	}
	
	
	public CosmosDbImporter(JsonNoSqlDbOptionsCommon options) throws MIRException
	{
		super(options);
		this.options = (CosmosDbImportOptions) super.options;
		// The limit goes into both the parsed misc params and the raw misc string, so code reading
		// either form sees -json.processing.limit.kb set to 0.
		this.options.getMiscParams().addValue("-json.processing.limit.kb", "0");
		this.options.setMiscellaneous(options.getMisc() + " " + "-json.processing.limit.kb" + " 0");
		// Connecting happens in the constructor; a failure is only logged and leaves client null.
		buildConnection();
	}
	
	@Override
	protected void buildConnection()
	{
		MBI_COSMOSDB.MSG_TRYING_TO_CONNECT.log(options.getHost());
		try
		{
			// Every read made through this client uses eventual consistency.
			CosmosClientBuilder builder = new CosmosClientBuilder()
				    .endpoint(options.getHost())
				    .key(options.getPassword())
				    .consistencyLevel(ConsistencyLevel.EVENTUAL);
			// A preferred region is set only when a non-empty region is configured.
			if (options.getRegion() != null && !options.getRegion().isEmpty())
				builder.preferredRegions(Collections.singletonList(options.getRegion()));
			client = builder.buildClient();
			MBI_COSMOSDB.MSG_SUCCESSFUL_CONNECT.log(options.getHost());
		}
		catch (Exception e)
		{
			MBI_COSMOSDB.MSG_CONNECTION_FAILED.log(options.getHost(), e.getMessage());
		}
	}

	@Override
	public void switchDatabase(String databaseName)
	{
		// Later collection listing and document saving act on this database.
		currentDatabase = client.getDatabase(databaseName);
		BLIB.DBG_DEBUG.log(String.format("Switched to the following database '%s'", databaseName));
	}

	@Override
	public Set<String> getAllDatabasesNames() throws MIRException
	{
		// Returns an empty set when the connection failed.
		if (client == null)
			return Collections.emptySet();
		return client.readAllDatabases().stream().map((CosmosDatabaseProperties o) -> o.getId()).collect(Collectors.toSet());
	}

	@Override
	public Set<String> getAllCollectionsNames() throws MIRException
	{
		// Requires an earlier switchDatabase, since currentDatabase is null before it.
		return currentDatabase.readAllContainers().stream().map((CosmosContainerProperties o) -> o.getId()).collect(Collectors.toSet());
	}
	
	@Override
	public Set<String> getDbCollectionsNames(String databaseName) throws MIRException
	{
		switchDatabase(databaseName);
		return getAllCollectionsNames();
	}

	@Override
	public void saveJsonDocumentsToFile(String collectionName, PrintWriter printWriter)
	{
		MBI_COSMOSDB.MSG_LOADING.log(currentDatabase.getId(), collectionName);
		String getRowNumberQuery = "SELECT COUNT(1) FROM c";
		String getDocumentQuery = "SELECT * FROM c";
		CosmosContainer container;
		CosmosPagedIterable<JsonNode> documents;
		int documentsNumber = 0;
		try
		{
			container = currentDatabase.getContainer(collectionName);
			documents = container.queryItems(getRowNumberQuery, new CosmosQueryRequestOptions(), JsonNode.class);
			if (documents.iterator().hasNext())
			{
				JsonNode rowsNumberJsonNode = documents.iterator().next();			
                // An unaliased COUNT comes back as an object with the field "$1", so {"$1": 42}
                // gives 42; with no row the count stays 0.
                documentsNumber = rowsNumberJsonNode.get("$1").intValue();
			}
			
			int sampleDocumentsNumber = options.getSampleDocumentsNumber();
			// An empty container writes a warning and a bare "{}" instead of an array.
			if (documentsNumber == 0)
			{
				MBI_COSMOSDB.WRN_EMPTY_DATASCHEMA.log(String.format("%s.%s", currentDatabase.getId(), collectionName));
				printWriter.println(String.format("{}"));
				return;
			}
			printWriter.println(String.format("["));
			// Sampling happens only when the sample size is below the count: a sample of 100 from
			// 5000 documents is sampled, while 100 against 80 scans all 80.
			if (sampleDocumentsNumber < documentsNumber)
			{
				BLIB.DBG_DEBUG.log("Processing " + sampleDocumentsNumber + " documents out of " + documentsNumber + " from collection '" + collectionName + "'");
				// The helper gets the count and returns the offsets to fetch, each read with
				// OFFSET n LIMIT 1.
				Set<Integer> documentsNum = getSampleRandomNumbers(documentsNumber);
				
				int i = 0;
				// A comma follows each appended document except the one counted at this last
				// index; i advances only when appendDocument reports success.
				int documentsNumSize = documentsNum.size()-1;
				for (Integer n : documentsNum)
				{
					documents = container.queryItems(getDocumentQuery + " OFFSET " + n + " LIMIT 1", new CosmosQueryRequestOptions(), JsonNode.class);
					if (documents.iterator().hasNext())
					{
						JsonNode document = documents.iterator().next();
						if (appendDocument(printWriter, document))
						{
							if (i != documentsNumSize)
								printWriter.println(", ");
							i++;
						}
					}
				}
			}
			else
			{
				BLIB.DBG_DEBUG.log("Collection '" + collectionName + "' is about to be fully scanned.");
				documents = container.queryItems(getDocumentQuery, new CosmosQueryRequestOptions(), JsonNode.class);
				Iterator<JsonNode> iterator = documents.iterator();
				while(iterator.hasNext())
				{
					JsonNode document = iterator.next();
					if (appendDocument(printWriter, document))
					{
						// documentsNumber counts down per appended document: with 3 documents,
						// commas follow the first two (3 > 1, 2 > 1) and not the third (1).
						if (documentsNumber > 1)
							printWriter.println(", ");
						documentsNumber--;
					}					
				}
			}
			printWriter.println();
			printWriter.println(String.format("]"));
		}
    	catch (Exception e)
    	{
    		String message = e.getMessage();
    		if (e instanceof CosmosException)			
    		{
    			try
    			{
            		ObjectMapper objectMapper = new ObjectMapper();
					// The message of a CosmosException is parsed as JSON, its innerErrorMessage is
					// parsed again, and that object's message field becomes the logged text; a
					// parse failure falls back to the raw message.
					JsonNode jsonNode = objectMapper.readTree(e.getMessage());
					if (jsonNode != null)
					{
						jsonNode = objectMapper.readTree(jsonNode.get("innerErrorMessage").asText());
						message = jsonNode.get("message").asText();
					}
    			}
				catch (JsonProcessingException e1)
				{
					message = e.getMessage();
				}
    		}
    		BLIB.DBG_DEBUG.log(message, "saveJsonDocumentsToFile");
    		// Errors are logged, not rethrown, so the caller carries on with whatever was already
    		// printed.
    		MBI_JSONCOM.ERR_COLLECION_DOWNLOAD.log(collectionName, message);
    	}
	}
	
	/**
	 * Reused by validateJson for every document.
	 */
	private JsonFactory jsonFactory = new JsonFactory();
	
	/**
	 * Prints the document's JSON text with no separator. It returns false only when validation is
	 * enabled and fails, and in that case "{}" is printed in its place.
	 */
	private boolean appendDocument(PrintWriter printWriter, JsonNode document)
	{
		boolean success = true;
		String documentContents = document.toString();
		if (options.isMaskJsonValues())
			documentContents = maskJsonValues(documentContents);
		if (options.isJsonDocValidate())
		{
			if (validateJson(documentContents))
				printWriter.print(documentContents);
			else
			{
				// Logs at most the first 50 characters, or the whole text when it is shorter.
				BLIB.DBG_DEBUG.log(String.format("Failed to parse a JSON object. First 50 bytes are following: '%s' ...", documentContents.substring(0, Math.min(50, documentContents.length()))));
				printWriter.print("{}");
				success = false;
			}
		}
		else
			printWriter.print(documentContents);
		return success;
	}
	
	/**
	 * Valid means Jackson can read every token of the string without an IOException, which
	 * includes parse errors; the kind of top-level value is not checked.
	 */
	private boolean validateJson(String json)
	{
		boolean result = true;
		try
		{
			JsonParser jsonParser = jsonFactory.createParser(json);
			while (jsonParser.nextToken() != null)
			{
			}
		}
		catch (IOException e)
		{
			result = false;
		}
		return result;
	}
	
	@Override
	public boolean testConnection() throws MIRException
	{
		if (client == null)
			return false;
		boolean result = true;
		Set<String> databases = getAllDatabasesNames();
		String rawDatabasesFilter = this.options.getDatabasesFilter();
		JsonDatabaseFilterParser filterParser = new JsonDatabaseFilterParser(rawDatabasesFilter);
		java.util.List<String> filteredDatabases = filterParser.parseFilter(rawDatabasesFilter);
		for (String database : filteredDatabases.toArray(new String[0]))
		{
			if (!database.isEmpty() && !databases.contains(database))
			{
				BLIB.DBG_DEBUG.log(String.format("Cannot test connection to database %s: database doesn't exist", database));
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Set by switchDatabase and null until its first call.
	 */
	private CosmosDatabase currentDatabase;

	public Set<String> getValidatedContainers()
	{
		return validatedContainers;
	}

	public void setValidatedContainers(Set<String> validatedContainers)
	{
		this.validatedContainers = validatedContainers;
	}
}
