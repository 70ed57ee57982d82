/*
 * Declares a sampler that returns one complete data sample as a single string, and may throw any
 * exception.
 */
package MITI.bridges.file.common.dataquality;

public interface GenericHierarchicalDataSampler {
    String getFullSample() throws Exception;
}
