package MITI.bridges.atlas.export.external.relational;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;

/**
 * Makes the entity of a database object that a model reads or writes through a connection: a
 * clone of the entity, typed as the database's own type, named by the connection's server and
 * database and the names of the objects between the connection and the entity.
 */
public class ExternalRelationalEntityMaker extends ExternalEntityMaker {
	private final String typeName;
	private final String protocol;
	private final String separator;

	/**
	 * @param typeName the database's type of the object (e.g. mssql_table)
	 * @param protocol the start of the qualified name (e.g. "mssql://")
	 * @param separator what joins the names of the qualified name
	 */
	public ExternalRelationalEntityMaker(AtlasEntitiesStore entitiesStore, TypesManager typesManager, AtlasEntity sourceEntity,
			String typeName, String protocol, String separator) {
		super(entitiesStore, typesManager, sourceEntity);
		this.typeName = typeName;
		this.protocol = protocol;
		this.separator = separator;
	}

	@Override
	public AtlasEntity buildExternalEntity() {
		AtlasEntityId connection = sourceEntity.getClosestExternalStoreConnectionModelEntityId();
		AtlasEntity newEntity = AtlasEntity.cloneFrom(sourceEntity, false);
		StringBuilder name = new StringBuilder(protocol);
		name.append(connection.getExternalServer() == null ? connection.getName() : connection.getExternalServer());
		if (connection.getExternalDatabase() != null) {
			name.append(separator).append(connection.getExternalDatabase());
		}
		boolean below = false;
		for (AtlasEntityId parent : sourceEntity.getParents()) {
			if (below) {
				name.append(separator).append(parent.getName());
			}
			below = below || parent.equals(connection);
		}
		if (!sourceEntity.getAtlasEntityId().equals(connection)) {
			name.append(separator).append(sourceEntity.getName());
		}
		qualifiedName = name.toString();
		newEntity.setTypeName(typeName);
		newEntity.setQualifiedName(qualifiedName);
		entitiesStore.addExternalEntity(newEntity);
		return newEntity;
	}
}
