/*
 * Picks the entities manager that matches the source profile at the root of the model being
 * exported. The constructor stores a types manager, a profiler, an export API and that root
 * profile. getEntitiesManager then compares the root profile's id against a fixed chain of profile
 * id constants and builds the matching manager subclass, handing it the same three collaborators.
 * The root profile only steers the choice and is never passed on. Ids not named in the chain fall
 * through to the base EntitiesManager, so every path that gets past the root profile ends in a
 * freshly built manager.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.bridges.atlas.export.BabylonProfileIds;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.profiles.ProfileIds;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.Profiler;

/**
 * All four collaborators are final and set once. Repeated calls to getEntitiesManager therefore
 * test the same root profile and pick the same class, but each call returns a new instance rather
 * than a cached one, so callers that want one shared manager must keep the first result
 * themselves.
 */
public class EntitiesManagerFactory {
    /**
     * Export API handed unchanged to whichever manager is built; the factory itself never calls
     * it.
     */
    private final AtlasExportApi   api;
    private final TypesManager     typesManager;
    /**
     * Profiler shared with the chosen manager. The Erwin manager, for one, passes it to
     * getAttributeByName to read an attribute of a profiled object.
     */
    private final Profiler         currentProfiler;
    /**
     * Root profile of the source model. Only its getProfileId() result is read, and only to select
     * the manager class.
     */
    private final MIRProfile       rootProfile;

    /**
     * Nothing is validated here. A null root profile is accepted and only fails, with a
     * NullPointerException, at the first getProfileId() call in getEntitiesManager, not at
     * construction time.
     */
    public EntitiesManagerFactory(
            TypesManager manager,
            Profiler profiler,
            AtlasExportApi api,
            MIRProfile root) {
        currentProfiler = profiler;
        typesManager = manager;
        this.api = api;
        this.rootProfile = root;
    }
    
    /**
     * Tests the branches top to bottom and returns on the first id that matches, so nothing after
     * a matching branch is evaluated. Each constant appears in only one test, so no id is claimed
     * by two branches. Example: a root profile whose id equals none of the constants fails every
     * test and reaches the final else, getting a plain EntitiesManager.
     */
    public EntitiesManager getEntitiesManager() {
    	// Server-level and database-level ids of one source usually lead to the same manager, as
    	// in this pair and most pairs after it. A new id for an already supported source therefore
    	// needs only another branch returning the existing class, placed anywhere in the chain.
    	if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__TERADATA_SERVER) {
    		// Every construction in this method passes the same argument triple in the same order:
    		// types manager, profiler, API. A manager class added to this chain must offer a
    		// constructor with that signature.
    		return new TeradataEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__TERADATA_DATABASE) {
    		return new TeradataEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
        else if (rootProfile.getProfileId() == ProfileIds.SAP_ERP_CENTRAL_COMPONENT__SAP_ERP_CENTRAL_COMPONENT) {
            return new SapErpEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPERP__INSTANCE) {
    		return new SapErpEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__APACHE_HIVE_SERVER) {
    		return new HiveEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__APACHE_HIVE_DATABASE) {
    		return new HiveEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MICROSOFT_SQLSERVER_DATABASE) {
    		return new AzureSqlEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MICROSOFT_SQLSERVER_SERVER) {
    		return new AzureSqlEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DI__SCRIPT) {
    		return new DMLEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DI__REPOSITORY) {
    		return new DMLEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__ORACLE_SCHEMA) {
    		return new OracleEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__ORACLE_SERVER) {
    		return new OracleEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__GOOGLE_BIGQUERY_DATASET) {
    		return new BigQueryEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__GOOGLE_BIGQUERY_PROJECT) {
    		return new BigQueryEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_ERWIN__ERWIN_MODEL) {
    		return new ErwinEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_ERWIN__ERWIN_MART) {
    		return new ErwinEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_LOOKER__SERVER) {
    		return new LookerEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == ProfileIds.LOOKER__MODEL) {
    		return new LookerEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_CASSANDRA__DATABASE) {
    		return new CassandraEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__SALESFORCE) {
    		return new SalesforceEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }    	
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_POWERBI__POWERBI_DATASET) {
    		return new PowerBIEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_POWERBI__POWERBI_SERVICE) {
    		return new PowerBIEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__POSTGRESQL_SERVER) {
    		return new PostgreSqlEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__POSTGRESQL_DATABASE) {
    		return new PostgreSqlEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_AMAZONREDSHIFT__AMAZON_REDSHIFT_SERVER) {
    		return new AmazonRedshiftEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_AMAZONREDSHIFT__AMAZON_REDSHIFT_SCHEMA) {
    		return new AmazonRedshiftEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__IBM_DB2_UDB_SCHEMA) {
    		return new DB2EntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__IBM_DB2_UDB_SERVER) {
    		return new DB2EntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MYSQL_DATABASE) {
    		return new MySqlEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }    	
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MYSQL_SERVER) {
    		return new MySqlEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SNOWFLAKE__DATABASE) {
    		return new SnowflakeEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SNOWFLAKE__SERVER) {
    		return new SnowflakeEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPHANA__DATABASE) {
    		return new SapHanaEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPHANA__SERVER) {
    		return new SapHanaEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INSTANCE) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOCUBE) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }    	
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_AGGREGATE_CUBE) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_HYBRID_PROVIDER) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_COMPOSITE_PROVIDER) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_MULTIPROVIDER) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }    	
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOSOURCE) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }    	
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOSOURCE3X) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOOBJECT) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFO_SPOKE) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }    	
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOSET) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INFOSET_QUERY) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_CLASSIC_INFOSET) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_QUERY) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_QUERY_VIEW) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_OPEN_ODS) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_DATA_STORE_OBJECT) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_ADVANCED_DATA_STORE_OBJECT) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_AGGREGATION_LEVEL) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_OPEN_HUB_DESTINATION) {
    		return new SapBWEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_MONGODB__SERVER) {
    		return new MongoEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_MONGODB__COLLECTION) {
    		return new MongoEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_TABLEAU__SERVER) {
    		return new TableauServerEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_QLIKSENSE__SERVER) {
    		return new QlikSenseEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SNOWFLAKE_ACCESS_HISTORY__REPOSITORY) {
    		// This repository id gets its own manager class, separate from the one built for the
    		// database and server ids earlier in the chain.
    		return new SnowflaceAccessHistoryEntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    	else {
            // Default for every id not listed above. The base EntitiesManager is built with the
            // same three collaborators, so the export still proceeds for unlisted sources, only
            // without any subclass-specific naming, leaf or lineage rules.
            return new EntitiesManager(this.typesManager, this.currentProfiler, this.api);
        }
    }
}
