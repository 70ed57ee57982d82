/*
 * Describes a sequence-number step: start, end and increment, each kept as a string, and the
 * connection data sets it uses.
 */
package MITI.sdk;

/** A transformation that generates sequence numbers. */
public class MIRSequenceGeneratorTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return 227;
	}

	public boolean setStartValue(String startValue) {
		return set("StartValue", startValue);
	}

	public boolean setEndValue(String endValue) {
		return set("EndValue", endValue);
	}

	public boolean setIncrement(String increment) {
		return set("Increment", increment);
	}

	/**
	 * addReference runs only when addOwned reports false; once the owned add succeeds, no
	 * reference is made.
	 */
	public boolean addConnectionDataSet(MIRConnectionDataSet connectionDataSet) {
		return addOwned("ConnectionDataSet", "Transformation", connectionDataSet) || addReference("ConnectionDataSet", "Transformation", connectionDataSet);
	}
}
