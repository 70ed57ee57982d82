/*
 * An element carrying a run of text, null until set.
 */
package MITI.bridges.oracle.bipublisher.report.model.rtf;

public class RTFText extends RTFElement {
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
