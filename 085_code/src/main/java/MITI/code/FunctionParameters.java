package MITI.code;

import java.util.LinkedHashMap;
import java.util.Map;

/** Values given for the parameters of a function that the analysis calls as an entry point. */
public class FunctionParameters {
	private final String function;
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public FunctionParameters(String function) {
		this.function = function;
	}

	public String getFunction() {
		return function;
	}

	public Map<String, String> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return function + values;
	}
}
