package MITI.sdk;

/** A transformation that appends the rows of its inputs. */
public class MIRUnionTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return MIRElementType.UNION_TRANSFORMATION;
	}
}
