package MITI.sdk;

/** A prompt (parameter) of a model: its answers are its features. */
public class MIRPrompt extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.PROMPT;
	}
}
