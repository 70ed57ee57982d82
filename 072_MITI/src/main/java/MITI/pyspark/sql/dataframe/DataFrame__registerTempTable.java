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
 * DataFrame.registerTempTable(name)
 * Registers this RDD as a temporary table using the given name.
 * The lifetime of this temporary table is tied to the SQLContext that was used to create this DataFrame.
 */
public class DataFrame__registerTempTable extends TransformationHandlerBase
{
	/**
	 *	@param	name string, name of the existing table.
	 */
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom eAtom, MIRModel model)
    {
        // Attachments that are not classifiers are ignored.
        List<MIRClassifier> classifiers = new LinkedList<>();
        List<MIRObject> objects = eAtom.getAttachments();
        for(MIRObject o : objects)
        {
        	if (o instanceof MIRClassifier)
        		classifiers.add((MIRClassifier)o);
        }
        
        String name = SparkUtil.getStringArgument(args, "name");
        
        Transformations.ConnectionName connName = new Transformations.ConnectionName("HIVE", "Default");
        // Uses the same bare name and true flag as the session-local temp views, but under its own
        // RegisterTempTable label.
        return Transformations.saveTable(name, connName, "RegisterTempTable", classifiers, (MIRDiModel) model, true);
    }
}
