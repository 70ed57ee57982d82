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

	/** Whether the option was given. */
	public boolean hasOption(BridgeOptionLiteral option) {
		return values.containsKey(option.getParameterId());
	}

	/** Saves the values into a CSV file, a line of id and value each, leaving out the ids given (such as passwords). */
	public void save(java.io.File file, java.util.List<String> leftOut) throws MIRException {
		try (MITI.util.csv.SimpleCsvWriter writer = new MITI.util.csv.SimpleCsvWriter(file, MITI.util.csv.SimpleCsvOptions.EXCEL_US)) {
			for (Map.Entry<String, String> value : values.entrySet()) {
				if (leftOut == null || !leftOut.contains(value.getKey())) {
					writer.printLine(new String[] {value.getKey(), value.getValue()});
				}
			}
		} catch (java.io.IOException e) {
			throw new MIRException(e);
		}
	}

	/** Adds the values that a file saved by save() holds. */
	public void load(java.io.File file) throws MIRException {
		try (MITI.util.csv.SimpleCsvReader reader = new MITI.util.csv.SimpleCsvReader(file, MITI.util.csv.SimpleCsvOptions.EXCEL_US)) {
			for (java.util.List<String> line = reader.getNextLine(); line != null; line = reader.getNextLine()) {
				if (line.size() >= 2) {
					values.put(line.get(0), line.get(1));
				}
			}
		} catch (java.io.IOException e) {
			throw new MIRException(e);
		}
	}
}
