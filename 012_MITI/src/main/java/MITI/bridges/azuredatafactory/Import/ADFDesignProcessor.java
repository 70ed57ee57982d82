package MITI.bridges.azuredatafactory.Import;

import MITI.EtlBridgeLib.DesignTreeEmbedding;
import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;
import MITI.EtlBridgeLib.parsing.EtlFeatureExpressionParser;
import MITI.EtlBridgeLib.parsing.EtlSqlParser;
import MITI.MIRException;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.analyzer.LookupOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Class specific to the Azure Data Factory import
 */
public class ADFDesignProcessor extends DesignTreeProcessor
{
    /**
     * Locates the parameter name in the given expression
     */
    public static class ContextParameterFinder extends MIRSimpleParameterFinder
    {
        public ContextParameterFinder(String startDelimiter, String endDelimiter)
        {
            super(startDelimiter, endDelimiter, nonNameChars);
        }

        /**
         * Override method in order to remove 'prefix' string from parameter name
         *
         * @param text text
         * @param pos positions of the parameter in the text
         * @return adjusted parameter name
         */
        @Override
        public String findParameter(String text, Positions pos)
        {
            String parameter = super.findParameter(text, pos);
            // String.replace removes every '$', not only the leading one, so "$a$" becomes "a".
            // Null and empty results are returned unchanged.
            if (parameter != null && !parameter.isEmpty())
            {
                // remove the prefix
                parameter = parameter.replace(prefix, "");
            }

            return parameter;
        }

        private static String prefix = "$";
        private static String nonNameChars = " .,()[]+-*/|\\\"'!`~%^&$#@?<>\t\n\r";
    }

    /**
     * Locates the parameter name in the given expression
     */
    public static class ParameterFinder1 extends ParameterFinder
    {
        public ParameterFinder1(String[] prefixes)
        {
            super (prefixes);
        }

        @Override
        public String findParameter(String text, Positions pos, MIRElement element, CallStackEntry callStack)
        {
            // The two-argument finder returns an empty string, never null, when nothing matches.
            String paramName  = findParameter(text, pos);
            if (!paramName.isEmpty())
            {
                // get back to the pipeline: we need to add pipelineName_ prefix
                if (callStack.getPrev() != null)
                {
                    // Walk up to the nearest ancestor of type 79; if there is none, the name stays
                    // unqualified. Top-level references, with no previous call stack entry, are
                    // never qualified.
                    MIRObject parent = element;
                    // 79: transformation object type
                    while (parent != null && !parent.isInstanceOf((short) 79))
                    {
                        parent = parent.getParent();
                    }

                    if (parent != null)
                    {
                        // For example, ancestor "Load" and parameter "path" give "Load_path".
                        paramName = parent.getName() + "_"+paramName;
                    }
                }
            }
            return paramName;
        }

    }


    public static class ParameterFinder extends MIRParameterFinder
    {
        /**
         * Prefixes are matched literally with indexOf, in array order.
         */
        public ParameterFinder(String[] prefixes)
        {
            this.prefixes = prefixes;
        }


