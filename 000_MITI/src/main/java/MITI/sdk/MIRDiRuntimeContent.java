package MITI.sdk;

/** Content of a directory that holds a data integration run. */
public class MIRDiRuntimeContent extends MIRContent {
	@Override
	public short getElementType() {
		return MIRElementType.DI_RUNTIME_CONTENT;
	}
}
