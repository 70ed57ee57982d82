package MITI.EtlBridgeLib;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRTransformation;

/**
 * Finds the models of a design tree that hold hierarchical metadata (such as XML read by a
 * transformation) and the path of each of their features.
 */
public abstract class HierarchicalMetadataProcessor {
	protected final DesignTreeProcessor processor;

	public HierarchicalMetadataProcessor(DesignTreeProcessor processor) {
		this.processor = processor;
	}

	protected abstract boolean isHierarchicalMetadataModel(MIRModel model);

	/** The path of the feature within the hierarchical feature, or "". */
	protected abstract String getXPath(MIRFeature hmFeature, MIRFeature feature);

	/** The classifier that holds the feature. */
	protected MIRClassifier retrieveClassifier(MIRFeature feature) {
		return feature.getClassifier();
	}

	/** The transformation that holds the feature's classifier, or null. */
	protected MIRTransformation retrieveTransformation(MIRFeature feature) {
		MIRModelObject parent = feature.getClassifier() == null ? null : feature.getClassifier().getParent();
		return parent instanceof MIRTransformation ? (MIRTransformation) parent : null;
	}
}
