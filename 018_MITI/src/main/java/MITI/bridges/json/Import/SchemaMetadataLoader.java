/*
 * Builds a store model from a schema summary document, in which each field has a name and a types
 * list; each list entry gives a bsonType or type, a count and, for arrays and documents, nested
 * descriptions. createElement recursively turns the parsed document into a SchemaContainer tree.
 * read then walks that tree breadth first through SchemaLevel, which hands each level to the
 * JsonModeller and copies per-element schema options onto the created model elements.
 */
package MITI.bridges.json.Import;

import MITI.MIRException;
import MITI.bridges.json.Import.metadata.DbType;
import MITI.bridges.json.Import.model.Level;
import MITI.bridges.json.Import.model.SchemaContainer;
import MITI.bridges.json.Import.model.SchemaMetadataOptions;
import MITI.bridges.json.Import.model.SchemaProperty;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreModel;
import MITI.util.file.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.bson.Document;

public class SchemaMetadataLoader {

  private static final String FIELDSKEY = "fields";
  private static final String JSONNAMELESSARRAYITEM = "$nameless_array_item";
  private static final String JSONSCHEMA = "$jsonSchema";
  private static final String COUNT = "count";
  private static final String TYPES = "types";
  private static final String TYPE = "type";
  private static final String BSONTYPE = "bsonType";

  private JsonModeller modeller;

  public SchemaMetadataLoader(JsonModeller modeller) {
    this.modeller = modeller;
  }
  
