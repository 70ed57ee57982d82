/*
 * Static helpers that build or look up model elements for a GraphQL import: scalar types resolved
 * by name, class types, packages, classes, attributes and optional user-defined properties.
 * getDerivedType reuses a type already in the model under the given name, or else converts the
 * name through a type converter, adds the result to the model and links it to its base type. An
 * empty name goes to getUndefinedBaseType, which looks up a type named "undefined" first and
 * creates it only when absent. The factory methods set design level 0 and leave placing the new
 * element in a container to the caller.
 */
package MITI.bridges.GraphqlApi.Common;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

public class Util {

  public static MIRType getDerivedType(MIRModel mirm, String derivedDataType) throws MIRException {
    // A null or empty name gets the model's "undefined" base type rather than a converted type.
    if (derivedDataType == null || derivedDataType.isEmpty()) return getUndefinedBaseType(mirm);

    // Find type within model
    MIRType mirType = mirm.getType(derivedDataType);

    // Create one if not found or not reusable
    if (mirType == null || mirType.isInstanceOf((short) 4)) {
      MIRDataStoreVersion mirVersion = new MIRDataStoreVersion("GRAPHQL", 1, 0, 0);
      MIRDataTypeConverter mirConverter = new MIRDataTypeConverter(mirVersion, "MIRGENERIC");
      // The result is later cast to MIRDerivedType, so the converter must return a derived type
      // here or a ClassCastException follows.
      mirType = mirConverter.getImportType(derivedDataType, 0, 0, derivedDataType);

      // If unknown data type, using default "text"
      if (mirType.getDataType().equals("undefined")) {
          BLIB.DBG_DEBUG.log("Unknown datatype: '" + derivedDataType + "'. This type will be used as 'text'.");
          // The fallback converts the default String scalar but keeps the original name, so an
          // unknown type such as "DateTime" becomes a text type still named "DateTime".
          mirType = mirConverter.getImportType(Constants.DefaultScalar.String.v(), 0, 0, derivedDataType);
          mirType.setName(derivedDataType);
      }

      // Add type into model
      mirm.addType(mirType);

      // Connect type with underlying base type
      ((MIRDerivedType) mirType).addDerivedFromConcreteType(MIRTypeLib.getBaseType(mirm, MIRBaseTypeList.getLogicalName(mirType.getDataType())));
    }

    return mirType;
  }

  /**
   * Returns null when either the store model or the class is missing; a null or empty name or
   * native type leaves the created class type's defaults in place.
   */
  public static MIRClassType getClassType(MIRStoreModel mirsm, MIRClass mirclass, String attributeType, String attributeTypeName) {
    if (mirsm == null || mirclass == null) return null;

    // Create class type for the given class
    MIRClassType mirct = MIRTypeLib.createClassType(mirclass, mirsm);
    if (attributeType != null && !attributeType.isEmpty()) mirct.setName(attributeType);
    if (attributeTypeName != null && !attributeTypeName.isEmpty()) mirct.setNativeType(attributeTypeName);

    return mirct;
  }

  public static MIRDesignPackage createDesignPackage(String name, String type, String description) {
    MIRDesignPackage mirdp = new MIRDesignPackage();
    mirdp.setName(name);
    mirdp.setNativeType(type);
    mirdp.setDescription(description);
    mirdp.setDesignLevel((byte) 0);
    return mirdp;
  }

  public static MIRClass createClass(String name, String type, String stereotype, String description) {
    MIRClass mirc = new MIRClass();
    mirc.setName(name);
    mirc.setNativeType(type);
    mirc.setStereotype(stereotype);
    mirc.setDescription(description);
    mirc.setDesignLevel((byte) 0);
    return mirc;
  }

  /**
   * Attributes start mandatory; a caller that needs an optional attribute must reset it
   * afterwards.
   */
  public static MIRAttribute createAttribute(String name, String type, String stereotype, String description) {
    MIRAttribute mira = new MIRAttribute();
    mira.setName(name);
    mira.setNativeType(type);
    mira.setStereotype(stereotype);
    mira.setDescription(description);
    mira.setDesignLevel((byte) 0);
    mira.setOptional(false);
    return mira;
  }

  public static void addOptionalUdp(MIRModel mirm, MIRElement mire, String name, String value, String label) {
    // Null or empty values add nothing, so no property type is obtained for them either.
    if (value == null || value.length() <= 0) return;

    // The property type is obtained by element type and name, with the label suffixed, e.g. label
    // "Field" gives "Field.OPTIONAL", and the value is stored as a varchar.
    MIRPropertyType mirUdp = MIRUdpLib.fetchPropertyType(mirm, mire.getElementType(), name,
      (byte) 0, label + ".OPTIONAL", "", "SQL_VARCHAR", true);
    MIRUdpLib.setPropertyValue(mirUdp, value, mire);
  }

  public static MIRBaseType getUndefinedBaseType(MIRModel mirm) {
    MIRType mirt = mirm.getType("undefined");
    // An existing type named "undefined" is assumed to be a base type; any other kind fails the
    // cast.
    if (mirt != null) return (MIRBaseType) mirt;

    MIRBaseType mirbt = new MIRBaseType();
    mirbt.setName("undefined");
    mirbt.setPhysicalName("undefined");
    mirbt.setDataType("undefined");
    mirm.addType(mirbt);

    return mirbt;
  }
}
