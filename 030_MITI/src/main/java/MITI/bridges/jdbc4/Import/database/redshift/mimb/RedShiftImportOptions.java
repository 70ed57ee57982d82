package MITI.bridges.jdbc4.Import.database.redshift.mimb;

import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;

/** The options of a Redshift import: the JDBC options and the access keys of an IAM connection. */
public class RedShiftImportOptions extends JdbcImportOptions
{
  private final String accessKeyId;
  private final String secretAccessKey;

  public RedShiftImportOptions(String className, String connectionString, String accessKeyId, String secretAccessKey)
  {
    super(className, connectionString);
    this.accessKeyId = accessKeyId;
    this.secretAccessKey = secretAccessKey;
  }

  public String getAccessKeyId()
  {
    return accessKeyId;
  }

  public String getSecretAccessKey()
  {
    return secretAccessKey;
  }
}
