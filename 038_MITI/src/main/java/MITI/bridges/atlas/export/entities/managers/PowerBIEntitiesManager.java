package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.entities.lineage.DatasetLineage;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Only table processes stay visible in Power BI output. Qualified names are built from per-model
 * state, so entities must arrive root first, then dataset, then its tables.
 */
public class PowerBIEntitiesManager extends RelationalEntitiesManager {

	String currentModelQualifiedName;
	String currentDirectoryStructureModelQualifiedName;
	/** Host domains of Azure SQL servers */
	String Azure_SQL_domains[] = { "database.windows.net", "database.chinacloudapi.cn", "database.cloudapi.de",
			"database.usgovcloudapi.net" };

	public PowerBIEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api) {
		super(typesManager, profiler, api);
	}

	@Override
	public boolean hideEntity(AtlasEntity entity) {
		if (super.hideEntity(entity)) {
			return true;
		}
		// Any entity the parent keeps visible is still hidden unless its type is TABLE_PROCESS.
		if (!entity.getTypeName().equals(TypesManager.TABLE_PROCESS)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hideExternalEntity(AtlasEntity entity) {
		// hide all external entities
		return true;
	}

	@Override
	protected void createLineageRelationsForProcess(AtlasEntityId startObj, AtlasEntityId endObj, AtlasEntity process,
			String calculationName, String calculationType, LineageProfileLink link) throws MIRException {

		// Do not create lineage (nor a Process) for any of the below cases
		if (startObj.getTypeName().equals("azure_blob_path")
				|| startObj.getTypeName().equals("azure_datalake_gen1_path")
				|| startObj.getTypeName().equals("azure_datalake_gen2_path")
				|| startObj.getTypeName().equals("Process") || endObj.getTypeName().equals("Process")) {
			return;
		}

		// Do not create lineage for azure sql tables outside the Azure SQL domains
		if (startObj.getTypeName().equals("azure_sql_table")) {
			if (!isTableEndWithAzureSQLDomain(startObj.getQualifiedName()))
				return;
		}

		// ALL OTHER CASES Create
		super.createLineageRelationsForProcess(startObj, endObj, process, calculationName, calculationType, link);
	}

	@Override
	protected boolean isSelfLinksAllowed() {
		// We must allow self links from powerbi_column to powerbi_column in order
		// to draw lineage from the source column to the measure/calculated field in
		// the same modal
		return true;
	}

	@Override
	protected boolean skipColumnMappingsAttribute(AtlasEntity columnEntity, AtlasEntityId columnId, AtlasEntityId datasetId,
			LineageProfileLink link) {
		// Column mappings are skipped only for Azure SQL tables outside the listed domains; all
		// other datasets keep them.
		return skipNotAzureSqlDomainTables(datasetId);
	}

	protected boolean skipNotAzureSqlDomainTables(AtlasEntityId datasetId) {
		// Skip azure sql tables whose qualified name is not in an Azure SQL domain
		if (datasetId.getTypeName().equals("azure_sql_table")) {
			if (!isTableEndWithAzureSQLDomain(datasetId.getQualifiedName()))
				return true;
		}
		return false;
	}

	@Override
	protected void postProcessLineage(AtlasEntity process, AtlasEntityId startObj, AtlasEntityId endObj,
			LineageProfileLink link) {

		// Do not create a process for these start types
		if (startObj.getTypeName().equals("azure_blob_path")
				|| startObj.getTypeName().equals("azure_datalake_gen1_path")
				|| startObj.getTypeName().equals("azure_datalake_gen2_path")) {
			return;
		}

		// Do not create a process for azure sql tables outside the Azure SQL domains
		if (skipNotAzureSqlDomainTables(startObj)) {
			return;
		}

		process.setTypeName(TypesManager.TABLE_PROCESS);
		// The guid is negated, so a guid of -42 gives the name "process_42".
		process.setName("process_" + -process.getGuid().intValue());

		// The query attribute is dropped before the null check, so it is removed even when there
		// is no end entity.
		removeQueryAttribute(process);

		// Without an end entity the process keeps its new type and name but gets no qualified
		// name, is not added to the payload and gets no link.
		if (endObj == null) {
			return;
		}

		// This must run before the process is added to the payload, so the payload entry has its
		// final qualified name.
		process.setQualifiedName(setProcessQualifiedName(endObj));

		entitiesStore.addRootPayloadEntity(process);

		// Connect the end entity to the process with a default aggregation link
		AggregationProfileLink defaultLink = new AggregationProfileLink(null, null, null, null);
		addLinkToRelationshipAttributes(endObj.getEntity(), process, defaultLink);
	}

	private boolean isTableEndWithAzureSQLDomain(String tableQualifiedName) {
		for (String domain : Azure_SQL_domains) {
			if (tableQualifiedName.startsWith("mssql") && tableQualifiedName.contains(domain + "/"))
				return true;
		}
		return false;
	}

	private String encodeName_URLEncoder_pbi(String name) {
		try {
			// Empty spaces encoded to %20
			return URLEncoder.encode(name, "UTF-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			return name;
		}
	}

	private String encodeName_URLEncoder_other(String name) {
		try {
			// Empty spaces encoded to %20
			return URLEncoder.encode(name, "UTF-8").replaceAll("\\+", "%20").replaceAll("\\*", "%2A")
					.replaceAll("%3A", ":").replaceAll("%3B", ";");
		} catch (UnsupportedEncodingException e) {
			return name;
		}
	}

	@Override
	protected void postProcessEntity(AtlasEntity entity, AtlasEntityId parentId, ProfiledObject profiledEntity)
			throws MIRException {

		String qualifiedName = null;

		short objectType = profiledEntity.getObjectDefinition().getObjectType();

		if (MIR_Object.isInstanceOf(objectType, (short) 2)) {
		}

		if (MIR_Object.isInstanceOf(objectType, (short) 87)) {
			// URL encode the name
			entity.setName(encodeName_URLEncoder_pbi(entity.getName()));
		}

		// Rules for Qualifed Name
		if (MIR_Object.isInstanceOf(objectType, (short) 286)) {
			qualifiedName = setRootModelQualifiedName(entity);
		} else if (MIR_Object.isInstanceOf(objectType, (short) 157)) {
			qualifiedName = setQualifiedNameByNativeId(profiledEntity);
		} else if (MIR_Object.isInstanceOf(objectType, (short) 2)) {
			// Also remembered as the model qualified name used by the tables below it
			qualifiedName = setDataSetQualifiedName(profiledEntity);
		} else if (MIR_Object.isInstanceOf(objectType, (short) 87)) {
			// Table Qualified Name ends with # + table_name
			qualifiedName = setTableQualifiedName(entity);
		} else if (parentId != null) {
			// Path from parent
			qualifiedName = setInternalElementQualifiedName(parentId, entity);
		}

		if (qualifiedName != null) {
			entity.setQualifiedName(qualifiedName);
		}
	}

	@Override
	protected void processExternalEntity(AtlasEntity entity, ProfiledObject profiledEntity) throws MIRException {

		super.processExternalEntity(entity, profiledEntity);

		if (entity.getTypeName().equals("azure_sql_table")) {
			String qualifiedName = entity.getQualifiedName();
			String[] qnParts = qualifiedName.split("/");

			// With fewer than five parts the name set by the parent is kept as it is.
			if (qnParts.length < 5)
				return;

			StringBuilder strBuilder = new StringBuilder();
			for (int i = 2; i < qnParts.length - 1; i++) {
				strBuilder.append(mockEmptyName(encodeName_URLEncoder_other(qnParts[i]))).append("/");
			}
			strBuilder.insert(0, "mssql://");
			String name = encodeNameWithEC(entity.getName(), entity.getTypeName());
			name = mockEmptyName(name);
			strBuilder.append(name);

			entity.setQualifiedName(strBuilder.toString());
		}

	}

	@Override
	protected void createColumnMapping(AtlasEntity process, DatasetLineage lineage, AtlasEntityId beginAttribute,
			AtlasEntityId endAttribute) {
		
		// Sources under a Cosmos DB store connection get a process but no column mappings.
		AtlasEntityId azureCosmosAccount = beginAttribute.getEntity().getClosestExternalStoreConnectionModelEntityId();
		if(azureCosmosAccount != null && "MICROSOFT AZURE COSMOSDB".equals(azureCosmosAccount.getSystemType())) {
			//Do not add column mappings
			return;
		}
		
		super.createColumnMapping(process, lineage, beginAttribute, endAttribute);
	}

	private String setInternalElementQualifiedName(AtlasEntityId parentId, AtlasEntity entity) {
		return NameUtils.endWithSlash(parentId.getQualifiedName()) + entity.getName();
	}

	private String setTableQualifiedName(AtlasEntity entity) {
		// Model qualified name + "#" + table name
		return currentModelQualifiedName + "#" + entity.getName();
	}

	private String setDataSetQualifiedName(ProfiledObject profiledEntity) throws MIRException {
		// The dataset's name is also kept as the prefix for the tables that follow it.
		currentModelQualifiedName = NameUtils.endWithSlash(currentDirectoryStructureModelQualifiedName)
				+ currentProfiler.getNativeId(profiledEntity);
		return currentModelQualifiedName;
	}

	private String setQualifiedNameByNativeId(ProfiledObject profiledEntity) throws MIRException {
		return NameUtils.endWithSlash(currentDirectoryStructureModelQualifiedName)
				+ currentProfiler.getNativeId(profiledEntity);
	}

	private String setRootModelQualifiedName(AtlasEntity entity) {
		// The first Entity in the root of the Hierarchy
		currentDirectoryStructureModelQualifiedName = entity.getName();
		return currentDirectoryStructureModelQualifiedName;
	}

	private String setProcessQualifiedName(AtlasEntityId endObj) {
		// Split on table name delimiter and grab only the part related to table name
		// (table qn)!
		String[] tnParts = endObj.getQualifiedName().split("#");

		// Splitting never returns an empty array except for a name made only of '#' characters.
		if (tnParts.length == 0) {
			return "";
		}
		String tname = tnParts[0];

		return NameUtils.endWithSlash(tname) + "tableprocesses/" + endObj.getName();
	}

	/**
	 * A placeholder keeps empty segments from collapsing into "//" in the rebuilt name.
	 */
	private String mockEmptyName(String name) {
		if (name == null || name.trim().isEmpty()) {
			return "****";
		}
		return name;
	}

	private String encodeNameWithEC(String name, String typeName) {
		if (api.isEncodeQualifiedName()) {
			return NameUtils.encodeName(name, typeName);
		} else { // URL encode, keeping ':' and ';'
			return encodeName_URLEncoder_other(name);
		}
	}
}
