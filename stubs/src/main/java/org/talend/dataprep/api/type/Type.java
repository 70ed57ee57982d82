// Stand-in for the data preparation library's column types; that library is not served by Maven
// Central. Written from its callers (the profiler's advanced analyzers).
package org.talend.dataprep.api.type;

/** The type of a column. */
public enum Type {
	ANY, STRING, INTEGER, DOUBLE, DATE, BOOLEAN
}
