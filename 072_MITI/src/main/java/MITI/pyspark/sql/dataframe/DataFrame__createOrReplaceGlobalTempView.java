package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * DataFrame.createOrReplaceGlobalTempView(name)
 */
public class DataFrame__createOrReplaceGlobalTempView extends TransformationHandlerBase
{
	private static String GLOBAL_TEMP = "global_temp";
	
	/**
	 *	Creates or replaces a global temporary view with this DataFrame.
	 *	The lifetime of this temporary view is tied to this Spark application.

	 *	@param	name string, name of the existing table.
	 */
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom eAtom, MIRModel model)
    {
        // Only classifier attachments are saved.
        List<MIRClassifier> classifiers = new LinkedList<>();
        List<MIRObject> objects = eAtom.getAttachments();
        for(MIRObject o : objects)
        {
        	if (o instanceof MIRClassifier)
        		classifiers.add((MIRClassifier)o);
        }
        
        String name = SparkUtil.getStringArgument(args, "name");
        
        Transformations.ConnectionName connName = new Transformations.ConnectionName("HIVE", "Default");
        // Adds the global_temp prefix, as in createGlobalTempView, so for example "sales" becomes
        // "global_temp.sales".
        String canonicalName = GLOBAL_TEMP + "." + name;
        // Uses the same false flag as createGlobalTempView, and only the label differs.
        return Transformations.saveTable(canonicalName, connName, "CreateOrReplaceGlobalTempView", classifiers, (MIRDiModel) model, false);
    }
}
