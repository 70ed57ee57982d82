package MITI.bridges.spark.common;

import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

/** Makes the transformation of a step whose kind its caller chooses (e.g. a sort), and wires its data sets. */
public interface TransformationBuilder {
	String getTransformationName();

	MIRTransformation createTransformation();

	void addInputTransformationDataSet(MIRTransformation transformation, MIRTransformationDataSet dataSet);

	void addOutputTransformationDataSet(MIRTransformation transformation, MIRTransformationDataSet dataSet);
}
