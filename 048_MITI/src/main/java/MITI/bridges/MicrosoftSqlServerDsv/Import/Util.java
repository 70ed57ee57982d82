package MITI.bridges.MicrosoftSqlServerDsv.Import;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPackage;

/** Lookups of the data source view reader by physical name (the name the view gives a table or column). */
public class Util {
	/** The package's first classifier of that physical name, or null. */
	public static MIRClassifier getClassifierByPhysicalName(MIRPackage pkg, String physicalName) {
		for (MIRNamespaceElement element : pkg.getNamespaceElements()) {
			if (element instanceof MIRClassifier && physicalName.equals(((MIRClassifier) element).getPhysicalName())) {
				return (MIRClassifier) element;
			}
		}
		return null;
	}

	/** The classifier's first feature of that physical name, or null. */
	public static MIRFeature getFeatureByPhysicalName(MIRClassifier classifier, String physicalName) {
		for (MIRFeature feature : classifier.getFeatures()) {
			if (physicalName.equals(feature.getPhysicalName())) {
				return feature;
			}
		}
		return null;
	}
}
