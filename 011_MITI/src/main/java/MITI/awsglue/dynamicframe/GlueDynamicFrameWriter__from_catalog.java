/*
 * Reuses the options-based Glue writer unchanged for catalog writes.
 */
package MITI.awsglue.dynamicframe;

public class GlueDynamicFrameWriter__from_catalog extends GlueDynamicFrameWriter__from_options
{}
