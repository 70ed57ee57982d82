/*
 * Adapts the shared ETL design-tree processing to SSIS packages. SsisDesignTreeProcessor supplies
 * the SSIS-specific hooks the base processor calls: parameter-name parsing for '@[$...]'
 * references, '?' and '@' query parameters and User::/System:: variables, expression db types per
 * transformation, multi-statement detection, metadata origins on save, and a layered lookup of
 * runtime parameters across embeddings, package parameter models, project Parameters and Control
 * Flow. The inner SsisHmProcessor lets hierarchical metadata handling recognize models that
 * contain an XmlSourceAdapter and return XML paths for its features. The constructor installs the
 * parameter finder list the base class works with.
 */
package MITI.bridges.MicrosoftSqlServerIs.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.HierarchicalMetadataProcessor;
import MITI.EtlBridgeLib.executionScript.ExecutionScript;
import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;
import MITI.MIRException;
import MITI.bridges.javabridge.JavaBridge;
import MITI.messages.MIRMicrosoftSqlServerIs.MBC_SSISDX;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class SsisDesignTreeProcessor extends DesignTreeProcessor implements ExecutionScript {

    /**
     * Kept alongside the logger passed to the base constructor so logParseErrorEntriesSSIS can
     * report through it.
     */
    private MIRLogger log;

    /**
     * SsisHmProcessor
     */
    private class SsisHmProcessor extends HierarchicalMetadataProcessor {

        /** constructor */
        public SsisHmProcessor(DesignTreeProcessor processor) {
            super(processor);
        }

        /** @see HierarchicalMetadataProcessor#isHierarchicalMetadataModel(MIRModel) */
        @Override
        protected boolean isHierarchicalMetadataModel(MIRModel model) {
            // element type 220: transformations
            ObjectCollector oc = new ObjectCollector(new short[] { 220 });
            try {
                // The whole model is walked and every transformation element is gathered before
                // the check below.
                model.depthTraversal(oc);
                // check XmlSourceAdapter Transformation
                Set transformations = oc.getObjects();
                // True as soon as any collected transformation has native type exactly
                // 'XmlSourceAdapter' (case-sensitive); a model with no transformations gives
                // false.
                return transformations.stream().anyMatch(x -> ((MIRTransformation) x).getNativeType().equals("XmlSourceAdapter"));
            }
            catch (MIRException e) {
                // A traversal failure is only logged at debug level and treated as not
                // hierarchical, so processing carries on.
                BLIB.DBG_DEBUG.log(e);
                return false;
            }
        }

        /**
         * Returns an XPath expression for a member feature of a hierarchical
         * metadata attribute.
         */
        @Override
        protected String getXPath(MIRFeature hmFeature, MIRFeature feature /* in prime classifier */) {
            // A missing feature on either side gives the same empty path as a feature that does
            // not match.
            if (hmFeature == null || feature == null) {
                return ""; // nothing to do
            }

            MIRTransformation ct = retrieveTransformation(hmFeature);
            MIRTransformation ft = retrieveTransformation(feature);
            MIRClassifier cp = retrieveClassifier(hmFeature);

            // Both features must come from the same transformation object (identity comparison),
            // which must be an instance of element type 251 with native type XmlSourceAdapter.
            if (ct != null && ct == ft && ft.isInstanceOf((short) 251) && ct.getNativeType().equals("XmlSourceAdapter")) {
                MIRReaderTransformation xt = (MIRReaderTransformation) ct;
                // The hierarchical feature's classifier must also be one of the reader's
                // connection data sets; only then is the feature's stereotype returned as its
                // path.
                if (xt.getConnectionDataSets().contains(cp)) {
                    // for Xml Source Adapter, put the full xml path of the feature
                    return feature.getStereotype();
                }
            }
            return "";
        }

    } // end class SsisHmProcessor

    /**
     * constructor
     */
    public SsisDesignTreeProcessor(JavaBridge javaBridge, MIRLogger imvLog, MIRMixManager imvMdsa, MIRDirectoryStructureModel imvDirectory, String sourceType) {
        // The base processor receives the same logger and directory, with SQL override handling
        // set to SqlOverrideType.BOTH.
        super(javaBridge, imvLog, imvMdsa, null, 13, imvDirectory, sourceType, DesignTreeProcessor.SqlOverrideType.BOTH);
        log = imvLog;
        ArrayList<MIRParameterFinder> parameterFinders = new ArrayList<MIRParameterFinder>();
        // The SSIS finder matches references opened by '@[$' and closed by ']'; the third string
        // is passed as validCharactersWilcard. findParameter below strips the wrapper.
        parameterFinders.add(new SsisSimpleParameterFinder("@[$", "]", " ,.()[]*+-/|\\\"'!`~%^&$#?<>\t\n\r"));
        parameterFinders.add(Environment.getInstance().getInternalParameterFinder());
        // Assigned after super returns, so this list is the one in effect: the SSIS finder first,
        // then the environment's internal finder.
        imvParameterFinder =  parameterFinders;
    }

        /** @see DesignTreeProcessor#createHierarchicalMetadataProcessor() */
    public HierarchicalMetadataProcessor createHierarchicalMetadataProcessor() {
        // Each call creates a new hierarchical processor bound to this instance.
        return new SsisHmProcessor(this) ;
    }

    /** @see DesignTreeProcessor#getModelProfileId */
    protected int getModelProfileId(MIRModel model) {
        // Delegates to Util; onSaveModel writes this same profile id into new metadata origins.
        return Util.getModelProfileId(model);
    }

    /**
     * Calls superclass.
     * @see DesignTreeProcessor#getStarFeatureName(MIRClassifierMap, String)
     */
    @Override
    public String getStarFeatureName(MIRClassifierMap classifierMap, String srcDsName)
    {
        // No SSIS adjustment is applied; the base name is returned as is.
        String starFeatureName = super.getStarFeatureName(classifierMap, srcDsName);

        return starFeatureName;
    }

    /**
     * @see DesignTreeProcessor#getQueryParameterName(java.lang.String)
     */
    public String getQueryParameterName(String parameterName) {
        // A name wrapped in question marks loses both marks, e.g. '?Id?' gives 'Id'. The length
        // test excludes '?' and '??', which fall through and give ''.
        if (parameterName.length() > 2 && parameterName.startsWith("?") && parameterName.endsWith("?")) {
            return parameterName.substring(1, parameterName.length() - 1);
        }

        // A leading '@' is dropped, e.g. '@Id' gives 'Id'; a lone '@' gives ''.
        if (parameterName.length() > 1 && parameterName.startsWith("@")) {
            return parameterName.substring(1, parameterName.length());
        }

        // Any other form, including a plain name, is not treated as a query parameter.
        return "";
    }

    /**
     * @see DesignTreeProcessor#getTransformationTaskVariableName(MIRElement, String)
     */
    public String getTransformationTaskVariableName(MIRElement object, String dattrName)
    {
        // Only names qualified with User:: or System:: count as task variables, e.g.
        // 'User::Count', and they are returned unchanged; the prefix check is case-sensitive.
        if (dattrName.startsWith("User::") || dattrName.startsWith("System::"))
        {
            return dattrName;
        }

        return "";
    }

    /**
     * @see DesignTreeProcessor#getTransformationExpressionDbType(MIRFeatureMap)
     */
    public int getTransformationExpressionDbType(MIRFeatureMap featureMap)
    {
        // 0 is the result whenever the classifier map, its transformation or a matching case is
        // absent.
        int dbType = 0;

        if (featureMap.getClassifierMap() != null)
        {
            MIRTransformation transformation = featureMap.getClassifierMap().getTransformation();

            if (transformation != null)
            {
                // Element types 236 and 237 always give 9. Type 239 gives 9 only for native type
                // pivot or unpivot, ignoring case. Type 251 gives 9 only for native type exactly
                // XmlSourceAdapter, the same test SsisHmProcessor uses.
                switch (transformation.getElementType())
                {
                    case 236:
                    case 237:
                        dbType = 9;
                        break;
                    case 239:
                        if ("pivot".equalsIgnoreCase(transformation.getNativeType()))
                        {
                            dbType = 9;
                        }
                        else if ("unpivot".equalsIgnoreCase(transformation.getNativeType()))
                        {
                            dbType = 9;
                        }
                        break;
                    case 251:
                        if ("XmlSourceAdapter".equals(transformation.getNativeType()))
                        {
                            dbType = 9;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        return dbType;
    }

    /**
     * Logs the parse errors per connection, with a separate message for ODBC connections.
     */
    public void logParseErrorEntriesSSIS()
    {
        // imvParseErrorEntries comes from the base processor; one message is logged per entry,
        // with its connection name and error count.
        for (DesignTreeProcessor.ParseErrorEntry parseErrorEntry : imvParseErrorEntries)
        {
            // Store system types ODBC and XML ODBC, compared ignoring case, get the ODBC-specific
            // message.
            if (parseErrorEntry.imvStoreSystemType.equalsIgnoreCase("ODBC") || parseErrorEntry.imvStoreSystemType.equalsIgnoreCase("XML ODBC"))
            {
                MBC_SSISDX.MSG_PARSE_ERROR_ODBC.log(log,
                        parseErrorEntry.imvConnectionName,
                        Integer.toString(parseErrorEntry.imvErrorCount));
            }
            else
            {
                MBC_SSISDX.MSG_PARSE_ERROR.log(log,
                        parseErrorEntry.imvConnectionName,
                         Integer.toString(parseErrorEntry.imvErrorCount));
            }
        }
    }

    /**
     * SsisSimpleParameterFinder
     */
    private class SsisSimpleParameterFinder extends MIRSimpleParameterFinder
    {
        public SsisSimpleParameterFinder(String prefix, String postfix, String validCharactersWilcard)
        {
            super(prefix, postfix, validCharactersWilcard);
        }
        @Override
        public String findParameter(String identity, MIRParameterFinder.Positions outPositions)
        {
            // The base finder locates the reference and fills outPositions; only the returned name
            // is rewritten here, and the positions are left as found.
            String parameterName = super.findParameter(identity, outPositions);
            if (parameterName.startsWith(imvPrefix) && parameterName.endsWith(imvSuffix))
            {
                // Two leading characters and one trailing character are cut, e.g.
                // '@[$Project::Env]' becomes '$Project::Env', keeping the '$' that
                // resolveRuntimeParameter tests for with '$Project'.
                parameterName = parameterName.substring(2 /*length of @[*/, parameterName.length() - 1 /*length of ]*/);
            }
            return parameterName;
        }
    }

    /**
     * @see DesignTreeProcessor
     */
    public boolean isMultiStatement(MIRClassifierMap classifierMap)
    {
        // Transformations that are instances of element type 238 are treated as multi-statement.
        return classifierMap.getTransformation().isInstanceOf((short) 238);
    }

    /**
     * @see ExecutionScript#getExecution(String)
     */
    public MIRElement getExecution(String identity)
    {
        // Uses the base default lookup over the directory structure model held in imvDirectory.
        return getExecutionDefault(imvDirectory, identity);
    }

    /**
     * @see ExecutionScript#getParameterModel(MIRDiEmbedding, String)
     */
    public MIRDiDesignContent getParameterModel(MIRDiEmbedding embedding, String envName)
    {
        // No parameter model is provided for any embedding or environment name.
        return null;
    }

    /**
     * @see DesignTreeProcessor
     */
    public void onSaveModel(MIRDiModel diModel)
    {
        // Only a model without a metadata origin gets one, so saving the same model again leaves
        // its origin as it is.
        if ((diModel).getMetadataOrigin() == null) {
            // The origin is generated by the bridge instance held statically in
            // MicrosoftSqlServerIsImport.
            MIRMetadataOrigin mor = MicrosoftSqlServerIsImport.bridgeInstance.generateMetadataOrigin();
            (diModel).addMetadataOrigin(mor);
            // Encoding is fixed to UTF-8, and the profile id comes from getModelProfileId.
            mor.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
            mor.setProfileId(getModelProfileId(diModel));
        }
    }

    /**
     * Resolves a runtime parameter from the embedding's parameter models, the package
     * parameters, the project "Parameters" folder and the package control flow.
     *
     * @see DesignTreeProcessor#resolveRuntimeParameter(MIRElement, String, DesignTreeProcessor.CallStackEntry)
     */
    @Override
    protected MIRParameterDefinition resolveRuntimeParameter (
        MIRElement element /*ds or tf*/, String parameterName, CallStackEntry stackEntry) throws MIRException
    {
        MIRParameterDefinition parameterDefinition = null;

        // First source: the parameter design contents of the calling embedding, scanned until one
        // yields a definition; contents without a model are skipped.
        if (stackEntry.getEmbedding() != null)
        {
            Iterator parameters = stackEntry.getEmbedding().getParameterDiDesignContentIterator();
            while (parameters.hasNext() && parameterDefinition == null) {

                MIRDiDesignContent designContent = (MIRDiDesignContent)parameters.next();

                if (designContent != null && designContent.getModel() != null) {
                    MIRParameterDefinition parameterDefinitionTmp = getParameterDefinition(parameterName, stackEntry, (MIRDiModel) designContent.getModel());
                    if (parameterDefinitionTmp != null) {
                        parameterDefinition = parameterDefinitionTmp;
                    }
                }
            }
        }
        // nativeType ends up holding the package folder's name and stays null when the content is
        // not in a Package folder; it keys the parameter contexts looked up below.
        String nativeType = null;
        // Get the current package DesignContent, then get the ProjectParameters and PackageParameter model
        MIRDiDesignContent designContent = (MIRDiDesignContent)stackEntry.getModel().getContent();
        if ("Package".equals(designContent.getFolder().getNativeType())) {
            nativeType = designContent.getFolder().getName();
        }
        // Get the Parameters model
        MIRDiDesignContent paramLayoutContent = (MIRDiDesignContent)designContent.getParameterDiDesignContents().first();
        if (parameterDefinition == null && paramLayoutContent!=null) {
            MIRDiModel paramModel = (MIRDiModel)loadModel(paramLayoutContent);
            if (paramModel != null) {
                String name = designContent.getName();
                String variableOwnerZoneName = null;

                if (designContent.getFolder().getFolder() != null)
                {
                    // The grandparent folder's name is passed as the variable owner zone to
                    // Util.getMirParameterValue; it stays null when there is no grandparent.
                    variableOwnerZoneName = designContent.getFolder().getFolder().getName();
                }
                parameterDefinition = Util.getMirParameterValue(paramModel, variableOwnerZoneName, nativeType, name, parameterName, null);
            }
        }

        // Third source: the 'Parameters' content of the grandparent folder, used only if its
        // native type is also Parameters.
        if (parameterDefinition == null && designContent.getFolder() != null && designContent.getFolder().getFolder() != null) {
            // try parameters
            MIRDiDesignContent paramLayoutSrc = (MIRDiDesignContent)designContent.getFolder().getFolder().getFolderContent("Parameters");
            // check if paramLayoutSrc is really SQL IS Parameters
            if (paramLayoutSrc != null && "Parameters".equals(paramLayoutSrc.getNativeType())) {
                MIRDiModel model =  (MIRDiModel) loadModel(paramLayoutSrc);
                if (model != null) {
                    // '$Project' names are looked up at model level; other names need the package
                    // context keyed by nativeType, so without a package folder they are not
                    // resolved here.
                    if (parameterName.startsWith("$Project"))
                    {
                        parameterDefinition = model.getParameterDefinition(parameterName);
                    }
                    else
                    {
                        if (nativeType != null)
                        {
                            MIRParameterContext diParameterCtx = model.getParameterContext(nativeType);
                            if (diParameterCtx != null)
                            {
                                parameterDefinition = diParameterCtx.getParameterDefinition(parameterName);
                            }
                        }
                    }
                }
            }
        }
        // Last source: the package folder's 'Control Flow' content with native type ControlFlow,
        // split on '$Project' in the same way.
        if (parameterDefinition == null && designContent.getFolder() != null && "Package".equals(designContent.getFolder().getNativeType())) {
            MIRDiDesignContent paramLayoutSrc = (MIRDiDesignContent)designContent.getFolder().getFolderContent("Control Flow");
            if (paramLayoutSrc != null && "ControlFlow".equals(paramLayoutSrc.getNativeType())) {
                MIRDiModel diModel = (MIRDiModel) loadModel(paramLayoutSrc);
                if (diModel != null) {
                    if (parameterName.startsWith("$Project"))
                    {
                        parameterDefinition = diModel.getParameterDefinition(parameterName);
                    }
                    else
                    {
                        MIRParameterContext diParameterCtx = diModel.getParameterContext(nativeType);
                        if (diParameterCtx != null)
                        {
                            parameterDefinition = diParameterCtx.getParameterDefinition(parameterName);
                        }
                    }
                }
            }
        }
        // Null when no source defines the parameter; earlier sources win because each later step
        // runs only while the result is still null.
        return parameterDefinition;
    }

} // End SsisDesignTreeProcessor
