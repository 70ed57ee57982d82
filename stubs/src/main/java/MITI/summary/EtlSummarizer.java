// Stand-in for the lineage summary engine of data integration models (EtlSummarizer), which no
// package serves: it builds no summary links, so a model keeps its detailed lineage (the
// classifier and feature maps through its transformations) as the bridge made it.
package MITI.summary;

import MITI.sdk.MIRDiModel;
import MITI.sdk.mix.MIRMixCache;

public class EtlSummarizer {
	public EtlSummarizer(MIRMixCache cache, boolean options) {
	}

	public void buildSummaryLinks(MIRDiModel model, boolean replace) {
	}
}
