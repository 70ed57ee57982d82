/*
 * Maps a Hive delimited file on ADLS Gen2 to an azure_datalake_gen2_path entity. The constructor
 * rewrites the clone's qualified name into https form, and buildExternalEntity adds path and name
 * attributes parsed from the inherited abfss-form name.
 */
package MITI.bridges.atlas.export.external.file.hive;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;

public class ExternalAdlsGen2EntityMaker extends ExternalFileEntityMaker {

	public final static String ADLS_GEN2_PATH = "azure_datalake_gen2_path";
	private static final int ADLS_GEN2_PREFIX_LENGTH = "abfss://".length();
	private static final int ADLS_GEN2_SUFFIX_LENGTH = ".dfs.core.windows.net".length();

	public ExternalAdlsGen2EntityMaker(AtlasEntitiesStore entitiesStore, TypesManager typesManager,
			AtlasEntity currentEntity) {
		super(entitiesStore, typesManager, currentEntity);
		newEntity.setTypeName(ADLS_GEN2_PATH);

		// set the correct qualified name
		String qualifiedName = this.qualifiedName;
		String fileSystemName = qualifiedName.substring(ADLS_GEN2_PREFIX_LENGTH, qualifiedName.indexOf("@"));
		int i = qualifiedName.indexOf(".dfs.core.windows.net") + ADLS_GEN2_SUFFIX_LENGTH;
		String path = qualifiedName.substring(i);
		// An entity name without a dot is treated as a folder and gets a trailing slash.
		if (!currentEntity.getName().contains(".")) {
			path += "/";
		}
		String accountName = qualifiedName.substring(qualifiedName.indexOf("@") + 1, i);
		newEntity.setQualifiedName("https://" + accountName + "/" + fileSystemName + path);
	}

	@Override
	public AtlasEntity buildExternalEntity() { // used only for ADLS files (type of hive_delimited_file)
		// asset type
		newEntity.setTypeName(ADLS_GEN2_PATH);

		// add path
		String path = qualifiedName;
		// Parses the field, which is still in abfss form; the example gives path dir/a.csv and
		// name a.csv.
		path = path.substring(path.indexOf("://") + "://".length());
		path = path.substring(path.indexOf("/") + 1);
		newEntity.addAttribute("path", path);
		newEntity.addAttribute("name", path.substring(path.lastIndexOf("/") + 1));
		return newEntity;
	}

}
