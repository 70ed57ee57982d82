package MITI.bridges.atlas.export.entities.qualified;

import MITI.bridges.atlas.export.entities.AtlasEntity;

/** Qualified names as paths: the names from the entity given down to the entity, joined by "/". */
public class FileQualifiedNameBuilder extends QualifiedNameBuilder {
	public FileQualifiedNameBuilder(AtlasEntity startBuildFrom) {
		super(startBuildFrom);
	}

	@Override
	protected String getDelimiter() {
		return "/";
	}
}
