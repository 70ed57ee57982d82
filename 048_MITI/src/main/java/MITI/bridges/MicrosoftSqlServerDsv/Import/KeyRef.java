/*
 * Holds a named key reference with a selector, an ordered field list and a logical flag.
 */
package MITI.bridges.MicrosoftSqlServerDsv.Import;

import java.util.ArrayList;
import java.util.List;

public class KeyRef {
  public String name;
  public String ref;
  public String description;
  public String selector;
  public List<String> fields = new ArrayList<String>();
  public boolean isLogical;
  
}
