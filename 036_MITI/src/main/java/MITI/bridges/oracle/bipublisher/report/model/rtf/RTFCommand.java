package MITI.bridges.oracle.bipublisher.report.model.rtf;

import com.rtfparserkit.rtf.Command;

/**
 * Object that used to represent an RTF command.
 *
 * <p>Supported commands are defined by the Command class.</p>
 *
 */
public class RTFCommand extends RTFObject {
	/** RTF command that was discovered during scanning rtf */
	private Command command;

	/** Is command parameter value defined */
	private boolean hasParameter = false;

	/** Value attached to the RTF command to further refine the command. */
	private int parameterValue;

	public Command getCommand() {
		return command;
	}

	public void setCommand(Command command) {
		this.command = command;
	}

	public boolean hasParameter() {
		return hasParameter;
	}

	/**
	 * Any value, zero included, marks the parameter as present, so toString prints it.
	 */
	public void setParameterValue(int parameterValue) {
		this.hasParameter = true;
		this.parameterValue = parameterValue;
	}

	public int getParameterValue() {
		return parameterValue;
	}

	/**
	 * Prints the command name, then a space and the parameter only when one was set, e.g. "fs 24".
	 */
	@Override
	public String toString() {
		String result = command.toString();
		if (hasParameter) {
			result = result + " " + parameterValue;
		}
		return result;
	}
}
