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
 * DataFrame.createGlobalTempView(name)
 */
public class DataFrame__createGlobalTempView extends TransformationHandlerBase
{
	private static String GLOBAL_TEMP = "global_temp";
	
	/**
	 *	Creates a global temporary view with this DataFrame.
	 *	The lifetime of this temporary view is tied to this Spark application.
	 *	throws TempTableAlreadyExistsException, if the view name already exists in the catalog.
	 *	quotes: Creates a reference to the global temporary view by using a SQL query. As indicated by the global_temp. prefix, 
	 *  the global temporary view is tied to a system preserved temporary database with name global_temp. 
	 *  This is done to ensure that no other views with the same name exists within the metastore since a default namespace is typically used in SQL queries.
	 *  if the global temporary view is not defined/exists the spark session will fail.

	 *	@param	name string, name of the existing table.
	 */
    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom eAtom, MIRModel model)
    {
        // Only classifier attachments are kept, and any other attached object is ignored.
        List<MIRClassifier> classifiers = new LinkedList<>();
        List<MIRObject> objects = eAtom.getAttachments();
        for(MIRObject o : objects)
        {
        	if (o instanceof MIRClassifier)
        		classifiers.add((MIRClassifier)o);
        }
        
        String name = SparkUtil.getStringArgument(args, "name");
                
        // This is the same HIVE connection named "Default" that SparkSqlParser uses for names
        // without a three-part catalog.
        Transformations.ConnectionName connName = new Transformations.ConnectionName("HIVE", "Default");
        // Global views sit in the global_temp schema, so "people" is saved as
        // "global_temp.people", the two-part name SQL must use.
        String canonicalName = GLOBAL_TEMP + "." + name;
        // Passes false here, unlike the session-local temp view handlers, which pass true.
        return Transformations.saveTable(canonicalName, connName, "CreateGlobalTempView", classifiers, (MIRDiModel) model, false);
    }
}