        /**
         * Finds a parameter that starts with one of the prefixes. Parameter cannot contain any of the nonNameChars characters
         *
         * @param text Text to find a parameter in
         * @param pos start position of the search; receives the positions of the found parameter
         * @return name of the parameter, or an empty string
         */
        public String findParameter(String text, Positions pos)
        {
            // Returns an empty string, never null, when nothing is found; ParameterFinder1 relies
            // on this.
            String parameterName = "";
            if (text != null && !text.isEmpty())
            {
                // Text without any '@' yields no parameter, even if a prefix appears in it.
                if (text.indexOf('@') >= 0)
                {
                    // Ordered by start only, so candidates are visited left to right; a second
                    // candidate with the same start counts as a duplicate and is not added.
                    TreeSet<Positions> prefixPositions = new TreeSet<Positions>(
                            (Positions p1, Positions p2) ->
                                    Integer.compare(p1.imvStartPos, p2.imvStartPos)
                    );

                    Map<Positions, String> prefixIndex = new HashMap<Positions, String>();

                    for (String prefix : prefixes)
                    {
                        // Only occurrences at or after pos.imvStartPos are considered.
                        int position = text.indexOf(prefix, pos.imvStartPos);
                        while (position >= 0)
                        {
                            // find a parameter name: first occurrence of non name character after pos.imvStartPos
                            int posNameEnd = text.length();
                            // The name ends at the earliest non-name character after the prefix,
                            // or at the end of the text. For example, in
                            // "@pipeline().parameters.src}" the prefix starts at 1, the name at
                            // 23, and it ends at the '}' at 26.
                            for (int i = 0; i < nonNameChars.length(); i++)
                            {
                                int p = text.indexOf(nonNameChars.charAt(i), position + prefix.length());
                                if (p >= 0 && p < posNameEnd)
                                {
                                    posNameEnd = p;
                                }
                            }

                            if (posNameEnd >= 0)
                            {
                                Positions positions = new Positions(position, posNameEnd);
                                prefixIndex.put(positions, prefix);
                                // add to the list
                                prefixPositions.add(positions);
                            }
                            // Resuming at the name end keeps the loop moving forward, since that
                            // end is never before position + prefix.length().
                            position = text.indexOf(prefix, posNameEnd);
                        }
                    }

                    // check if there are parameters before startPos in a String expression
                    Stack<Integer> stack = new Stack<Integer>();
                    // Each of these holds the index of the currently open quote, '{' or '(', or -1
                    // when none is open. parenEnd holds the index of the last unescaped '@'.
                    Stack<Integer> parenStack = new Stack<Integer>();
                    int quotStart = -1;
                    int brakStart = -1;
                    int parenStart = -1;
                    int parenEnd = -1;

                    // find the closest prefix who's positions contains the input pos
                    Positions prefixPos = prefixPositions.pollFirst();
                    if (prefixPos != null)
                    {
                        String prefix = prefixIndex.get(prefixPos);
                        int posStart = prefixPos.imvStartPos;
                        int posEnd = prefixPos.imvEndPos;

                        // A single left-to-right scan tracks quote, brace and parenthesis state.
                        // When it reaches the current candidate's start, that state decides
                        // whether the candidate is a live reference or literal text.
                        for (int i = 0; i < text.length(); i++)
                        {
                            char ch = text.charAt(i);

                            if (ch == '\'')
                            {
                                // looking for ' ... '
                                if (i + 1 < text.length() && text.charAt(i + 1) == '\'')
                                {
                                    //skip escaped quot (i.e. '')
                                    i++;
                                } else if (quotStart == 0 && stack.empty() && parenStart > quotStart &&
                                        brakStart > quotStart)
                                {   // 'kjh @{dkjh'
                                    stack.add(quotStart);
                                    quotStart = i;
                                } else if (quotStart >= 0 && parenStart < quotStart &&
                                        brakStart < quotStart)
                                { // kjh'   @{dg'  jhd' @sdhd}
                                    // A closing quote restores the enclosing quote start saved on
                                    // the stack, or -1 at the outermost level.
                                    quotStart = !stack.empty() ? stack.pop() : -1;
                                } else if (quotStart < 0)
                                {
                                    //found the beginning of the string
                                    quotStart = i;
                                }
                            } else if (ch == '{' &&
                                    (quotStart < 0 || (i - 1 >= 0 && parenEnd == i - 1)) &&
                                    parenStart < 0)
                            {    // not within ' ... ' or follows @
                                // A brace counts only outside quotes or right after '@', and never
                                // while a parenthesis is open.
                                brakStart = i;
                            } else if (ch == '}' && brakStart > 0 && brakStart > quotStart && parenStart < 0)
                            {
                                brakStart = -1;
                                if (parenEnd >= 0)
                                {
                                    parenEnd = -1;
                                }
                            } else if (ch == '(')
                            {
                                // "()" is consumed as a pair, so empty calls such as pipeline() in
                                // the prefixes never open a parenthesis group.
                                if (i + 1 < text.length() && text.charAt(i + 1) == ')')
                                {
                                    // skip ()
                                    i++;
                                } else if (parenStart >= 0)
                                {
                                    // A nested '(' is tracked only inside a brace opened after the
                                    // current quote; the outer start is saved so the matching ')'
                                    // can restore it.
                                    if (brakStart > 0 && brakStart > quotStart)
                                    { //  kjhds  nested parenthesis @{dfk sdfs (zm(@{hd{}}@ds (ds(fs}}
                                        parenStack.add(parenStart);
                                        parenStart = i;
                                    }
                                } else if (parenStart < 0)
                                {
                                    parenStart = i;
                                }
                            } else if (ch == ')' && parenStart > 0)
                            {
                                if (quotStart < 0 || (parenStart > quotStart && brakStart > quotStart))
                                {
                                    // Restores the enclosing '(' start, or -1 when the outermost
                                    // group closes.
                                    parenStart = !parenStack.empty() ? parenStack.pop() : -1;
                                }

                                if (parenStart < 0)
                                {
                                    if (parenEnd >= 0)
                                    {
                                        parenEnd = -1;
                                    }
                                }
                            } else if (ch == '@')
                            {
                                // "@@" is an escaped at sign and does not mark an expression.
                                if (i + 1 < text.length() && text.charAt(i + 1) == '@')
                                {
                                    // skip @@
                                    i++;
                                } else
                                {
                                    // The '{' check and the result ranges below compare against
                                    // this index.
                                    parenEnd = i;
                                }
                            } else if (i == posStart)
                            {
                                // A candidate is literal text, not a reference, if it sits in a
                                // quoted string with no brace opened after the quote, or in
                                // parentheses opened before the current brace. The scan then jumps
                                // to its name end, because the loop increment lands on posEnd, and
                                // tries the next candidate in start order.
                                if ((quotStart >= 0 && brakStart < quotStart) ||
                                        (parenStart > 0 && brakStart > 0 && parenStart < brakStart))
                                {
                                    // note, other situations may happend when real starting prefix position
                                    // is part of the quoted string relative to the reference character (')
                                    i = posEnd - 1;
                                    prefixPos = prefixPositions.pollFirst();
                                    if (prefixPos == null)
                                        break;

                                    prefix = prefixIndex.get(prefixPos);
                                    posStart = prefixPos.imvStartPos;
                                    posEnd = prefixPos.imvEndPos;
                                    continue;
                                }

                                parameterName = text.substring(posStart + prefix.length(), posEnd);
                                // Form @{prefix.name}: the range runs from the '@' to the closing
                                // '}'. For example, "@{pipeline().parameters.src}" gives the name
                                // "src" and the range 0..27.
                                if ((posStart - 2) >= 0 && parenEnd == posStart - 2 &&
                                        text.charAt(posStart - 1) == '{' && text.charAt(posEnd) == '}')
                                {
                                    pos.imvStartPos = posStart - 2;
                                    pos.imvEndPos = posEnd;
                                    break;
                                } else if (parenEnd == posStart - 1)
                                {
                                    pos.imvStartPos = parenEnd;
                                    pos.imvEndPos = posEnd;
                                    break;
                                }
                                // Otherwise the range starts at the prefix and ends on the last
                                // character of the name, not after it as in the two forms above.
                                pos.imvStartPos = posStart;
                                pos.imvEndPos = posEnd - 1;
                                break;
                            }
                        }
                    }
                }
            }

            return parameterName;
        }

