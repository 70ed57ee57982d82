package MITI.bridges.javabridgeinterface;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import MITI.util.Pair;

/**
 * A generic operation on objects of a model: the objects (each its path of ids and its repository
 * id), and the group of values (name and value) that it asks for.
 */
public class MimbGenericKeyValueOptions extends MimbGenericOperationOptions {
	private final String groupValueName;
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final List<Pair<String[], String>> objectIds = new ArrayList<Pair<String[], String>>();

	public MimbGenericKeyValueOptions(String name, File outputDir, String groupValueName) {
		super(name, outputDir);
		this.groupValueName = groupValueName;
	}

	public String getGroupValueName() {
		return groupValueName;
	}

	public Map<String, String> getValues() {
		return values;
	}

	public List<Pair<String[], String>> getObjectIds() {
		return objectIds;
	}
}
