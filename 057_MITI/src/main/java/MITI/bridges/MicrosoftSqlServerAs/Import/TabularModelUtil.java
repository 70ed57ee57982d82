package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDimensionHierarchy;
import MITI.sdk.MIRDimensionHierarchyLevel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;

/** Building the parts of a tabular model: the folder of query steps, step data sets, dimensions and their attributes. */
public class TabularModelUtil {
	/** The name of the folder that holds the steps of a table's queries. */
	public static final String STEP_FOLDER = "Steps";

	/** The folder of query steps in the namespace, made when missing; null without a namespace. */
	public static MIRDesignPackage getStepFolder(MIRNamespace namespace) {
		if (namespace == null) {
			return null;
		}
		MIRNamespaceElement folder = namespace.getNamespaceElement(STEP_FOLDER);
		if (folder instanceof MIRDesignPackage) {
			return (MIRDesignPackage) folder;
		}
		MIRDesignPackage steps = new MIRDesignPackage();
		steps.setName(STEP_FOLDER);
		namespace.addNamespaceElement(steps);
		return steps;
	}

	/** A new step data set of the name in the namespace (numbered when the name is taken). */
	public static MIRDataSet createStepClassifier(String name, MIRNamespace namespace) {
		MIRDataSet step = new MIRDataSet();
		step.setName(name);
		if (namespace != null) {
			namespace.addNamespaceElement(step);
			step.setUniqueName(name, '_');
		}
		return step;
	}

	/** The dimension's attribute of the name, made when missing (or always, when unique is asked). */
	public static MIRDimensionAttribute createDimensionAttribute(MIRDimension dimension, String name, boolean unique) {
		MIRFeature existing = dimension.getFeature(name);
		if (!unique && existing instanceof MIRDimensionAttribute) {
			return (MIRDimensionAttribute) existing;
		}
		MIRDimensionAttribute attribute = new MIRDimensionAttribute();
		attribute.setName(name);
		attribute.setPosition(dimension.getFeatureCount());
		dimension.addFeatureUniqueName(attribute);
		return attribute;
	}

	/** Marks the feature as the star column: it stands for all the columns of its classifier. */
	public static void setStar(MIRFeature feature) {
		feature.setLineageOption(256);
	}

	/** The dimension of the name in the connection namespace, made when missing. */
	public static MIRDimension createConnectionDimension(MIRConnectionNamespace namespace, String name) {
		MIRNamespaceElement existing = namespace.getNamespaceElement(name);
		if (existing instanceof MIRDimension) {
			return (MIRDimension) existing;
		}
		MIRDimension dimension = new MIRDimension();
		dimension.setName(name);
		namespace.addNamespaceElement(dimension);
		return dimension;
	}

	public static MIRDimensionHierarchy createDimensionHierarchy(MIRDimension dimension, String name) {
		for (Object existing : dimension.getLinks("Hierarchy")) {
			if (name.equals(((MIRDimensionHierarchy) existing).getName())) {
				return (MIRDimensionHierarchy) existing;
			}
		}
		MIRDimensionHierarchy hierarchy = new MIRDimensionHierarchy();
		hierarchy.setName(name);
		dimension.addOwned("Hierarchy", "Dimension", hierarchy);
		return hierarchy;
	}

	public static MIRDimensionHierarchyLevel createDimensionHierarchyLevel(MIRDimension dimension, MIRDimensionHierarchy hierarchy, String name) {
		MIRDimensionHierarchyLevel level = new MIRDimensionHierarchyLevel();
		level.setName(name);
		hierarchy.addOwned("Level", "Hierarchy", level);
		return level;
	}

	public static MIRLevelAttribute createDimensionHierarchyLevelAttribute(MIRDimensionHierarchyLevel level, String name) {
		MIRLevelAttribute attribute = new MIRLevelAttribute();
		attribute.setName(name);
		level.addOwned("LevelAttribute", "Level", attribute);
		return attribute;
	}
}
