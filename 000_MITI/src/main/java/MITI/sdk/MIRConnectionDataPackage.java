package MITI.sdk;

import java.util.SortedSet;

/** A package of a store connection that holds its data sets: a schema or a folder of files. */
public abstract class MIRConnectionDataPackage extends MIRDataPackage {
	public SortedSet<MIRClassifier> getClassifiers() {
		return sortedSet("Classifier");
	}
}
