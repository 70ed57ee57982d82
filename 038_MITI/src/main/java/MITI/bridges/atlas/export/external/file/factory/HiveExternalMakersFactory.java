/*
 * Picks the file entity maker for a Hive export by matching text in the entity id's name. HDFS and
 * S3 need only their scheme, while Blob and ADLS Gen2 also need an '@', the matching Azure host
 * suffix and an entity of type hive_delimited_file.
 */
package MITI.bridges.atlas.export.external.file.factory;

import MITI.MIRException;
import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.external.ExternalMakersFactory;
import MITI.bridges.atlas.export.external.file.hive.ExternalAdlsGen2EntityMaker;
import MITI.bridges.atlas.export.external.file.hive.ExternalBlobEntityMaker;
import MITI.bridges.atlas.export.external.file.hive.ExternalHdfsEntityMaker;
import MITI.bridges.atlas.export.external.file.hive.ExternalS3EntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public class HiveExternalMakersFactory extends ExternalMakersFactory {

	public HiveExternalMakersFactory(AtlasEntitiesStore store, TypesManager manager, Profiler profiler) {
		super(store, manager, profiler);
	}

	@Override
	protected ExternalEntityMaker getFileExternalEntityMaker(ProfiledObject object, AtlasEntityId id, AtlasEntity entity)
			throws MIRException {
		if (id.getName().contains("hdfs://")) {
			return new ExternalHdfsEntityMaker(entitiesStore, typesManager, entity);
		} else if (id.getName().contains("s3a://")) {
			return new ExternalS3EntityMaker(entitiesStore, typesManager, entity);
		} else if (id.getName().contains("wasbs:") && id.getName().contains("@")
				&& id.getName().contains(".blob.core.windows.net") && entity.getTypeName().equals("hive_delimited_file")) {
			// The matches use contains, so the scheme may appear anywhere in the name; a wasbs
			// name with another entity type falls through to the later checks.
			return new ExternalBlobEntityMaker(entitiesStore, typesManager, entity);
		} else if (id.getName().contains("abfss:") && id.getName().contains("@")
				&& id.getName().contains(".dfs.core.windows.net") && entity.getTypeName().equals("hive_delimited_file")) {
			return new ExternalAdlsGen2EntityMaker(entitiesStore, typesManager, entity);
		}
		// Any other name yields null, leaving that entity without an external maker.
		return null;
	}
}
