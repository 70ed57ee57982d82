package MITI.sdk;

/** A package of a model's design: its classes and sub-packages. */
public class MIRDesignPackage extends MIRPackage {
	@Override
	public short getElementType() {
		return MIRElementType.DESIGN_PACKAGE;
	}

	public boolean setUserDefined(boolean userDefined) {
		return set("UserDefined", userDefined);
	}
}
