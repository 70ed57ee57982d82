/*
 * Maps a Hive delimited file in Azure Blob Storage to an azure_blob_path entity. The constructor
 * rewrites the clone's qualified name into https form, and buildExternalEntity adds path and name
 * attributes parsed from the inherited wasbs-form name.
 */
package MITI.bridges.atlas.export.external.file.hive;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;

public class ExternalBlobEntityMaker extends ExternalFileEntityMaker {

	public final static String BLOB_PATH = "azure_blob_path";
	private static final int BLOB_PREFIX_LENGTH = "wasbs://".length();
	private static final int BLOB_SUFFIX_LENGTH = ".blob.core.windows.net".length();

	public ExternalBlobEntityMaker(AtlasEntitiesStore entitiesStore, TypesManager typesManager,
			AtlasEntity currentEntity) {
		super(entitiesStore, typesManager, currentEntity);
		newEntity.setTypeName(BLOB_PATH);

		// set the correct qualified name
		String qualifiedName = this.qualifiedName;
		String containerAlias = qualifiedName.substring(BLOB_PREFIX_LENGTH, qualifiedName.indexOf("@"));
		int i = qualifiedName.indexOf(".blob.core.windows.net") + BLOB_SUFFIX_LENGTH;
		String path = qualifiedName.substring(i);
		if (!currentEntity.getName().contains(".")) {
			path += "/";
		}
		String blobAlias = qualifiedName.substring(qualifiedName.indexOf("@") + 1, i);
		newEntity.setQualifiedName("https://" + blobAlias + "/" + containerAlias + path);
	}

	@Override
	public AtlasEntity buildExternalEntity() {
		// asset type
		newEntity.setTypeName(BLOB_PATH);

		// add path
		String path = qualifiedName;
		// Parses the unchanged field; the example yields path data/logs and name logs.
		path = path.substring(path.indexOf("://") + "://".length());
		path = path.substring(path.indexOf("/") + 1);
		newEntity.addAttribute("path", path);
		newEntity.addAttribute("name", path.substring(path.lastIndexOf("/") + 1));
		return newEntity;
	}

}
