// Stand-in for the lineage summarizer of the product, which no package serves: it adds no summary links.
package MITI.summary;

import MITI.sdk.MIRDiModel;
import MITI.sdk.mix.MIRMixCache;

/** Summarizes the lineage of a data integration run into links between its stores. */
public class EtlSummarizer {
	public EtlSummarizer(MIRMixCache cache, boolean flag) {
	}

	public void buildSummaryLinks(MIRDiModel model) {
	}

	public void processJoinRelationship(MIRDiModel model) {
	}

	public void buildSummaryLinks(MIRDiModel model, boolean replace) {
	}
}
