package MITI.sdk;

/** A cube of a multidimensional model: its measures are its features. */
public class MIRCube extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.CUBE;
	}

	public boolean addCubeDimensionAssociation(MIRCubeDimensionAssociation association) {
		return addOwned("CubeDimensionAssociation", "Cube", association);
	}
}
