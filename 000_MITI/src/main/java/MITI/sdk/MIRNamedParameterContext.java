/*
 * A parameter context with the fixed element type id 302 that also records a context element type.
 */
package MITI.sdk;

/** A named scope of parameters. */
public class MIRNamedParameterContext extends MIRParameterContext {
	@Override
	public short getElementType() {
		return 302;
	}

	public boolean setContextElementType(short contextElementType) {
		return set("ContextElementType", contextElementType);
	}
}
