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
 * pyspark   DataFrame.createTempView(name)
 * Creates a local temporary view with this DataFrame.
 * The lifetime of this temporary table is tied to the SparkSession that was used to create this DataFrame.
 * throws TempTableAlreadyExistsException, if the view name already exists in the catalog.
 */
public class DataFrame__createTempView extends TransformationHandlerBase
{
	/**
	 *	@param	name string, name of the existing table.
	 */
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom eAtom, MIRModel model)
    {
        // Only classifier attachments are passed on.
        List<MIRClassifier> classifiers = new LinkedList<>();
        List<MIRObject> objects = eAtom.getAttachments();
        for(MIRObject o : objects)
        {
        	if (o instanceof MIRClassifier)
        		classifiers.add((MIRClassifier)o);
        }
        
        String name = SparkUtil.getStringArgument(args, "name");
                
        Transformations.ConnectionName connName = new Transformations.ConnectionName("HIVE", "Default");
        // This is recorded under the CreateOrReplaceTempView label, so the saved table does not
        // tell it apart from createOrReplaceTempView. The name stays unprefixed.
        return Transformations.saveTable(name, connName, "CreateOrReplaceTempView", classifiers, (MIRDiModel) model, true);
    }
}
