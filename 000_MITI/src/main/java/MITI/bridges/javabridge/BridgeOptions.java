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

	/** As getValue(option), but empty when the option has neither a value nor a default; a required option that has no value is an error. */
	public String getValue(BridgeOptionLiteral option, boolean required) throws MIRException {
		String value = getValue(option);
		if (required && (value == null || value.isEmpty())) {
			throw new MIRException(MBCM.MISSING_REQUIRED_OPTION.getMessage(option.getParameterId()));
		}
		return value == null ? "" : value;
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

	/** A numeric option's value (or default); no value is 0. */
	public int getIntValue(BridgeOptionLiteral option) throws MIRException {
		String value = getValue(option);
		try {
			return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new MIRException(option.getParameterId() + ": '" + value + "' is not a number.");
		}
	}

	/** Whether the option has a value that is not empty. */
	public boolean hasValue(BridgeOptionLiteral option) {
		String value = getValue(option);
		return value != null && !value.isEmpty();
	}

	/** Whether the option is given or has a default value, even an empty one. */
	public boolean hasOption(BridgeOptionLiteral option) {
		return getValue(option) != null;
	}

	/** Saves the values into a properties file, by parameter id, leaving out the ids given (such as passwords). */
	public void save(java.io.File file, java.util.List<String> leftOut) throws MIRException {
		java.util.Properties properties = new java.util.Properties();
		for (Map.Entry<String, String> value : values.entrySet()) {
			if (value.getValue() != null && (leftOut == null || !leftOut.contains(value.getKey()))) {
				properties.setProperty(value.getKey(), value.getValue());
			}
		}
		try (java.io.Writer writer = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file), java.nio.charset.StandardCharsets.UTF_8)) {
			properties.store(writer, null);
		} catch (java.io.IOException e) {
			throw new MIRException(e);
		}
	}

	/** Adds the values that a file saved by save() holds. */
	public void load(java.io.File file) throws MIRException {
		java.util.Properties properties = new java.util.Properties();
		try (java.io.Reader reader = new java.io.InputStreamReader(new java.io.FileInputStream(file), java.nio.charset.StandardCharsets.UTF_8)) {
			properties.load(reader);
		} catch (java.io.IOException e) {
			throw new MIRException(e);
		}
		for (String key : properties.stringPropertyNames()) {
			values.put(key, properties.getProperty(key));
		}
	}
}
