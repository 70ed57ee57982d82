package MITI.bridges.javabridgeinterface;

import java.util.LinkedHashMap;
import java.util.Map;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.MBCM;

/** The parameter values that the user gave, by parameter id. */
public class MimbOptions {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void setOptionValue(String id, String value) {
		values.put(id, value);
	}

	/** The value given for the parameter, or null; a required one that has no value is an error. */
	public String getOptionValue(String id, boolean required) throws MIRException {
		String value = values.get(id);
		if (required && (value == null || value.isEmpty())) {
			throw new MIRException(MBCM.MISSING_REQUIRED_OPTION.getMessage(id));
		}
		return value;
	}

	public Map<String, String> getValues() {
		return values;
	}

	/** The option given for the parameter, or null when none was given. */
	public MimbOption getOption(String id) {
		String value = values.get(id);
		return value == null ? null : new MimbOption(id, value);
	}
}
