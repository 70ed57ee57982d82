package MITI.sdk;

/** A transformation that joins its inputs. */
public class MIRJoinTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return 225;
	}

	public boolean setSortedInput(boolean sortedInput) {
		return set("SortedInput", sortedInput);
	}

	public boolean setType(byte type) {
		return set("Type", type);
	}
}
