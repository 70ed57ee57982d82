/*
 * Exports a MIR transformation as a tUniqRow component. It takes the first output dataset, or the
 * first input dataset if there is no output. It builds two metadata entries for that dataset: one
 * named after the UNIQUE connector, which is recorded in the transformation metadata map, and one
 * FLOW entry under the node id. It then writes one UNIQUE_KEY table row per column and sets fixed
 * option values. When the transformation has no datasets, nothing is written.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.bridges.Talend.Export.Wrappers.MetadataTypeWrapper;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UniqRow extends AbstractComponentExporter {
	public UniqRow() {
		super("tUniqRow");
	}

	/**
	 * Used as both the connector and the metadata name.
	 */
	String connectorName = "UNIQUE"; // default namestring

	@Override
	protected void internalConvert(MIRTransformation transformation) {
		MIRTransformationDataSet ds = null;
		if (transformation.getOutputTransformationDataSetCount() > 0)
			ds = (MIRTransformationDataSet) transformation.getOutputTransformationDataSets().first();
		else if (transformation.getInputTransformationDataSetCount() > 0)
			ds = (MIRTransformationDataSet) transformation.getInputTransformationDataSets().first();

		if (ds != null) { // input dataset, output dataset
			MetadataTypeWrapper metadataUniq = createMetadataFromDataSet(ds, connectorName, connectorName, false);
			createMetadataFromDataSet(ds, nodeType.getId(), "FLOW", false);

			getTransformationMetadataMap().put(ds, metadataUniq);

			List<String> keys = new ArrayList<String>();
			MIRPropertyValue keyProp = transformation.getPropertyValue("Key");
			if (keyProp != null) {
				String keysValue = keyProp.getValue();
				keys = Arrays.asList(keysValue.split(","));
			}
			// Columns are visited by position, so the UNIQUE_KEY rows follow the column order.
			for (final MIRFeature feature : (List<MIRFeature>) (List) ds.getFeatureByPosition()) {
				nodeType.setParameterTable("UNIQUE_KEY", "SCHEMA_COLUMN", feature.getName());

				String fromColumn = "";
				// The key test uses the name of the column this feature is mapped from, not the
				// feature's own name; without a mapping, fromColumn stays empty.
				MIRFeatureMap featureMap = feature.getDestinationOfFeatureMap();
				if (featureMap != null && featureMap.getSourceFeatureCount() > 0) {
					MIRFeature sourceFeature = (MIRFeature) featureMap.getSourceFeatures().first();
					fromColumn = sourceFeature.getName();
				}

				// With Key "ID,NAME", a column mapped from ID is marked "true", and one mapped
				// from AGE is marked "false".
				nodeType.setParameterTable("UNIQUE_KEY", "KEY_ATTRIBUTE", keys.contains(fromColumn) ? "true" : "false");
				nodeType.setParameterTable("UNIQUE_KEY", "CASE_SENSITIVE", "false");
			}
			nodeType.setParameter("CHECK", "ONLY_ONCE_EACH_DUPLICATED_KEY", "false", false);
			nodeType.setParameter("CHECK", "IS_VIRTUAL_COMPONENT", "false");

			nodeType.setParameter("OPENED_LIST", "BUFFER_SIZE", "M", false);
			nodeType.setParameter("DIRECTORY", "TEMP_DIRECTORY", "", false);

			nodeType.setParameter("CHECK", "CHANGE_HASH_AND_EQUALS_FOR_BIGDECIMAL", "false");
		}
	}

}
