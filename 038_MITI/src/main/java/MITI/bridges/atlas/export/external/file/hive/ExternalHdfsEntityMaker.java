/*
 * Builds an hdfs_path entity on the cloned source entity. It appends the cluster name to the
 * qualified name and derives the path and name attributes from the result.
 */
package MITI.bridges.atlas.export.external.file.hive;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.types.managers.TypesManager;

public class ExternalHdfsEntityMaker extends ExternalFileEntityMaker {

	public final static String HDFS_PATH = "hdfs_path";

	public ExternalHdfsEntityMaker(AtlasEntitiesStore entitiesStore, TypesManager typesManager, AtlasEntity currentEntity) {
		super(entitiesStore, typesManager, currentEntity);
	}

	@Override
	public AtlasEntity buildExternalEntity() {
		// asset type
		newEntity.setTypeName(HDFS_PATH);

		// cluster
		String clusterName = ((AtlasEntityId) sourceEntity.getParents().get(0)).getName();
		newEntity.setQualifiedName(qualifiedName + ":" + clusterName);
		newEntity.addAttribute("clusterName", clusterName);

		// add path
		String path = newEntity.getQualifiedName();
		newEntity.addAttribute("path", path);
		path = path.substring(path.indexOf("://") + "://".length());
		path = path.substring(path.indexOf("/") + 1);
		newEntity.addAttribute("name", path);
		return newEntity;
	}

}
