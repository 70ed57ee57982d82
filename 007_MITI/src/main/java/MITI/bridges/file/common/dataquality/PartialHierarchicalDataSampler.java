/*
 * Declares a sampler that returns its next sample as a Jackson ObjectNode, given a part count.
 */
package MITI.bridges.file.common.dataquality;

import com.fasterxml.jackson.databind.node.ObjectNode;

public interface PartialHierarchicalDataSampler {
    ObjectNode getNextHierarchicalSample(long partCount) throws Exception;
}
