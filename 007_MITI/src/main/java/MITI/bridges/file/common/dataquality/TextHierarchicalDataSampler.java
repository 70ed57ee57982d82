/*
 * Marks a full-sample hierarchical sampler as text-based, without adding any methods.
 */
package MITI.bridges.file.common.dataquality;

public interface TextHierarchicalDataSampler extends GenericHierarchicalDataSampler {
}