        private String[] prefixes = null;
        /**
         * Unlike ContextParameterFinder's set, this one includes braces, so a name stops at '}' in
         * "@{...}" expressions.
         */
        private static String nonNameChars = " .,(){}[]+-*/|\\\"'!`~%^&$#@?<>\t\n\r";
    }

    /**
     * Builds a new finder list for each processor. It covers '$'-delimited names, pipeline-level
     * parameters, and names scoped to a linked service, dataset or variable, which
     * ParameterFinder1 prefixes with the owning transformation's name.
     */
    private static ArrayList<MIRParameterFinder> getParameterFinders()
    {
        ArrayList<MIRParameterFinder> paramFinders = new ArrayList<MIRParameterFinder>();
        paramFinders.add(new ContextParameterFinder("$", "$"));
        // This '$' finder has no end delimiter, for names not closed by a second '$'.
        paramFinders.add(new ContextParameterFinder("$", ""));
        paramFinders.add(new ParameterFinder(new String[] {"pipeline().globalParameters.", "pipeline().parameters."}));
        paramFinders.add(new ParameterFinder1(new String[] {"linkedService().","dataset().","variables("}));
        paramFinders.add(ComponentPropertyOverride.getParameterFinder());
        return paramFinders;
    }

    /**
     * Constructor
     *
     * @param bridge The invoking bridge.
     * @param logger MIR Logger.
     * @param mixManager The MIX manager.
     * @param numParsingThreads Number of parallel parsing threads to use during import.
     * @param directoryModel directoryModel
     * @param connName Information about the database connection.
     * @param sqlOverrideType SQL override type.
     */
    public ADFDesignProcessor(JavaBridge bridge, MIRLogger logger, MIRMixManager mixManager, int numParsingThreads,
                              MIRDirectoryStructureModel directoryModel, String connName, SqlOverrideType sqlOverrideType)
    {
        super(bridge, logger, mixManager, getParameterFinders(), numParsingThreads, directoryModel, connName, sqlOverrideType);
    }

