package MITI.sdk;

import java.util.Iterator;

/**
 * A data integration model: its transformations, the classifier maps between them, and the store
 * connections that it reads from (sources) and writes to (destinations).
 */
public class MIRDiModel extends MIRMappingModel {
	@Override
	public short getElementType() {
		return MIRElementType.DI_MODEL;
	}

	public boolean addTransformation(MIRTransformation transformation) {
		return addOwned("Transformation", "DiModel", transformation);
	}

	/** Adds the transformation, first renaming it NAME_2, NAME_3... while one of its name is there. */
	public boolean addTransformationUniqueName(MIRTransformation transformation) {
		String name = transformation.getName();
		for (int i = 2; getNamed("Transformation", transformation.getName()) != null; i++) {
			transformation.setName(name + "_" + i);
		}
		return addTransformation(transformation);
	}

	public boolean removeTransformation(MIRTransformation transformation) {
		return removeLink("Transformation", transformation);
	}

	public Iterator<MIRTransformation> getTransformationIterator() {
		return iterator("Transformation");
	}

	public boolean addClassifierMap(MIRClassifierMap map) {
		return addOwned("ClassifierMap", "DiModel", map);
	}

	public boolean addStoreConnection(MIRStoreConnection connection) {
		return addOwned("StoreConnection", "DiModel", connection);
	}

	public MIRStoreConnection getStoreConnection(String name) {
		return (MIRStoreConnection) getNamed("StoreConnection", name);
	}

	public boolean addSourceStoreConnection(MIRStoreConnection connection) {
		return addReference("SourceStoreConnection", "SourceOfMappingModel", connection);
	}

	public boolean containsSourceStoreConnection(MIRStoreConnection connection) {
		return getLinks("SourceStoreConnection").contains(connection);
	}

	public MIRStoreConnection getSourceStoreConnection(String name) {
		return (MIRStoreConnection) getNamed("SourceStoreConnection", name);
	}

	public boolean addDestinationStoreConnection(MIRStoreConnection connection) {
		return addReference("DestinationStoreConnection", "DestinationOfMappingModel", connection);
	}

	public boolean containsDestinationStoreConnection(MIRStoreConnection connection) {
		return getLinks("DestinationStoreConnection").contains(connection);
	}

	public MIRStoreConnection getDestinationStoreConnection(String name) {
		return (MIRStoreConnection) getNamed("DestinationStoreConnection", name);
	}
}
