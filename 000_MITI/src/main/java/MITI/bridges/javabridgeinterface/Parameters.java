package MITI.bridges.javabridgeinterface;

import java.util.ArrayList;
import java.util.List;

import MITI.util.text.BridgeOptionLiteral;

/** The parameters that a bridge declares, in order. */
public class Parameters {
	private final List<Parameter> parameters = new ArrayList<Parameter>();

	/** The last flag is recorded by the bridges for their user interface, which this program has not. */
	public void addParameter(BridgeOptionLiteral option, boolean required, String[] fileExtensions, Parameter.OpenMode mode, boolean shown) {
		parameters.add(new Parameter(option, required, fileExtensions, false));
	}

	public void addDeprecatedParameter(BridgeOptionLiteral option) {
		parameters.add(new Parameter(option, false, null, true));
	}

	public List<Parameter> getParameters() {
		return parameters;
	}
}
