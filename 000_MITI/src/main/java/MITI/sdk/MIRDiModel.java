/*
 * Builds and queries a data integration model whose parts live under string link keys with the
 * back-key DiModel. Transformations, classifier maps, store connections, activity steps,
 * connection data sets and parameters are added as owned, several falling back to a plain
 * reference when owning fails. The source and destination connection lists only reference
 * connections that the model may also own. Named getters look up the key their adder writes and
 * cast the match. The UniqueName adders rename the object they are given before adding it.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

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
		// The base name is read once: with Load and Load_2 present, the loop tries Load, then
		// Load_2, then sets Load_3 and adds it under that name.
		String name = transformation.getName();
		// The check uses the transformation's current name, which changes each pass, so the loop
		// stops at the first unused suffix.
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
		// Returns null when no connection has that name; a non-connection object under this key
		// would make the cast throw.
		return (MIRStoreConnection) getNamed("StoreConnection", name);
	}

	public boolean addSourceStoreConnection(MIRStoreConnection connection) {
		// Only a reference, not ownership, so the same connection can be owned here and also
		// listed as a source.
		return addReference("SourceStoreConnection", "SourceOfMappingModel", connection);
	}

	public boolean containsSourceStoreConnection(MIRStoreConnection connection) {
		// Compares against the whole source list, not by name, so a different connection object
		// with the same name is not found.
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

	public boolean addActivityStep(MIRActivityStep activityStep) {
		// addReference runs only when addOwned returns false, so an activity step already owned
		// elsewhere is still listed here.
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
		// The loop renames from the base name with the given separator, so with '-' and Step taken
		// the step becomes Step-2.
		for (int i = 2; getNamed("ActivityStep", activityStep.getName()) != null; i++) {
			activityStep.setName(name + separator + i);
		}
		return addActivityStep(activityStep);
	}

	public boolean addStoreConnectionUniqueName(MIRStoreConnection storeConnection) {
		// The default separator is an underscore, the same one that addTransformationUniqueName
		// uses.
		return addStoreConnectionUniqueName(storeConnection, '_');
	}

	/** Adds the storeConnection, first renaming it NAME_2, NAME_3... while one of its name is there. */
	public boolean addStoreConnectionUniqueName(MIRStoreConnection storeConnection, char separator) {
		String name = storeConnection.getName();
		// Both adders build names from the first name read, so repeated calls with fresh objects
		// named Src give Src, Src_2, Src_3 in turn.
		for (int i = 2; getNamed("StoreConnection", storeConnection.getName()) != null; i++) {
			storeConnection.setName(name + separator + i);
		}
		return addStoreConnection(storeConnection);
	}

	public SortedSet<MIRStoreConnection> getStoreConnections() {
		return sortedSet("StoreConnection");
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
		// A single link read without a name, unlike the input and output data sets, which are
		// looked up by name.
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

	public SortedSet<MIRTransformation> getTransformations() {
		return sortedSet("Transformation");
	}

	public MIRStoreConnection getDestinationStoreConnection(String name) {
		// Looks only among destination links, so a connection that the model owns but never added
		// as a destination gives null here.
		return (MIRStoreConnection) getNamed("DestinationStoreConnection", name);
	}


	public SortedSet<MIRClassifierMap> getClassifierMaps() {
		return sortedSet("ClassifierMap");
	}

	public int getClassifierMapCount() {
		// Counts the links under ClassifierMap; this is the size of the set that getClassifierMaps
		// returns.
		return getLinks("ClassifierMap").size();
	}


	public java.util.Iterator<MIRActivityStep> getActivityStepIterator() {
		return iterator("ActivityStep");
	}

	/** The names from the top folder down to the model's design, joined by '/'. */
	public String getPath(boolean withModel) {
		// With no content, only the model's own name is returned and withModel has no effect.
		return getContent() == null ? getName() : getContent().getPath(withModel);
	}


	public MIRTransformation getTransformation(String name) {
		return (MIRTransformation) getNamed("Transformation", name);
	}}
