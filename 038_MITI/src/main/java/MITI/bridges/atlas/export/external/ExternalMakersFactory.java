package MITI.bridges.atlas.export.external;

import MITI.MIRException;
import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.external.file.factory.ExternalAdlsEntityMakerFactory;
import MITI.bridges.atlas.export.external.file.factory.ExternalBlobEntityMakerFactory;
import MITI.bridges.atlas.export.external.file.factory.ExternalCosmoDbEntityMakerFactory;
import MITI.bridges.atlas.export.external.file.factory.ExternalGenericFileEntityMakerFactory;
import MITI.bridges.atlas.export.external.relational.hive.ExternalHiveEntityMakerFactory;
import MITI.bridges.atlas.export.external.relational.mssql.ExternalMSSQLEntityMakerFactory;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

/**
 * Class for creating the External Entities for an connection entity
 */
public class ExternalMakersFactory {
	/**
	 * Matched against the system type, not the URL, and takes precedence over the host-based file
	 * checks.
	 */
	public static final String MICROSOFT_AZURE_COSMOSDB = "MICROSOFT AZURE COSMOSDB";
	protected final AtlasEntitiesStore entitiesStore;
	protected final TypesManager typesManager;
	protected final Profiler currentProfiler;

	/**
	 * Constructor for the External Entity Maker Factory, acts as the base factory
	 * and creates Relational DB entity makers and External File Store entity Makers
	 * depending on the values found in the Profiled object connection time attribute
	 * 
	 * @param entitiesStore
	 *            Store containing all the export entities
	 * @param typesManager
	 *            Class containing all the necessary export types to be present in
	 *            the defs section of the export to Atlas
	 * @param currentProfiler
	 *            Class used to get vital info from the current profile model (Eg:
	 *            GUID of the profile model)
	 */
	public ExternalMakersFactory(AtlasEntitiesStore entitiesStore, TypesManager typesManager,
			Profiler currentProfiler) {
		this.entitiesStore = entitiesStore;
		this.typesManager = typesManager;
		this.currentProfiler = currentProfiler;
	}

	/**
	 * Method that gets the adequate Maker depending on the Store Type
	 * 
	 * @param profiledObject
	 *            profiledObject associated with the Connection entity
	 * @return Maker that builds external entities for this connection type
	 * @throws MIRException 
	 */
	public ExternalEntityMaker createExternalEntitiesMaker(AtlasEntity connectionEntity, ProfiledObject profiledObject) throws MIRException {
		// Without an external store connection id there is nothing to map. Null is returned and
		// the entity is not flagged as unsupported.
		AtlasEntityId closestExternalStoreConnectionModelEntityId = connectionEntity.getClosestExternalStoreConnectionModelEntityId();
		if (closestExternalStoreConnectionModelEntityId == null) {
			return null;
		}
		ExternalEntityMaker externalEntityMaker = null;
		if (Profiler.StoreType.FILE.equals(closestExternalStoreConnectionModelEntityId.getStoreType())) {
			externalEntityMaker = getFileExternalEntityMaker(profiledObject,
					closestExternalStoreConnectionModelEntityId, connectionEntity);
		} else if (Profiler.StoreType.RELATIONAL.equals(closestExternalStoreConnectionModelEntityId.getStoreType())) {
			// The MSSQL and Hive checks both run. A system type matches at most one of them, so at
			// most one maker is assigned.
			if ("MICROSOFT SQL SERVER".equals(closestExternalStoreConnectionModelEntityId.getSystemType())) {
				externalEntityMaker = new ExternalMSSQLEntityMakerFactory(profiledObject, currentProfiler, entitiesStore,
						typesManager, connectionEntity).createExternalEntitiesMaker();
			}
			// Hive makers are created only when the export API reports Hive lineage support.
			// Otherwise a Hive connection ends up flagged as unsupported.
			if (entitiesStore.getExportApi().isSupportHiveLineageSet() && "HIVE".equals(closestExternalStoreConnectionModelEntityId.getSystemType())) {
				externalEntityMaker = new ExternalHiveEntityMakerFactory(profiledObject, currentProfiler, entitiesStore,
						typesManager, connectionEntity).createExternalEntitiesMaker();
			}
		}
		// A store or system type that matches no rule marks the connection entity unsupported.
		// Null is returned in that case as well.
		if (externalEntityMaker == null) {
			connectionEntity.setIsUnsuportedExternalEntity(true);
		} else {
			return externalEntityMaker;
		}
		return null;
	}

	/**
	 * Method to get the Maker for connections of type File
	 * 
	 * @param profiledObject
	 *            profiledObject associated with the Connection entity
	 * @return Entity Maker built for this Type
	 * @throws MIRException 
	 */
	protected ExternalEntityMaker getFileExternalEntityMaker(ProfiledObject profiledObject, AtlasEntityId closestExternalStoreConnectionModelEntityId,
			AtlasEntity connectionEntity) throws MIRException {
		// Each check below replaces the factory chosen by the one before it. CosmosDB wins over
		// the ADLS host check, and the ADLS host check wins over the Blob host check.
		ExternalGenericFileEntityMakerFactory externalEntityMakerFactory = null;

		if (closestExternalStoreConnectionModelEntityId.getName().contains(".blob.core.windows.net")) {			
			externalEntityMakerFactory = new ExternalBlobEntityMakerFactory(null, profiledObject, currentProfiler,
					entitiesStore, typesManager, connectionEntity);
		}
		
		if (closestExternalStoreConnectionModelEntityId.getName().contains(".dfs.core.windows.net")) {	
			String generation = "gen1";
			if (closestExternalStoreConnectionModelEntityId.getName().contains("abfss://")) {
				generation = "gen2";
			}
			externalEntityMakerFactory = new ExternalAdlsEntityMakerFactory(generation, profiledObject, 
					currentProfiler, entitiesStore, typesManager, connectionEntity);
		}
		
		if (MICROSOFT_AZURE_COSMOSDB.equals(closestExternalStoreConnectionModelEntityId.getSystemType())) {
			externalEntityMakerFactory = new ExternalCosmoDbEntityMakerFactory(profiledObject, 
					currentProfiler, entitiesStore, typesManager, connectionEntity);
		}
		
		if (externalEntityMakerFactory != null) {
			return externalEntityMakerFactory.createExternalEntitiesMaker();
		}

		// Null here leads the caller to flag the connection as unsupported.
		return null;
	}
}
