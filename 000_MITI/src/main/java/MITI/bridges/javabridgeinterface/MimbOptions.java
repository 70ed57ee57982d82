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

	/** The value given for the parameter, as an option; its value is empty when none was given. */
	public Option getOption(String id) {
		return new Option(values.get(id));
	}

	/** A parameter's given value. */
	public static class Option extends MimbOption {
		private final String value;

		Option(String value) {
			super(null, value);
			this.value = value;
		}

		public String getValue() {
			return value != null ? value : "";
		}
	}
}
