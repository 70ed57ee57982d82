package MITI.sdk;

/** The scope that matches any context. */
public class MIRAnyParameterContext extends MIRParameterContext {
	@Override
	public short getElementType() {
		return 304;
	}
}
