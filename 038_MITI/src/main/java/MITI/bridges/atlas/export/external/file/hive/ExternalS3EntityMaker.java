/*
 * Builds an aws_s3_v2_directory entity on the cloned source entity, with an object prefix and a
 * name taken from the inherited qualified name.
 */
package MITI.bridges.atlas.export.external.file.hive;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;

public class ExternalS3EntityMaker extends ExternalFileEntityMaker {

	public final static String S3_DIRECTORY = "aws_s3_v2_directory";

	public ExternalS3EntityMaker(AtlasEntitiesStore entitiesStore, TypesManager typesManager, AtlasEntity currentEntity) {
		super(entitiesStore, typesManager, currentEntity);
	}

	@Override
	public AtlasEntity buildExternalEntity() {
		// asset type
		newEntity.setTypeName(S3_DIRECTORY);

		String path = qualifiedName;
		int i = path.indexOf("://");
		if (i != -1) {
			path = path.substring(i+"://".length());
		}
		newEntity.addAttribute("objectPrefix", path);
		newEntity.addAttribute("name", path.substring(path.lastIndexOf("/")+1));
		return newEntity;
	}

}
