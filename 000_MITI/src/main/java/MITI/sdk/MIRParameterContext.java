/*
 * Holds child parameter contexts and parameter definitions under their own roles and finds each by
 * name.
 */
package MITI.sdk;

/** A scope of parameters. */
public abstract class MIRParameterContext extends MIRModelElement {
	/**
	 * A context that another object already owns is linked here as a plain reference under the
	 * same role instead; null fails both adds.
	 */
	public boolean addChildParameterContext(MIRParameterContext parameterContext) {
		return addOwned("ChildParameterContext", "ParentParameterContext", parameterContext) || addReference("ChildParameterContext", "ParentParameterContext", parameterContext);
	}

	/**
	 * Returns the first child whose name matches, with or without case as MIRObjectCollections
	 * sets; a null name gives null.
	 */
	public MIRParameterContext getChildParameterContext(String name) {
		return (MIRParameterContext) getNamed("ChildParameterContext", name);
	}

	public boolean addParameterDefinition(MIRParameterDefinition parameterDefinition) {
		return addOwned("ParameterDefinition", "ParameterContext", parameterDefinition) || addReference("ParameterDefinition", "ParameterContext", parameterDefinition);
	}

	public MIRParameterDefinition getParameterDefinition(String name) {
		return (MIRParameterDefinition) getNamed("ParameterDefinition", name);
	}
}
