/*
 * Static helpers that turn parsed PowerCenter export XML (DOM elements) into MIR model objects
 * during import. Most lookups scan only the direct children of a DOM element through getElements
 * and its filtered variants, and the attribute readers built on them return "" instead of null
 * when nothing matches. Callers use them to name objects, attach user-defined properties, pick
 * data store versions and types, find or create store connections and folder contents, resolve
 * shortcuts across repository folders, and load parameter files into cached design contents. State
 * is shared through the Environment singleton and through static sets that stop repeated warnings,
 * so a result can depend on what earlier calls in the same run already did.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.MIRExpressionLangType;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRTransformationSortItem;
import MITI.util.MiscParams;
import MITI.util.os.MachineInfo;
import MITI.util.thread.SimpleThreadPool;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Util {
    /**
     * Static map from a name to lists of elements; being static, its entries are shared by every
     * caller and live as long as the class stays loaded.
     */
    static HashMap<String, List<Element>> hashRepository = new HashMap<>();
    /**
     * Remembers the type names and data store version strings whose lookup has failed.
     * getDataStoreVersion uses it to log each missing name only once, and getType uses it to skip
     * building a converter for a version that already failed.
     */
    static HashSet<String> failedConverter = new HashSet<>();

    /**
     * Case-insensitive: "yes", "True" and "YES" give true; every other string, including "" for a
     * missing DOM attribute, gives false. A null value throws NullPointerException.
     */
    public static boolean getBooleanValue(String value) {
        if ((value.compareToIgnoreCase("YES") == 0 || value.compareToIgnoreCase("TRUE") == 0))
            return true;
        return false;
    }

    /**
     * Matching is exact and case-sensitive. Both primary-key spellings map to 1, foreign key to 2
     * and primary/foreign to 3. "NOT A KEY", "" and "PEOPLESOFT KEY" map to 0. Any other text, for
     * example "primary key" in lower case, logs an unknown-value warning and also returns 0.
     */
    public static int getKeyTypeValue(String value0) {
        if (value0.compareTo("PRIMARY KEY") == 0)
            return 1;
        else if (value0.compareTo("PRIMARY/GENERATED KEY") == 0)
            return 1;
        else if (value0.compareTo("FOREIGN KEY") == 0)
            return 2;
        else if (value0.compareTo("NOT A KEY") == 0)
            return 0;
        else if (value0.compareTo("PRIMARY/FOREIGN KEY") == 0)
            return 3;
        else if (value0.isEmpty())
            return 0;
        else if (value0.compareTo("PEOPLESOFT KEY") == 0)
            return 0;
        else  {
            // Unknown values are reported but do not stop the import; the column is treated as not
            // a key.
            MBI_IPC.WRN_UNKNOWN_PROPERTY_VALUE.log("KEYTYPE", value0);
            return 0;
        }
    }

    /**
     * Only the exact text "NOTNULL" makes a column non-nullable. "NULL", "" and any unrecognised
     * value give true, and an unrecognised value is also logged.
     */
    public static boolean getNullableValue(String value0) {
        if (value0.compareTo("NOTNULL") == 0)
            return false;
        else if (value0.compareTo("NULL") == 0)
            return true;
        else if (value0.isEmpty())
            return true;
        // Reached only for text that matched none of the known spellings, so the warning is logged
        // before falling back to nullable.
        MBI_IPC.WRN_UNKNOWN_PROPERTY_VALUE.log("NULLABLE", value0);
        return true;
    }

    public static MIRFlatFileDescriptor createFlatFileMetadata(Element tableElement) {
        // A fresh fixed-width descriptor is passed as the default, so this variant returns a
        // non-null descriptor even when the table has no FLATFILE child.
        return createFlatFileMetadataOrDefault(tableElement, new MIRFixedWidthFileDescriptor());
    }

    /**
     * Builds the descriptor from the first FLATFILE child when one exists and otherwise uses the
     * given default. In both cases the decimal separator, thousands separator and date format are
     * then taken from the table's TABLEATTRIBUTE children. The only way to get null back is no
     * FLATFILE child together with a null default.
     */
    public static MIRFlatFileDescriptor createFlatFileMetadataOrDefault(Element tableElement, MIRFlatFileDescriptor defaultDescrptor) {
        MIRFlatFileDescriptor fileDescriptor = null;
        // Only the first FLATFILE child is read; any later ones are ignored.
        Element flatFile = getElementsFirst(tableElement, "FLATFILE");
        if (flatFile != null) {
            // The DELIMITED flag alone decides the descriptor class; any value other than YES/TRUE
            // gives a fixed-width descriptor.
            if (getBooleanValue(flatFile.getAttribute("DELIMITED"))) {
                fileDescriptor = new MIRDelimitedFileDescriptor();
            } else {
                fileDescriptor = new MIRFixedWidthFileDescriptor();
            }
            fileDescriptor.setCodePage(flatFile.getAttribute("CODEPAGE"));
            fileDescriptor.setNullCharacterString(flatFile.getAttribute("NULL_CHARACTER"));
            // Integer.parseInt is strict, so a missing SKIPROWS attribute (read as "") or a
            // non-numeric value throws NumberFormatException out of this method.
            fileDescriptor.setFirstRowsToSkip(Integer.parseInt(flatFile.getAttribute("SKIPROWS")));

            // Delimited-only settings are set in this branch; the other branch casts to
            // MIRFixedWidthFileDescriptor, so the type check must split the two classes created
            // above.
            if (fileDescriptor.isInstanceOf((short) 325)) {
                MIRDelimitedFileDescriptor delimitedFileDescriptor = (MIRDelimitedFileDescriptor) fileDescriptor;
                delimitedFileDescriptor.setDelimiter(flatFile.getAttribute("DELIMITERS"));
                // The CONSECDELIMITERSASONE flag is what feeds setPreserveDelimiters here.
                delimitedFileDescriptor.setPreserveDelimiters(getBooleanValue((flatFile.getAttribute ("CONSECDELIMITERSASONE"))));
                delimitedFileDescriptor.setEscapeCharacter(flatFile.getAttribute("ESCAPE_CHARACTER"));
                delimitedFileDescriptor.setTrimSpaces(getBooleanValue(flatFile.getAttribute("STRIPTRAILINGBLANKS")));
            } else {
                MIRFixedWidthFileDescriptor fixedWidthFileDescriptor = (MIRFixedWidthFileDescriptor) fileDescriptor;
                // PADBYTES is parsed strictly as well, so a fixed-width FLATFILE without it throws
                // NumberFormatException.
                fixedWidthFileDescriptor.setSuffixLength(Integer.parseInt(flatFile.getAttribute("PADBYTES")));
            }
        } else {
            // Returning at once skips the separator and date-format steps below, which would
            // otherwise dereference the null descriptor.
            if (defaultDescrptor == null) {
                return defaultDescrptor;
            }
        }

        // When there is no FLATFILE child the caller's default object itself is used and changed
        // by the setters below.
        if (null == fileDescriptor)
            fileDescriptor = defaultDescrptor;

        // "none" in any case is stored as an empty separator; a missing table attribute also
        // yields "", so both end up the same.
        String sep = getTableAttributeValue(tableElement, "Decimal Separator");
        if (sep.compareToIgnoreCase("none") == 0)
            sep = "";
        fileDescriptor.setDecimalSeparator(sep);

        sep = getTableAttributeValue(tableElement, "Thousand Separator");
        if (sep.compareToIgnoreCase("none") == 0)
            sep = "";
        fileDescriptor.setThousandsSeparator(sep);

        // The date format is copied as written, with no check and no "none" rewrite.
        String dateTimeFormat = getTableAttributeValue(tableElement, "Datetime Format");
        fileDescriptor.setDateFormat(dateTimeFormat);
        return fileDescriptor;
    }

    /**
     * Returns the named child context under a DI model or under a parameter context, creating and
     * attaching one when no context of that name exists yet. For a parent of any other kind the
     * lookup is skipped and a new context is returned without being attached anywhere.
     */
    public static MIRNamedParameterContext getNamedParameterContext(MIRElement parentModel, String parentName, String parentKind) {
        MIRNamedParameterContext paramContext = null;
        if (parentModel.isInstanceOf((short) 258))
            paramContext = (MIRNamedParameterContext)((MIRDiModel)parentModel).getParameterContext(parentName);
        else if (parentModel.isInstanceOf((short) 303))
            paramContext = (MIRNamedParameterContext)((MIRParameterContext)parentModel).getChildParameterContext(parentName);

        // A newly created context gets the parent name and its kind as native type, so later calls
        // with the same name find it instead of creating a duplicate.
        if (paramContext == null) {
            paramContext = new MIRNamedParameterContext();
            paramContext.setName(parentName);
            paramContext.setNativeType(parentKind);
            if (parentModel.isInstanceOf((short) 258))
                ((MIRDiModel)parentModel).addParameterContext(paramContext);
            else if (parentModel.isInstanceOf((short) 303))
                ((MIRParameterContext) parentModel).addChildParameterContext(paramContext);
        }
        return paramContext;
    }

    /**
     * Tries the plain name first; if setName throws for any reason, the name is passed to
     * setUniqueName with '_' as the separator character.
     */
    public static void setUniqueName(MIRObject mirObject, String name) {
        try {
            mirObject.setName(name);
        } catch (Exception ex) {
            mirObject.setUniqueName(name, '_');
        }
    }

    /**
     * The business name wins whenever it is non-empty; otherwise the NAME attribute is returned,
     * which is "" when absent.
     */
    public static String getName(Element transformationName) {
        String name = transformationName.getAttribute("NAME");
        String businessName = transformationName.getAttribute("BUSINESSNAME");
        if (businessName.isEmpty())
            return name;
        return businessName;
    }

    /**
     * Reads the named TRANSFORMFIELDATTR value and stores it as a property under the given
     * property name in the default profile; an empty or missing value creates nothing.
     */
    public static void createTxFieldAttributeUdp(Element tx, MIRElement mirObject, String field, String udp) {
        String value = getTxFieldAttribute(tx, field);
        if (!value.isEmpty())
            createTxUdp(mirObject, udp, value);
    }

    /**
     * Matches NAME exactly and returns the VALUE of the first match, or "" when no child matches,
     * so callers cannot tell a missing entry from an empty one.
     */
    public static String getTxFieldAttribute(Element source, String name) {
        List<Element> items = getElements(source, "TRANSFORMFIELDATTR");
        for (Element item : items) {
            if (item.getAttribute("NAME").equals(name))
                return item.getAttribute("VALUE");
        }
        return "";
    }

    /**
     * Every TRANSFORMFIELDATTR child with a non-empty VALUE becomes a property named after its own
     * NAME; children with empty values are skipped.
     */
    public static void createFieldAttributesUpp(Element tx, MIRElement mirObject) {
        List<Element> items = getElements(tx, "TRANSFORMFIELDATTR");
        for (Element item : items) {
            String name = item.getAttribute("NAME");
            String value = item.getAttribute("VALUE");
            if (!value.isEmpty())
                createTxUdp(mirObject, name, value);
        }
    }

    /**
     * Unlike the methods above, this reads a plain XML attribute of the element itself, not a
     * child element.
     */
    public static void createFieldAttributeUdp(Element tx, MIRElement mirObject, String name, String udp) {
        String value = tx.getAttribute (name);
        if (!value.isEmpty())
            createTxUdp(mirObject, udp, value);
    }

    public static void createTableAttributeUdp(Element tx, MIRElement mirObject, String name) {
        // Uses the table attribute name as the property name too.
        createTableAttributeUdp(tx, mirObject, name, name);
    }

    /**
     * The table attribute is found case-insensitively by getTableAttributeValue; an empty or
     * missing value creates no property.
     */
    public static void createTableAttributeUdp(Element tx, MIRElement mirObject, String name, String udpName) {
        String value = getTableAttributeValue(tx, name);
        if (!value.isEmpty())
            createTxUdp(mirObject, udpName, value);
    }

    /**
     * Same as createTxUdp but files the property under the "INFA.OPTIONAL" profile instead of
     * "INFA".
     */
    public static MIRPropertyValue createTxUdpOptinal(MIRElement mirObject, String name, String value) {
        return createTxUdp(mirObject, "INFA.OPTIONAL", name, value);
    }

    /**
     * Deletes the named property value unconditionally when ifEmpty is false, or only when its
     * value is empty when ifEmpty is true. Returns true only when a value was deleted; an absent
     * property returns false.
     */
    public static boolean deleteTxUdp(MIRElement mirObject, String name, boolean ifEmpty) {
        MIRPropertyValue udpValue = mirObject.getPropertyValue(name);
        if (udpValue != null) {
            // The property type is read before the value is deleted, since it is needed afterwards
            // to check whether any value still uses it.
            MIRPropertyType prob = udpValue.getPropertyType();
            if (!ifEmpty || udpValue.getValue().isEmpty()) {
                udpValue.delete();
                // A property type left with no instantiated values is removed as well, so deleting
                // the last value also removes its definition.
                if (prob != null && prob.getInstanciatedPropertyValueCount() == 0)
                    prob.delete();
                return true;
            }
        }
        return false;
    }

    public static MIRPropertyValue createTxUdp(MIRElement mirObject, String name, String value) {
        // Default profile variant; all string properties written through it share the "INFA"
        // profile.
        return createTxUdp(mirObject, "INFA", name, value);
    }

    /**
     * Fetches the property type for this element type on the root model, with SQL_VARCHAR as its
     * data type and the given profile, then sets the value on the element. Every property written
     * this way is string typed whatever the value looks like.
     */
    public static MIRPropertyValue createTxUdp(MIRElement mirObject, String profileId, String udpName, String udpValue) {
        MIRModel rootModel = mirObject.getRootModel();
        MIRPropertyType udpType = MIRUdpLib.fetchPropertyType(rootModel, mirObject.getElementType(), udpName, (byte) 2, profileId, "", "SQL_VARCHAR", true);
        MIRPropertyValue udpValueObject = MIRUdpLib.setPropertyValue(udpType, udpValue, mirObject);
        return udpValueObject;
    }

    /**
     * Copies NAME, BUSINESSNAME, tag name, DESCRIPTION, COMMENTS and ISVALID from the XML element
     * onto the MIR object. A name already set on the object is never overwritten, while the native
     * type is always replaced.
     */
    public static void setNamesAndDescriptions(MIRModel model, Element tx, MIRElement mirObject) {
        String name = tx.getAttribute("NAME");
        String businessName = tx.getAttribute("BUSINESSNAME");
        String nativeType = tx.getTagName();
        String description = tx.getAttribute("DESCRIPTION");
        String comments = tx.getAttribute("COMMENTS");
        String isValid = tx.getAttribute("ISVALID");
        // COMMENTS go in front of DESCRIPTION with a blank line between them: COMMENTS "c" and
        // DESCRIPTION "d" give "c\n\nd"; with DESCRIPTION empty the result is just "c".
        if (!comments.isEmpty()) {
            if (!description.isEmpty())
                comments += "\n\n";
            description = comments + description;
        }

        // Only an unnamed object is named, preferring the business name; a name clash falls back
        // to setUniqueName.
        if (mirObject.getName().isEmpty()) {
            if (businessName.isEmpty()) {
                setUniqueName(mirObject, name);
            } else {
                setUniqueName(mirObject, businessName);
            }
        }
        // When the business name became the display name, the technical NAME is kept as the
        // physical name, but only if the object passes the type check and has no physical name
        // yet.
        if (mirObject.isInstanceOf((short) 59) && ((MIRModelObject)mirObject).getPhysicalName().isEmpty() && !businessName.isEmpty()) {
            ((MIRModelObject)mirObject).setPhysicalName(name);
        }
        mirObject.setNativeType(nativeType);
        // An empty combined description is not written, so an existing description on the object
        // survives.
        if (!description.isEmpty())
            mirObject.setDescription(description);

        // ISVALID is stored as a boolean-typed "Is Valid" property; only the exact value "NO" also
        // logs the invalid-object warning.
        if (!isValid.isEmpty()) {
            MIRPropertyType udpValue = MIRUdpLib.fetchPropertyType(model, mirObject.getElementType(), "Is Valid", (byte) 2, "INFA", "", "SQL_BOOLEAN", true);
            MIRUdpLib.setPropertyValue(udpValue, isValid, mirObject);
            if ("NO".equals(isValid))
                MBI_IPC.WRN_INVALID_FLAG.log(nativeType, name);
        }
    }

    public static MIRDataStoreVersion getLogicalDataStoreVersion(String dataTypeName) throws MIRException {
        // Falls back to the generic PowerCenter data store, version 1.0.0, when the name cannot be
        // matched to a known data store.
        return getDataStoreVersion(dataTypeName, new MIRDataStoreVersion("INFORMATICA POWERCENTER".toUpperCase(), 1, 0, 0));
    }

    public static MIRDataStoreVersion getPhysicalDataStoreVersion(String dataTypeName) throws MIRException {
        // File-like names use the environment's default file type and everything else the default
        // database type; the fallback is the closest known import version of that type, which may
        // itself be null.
        String dbType = isFileStore(dataTypeName) ? Environment.getInstance().getDefaultFileType() : Environment.getInstance().getDefaultDbType();
        return getDataStoreVersion(dataTypeName, MIRDataTypeConverter.findClosestImportVersion(new MIRDataStoreVersion(dbType, 1, 0, 0), "INFORMATICA POWERCENTER"));
    }

    /**
     * Tries three lookups in turn: the upper-cased name as a data store, the name mapped through
     * getSystemType, and that mapped name again without restricting to the PowerCenter import. If
     * all fail and a default is given, the default is returned and the name is logged once per
     * run. With a null default the method returns null.
     */
    public static MIRDataStoreVersion getDataStoreVersion(String dataTypeName, MIRDataStoreVersion defaultVersion) throws MIRException {
        // First we assume that dataTypeName is a system type with version 1.0.0
        MIRDataStoreVersion dsv = MIRDataTypeConverter.findClosestImportVersion(new MIRDataStoreVersion(dataTypeName.toUpperCase (), 1, 0, 0), "INFORMATICA POWERCENTER");
        if (dsv == null) {
            // Perhaps, dataTypeName is not a system type but a MBI datastore type name
            dsv = MIRDataTypeConverter.findClosestImportVersion(new MIRDataStoreVersion(getSystemType(dataTypeName), 1, 0, 0), "INFORMATICA POWERCENTER");
            if (dsv == null) {
                dsv = MIRDataTypeConverter.findClosestImportVersion(new MIRDataStoreVersion(getSystemType(dataTypeName), 1, 0, 0), "");
            }
            // The once-only logging depends on failedConverter, so the first miss for "FOO" logs
            // and later misses for "FOO" stay silent.
            if (dsv == null && defaultVersion != null) {
                if (!failedConverter.contains(dataTypeName.toString())) {
                    BLIB.DBG_DEBUG.log("Can't find dataStoreVersion " + dataTypeName);
                    failedConverter.add(dataTypeName.toString());
                }
                return defaultVersion;
            }
        }
        return dsv;
    }

    /**
     * Builds a derived type through a data type converter for the logical data store of
     * dataTypeName. If no converter was built, or its version string is already in
     * failedConverter, it retries with the generic PowerCenter converter and returns null only
     * when that also fails. The type is added to the model and linked to its base type.
     */
    public static MIRDerivedType getType(MIRModel model, String dataTypeName, String nativeTypeName, int precision, int scale, String defaultValue) {
        MIRDataStoreVersion dsv = null;
        MIRDataTypeConverter dtc = null;
        try {
            // First we assume that dataTypeName is a system type with version 1.0.0
            dsv = getLogicalDataStoreVersion(dataTypeName);
            // A version recorded as failed is not retried, so each bad version costs at most one
            // failed converter construction per run.
            if (!failedConverter.contains(dsv.toString()))
                dtc = new MIRDataTypeConverter(dsv, "INFORMATICA POWERCENTER");
        } catch (MIRException m) {
           BLIB.DBG_DEBUG.log(m.getMessage());
        }
        if (dtc == null) {
            // The version is recorded before switching to the generic converter, which makes the
            // check above skip it on later calls.
            failedConverter.add(dsv.toString());
            dsv = new MIRDataStoreVersion("INFORMATICA POWERCENTER".toUpperCase(), 1, 0, 0);
            try {
                dtc = new MIRDataTypeConverter(dsv, "INFORMATICA POWERCENTER");
            } catch (MIRException m) {
                return null;
            }
        }

        MIRDerivedType type = dtc.getImportType (nativeTypeName, precision, scale, nativeTypeName);
        // The large-object rule applies only to SQL Server and generic PowerCenter stores.
        boolean isInDataBase = dsv.getDataStoreType().equals("MICROSOFT SQL SERVER") || dsv.getDataStoreType().equals("INFORMATICA POWERCENTER");
        // && binds tighter than ||, so this reads (VARCHAR with length 0) or (any type of length
        // 10,485,760 or more). A VARCHAR of length 0 and any type of length 20,000,000 both
        // qualify; a VARCHAR of length 100 does not.
        boolean isLob = type.getDataType().equals("SQL_VARCHAR") && type.getLength() == 0 || type.getLength() >= 10*1024*1024;
        // Length -1 is written for such large types on those stores.
        if (isInDataBase && isLob)
            type.setLength(-1);
        // An empty DEFAULTVALUE leaves the type's initial value unset.
        if (!defaultValue.isEmpty())
            type.setInitialValue(defaultValue);
        model.addType(type);
        // The base type is found by the logical name of the type's SQL data type, so two derived
        // types with the same data type share one base type.
        type.addDerivedFromConcreteType(MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(type.getDataType())));
        return type;
    }

    public static MIRTransformationDataAttribute createTransformationDataAtribute(MIRModel model, Element prot, String dataTypeName, int sortOrder) {
        // The int argument is passed on as txLength, the datetime length fallback used by
        // getFieldPrecision; the sort order is fixed at -1, so no sort item is created.
        return createTransformationDataAtribute(model, prot, dataTypeName, -1, true, sortOrder);
    }

    public static MIRTransformationDataAttribute createTransformationDataAtribute(MIRModel model, Element prot, String dataTypeName) {
        // Passes sort order -1 and txLength 0, so no sort item is made and datetime precision
        // comes only from the picture text or PRECISION.
        return createTransformationDataAtribute(model, prot, dataTypeName, -1, true, 0);
    }

    /**
     * Returns PRECISION except for "datetime" fields, where a positive length from PICTURETEXT
     * wins, then a positive txLength, and only then PRECISION. For example PICTURETEXT "A 19
     * MM/DD/YYYY" gives 19 whatever PRECISION says.
     */
    public static int getFieldPrecision(Element field, int txLength) {
        String kind = field.getAttribute("DATATYPE");
        // saveParseInt throws on an empty PRECISION attribute, so this method requires the
        // attribute to be present.
        int fPrecision = saveParseInt(field.getAttribute("PRECISION"));
        if (kind.equals("datetime")) {
            int dateTimeLength = 0;
            String pictureText = field.getAttribute("PICTURETEXT");
            if (!pictureText.isEmpty())
                dateTimeLength = getDateTimeLength(pictureText);
            if (dateTimeLength > 0)
                fPrecision = dateTimeLength;
            else if (dateTimeLength == 0 && txLength > 0)
                fPrecision = txLength;
        }
        return fPrecision;
    }

    /**
     * Creates a transformation data attribute named from the XML element and typed from its
     * DATATYPE, precision, SCALE and DEFAULTVALUE. A sortOrder of 0 or more also creates a sort
     * item at that position, linked to the attribute.
     */
    public static MIRTransformationDataAttribute createTransformationDataAtribute(MIRModel model, Element prot, String dataTypeName, int sortOrder, boolean ascending, int txLength) {
        MIRTransformationDataAttribute attribute = new MIRTransformationDataAttribute();
        setNamesAndDescriptions(model, prot, attribute);
        MIRDerivedType fielType = getType(model, dataTypeName, prot.getAttribute("DATATYPE"), getFieldPrecision(prot, txLength), saveParseInt(prot.getAttribute("SCALE")), prot.getAttribute("DEFAULTVALUE"));
        attribute.addType(fielType);
        if (sortOrder >= 0) {
            MIRTransformationSortItem sort = new MIRTransformationSortItem();
            sort.setPosition(sortOrder);
            sort.setAscending(ascending);
            // The description mirrors the ascending flag so the direction can be read without
            // checking the flag.
            sort.setDescription(ascending ? "Ascending" : "Descending");
            sort.addTransformationDataAttribute(attribute);
        }
        return attribute;
    }

    /**
     * Adds the feature to its owner. When the owner already has a feature that clashes, the add
     * throws IllegalArgumentException whose message contains "already contains"; the duplicate is
     * then logged and deleted, so the first port with a name wins.
     */
    public static void addDataAttribute(MIRFeature dataAttribute, MIRClassifier parent) {
        try {
            parent.addFeature(dataAttribute);
        } catch (IllegalArgumentException mdrInvalidObjectException) {
            // Any other IllegalArgumentException is caught too, which leaves the feature
            // unattached and not logged.
            if (mdrInvalidObjectException.getMessage().contains("already contains")) {
                MBI_IPC.DEBUG_ERROR.log(String.format("Duplicate port \"%s\". Ignored", dataAttribute.getName()), parent.getPath());
                dataAttribute.delete();
            }
        }
    }

    /**
     * Unlike the transformation path, PRECISION and SCALE are parsed with Integer.parseInt, so an
     * empty or non-numeric value throws NumberFormatException.
     */
    public static MIRDerivedType createFieldType(MIRModel model, Element field, String dataTypeName) {
        MIRDerivedType fieldType = getType(model, dataTypeName, field.getAttribute("DATATYPE"),
                Integer.parseInt(field.getAttribute("PRECISION")),
                Integer.parseInt(field.getAttribute("SCALE")),
                field.getAttribute("DEFAULTVALUE"));
        return fieldType;
    }

    /**
     * Connection-side counterpart of createTransformationDataAtribute, without sort handling; the
     * type comes from createFieldType.
     */
    public static MIRConnectionDataAttribute createConnectionDataAtribute(MIRModel model, Element field, String dataTypeName) {
        MIRConnectionDataAttribute attribute = new MIRConnectionDataAttribute();
        setNamesAndDescriptions(model, field, attribute);
        MIRDerivedType fielType = createFieldType(model, field, dataTypeName);
        attribute.addType(fielType);
        return attribute;
    }

    /**
     * Picks the metadata profile from the model's native type. MAPPING models are split by a type
     * check on their content. Models of any other native type are split by a type check on the
     * model and then on its content, ending with the data store profile.
     */
    static int getModelProfileId(MIRModel model) {
        String mappingType = model.getNativeType();
        if (mappingType.equals("MAPPING")) {
            if (model.getContent().isInstanceOf((short) 283))
                return ProfileIds.INFORMATICA_POWERCENTER__EXPANDED_MAPPING;
            else
                return ProfileIds.INFORMATICA_POWERCENTER__MAPPING;
        } else if (mappingType.equals("MAPPLET")) {
            return ProfileIds.INFORMATICA_POWERCENTER__MAPPLET;
        } else if (mappingType.equals("WORKFLOW")) {
            return ProfileIds.INFORMATICA_POWERCENTER__WORKFLOW;
        } else if (mappingType.equals("WORKLET")) {
            return ProfileIds.INFORMATICA_POWERCENTER__REUSABLE_WORKLET;
        } else if (mappingType.equals("SESSION")) {
            return ProfileIds.INFORMATICA_POWERCENTER__REUSABLE_SESSION;
        } else {
            if (model.isInstanceOf((short) 258)) {
                if (model.getContent().isInstanceOf((short) 283)) {
                    return ProfileIds.INFORMATICA_POWERCENTER__GENERATED_WORKFLOW;
                } else {
                    return ProfileIds.INFORMATICA_POWERCENTER__REUSABLE_TRANSFORMATION;
                }
            } else {
                return ProfileIds.INFORMATICA_POWERCENTER__DATA_STORE;
            }
        }
    }

    /**
     * Saves the model and then removes its content.
     */
    static void saveAndDeleteModel(MIRModel model) throws MIRException {
        saveAndDeleteModel(model, true);
    }

    /**
     * Before the first save, a model without a metadata origin gets one recording format name,
     * UTF-8 encoding and profile id, and its types are cleaned and factorized. The model is then
     * traversed and saved, partially for the internal repository store or a content under a
     * root-level parent, in full otherwise. The content is removed afterwards unless deleteContent
     * is false.
     */
    static void saveAndDeleteModel(MIRModel model, boolean deleteContent) throws MIRException {
        Environment env = Environment.getInstance();
        // The model must already have a parent; with assertions off, a missing parent fails later
        // when content.getParent() is read.
        assert model.getParent() != null;
        MIRContent content = model.getContent();
        // The origin check makes the type cleanup and factorization run only once per model, even
        // if it is saved again.
        if (model.getMetadataOrigin() == null) {
            MIRMetadataOrigin origin = ((MIRMetadataOrigin)Environment.getInstance().getMetadataOriginSupplier().get());
            model.addMetadataOrigin(origin);
            origin.setFormatName(MBI_IPC.BRIDGE_FORMAT_NAME.getText());
            origin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
            origin.setProfileId(getModelProfileId(model));
            if (model.isInstanceOf((short) 258))
                DesignTreeProcessor.cleanupUnsuedTypes((MIRDiModel)model);
            MIRTypeLib.factorizeTypes(model);
        }
        // Traversal runs before saving so whatever the environment's traverser does to the model
        // is included in the saved output.
        model.depthTraversal(Environment.getInstance().getTraverser());
        if (content.getName().equals("Internal PowerCenter Repository Store") || content.getParent().isInstanceOf((short) 286))
            env.getXmiManager().savePartialModel(content);
        else
            env.getXmiManager().saveModel(content);
        if (deleteContent)
            model.removeContent();
    }

    /**
     * Returns the first direct child with the given tag whose NAME and DBDNAME both match exactly.
     * Passing "" as dchType matches only elements that have no DBDNAME or an empty one, since a
     * missing DOM attribute reads as "".
     */
    static Element findElementByNameAndDbType(Element folder, String tag, String name, String dchType) throws MIRException {
        List<Element> elements = getElements(folder, tag);
        for (Element element : elements) {
            String elementName = element.getAttribute("NAME");
            String dbdName = element.getAttribute("DBDNAME");
            // TBD: add parsing of other relevant attributes for specific tags
            if (elementName.equals(name) && dchType.equals(dbdName))
                return element;
        }
        return null;
    }

    /**
     * Same search as above, but the second key is the TYPE attribute instead of DBDNAME.
     */
    static Element findElementByNameAndType(Element folder, String tag, String name, String type) throws MIRException {
        List<Element> elements = getElements(folder, tag);
        for (Element element : elements) {
            String elementName = element.getAttribute("NAME");
            String elemenType = element.getAttribute("TYPE");
            // TBD: add parsing of other relevant attributes for specific tags
            if (elementName.equals(name) && elemenType.equals(type))
                return element;
        }
        return null;
    }

    /**
     * The attribute NAME is compared case-insensitively and the first match's VALUE is returned;
     * no match gives "".
     */
    public static String getTableAttributeValue(Element tx, String name) {
        List<Element> items = getElements(tx, "TABLEATTRIBUTE");
        for(Element attr : items) {
            if (attr.getAttribute("NAME").equalsIgnoreCase(name))
                return attr.getAttribute("VALUE");
        }
        return "";
    }

    /**
     * Falls back to the base table's attribute only when the value is empty and the base table is
     * a different element, so an explicit value on tx always wins.
     */
    public static String getTableAttributeValue(Element tx, Element baseTableTx, String name) {
        String value = getTableAttributeValue(tx, name);
        if (value.isEmpty() && tx != baseTableTx)
            value = getTableAttributeValue(baseTableTx, name);
        return value;
    }

    /**
     * Finds a mapping's INSTANCE child by exact TRANSFORMATION_TYPE and NAME; null when none
     * matches.
     */
    static Element findInstanceElement(Element mapping, String type, String name) {
        List<Element> elements = getElements(mapping, "INSTANCE");
        for (Element element : elements) {
            String tranformType = element.getAttribute("TRANSFORMATION_TYPE");
            String elementName = element.getAttribute("NAME");
            if (tranformType.equals(type)&& elementName.equals(name))
                return element;
        }
        return null;
    }

    /**
     * Shortcuts must match NAME, DBDNAME and OBJECTTYPE exactly, so "" for dchType matches
     * shortcuts without a DBDNAME.
     */
    static Element findShortcutElementByNameAndType(Element folder, String type, String name, String dchType) {
        List<Element> elements = getElements(folder, "SHORTCUT");
        for (Element element : elements) {
            String shortcutName = element.getAttribute("NAME");
            String shortcutDbdName = element.getAttribute("DBDNAME");
            String shortcutObjectType = element.getAttribute("OBJECTTYPE");
            if (shortcutName.equals(name) && dchType.equals(shortcutDbdName) && type.equals(shortcutObjectType))
                return element;
        }
        return null;
    }

    /**
     * Serialises the node to a string without an XML declaration; any exception from the
     * transformer is wrapped in MIRException.
     */
    static String getNodeString(org.w3c.dom.Node node) throws MIRException {
        StringWriter sw = new StringWriter();
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty("omit-xml-declaration", "yes");
            t.transform(new DOMSource(node), new StreamResult(sw));
        } catch (Exception e) {
            throw new MIRException(e);
        }
        return sw.toString();
    }

    /**
     * Synchronized set of keys for shortcut problems already reported, so each
     * mapping/shortcut/type/repository combination is logged once even with several worker
     * threads.
     */
    static Set<String> missedShortCuts = Collections.synchronizedSet(new HashSet<>());
    /**
     * Resolves a SHORTCUT element to the definition it points at: repository by REPOSITORYNAME,
     * then folder by FOLDERNAME, then the element by OBJECTTYPE, REFOBJECTNAME and REFERENCEDDBD.
     * Each failed step throws MIRException with the shortcut's mapping, name, type, folder and
     * object.
     */
    static Element resolveShortcut(Element shortcut) throws MIRException {
        String mappingName =((Element)shortcut.getParentNode()).getAttribute("NAME");
        String shortcutName = shortcut.getAttribute("NAME");
        String repositoryName = shortcut.getAttribute("REPOSITORYNAME");
        String folderName = shortcut.getAttribute("FOLDERNAME");
        String dbdName = shortcut.getAttribute("REFERENCEDDBD");
        String objectName = shortcut.getAttribute("REFOBJECTNAME");
        String objectType = shortcut.getAttribute("OBJECTTYPE");

        HashMap<String,Element> hashFolder = MIRInformaticaPowerCenterImport.hashRepository.get(repositoryName);
        String missedRepository = null;
        // An unknown repository name falls back to the first repository in the map's key order,
        // and the requested name is kept for the once-only log; no fallback happens when the map
        // is empty.
        if (hashFolder == null && MIRInformaticaPowerCenterImport.hashRepository.size() > 0) {
            hashFolder = MIRInformaticaPowerCenterImport.hashRepository.firstEntry().getValue();
            missedRepository = repositoryName;
            repositoryName = MIRInformaticaPowerCenterImport.hashRepository.firstEntry().getKey();
        }
        if (hashFolder == null) {
            // missedRepository is null unless the fallback above was used, so the repository
            // message is logged only when a substitute repository was tried.
            logMissedShortCutRepository(mappingName, shortcutName,  objectType,  missedRepository);
            throw new MIRException(MBI_IPC.ERR_CANNOT_FIND_SHORTCUT_OBJECT.getMessage(mappingName, shortcutName,  objectType,  folderName, objectName));
        }

        Element folder = hashFolder.get(folderName);
        if (folder == null) {
            logMissedShortCutRepository(mappingName, shortcutName,  objectType,  missedRepository);
            throw new MIRException(MBI_IPC.ERR_CANNOT_FIND_SHORTCUT_FOLDER.getMessage(mappingName, shortcutName, objectType, folderName, objectName));
        }
        Element definition = findElementByNameAndDbType(folder, objectType, objectName, dbdName);
        if (definition == null) {
            logMissedShortCutRepository(mappingName, shortcutName,  objectType,  missedRepository);
            throw new MIRException(MBI_IPC.ERR_CANNOT_FIND_SHORTCUT_OBJECT.getMessage(mappingName, shortcutName, objectType,  folderName, objectName));
        }
        return definition;
    }

    private static void logMissedShortCutRepository(String mappingName, String shortcutName, String objectType, String repositoryName) {
        if (repositoryName != null) {
            // The four parts are joined with U+2028 so distinct combinations give distinct keys as
            // long as no part contains that character.
            String key = String.join("\u2028", mappingName, shortcutName, objectType, repositoryName);
            if (!missedShortCuts.contains(key)) {
                missedShortCuts.add(key);
                MBI_IPC.ERROR_SHORTCUT_REPOSITORY_NOT_FOUND.log(mappingName, shortcutName, objectType, repositoryName);
            }
        }
    }

    /**
     * Builds the design connection name: mapping "M1" with connection "" gives "Design:M1", with
     * connection "C" gives "Design:M1-C".
     */
    static String getDesignConnectionName(String mapping, String connection) {
        if (connection.isEmpty())
            return "Design:" + mapping;
        else
            return "Design:" + mapping + "-" + connection;
    }

    /**
     * Finds the definition of a mapping INSTANCE. Reusable instances, and every SOURCE or TARGET,
     * are searched in the grandparent, while the rest are searched in the direct parent. An
     * instance with no REUSABLE attribute that is not found there is retried in the grandparent.
     * For reusable instances still not found, a matching shortcut in that folder is resolved
     * instead.
     */
    static Element findElementByInstance(Element instance) throws MIRException {
        String reusable = instance.getAttribute("REUSABLE");
        boolean isReusable = getBooleanValue(reusable);
        String name = instance.getAttribute("TRANSFORMATION_NAME");
        String dbdName = instance.getAttribute("DBDNAME");
        String element = instance.getAttribute("TYPE");
        // Sources and targets are always searched at folder level, whatever their REUSABLE flag
        // says.
        if (element.equals("SOURCE") || element.equals("TARGET"))
            isReusable = true;
        Element folder = isReusable ? (Element) instance.getParentNode().getParentNode() : (Element)instance.getParentNode();
        Element definition = findElementByNameAndDbType(folder, element, name, dbdName);
        // The retry applies only when REUSABLE is absent or empty, not when it is an explicit NO.
        if (reusable.isEmpty() && definition == null) {
            folder = (Element)instance.getParentNode().getParentNode();
            definition = findElementByNameAndDbType(folder, element, name, dbdName);
        }
        // The shortcut search uses the folder of the last search and can throw through
        // resolveShortcut when the shortcut points at something missing.
        if (isReusable && definition == null) {
            definition = findShortcutElementByNameAndType(folder, element, name, dbdName);
            if (definition != null)
                definition = resolveShortcut(definition);
        }
        return definition;
    }

    /**
     * TRANSFORMATION_NAME is used as the mapplet's name, looked up with an empty DBDNAME.
     */
    static Element findMappletForSessionInstance(Element instance) throws MIRException {
        String dbdName = instance.getAttribute("TRANSFORMATION_NAME");
        return findObjectForSessionInstance(instance, dbdName, "MAPPLET");
    }

    /**
     * MAPPINGNAME is used as the mapping's name, looked up with an empty DBDNAME.
     */
    static Element findMappingForSessionInstance(Element instance) throws MIRException {
        String dbdName = instance.getAttribute("MAPPINGNAME");
        return findObjectForSessionInstance(instance, dbdName, "MAPPING");
    }

    /**
     * Climbs from the instance's parent to the nearest FOLDER ancestor, searches it for an element
     * of the given type and name with no DBDNAME, and falls back to resolving a shortcut in the
     * same folder.
     */
    static Element findObjectForSessionInstance(Element instance, String name, String type) throws MIRException {
        Element folder = (Element)instance.getParentNode();
        while (folder.getTagName() != "FOLDER") {
            folder = (Element)folder.getParentNode();
            // The assertion checks only when assertions are enabled; without a FOLDER ancestor the
            // climb fails on the null parent instead.
            assert folder != null;
        }
        assert folder != null;
        Element definition = findElementByNameAndDbType(folder, type, name, "");
        if (definition == null) {
            definition = findShortcutElementByNameAndType(folder, type, name, "");
            if (definition != null)
                definition = resolveShortcut(definition);
        }
        return definition;
    }

    /**
     * Finds a task's definition by TASKNAME and TASKTYPE with an empty DBDNAME. Reusable tasks are
     * searched in the nearest FOLDER ancestor, the others in the instance's direct parent; there
     * is no shortcut fallback.
     */
    static Element findElementByTaskInstance(Element instance) throws MIRException {
        boolean reusable = getBooleanValue(instance.getAttribute("REUSABLE"));
        String name = instance.getAttribute("TASKNAME");
        String element = instance.getAttribute("TASKTYPE");
        // Only session and worklet task types are upper-cased so they match the tag names; other
        // task types must already match the tag case.
        if (element.compareToIgnoreCase("SESSION") == 0)
            element = "SESSION";
        else if (element.compareToIgnoreCase("WORKLET") == 0)
            element = "WORKLET";
        Element folder = (Element)instance.getParentNode();
        if (reusable) {
            while (folder.getTagName() != "FOLDER") {
                folder = (Element)folder.getParentNode();
                assert folder != null;
            }
        }
        assert folder != null;
        Element definition = findElementByNameAndDbType(folder, element, name, "");
        return definition;
    }

    /**
     * Two passes, both case-insensitive: first by physical name, then by plain name. A feature
     * matching by physical name is returned even if an earlier feature matches by name.
     */
    static MIRFeature findFeature(MIRClassifier owner, String name) {
        for (MIRFeature feature : owner.getFeatures()) {
            if (name.compareToIgnoreCase(MIRBridgeLib.getPhysicalName(feature)) == 0)
                return feature;
        }
        for (MIRFeature feature : owner.getFeatures()) {
            if (name.compareToIgnoreCase(feature.getName()) == 0)
                return feature;
        }
        return null;
    }

    /**
     * Call transformations are searched through their input connection data sets, all others
     * through input transformation data sets; the first data set holding a match wins.
     */
    static MIRFeature findTransformationInputPort(MIRTransformation tx, String name) {
        if (tx.isInstanceOf((short) 257)) {
            for (MIRConnectionDataSet cds : ((MIRCallTransformation)tx).getInputConnectionDataSets()) {
                MIRFeature feature = findFeature(cds, name);
                if (feature != null)
                    return feature;
            }
        } else {
            for (MIRTransformationDataSet tds : tx.getInputTransformationDataSets()) {
                MIRFeature feature = findFeature(tds, name);
                if (feature != null)
                    return feature;
            }
        }
        return null;
    }

    /**
     * Mirrors findTransformationInputPort for outputs. A non-call transformation whose native type
     * is "SQL Transform" is also searched through its connection data sets, after its output data
     * sets.
     */
    static MIRFeature findTransformationOutputPort(MIRTransformation tx, String name) {
        if (tx.isInstanceOf((short) 257)) {
            for (MIRConnectionDataSet cds : ((MIRCallTransformation)tx).getOutputConnectionDataSets()) {
                MIRFeature feature = findFeature(cds, name);
                if (feature != null)
                    return feature;
            }
        } else {
            for (MIRTransformationDataSet tds : tx.getOutputTransformationDataSets()) {
                MIRFeature feature = findFeature(tds, name);
                if (feature != null)
                    return feature;
            }
            if(tx.getNativeType().equals("SQL Transform")) {
                // The cast assumes every "SQL Transform" is a generic connected transformation.
                for (MIRConnectionDataSet cds : ((MIRGenericConnectedTransformation)tx).getConnectionDataSets()) {
                    MIRFeature feature = findFeature(cds, name);
                    if (feature != null)
                        return feature;
                }
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on both SINSTANCENAME and TRANSFORMATIONTYPE, returning the
     * first matching child with the given tag.
     */
    static Element findSessionExtensionInstance(Element session, String tag, String instanceName, String type) {
        List<Element> items =  getElements(session, tag);
        for (Element item : items) {
            String instance = item.getAttribute("SINSTANCENAME");
            String transformationType = item.getAttribute("TRANSFORMATIONTYPE");
            // TBD: add parsing of other relevant attributes for specific tags
            if (instance.equals(instanceName) && transformationType.equals(type))
                return item;
        }
        return null;
    }

    /**
     * Shorthand for findSessionExtensionInstance over SESSIONEXTENSION children.
     */
    static Element findSessionExtension(Element session, String instanceName, String type) {
        return findSessionExtensionInstance(session, "SESSIONEXTENSION", instanceName, type);
    }

    /**
     * Unlike findSessionExtensionInstance, both keys are compared case-insensitively, and an empty
     * type matches any TRANSFORMATIONTYPE.
     */
    static Element findSessionTransformationItem(Element session, String tag, String instanceName, String type) {
        List<Element> items = getElements(session, tag);
        for (Element item : items) {
            String instance = item.getAttribute("SINSTANCENAME");
            String transformationType = item.getAttribute("TRANSFORMATIONTYPE");
            // TBD: add parsing of other relevant attributes for specific tags
            if (instance.compareToIgnoreCase(instanceName) == 0 && (type.isEmpty() || transformationType.compareToIgnoreCase(type) == 0))
                return item;
        }
        return null;
    }

    /**
     * Shorthand for findSessionTransformationItem over SESSTRANSFORMATIONINST children.
     */
    static Element findSessionTransformationInstance(Element session, String instanceName, String type) {
        return findSessionTransformationItem(session, "SESSTRANSFORMATIONINST", instanceName, type);
    }

    /**
     * Returns the first CONNECTIONREFERENCE found under SESSIONEXTENSION children whose TYPE
     * equals type and whose TRANSFORMATIONTYPE equals the instanceName argument. Matching
     * extensions without a CONNECTIONREFERENCE are skipped and the search continues.
     */
    static Element findFirstConnection(Element session, String instanceName, String type) {
        List<Element> items = getElements(session, "SESSIONEXTENSION");
        for (Element item : items) {
            String connectionType = item.getAttribute("TYPE");
            String transformationType = item.getAttribute("TRANSFORMATIONTYPE");
            // TBD: add parsing of other relevant attributes for specific tags
            if (connectionType.equals(type) && transformationType.equals(instanceName)) {
                Element connection = Util.getElementsFirst(item, "CONNECTIONREFERENCE");
                if (connection != null)
                    return connection;
            }
        }
        return null;
    }
    /**
     * Returns "" when the attribute is found neither on the item nor on its matching session
     * extension.
     */
    public static String getExtensionAttributeValue(Element item, Element session, String name) {
        return getExtensionAttributeValueOrDefault(item, session, name, "");
    }
    /**
     * Reads an ATTRIBUTE child of item. Only when it is absent altogether, not merely empty, and a
     * session is given, is the matching SESSIONEXTENSION (same SINSTANCENAME and
     * TRANSFORMATIONTYPE) searched instead. The nested call passes a null session, so the fallback
     * goes at most one level deep.
     */
    public static String getExtensionAttributeValueOrDefault(Element item, Element session, String name, String defaultValue) {
        String value = getAttributeOrDefault(item, name, null);
        if (null == value && session != null) {
            String siname = item.getAttribute("SINSTANCENAME");
            String type = item.getAttribute("TRANSFORMATIONTYPE");
            Element ssItem = findSessionExtension(session, siname, type);
            if (ssItem != null) {
                value = getExtensionAttributeValueOrDefault(ssItem, null, name, defaultValue);
            }
        }
        return null == value ? defaultValue : value;
    }
    /**
     * ATTRIBUTE children are matched by NAME case-insensitively; the first match's VALUE is
     * returned even when empty, and defaultValue only when nothing matches.
     */
    public static String getAttributeOrDefault(Element tx, String name, String defaultValue) {
        List<Element> items = getElements(tx, "ATTRIBUTE");
        for(Element attr : items) {
            if (attr.getAttribute("NAME").compareToIgnoreCase(name) == 0)
                return attr.getAttribute("VALUE");
        }
        return defaultValue;
    }
    public static String getAttribute(Element tx, String name) {
        return getAttributeOrDefault(tx, name, "");
    }
    /**
     * Returns the folder content with this name when it passes the folder type check; otherwise a
     * new folder with that name is created, added to parent and returned.
     */
    static MIRFolder getDirectoryFolder(MIRFolder parent, String folderName) {
        MIRFolderContent content = parent.getFolderContent(folderName);
        if (content == null || !content.isInstanceOf((short) 157)) {
            MIRFolder newFolder = new MIRFolder();
            newFolder.setName(folderName);
            parent.addFolderContent(newFolder);
            return newFolder;
        } else {
            return (MIRFolder)content;
        }
    }

    /**
     * Returns the existing store content of that name, or creates one whose native type is SOURCE
     * under a folder named "Sources", TARGET under "Targets" and unset elsewhere. New contents
     * take the environment's last modification time.
     */
    static MIRStoreContent getDirectoryDesignModel(MIRFolder parent, String name) {
        MIRFolderContent content = parent.getFolderContent(name);
        if (content == null || !content.isInstanceOf((short) 295)) {
            MIRStoreContent newDesignModel = new MIRStoreContent();
            newDesignModel.setName(name);
            if (parent.getName().equals("Sources") )
                newDesignModel.setNativeType("SOURCE");
            else if (parent.getName().equals("Targets"))
                newDesignModel.setNativeType("TARGET");
            newDesignModel.setLastModificationTime(Environment.getInstance().getLastModificationTime());
            parent.addFolderContent(newDesignModel);
            return newDesignModel;
        } else {
            return (MIRStoreContent)content;
        }
    }

    /**
     * Builds an absolute path from parent names by recursion. An element whose type code is 286
     * ends the recursion with "/". An element X with no parent gives "/X", and its child Y gives
     * "/X/Y".
     */
    static String getPath(MIRElement from) {
        if (from.getElementType() == 286) {
            return "/";
        }
        MIRElement fParent = (MIRElement)from.getParent();
        String fPath = "";
        if (fParent != null)
            fPath = getPath(fParent);
        return fPath + "/" + from.getName();
    }
    /**
     * Builds a path without a leading slash that starts at the topmost element of toElementType in
     * an unbroken chain of that type above from. For F1 > F2 > X with F1 and F2 of that type, X
     * gives "F1/F2/X". With no such chain the path runs to the top, as in getPath.
     */
    static String getPathFrom(MIRElement from, short toElementType) {
        if (from.getElementType() == 286) {
            return "/";
        }
        MIRElement fParent = (MIRElement)from.getParent();
        if (fParent == null || (from.getElementType() == toElementType && fParent.getElementType() != toElementType))
            return from.getName();
        String fPath = getPathFrom(fParent,toElementType);
        return fPath + "/" + from.getName();
    }

    /**
     * A shortcut content carries its target's location in reused fields: description holds the
     * design name, author the folder name and native id the object type. Logs and returns null
     * when the folder or the design content is missing.
     */
    static MIRContent getDesignContentByShortcut(MIRContent shortcuContent) throws MIRException {
        String designName = shortcuContent.getDescription();
        String folderName = shortcuContent.getAuthor();
        String type = shortcuContent.getNativeId();
        // Assumes the shortcut's root model is the directory structure model; the double cast goes
        // through Object.
        MIRFolder designFolder = (MIRFolder)((MIRDirectoryStructureModel) (Object) shortcuContent.getRootModel()).getFolderContent(folderName);
        MIRContent designContent = null;
        if (designFolder == null) {
            MBI_IPC.ERR_CANNOT_FIND_SHORTCUT_FOLDER.log(folderName);
        } else {
            // getPredefinedFolder creates the type subfolder if it is absent, so only the final
            // content lookup can fail after this.
            designFolder = getPredefinedFolder(designFolder, type);
            designContent = (MIRContent)designFolder.getFolderContent(designName);
            if (designContent == null)
                MBI_IPC.ERR_CANNOT_FIND_SHORTCUT_OBJECT.log(folderName, designFolder.getName(), designName);
        }
        return designContent;
    }

    /**
     * Maps an object type to its fixed subfolder name ("SOURCE" to "Sources" and so on), creating
     * the subfolder if needed. An unknown type trips the assertion when assertions are enabled,
     * and otherwise root is returned unchanged.
     */
    static MIRFolder getPredefinedFolder(MIRFolder root, String type) {
        if (type.equals("SOURCE"))
            root = getDirectoryFolder(root, "Sources");
        else if (type.equals("TARGET"))
            root = getDirectoryFolder(root, "Targets");
        else if (type.equals("TRANSFORMATION"))
            root = getDirectoryFolder(root, "Transformations");
        else if (type.equals("MAPPLET"))
            root = getDirectoryFolder(root, "Mapplets");
        else if (type.equals("MAPPING"))
            root = getDirectoryFolder(root, "Mappings");
        else if (type.equals("SESSION"))
            root = getDirectoryFolder(root, "Sessions");
        else if (type.equals("WORKLET"))
            root = getDirectoryFolder(root, "Worklets");
        else if (type.equals("WORKFLOW"))
            root = getDirectoryFolder(root, "Workflows");
        else {
            assert false;
        }
        return root;
    }

    /**
     * Finds the store connection by case-insensitive name, or creates an "Empty"-stereotyped one
     * on the DI model; the internal repository store also gets native type "Variables" and
     * registers the DI model as a mapping source. The named connection package is then looked up
     * in that store and created when missing.
     */
    static MIRConnectionPackage getConnectionPackage(MIRDiModel diModel, String storeName, String connectionPackage) {
        MIRStoreConnection storeConnection = getStoreConnectionIgnoreCase(diModel, storeName);
        if (storeConnection == null) {
            storeConnection = new MIRStoreConnection();
            storeConnection.setStereotype("Empty");
            storeConnection.setName(storeName);
            diModel.addStoreConnection(storeConnection);
            if (storeName.equals("Internal PowerCenter Repository Store")) {
                storeConnection.setNativeType("Variables");
                storeConnection.addSourceOfMappingModel(diModel);
            }
        }
        MIRConnectionPackage rez = storeConnection.getConnectionPackage(connectionPackage);
        if (rez == null) {
            rez = new MIRConnectionPackage();
            rez.setName(connectionPackage);
            storeConnection.addConnectionPackage(rez);
        }
        return rez;
    }

    /**
     * Strips a leading "RELATIONAL:" in any case; 11 is that prefix's length, so "Relational:ORA"
     * gives "ORA" and other names come back unchanged.
     */
    static String normalizeConnectionName(String connectionName) {
        if (connectionName.toUpperCase().startsWith("RELATIONAL:"))
            return connectionName.substring(11);
        return connectionName;
    }

    /**
     * After removing a leading PowerCenter prefix and upper-casing, an empty name or FILE, FLAT
     * FILE, VSAM, XML, IMS, SIEBEL or MQSERIES counts as a file store. "Oracle" gives false, ""
     * and "flat file" give true.
     */
    static boolean isFileStore(String dbTypeName) {
        dbTypeName = normilizeSystemType(dbTypeName).toUpperCase();
        if (!dbTypeName.isEmpty() && !dbTypeName.equals("FILE") &&
                !dbTypeName.equals("FLAT FILE") &&
                !dbTypeName.equals("VSAM") &&
                !dbTypeName.equals("XML") &&
                !dbTypeName.equals("IMS") &&
                !dbTypeName.equals("SIEBEL") &&
                !dbTypeName.equals("MQSERIES"))
            return false;
        return true;
    }

    /**
     * Returns the DI model's store connection for connectionName, creating it on first use. It is
     * copied from a matching connection store content when one exists, or otherwise built from
     * dbTypeName's closest data store version. Returns null for an empty name, for $Target or
     * $Source without a db type, and when neither source of information is available.
     */
    static MIRStoreConnection getStroreConnection(String connectionName, MIRDiModel diModel, String dbTypeName, boolean source, boolean destination) throws MIRException {
        if (connectionName.isEmpty())
            return null;
        // $Source and $Target without a db type cannot be tied to a real store, so the caller
        // receives null.
        if (dbTypeName.isEmpty() && ("$Target".equalsIgnoreCase(connectionName) || "$Source".equalsIgnoreCase(connectionName)))
            return null;

        MIRStoreConnection storeConnection = null;

        storeConnection = getStoreConnectionIgnoreCase(diModel, connectionName);
        // An existing connection returns here, before the source and destination registration at
        // the end, so that registration happens only when the connection is first created in this
        // method.
        if (storeConnection != null)
            return storeConnection;

        // Connection Store
        MIRStoreContent connectionStore = getStoreContentIgnoreCase(connectionName);
        if (connectionStore != null) {
            // A connection store content without a model is skipped, which leaves the db-type path
            // below to build the connection.
            MIRStoreModel connectionModel = (MIRStoreModel) connectionStore.getModel();
            if (connectionModel != null) {
                storeConnection = new MIRStoreConnection();
                storeConnection.setName(connectionName);
                storeConnection.setStereotype("Empty");
                storeConnection.setSystemType(connectionModel.getSystemType());
                storeConnection.setSystemMajorVersion(connectionModel.getSystemMajorVersion());
                storeConnection.setSystemMinorVersion(connectionModel.getSystemMinorVersion());
                storeConnection.setNativeType(connectionModel.getNativeType());
                diModel.addStoreConnection(storeConnection);
            }
        }

        // Store connection
        if (storeConnection == null && !dbTypeName.isEmpty()) {
            storeConnection = new MIRStoreConnection();
            storeConnection.setName(connectionName);
            storeConnection.setStereotype("Empty");
            MIRDataStoreVersion dsv = MIRDataTypeConverter.findClosestImportVersion(new MIRDataStoreVersion(dbTypeName, 1, 0, 0), "INFORMATICA POWERCENTER");
            // A db type with no known version falls back to the environment's default db type when
            // one is configured.
            if (dsv == null && !Environment.getInstance().getDefaultDbType().isEmpty())
                dsv = MIRDataTypeConverter.findClosestImportVersion(new MIRDataStoreVersion(Environment.getInstance().getDefaultDbType(), 1, 0, 0), "INFORMATICA POWERCENTER");
            MIRDataTypeLib.setDataStore(storeConnection, dsv);

            // setDataStore writes the system type, which is then stripped of its PowerCenter
            // prefix.
            storeConnection.setSystemType(normilizeSystemType(storeConnection.getSystemType()));
            // Store type 2 is the value getConnectionModel treats as a flat-file store.
            if (isFileStore(dbTypeName))
                storeConnection.setStoreType((byte) 2);

            diModel.addStoreConnection(storeConnection);
        }
        if (storeConnection != null) {
            if (source)
                diModel.addSourceStoreConnection(storeConnection);
            if (destination)
                diModel.addDestinationStoreConnection(storeConnection);
        }
        return storeConnection;
    }

    /**
     * Maps a connection or type name to a known expression language name when the analyzer
     * recognises it (positive code), otherwise returns the input unchanged.
     */
    static String getSystemType(String connectionName) {
        int type = MIRExpressionAnalyzer.getExpressionDatabaseType(connectionName);
        return type > 0 ? MIRExpressionLangType.getName(type) : connectionName;
    }

    /**
     * Derives a system type name from a connection category and subtype. No category means "Flat
     * File". For "External Loader" the subtype's first word is used ("Oracle External Loader"
     * gives "Oracle"). FTP and the listed cloud file connections give "Flat File", and a few named
     * application and relational subtypes map to fixed names.
     */
    static String getConnectionSystemType(String connectionCategory, String connectionType) {
        if (connectionCategory.isEmpty())
            return "Flat File";
        String connectionSystemType = connectionType;
        if (connectionCategory.compareToIgnoreCase("External Loader") == 0) {
            int posSpace = connectionType.indexOf(' ');
            if (posSpace > 0)
                connectionSystemType = connectionType.substring(0, posSpace);
        }

        // Category comparison is case-sensitive for "FTP" but case-insensitive for APPLICATION and
        // RELATIONAL.
        if (connectionCategory.equals("FTP")) {
            connectionSystemType = "Flat File";
        } else if (connectionCategory.toUpperCase().equals("APPLICATION")) {
            switch (connectionType) {
                case "Teradata FastExport Connection":
                    connectionSystemType = "Teradata";
                    break;
                case "adlsgen2_adlsg2":
                case "AmazonS3V2_amazons3":
                case "AzureBlobV3_blob":
                case "Hadoop HDFS Connection":
                    connectionSystemType = "Flat File";
                    break;
                case "AmazonRedshiftV2_amazonredshift":
                    connectionSystemType = "AmazonRedshift";
                    break;
                case "SnowflakeCloudDataWarehouseV2_table":
                    connectionSystemType = "Snowflake";
                    break;
                default:
                    // Unlisted application subtypes go through getSystemType and keep their text
                    // when it is not recognised.
                    connectionSystemType = getSystemType(connectionType);
                    break;
            }
        } else if (connectionCategory.toUpperCase().equals("RELATIONAL")) {
            if (connectionType.equals("Teradata PT Connection"))
                connectionSystemType = "Teradata";
            if (connectionType.equals("Vertica Bulk Connection"))
                connectionSystemType = "Vertica";
        }

        return connectionSystemType;
    }

    /**
     * Examples: ("", "") gives "FILE", ("", "X") gives "X", ("Queue", "") gives "Queue",
     * ("Relational", "Oracle") gives "Oracle", and ("Application", "SAP") gives "Application:SAP".
     */
    static String getConnectionNativeType(String connectionCategory, String connectionType) {
        if (connectionCategory.isEmpty()) {
            if (connectionType.isEmpty())
                return "FILE";
            else
                return connectionType;
        } else {
            if (connectionType.isEmpty()) {
                return connectionCategory;
            } else {
                if (connectionCategory.toUpperCase().equals("RELATIONAL"))
                    return connectionType;
                else
                    return connectionCategory + ":" + connectionType;
            }
        }
    }

    /**
     * Returns 2, the value getConnectionModel handles as a flat-file store, or 0 otherwise.
     * External loaders are always 0, queues and the listed cloud file connections are 2, and other
     * application connections are 0. Remaining connections are 2 only when the system type starts
     * with "FILE ", "XML WRITER" or "XML READER".
     */
    static byte getConnectionStoreType(String systemType, String connectionCategory, String connectionType) {
        // The prefixes are compared after upper-casing, so "File Writer" counts, while "FILE"
        // alone, without the trailing space, does not.
        boolean flatFile = systemType.toUpperCase().startsWith("FILE ") || systemType.toUpperCase().startsWith("XML WRITER") || systemType.toUpperCase().startsWith("XML READER");
        if (connectionCategory.equals("External Loader"))
            return (byte) 0;
        else if (connectionType.equals("Message Queue") || connectionCategory.equals("Queue"))
            return (byte) 2;
        else if (connectionCategory.toUpperCase().equals("APPLICATION")) {
            switch (connectionType) {
                case "adlsgen2_adlsg2":
                case "AmazonS3V2_amazons3":
                case "AzureBlobV3_blob":
                case "Hadoop HDFS Connection":
                    return (byte) 2;
                default:
                    return (byte) 0;
            }
        } else {
            if (flatFile)
                return (byte) 2;
            return (byte) 0;
        }
    }

    /**
     * Linear scan of the directory's connection store contents; the first case-insensitive name
     * match is returned, or null.
     */
    static MIRStoreContent getStoreContentIgnoreCase(String name) {
        MIRStoreContent rez = null;
        for (MIRStoreContent storeContent : Environment.getInstance().getDirectoryStructure().getConnectionStoreContents()) {
            if (storeContent.getName().equalsIgnoreCase(name)) {
                rez = storeContent;
                break;
            }
        }
        return rez;
    }

    /**
     * Linear scan of the DI model's store connections; the first case-insensitive name match is
     * returned, or null.
     */
    static MIRStoreConnection getStoreConnectionIgnoreCase(MIRDiModel diModel, String name) {
        MIRStoreConnection rez = null;
        for (MIRStoreConnection storeConnection : diModel.getStoreConnections()) {
            if (storeConnection.getName().equalsIgnoreCase(name)) {
                rez = storeConnection;
                break;
            }
        }
        return rez;
    }

    /**
     * For storeType 2 the flat-file store content comes from MIRBridgeLib and gets its native type
     * and store type reset on every call. Otherwise a store content with that name, ignoring case,
     * is reused as it is. Failing that, a new content and store model are created, registered in
     * the directory structure and given a data store version.
     */
    static MIRStoreContent getConnectionModel(String connectionName, String systemType, byte storeType, String nativeType) throws MIRException {
        MIRStoreContent storeContent = null;
        if (storeType == 2) {
            storeContent = MIRBridgeLib.getFlatFileStoreContent(Environment.getInstance().getDirectoryStructure(), connectionName);
            storeContent.setNativeType(nativeType);
            ((MIRStoreModel)storeContent.getModel()).setStoreType(storeType);
            storeContent.getModel().setNativeType(nativeType);
        } else {
            // A reused content keeps its earlier native type; the arguments of this call are
            // ignored for it.
            storeContent = getStoreContentIgnoreCase(connectionName);
            if (storeContent != null)
                return storeContent;

            storeContent = new MIRStoreContent();
            storeContent.setName(connectionName);
            Environment.getInstance().getDirectoryStructure().addConnectionStoreContent(storeContent);

            MIRStoreModel storeModel = new MIRStoreModel();
            storeModel.setName(connectionName);
            storeModel.setStoreType(storeType);
            storeModel.setNativeType(nativeType);
            storeContent.addModel(storeModel);
            storeContent.setNativeType(nativeType);

            String dbType;
            if (storeType == 2) {
                dbType =  Environment.getInstance().getDefaultFileType();
            } else {
                dbType =  Environment.getInstance().getDefaultDbType();
            }
            // A null default makes getDataStoreVersion return null instead of the generic
            // PowerCenter store when no match is found.
            MIRDataStoreVersion dsv = getDataStoreVersion(systemType.isEmpty() ? dbType : systemType, null);
            // An unsupported system type logs a warning and uses the default db type's closest
            // version; with an empty system type the default was already tried above.
            if (dsv == null && !systemType.isEmpty() && !dbType.isEmpty()) {
                MBI_IPC.WRN_UNSUPPORTED_DB_TYPE_DEFAULT_APPLY.log(systemType, connectionName);
                dsv = MIRDataTypeConverter.findClosestImportVersion(new MIRDataStoreVersion(dbType, 1, 0, 0), "INFORMATICA POWERCENTER");
            }
            MIRDataTypeLib.setDataStore(storeModel, dsv);
            // The store model's system type loses its PowerCenter prefix after setDataStore.
            normilizeSystemType(storeModel);
        }
        return storeContent;
    }

    static MIRStoreContent getConnectionModel(String connectionName, String systemType, byte storeType) throws MIRException {
        // Passes an empty native type.
        return getConnectionModel(connectionName, systemType, storeType, "");
    }

    /**
     * Derives system type, native type and store type from the connection's type, category and
     * subtype, then creates or reuses the store content. Note that type is the argument checked
     * for file prefixes.
     */
    static MIRStoreContent getConnectionModel(String connectionName, String type, String category, String subType) throws MIRException {
        String connectionSystemType = getConnectionSystemType(category, subType);
        String connectionNativeType = getConnectionNativeType(category, subType);
        byte storeType = getConnectionStoreType(type, category, subType);
        return getConnectionModel(connectionName, connectionSystemType, storeType, connectionNativeType);
    }

    /**
     * Joins a directory and a file name with backslash if either part contains one, otherwise with
     * '/'. ("C:\\in", "a.txt") gives "C:\\in\\a.txt" and ("/data/", "a.csv") gives "/data/a.csv".
     * An empty path gives just the name; an empty name or a name equal to the path gives the path.
     */
    static String getFileConnectionName(String path, String name) {
        String separator = (path + name).contains("\\") ? "\\" : "/";
        // No separator is added when the path already ends with one, the path is empty, or the
        // name already starts with one.
        if (path.endsWith(separator) || path.isEmpty() || name.startsWith(separator))
            separator = "";
        return name.isEmpty() || path.equals(name) ? path : path + separator + name;
    }

    static void normilizeSystemType(MIRModel storeModel) {
        storeModel.setSystemType(normilizeSystemType(storeModel.getSystemType()));
    }

    /**
     * "INFORMATICA POWERCENTER" is 23 characters, so substring(24) also drops the character after
     * it: "INFORMATICA POWERCENTER Flat File" gives "Flat File". Names of 25 characters or fewer
     * are returned unchanged.
     */
    static String normilizeSystemType(String name) {
        if (name.startsWith("INFORMATICA POWERCENTER") && name.length() > 25)
            name = name.substring(24);
        return name;
    }

    /**
     * null and "" give 0; any other text is parsed strictly and throws NumberFormatException when
     * not an int.
     */
    static int GetInt(String value) {
        if (value != null && !value.isEmpty())
            return Integer.parseInt(value);
        return 0;
    }

    /**
     * Turns one metadata extension element into a user-defined property on element. The DATATYPE
     * maps NUMERIC and BOOLEAN (any case) to their SQL types and everything else to SQL_VARCHAR.
     * Client-editable extensions go to the "USER" profile, others to "INFA".
     */
    static void AddMetadataExtensionUDP(MIRModel model, MIRElement element, Element source) {
        String name = source.getAttribute("NAME");
        String value = source.getAttribute("VALUE");
        String dataType = "SQL_VARCHAR";
        String dataTypeName = source.getAttribute("DATATYPE");
        if (0 == dataTypeName.compareToIgnoreCase("NUMERIC"))
            dataType = "SQL_NUMERIC";
        else if (0 == dataTypeName.compareToIgnoreCase("BOOLEAN"))
            dataType = "SQL_BOOLEAN";

        String profile = "INFA";
        if (getBooleanValue(source.getAttribute("ISCLIENTEDITABLE")))
            profile = "USER";

        MIRPropertyType prop = MIRUdpLib.fetchPropertyType(model, element.getElementType(), name, (byte) 0, profile, source.getAttribute ("DOMAINNAME"), dataType, true);
        // The property type and its description are always defined, but a value is set only when
        // non-empty.
        if (!value.isEmpty())
            MIRUdpLib.setPropertyValue(prop, value, element);
        prop.setDescription(source.getAttribute("DESCRIPTION"));
    }

    /**
     * Strips the last extension: "p.parm.txt" gives "p.parm"; a name whose only dot is at index 0,
     * such as ".env", is kept whole.
     */
    static String getFileName(String name) {
        int pos = name.lastIndexOf(".");
        if (pos > 0)
            return name.substring(0, pos);
        else
            return name;
    }

    /**
     * Groups the direct children with the given tag by the value of nameAttribute; children
     * without it are grouped under "". Each LinkedHashSet keeps document order.
     */
    public static HashMap<String, LinkedHashSet<Element>> getElementsMap(Element from, String tagName, String nameAttribute) {
        HashMap<String,LinkedHashSet<Element>> map = new HashMap<>();
        Node node = from.getFirstChild();
        while (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE && tagName.equals(node.getNodeName())) {
                LinkedHashSet<Element> list = map.get(((Element)node).getAttribute(nameAttribute));
                if (list == null) {
                    list = new LinkedHashSet<>();
                    map.put(((Element) node).getAttribute(nameAttribute), list);
                }
                list.add((Element)node);
            }
            node = node.getNextSibling();
        }
        return map;
    }

    /**
     * Walks only direct children, not deeper descendants; with first set, it stops after the first
     * match and returns a list of at most one element.
     */
    public static List<Element> getElements(Element from, String tagName, boolean first) {
        List<Element> rez = new ArrayList<>();
        Node node = from.getFirstChild();
        while (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE && tagName.equals(node.getNodeName())) {
                rez.add((Element) node);
                if (first)
                    return rez;
            }
            node = node.getNextSibling();
        }
        return rez;
    }

    /**
     * Returns the first name child under the first nameParent child, or null when either is
     * missing.
     */
    public static Element getChildElementsFirst(Element from, String nameParent, String name) {
        List<Element> items = getChildElements(from, nameParent, name);
        if (items != null && items.size() > 0) {
            return items.get(0);
        } else
            return null;
    }

    /**
     * Returns an empty list when there is no nameParent child, so callers can iterate without a
     * null check.
     */
    public static List<Element> getChildElements(Element from, String nameParent, String name) {
        Element parent = Util.getElementsFirst(from, nameParent);
        if (parent != null) {
            return getElements(parent, name, false);
        } else
            return new ArrayList<>();
    }

    /**
     * "" when the element is missing; a present element without the attribute also gives "".
     */
    public static String getChildElementAttribute(Element from, String nameParent, String name, String attributeName) {
        Element element = getChildElementsFirst(from, nameParent, name);
        if (element != null)
            return element.getAttribute(attributeName);
        return "";
    }

    /**
     * Same as getChildElementAttribute but the inner child must also have filterName equal to
     * filterValue.
     */
    public  static String getChildElementFilteredAttribute(Element from, String nameParent, String name, String filterName, String filterValue, String attributeName) {
        Element element = getChildElementsFilteredFirst(from, nameParent, name, filterName, filterValue);
        if (element != null)
            return element.getAttribute(attributeName);
        return "";
    }

    /**
     * Searches only the first nameParent child; matching children under later parent elements of
     * the same name are not seen.
     */
    public static Element getChildElementsFilteredFirst(Element from, String nameParent, String name, String filterName, String filterValue) {
        Element parent = Util.getElementsFirst(from, nameParent);
        if (parent != null) {
            return getElementsFilteredFirst(parent, name, filterName, filterValue);
        } else
            return null;
    }

    public static List<Element> getElements(Element from, String tagName) {
        return getElements(from, tagName, false);
    }

    /**
     * null when no direct child has the tag.
     */
    public static Element getElementsFirst(Element from, String tagName) {
        List<Element> items = getElements(from, tagName, true);
        return items.size() > 0 ? items.get(0) : null;
    }

    /**
     * Counts direct children only.
     */
    public static int getElementsSize(Element from, String tagName) {
        List<Element> items = getElements(from, tagName);
        return items.size();
    }

    /**
     * An empty tagName matches children of any tag. The attribute must equal attributeValue
     * exactly, so an attributeValue of "" also matches children that lack the attribute.
     */
    public static List<Element> getElementsFiltered(Element from, String tagName, String attributeName, String attributeValue, boolean first) {
        List<Element> rez = new ArrayList<>();
        Node node = from.getFirstChild();
        while (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE && (tagName.isEmpty() || tagName.equals(node.getNodeName())) && ((Element)node).getAttribute(attributeName).equals(attributeValue)) {
                rez.add((Element) node);
                if (first)
                    return rez;
            }
            node = node.getNextSibling();
        }
        return rez;
    }

    public static Element getElementsFilteredFirst(Element from, String tagName, String attributeName, String attributeValue) {
        List<Element> items = getElementsFiltered(from, tagName, attributeName, attributeValue, true);
        return items.size() > 0 ? items.get(0) : null;
    }

    /**
     * "" when no child matches the filter.
     */
    public static String getElementFilteredAttribute(Element parent, String elementName, String filterAttributeName, String attributeValue, String attributeName) {
        Element element = getElementsFilteredFirst(parent, elementName, filterAttributeName, attributeValue);
        if (element != null)
            return element.getAttribute(attributeName);
        return "";
    }

    /**
     * Reads the attribute without a namespace and turns a missing attribute into "".
     */
    public static String getXMLStreamReaderAttribute(XMLStreamReader sr, String name) {
        String rez = sr.getAttributeValue("", name);
        return rez == null ? "" : rez;
    }

    /**
     * Parses as int, and on failure as long cast to int, so only the low 32 bits survive:
     * "4294967297" gives 1. Text that is neither, including "", throws NumberFormatException from
     * parseLong.
     */
    public static int saveParseInt(String text) {
        int rez = 0;
        try {
            rez = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            rez = (int)Long.parseLong(text);
        }
        return rez;
    }

    /**
     * Shuts down the given executor and waits up to 24 hours for its queued work; an interrupt
     * just ends the wait. If a new executor is required, a pool with one thread (sequential mode)
     * or one per available processor is returned; otherwise the old, now shut-down executor or
     * null is returned.
     */
    static ExecutorService waitOrCreateExecutor(ExecutorService executorService, boolean sequentionProcessing, boolean executorRequired) {
        if (executorService != null) {
            executorService.shutdown();
            try {
                executorService.awaitTermination(24, TimeUnit.HOURS);
            } catch (InterruptedException e) {
            }
        }
        if (executorRequired) {
            return new SimpleThreadPool("Worker thread", sequentionProcessing ? 1 : Runtime.getRuntime().availableProcessors());
        }
        return executorService;
    }

    /**
     * Quotes the name when a space occurs after its first character: "My Table" gives "\"My
     * Table\"". A name with only a leading space is left unquoted.
     */
    static String getDataBaseObjectName(String objectName) {
        if (objectName.indexOf(' ') > 0)
            return "\"" + objectName + "\"";
        return objectName;
    }

    /**
     * Reads the length from a picture of at least three whitespace-separated tokens whose first is
     * "A" or "F" in any case: "A 19 MM/DD/YYYY" gives 19. Other pictures give 0, and a non-numeric
     * second token throws through GetInt.
     */
    static int getDateTimeLength(String picture) {
        if (picture != null && !picture.isEmpty()) {
            String[] items = picture.split("\\s+");
            if (items.length > 2) {
                if (items[0].equalsIgnoreCase("A") || items[0].equalsIgnoreCase("F"))
                    return GetInt(items[1]);
            }
        }

        return 0;
    }

    /**
     * Returns the digits before the '.' following an "NNN(F " or "NNN(A " marker, or -1 when there
     * is none. The marker must start after index 0: "X NNN(F 10.2)" gives 10, while a picture
     * beginning with the marker gives -1.
     */
    static int getNumberLength(String pictureText) {
        int returnValue = -1;
        int scale = -1;
        // Fixed Number Example: NNN(F 3.1)1231.4-3.14-3.1/No default value  String The fixed format of a numeric field. Numeric height, separator, scale.
        int scalePos = pictureText.indexOf("NNN(F ");
        if (scalePos == -1)
            scalePos = pictureText.indexOf("NNN(A ");
        if (scalePos > 0) {
            pictureText = pictureText.substring(scalePos + 6).trim();
            scalePos = pictureText.indexOf(".");
            if (scalePos > 0) {
                returnValue = Integer.parseInt(pictureText.substring(0, scalePos));
            }
        }
        return returnValue;
    }

    /**
     * Always stores the picture as the column's optional "Format" property. When a number length
     * is found and exceeds the scale, "Length" and "Padding" are stored too: length 10 with scale
     * 2 gives Length 10 and Padding 8.
     */
    static void processPictureText(MIRModel model, MIRFeature column, int scale, String pictureText) {
        MIRPropertyType prob = MIRUdpLib.fetchPropertyType(model, column.getElementType(),"Format", (byte) 2, "FlatFile.OPTIONAL", "", "SQL_CHAR", true);
        MIRUdpLib.setPropertyValue(prob, pictureText, column);
        int length = getNumberLength(pictureText);
        if (length > 0) {
            int padding = length - scale;
            if (padding > 0) {
                prob = MIRUdpLib.fetchPropertyType(model, column.getElementType(), "Length", (byte) 2, "FlatFile.OPTIONAL", "", "SQL_INTEGER", true);
                MIRUdpLib.setPropertyValue(prob, String.valueOf(length), column);
                prob = MIRUdpLib.fetchPropertyType(model, column.getElementType(), "Padding", (byte) 2, "FlatFile.OPTIONAL", "", "SQL_INTEGER", true);
                MIRUdpLib.setPropertyValue(prob, String.valueOf(padding), column);
            }
        }
    }

    /**
     * Builds a dotted name by prefixing the names of enclosing GRPITEM elements: field AMT inside
     * group REC inside group CUST gives "CUST.REC.AMT". The climb stops at the first parent that
     * is not a group item.
     */
    static String getVSAMFeatureName(Element elem) {
        StringBuilder sb = new StringBuilder(elem.getAttribute("NAME"));
        Element parent = (Element)elem.getParentNode();
        while (parent != null && parent.getAttribute("FIELDTYPE").equals("GRPITEM")) {
            sb.insert(0, parent.getAttribute("NAME") + '.');
            parent = (Element)parent.getParentNode();
        }
        return sb.toString();
    }

    /**
     * The map ignores key case, so "ID" and "id" collide and the later element replaces the
     * earlier one.
     */
    static Map<String, Element> createHashByAttribute(List<Element> items, String attribute) {
        Map<String, Element> rez = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Element item : items) {
            rez.put(item.getAttribute(attribute), item);
        }
        return rez;
    }

    /**
     * Finds a parameter file and loads it as a design content, reusing one already loaded under
     * the same name. If the path does not exist and is not absolute, suffixes of it are tried
     * under the variable files directory. A loaded file's native id goes onto the embedding's
     * description or the source content's author. Returns whether a file was found.
     */
    public static boolean loadParametersFile(String fileName, MIRContent sourceContent, MIRDiEmbedding embedded, boolean absolutePath, boolean debugLog) throws MIRException {
        // Windows-style separators are converted on other systems so the file checks below can use
        // them.
        if (!MachineInfo.isWindows()) {
            fileName = fileName.replace ('\\', File.separatorChar);
        }
        MBI_IPC.MSG_LOCATING_PARAMETER_FILE.log(fileName);
        MIRDiDesignContent designContent = Environment.getInstance().getLoadedParameterModel(fileName);
        if (designContent != null)
            MBI_IPC.MSG_FOUND_PARAMETER_FILE.log(designContent.getNativeId());
        else {
            File validDir = new File(Environment.getInstance().getVariableFilesDir());
            designContent = loadParametersFileFromPath(fileName, sourceContent, embedded);
            // The loop tries each suffix starting at a separator, from the longest to the
            // shortest, and finally the whole name: "a/b/c.txt" tries "/b/c.txt", then "/c.txt",
            // then "a/b/c.txt", each under the variable files directory.
            if (designContent == null && !absolutePath) {
                // Let try to build name on Parameter Files Directory
                int pos;
                for (int ptr = 0; ptr < fileName.length(); ptr++) {
                    int pos1 = fileName.indexOf("/", ptr);
                    int pos2 = fileName.indexOf("\\", ptr);
                    if (pos1 < 0) {
                        if (pos2 < 0) {
                            pos = 0;
                            ptr = fileName.length();
                        } else {
                            ptr = pos2;
                            pos = ptr;
                        }
                    } else if (pos2 < 0) {
                        ptr = pos1;
                        pos = ptr;
                    } else {
                        ptr = Math.min(pos1,pos2);
                        pos = ptr;
                    }
                    designContent = loadParametersFileFromPath(new File(validDir, fileName.substring(pos)).getPath(), sourceContent, embedded);
                    if (designContent != null)
                        break;
                }
            }
        }

        if (designContent == null) {
            String path = sourceContent.getPath();
            if (embedded != null)
                path += "/" + embedded.getName();
            // A name still containing $ parameters is not reported as missing unless debug logging
            // is on, since such a name cannot match a real file.
            if (debugLog || !hasParameters(fileName))
                MBI_IPC.MSG_NOTFOUND_PARAMETER_FILE.log(fileName, path);
        } else {
            if (embedded != null)
                embedded.setDescription(designContent.getNativeId());
            else if (sourceContent != null)
                sourceContent.setAuthor(designContent.getNativeId());
            // The file is cached under the name as requested, as well as under its real path by
            // loadParametersFileFromPath.
            if (Environment.getInstance().getLoadedParameterModel(fileName) == null) {
                Environment.getInstance().putLoadedParameterModel(fileName, designContent);
            }
        }
        return designContent != null;
    }

    /**
     * Loads a parameter file, retrying with the configured path prefix when the name is not
     * absolute. On failure the raw file name is still recorded on the embedding description or the
     * content author.
     */
    public static boolean loadDefinedParamterFile(String fileName, MIRContent sourceContent, MIRDiEmbedding embedded, boolean debugLog) throws MIRException {
        MBI_IPC.DEBUG_LINE.log("Loading parameters for " + sourceContent.getNativeType(), sourceContent.getName());
        // A name starting with "/" is not treated as absolute here, so the directory-suffix search
        // and the prefix retry still apply to it.
        boolean absolutePath = new File(fileName).isAbsolute() && !fileName.startsWith("/");
        boolean rez = loadParametersFile(fileName, sourceContent, embedded, absolutePath, debugLog);
        if (!rez && !InfaParameterFileLoader.parameterFilePathPrefix.isEmpty() && !absolutePath) {
            rez = loadParametersFile(InfaParameterFileLoader.parameterFilePathPrefix + fileName, sourceContent, embedded, false, debugLog);
        }
        if (!rez) {
            if (embedded != null)
                embedded.setDescription(fileName);
            else
                sourceContent.setAuthor(fileName);
        }
        return rez;
    }

    /**
     * Returns null unless the path is an existing regular file; otherwise returns the cached
     * design content for that path, creating and caching one on first use.
     */
    public static MIRDiDesignContent loadParametersFileFromPath(String fileName, MIRContent sourceContent, MIRDiEmbedding embedded) throws MIRException {
        MBI_IPC.DEBUG_LOCATING_PARAMETER_FILE.log(fileName);
        File f = new File(fileName);
        if (f.exists() && f.isFile()) {
            MBI_IPC.MSG_FOUND_PARAMETER_FILE.log(fileName);
            MIRDiDesignContent designContent = Environment.getInstance().getLoadedParameterModel(fileName);
            if (designContent == null) {
                designContent = createParameterModel(Environment.getInstance().getDirectoryStructure(), f, sourceContent);
                Environment.getInstance().putLoadedParameterModel(fileName, designContent);
            }
            return designContent;
        }
        return null;
    }

    /**
     * Creates a design content named after the file without its extension, with the file path as
     * native id, adds it under root with a unique name, and loads the file into a new DI model.
     * The content is cached by path, and an existing cache entry is returned at once.
     */
    public static MIRDiDesignContent createParameterModel(MIRElement root, File f, MIRFolderContent sourceCOntent) throws MIRException {
        MIRDiDesignContent designContent = Environment.getInstance().getLoadedParameterModel(f.getPath());
        if (designContent != null)
            return designContent;
        designContent = new MIRDiDesignContent();
        designContent.setName(getFileName(f.getName ()));
        designContent.setNativeId(f.getPath());

        // With the "-rbc" miscellaneous option the modification time is MIRDate.NONE instead of
        // the file's timestamp.
        MIRDate modTime = Environment.getInstance().getMiscellaneousBoolean("-rbc", false) ? MIRDate.NONE : new MIRDate(f.lastModified());
        designContent.setLastModificationTime(modTime);

        // root must be a folder or the directory structure model; any other element fails the cast
        // in the else branch.
        if (root.isInstanceOf((short) 157))
            ((MIRFolder)root).addFolderContentUniqueName(designContent);
        else {
            ((MIRDirectoryStructureModel)root).addFolderContentUniqueName(designContent);
        }
        // The environment's last modification time only moves forward, to the newest parameter
        // file loaded.
        if (Environment.getInstance().getLastModificationTime().compareTo(modTime) < 0)
            Environment.getInstance().changeLastModificationTime(designContent.getLastModificationTime());

        MIRDiModel diModel = new MIRDiModel();
        diModel.setName(getFileName(f.getName()));
        designContent.addModel(diModel);
        InfaParameterFileLoader loader = new InfaParameterFileLoader(diModel, sourceCOntent);
        // The model is attached to the design content before loading, so the loader works on a
        // model that already has its place in the directory.
        loader.loadFile(Environment.getInstance().getLogger(), f);

        Environment.getInstance().putLoadedParameterModel(f.getPath(), designContent);
        return designContent;
    }

    /**
     * Returns true when the text holds a "$" or "$$" parameter as found by
     * MIRSimpleParameterFinder; the two finders differ in their delimiter sets, the "$$" one also
     * stopping at '.' and '@'. The trailing null in the array ends the loop.
     */
    public static boolean hasParameters(String fileName) {

        MIRSimpleParameterFinder finder = new MIRSimpleParameterFinder("$", "", " ,;()[]+-=*/|\\\"'!`~%^&$#?<>\t\n\r");
        MIRSimpleParameterFinder finder2 = new MIRSimpleParameterFinder("$$", "", " .,;()[]+-=*/|\\\"'!`~%^&$#@?<>\t\n\r");
        MIRSimpleParameterFinder[] finders = new MIRSimpleParameterFinder[]{finder, finder2, null};
        MIRParameterFinder.Positions positions = new MIRParameterFinder.Positions(0, 0);
        boolean rez = false;
        int indx = 0;
        while (true) {
            MIRSimpleParameterFinder finder3 = finders[indx];
            if (finder3 == null)
                break;
            if (!finder3.findParameter(fileName, positions).isEmpty()) {
                rez = true;
                break;
            }
            indx++;
        }
        return rez;
    }

    /**
     * Walks folders recursively and registers diContent in the environment for every content that
     * passes the type check and has native type "WORKFLOW", keyed by its path.
     */
    public static void linkParameterToWorkflows(MIRFolderContent sourceContent, MIRDiDesignContent diContent) {
        if (sourceContent.isInstanceOf((short) 157)) {
            for (MIRFolderContent content : ((MIRFolder)sourceContent).getFolderContents()) {
                linkParameterToWorkflows(content, diContent);
            }
        } else if (sourceContent.isInstanceOf((short) 278) && sourceContent.getNativeType().equals("WORKFLOW"))
            Environment.getInstance().putContentParameterModels(sourceContent.getPath(false), diContent);
    }

    /**
     * URL-decodes as UTF-8, so "a%20b+c" gives "a b c". The encoding error cannot occur for UTF-8,
     * but if it did the text is returned unchanged; a malformed % escape throws
     * IllegalArgumentException.
     */
    public static String getDecodedString(String text) {
        String rez = text;
        try {
            rez = URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return rez;
    }

    /**
     * Only when the miscellaneous options contain "-backup" with a value, and a variable values
     * directory is set, is that directory copied into a "$$Parameters" subdirectory of the backup
     * directory.
     */
    public static void tryBackupParametersDirectory(BridgeOptions options) {
        String backupDir = MiscParams.parse(options.getValue(MBI_IPC.BP_MISCELLANEOUS)).getValue("-backup");
        if (backupDir != null) {
            String variableDir = options.getValue(MBI_IPC.BP_VARIABLE_VALUES_DIR);
            if (!variableDir.isEmpty())
                backupDirectory(new File(variableDir), Paths.get(backupDir, "$$Parameters").toFile());
        }
    }

    /**
     * Every failure, including a missing source directory, is swallowed, so a backup problem never
     * stops the import.
     */
    private static void backupDirectory(File source, File target) {
        try {
            Path path = target.toPath();
            if(!Files.exists(path)) {
                Files.createDirectories(path);
            }
            copyDir(source, target);
        } catch (Exception e) {
            // no error handling
        }
    }

    /**
     * Copies files and recreates subdirectories recursively. listFiles returns null when file is
     * not a readable directory, and the resulting exception reaches backupDirectory.
     */
    private static void copyDir(File file, File targetDir) throws IOException {
        File[] childs = file.listFiles();
        for (File item : childs) {
            if (item.isFile()) {
                copyFile(item, targetDir);
            } else {
                Path path = Paths.get(targetDir.toString(), item.getName());
                if (!Files.exists(path)) {
                    Files.createDirectories(path);
                }
                copyDir(item, path.toFile());
            }
        }
    }

    /**
     * Copies into targetDir under the same file name, overwriting an existing file.
     */
    public static void copyFile(File file, File targetDir) throws IOException {
        Files.copy(file.toPath(), targetDir.toPath().resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Applies each client-visible METADATAEXTENSION child to target; hidden ones are skipped.
     * DimensionalRoleType and DimensionalType set class fields when target passes the type check,
     * and unknown values are ignored. All other extensions become user-defined properties in the
     * same way as AddMetadataExtensionUDP.
     */
    public static void processTableMetadataExtensions(MIRModel model, MIRElement target, Element metadataElement) {
        List<Element> items = getElements(metadataElement, "METADATAEXTENSION");
        for (Element item : items) {
            String name = item.getAttribute("NAME");
            String value = item.getAttribute("VALUE");
            if (!getBooleanValue(item.getAttribute("ISCLIENTVISIBLE")))
                continue;
            if (0 == name.compareToIgnoreCase("DimensionalRoleType")) {
                // For a target that fails the check, a dimensional extension is dropped instead of
                // being stored as a property.
                if (target.isInstanceOf((short) 13)) {
                    if (0 == value.compareToIgnoreCase("UNDEFINED"))
                        ((MIRClass)target).setDimensionalRole((byte) 0);
                    else if (0 == value.compareToIgnoreCase("FACT"))
                        ((MIRClass)target).setDimensionalRole((byte) 1);
                    else if (0 == value.compareToIgnoreCase("DIMENSION"))
                        ((MIRClass)target).setDimensionalRole((byte) 2);
                    else if (0 == value.compareToIgnoreCase("OUTRIGGER"))
                        ((MIRClass)target).setDimensionalRole((byte) 3);
                    else if (0 == value.compareToIgnoreCase("BRIDGE"))
                        ((MIRClass)target).setDimensionalRole((byte) 4);
                    else if (0 == value.compareToIgnoreCase("HIERARCHY_NAVIGATION"))
                        ((MIRClass)target).setDimensionalRole((byte) 5);
                }
            } else if (0 == name.compareToIgnoreCase("DimensionalType")) {
                if (target.isInstanceOf((short) 13)) {
                    if (0 == value.compareToIgnoreCase("FIXED"))
                        ((MIRClass)target).setDimensionalType((byte) 0);
                    else if (0 == value.compareToIgnoreCase("TYPE_1"))
                        ((MIRClass)target).setDimensionalType((byte) 1);
                    else if (0 == value.compareToIgnoreCase("TYPE_2"))
                        ((MIRClass)target).setDimensionalType((byte) 2);
                    else if (0 == value.compareToIgnoreCase("TYPE_3"))
                        ((MIRClass)target).setDimensionalType((byte) 3);
                }
            } else {
                String dataType = "SQL_VARCHAR";
                String dataTypeName = item.getAttribute("DATATYPE");
                if (0 == dataTypeName.compareToIgnoreCase("NUMERIC"))
                    dataType = "SQL_NUMERIC";
                else if (0 == dataTypeName.compareToIgnoreCase("BOOLEAN"))
                    dataType = "SQL_BOOLEAN";

                String profile = "INFA";
                if (getBooleanValue(item.getAttribute("ISCLIENTEDITABLE")))
                    profile = "USER";

                // Properties are keyed by the extension's NAME, so extensions with equal names on
                // different elements share one property type.
                MIRPropertyType prop = MIRUdpLib.fetchPropertyType(model, target.getElementType(), name, (byte) 0, profile, item.getAttribute ("DOMAINNAME"), dataType, true);
                if (!value.isEmpty())
                    MIRUdpLib.setPropertyValue(prop, value, target);
                prop.setDescription(item.getAttribute("DESCRIPTION"));
            }
        }
    }
    /**
     * For names starting with '$' and containing a dot, every '$' and '#' after the first
     * character becomes '_': "$$a.b#c" gives "$_a.b_c". Names without a dot, such as "$$x", are
     * returned unchanged.
     */
    public static String normalizeParameterName(String parameterName) {
        if (parameterName.contains(".") && parameterName.startsWith("$")) {
            parameterName = '$' + parameterName.substring(1).replaceAll("[\\$#]", "_");
        }
        return parameterName;
    }
    /**
     * Defines the parameter in the owner's named context, creating that context under the model if
     * needed.
     */
    public static MIRParameterDefinition defineParameter(MIRDiModel model, String ownerName, String ownerType, String name, String parameterDefinition) {
        return defineParameter(getNamedParameterContext(model, ownerName, ownerType), name, parameterDefinition);
    }

    public static MIRParameterDefinition defineParameter(MIRNamedParameterContext ownerContext, String name, String parameterDefinition) {
        return defineParameter(ownerContext, name, parameterDefinition, "");
    }

    /**
     * The name is normalized first, so "$$a.b" and "$_a.b" refer to the same definition. The first
     * non-empty value is kept; a later non-empty value is only logged, even when equal, while an
     * empty one changes nothing. The native type is overwritten on every call.
     */
    public static MIRParameterDefinition defineParameter(MIRNamedParameterContext ownerContext, String name, String parameterDefinition, String nativeType) {
        name = Util.normalizeParameterName(name);

        MIRParameterDefinition parameter = ownerContext.getParameterDefinition(name);
        if (parameter == null) {
            parameter = new MIRParameterDefinition();
            parameter.setName(name);
            ownerContext.addParameterDefinition(parameter);
        }
        if (parameter.getValue().isEmpty()) {
            parameter.setValue(parameterDefinition);
        } else if (!parameterDefinition.isEmpty()) {
            MBI_IPC.DEBUG_LINE.log(String.format("Define Parameter overrides existing value: '%s'=>'%s'", parameter.getValue(), parameterDefinition), parameter.getPath());
        }
        parameter.setNativeType(nativeType);
        return parameter;
    }

    public static MIRParameterDefinition defineParameter(MIRElement owner, String name, String parameterDefinition) {
        return defineParameter(owner, name, parameterDefinition, "");
    }
    /**
     * Dispatches by the owner's kind: a named context or DI model is used directly. For the third
     * kind, a named-context chain mirroring the owner and its ancestors is found or created under
     * the root model. Anything else gets a context named after itself, in the client design's
     * model for an embedding or in its root model otherwise.
     */
    public static MIRParameterDefinition defineParameter(MIRElement owner, String name, String parameterDefinition, String nativeType) {
        if(owner.isInstanceOf((short) 302))
            return defineParameter((MIRNamedParameterContext)owner, name, parameterDefinition, nativeType);
        else if(owner.isInstanceOf((short) 258))
            return defineParameter((MIRDiModel) owner, name, parameterDefinition, nativeType);
        else if(owner.isInstanceOf((short) 315)) {
            List<MIRElement> path = new ArrayList<>();
            MIRElement nextOwner = owner;
            MIRElement rootModel = owner.getRootModel();
            // The chain holds the owner and its ancestors up to, but not including, the first that
            // passes the stop check, ordered outermost first.
            do {
                path.add(0, nextOwner);
                nextOwner = (MIRElement)nextOwner.getParent();
            } while (nextOwner != null && !nextOwner.isInstanceOf((short) 218));
            for(MIRElement item : path) {
                rootModel = getNamedParameterContext(rootModel, item.getName(), item.getNativeType());
            }
            // rootModel is declared as MIRElement, so this call goes back through this dispatching
            // overload with the innermost named context.
            return defineParameter(rootModel, name, parameterDefinition);
        }
        MIRDiModel model;
        if (owner.isInstanceOf((short) 312)) {
            model = (MIRDiModel)((MIRDiEmbedding)owner).getClientDiDesignContent().getModel();
        } else {
            model = (MIRDiModel)owner.getRootModel();
        }
        return defineParameter(model, owner.getName(), owner.getNativeType(), name, parameterDefinition);
    }

    public static MIRParameterDefinition defineParameter(MIRDiModel model, String name, String parameterDefinition) {
        return defineParameter(model, name, parameterDefinition, "");
    }
    /**
     * Model-level variant: the normalized name is looked up or created on the DI model. A null
     * value leaves the current value as it is. A different non-empty value is logged as an error
     * and does not replace the current one.
     */
    public static MIRParameterDefinition defineParameter(MIRDiModel model, String name, String parameterDefinition, String nativeType) {
        name = Util.normalizeParameterName(name);
        MIRParameterDefinition parameter = model.getParameterDefinition(name);
        if (parameter == null) {
            parameter = new MIRParameterDefinition();
            parameter.setName(name);
            model.addParameterDefinition(parameter);
        }
        if (parameterDefinition != null) {
            if (parameter.getValue().isEmpty()) {
                parameter.setValue(parameterDefinition);
            } else if (!parameterDefinition.equals(parameter.getValue())) {
                MBI_IPC.DEBUG_ERROR.log(String.format("Define Parameter is trying to override existing value: '%s'=>'%s'", parameter.getValue(), parameterDefinition), parameter.getPath());
            }
        }
        parameter.setNativeType(nativeType);
        return parameter;
    }
}
