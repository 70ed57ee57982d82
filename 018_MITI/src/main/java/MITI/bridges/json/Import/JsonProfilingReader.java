/*
 * Streams a JSON file token by token and turns each scalar value into a one-entry map from its
 * path of field names to its text. It hands these maps to a consumer through a bounded blocking
 * queue. A stack of JsonParent frames (root, object, array, attribute) mirrors the current
 * nesting: start tokens push frames, while end tokens and scalar values pop them, and a second
 * stack tracks the open arrays. run executes on its own thread and stops at the value limit, an
 * interrupted hand-off, a closed parser or end of input, then offers an empty map as the end
 * marker.
 */
package MITI.bridges.json.Import;

import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.json.Import.metadata.DbType;
import MITI.messages.MIRJson.MBI_JSON;
import MITI.messages.MIRModelBridge.BLIB;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class JsonProfilingReader implements Runnable {
    
  /**
   * Path segment used for each array level, so elements of {"x":[1,2]} are reported under ["x",
   * "$nameless_array_item"].
   */
  private static final String JSONNAMELESSARRAYITEM = "$nameless_array_item";

  private final JsonFactory jsonFactory = new JsonFactory();

  private final long rootProfiledObjectsCountMax;
  /**
   * Number of values offered to the queue so far, checked after every token; a maximum of 0 or
   * less means no limit.
   */
  private long rootProfiledObjectsCount = 0;
  /**
   * Holds the array contexts in the same order as their frames in parentStack: pushed on
   * START_ARRAY, popped in closeArray.
   */
  private final Stack<ArrayDataContext> arraysStack = new Stack<>();
  private final Stack<JsonParent> parentStack = new Stack<>();
  // Json Parser
  private final JsonParser jp;
  /**
   * Array frame that started skip mode; while set, field names, objects and scalars are ignored,
   * but arrays still push and pop so the stacks stay balanced.
   */
  private JsonParent skipModeInitiator = null;
  /**
   * Shared with the consumer; each entry holds one value, and an empty map signals that no more
   * values follow.
   */
  private final ArrayBlockingQueue<Map<String[], String>> exchanger;
  private String path = "";

  private static final int WAIT_TIME = 30;
  
  /**
   * Opens the input through MetadataReader and creates the streaming parser; no token is read
   * until run is called.
   */
  public JsonProfilingReader(FileSystem fs, Path path, ArrayBlockingQueue<Map<String[], String>> exchanger, long rootProfiledObjectsCountMax) throws Exception {
    InputStream is = MetadataReader.getStream(fs, path);
    this.path = path.toString();
    this.rootProfiledObjectsCountMax = rootProfiledObjectsCountMax;
    this.jp = jsonFactory.createParser(is);
    this.exchanger = exchanger;
  } 
  
  public JsonProfilingReader(FileSystem fs, Path path, ArrayBlockingQueue<Map<String[], String>> exchanger, long rootProfiledObjectsCountMax, long sampleSize) throws Exception {
    InputStream is = MetadataReader.getStream(fs, path);
    this.rootProfiledObjectsCountMax = rootProfiledObjectsCountMax;
    this.jp = jsonFactory.createParser(is);
    this.exchanger = exchanger;
  } 
  
  /**
   * Closing the parser from another thread makes run stop, either at the closed check or through
   * an exception from the parser; errors on close are ignored.
   */
  public void shutdown() {
    try {
      jp.close();
    } catch (Exception e) {
      // Nothing to do here
    }
  }

  @Override
  public void run() {
    boolean stopByCsv = false;
    // The root frame lets later code peek a parent even at top level; it is skipped when paths are
    // built.
    parentStack.push(new JsonParent(""));
    try {
      for (JsonToken nt; (nt = jp.nextToken()) != null;) {
        JsonParent parent = parentStack.peek();
        switch (nt) {
          // An attribute frame is popped by closeAttributeByValue for a scalar value, or by
          // closeStructure once an object or array value ends.
          case FIELD_NAME -> {
            if (skipModeInitiator == null) {
              String currentName = jp.getCurrentName();
              parentStack.push(JsonParent.newAttribute(currentName));
            }
          }
          case START_OBJECT -> {
            if (skipModeInitiator == null) {
              evaluateObjectName(parentStack);
              parentStack.push(JsonParent.newObject());
            }
          }
          case END_OBJECT -> {
            if (skipModeInitiator == null) {
              closeObject();
            }
          }
          case START_ARRAY -> {
            ArrayDataContext tempArrayDataContext = new ArrayDataContext();
            JsonParent tempParent = new JsonParent(tempArrayDataContext);
            // An array nested directly in an array whose element type is already EMBEDDED_DOCUMENT
            // starts skip mode, yet is still pushed so closeArray can pop it.
            if (parent.isArray() && parent.getArray().getElementType() == DbType.FieldType.EMBEDDED_DOCUMENT) {
              skipModeInitiator = tempParent;
            }
            parentStack.push(tempParent);
            arraysStack.push(tempArrayDataContext);
          }
          case END_ARRAY -> closeArray();
          // The exception is caught below, logged as a profiling failure, and the end marker is
          // still sent.
          case VALUE_EMBEDDED_OBJECT -> throw (new IllegalStateException());
          case VALUE_FALSE, VALUE_TRUE -> {
            stopByCsv = processValue(skipModeInitiator, parentStack, DbType.FieldType.BOOLEAN, jp.getText());
          }
          case VALUE_NULL -> {
            stopByCsv = processValue(skipModeInitiator, parentStack, DbType.FieldType.NULL, null);
          }
          case VALUE_NUMBER_FLOAT -> {
            stopByCsv = processValue(skipModeInitiator, parentStack, DbType.FieldType.DOUBLE, jp.getText());
          }
          case VALUE_NUMBER_INT -> {
            stopByCsv = processValue(skipModeInitiator, parentStack, DbType.FieldType.LONG, jp.getText());
          }
          case VALUE_STRING -> {
            stopByCsv = processValue(skipModeInitiator, parentStack, DbType.FieldType.STRING, jp.getText());
          }
          default -> {}
        }
        // With a maximum of 3, the third scalar is queued, the count reaches 3 and the loop ends
        // before the next token.
        if (rootProfiledObjectsCountMax > 0L && rootProfiledObjectsCount == rootProfiledObjectsCountMax) {
          BLIB.DBG_DEBUG.log(String.format("Profiling objects limit is reached - processed %d objects.", rootProfiledObjectsCount));
          break;
        }
        if (stopByCsv) {
          break;
        }
        if (jp.isClosed()) {
          break;
        }
      }
    } catch (Exception ex) {
      // Cancelling the thread therefore reports no profiling error; other failures are logged with
      // the file path.
      if (!(ex instanceof InterruptedException)) {
        MBI_JSON.ERR_PROFILING_FAILED.log(ex, path);
      }
    } finally {
      try {
        // Runs on every exit path, so the consumer learns that reading ended; if this wait is
        // interrupted the marker is dropped.
        exchanger.offer(Collections.emptyMap(), WAIT_TIME, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        // Nothing to do here
      }
    }
  }

  /**
   * An array that ended without a scalar element, such as [] or a list of objects, gets type NULL
   * before its frame and context are popped.
   */
  private void closeArray() {
    final JsonParent parent = parentStack.peek();
    ArrayDataContext arr = parent.getArray();
    if (arr.getElementType() == null) {
      arr.setElementType(DbType.FieldType.NULL);
    }

    // JsonParent does not override equals, so only the very frame that started skip mode ends it.
    if (skipModeInitiator != null && skipModeInitiator.equals(parent)) {
      skipModeInitiator = null;
    }
    closeStructure(parentStack);
    arraysStack.pop();
  }
  
  /**
   * closeStructure pops the object frame and then closes its owning attribute or counts it in the
   * enclosing array.
   */
  private void closeObject() {
    parentStack.peek();
    closeStructure(parentStack);
    
  }
  
  /**
   * Returns true only when the queue offer is interrupted. For {"a":{"b":1}} the stack is root,
   * object, attribute a, object, attribute b, giving path ["a","b"] with value "1".
   */
  private boolean processValue(JsonParent skipModeInitiator, Stack<JsonParent> parentStack, DbType.FieldType elementType, String value) throws InterruptedException {
    if (null == skipModeInitiator) {
      final JsonParent parent = parentStack.peek();
      List<String> composedPathList = new ArrayList<>();
      // Stack iterates bottom to top, so segments come outermost first; this jp is a frame, not
      // the parser field.
      for(JsonParent jp: parentStack) {
        if (jp.isRoot()) {
          continue;
        }
        if (jp.getName() != null) {
          composedPathList.add(jp.getName());
        } else {
          // Unnamed frames add a segment only when they are arrays, so nameless objects leave no
          // trace in the path.
          String ret = JSONNAMELESSARRAYITEM;
          if (jp.isArray()) {
            composedPathList.add(ret);
          }
        }
      }
      // Runs after the path is built, so the attribute name is already included when its frame is
      // popped.
      closeAttributeByValue(parentStack, elementType);
      Map<String[], String> rowMap = new HashMap<>();
      rowMap.put(composedPathList.toArray(new String[composedPathList.size()]), value);
      //Add event to queue
      try {
        // An interrupt here ends the reader through the returned true; otherwise the value counts
        // toward the limit.
        exchanger.offer(rowMap,WAIT_TIME, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        return true;
      }
      //Increment root objects
      rootProfiledObjectsCount++;
    }
    return false;
  }
  
  /**
   * Pops a finished object or array; an attribute holding it is popped too, while an enclosing
   * array counts one element.
   */
  private void closeStructure(Stack<JsonParent> parentStack) {
    JsonParent closed = parentStack.pop();
    JsonParent parent = parentStack.peek();
    if (parent.isAttribute()) {
      parentStack.pop();
    } else if (parent.isArray()) {
      ArrayDataContext arr = parent.getArray();
      arr.count();
      if (parentStack.size() == 2) {
      }
    } else if (parent.isRoot() && closed.isObject()) {
    }
  }

  /**
   * Walks from the top of the stack and returns the first non-empty name: an attribute or object
   * name, or the array marker. For root, object, attribute "a" it returns "a"; the root alone
   * gives "".
   */
  private String evaluateObjectName(Stack<JsonParent> parentStack) {
    String ret = "";

    int size = parentStack.size();
    for (int i = 0; i < size; i++) {
      JsonParent jp = parentStack.get(size - i - 1);
      if (jp.isAttribute()) {
        ret = jp.getName();
      } else if (jp.isObject()) {
        ret = jp.getName();
      } else if (jp.isArray()) {
        ret = JSONNAMELESSARRAYITEM;
      }
      if (!ret.isEmpty()) {
        break;
      }
    }
    return ret;
  }

  /**
   * An attribute is complete after one scalar, whereas an array stays open and only counts the
   * element and records its type.
   */
  private void closeAttributeByValue(Stack<JsonParent> parentStack, DbType.FieldType type) {
    JsonParent parent = parentStack.peek();
    if (parent.isAttribute()) {
      parentStack.pop();
    } else if (parent.isArray()) {
      ArrayDataContext arr = parent.getArray();
      arr.count();
      arr.setElementType(type);
    }
  }
  
  public class ArrayDataContext {

    public int elementsCount = 0;
    public DbType.FieldType type = null;
       
    /**
     * EMBEDDED_DOCUMENT sticks once set; any other type overwrites the previous one, so [1,"a"]
     * ends as STRING.
     */
    public void setElementType(DbType.FieldType type) {
      if (this.type != DbType.FieldType.EMBEDDED_DOCUMENT) {
        this.type = type;
      }
    }

    public void count() {
      elementsCount++;
    }

    public DbType.FieldType getElementType() {
      return type;
    }
  }
  
  /**
   * rootName holds the field name for attributes and the given name for root frames; objects from
   * newObject() leave it null.
   */
  public static class JsonParent {
    enum Type{Root, Object, Array, Attribute};
    Type parentType;
    private ArrayDataContext array;
    private String rootName;

    public JsonParent() {
    }
    
    public JsonParent(String rootName) {
      parentType = Type.Root;
      this.rootName = rootName;
    }
    
    static JsonParent newObject() {
      JsonParent ret = new JsonParent();
      ret.parentType = Type.Object;
      return ret;
    }

    static JsonParent newObject(String objectName) {
      JsonParent ret = new JsonParent(objectName);
      ret.parentType = Type.Object;
      return ret;
    }    
    
    static JsonParent newAttribute(String rootName) {
      JsonParent ret = new JsonParent();
      ret.parentType = Type.Attribute;
      ret.rootName = rootName;
      return ret;
    }    
    
    /**
     * Array frames have no name and carry the context that counts their elements.
     */
    public JsonParent(ArrayDataContext array) {
      this.array = array;
      parentType = Type.Array;
    }

    public JsonParent(Type parentType, JsonParent parent, String curName) {
      this.parentType = parentType;
      this.rootName = curName;
    }

    public String getName(){
      return rootName;
    }
    
    public ArrayDataContext getArray() {
      return array;
    }
    
    public boolean isArray(){
      return parentType == Type.Array;
    }
    
    public boolean isObject(){
      return parentType == Type.Object;
    }
    
    public boolean isAttribute(){
      return parentType == Type.Attribute;
    }

    public boolean isRoot(){
      return parentType == Type.Root;
    }

    public String getRootName() {
      return rootName;
    }

    public Type getParentType(){
      return parentType;
    }
  }
  
}
