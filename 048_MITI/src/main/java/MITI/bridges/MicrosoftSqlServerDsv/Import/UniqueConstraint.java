package MITI.bridges.MicrosoftSqlServerDsv.Import;

import java.util.ArrayList;
import java.util.List;

import MITI.sdk.MIRCandidateKey;

/** A unique or primary key constraint of the data source view's schema, and the key made of it. */
public class UniqueConstraint {
  public String name;
  public String constraintName;
  public String selector;
  public List<String> fields = new ArrayList<String>();
  public boolean isPrimaryKey;
  public MIRCandidateKey mirKey;
}
