package MITI.powerquery;

import java.util.ArrayList;
import java.util.List;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;

/**
 * Links broken chains of query steps: a step whose source map is empty and that is named after another
 * query gets that query's table as its source.
 */
public class PowerQueryStepSummarizer {
	private static final List<MIRDataSet> STEPS = new ArrayList<MIRDataSet>();

	public static void addStep(MIRDataSet step) {
		if (!STEPS.contains(step)) {
			STEPS.add(step);
		}
	}

	/** Links the steps added so far, then forgets them. */
	public static void summarize() {
		for (MIRDataSet step : STEPS) {
			MIRClassifierMap map = step.getDestinationOfClassifierMap();
			if (map != null && map.getSourceClassifierCount() > 0) {
				continue;
			}
			MIRClassifier query = findQuery(step);
			if (query != null && query != step) {
				MITI.bridges.bridgelib.MIRBridgeLib.getDestinationOfClassifierMap(step, true).addSourceClassifier(query);
			}
		}
		STEPS.clear();
	}

	/** The query table (dimension) named like the step in the step's model, or null. */
	private static MIRClassifier findQuery(MIRDataSet step) {
		MIRNamespace steps = step.getNamespace();
		MIRNamespace queries = steps == null ? null : steps.getNamespace();
		MIRNamespace model = queries == null ? null : queries.getNamespace();
		for (MIRNamespace namespace = queries; namespace != null; namespace = namespace == queries ? model : null) {
			for (MIRNamespaceElement element : namespace.getNamespaceElements()) {
				if (element instanceof MIRDimension && element.getName().equals(step.getName())) {
					return (MIRDimension) element;
				}
			}
		}
		return null;
	}
}
