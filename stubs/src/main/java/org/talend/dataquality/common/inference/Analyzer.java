// Stand-in for the analyzer contract of the data profiling library that the profiler's advanced
// analyzers run on; that library is not served by Maven Central. Written from its callers.
package org.talend.dataquality.common.inference;

import java.io.Serializable;
import java.util.List;

/** Analyzes records one at a time, a value per column, and gives a result per column. */
public interface Analyzer<T> extends Serializable, AutoCloseable {
	void init();

	boolean analyze(String... record);

	void end();

	List<T> getResult();
}
