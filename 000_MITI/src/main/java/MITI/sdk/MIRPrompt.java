package MITI.sdk;

/** A prompt (parameter) of a model: its answers are its features. */
public class MIRPrompt extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.PROMPT;
	}

	/** The question that the prompt asks. */
	public boolean setQuestion(String question) {
		return set("Question", question);
	}

	public boolean setMultipleSelection(boolean multipleSelection) {
		return set("MultipleSelection", multipleSelection);
	}
}
