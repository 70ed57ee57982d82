/*
 * An InfoSource whose communication fields are kept in a sorted set, ordered by info object and
 * then by field name.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

public class BWInfoSource extends BWObject
  {
    public BWInfoSource(String name)
      {
        super(name, BWObjectType2.INFOSOURCE);
      }
    
    public Set<BWField> getCommunicationFields() { return communicationFields; }
    
    /**
     * The comparator decides identity here: two fields with the same info object and name count as
     * one, and the later add is dropped even if their other properties differ.
     */
    private Set<BWField> communicationFields = new TreeSet<BWField>(new BWFieldComparator());
    
    public class BWFieldComparator implements Comparator<BWField>
      {

        @Override
        public int compare(BWField field, BWField otherField)
          {
            // Both fields need non-null info object and name values.
            int result = field.getInfoObject().compareTo(otherField.getInfoObject());
            if (result == 0)
              {
                result = field.getName().compareTo(otherField.getName());
              }
            return result;
          }
      }
  }
