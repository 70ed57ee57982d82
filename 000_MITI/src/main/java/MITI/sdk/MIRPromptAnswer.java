package MITI.sdk;

/** An answer (value) of a prompt. */
public class MIRPromptAnswer extends MIRFeature {
	@Override
	public short getElementType() {
		return MIRElementType.PROMPT_ANSWER;
	}
}
