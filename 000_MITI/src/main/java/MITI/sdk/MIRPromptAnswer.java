/*
 * An answer whose optional flag and initial value are kept as attributes; a null initial value
 * removes it.
 */
package MITI.sdk;

/** An answer (value) of a prompt. */
public class MIRPromptAnswer extends MIRFeature {
	@Override
	public short getElementType() {
		return MIRElementType.PROMPT_ANSWER;
	}

	public boolean setOptional(boolean optional) {
		return set("Optional", optional);
	}

	public boolean setInitialValue(String initialValue) {
		return set("InitialValue", initialValue);
	}
}
