package MITI.sdk;

import java.util.SortedSet;

/** A data set of a store connection, such as a table, with its attributes. */
public class MIRConnectionDataSet extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION_DATA_SET;
	}


	public MIRConnectionNamespace getConnectionDataPackage() {
		return getOwner() instanceof MIRConnectionNamespace ? (MIRConnectionNamespace) getOwner() : null;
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
			if (other.getAttributeValues().containsKey(name)) {
				getAttributeValues().put(name, other.getAttributeValues().get(name));
			}
		}
	}
}
