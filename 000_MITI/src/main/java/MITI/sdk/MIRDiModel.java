package MITI.sdk;

import java.util.SortedSet;

/** A data integration model: transformations, their data sets and the maps between them. */
public class MIRDiModel extends MIRModel {
	@Override
	public short getElementType() {
		return 258;
	}

	public boolean addActivityStep(MIRActivityStep activityStep) {
		return addOwned("ActivityStep", "DiModel", activityStep) || addReference("ActivityStep", "DiModel", activityStep);
	}

	public MIRActivityStep getActivityStep(String name) {
		return (MIRActivityStep) getNamed("ActivityStep", name);
	}

	public boolean addActivityStepUniqueName(MIRActivityStep activityStep) {
		return addActivityStepUniqueName(activityStep, '_');
	}

	/** Adds the activityStep, first renaming it NAME_2, NAME_3... while one of its name is there. */
	public boolean addActivityStepUniqueName(MIRActivityStep activityStep, char separator) {
		String name = activityStep.getName();
		for (int i = 2; getNamed("ActivityStep", activityStep.getName()) != null; i++) {
			activityStep.setName(name + separator + i);
		}
		return addActivityStep(activityStep);
	}

	public boolean addClassifierMap(MIRClassifierMap classifierMap) {
		return addOwned("ClassifierMap", "DiModel", classifierMap) || addReference("ClassifierMap", "DiModel", classifierMap);
	}

	public boolean addStoreConnection(MIRStoreConnection storeConnection) {
		return addOwned("StoreConnection", "DiModel", storeConnection) || addReference("StoreConnection", "DiModel", storeConnection);
	}

	public boolean addStoreConnectionUniqueName(MIRStoreConnection storeConnection) {
		return addStoreConnectionUniqueName(storeConnection, '_');
	}

	/** Adds the storeConnection, first renaming it NAME_2, NAME_3... while one of its name is there. */
	public boolean addStoreConnectionUniqueName(MIRStoreConnection storeConnection, char separator) {
		String name = storeConnection.getName();
		for (int i = 2; getNamed("StoreConnection", storeConnection.getName()) != null; i++) {
			storeConnection.setName(name + separator + i);
		}
		return addStoreConnection(storeConnection);
	}

	public SortedSet<MIRStoreConnection> getStoreConnections() {
		return sortedSet("StoreConnection");
	}

	public boolean addSourceStoreConnection(MIRStoreConnection storeConnection) {
		return addReference("SourceStoreConnection", "SourceOfMappingModel", storeConnection);
	}

	public boolean addDestinationStoreConnection(MIRStoreConnection storeConnection) {
		return addReference("DestinationStoreConnection", "DestinationOfMappingModel", storeConnection);
	}

	public boolean addInputConnectionDataSet(MIRConnectionDataSet connectionDataSet) {
		return addOwned("InputConnectionDataSet", "DiModel", connectionDataSet) || addReference("InputConnectionDataSet", "DiModel", connectionDataSet);
	}

	public MIRConnectionDataSet getInputConnectionDataSet(String name) {
		return (MIRConnectionDataSet) getNamed("InputConnectionDataSet", name);
	}

	public boolean addOutputConnectionDataSet(MIRConnectionDataSet connectionDataSet) {
		return addOwned("OutputConnectionDataSet", "DiModel", connectionDataSet) || addReference("OutputConnectionDataSet", "DiModel", connectionDataSet);
	}

	public MIRConnectionDataSet getOutputConnectionDataSet(String name) {
		return (MIRConnectionDataSet) getNamed("OutputConnectionDataSet", name);
	}

	public boolean addVariableConnectionDataSet(MIRConnectionDataSet connectionDataSet) {
		return addOwned("VariableConnectionDataSet", "DiModel", connectionDataSet) || addReference("VariableConnectionDataSet", "DiModel", connectionDataSet);
	}

	public MIRConnectionDataSet getVariableConnectionDataSet() {
		return (MIRConnectionDataSet) getLink("VariableConnectionDataSet");
	}

	public boolean addParameterContext(MIRParameterContext parameterContext) {
		return addOwned("ParameterContext", "DiModel", parameterContext) || addReference("ParameterContext", "DiModel", parameterContext);
	}

	public MIRParameterContext getParameterContext(String name) {
		return (MIRParameterContext) getNamed("ParameterContext", name);
	}

	public boolean addParameterDefinition(MIRParameterDefinition parameterDefinition) {
		return addOwned("ParameterDefinition", "DiModel", parameterDefinition) || addReference("ParameterDefinition", "DiModel", parameterDefinition);
	}

	public MIRParameterDefinition getParameterDefinition(String name) {
		return (MIRParameterDefinition) getNamed("ParameterDefinition", name);
	}

	public boolean addTransformation(MIRTransformation transformation) {
		return addOwned("Transformation", "DiModel", transformation) || addReference("Transformation", "DiModel", transformation);
	}

	public SortedSet<MIRTransformation> getTransformations() {
		return sortedSet("Transformation");
	}
}