  /**
   * Reads at most the first four lines, because the counter starts at 5 and is decremented before
   * each read. A missing file or read error gives false.
   */
  public static boolean checkSchemaFile(String path) {
    boolean ret = false;
    if (new File(path).exists()) {
      try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
        String str, str2 = "";
        int maxReadLines = 5;
        for (; --maxReadLines > 0 && (str = reader.readLine()) != null; ) {
          if (str.contains(FIELDSKEY)) {
            ret = true;
            break;
          }
        }
      } catch (IOException ex) {
        BLIB.DBG_DEBUG.log(ex);
      }
    }
    return ret;
  }

  public MIRStoreModel read(String path) throws MIRException {
    File f = new File(path);
    if (f.exists()) {
      String docStrream = FileUtil.readContent(f, FileUtil.UTF8);
        if (docStrream != null && !docStrream.isEmpty()) {
          Document document = Document.parse(docStrream);
          // orders.json gives root name orders; the fixed $jsonSchema key makes createElement
          // treat the whole document as an object.
          SchemaContainer root = new SchemaContainer(f.getName().substring(0, f.getName().lastIndexOf('.')), false);
          createElement(root, JSONSCHEMA, document);
          JsonModeller.JsonSchema jsonSchema = modeller.addRoot(path, root.isArray()); 
          LinkedList<SchemaLevel> levels = new LinkedList<>();
          levels.add(new SchemaLevel(root, jsonSchema));
          // levels works as a FIFO queue: pop takes the head and addAll appends the children, so
          // the model is built level by level.
          do {
            SchemaLevel level = levels.pop();
            levels.addAll(level.populateProperties(modeller));
          } while (!levels.isEmpty());
          return modeller.getModel();
        }
      }
    // A missing or empty file yields null rather than a model.
    return null;
  }

  /**
   * An ARRAY type makes an array container, and a referenced document or the $jsonSchema root
   * makes an object whose fields recurse. Otherwise each type becomes a property of parent.
   * Returns the parent it was given.
   */
  private SchemaContainer createElement(SchemaContainer parent, String key, Document document) throws MIRException {
    SchemaContainer container = null;
    Map<DbType.FieldType, Document> map = getTypes(document.get(TYPES));
    Document documentWithArrayItems = document;
    if (map.containsKey(DbType.FieldType.ARRAY)) {
      container = parent.createArray(key);
      documentWithArrayItems = map.get(DbType.FieldType.ARRAY);
      // Removing ARRAY leaves the field's other types, which are registered on the parent below;
      // types [array, string] give an array container plus a string tally.
      map.remove(DbType.FieldType.ARRAY);
    } else {
      if (map.containsKey(DbType.FieldType.REFERENCED_DOCUMENT) || JSONSCHEMA.equals(key)) {
        container = parent.getOrCreateObject(key);
        // The root's fields sit on the document itself, whereas a nested object's fields sit on
        // its REFERENCED_DOCUMENT type entry.
        documentWithArrayItems = JSONSCHEMA.equals(key) ? document : map.get(DbType.FieldType.REFERENCED_DOCUMENT);
        map.remove(DbType.FieldType.REFERENCED_DOCUMENT);
        Object documentFields = documentWithArrayItems.get(FIELDSKEY);
        if (documentFields != null) {
          for (Document xdoc: ((ArrayList<Document>)documentFields)) {
            createElement(container, xdoc.getString("name"), xdoc);
          }
        }
      } else {
        for (Map.Entry<DbType.FieldType, Document> item: map.entrySet()) {
          SchemaProperty pr = parent.createProperty(key, item.getKey());
          // A type entry without count is taken as seen once; a present count must be an Integer
          // for the cast.
          int count = item.getValue().get(COUNT)==null?1:(int)item.getValue().get(COUNT);
          pr.registerType(item.getKey(), count);
          pr.schemaMetadataOptions.setOptionsByDocument(document);
        }
      }
    }
    if (container != null) {
      // Other types recorded for the same key go to the parent's type tally with their counts.
      for (Map.Entry<DbType.FieldType, Document> item: map.entrySet()) {
        int count = item.getValue().get(COUNT)==null?1:(int)item.getValue().get(COUNT);
        parent.registerType(key, item.getKey(), count);
      }
      container.schemaMetadataOptions.setOptionsByDocument(document);
    }
    if (container != null) {
      // For an array this describes its elements from the array type entry; for an object without
      // its own types list the map is empty and the call adds nothing.
      createElement(container, JSONNAMELESSARRAYITEM, documentWithArrayItems);
    }
    return parent;
  }

  /**
   * Keys each type entry by its parsed bsonType, falling back to type, and skips entries with
   * neither. A later entry with the same parsed type replaces an earlier one, and a null list
   * gives an empty map.
   */
  private Map<DbType.FieldType, Document> getTypes(Object doc) {
    Map<DbType.FieldType, Document> ret = new HashMap<>();
    if (doc != null) {
      for (Document typeDoc: ((ArrayList<Document>)doc)) {
        Object mongoType = typeDoc.get(BSONTYPE);
        if (mongoType == null) {
          mongoType = typeDoc.get(TYPE);
        }
        if (mongoType != null) {
          ret.put(DbType.parseJsonType((String)mongoType), typeDoc);
        }
      }
    }
    return ret;
  }

  /**
   * Level over SchemaContainer trees that copies each element's schema options onto the model
   * element the base class creates.
   */
  class SchemaLevel extends Level<SchemaContainer, SchemaProperty, SchemaLevel> {

    public SchemaLevel(SchemaContainer container, JsonModeller.JsonElementContainer jsonElementContainer) {
      super(container, jsonElementContainer);
    }

    @Override
    protected SchemaLevel createLevel(SchemaContainer container, JsonModeller.JsonElementObject jsonElementObject) {
      return new SchemaLevel(container, jsonElementObject);
    }

    @Override
    protected MIRFeature addPrimitive(SchemaProperty container, SchemaContainer parent) {
      MIRFeature ret = super.addPrimitive(container, parent);
      if (ret != null && container != null) {
        SchemaMetadataOptions schemaMetadataOptions = container.schemaMetadataOptions;
        if (schemaMetadataOptions != null) {
          schemaMetadataOptions.setValues(ret);
        }
      }
      return ret;
    }

    @Override
    protected JsonModeller.JsonElementObject getJsonElementObject(JsonModeller modeller, SchemaContainer container, SchemaContainer parent) {
      JsonModeller.JsonElementObject ret = super.getJsonElementObject(modeller, container, parent);
      if (ret != null && container != null) {
        SchemaMetadataOptions schemaMetadataOptions = container.schemaMetadataOptions;
        if (schemaMetadataOptions != null) {
          MIRClass classifier = ret.getClassifier();
          MIRFeature feature = ret.getFeature();
          // Options go onto the feature when the base result has one, and onto the classifier only
          // otherwise.
          if (feature != null) {
            schemaMetadataOptions.setValues(feature);
          } else if (classifier != null) {
            schemaMetadataOptions.setValues(classifier);
          }
        }
      }
      return ret; 
    }
  }
}
