package MITI.bridges.javabridge;

import java.util.LinkedHashMap;
import java.util.Map;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.text.BridgeOptionLiteral;

/** The parameter values that a bridge reads, by parameter id; a parameter not given takes its default. */
public class BridgeOptions {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public BridgeOptions(Map<String, String> values) {
		this.values.putAll(values);
	}

	public String getValue(BridgeOptionLiteral option) {
		String value = values.get(option.getParameterId());
		return value != null ? value : option.getDefaultValue();
	}

	/** As getValue(option); a required option that has no value is an error. */
	public String getValue(BridgeOptionLiteral option, boolean required) throws MIRException {
		String value = getValue(option);
		if (required && (value == null || value.isEmpty())) {
			throw new MIRException(MBCM.MISSING_REQUIRED_OPTION.getMessage(option.getParameterId()));
		}
		return value;
	}

	public BridgeOptions() {
	}

	/** Sets the option's value; returns this, so that calls chain. */
	public BridgeOptions addOption(BridgeOptionLiteral option, String value) {
		values.put(option.getParameterId(), value);
		return this;
	}

	public boolean getBooleanValue(BridgeOptionLiteral option) {
		return Boolean.parseBoolean(getValue(option));
	}
}
