/*
 * Metadata importer for Azure Synapse Analytics, layered on the Azure SQL Database importer. It
 * overrides the synonym, sequence and trigger loaders to only log, leaving those objects out of
 * the model. It supplies its own metadata table list through the parent's hook.
 */
package MITI.bridges.jdbc4.Import.database.azure.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.util.Collection;

public class AzureSynapseAnalyticsDatabaseImporter extends AzureDatabaseImporter {
    /**
     * Hides the parent's array of the same name; both hold the same fourteen views, so the table
     * list is identical for both importers.
     */
    protected static String[] metadataTables = {"sys.databases", "sys.extended_properties", "sys.database_principals", "sys.objects",  "sys.types", 
    		"sys.columns", "sys.default_constraints", "sys.identity_columns", "sys.index_columns",
    		"sys.key_constraints", "sys.foreign_key_columns", "sys.parameters", "sys.sql_modules", "sys.all_objects"};

	public AzureSynapseAnalyticsDatabaseImporter(ImportBridge bridge, ImportOptions options) throws MIRException {
		super(bridge, options);
	}

	@Override
	protected void loadSynonyms(Connection con, Collection<Schema> schemas) throws MIRException {
		// Schemas are left without synonyms; nothing is queried.
		BLIB.DBG_DEBUG.log("Skip synonyms loading ...");		
	}
	
	@Override
	protected void loadSequences(Connection con, Collection<Schema> schemas) throws MIRException {
		// No sequence query runs, so schemas carry no sequences.
		BLIB.DBG_DEBUG.log("Skip sequences loading ...");
	}
	
	@Override
	protected void loadTriggers(Connection con, Collection<Schema> schemas) throws MIRException {
		// Trigger loading is skipped entirely for every schema passed in.
		BLIB.DBG_DEBUG.log("Skip triggers loading ...");		
	}
	
	@Override
    protected void setAzureMetadataTables() {
    	// Needed because the parent method binds to the parent's static array; this override makes
    	// the hidden subclass array the one registered.
    	setMetadataTables(metadataTables);
    }
}
