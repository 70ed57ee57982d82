/*
 * Builds the five parameters of the AWS Glue import, in the order shown.
 */
package MITI.bridges.glue.Import;

import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.messages.MIRAmazonGlue.MBI_AWSGLUE;

/** The AWS Glue import's parameters. */
public class AWSGlueBridgeOptions {
	public static Parameters getParameters() {
		Parameters parameters = new Parameters();
		// Region is the only parameter with true as its second argument, and the import reads it
		// with getValue(..., true).
		parameters.addParameter(MBI_AWSGLUE.BP_REGION, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_AWSGLUE.BP_JOBS_LIST, false, null, Parameter.OpenMode.DEFAULT, true);
		// When the access key is null or empty, MIRAwsGlueClient uses the SDK's default
		// credentials chain and ignores the secret key.
		parameters.addParameter(MBI_AWSGLUE.BP_ACCESS_KEY, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_AWSGLUE.BP_SECRET_KEY, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_AWSGLUE.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		return parameters;
	}
}
