package MITI.sdk;

import java.util.SortedSet;

/** A data set that a transformation reads from or writes to a connection. */
public class MIRConnectionDataSet extends MIRClassifier {
	@Override
	public short getElementType() {
		return 232;
	}

	public SortedSet<MIRClassifierMap> getSourceOfClassifierMaps() {
		return sortedSet("SourceOfClassifierMap");
	}

	public int getSourceOfClassifierMapCount() {
		return getLinks("SourceOfClassifierMap").size();
	}

	public boolean setLineageOption(int lineageOption) {
		return set("LineageOption", lineageOption);
	}

	/** Copies the other's name, description, native type and id and physical name. */
	public void setFrom(MIRClassifier other) {
		for (String name : new String[] {"Name", "Description", "NativeType", "NativeId", "PhysicalName"}) {
			if (other.getAttributeMap().containsKey(name)) {
				getAttributeMap().put(name, other.getAttributeMap().get(name));
			}
		}
	}
}
