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
 * DataFrame.createOrReplaceTempView(name)
 */
public class DataFrame__createOrReplaceTempView extends TransformationHandlerBase
{
	/**
	 * Creates a session local temporary view with this DataFrame.
	 * The lifetime of this temporary table is tied to the SparkSession that was used to create this DataFrame.
	 * createOrReplaceTempView() creates a temporary view you can query within the scope of the SparkSession it is created

	 *	@param	name string, name of the existing table.
	 */
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom eAtom, MIRModel model)
    {
        // Attachments that are not classifiers are dropped.
        List<MIRClassifier> classifiers = new LinkedList<>();
        List<MIRObject> objects = eAtom.getAttachments();
        for(MIRObject o : objects)
        {
        	if (o instanceof MIRClassifier)
        		classifiers.add((MIRClassifier)o);
        }
        
        String name = SparkUtil.getStringArgument(args, "name");   
        
        Transformations.ConnectionName connName = new Transformations.ConnectionName("HIVE", "Default"); 
        // Session-local views keep the bare name, so "people" stays a one-part name. The flag is
        // true, unlike in the global view handlers.
        return Transformations.saveTable(name, connName, "CreateOrReplaceTempView", classifiers, (MIRDiModel) model, true);
    }
}
