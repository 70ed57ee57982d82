// Stand-in for the data profiling library's value quality result (see Analyzer).
package org.talend.dataquality.common.inference;

import java.util.LinkedHashSet;
import java.util.Set;

/** How many values of a column were empty, valid or invalid for its data type, and which were invalid. */
public class ValueQualityStatistics {
	static final int MAX_VALUES = 50;

	long count;
	long emptyCount;
	long validCount;
	long invalidCount;
	final Set<String> invalidValues = new LinkedHashSet<String>();

	public void addEmpty() {
		count++;
		emptyCount++;
	}

	public void addValid() {
		count++;
		validCount++;
	}

	public void addInvalid(String value) {
		count++;
		invalidCount++;
		if (invalidValues.size() < MAX_VALUES) {
			invalidValues.add(value);
		}
	}

	public long getCount() {
		return count;
	}

	public long getEmptyCount() {
		return emptyCount;
	}

	public long getValidCount() {
		return validCount;
	}

	public long getInvalidCount() {
		return invalidCount;
	}

	/** Values whose validity could not be told: this analyzer tells every value's. */
	public long getUnknownCount() {
		return 0;
	}

	public Set<String> getInvalidValues() {
		return invalidValues;
	}

	public Set<String> getUnknownValues() {
		return new LinkedHashSet<String>();
	}
}
