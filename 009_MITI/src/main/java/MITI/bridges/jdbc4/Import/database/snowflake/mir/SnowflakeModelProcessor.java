/*
 * Adapts the generic single-model processor to Snowflake. Each overridden step runs the inherited
 * step first and then passes the model to SnowflakeMIRHelper, so the helper always works on what
 * the base class has already built.
 */
package MITI.bridges.jdbc4.Import.database.snowflake.mir;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.sdk.MIRClassifier;

/**
 * Model processor class for all database versions of SNOWFLAKE server.
 */
public class SnowflakeModelProcessor extends ModelProcessor
{
  /**
   * Constructor.
   *
   */
  public SnowflakeModelProcessor(ImportOptions options)
  {
    super(options);
  }

  @Override
  public MIRClassifier createClassifier(Classifier classifier) throws MIRException
  {
    MIRClassifier mirc = super.createClassifier(classifier);
    // The helper gets both the source Classifier and the MIRClassifier the base class built, and
    // its return value replaces the base result.
    return SnowflakeMIRHelper.createClassifier(model, classifier, mirc);
  }

  @Override
  public void postProcessModel() throws MIRException
  {
    super.postProcessModel();
    SnowflakeMIRHelper.postProcessModel(model);
    // Unlike the multi-model processor, this one also runs updateSqlText, after the helper's own
    // post-processing.
    SnowflakeMIRHelper.updateSqlText(model);
  }

  @Override
  public void createSqlText(SqlText sourceText)
  {
    super.createSqlText(sourceText);
    SnowflakeMIRHelper.createSqlText(this, model, sourceText);
  }

  protected void setSystemCase(Schema schema)
  {
    // a case-insensitive schema makes the model case-insensitive
    if (schema.getCaseSensitiveModel() == 2)
    {
      // Only a value of 2 changes the model; any other value leaves its system case untouched.
      model.setSystemCase((byte) 2);
    }
  }

}