    /**
     * Subclass implementation of RuntimeProcessor
     */
    public static class ADFRuntimeProcessor extends RuntimeProcessor
    {
        public ADFRuntimeProcessor(
                DesignTreeProcessor imvProcessor,
                DesignTreeEmbedding designEmbedding,
                TreeMap<MIRDiRuntimeContent, ArrayList<ParamValue>> contentParams,
                int parserType,
                MIRDirectoryStructureModel directoryStructureModel,
                TreeMap<String,MIRStoreModel> dbStoreModels,
                MIRDiDesignContent designContent,
                CallStackEntry callStack)
        {
            super(imvProcessor, designEmbedding, contentParams, parserType, directoryStructureModel,
                    dbStoreModels, designContent, callStack);

        }

        /**
         * Update run time models with store connection and related information
         * @param runtimeModel model
         * @throws MIRException exc
         */
        protected void updateConnectedStores (MIRModel runtimeModel) throws MIRException
        {
            // Base store handling runs first; the ADF native types and source/target
            // classification are applied on top of it.
            super.updateConnectedStores (runtimeModel);
            ADFDesignProcessor.updateStoreConnections(runtimeModel);
        }

        /**
         * Stack of the texts being resolved, separate from the CallStackEntry parameter of the
         * same name.
         */
        Stack<String> callStack = new Stack<String>();


        /**
         * Subclass implementation of  RuntimeProcessor.resolveParameters
         *
         * Errors are logged and result in a null value.
         *
         * @param owner owner of text
         * @param text text to process
         * @param callStack stack
         * @return result string
         * @throws MIRException if error
         */
        protected String resolveParameters(MIRElement owner, String text, CallStackEntry callStack) throws MIRException
        {
            String processed = null;
            try
            {
                // The push here and the pop in finally keep the stack balanced even when
                // resolution fails. Any exception is logged at debug level, and the method returns
                // null instead of throwing.
                this.callStack.push(text);
                processed = super.resolveParameters(owner, text, callStack);
            }
            catch(Exception e)
            {
                BLIB.DBG_DEBUG.log(e, e.toString());
            }
            finally
            {
               this.callStack.pop();
            }
            if (this.callStack.size() == 0)
            {
            }
            return processed;
        }

        /**
         * Subclass implementation of  RuntimeProcessor.createEtlSqlParser
         *
         * @param parserType Unique ID for the type of parser.
         * @param statementText Statement text.
         * @return EtlSqlParser object
         */
        protected EtlSqlParser createEtlSqlParser(int parserType, String statementText)
        {
            return new EtlSqlParser(imvProcessor, this, imvParserType, parserType, statementText)
            {
                public void getSrcElements(
                        LookupOptions lookupOptions,
                        Collection<MIRClassifier> sourceSet,
                        Collection<MIRElement> unresolvedSet)
                {
                    super.getSrcElements(lookupOptions, sourceSet, unresolvedSet);
                }

                public void getSrcElements(MIROperationNode opNode, Collection<MIRElement> depSet)
                {
                    super.getSrcElements(opNode, depSet);
                }

                public MIRFeature getStarFeature(MIRClassifier classifier, int specialCharType)
                {
                    return super.getStarFeature(classifier, specialCharType);
                }
            };
        }

        /**
         * Subclass implementation of  RuntimeProcessor.createEltExpressionParser
         *
         * @param parserType Unique ID for the type of parser.
         * @return EtlFeatureExpressionParser object
         */
        protected EtlFeatureExpressionParser createEltExpressionParser(int parserType)
        {
            return new EtlFeatureExpressionParser(imvProcessor, imvParserType, parserType)
            {
                public void getSrcElements(LookupOptions lookupOptions, Collection<MIRClassifier> sourceSet, Collection<MIRElement> unresolvedSet)
                {
                    super.getSrcElements(lookupOptions, sourceSet, unresolvedSet);
                }
            };
        }
    }


