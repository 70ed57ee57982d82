package MITI.sdk;

/** A stored procedure: its parameters and its result, each a data set. */
public class MIRStoredProcedure extends MIRNamespaceElement {
	@Override
	public short getElementType() {
		return MIRElementType.STORED_PROCEDURE;
	}

	public boolean addParametersDataSet(MIRDataSet dataSet) {
		return addOwned("ParametersDataSet", "ParametersOfStoredProcedure", dataSet);
	}

	public boolean addResultDataSet(MIRDataSet dataSet) {
		return addOwned("ResultDataSet", "ResultOfStoredProcedure", dataSet);
	}

	/** The procedure's text. */
	public boolean setSemantics(String semantics) {
		return set("Semantics", semantics);
	}
}
