/*
 * Reuses the options-based Glue reader unchanged, passing its Glue client straight through.
 */
package MITI.awsglue.dynamicframe;

import MITI.bridges.glue.Import.MIRAwsGlueClient;

public class GlueDynamicFrameReader__from_catalog extends GlueDynamicFrameReader__from_options
{
    public GlueDynamicFrameReader__from_catalog(MIRAwsGlueClient client)
    {
        super(client);
    }
}
