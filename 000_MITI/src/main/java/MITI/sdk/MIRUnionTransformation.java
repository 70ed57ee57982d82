package MITI.sdk;

/** A transformation that unites its inputs. */
public class MIRUnionTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return 259;
	}
}