    /**
     * Update all store connections in the given model
     *
     * @param transformation model
     */
    public static void updateStoreConnections(MIRModel transformation)
    {
        // Requires the content's root model to be a directory structure model and the model itself
        // to be an MIRDiModel; otherwise the casts here and below throw ClassCastException.
        MIRDirectoryStructureModel directoryModel = (MIRDirectoryStructureModel) transformation.getContent().getRootModel();
        // Update store connections: set native type for connections and store content models
        for (MIRStoreConnection conn : transformation.getStoreConnections())
        {
            // Use the first connection namespace that leads to a transformation to set the native type
            // of the store connection
            MIRTransformation dataServicesTrans = null;

            // The first namespace, in iteration order, that yields a transformation decides. A
            // connection with none keeps its native type.
            for (MIRConnectionNamespace connNamespace : conn.getConnectionNamespaces())
            {
                dataServicesTrans = getTransformation(connNamespace);
                if (dataServicesTrans != null)
                {
                    break;
                }
            }
            if (dataServicesTrans != null)
                conn.setNativeType(dataServicesTrans.getDescription());

            // "FILE" is the system type DatasetConnection assigns to file datasets; their
            // classifiers get the same native type.
            if (conn.getSystemType().equals("FILE"))
            {
                // 356: connection data package object type
                ObjectCollector objCollector = new ObjectCollector(new short[]{356});
                for (Object object : objCollector.collect(conn))
                {
                    MIRConnectionDataPackage cdp = (MIRConnectionDataPackage) object;
                    for (MIRClassifier cls : cdp.getClassifiers())
                    {
                        cls.setNativeType("FILE");
                    }
                }
            }
            // This runs after setNativeType above, so the store content and its model receive the
            // final connection native type.
            MIRStoreContent srcStoreContent = directoryModel.getConnectionStoreContent(conn.getName());
            if (srcStoreContent != null)
            {
                srcStoreContent.setNativeType(conn.getNativeType());
                srcStoreContent.getModel().setNativeType(conn.getNativeType());
            }

            // Need to update whether it is a source or a destination
            ensureSourceOrTargetConnection(conn, (MIRDiModel) transformation);
        }
    }

    /**
     * Gets the transformation owning the classifiers of the given connection data package or of its nested
     * connection namespaces
     *
     * @param cdp the MIRConnectionDataPackage
     * @return the transformation, or null if none is found
     */
    private static MIRTransformation getTransformation(MIRConnectionDataPackage cdp)
    {
        // Searches the package's own classifiers first, then nested connection namespaces
        // depth-first. Returns null if nothing is found.
        MIRTransformation transformation = null;

        if (cdp.getClassifierCount() > 0)
        {
            for (MIRClassifier cls : cdp.getClassifiers())
            {
                MIRObject parent = cls.getParent();
                if (parent instanceof MIRTransformation)
                {
                    transformation = (MIRTransformation) parent;
                    break;

                }
            }
        }
        if (transformation == null)
        {
            // search for associated transformation
            for (MIRNamespaceElement namespaceElt : cdp.getNamespaceElements())
            {
                if (namespaceElt instanceof MIRConnectionNamespace)
                {
                    MIRConnectionNamespace namespace = (MIRConnectionNamespace) namespaceElt;

                    if (namespace.getClassifierCount() > 0)
                    {
                        // For a nested namespace with classifiers, only its first classifier is
                        // checked. The search ends there even if that gives null, and sibling
                        // namespaces are not tried.
                        MIRClassifier cls = namespace.getClassifiers().first();
                        MIRObject parent = cls.getParent();
                        if (parent instanceof MIRTransformation)
                        {
                            transformation = (MIRTransformation) parent;
                        }
                        return transformation;
                    }
                    // Namespaces without classifiers are searched recursively.
                    transformation = getTransformation(namespace);
                    if (transformation != null)
                    {
                        return transformation;
                    }
                }
            }
        }
        return transformation;
    }


