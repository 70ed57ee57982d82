package MITI.bridges.qliksense.Import.ScriptParser;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.qliksense.Import.MIRQlikMultiModelCommon;
import MITI.bridges.qliksense.Import.MIRQlikSenseAppImport;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreConnection;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class StatementParser extends MIRExpressionAnalyzer
{
  private MIRLogger        log;
  public MIRQlikSenseAppImport      bridge;                // containing Bridge
  public List<String>      unQualifyFields;
  public List<String>      qualifyFields;
  public boolean           loadWithoutFrom          = false;    //does the last load have From
  public MIRStoreConnection         contextConnection;          // this is set e.g. by the FROM statement.
  public MIRDimension         contextDataSet;             // this is set from expressions parsing. It is used to get
                                                                // token tree root name. If token tree root is a source
                                                                // data set then it is set to that data set. This
                                                                // variable is then used in getSrcElements() when root
                                                                // classifier is not defined.
  public String            contextDirectoryPath     = "";
  public Map<String, String>  sourceFeatures           = new HashMap<String, String>();    //map source feature name and mirrored target feature name
  public Map<MIRFeature, MIRFeature> createdSourceFeatures    = new HashMap<MIRFeature, MIRFeature>(); //created source features for aliases
  public Map<String, String>  aliases                  = new HashMap<String, String>(); //keep track of new aliases
  public MIRQlikSenseAppImport.LOAD_PREFIX_TYPE  loadPrefix;                  // what prefix load is preceded
  public String            hierarchyNodeName;          // column name for this attribute should be set at HIERARCHY prefix
  public String            ancestorIDColumnName;       // origin(target) model column name
  public String            ancestorIDSource;           // name of source column (used at import)
  public String            ancestorNameColumnName;     // origin(target) model column name
  public String            ancestorNameSource;         // name of source column (used at import)
  private int              elementNumber;              // used to distinguish data fields from qualifiers
  private int              qualifierFieldsNumber;
  private Set<String>      oracleAggregationFunctions = new HashSet<String>();
  private String           dataFieldName;

  public StatementParser(MIRQlikSenseAppImport bridge, int exprTypeId, int sourceExpressionId)
  {
    super(bridge.log, exprTypeId, sourceExpressionId);
    this.bridge = bridge;
    log = bridge.log;
    contextConnection = null;
    contextDataSet = null;

    loadPrefix = MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.NONE;

    // Functions from Oracle
    oracleAggregationFunctions.add("avg");
    oracleAggregationFunctions.add("count");
    oracleAggregationFunctions.add("max");
    oracleAggregationFunctions.add("min");
    oracleAggregationFunctions.add("sum");
    oracleAggregationFunctions.add("rank");
    oracleAggregationFunctions.add("first");
  }

  /**
   * Capture expressions from conditionalized statements.
   */
  public boolean captureConditionExpressions()
  {
    return true;
  }

  @Override
  public boolean startStatement(MIRStatementNode statementNode)
  {
    // These maps describe one statement only. sourceFeatures is filled by getSrcElements and read
    // by getDstFeature within the same statement.
    sourceFeatures.clear(); //clear on every new statement
    aliases.clear();
    createdSourceFeatures.clear(); //clear on every new statement

    // loadPrefix is set only when an option matches. No branch sets it back to NONE, so a
    // statement without a recognized prefix keeps the previous value.
    List<String> options = super.getExtraOptions();
    for (int index = 0; index < options.size(); ++index)
    {
      String option = options.get(index).trim();
      if (ScriptParser.getFirstKeywordCandidate(option, 0).equalsIgnoreCase("crosstable"))
      {
        loadPrefix = MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.CROSSTABLE;
        elementNumber = 0;
        qualifierFieldsNumber = 1;

        // Example: crosstable(Month,Sales,2) gives attrName Month, valFieldName Sales and 2
        // qualifier fields. Without a third parameter qualifierFieldsNumber stays 1.
        int lbIndex = option.indexOf("(", 0);
        int rbIndex = option.indexOf(")", lbIndex);
        int cmIndex = option.indexOf(",", lbIndex);
        String attrName = option.substring(lbIndex + 1, cmIndex).trim();

        String valFieldName = "";
        String qualFieldsNumber = "";
        int cmIndex2 = option.indexOf(",", cmIndex + 1);
        if (cmIndex2 != -1)
        {
          valFieldName = option.substring(cmIndex + 1, cmIndex2).trim();
          qualFieldsNumber = option.substring(cmIndex2 + 1, rbIndex);
        }
        else
        {
          valFieldName = option.substring(cmIndex + 1, rbIndex).trim();
        }

        //removeSquareBrackets
        ScriptParser.removeSquareBrackets(attrName);
        ScriptParser.removeSquareBrackets(valFieldName);

        if (!qualFieldsNumber.isEmpty())
          qualifierFieldsNumber = Integer.parseInt(qualFieldsNumber);
        dataFieldName = valFieldName;

        MIRClassifier dstClsfr = cm.getDestinationClassifier();

        if (dstClsfr != null)
        {
          // The features found here are not kept. The calls only make sure both the attribute and
          // the data field exist on the destination dimension.
          MIRFeature feature = dstClsfr.getFeature(attrName);
          if (feature == null)
            feature = bridge.getLogicalColumn((MIRDimension) dstClsfr, attrName, false);

          feature = dstClsfr.getFeature(valFieldName);
          if (feature == null)
            feature = bridge.getLogicalColumn((MIRDimension) dstClsfr, valFieldName, false);
        }

      }
      else if (ScriptParser.getFirstKeywordCandidate(option, 0).equalsIgnoreCase("hierarchy"))
      {
        loadPrefix = MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.HIERARCHY;

        // the node name is the third parameter of the prefix
        int lb = option.indexOf("(", 0);
        int cm1 = option.indexOf(",", lb);
        int cm2 = option.indexOf(",", cm1 + 1);
        int cm3 = option.indexOf(",", cm2 + 1);
        cm3 = cm3 == -1 ? option.indexOf(")", cm2 + 1) : cm3;

        String attrName = option.substring(cm2 + 1, cm3).trim();
        ScriptParser.removeSquareBrackets(attrName);
        hierarchyNodeName = attrName;
      }
      else if (ScriptParser.getFirstKeywordCandidate(option, 0).equalsIgnoreCase("hierarchybelongsto"))
      {
        loadPrefix = MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.HIERARCHYBELONGSTO;

        // parameters 2 and 3 are the source columns, parameters 4 and 5 the ancestor column names
        int lb = option.indexOf("(", 0);
        int cm1 = option.indexOf(",", lb);
        int cm2 = option.indexOf(",", cm1 + 1);
        int cm3 = option.indexOf(",", cm2 + 1);
        int cm4 = option.indexOf(",", cm3 + 1);
        int cm5 = option.indexOf(",", cm4 + 1);
        cm5 = cm5 == -1 ? option.indexOf(")", cm4 + 1) : cm5;

        String parItemIDAttrName = option.substring(cm1 + 1, cm2).trim();
        String parItemNameAttrName = option.substring(cm2 + 1, cm3).trim();
        String ParItemIDAttrName = option.substring(cm3 + 1, cm4).trim();
        String ParItemNameAttrName = option.substring(cm4 + 1, cm5).trim();
        ScriptParser.removeSquareBrackets(parItemIDAttrName);
        ScriptParser.removeSquareBrackets(parItemNameAttrName);
        ScriptParser.removeSquareBrackets(ParItemIDAttrName);
        ScriptParser.removeSquareBrackets(ParItemNameAttrName);
        ancestorIDColumnName = ParItemIDAttrName;
        ancestorIDSource = parItemIDAttrName;
        ancestorNameColumnName = ParItemNameAttrName;
        ancestorNameSource = parItemNameAttrName;
      }
      else if ((ScriptParser.getFirstKeywordCandidate(option, 0).equalsIgnoreCase("bundle")
          && ScriptParser.getFirstKeywordCandidate(option, 6).equalsIgnoreCase("info"))
          || ScriptParser.getFirstKeywordCandidate(option, 0).equalsIgnoreCase("info"))
      {
        loadPrefix = MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.INFO;
      }
    }

    return super.startStatement(statementNode);
  }

  public MIRFeature getDstFeature(MIRClassifier dstCls, LookupOptions op)
  {
    List<MIRClassifier> aliasColsCreatedFor = new ArrayList<>();
    String name = op.getName();
    MIRFeature newColumnFeatureAlias = null;
    boolean do_aliasColumnLookup = false; //do we need to lookup alias data field ?

    // Only for an alias in a LOAD without FROM, where the node is absent, named differently or not
    // of element type 77. A source feature of the same name on a store type 0 connection, not
    // already recorded in sourceFeatures this statement, is deleted together with its incoming
    // feature maps.
    if (loadWithoutFrom && op.isAlias() && //must be an alias
        ((op.getNode() == null //need to check what can be node
            || !op.getNode().getName().equals(name) //and if it is then naming can not match the original name
            || op.getNode().getDestinationElementType() != 77)))
    {
      // The alias is recorded before the loop, so a node whose name was itself recorded as an
      // alias in this statement gets no alias column.
      aliases.put(name, name);

      //in this case need to figure out source classifier and see if we have feature with this name and with a store type of 0
      for (MIRClassifierMap destOfClsMaps : (Collection<MIRClassifierMap>) (Collection) dstCls.getDestinationOfClassifierMaps())
      {
        for (MIRClassifier src : (SortedSet<MIRClassifier>) (SortedSet) destOfClsMaps.getSourceClassifiers())
        {
          if (src != dstCls && src instanceof MIRClass)
          {
            MIRFeature srcFeature = null;
            byte systemType = 0;
            for (MIRFeature feat : (SortedSet<MIRFeature>) (SortedSet) src.getFeatures())
            {
              MIRNamespace nameSpace = feat.getClassifier().getNamespace();
              if (nameSpace instanceof MIRConnectionPackage)
              {
                MIRStoreConnection theStoreConn = ((MIRConnectionPackage) nameSpace).getStoreConnection();
                systemType = (theStoreConn != null) ? theStoreConn.getStoreType() : systemType;
              }

              if (feat.getName().equals(op.getName()) && systemType == 0 && !sourceFeatures.containsKey(name))//no DB type
              {
                srcFeature = feat;
                break;
              }
            }
            // alias column in Qliksense apps: create column lineage inside source classifier(s)
            if (op.getNode() != null && newColumnFeatureAlias == null && !aliases.containsKey(op.getNode().getName()))
            {
              do_aliasColumnLookup = true; //but let us know that we need to do it
              aliasColsCreatedFor.add(src);
              newColumnFeatureAlias = src.getFeature(op.getNode().getName());
            }
            if (srcFeature != null)
            {
              // The maps are copied to a list first so the sorted set is not changed while it is
              // being iterated.
              List<MIRFeatureMap> mappings = new ArrayList<>();
              for (MIRFeatureMap fMap : (SortedSet<MIRFeatureMap>) (SortedSet) srcFeature.getDestinationOfFeatureMaps())
              {
                mappings.add(fMap);
              }
              for (MIRFeatureMap fMap : mappings)
              {
                fMap.delete();
              }
              srcFeature.delete();
            }
          }
        }
      }
    }

    // for crosstable load we should point qualifier fields to data field
    if (loadPrefix == MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.CROSSTABLE)
    {
      // Inside a CROSSTABLE load the first qualifierFieldsNumber fields keep their own names and
      // every later field is pointed at the data field. With crosstable(Month,Sales,1) and fields
      // Region, Jan, Feb, Region stays Region while Jan and Feb both resolve to Sales.
      // elementNumber counts calls since startStatement reset it to 0.
      if (elementNumber >= qualifierFieldsNumber)
        name = dataFieldName;
      elementNumber++;
    }
    else if (loadPrefix == MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.HIERARCHYBELONGSTO)
    {
      if (name.equals(ancestorIDSource))
        name = ancestorIDColumnName;

      if (name.equals(ancestorNameSource))
        name = ancestorNameColumnName;
    }

    MIRFeature feature = null;
    // First the plain name, then the qualified form, e.g. Orders.Amount for field Amount on table
    // Orders.
    feature = dstCls.getFeature(name);

    // sometimes classifier name is added to names which makes mapping unusefull
    if (feature == null)
      feature = dstCls.getFeature(dstCls.getName() + "." + name);

    if (feature == null)
    {
      int type = 0;
      if (contextConnection != null)
        type = getExpressionDatabaseType(contextConnection.getSystemType());

      // Oracle's features names are always in uppercase
      if(type == 1)
      {
        feature = dstCls.getFeature(name.toUpperCase());
        if(feature == null)
        {
          if(oracleAggregationFunctions.contains(name.toLowerCase()))
          {
            for(MIRFeature func : (SortedSet<MIRFeature>) (SortedSet) dstCls.getFeatures())
            {
              if(func.getName().startsWith(name.toUpperCase() + "("))
                feature = func;
            }
          }
        }
      }
    }

    // outside hierarchy and info prefixes a missing feature is created as a logical column
    if (feature == null && (loadPrefix != MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.HIERARCHY
        && loadPrefix != MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.HIERARCHYBELONGSTO
        && loadPrefix != MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.INFO))
    {
      feature = bridge.getLogicalColumn((MIRDimension) dstCls, name, false);
      // If Qualify fields = * then make it qualified
      // or check if field can be qualified
      if ((qualifyFields.contains("*") && !unQualifyFields.contains(name)) || qualifyFields.contains(name))
      {
        feature.setName(dstCls.getName() + "." + name);
      }
    }

    // when hierarchy attribute does not exist then look for the attribute with '1' counter at the end of name
    if (feature == null && loadPrefix == MIRQlikSenseAppImport.LOAD_PREFIX_TYPE.HIERARCHY && name.equalsIgnoreCase(hierarchyNodeName.toLowerCase()))
    {
      feature = dstCls.getFeature(name + '1');
      if (feature != null)
        hierarchyNodeName = feature.getName();
    }

    //If we have created alias on a source table , than create new column on source table that represents this alias
    if (do_aliasColumnLookup && newColumnFeatureAlias == null && !aliases.containsKey(op.getNode().getName()))
    {
      String aliasName = op.getNode().getName();
      MIRBaseType baseType = MIRQlikMultiModelCommon.getBaseType("undefined", bridge.theModel);
      for (MIRClassifier srcClassifier : aliasColsCreatedFor)
      {
        MIRFeature newAliasFeature = new MIRAttribute();
        newAliasFeature.setName(aliasName);
        newAliasFeature.addType(baseType);
        // Position is the feature count plus one, so the new attribute is appended after the
        // existing features.
        newAliasFeature.setPosition((short) (srcClassifier.getFeatureCount() + 1));
        srcClassifier.addFeature(newAliasFeature);
        createdSourceFeatures.put(newAliasFeature, feature);
      }
    }

    return feature;
  }

  public void getSrcElements(MIRElementNode inNode, Collection<MIRClassifier> cQList, Collection<MIRElement> retSrcFeatureList)
  {
    // At least one name part is required. With Table.Field the last two parts give tableName Table
    // and elementName Field.
    List<MIRElementNamePart> nameParts = inNode.getElementNamePartByPosition();
    int count = nameParts.size();
    String originalText = inNode.getOriginalText();
    short elemType = inNode.getDestinationElementType();
    String tableName = "";
    String elementName;
    if (count > 1)
    {
      tableName = nameParts.get(count - 2).getName();
      elementName = nameParts.get(count - 1).getName();
    }
    else
    {
      elementName = nameParts.get(count - 1).getName();
    }

    String filePathName = "";
    MIRClassifier srcClassifier = null;
    if (elemType == 75)
    {
      // some FROM statements can be in form : filePath:FROM  or RESIDENT
      int index = elementName.indexOf(":");
      String realElementName = elementName;
      if (index != -1)
      {
        filePathName = elementName.substring(0, index);
        realElementName = elementName.substring(index + 1);
      }

      if (filePathName.equals("RESIDENT"))
        srcClassifier = getResidentSourceClassifier(realElementName);
      else if (filePathName.equals("FROM"))
        srcClassifier = getFROMSourceClassifier(originalText, realElementName, "", filePathName);
      else
        srcClassifier = getFROMSourceClassifier(originalText, realElementName, tableName, filePathName);

      srcClassifier.setLineageOption(4096);

      if (srcClassifier != null)
        retSrcFeatureList.add(srcClassifier);
    }
    else if (elemType == 77)
    {
      // An empty field name is replaced with a fixed placeholder so a feature can still be looked
      // up or created.
      if (elementName.isEmpty())
        elementName = "$empty_name$";

      if (!originalText.isEmpty())
      {
        // names used as the right operand of 'exists' are not added to the source features
        boolean addToSourceFeatures = true;
        MIRDelimiterNode parentNode = inNode.getDelimiterNode();
        if (parentNode != null)
        {
          MIROperatorNode rightOpNode = parentNode.getRightOfOperatorNode();
          if (rightOpNode != null && rightOpNode.getName().equalsIgnoreCase("exists"))
            addToSourceFeatures = false;
        }
        if (addToSourceFeatures)
          sourceFeatures.put(elementName, elementName); //get all possible elements
      }

      MIRFeature feature = null;
      int size = cQList.size();

      //empty cQList can mean that there there is preceeding IF without preceeding FROM
      if (size == 0 && contextDataSet != null)
      {
        feature = bridge.getLogicalColumn(contextDataSet, elementName, false);
        retSrcFeatureList.add(feature);
      }

      boolean multiMapping = (size > 1);
      MIRBaseType baseType = MIRQlikMultiModelCommon.getBaseType("undefined", bridge.theModel);
      for (MIRClassifier srcParent : cQList)
      {
        // Element types 13 and 209 get a missing attribute created and appended, while type 87 is
        // treated as a dimension.
        if (srcParent.getElementType() == 13 || srcParent.getElementType() == 209)
        {
          feature = srcParent.getFeature(elementName);
          if (feature == null)
          {
            feature = new MIRAttribute();
            feature.setName(elementName);
            feature.addType(baseType);
            feature.setPosition((short) (srcParent.getFeatureCount() + 1));
            srcParent.addFeature(feature);
          }
        }
        else if (srcParent.getElementType() == 87)
        {
          feature = bridge.getLogicalColumn((MIRDimension) srcParent, elementName, false);
        }

        // With more than one source the lineage option differs from the single-source case.
        if (multiMapping && feature != null)
          feature.setLineageOption(1);
        else //only one mapping so add it to engine
          feature.setLineageOption(4096);

        retSrcFeatureList.add(feature);
      }
    }
  }

  public boolean isStarCandidate(MIRFeature feature, boolean fromHeader)
  {
    short fType = feature.getElementType();
    // Type 84 is the type getDstCondition checks for its condition feature, so that feature is
    // never a star candidate.
    return fType != 84;
  }

  @Override
  public MIRFeature getDstCondition(MIRClassifier dstClassifier)
  {
    MIRFeature f = dstClassifier.getFeature("condition");
    // An existing feature named condition is reused only if it is of type 84. Otherwise a new one
    // is added under a unique name using '_', so the existing feature keeps its name.
    if (f == null || !f.isInstanceOf((short) 84))
    {
      MIRCondition con = new MIRCondition();
      con.setName("condition");
      dstClassifier.addFeatureUniqueName(con, '_');
      // The position is read after adding, so the condition becomes the last feature.
      con.setPosition((short) dstClassifier.getFeatureCount());
      f = con;
    }
    return f;
  }

  public boolean isClassifierDefined(MIRClassifier classifier)
  {
    return false;
  }

  /**
   * Creates or finds 'tables'
   * @param sourceName
   *          Qliksense table name
   * @return MIRClass instance for the physical image of sourceName in model
   */
  MIRClassifier getResidentSourceClassifier(String sourceName)
  {
    MIRDesignPackage pack = bridge.theModel.getDesignPackage("Tables");
    MIRNamespaceElement mirClassElement = pack.getNamespaceElement(sourceName);
    MIRClassifier srcClassifier = null;
    // An existing element is reused only if it is of type 87. Otherwise a new class is created,
    // placed in binaryConnPackege when that is set and in Tables when it is not.
    if (mirClassElement != null && mirClassElement.getElementType() == 87)
    {
      srcClassifier = (MIRClassifier) mirClassElement;
    }
    else
    {
      srcClassifier = new MIRClass();
      srcClassifier.setName(sourceName);

      if (bridge.binaryConnPackege != null)
      {
        bridge.binaryConnPackege.addNamespaceElement(srcClassifier);
      }
      else
      {
        pack.addNamespaceElement(srcClassifier);
      }
    }

    return srcClassifier;
  }

  /**
   * Creates or finds table from file source. File location is in 'from' statement.
   * Complete statement should come to determine table name and columns in table.
   *
   * @param statement - Single statement from a script where 'from' keyword is found.
   * @param fileName - file path name in the table designation.
   * @param logicalName - Qliksense table name.
   * @param fromKeyword - prefix found before the file path name, e.g. FROM.
   * @return MIRClassifier instance for the source table.
   */
  MIRClassifier getFROMSourceClassifier(String statement, String fileName, String logicalName, String fromKeyword)
  {
    // Special case with file path name handling.
    if(statement.startsWith("[["))
      statement = statement.substring(1);

    ////////////////////////Extract filename from statement ////////////////////
    int systemType = 0;    // default database
    String sourceName = null;
    // When there is no bracket, idx is -1 and the search for 'table' starts at 0.
    int idx = statement.indexOf("(");     // searching for the "(" char to know where we need to begin search
    int tableIndex = ScriptParser.indexOfIgnoreCase(statement, "table", idx + 1);  // get 'table' keyword

    // Example: (biff, embedded labels, table is Sheet1$) takes the source name from the text after
    // 'is'.
    if (tableIndex != -1
        && ScriptParser.getFirstKeywordCandidate(statement, tableIndex + 5).equals("is")
        && ScriptParser.isStatementParameter(statement, 0, tableIndex))
      sourceName = ScriptParser.getFROMSourceName(statement, ScriptParser.indexOfIgnoreCase(statement, "is", tableIndex + 5) + 2);
    else
    {
      // without a 'table is' parameter the source name is taken from the file name
      sourceName = ScriptParser.removeSingleQuotes(fileName);
      if (sourceName.endsWith("'"))
      {
        sourceName = sourceName.substring(0, sourceName.length() - 1);
      }

      // repair QVD source names
      if (sourceName.toLowerCase().endsWith(".qvd") && !bridge.qvdAsFile)
      {
        if(!bridge.isCaseSensetive)
          sourceName = sourceName.toUpperCase();
        systemType = 1;  // QVD store
      }
    }

    MIRConnectionDataPackage connPacket = null;
    MIRStoreConnection connection = null;
    StringBuilder connectionName = new StringBuilder();
    // A connection set by the context is reused as is. In that case systemType stays 0 or 1, and
    // the package is looked up further down.
    if (contextConnection != null)
      connection = contextConnection;
    else
    {
      ////////////////////////Check for a lib:// in filename //////////////////////
      // a lib connection is resolved to its mapped path
      String tmpfileName2 = ScriptParser.removeSingleQuotes(fileName);
      String libConnection = "";
      if (tmpfileName2.toLowerCase().startsWith("lib"))
      {
        libConnection = bridge.getConnectionName(tmpfileName2);
        tmpfileName2 = bridge.resolveFileConnection(tmpfileName2);
      }

      if (!contextDirectoryPath.isEmpty() && !tmpfileName2.toLowerCase().startsWith("http://"))
      {
        //If a context directory has been set and the filename does not start with http then lets prepend Context path to the filename
        //If the file starts with a backslash, let's remove it before prepending context path
        if (fileName.startsWith("\\"))
          tmpfileName2 = fileName.substring(1);

        tmpfileName2 = contextDirectoryPath + tmpfileName2;
        BLIB.DBG_DEBUG.log(log, new Object[]{"Use directory statement to get absolute file path(" + tmpfileName2 + ")"});
      }

      // trim single quote from the filename
      if (fromKeyword.equals("FROM"))
      {
        if (tmpfileName2.startsWith("'") && tmpfileName2.endsWith("'"))
          tmpfileName2 = tmpfileName2.substring(1, tmpfileName2.length() - 1);

        tmpfileName2 = ScriptParser.replaceFilepathes(bridge.filePathMap, tmpfileName2);
      }

      {
        // Anything that is not a QVD store becomes a file source of type 2.
        if (systemType != 1)
          systemType = 2;

        String filePath = bridge.getFilePath(tmpfileName2);

        if(systemType == 2)
        {
          if(sourceName.toLowerCase().endsWith(".qvd") && bridge.qvdAsFile)
            filePath = filePath.toUpperCase();
        }

        ////////////////////////////Create connection //////////////////////////////////
        if (systemType == 2)
        {
          // xls files get a trailing directory separator
          String separator = "";
          // A workbook path gets a trailing separator, '/' if the path already contains one after
          // its first character and '\' otherwise.
          if(filePath.endsWith(".xlsx") || filePath.endsWith(".xls"))
          {
            separator = "\\";
            if(filePath.lastIndexOf("/") > 0)
              separator = "/";
          }
          // cut a trailing file mask from the directory path
          if (filePath.endsWith("*.qvd"))
            filePath = filePath.substring(0, filePath.length() - 6);

          connPacket = (MIRConnectionDataPackage) MIRBridgeLib.getConnectionNamespace(bridge.theModel, filePath + separator, connectionName);
          connection = MIRBridgeLib.getStoreConnection(connPacket);
        }
        else // QVD store
        {
          connection = bridge.createStoreConnection(filePath);
        }

        connection.setStoreType((byte) systemType);         //QVD (1) or file (2)
        // The lib connection name is kept in the comment. It is empty when the file name does not
        // start with lib.
        connection.setComment(libConnection);               // add lib connection to a comment
        connection.setSystemType("ODBC");
      }
    }

    // Reached for context connections and QVD stores. If getConnectionName gives another name for
    // the logical table, a store connection of that name replaces the current one.
    if (connPacket == null)
    {
      // find a reference to a connPackage for a package with 'connectionName'
      String tempname = bridge.getConnectionName(connection.getName(),logicalName);
      if (tempname.equals(connection.getName()) == false)
        connection = bridge.createStoreConnection(tempname);

      connPacket = (MIRConnectionDataPackage) bridge.createConnectionPackage(connection, logicalName);
    }

    bridge.setConnectionUsage(connection, (byte) 0);
    String qvdName = null;
    MIRClassifier srcClassifier = null;
    // Type 0 is looked up by source name. Types 1 and 2 are looked up by the name getFileName
    // derives from it.
    if (systemType != 2)
    {
      if (systemType == 0)  // default database
      {
        srcClassifier = (MIRClassifier) connPacket.getNamespaceElement(sourceName);
      }
      else
      {
        qvdName = bridge.getFileName(sourceName);
        srcClassifier = (MIRClassifier) connPacket.getNamespaceElement(qvdName);    // qvd table created
      }
    }
    else
    {
      qvdName = bridge.getFileName(sourceName);
      srcClassifier = (MIRFlatTextFile) connPacket.getNamespaceElement(qvdName);     // excel/CSV source created as file
    }

    if (srcClassifier == null)
    {
      if (systemType != 2)
      {
        srcClassifier = new MIRClass();
        if (systemType == 0)  //Default Database. Not QVD store 1.
          srcClassifier.setName(sourceName);
        else
        {
          qvdName = bridge.getFileName(sourceName);
          srcClassifier.setName(qvdName);
        }
      }
      else
      {
        srcClassifier = new MIRFlatTextFile();
        ((MIRFlatTextFile) srcClassifier).addFlatFileDescriptor(new MIRDelimitedFileDescriptor());

        // If connectionName is still empty after getConnectionNamespace, the file name is used as
        // the name of the flat file.
        if (connectionName.toString().isEmpty())
        {
          srcClassifier.setName(bridge.getFileName(sourceName));
        }
        else
        {
          srcClassifier.setName(connectionName.toString());
        }
      }
      connPacket.addNamespaceElement(srcClassifier);
    }
    return srcClassifier;
  }
}
