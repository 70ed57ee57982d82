/*
 * Base for loaders that list databases and sample documents from a JSON NoSQL store.
 * getValidatedDatabases filters the database names and caches them. switchDatabase selects the
 * database that later collection and document calls use. getSampleRandomNumbers picks which
 * document indices to sample. The other hooks do nothing here, so subclasses override them as
 * needed.
 */
package MITI.bridges.json.database.common.nosql;

import MITI.MIRException;
import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.json.database.common.IJsonDocumentsLoader;
import MITI.bridges.json.database.common.JsonDatabaseFilterPrinter;

import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

public abstract class JsonNoSqlDbDocumentsLoader implements IJsonDocumentsLoader {
    /**
     * A fixed seed makes the same sample indices come out for the same counts on every run.
     */
    protected static final long       SAMPLERANDOMSEED           = 476868497L;
    
    protected Set<String>             validatedDatabases = null;
    protected JsonNoSqlDbOptionsCommon    options;
    
    public JsonNoSqlDbDocumentsLoader(final ImportOptions opts) {
        // The cast goes through Object, so opts must be a JsonNoSqlDbOptionsCommon at runtime or a
        // ClassCastException is thrown.
        this.options = (JsonNoSqlDbOptionsCommon) (Object) opts;
    }
    
    protected abstract void buildConnection();
	
	protected void backupMetadata(Map<String, Set<String>> collections) {}

	public void switchDatabase(String dbName) {}
	
	/**
	 * Example: with 5 samples wanted and docNum 100, the set starts as {0, 99} and random indices
	 * are added until it holds five distinct values. With 2 wanted, both indices are random. When
	 * the number wanted is at least docNum, every index from 0 to docNum-1 is returned.
	 */
	protected Set<Integer> getSampleRandomNumbers(long docNum) {
        Random randomGenerator = new Random(SAMPLERANDOMSEED);
        Set<Integer> set = new TreeSet<>();

        if(options.getSampleDocumentsNumber() < docNum){
            if(options.getSampleDocumentsNumber() > 2){
                set.add(0);
                set.add((int)docNum - 1);
            }

            while(set.size() != options.getSampleDocumentsNumber())
                set.add(randomGenerator.nextInt((int)docNum));
        }
        else
            for(int i = 0; i < docNum; i ++)
                set.add(i);
        return set;
    }
    
	public abstract Set<String> getAllDatabasesNames() throws MIRException;
	
	@Override
	public Set<String> getAllCollectionsNames() throws MIRException {
		return null;
	}
	
	public Set<String>  getValidatedDatabases() throws MIRException {
	    // Computed once and cached, so later changes to the database filter have no effect; a "*"
	    // or empty filter keeps every database, and the result is sorted.
	    if(validatedDatabases == null) {
	        String dbFilter = options.getDatabasesFilter();
            JsonDatabaseFilterPrinter dbFilterPrinter = new JsonDatabaseFilterPrinter(dbFilter);

            validatedDatabases = new TreeSet<String>();
            Set<String> set;
            if (dbFilter.trim().equals("*") || dbFilter.isEmpty()) {
                set = getAllDatabasesNames();
            } else {
                set = getAllDatabasesNames().stream().filter(dbName -> dbFilterPrinter.isPrinted(dbName)).collect(Collectors.toSet());
            }
            validatedDatabases.addAll(set);
	    }
		return validatedDatabases;
	}
	
	public Set<String> getValidatedScope(String database) {
		return Collections.emptySet();
	}


	public void finish() {
		
	}

	/** Selects the scope (a level between a database and its collections) whose collections are listed next; returns its path. */
	public java.util.List<String> switchScope(String scopeName) {
		return Collections.emptyList();
	}

	public boolean testConnection() throws MIRException {
		return false;
	}

	/** The names of the collections of the database, after selecting it. */
	public Set<String> getDbCollectionsNames(String databaseName) throws MIRException {
		switchDatabase(databaseName);
		return getAllCollectionsNames();
	}
}
