package MITI.bridges.atlas.export.external;

import MITI.MIRException;
import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;

import java.util.ArrayList;

/**
 * Class containing the code to build external Entities
 */
public abstract class ExternalEntityMaker {

	/**
	 * Destructive method to allow only limited attributes in the final entity
	 */
	protected void cleanExcessiveAttributes() {
		// Changes sourceEntity's attribute map in place. Every key not in allowedAttributes is
		// dropped, including keys added earlier by a maker.
		sourceEntity.getAttributes().keySet().removeIf(o -> !allowedAttributes.contains(o));
	}

	/**
	 * Starts with "name" and "qualifiedName". Subclasses add to it before calling
	 * cleanExcessiveAttributes.
	 */
	protected final ArrayList<String> allowedAttributes = new ArrayList<>();
	protected final AtlasEntitiesStore entitiesStore;
	protected final TypesManager typesManager;
	protected final AtlasEntity sourceEntity;
	
	/**
	 * Set by buildExternalEntity from the connection URL.
	 */
	protected String qualifiedName;

	public ExternalEntityMaker(AtlasEntitiesStore entitiesStore, TypesManager typesManager,
			AtlasEntity sourceEntity) {
		this.entitiesStore = entitiesStore;
		this.typesManager = typesManager;
		this.sourceEntity = sourceEntity;
		allowedAttributes.add("name");
		allowedAttributes.add("qualifiedName");
	}

	/**
	 * Each implementation of this class is build to handle 1 type of external
	 * entity. It's this method duty to build up the external entity type utilizing
	 * the information gathered from the connection string
	 * 
	 * @return each maker instance returns an {@link AtlasEntity} representing the
	 *         external entity this class.
	 * @throws MIRException
	 */
	public abstract AtlasEntity buildExternalEntity() throws MIRException;
}
