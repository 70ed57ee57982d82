package MITI.bridges.json.database.common;

import MITI.MIRException;

import java.io.PrintWriter;
import java.util.Set;

/** Reads the documents of a JSON database: the names of its collections, and a collection's documents as JSON. */
public interface IJsonDocumentsLoader {
	Set<String> getAllCollectionsNames() throws MIRException;

	/** Writes the documents of the collection, as JSON, to the writer. */
	void saveJsonDocumentsToFile(String collectionName, PrintWriter writer) throws MIRException;
}
