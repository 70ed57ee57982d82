package MITI.opc;

import java.util.LinkedHashMap;
import java.util.Map;

/** The parts of an OPC package by name. */
public class PackagePartCollection {
	private final Map<String, PackagePart> parts = new LinkedHashMap<String, PackagePart>();

	void add(PackagePart part) {
		parts.put(part.getName(), part);
	}

	/** The part of the name, or null. */
	public PackagePart get(PackagePartName name) {
		return parts.get(name.getName());
	}
}
