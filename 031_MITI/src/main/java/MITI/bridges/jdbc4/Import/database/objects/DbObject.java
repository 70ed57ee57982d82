/*
 * Base for the database objects read during import. It holds a name, an optional comment, a
 * case-sensitivity flag, a native id, and a map of user-defined properties, each with an optional
 * usage. Names passed in by subclasses go through getNameString, which strips trailing whitespace
 * or interns the string depending on the static isTruncateMode. Comments accumulate across calls
 * joined by semicolons. Creation and modification dates become formatted user-defined properties.
 */
package MITI.bridges.jdbc4.Import.database.objects;

import MITI.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DbObject is the base class of the Database object hierachy.
 * 
 */

public class DbObject {

  public static final String IS_CASE_SENSITIVE = "IsCaseSensitive";
  public static final String NATIVE_ID = "NativeId" ;

  public static final String NAME              = "Name";
  public static final String COMMENT           = "Comment";
  public static final String PROPERTIES        = "Properties";

  /**
   * Inner, non-static class, so each value is created through an enclosing DbObject; usage is null
   * when the one-argument constructor is used.
   */
  public class PropertyValue {
    private String value;
    
    private String usage;
    
    public PropertyValue(String value_, String usage_) {
      
      value  = value_;
      usage  = usage_;
    }
    
    public PropertyValue(String value_) {
      
      value  = value_;
      usage  = null;
    }
    
    public String value() {
      return value;
    }
    
    public String usage() {
      return usage;
    }
    
  };

  /**
   * Static and shared by every DbObject; names are normalised in constructors, so it takes effect
   * only for objects built after it is set.
   */
  public static boolean isTruncateMode = false;
  
  private boolean                        isCaseSensitive = false;
  private String                         nativeId = null;
  private String                         name;
  private String                         comment;
  private HashMap<String, PropertyValue> properties;

  //************************************************************************************************************************************
  /**
   * Constructor
   */

  protected DbObject (String name_) {

    this.comment     = null;
    this.properties  = new HashMap<String, PropertyValue> ();

    this.name        = name_;

  } // Constructor

  //************************************************************************************************************************************
  /**
   * Get DbObject name.
   * 
   * \return Dbobject name.
   */

  public String getName () { return name; }
  
  /**
   * Marks the object case-sensitive when the canonical name differs from the stored name by exact
   * comparison: name ORDERS with canonical Orders gives true, and with canonical ORDERS gives
   * false. A null canonical name leaves the flag unchanged.
   */
  public void setCanonicalName( String cName ) {
    
    if( cName != null ) {
      
      this.isCaseSensitive = !cName.equals(this.name) ;
    
    } 
    
  }
  
  private static final Pattern replaceTrailSpacPattern = Pattern.compile("\\s+$", Pattern.MULTILINE);
  
  /**
   * In truncate mode, removes the first run of whitespace that ends a line, so "ID   " becomes
   * "ID", and the result is not interned. Otherwise the string is interned, so equal names share
   * one instance. Null passes through unchanged.
   */
  protected static String getNameString( String str ) {
    
    if( str != null ) {
      
      if( isTruncateMode ) {
        
        final Matcher matcher = replaceTrailSpacPattern.matcher(str);
        
        return matcher.replaceFirst("");
        
      }else {
        
        return str.intern();
        
      }
    }else {
      
      return str ;
    }
    
  }

  //************************************************************************************************************************************
  /**
   * Get DbObject comment.
   *
   * \return comment.
   */

  public String getComment () { return (this.comment == null ? "" : this.comment); }
  
  /**
   * Appends rather than replaces: setting "a" then "b" yields "a;b". Null clears the comment,
   * after which getComment returns an empty string.
   */
  public void setComment (String _comment) {

    if (_comment == null) {comment = null; return;}

    if (this.comment == null) {comment = "";} else {comment += ";";}

    comment += fixUnicodeNonchars(_comment);

  } // setComment
  
	/**
	 * Removes every U+FFFF character, a Unicode noncharacter, from the text; strings without it
	 * are returned as given.
	 */
	String fixUnicodeNonchars(final String originalString) {
		
		if (originalString == null) {return originalString;}
		
		final char nonChar = '\uFFFF';
		final String nonCharStr = Character.toString(nonChar);
		
		if (originalString.contains(nonCharStr)) {
			
			return originalString.replace(nonCharStr, "");
		}
		
		return originalString;
	}

  //************************************************************************************************************************************
  /**
   * Add User Defined Property.
   *
   * \param  name   Name  of property.
   * \param  value  Value of property.
   */

  public void addUDP (String name, String value) { this.properties.put(name, new PropertyValue(value)); }

  //************************************************************************************************************************************
  /**
   * Add User Defined Property.
   *
   * \param  name   Name  of property.
   * \param  value  Value of property.
   * \param  usage  Usage of property.
   */

  public void addUDP (String name, String value, String usage) { properties.put(name, new PropertyValue(value, usage)); }

  //************************************************************************************************************************************
  /**
   * Get User Defined Properties.
   *
   * \return property set.
   */

  public Set<Map.Entry<String, PropertyValue>> getUDPs () { return properties.entrySet(); }
  
  public void setCaseSensitive( boolean isCaseSensitive_ ) { this.isCaseSensitive = isCaseSensitive_; }
  public boolean getCaseSensitive() { return this.isCaseSensitive; }
  
  public void setNativeId(String nativeId_) {
    this.nativeId = nativeId_;
  }
  
  public String getNativeId() {
    return nativeId ;
  }
  
  /**
   * Null dates are ignored. Otherwise the date is stored as the user-defined property Creation
   * Date with usage ALL.OPTIONAL, replacing any earlier value under that name, since the property
   * map keeps one value per key.
   */
  public void setCreationDate(Date creationDate ) {
  	if (creationDate != null) {
  		addUDP("Creation Date", DateUtil.formatSimpleDate(creationDate.getTime(), true), "ALL.OPTIONAL");
  	}
  }
  
  /**
   * Same as setCreationDate, under the property name Modification Date.
   */
  public void setModificationDate(Date modificationDate) {
  	if (modificationDate != null) {
  		addUDP("Modification Date", DateUtil.formatSimpleDate(modificationDate.getTime(), true), "ALL.OPTIONAL");
  	}
  	
  }
  
} // DbObject
