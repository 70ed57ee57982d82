package MITI.sdk;

/** Content of a directory that holds a data integration design. */
public class MIRDiDesignContent extends MIRContent {
	@Override
	public short getElementType() {
		return MIRElementType.DI_DESIGN_CONTENT;
	}
}
