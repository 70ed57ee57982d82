package MITI.bridges.jdbc4.Import.database.mir;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStructuralFeature;

/** Puts the partition columns of each table after its other columns, in the order of their partition index. */
public class PartitionedFeaturesProcessor {
	private final Map<MIRClassifier, TreeMap<Integer, MIRStructuralFeature>> partitioned = new LinkedHashMap<MIRClassifier, TreeMap<Integer, MIRStructuralFeature>>();

	public void registerPartitionedFeature(MIRClassifier classifier, MIRStructuralFeature feature, int partitionIndex) {
		partitioned.computeIfAbsent(classifier, c -> new TreeMap<Integer, MIRStructuralFeature>()).put(partitionIndex, feature);
	}

	/** Gives the partition columns the positions after the table's other columns, then forgets them. */
	public void resetPosition() {
		for (Map.Entry<MIRClassifier, TreeMap<Integer, MIRStructuralFeature>> entry : partitioned.entrySet()) {
			int last = 0;
			for (MIRFeature feature : entry.getKey().getFeatures()) {
				if (!entry.getValue().containsValue(feature)) {
					last = Math.max(last, feature.getPosition());
				}
			}
			for (MIRStructuralFeature feature : entry.getValue().values()) {
				feature.setPosition(++last);
			}
		}
		partitioned.clear();
	}
}
