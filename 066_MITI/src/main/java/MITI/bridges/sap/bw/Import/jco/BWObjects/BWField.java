/*
 * A field description with setter and getter pairs and an ordering by position. Length and decimal
 * places are held as text and start as "0"; the other strings start as null.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

public class BWField implements Comparable<BWField>
  {
    public void setName(String name)
      {
        this.name = name;
      }
    public String getName()
      {
        return this.name;
      }

    public void setInfoObject(String name)
      {
        this.infoObject = name;
      }
    public String getInfoObject() { return infoObject; }
    
    public void setPosition(int position) { this.position = position; }
    public int getPosition() { return position; }

    public void setDatatype(String name) { this.datatype = name; }
    public String getDatatype() { return datatype; }

    public void setLength(String len) { this.length = len; }
    public String getLength() { return length; }

    public void   setDecimalPlaces(String dp) { this.decimalPlaces = dp;  }
    public String getDecimalPlaces() { return this.decimalPlaces; }

    public void setConversionRoutine(String cr) { this.conversionRoutine = cr; }
    public String getConversionRoutine() { return conversionRoutine; }

    public void setIsKey(boolean isKey) { this.isKey = isKey; }
    public boolean getIsKey() { return this.isKey; }
    
    /**
     * Orders fields by position ascending: positions 3 and 5 give -1 and equal positions give 0. A
     * null argument returns 1, so null sorts first. Fields with equal positions compare equal even
     * when their names differ, which matters in sorted sets.
     */
    public
    int compareTo(BWField another)
      {
        if (another == null)
          {
            return 1;
          }
        if (getPosition() < another.getPosition())
          {
            return -1;
          }
        if (getPosition() == another.getPosition())
          {
            return 0;
          }
        else
          {
            return 1;
          }
      }

    private String name;
    private String infoObject;
    private int position;
    
    private String datatype;
    private String length = "0";
    private String decimalPlaces = "0";
    private String conversionRoutine;
    private boolean isKey;

    public String description;
  }
