/*
 * Holds how values are generated: start, increment, bounds and cache as strings, and whether the
 * values cycle.
 */
package MITI.sdk;

/** How an identity column or a sequence generates its values. */
public class MIRIdentity extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.IDENTITY;
	}

	/**
	 * Kept as a string, so the value is stored as written, whatever its size.
	 */
	public boolean setStartValue(String startValue) {
		return set("StartValue", startValue);
	}

	public boolean setIncrementValue(String incrementValue) {
		return set("IncrementValue", incrementValue);
	}

	public boolean setMinimumValue(String minimumValue) {
		return set("MinimumValue", minimumValue);
	}

	public boolean setMaximumValue(String maximumValue) {
		return set("MaximumValue", maximumValue);
	}

	public boolean setCache(String cache) {
		return set("Cache", cache);
	}

	public boolean setCycle(boolean cycle) {
		return set("Cycle", cycle);
	}
}
