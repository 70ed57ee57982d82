/*
 * Field element whose instruction and result are found among its child elements.
 */
package MITI.bridges.oracle.bipublisher.report.model.rtf;

public class RTFField extends RTFElement {
	/**
	 * Returns the first child that is an RTFFieldInstruction, or null if there is none;
	 * getFieldResult does the same for RTFFieldResult.
	 */
	public RTFFieldInstruction getFieldInstruction() {
		RTFFieldInstruction result = null;

		for (RTFElement element : getElements()) {
			if (element instanceof RTFFieldInstruction) {
				result = (RTFFieldInstruction) element;
				break;
			}
		}

		return result;
	}

	public RTFFieldResult getFieldResult() {
		RTFFieldResult result = null;

		for (RTFElement element : getElements()) {
			if (element instanceof RTFFieldResult) {
				result = (RTFFieldResult) element;
				break;
			}
		}

		return result;
	}
}
