/*
 * Base manager for relational sources: it gives entities qualified names rooted at serverName and
 * turns lineage processes into query entities under a procedure, view or database operation. The
 * database entity is stored in currentDatabase when it is named. Later tables and columns build
 * their names from it through a FileQualifiedNameBuilder, so the database must be post-processed
 * before the objects below it.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.entities.qualified.FileQualifiedNameBuilder;
import MITI.bridges.atlas.export.entities.qualified.QualifiedNameBuilder;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public abstract class RelationalEntitiesManager extends EntitiesManager {
	
	/**
	 * Shared state between calls; it is replaced each time an entity of the database type is
	 * post-processed.
	 */
	protected AtlasEntity currentDatabase; //Each table and column must have a reference as a qualified name to it's database

	public RelationalEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api) {
		super(typesManager, profiler, api);
	}

	protected String getDbTypeName() {
		return TypesManager.DATABASE;
	}
	
	protected boolean setDbEntityQualifiedName(AtlasEntity entity) {
		String entityType = entity.getTypeName();
		if (entityType.equals(getDbTypeName())) {
			currentDatabase = entity;
			// For example, server "srv" and database "a/b" give "srv/a%b", so the only slash is
			// the one after the server name.
			currentDatabase.setQualifiedName(serverName + "/" + currentDatabase.getName().replace("/", "%")); //Replace / in the database name
			return true;
		}
		return false;
	}

	protected QualifiedNameBuilder getQualifiedNameBuilder() {
		// A new builder is made per call, bound to whichever database was seen last; it is null if
		// no database has been named yet.
		return new FileQualifiedNameBuilder(currentDatabase);
	}
	
	@Override
	protected void postProcessEntity(AtlasEntity entity, AtlasEntityId parentId, ProfiledObject profiledEntity) throws MIRException {
		// Rules for Qualifed Name
		if (setRootEntityQualifiedName(entity, parentId, profiledEntity)) {
			return;

		} else if (setDbEntityQualifiedName(entity)) {
			return;

		} else {
			QualifiedNameBuilder qualifiedNameBuilder = getQualifiedNameBuilder();
			entity.setQualifiedName(serverName + "/" + qualifiedNameBuilder.buildQualifiedName(entity));
		}
	}

	@Override
	protected void postProcessLineage(AtlasEntity process, AtlasEntityId startObj, AtlasEntityId endObj, LineageProfileLink link) {
		AtlasEntity first = getProcessParentEntity(process, startObj, endObj, link); //database operation, else <STORED_PROCEDURE, VIEW>

		//STORED_PROCEDURE_QUERY needs STORED_PROCEDURE or VIEW_QUERY needs VIEW so just store and will be changed later 
		entitiesStore.addReferredEntity(process, first);
		
		// The referral is recorded even when there is no parent entity, before the early return.
		if (first == null) {
			return;
		}
		
		//Needs to be processed as e.g. STORED_PROCEDURE_QUERY and VIEW_QUERY 
		changeProcessTypeDef(process, first);
		
		process.setName("query");
		
		process.addParentEntity(first);

		setProcessQualifiedName(first, process);
		
		addLinkToRelationshipAttributes(first, process, new AggregationProfileLink(null, null, null, null));
		
		removeQueryAttribute(process);
	}

	protected void setProcessQualifiedName(AtlasEntity parent, AtlasEntity processEntity) {
		String processQualifiedName = parent.getQualifiedName() + "/";
		
		// View and stream queries get the fixed suffix "query", so each parent has at most one
		// such process name.
		if (processEntity.getTypeName().equals(TypesManager.VIEW_QUERY) || processEntity.getTypeName().equals(TypesManager.STREAM_QUERY)) {
			processQualifiedName += "query";
		} else {
			String hashString = (String) processEntity.getAttributes().get("query");
			//If no query available (commend/statement unsupported etc...) assure that all or most objects will be unique simply by qualified name
			hashString = hashString == null || hashString.isEmpty() ? processQualifiedName : hashString;
			String md5Hash = md5Encode(hashString);
			processQualifiedName += md5Hash;

			// The process is also renamed to the hash, overriding the "query" name set in
			// postProcessLineage.
			processEntity.setName(md5Hash);
		}

		processEntity.setQualifiedName(processQualifiedName);
	}
	
	protected void changeProcessTypeDef(AtlasEntity entity, AtlasEntity parent) {
		if(parent == null)
			return;
		
		if (parent.getTypeName().equals(TypesManager.STORED_PROCEDURE)) {
			entity.changeTypeDef(typesManager.getTypeDefsStore().getTypeDef(TypesManager.STORED_PROCEDURE_QUERY));
		}

		if (parent.getTypeName().equals(TypesManager.VIEW)) {
			entity.changeTypeDef(typesManager.getTypeDefsStore().getTypeDef(TypesManager.VIEW_QUERY));
		}
	}
	
	protected AtlasEntity getProcessParentEntity(AtlasEntity process, AtlasEntityId startObj, AtlasEntityId endObj, LineageProfileLink link) {
		String typeStart = startObj.getTypeName();
		String typeEnd = endObj.getTypeName();
		
		AtlasEntityId databaseOperationId = getDatabaseOperationId(link);
		
		// A database operation on the link takes precedence over procedure or view endpoints.
		if (databaseOperationId != null) {
			return databaseOperationId.getEntity();
		}
		
		AtlasEntity first = null;
		
		//Order the way which processes nodes
		if (typeEnd.equals(TypesManager.STORED_PROCEDURE) || typeEnd.equals(TypesManager.VIEW)) {
			first =  endObj.getEntity();
		} else if (typeStart.equals(TypesManager.STORED_PROCEDURE) || typeStart.equals(TypesManager.VIEW)) {
			first =  startObj.getEntity();
		}
		
		return first;
	}
}
