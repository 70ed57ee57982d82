package MITI.bridges.oracle.bipublisher.report.model.rtf;

import com.rtfparserkit.rtf.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * Object that used to represent an RTF group.
 *
 * <p>A group holds commands and nested groups as children, plus the string found inside it.</p>
 *
 */
public class RTFGroup extends RTFObject {
	/** Collection of groups and commands the exist under this group */
	private List<RTFObject> children = new ArrayList<RTFObject>();

	/** String discovered during scanning of rtf */
	private String value;

	public List<RTFObject> getChildren() {
		return children;
	}

	public void addChild(RTFObject child) {
		this.children.add(child);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Unlike getCommand, this keeps scanning: if several direct child groups start with the same
	 * command, the last one wins. Returns null when none match.
	 */
	public RTFGroup getGroup(Command groupCommand) {
		RTFGroup result = null;

		for (RTFObject child : this.children) {
			if (child instanceof RTFGroup) {
				RTFGroup childGroup = (RTFGroup) child;
				if (groupCommand == childGroup.getFirstCommandEnum()) {
					result = childGroup;
				}
			}
		}

		return result;
	}

	/**
	 * Get the first command at this level of the hierarchy that matches the given command.
	 *
	 * @return the first matching command found
	 */
	public RTFCommand getCommand(Command commandToSearch) {
		RTFCommand result = null;

		for (RTFObject object : children) {
			if (object instanceof RTFCommand) {
				RTFCommand command = (RTFCommand) object;
				if (command.getCommand() == commandToSearch) {
					result = command;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Get the first command that was found at this level of the hierarchy.
	 *
	 * @return the first command found
	 */
	public RTFCommand getFirstCommand() {
		RTFCommand result = null;

		for (RTFObject object : children) {
			if (object instanceof RTFCommand) {
				result = (RTFCommand) object;
				break;
			}
		}

		return result;
	}

	/**
	 * Get the first command as an enum that was found at this level of the hierarchy.
	 *
	 * @return the first command found
	 */
	public Command getFirstCommandEnum() {
		// Same scan as getFirstCommand, but yields the enum, or null when the group holds no
		// command.
		RTFCommand children = null;

		for (RTFObject child : this.children) {
			if (child instanceof RTFCommand) {
				children = (RTFCommand) child;
				break;
			}
		}

		Command result = null;
		if (children != null) {
			result = children.getCommand();
		}

		return result;
	}

	/**
	 * Empty when the group has neither a command nor a value; a value is still prefixed by a space
	 * when there is no command.
	 */
	@Override
	public String toString() {
		String result = "";

		RTFCommand firstCommand = getFirstCommand();
		if (firstCommand != null) {
			result = result + firstCommand.toString();
		}

		if (value != null) {
			result = result + " " + value;
		}

		return result;
	}
}
