/*
 * Models a SAP BW InfoObject: its dictionary properties, its type code, its compound and
 * navigation attributes, an optional transfer routine, and a details part holding text flags and
 * attributes. The constructor creates the details object, and clearDetails drops it.
 * InfoObjectType maps the short type codes to enum constants through an index built on first use.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class BWInfoObject extends BWObject implements IBWObjectWithDetails<BWInfoObject.InfoObjectDetails>
  {
    /**
     * Text and dependency flags of an InfoObject, all false until set, plus its attributes in
     * insertion order.
     */
    public static class InfoObjectDetails
      {
        public InfoObjectDetails()
          {
            attributes = new LinkedHashSet<>();
          }
        
        /**
         * Returns the live set, so callers add attributes to it directly.
         */
        public LinkedHashSet<Attribute> getAttributes() { return this.attributes; }
        
        public boolean hasShortTexts = false;
        public boolean hasMediumTexts = false;
        public boolean hasLongTexts = false;
        public boolean hasTextTable = false;
        
        public boolean isLanguageDependent = false;
        public boolean isTimeDependent = false;
        
        private final LinkedHashSet<Attribute> attributes;
      }
    
    /**
     * A link to another InfoObject used as an attribute, together with its position.
     */
    public static class Attribute
      {
        public Attribute(BWInfoObject attribute, short position)
          {
            this._iObject = attribute;
            this._position = position;
          }
        public BWInfoObject getInfoObject() {return _iObject;}
        public short getPosition() {return _position;}
        
        /**
         * Hash and equality use only the linked InfoObject, not the position. A LinkedHashSet
         * therefore keeps one entry per InfoObject, and a second add with another position is
         * ignored.
         */
        @Override
        public int hashCode()
          {
            return _iObject.hashCode();
          }  
        @Override
        public boolean equals(Object obj)
          {
            if (obj == null)
              {
                return false;
              }
            else if (obj instanceof Attribute == false)
              {
                return false;
              }
          else
            {
              return this._iObject.equals(((Attribute) obj).getInfoObject());
            }
          }
        private final BWInfoObject _iObject;
        private final short _position;
    
      }
      
    /**
     * An inner class, so each instance is tied to an enclosing BWInfoObject; it names an attribute
     * by name and by technical name.
     */
    public class NavigationAttribute
      {
        public NavigationAttribute(String name, String tname, BWInfoObject attribute)
          {
            _name = name;
            _techName = tname;
            _attribute = attribute;
          }
        public String getTechName() { return _techName; }
        public BWInfoObject getAttribute() { return _attribute; }
        public void setDescrption(String txt) { _descrption = txt; }
        public String getDescription() {return _descrption;}
        public String getName() { return _name; }
        
        private final String _name;
        private final String _techName;
        private final BWInfoObject _attribute;
        private String _descrption;
      }
      
    /**
     * Each constant carries a three-letter code and a description equal to its own name.
     */
    public static enum InfoObjectType
      {
        /* 
CHA Знак
KYF Ключевой показатель
TIM Характеристика времени
DPA Характеристика пакета данных
UNI Единица измерения
NAV навигационный атрибут
XXL 
        */
        Characteristic("CHA","Characteristic"),
        KeyFigure("KYF","KeyFigure"),
        TimeCharacteristic("TIM","TimeCharacteristic"),
        DataPacketCharacteristic("DPA","DataPacketCharacteristic"),
        UnitOfMeasurement("UNI","UnitOfMeasurement"),
        NavigationAttribute("NAV","NavigationAttribute"),
        XXL("XXL","XXL");
        
        private InfoObjectType(String id, String description)
          {
            this._id = id;
            this._description = description;
          }
        public String getId()
          {
            return _id;
          }
        public String getDescription()
          {
            return _description;
          }
        /**
         * Builds the index on first use. A null or empty id yields Characteristic, and an id that
         * matches no code yields null: "KYF" gives KeyFigure and "ABC" gives null.
         */
        public static InfoObjectType getById(String id)
          {
            if (_index == null)
              initClassMap();
            
            if (id == null || id.length() == 0)
              return Characteristic;
            
            return _index.get(id);
          }
        private static void initClassMap()
          {
            _index = new LinkedHashMap<String, InfoObjectType>();
            // getEnumConstants returns the constants in declaration order, which becomes the
            // insertion order of the LinkedHashMap.
            for (InfoObjectType ot : InfoObjectType.class.getEnumConstants())
              _index.put(ot.getId(), ot);
          }
        
        private final String _id;
        private final String _description;
        
        private static LinkedHashMap<String, InfoObjectType> _index = null;
      }      
      
    public BWInfoObject(String name)
      {
        super(name, BWObjectType2.INFOOBJECT);
        _details = new InfoObjectDetails();
      }
    

    /**
     * Dictionary properties: numeric ones default to 0 and strings to empty, except fieldName,
     * which starts as null.
     */
    public String genericAggregation = "";
    public String datatypeInDictionary = "";
    public int decimalPlaces = 0;
    public int outputLength = 0;
    public int internalLength = 0;
    public String odsFlag = "";
    public String fieldName;
    
    public void setInfoObjectType(String type)
    {
        infoObjectType = type;
    }
    public String getInfoObjectType()
    {
        return infoObjectType;
    }
    
    /**
     * Returns the live map, so changes made by callers go straight into this object.
     */
    public Map<String, NavigationAttribute> getNavAttributes()
      {
        return navAttributes;
      }
    /**
     * Uses the same equality rule as Attribute, so there is one entry per InfoObject.
     */
    public LinkedHashSet<Attribute> getCompaundAttributes()
      {
        return compoundAttributes;
      }
    
    @Override
    public InfoObjectDetails getDetails()
      {
        return _details;
      }
    
    /**
     * Метод очищает структуру деталей.
     */            
    @Override
    public void clearDetails() { _details = null; }
    
    /**
     * After clearDetails, getDetails returns null, so callers must check for null before use.
     */
    public InfoObjectDetails _details;
    
    private String infoObjectType = "";
    private final LinkedHashMap<String, NavigationAttribute> navAttributes = new LinkedHashMap<String, NavigationAttribute>();
    private final LinkedHashSet<Attribute> compoundAttributes = new LinkedHashSet<Attribute>();
    
    public ABAP getTransferRoutine()
      {
        return _transferRoutine;
      }
    
    public void setTransferRoutine(ABAP abap)
      {
        _transferRoutine = abap;
      }
    
    /**
     * Null until setTransferRoutine is called.
     */
    private ABAP _transferRoutine = null;
  }
