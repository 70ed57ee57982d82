package MITI.statistics;

import java.util.Map;
import java.util.TreeMap;

/** Counts of what a bridge imported, by kind, printed as CSV lines. */
public class Statistics {
	private final String tool;
	private final String bridge;
	private final String name;
	private final Map<String, Integer> counts = new TreeMap<String, Integer>();

	public Statistics(String tool, String bridge, String name) {
		this.tool = tool;
		this.bridge = bridge;
		this.name = name;
	}

	public synchronized void add(String kind, int count) {
		counts.merge(kind, count, Integer::sum);
	}

	public synchronized String printCsv() {
		StringBuilder csv = new StringBuilder("Tool,Bridge,Name,Kind,Count\n");
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			csv.append(tool).append(',').append(bridge).append(',').append(name).append(',').append(entry.getKey())
				.append(',').append(entry.getValue()).append('\n');
		}
		return csv.toString();
	}

	/** Counts objects of a kind (native type and element type) in a model of the path. */
	public void incCounter(String path, String modelName, String modelNativeType, short modelType, String nativeType,
			short elementType, String subType, String detail, int count) {
		add(nativeType + " (" + elementType + ")", count);
	}
}
