package MITI.sdk;

import java.util.SortedSet;

/** A data integration model: the design or a run of a process, its classifier maps and its connections to stores. */
public class MIRDiModel extends MIRModel {
	@Override
	public short getElementType() {
		return MIRElementType.DI_MODEL;
	}

	public boolean addClassifierMap(MIRClassifierMap map) {
		return addOwned("ClassifierMap", "Model", map);
	}

	public SortedSet<MIRClassifierMap> getClassifierMaps() {
		return sortedSet("ClassifierMap");
	}

	public int getClassifierMapCount() {
		return getLinks("ClassifierMap").size();
	}

	public boolean addTransformation(MIRTransformation transformation) {
		return addOwned("Transformation", "Model", transformation);
	}

	public SortedSet<MIRTransformation> getTransformations() {
		return sortedSet("Transformation");
	}

	public boolean addStoreConnection(MIRStoreConnection connection) {
		return addOwned("StoreConnection", "Model", connection);
	}

	public SortedSet<MIRStoreConnection> getStoreConnections() {
		return sortedSet("StoreConnection");
	}

	public boolean addSourceStoreConnection(MIRStoreConnection connection) {
		return setReference("SourceStoreConnection", "SourceOfMappingModel", connection);
	}

	public boolean addDestinationStoreConnection(MIRStoreConnection connection) {
		return setReference("DestinationStoreConnection", "DestinationOfMappingModel", connection);
	}

	@Override
	public MIRContent getContent() {
		return super.getContent();
	}
}