    /**
     * Ensures that a connection is a source or destination connection
     * @param conn connection
     * @param diModel model
     */
    private static void ensureSourceOrTargetConnection(MIRStoreConnection conn, MIRDiModel diModel)
    {
        // Check if the connection was used as source or target connection

        boolean isTarget = false;
        boolean isSource = false;

        // A connection already listed as source or destination is left unchanged.
        if(diModel.getSourceStoreConnections().contains(conn) ||
                diModel.getDestinationStoreConnections().contains(conn))
            return;

        for (MIRConnectionPackage cp : conn.getConnectionPackages())
        {
            for (MIRClassifier cls : cp.getClassifiers())
            {
                // A connection is a target if any classifier is the destination of a classifier
                // map, and a source if any is a source or control of one. It can be both.
                isTarget |= cls.getDestinationOfClassifierMap() != null;
                isSource |= (cls.getSourceOfClassifierMapCount() > 0 || cls.getControlOfClassifierMapCount() > 0);
                if (isSource && isTarget)
                    break;
            }
            if (isSource && isTarget)
                break;
        }
        if (isSource)
            diModel.addSourceStoreConnection(conn);
        if (isTarget)
            diModel.addDestinationStoreConnection(conn);
    }

    @Override
    public int getTransformationExpressionDbType(MIRFeatureMap featureMap)
    {
        return 9;
    }

    /**
     * Implementation of storeModels processing
     *
     * @throws MIRException exception
     */
    public void processStoreModels() throws MIRException
    {
        super.processStoreModels();
        // 295: store content object type
        ObjectCollector collector = new ObjectCollector(new short[]{295});
        collector.collect(imvDirectory);

        for (Object object : collector.getObjects())
        {
            MIRStoreContent storeContent = (MIRStoreContent) object;
            MIRStoreModel storeModel = (MIRStoreModel) loadModel(storeContent);

            // The content native type is filled from the model only when empty; an existing value
            // is never overwritten.
            if (storeContent.getNativeType().isEmpty())
            {
                storeContent.setNativeType(storeModel.getNativeType());
            }

            // The profile id is chosen by the model's native type; types not listed get the
            // generic store profile.
            switch(storeModel.getNativeType())
            {
                case "AzureBlobStorage":
                    storeModel.getMetadataOrigin().setProfileId(ProfileIds.MICROSOFT_AZURE_DATA_FACTORY__AZURE_BLOB_STORAGE);
                    break;
                case "AzureSqlDatabase":
                    storeModel.getMetadataOrigin().setProfileId(ProfileIds.MICROSOFT_AZURE_DATA_FACTORY__AZURE_SQL_DATABASE);
                    break;
                default:
                    storeModel.getMetadataOrigin().setProfileId(ProfileIds.MICROSOFT_AZURE_DATA_FACTORY__GENERIC_STORE);
            }
            // Saving comes before delete, so the profile id set above is written before the loaded
            // model is released.
            savePartialModel(storeContent);
            storeModel.delete();

        }
    }

    /**
     * Completes all runtime phase activities. Sets ModelType for runtime model.
     *
     * @param model Business rule model.
     * @param callStack Execution call stack.
     */
    public void onRuntimeCompleted(MIRModel model, CallStackEntry callStack)
    {
        super.onRuntimeCompleted(model, callStack);
        // A null model is tolerated; the native type is copied from the content only when the
        // content exists.
        if (model != null)
        {
            model.getMetadataOrigin().setProfileId(ProfileIds.MICROSOFT_AZURE_DATA_FACTORY__PIPELINE);
            if (model.getContent() != null)
            {
                model.setNativeType(model.getContent().getNativeType());
            }
        }
    }

    /**
     * Subclass implementation of RuntimeProcessor
     *
     * Creates reference to subclass implementation of runtime processor
     *
     * @param imvProcessor imvProcessor
     * @param embedding embedding
     * @param contentParams params
     * @param parserType type
     * @param directoryStructureModel model
     * @param dbStoreModels models
     * @param content content
     * @param callStack stack
     * @return result RuntimeProcessor object
     */
    protected RuntimeProcessor createRuntimeProcessor (
            DesignTreeProcessor imvProcessor,
            DesignTreeEmbedding embedding,
            TreeMap<MIRDiRuntimeContent, ArrayList<ParamValue>> contentParams,
            int parserType,
            MIRDirectoryStructureModel directoryStructureModel,
            TreeMap<String,MIRStoreModel> dbStoreModels,
            MIRDiDesignContent content,
            CallStackEntry callStack)
    {
        // Returning the ADF subclass makes the overrides in ADFRuntimeProcessor apply to the
        // runtime processor created here.
        return new ADFRuntimeProcessor(imvProcessor, embedding, contentParams, parserType, directoryStructureModel,
                dbStoreModels, content, callStack);
    }
}
