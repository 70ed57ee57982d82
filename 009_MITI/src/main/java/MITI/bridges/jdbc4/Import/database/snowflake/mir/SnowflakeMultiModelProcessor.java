/*
 * Applies the same Snowflake hooks as the single-model processor, on top of
 * CatalogBasedModelProcessor. Each override calls the inherited step first and then
 * SnowflakeMIRHelper. Schema creation also calls importObjectUDPS, and post-processing leaves out
 * the updateSqlText step that the single-model processor adds.
 */
package MITI.bridges.jdbc4.Import.database.snowflake.mir;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.CatalogBasedModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;

/**
 * This class extends CatalogBasedModelProcessor to process the Snowflake schemas as independent models.
 *
 */
public class SnowflakeMultiModelProcessor extends CatalogBasedModelProcessor
{
  /**
   * Constructor.
   *
   */
  public SnowflakeMultiModelProcessor(ImportOptions options)
  {
    super(options);
  }

  @Override
  public MIRClassifier createClassifier(Classifier classifier) throws MIRException
  {
    MIRClassifier mirc = super.createClassifier(classifier);
    // The helper's return value, not the base MIRClassifier, is what callers receive.
    return SnowflakeMIRHelper.createClassifier(model, classifier, mirc);
  }

  @Override
  public void postProcessModel() throws MIRException
  {
    super.postProcessModel();
    // Only the helper's postProcessModel runs here; updateSqlText is not called in this processor.
    SnowflakeMIRHelper.postProcessModel(model);
  }

  @Override
  public void createSqlText(SqlText sourceText)
  {
    super.createSqlText(sourceText);
    SnowflakeMIRHelper.createSqlText(this, model, sourceText);
  }

  @Override
  protected MIRDataPackage createSchema(Schema schema)
  {
    MIRDataPackage result = super.createSchema(schema);
    // Runs only after the base class has built the data package for the schema; the base result is
    // returned unchanged.
    importObjectUDPS(schema, model);
    return result;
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
