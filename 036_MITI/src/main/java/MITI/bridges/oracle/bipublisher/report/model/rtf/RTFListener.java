/*
 * Builds a tree of RTFGroup objects from the parser's callbacks. A stack tracks the open groups,
 * each new group is linked under the group on top, and commands and strings attach to the
 * innermost open group. The first group started becomes the root returned by getRoot.
 */
package MITI.bridges.oracle.bipublisher.report.model.rtf;

import com.rtfparserkit.parser.IRtfListener;
import com.rtfparserkit.rtf.Command;

import java.util.Stack;

public class RTFListener implements IRtfListener {
	private RTFGroup root = null;

	/** Stack of groups found in the rtf */
	private Stack<RTFGroup> groups = new Stack<RTFGroup>();

	@Override
	public void processBinaryBytes(byte[] data) {
	}

	@Override
	public void processCharacterBytes(byte[] data) {
	}

	@Override
	public void processCommand(Command command, int defaultParam, boolean hasParam, boolean isCalledFromWithinChar) {
		RTFGroup group = groups.peek();
		if (group != null) {
			RTFCommand rtfCommand = new RTFCommand();
			rtfCommand.setCommand(command);

			// The parameter is stored only when the parser reports one, so for example fs24 keeps
			// 24 while a bare b has none.
			if (hasParam) {
				rtfCommand.setParameterValue(defaultParam);
			}

			group.addChild(rtfCommand);
		}
	}

	@Override
	public void processDocumentEnd() {
	}

	@Override
	public void processDocumentStart() {
	}

	@Override
	public void processGroupEnd() {
		groups.pop();
	}

	@Override
	public void processGroupStart() {
		RTFGroup parent = null;
		if (!groups.isEmpty()) {
			parent = groups.peek();
		}

		RTFGroup group = new RTFGroup();

		groups.push(group);

		if (parent != null) {
			parent.addChild(group);
		}

		if (root == null) {
			root = group;
		}
	}

	@Override
	public void processString(String value) {
		RTFGroup group = groups.peek();
		if (group != null) {
			// This replaces any earlier string, so only the last string reported inside a group is
			// kept.
			group.setValue(value);
		}
	}

	public RTFGroup getRoot() {
		return root;
	}
}
