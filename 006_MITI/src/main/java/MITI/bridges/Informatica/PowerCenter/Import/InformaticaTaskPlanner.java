/*
 * Imports every relevant child element of one repository-folder XML export as MIR models, using a
 * multithreaded task planner. processFolder sorts the folder's elements and groups them into task
 * inputs: each design object gets its own list, and all sources and targets share one final list.
 * It queues them and starts up to twice the thread count, and finalize tops the running set back
 * up. Each InformaticaTask sends its elements by tag to the process* builders and gathers
 * embeddings, connections, parameter files and key fields. Its finish step wires these onto the
 * contents, merges key fields and counts workflows into planner state, then saves and deletes the
 * models.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.TreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.multithreading.TaskPlanner;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.sdk.MIRActivityStep;
import MITI.sdk.MIRAllClasses;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRContainerStep;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIREmbeddedCallStep;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRGenericStep;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRStartStep;
import MITI.sdk.MIRStepReference;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.util.EscapedStringTokenizer;
import MITI.util.Pair;
import MITI.util.XmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Planner whose task input is a list of (content, XML element) pairs and whose task output is the
 * list of (content, model) pairs built from them.
 */
public class InformaticaTaskPlanner extends TaskPlanner<LinkedList<Pair<MIRContent, Element>>, LinkedList<Pair<MIRContent, MIRModel>>> {
    /**
     * Shared environment singleton; it supplies the thread count, the element and connector
     * comparators and the cloud flag used below.
     */
    private Environment environment = Environment.getInstance();

    /**
     * Directory model in which processFolder looks up, or else creates, the folder for each
     * imported folder element.
     */
    private MIRDirectoryStructureModel directoryStructure = null;
    /**
     * May be null; when the environment is in cloud mode, finish registers each finished workflow
     * content as a parameter user of this content.
     */
    private MIRDiDesignContent cloudMissedPropertiesContent;

    /**
     * Planner-wide key-field map; each task's finish adds its own key fields with putAll, and
     * clear() empties it between folders.
     */
    private TreeMap<MIRAttribute, Element> folderKeyFields = new TreeMap<MIRAttribute, Element>();
    /**
     * Number of workflow contents finished since the last clear(); finish increments it once per
     * content whose native type is WORKFLOW.
     */
    private int folderWorkflowCounter = 0;


    /**
     * Passes the environment's thread count to the base planner; the directory model and design
     * content are kept for folder lookup and cloud parameter registration.
     */
    public InformaticaTaskPlanner(MIRDirectoryStructureModel importDirStruct, MIRDiDesignContent designContent) {
        super(Environment.getInstance().getThreadsNumber(), true);

        this.directoryStructure = importDirStruct;
        this.cloudMissedPropertiesContent = designContent;
    }

    public TreeMap<MIRAttribute, Element> getFolderKeyFields() {
        return folderKeyFields;
    }

    public int getFolderWorkflowCounter() {
        return this.folderWorkflowCounter;
    }

    /**
     * Convenience overload that passes no template descriptor, so
     * Util.createFlatFileMetadataOrDefault receives null as its default.
     */
    private String encodeFlatFileFormat(String srcConnectionName, String instName, String trType, Element root) {
        return encodeFlatFileFormat(srcConnectionName, instName, trType, root, null);
    }
    /**
     * Encodes the flat-file format of a session transformation instance as one semicolon-separated
     * string. The fields are: connection name, element type, code page, date format, decimal
     * separator, rows to skip, null string and trim flag. Two or three more follow, depending on
     * the descriptor cast. Text fields have ';' escaped with a backslash so the string can be
     * split safely again; numbers and flags are appended as they are. Returns "" when no instance
     * or no descriptor is found, and callers test for that before defining a Query parameter.
     */
    private String encodeFlatFileFormat(String srcConnectionName, String instName, String trType, Element root, MIRFlatFileDescriptor tmpFileDesc) {
        Element sessTransInst = Util.findSessionTransformationInstance(root, instName, trType);
        // When no instance matches the exact transformation type, the lookup is retried by name
        // alone with an empty type, so an extension whose TRANSFORMATIONTYPE differs from the
        // instance's still resolves.
        if (sessTransInst == null && !trType.isEmpty()) { // Not passed appropriate TRANSFORMATION_TYPE
            sessTransInst = Util.findSessionTransformationInstance(root, instName, "");
        }
        if (sessTransInst != null) {
            // tmpFileDesc is the fallback descriptor used when the instance yields none; it is
            // null in the five-argument-less overload.
            MIRFlatFileDescriptor fileDesc = Util.createFlatFileMetadataOrDefault(sessTransInst, tmpFileDesc);
            if (fileDesc == null) {
                return "";
            }
            // Example: connection name "dir;a" becomes "dir\;a;", so the embedded separator is not
            // read as a field boundary.
            String descr = EscapedStringTokenizer.escapeChar(srcConnectionName, ';', '\\') + ";";
            descr += fileDesc.getElementType() + ";";
            descr += EscapedStringTokenizer.escapeChar(fileDesc.getCodePage(), ';', '\\') + ";";
            descr += EscapedStringTokenizer.escapeChar(fileDesc.getDateFormat(), ';', '\\') + ";";
            descr += EscapedStringTokenizer.escapeChar(fileDesc.getDecimalSeparator(), ';', '\\') + ";";
            descr += fileDesc.getFirstRowsToSkip() + ";";
            descr += EscapedStringTokenizer.escapeChar(fileDesc.getNullCharacterString(), ';', '\\') + ";";
            descr += fileDesc.getTrimSpaces() + ";";

            // The two type checks choose which descriptor cast applies: the first appends prefix
            // and suffix lengths, the second appends delimiter, escape character and the
            // preserve-delimiters flag; a descriptor matching neither ends after the trim flag.
            if (fileDesc.isInstanceOf((short) 326)) {
                descr += ((MIRFixedWidthFileDescriptor)fileDesc).getPrefixLength() + ";";
                descr += ((MIRFixedWidthFileDescriptor)fileDesc).getSuffixLength() + ";";
            } else if (fileDesc.isInstanceOf((short) 325)) {
                descr += EscapedStringTokenizer.escapeChar(((MIRDelimitedFileDescriptor)fileDesc).getDelimiter(), ';', '\\') + ";";
                descr += EscapedStringTokenizer.escapeChar(((MIRDelimitedFileDescriptor)fileDesc).getEscapeCharacter(), ';', '\\') + ";";
                descr += ((MIRDelimitedFileDescriptor)fileDesc).getPreserveDelimiters() + ";";
            }
            // The descriptor is only a carrier for these values; it is deleted once they are
            // copied into the string.
            fileDesc.delete();

            return descr;
        }

        return "";
    }

    /**
     * Extracts a file name from a file-list command. The command is split on ';', each part is
     * split on spaces, and in any part containing the word "ls" (case-insensitive) the last word
     * of that part becomes the file name. A later "ls" part overrides an earlier one. Example: "cd
     * /in; ls -1 /in/a*.csv" yields "/in/a*.csv". An empty command, or one with no "ls", is
     * returned unchanged.
     */
    private String parseFileCommand(String command) {
        String filename = command;

        if (!command.isEmpty()) {
            String[] tokens = command.split(";");
            for (String token : tokens) {
                String[] cmds = token.split(" ");
                for (String cmd : cmds) {
                    if (cmd.equalsIgnoreCase("ls")) {
                        filename = cmds[cmds.length - 1];
                        // This break leaves only the inner word loop; the outer loop keeps
                        // scanning later parts of the command.
                        break;
                    }
                }
            }
        }

        return filename;
    }

    /**
     * Returns the instance name that reader parameters are keyed by. For a READER extension
     * without DSQINSTNAME, the sibling SESSIONEXTENSION whose DSQINSTNAME equals this
     * SINSTANCENAME is found, and its SINSTANCENAME is returned. Example: an extension for
     * "SQ_ORDERS" with a sibling {SINSTANCENAME "ORDERS", DSQINSTNAME "SQ_ORDERS"} gives "ORDERS".
     * Every other case returns the extension's own SINSTANCENAME.
     */
    private String getReaderInstanceName(Element sessionExt) {
        String type = sessionExt.getAttribute("TYPE");
        String instName = sessionExt.getAttribute("SINSTANCENAME");

        if (type.equals("READER") && sessionExt.getAttribute("DSQINSTNAME").isEmpty()) {
            Element e = Util.getElementsFilteredFirst((Element)sessionExt.getParentNode(), "SESSIONEXTENSION",
                    "DSQINSTNAME", sessionExt.getAttribute("SINSTANCENAME"));
            if (e != null) {
                instName = e.getAttribute("SINSTANCENAME");
            }
        }
        return instName;
    }

    /**
     * Finds the source or target definition behind a session extension. When the reader instance
     * name is in the mapping's instance map, the matching INSTANCE element replaces the extension
     * before Util.findElementByInstance is called. Otherwise the extension itself is passed to it.
     */
    private Element getSourceOrTargetElement(Element sessionExt, HashMap<String, LinkedHashSet<Element>> tranformationMap) throws MIRException {
        Element sourceOrTargetElement = null;
        String objectInstName = getReaderInstanceName(sessionExt);
        String transformationType = sessionExt.getAttribute("TRANSFORMATIONTYPE");
        if (!objectInstName.isEmpty() && tranformationMap.containsKey(objectInstName)) {
            sessionExt = getInstanceByNameAndType(objectInstName, transformationType, tranformationMap);
        }
        sourceOrTargetElement = Util.findElementByInstance(sessionExt);

        return sourceOrTargetElement;
    }

    /**
     * ATTRIBUTE children are written with raw values, one "NAME=VALUE" line each, ending in CRLF.
     */
    private String getAttributesString(Element connAttributes) {
        return getNameValueSetString(connAttributes, "ATTRIBUTE", false);
    }
    /**
     * VALUEPAIR children are written the same way, but values are XML-escaped.
     */
    private String getValuePairString(Element connAttributes) {
        return getNameValueSetString(connAttributes, "VALUEPAIR", true);
    }
    /**
     * Joins every child with the given tag as "NAME=VALUE\r\n" lines in document order; the result
     * is "" when there are none.
     */
    private String getNameValueSetString(Element connAttributes, String attributeName, boolean escapeValue) {
        StringBuilder valuePairs = new StringBuilder();

        for (Element attrs : Util.getElements(connAttributes, attributeName)) {
            valuePairs.append(attrs.getAttribute("NAME")).append("=")
                    .append(escapeValue ? XmlUtil.escapeXml(attrs.getAttribute("VALUE")) : attrs.getAttribute("VALUE"))
                    .append("\r\n");
        }

        return valuePairs.toString();
    }

    /**
     * Picks one element from the set of same-named instances. Returns null when the name is absent
     * or the set is empty. A single element is returned whatever its type. With several, the first
     * whose TRANSFORMATION_TYPE equals the requested type wins, else the first in insertion order.
     * Example: "LKP" mapped to {Lookup Procedure, Expression} with type "Expression" returns the
     * second element.
     */
    private Element getInstanceByNameAndType(String name, String type, HashMap<String, LinkedHashSet<Element>> transMap) {
        Element instance = null;
        LinkedHashSet<Element> instances = transMap.get(name);
        if (instances != null && instances.size() > 0) {
            if (instances.size() > 1) {
                instance = instances.stream().filter(e -> e.getAttribute("TRANSFORMATION_TYPE").equals(type)).findFirst().orElse(null);
            }
            if (instance == null) {
                instance = instances.stream().findFirst().get();
            }
        }
        return instance;
    }

    /**
     * Fills the call step's model with parameters that describe one session, then registers the
     * session's parameter file and connections on the task. The session may be a SESSION element
     * or a reusable session's task instance. Session-level names come first, then a pass over
     * SESSIONEXTENSION elements defines connection, file-format and SQL parameters per reader,
     * writer or lookup. A second pass over SESSTRANSFORMATIONINST elements defines SQL overrides,
     * filters, schema and table names. processSession and processWorkfrlowSteps both call it.
     */
    private void processSessionTaskReference(InformaticaTask task, Element session,
                                             MIRDiDesignContent designContent,
                                             MIREmbeddedCallStep callStep, MIRDiEmbedding mapping) throws MIRException {
        MIRDiModel model = (MIRDiModel)callStep.getRootModel();

        // These session-level parameters go in the named parameter context for the embedding's
        // name and native type, not on the model root.
        Util.defineParameter(model, mapping.getName(), mapping.getNativeType(), "$PMSessionName", mapping.getName());
        Util.defineParameter(model, mapping.getName(), mapping.getNativeType(), "$$$SessStartTime", "2011-01-01");
        Util.defineParameter(model, mapping.getName(), mapping.getNativeType(), "SESSSTARTTIME", "2011-01-01");

        // Init parameters file
        String parametersFile = Util.getAttribute(session, "Parameter Filename");
        if (parametersFile.isEmpty()) {
            parametersFile = Util.getAttribute(session, "User Defined Parameter File");
        }
        if (!parametersFile.isEmpty()) {
            // The file is only recorded here; finish loads it after the task's models are built,
            // with parametrized-failure logging off.
            task.addParametersFile(new TaskParametersFile(parametersFile, designContent, mapping, false));
        }

        // Connection values are normalized and then mapped through the connection alias table; an
        // empty result defines no $Source or $Target parameter.
        String connection = ConnectionManager.getInstance()
                .getConnectionNameAlias(
                        Util.normalizeConnectionName(Util.getAttribute(session, "$Source connection value"))
                );
        if (!connection.isEmpty()) {
            Util.defineParameter(model, mapping.getName(), mapping.getNativeType(), "$Source", connection);
        }
        connection = ConnectionManager.getInstance()
                .getConnectionNameAlias(
                        Util.normalizeConnectionName(Util.getAttribute(session, "$Target connection value"))
                );
        if (!connection.isEmpty()) {
            Util.defineParameter(model, mapping.getName(), mapping.getNativeType(), "$Target", connection);
        }

        String taskType = session.getAttribute("TASKTYPE");
        String mappingNameShortcut = session.getAttribute("MAPPINGNAME");
        Element sessionElem = session;

        HashMap<String, LinkedHashSet<Element>> mappingTransformationMap = null;
        HashMap<String, HashMap<String, LinkedHashSet<Element>>> mappletsMap = new HashMap<>();
        // A session task instance carries no MAPPINGNAME, so the referenced SESSION element is
        // resolved to read it, and that element is used for the mapping lookup.
        if (mappingNameShortcut.isEmpty() && taskType.equalsIgnoreCase("SESSION")) {
            sessionElem = Util.findElementByTaskInstance(session);
            if (sessionElem != null) {
                mappingNameShortcut = sessionElem.getAttribute("MAPPINGNAME");
            }
        }
        if (!mappingNameShortcut.isEmpty()) {
            Element mapping_e = Util.findMappingForSessionInstance(sessionElem);
            if (mapping_e != null) {
                // Instance map keyed by INSTANCE NAME; each key holds every instance with that
                // name, which getInstanceByNameAndType then narrows by type.
                mappingTransformationMap = Util.getElementsMap(mapping_e, "INSTANCE", "NAME");
            }
        }
        // Without the mapping's instances no extension can be resolved, so the session keeps only
        // the parameters defined so far and the error is logged.
        if (mappingTransformationMap == null) {
            MBI_IPC.ERR_CANT_FIND_INSTANCE_OBJECT.log(new Object[]{
                    "MAPPING", mappingNameShortcut, mapping.getName()
            });
            return;
        }

        MIRNamedParameterContext sessionContext = Util.getNamedParameterContext(
                callStep.getRootModel(), mapping.getName(), mapping.getNativeType());
        // For a reusable-session call (native type "Sessions"), mapping-level parameters go one
        // level deeper, in a "Mappings" context named by the embedding's native id.
        if (sessionContext.getNativeType().equals("Sessions")){
            sessionContext = Util.getNamedParameterContext(sessionContext, mapping.getNativeId(), "Mappings");
        }

        for (Element sessionExt : Util.getElements(session, "SESSIONEXTENSION")) {
            // A builder is used because getTranformationMap rewrites it in place for
            // mapplet-qualified names, e.g. "MPLT.EXP" becomes "EXP".
            StringBuilder instNameBuilder = new StringBuilder(sessionExt.getAttribute("SINSTANCENAME"));
            String origInstName = instNameBuilder.toString(); // for error msg
            String type = sessionExt.getAttribute("TYPE");
            String subtype = sessionExt.getAttribute("SUBTYPE");
            String trType = sessionExt.getAttribute("TRANSFORMATIONTYPE");

            // When present, DSQINSTNAME replaces the instance name, so the parameters are keyed by
            // that instance rather than by SINSTANCENAME.
            String objectInstName = sessionExt.getAttribute("DSQINSTNAME");
            if (!objectInstName.isEmpty()) {
                instNameBuilder.setLength(0);
                instNameBuilder.append(objectInstName);
            }

            // The context is chosen before the mapplet prefix is stripped, so a name such as
            // "MPLT.EXP" places its parameters under a child context "MPLT".
            MIRNamedParameterContext pmContext = getParameterContext(instNameBuilder.toString(), sessionContext);

            // Lookup extensions and the two lookup adapter subtypes are folded into the type
            // LOOKUP, so their parameters read "$X.LOOKUP." like other lookups.
            if (type.compareToIgnoreCase("LOOKUPEXTENSION") == 0) {
                type = "LOOKUP";
            } else if (subtype.equals("Salesforce Lookup") || subtype.equals("GenericJDBCAdapter Lookup")) {
                type = "LOOKUP";// objectInst in mapping sould has transformation_type == "Lookup Procedure";
            }

            HashMap<String, LinkedHashSet<Element>> tranformationMap = getTranformationMap(instNameBuilder, mappingNameShortcut, mappingTransformationMap, mappletsMap);
            // Extensions whose instance cannot be found in the mapping or mapplet are logged with
            // the original, unstripped name and skipped.
            if (getInstanceByNameAndType(instNameBuilder.toString(), trType,
                    tranformationMap) == null) {
                MBI_IPC.ERR_CANT_FIND_INSTANCE_OBJECT.log(new Object[]{
                        "TRANSFORMATION", origInstName, mappingNameShortcut
                });
                continue;
            }

            // Transformation as Reusable - reference transformation
            String paramName = "";
            // A reusable instance gets its own nested context named by instance and transformation
            // type, and the short prefix "$TYPE.". Otherwise the prefix carries the instance name.
            // Example: non-reusable "SQ_ORDERS" with type READER gives "$SQ_ORDERS.READER." before
            // normalization.
            if (Util.getBooleanValue(getInstanceByNameAndType(instNameBuilder.toString(), trType,
                    tranformationMap).getAttribute("REUSABLE"))) {
                pmContext = Util.getNamedParameterContext(pmContext, instNameBuilder.toString(), trType);
                paramName = "$" + type + ".";
            } else {
                paramName = "$" + instNameBuilder + "." + type + ".";
            }
            paramName = Util.normalizeParameterName(paramName);

            String connAttributes = getAttributesString(sessionExt);

            // The raw NAME=VALUE lines of the extension's ATTRIBUTE children are kept as an
            // optional parameter for later use.
            Util.defineParameter(
                    pmContext,
                    paramName + "ConnectionAttributes",
                    connAttributes,
                    "OptionalParameter");

            // Subtype prefixes select a cloud storage connection kind; together with FILE, HDFS
            // and XML subtypes they make the extension take the flat-file path below.
            ConnectionManager.CDIConnection cdiConnType = ConnectionManager.CDIConnection.CONNECTION_UNDEFINED;
            boolean isHdfs = subtype.startsWith("HDFS Flat File");
            boolean isXml = subtype.startsWith("XML Writer") || subtype.startsWith("XML Reader");
            if (subtype.startsWith("adlsgen2_adlsg2 ")) {
                cdiConnType = ConnectionManager.CDIConnection.CONNECTION_ADLS;
            } else if (subtype.startsWith("AzureBlobV3_blob ")) {
                cdiConnType = ConnectionManager.CDIConnection.CONNECTION_ABS;
            } else if (subtype.startsWith("AmazonS3V2_amazons3 ")) {
                cdiConnType = ConnectionManager.CDIConnection.CONNECTION_AS3;
            } else if (subtype.startsWith("AmazonRSCloudAdapter ")) {
                cdiConnType = ConnectionManager.CDIConnection.CONNECTION_AS3RS;
            }
            boolean isFlatFile = subtype.toUpperCase().startsWith("FILE ") || isHdfs || isXml ||
                    cdiConnType != ConnectionManager.CDIConnection.CONNECTION_UNDEFINED;
            boolean hasExternalLoaderConn = false;

            String connType = "", connSubtype = "";
            // Set only for reusable-session calls: the referenced SESSION element, which the Util
            // getters use as a fallback source of extension attributes missing on the task
            // instance.
            Element sessionElem2 = mapping.getNativeType().equals("Sessions") ? Util.findElementByTaskInstance(session) : null;
            if (isFlatFile) {
                // The connection reference is taken from the session extension itself or,
                // failing that, from the matching extension of the referenced session.
                Element connectionRefElem = Util.getElementsFirst(sessionExt, "CONNECTIONREFERENCE");

                if (connectionRefElem == null && sessionElem2 != null) {
                    Element sessionExtElem = Util.findSessionExtension(sessionElem2, sessionExt.getAttribute("SINSTANCENAME"),
                               sessionExt.getAttribute("TRANSFORMATIONTYPE"));
                    if (sessionExtElem != null) {
                        connectionRefElem = Util.getElementsFirst(sessionExtElem, "CONNECTIONREFERENCE");
                    }
                }

                if (connectionRefElem != null) {
                    // A connection given by variable rather than by name falls back to the
                    // VARIABLE attribute.
                    String connectionName = connectionRefElem.getAttribute("CONNECTIONNAME");
                    if (connectionName.isEmpty())
                        connectionName = connectionRefElem.getAttribute("VARIABLE");

                    String normalizedName = ConnectionManager.getInstance().getConnectionNameAlias(connectionName);
                    connType = connectionRefElem.getAttribute("CONNECTIONTYPE");
                    connSubtype = connectionRefElem.getAttribute("CONNECTIONSUBTYPE");

                    // An External Loader reference without a subtype counts as a real
                    // external-loader connection only when the instance's source or target
                    // definition is not a file store; such extensions skip the local-file handling
                    // below.
                    if (connSubtype.isEmpty() && connType.equals("External Loader")) {
                        Element transInstance = getInstanceByNameAndType(instNameBuilder.toString(), trType, tranformationMap);
                        Element targetOrSourceElem = Util.findElementByInstance(transInstance);
                        hasExternalLoaderConn = targetOrSourceElem != null
                                && !Util.isFileStore(targetOrSourceElem.getAttribute("DATABASETYPE"));
                    }

                    boolean is_ftp = connType.equals("FTP");
                    if (cdiConnType != ConnectionManager.CDIConnection.CONNECTION_UNDEFINED) {
                        if (!cdiConnType.getConnectionFileAttribute().isEmpty() &&
                                !cdiConnType.getConnectionPathAttribute().isEmpty()) {
                            String filename_value = Util.getExtensionAttributeValueOrDefault(sessionExt, sessionElem2, cdiConnType.getConnectionFileAttribute(), null);
                            // Both null (attribute absent) and empty fall back to the definition's
                            // table name; a still-null value becomes "" so the path is built from
                            // an empty file name.
                            if (filename_value == null || filename_value.isEmpty()) {
                                Element table = getSourceOrTargetElement(sessionExt, tranformationMap);
                                if (table != null) {
                                    filename_value = table.getAttribute("NAME");
                                }
                            }
                            filename_value = filename_value == null ? "" : filename_value;

                            String path_value = Util.getFileConnectionName(Util.getExtensionAttributeValue(sessionExt, sessionElem2, cdiConnType.getConnectionPathAttribute()), filename_value);

                            String instanceName = sessionExt.getAttribute("SINSTANCENAME");
                            if (!connectionName.equals(normalizedName)) {
                                normalizedName = String.format("%s/%s", normalizedName, path_value);
                            } else {
                                normalizedName = String.format("%s://%s/%s", cdiConnType.getConnectionTypePrefix(), normalizedName, path_value);
                            }
                            // A fresh delimited descriptor is passed as the default, so a cloud
                            // file without format metadata is still encoded as delimited.
                            String descriptor = encodeFlatFileFormat(normalizedName, instanceName, trType, session, new MIRDelimitedFileDescriptor());
                            if (!descriptor.isEmpty()) {
                                Util.defineParameter(pmContext, paramName + "Query", descriptor);
                            }
                        }
                    } else if (isHdfs) {
                        String filename_value = Util.getExtensionAttributeValueOrDefault(sessionExt, sessionElem2, "Output File Path", null);
                        if (filename_value == null)
                            filename_value = Util.getExtensionAttributeValue(sessionExt, sessionElem2, "File Path");

                        normalizedName = String.format("hdfs://%s/%s", normalizedName, filename_value);
                    } else if (is_ftp) {
                        String filename = Util.getAttribute(connectionRefElem, "Remote Filename");
                        if (filename.isEmpty()) {
                            filename = Util.getExtensionAttributeValueOrDefault(sessionExt, sessionElem2, "Source filename", null);
                            if (filename == null) {
                                filename = Util.getExtensionAttributeValue(sessionExt, sessionElem2, "Output filename");
                            }
                        }

                        if (!filename.isEmpty()) {
                            if (!filename.startsWith("/")) {
                                String connDefPath = ConnectionManager.getInstance().getConnectionDefaultPath(normalizedName);
                                if (!connDefPath.isEmpty()) {
                                    filename = connDefPath + (connDefPath.endsWith("/") ? "" : "/") + filename;
                                }
                            }

                            normalizedName = String.format("ftp://%s/%s", normalizedName, filename);

                            String instanceName = sessionExt.getAttribute("SINSTANCENAME");
                            // The format is looked up on the current session first and on the
                            // referenced session only when that yields nothing.
                            String descriptor = encodeFlatFileFormat(filename, instanceName, trType, session);
                            if (sessionElem2 != null && descriptor.isEmpty()) {
                                descriptor = encodeFlatFileFormat(filename, instanceName, trType, sessionElem2);
                            }
                            if (descriptor.isEmpty() && !filename.isEmpty()) {
                            }
                            if (!descriptor.isEmpty()) {
                                Util.defineParameter(pmContext, paramName + "Query", descriptor);
                            }
                        }
                    } else if (!connType.isEmpty() && connType.compareToIgnoreCase("RELATIONAL") != 0) {
                        normalizedName = connType + ":" + normalizedName;
                    }
                    // The Connection parameter is defined only when the reference names a
                    // connection type.
                    if (!connType.isEmpty())
                        Util.defineParameter(pmContext, paramName + "Connection", normalizedName);

                    if (!normalizedName.isEmpty()) {
                        // Store type, system type and native type are derived by Util from
                        // subtype, type and connection subtype, and the task connection is created
                        // in finish.
                        byte storeType = Util.getConnectionStoreType(subtype, connType, connSubtype);
                        String dbType = Util.getConnectionSystemType(connType, connSubtype);
                        String nativeType = Util.getConnectionNativeType(connType, connSubtype);
                        task.addConnection(designContent, new TaskConnection(normalizedName, dbType, storeType, nativeType));
                    }

                    // These kinds are fully handled by now. The continue also skips the
                    // per-subtype table, schema and SQL handling after this if/else.
                    if (is_ftp || isHdfs ||
                            (!connType.isEmpty() && !connSubtype.isEmpty()) ||
                            hasExternalLoaderConn) {
                        continue;
                    }
                } else if (isHdfs) {
                    continue;
                }

                // Local files: Source Qualifier extensions are skipped. The null default tells an
                // absent reader attribute from an empty one, so writers fall back to the output
                // directory and filename attributes.
                if (!trType.equals("Source Qualifier")) {
                    String dirValue = Util.getExtensionAttributeValueOrDefault(sessionExt, sessionElem2, "Source file directory", null);
                    String fileValue = Util.getExtensionAttributeValueOrDefault(sessionExt, sessionElem2, "Source filename", null);

                    String commandType = Util.getExtensionAttributeValueOrDefault(sessionExt, sessionElem2, "Command Type", "");
                    String inputType = Util.getExtensionAttributeValueOrDefault(sessionExt, sessionElem2, "Input Type", "");
                    if (dirValue == null) {
                        dirValue = Util.getExtensionAttributeValue(sessionExt, sessionElem2, "Output file directory");
                    }
                    if (fileValue == null) {
                        fileValue = Util.getExtensionAttributeValue(sessionExt, sessionElem2, "Output filename");
                    }
                    String fullName = paramName + "Connection";
                    String cmdValue = Util.getExtensionAttributeValueOrDefault(sessionExt, sessionElem2, "Command", "");

                    // With a file-list command the file name is taken from the command. A
                    // separator at any index after 0 means the name carries its own path, so the
                    // directory is dropped.
                    if (inputType.equals("Command") && commandType.equals("Command Generating File List")) {
                        fileValue = parseFileCommand(cmdValue);

                        if (fileValue.indexOf("\\") > 0 || fileValue.indexOf("/") > 0) {
                            dirValue = "";
                        }
                    }

                    // The directory is mapped through the alias table; when that gives "", the
                    // file name itself becomes the connection name.
                    String connectionName = ConnectionManager.getInstance().getConnectionNameAlias(dirValue);

                    String instanceName = sessionExt.getAttribute("SINSTANCENAME");
                    String descriptor = encodeFlatFileFormat(fileValue, instanceName, trType, session);
                    // The format is re-encoded against the referenced session when the first
                    // result equals the escaped file value alone.
                    if (sessionElem2 != null && descriptor.equals(EscapedStringTokenizer.escapeChar(fileValue, ';', '\''))) {
                        descriptor = encodeFlatFileFormat(fileValue, instanceName, trType, sessionElem2);
                    }

                    if (connectionName.isEmpty()) {
                        connectionName = fileValue;
                    }
                    if (!connectionName.isEmpty()) {
                        // The parameter value combines connection and file through
                        // Util.getFileConnectionName; command inputs are marked with native type
                        // "Command" and keep the command text as description.
                        MIRParameterDefinition paramConn = Util.defineParameter(pmContext, fullName, Util.getFileConnectionName(connectionName, fileValue));

                        if (inputType.equals("Command")) {
                            paramConn.setNativeType("Command");
                            paramConn.setDescription(cmdValue);
                        }
                        // Registered with dbType "FILE" and the same store type value that
                        // processSourceOrTarget assigns to file stores.
                        task.addConnection(designContent, new TaskConnection(connectionName, "FILE", (byte) 2, ""));
                    }
                    if (!descriptor.isEmpty()) {
                        Util.defineParameter(pmContext, paramName + "Query", descriptor);
                    }
                }
            } else if (subtype.toUpperCase().equals("FLAT FILE LOOKUP")) {
                String dirValue = Util.getExtensionAttributeValue(sessionExt, sessionElem2, "Lookup source file directory");
                String fileValue = Util.getExtensionAttributeValue(sessionExt, sessionElem2, "Lookup source filename");
                String directory = ConnectionManager.getInstance().getConnectionNameAlias(dirValue);
                String file = ConnectionManager.getInstance().getConnectionNameAlias(fileValue);
                String connectionName = Util.getFileConnectionName(directory, file);
                String descriptor = encodeFlatFileFormat(file, sessionExt.getAttribute("SINSTANCENAME"), trType, session);
                if (!connectionName.isEmpty()) {
                    String paramValueName = "$" + instNameBuilder + ".LOOKUP.Connection";

                    Util.defineParameter(pmContext, paramValueName, connectionName);
                    Util.defineParameter(pmContext, "$" + instNameBuilder + ".LOOKUP.Query", descriptor);
                }
            } else { // Default connection processing
                String normalizedName;
                for (Element connRefElem : Util.getElements(sessionExt, "CONNECTIONREFERENCE")) {
                    String connectionName = connRefElem.getAttribute("CONNECTIONNAME");
                    if (connectionName.isEmpty())
                        connectionName = connRefElem.getAttribute("VARIABLE");
                    String connectionNameAlias = ConnectionManager.getInstance().getConnectionNameAlias(connectionName);

                    connType = connRefElem.getAttribute("CONNECTIONTYPE");
                    if (connType.isEmpty()) {
                        if (subtype.toUpperCase().startsWith("RELATIONAL")) // Relational is default value.
                            connType = "RELATIONAL";
                    }

                    normalizedName = "";
                    connSubtype = connRefElem.getAttribute("CONNECTIONSUBTYPE");
                    if (connType.equalsIgnoreCase("RELATIONAL") || connSubtype.equalsIgnoreCase("GenericJDBCAdapter")) {
                        normalizedName = ConnectionManager.getInstance().getConnectionNameAlias(Util.normalizeConnectionName(connectionNameAlias));
                    } else if (!connType.isEmpty()) {
                        normalizedName = connType + ":" + connectionNameAlias;
                    }
                    Util.defineParameter(pmContext, paramName + "Connection", normalizedName);

                    if (!normalizedName.isEmpty()) {
                        byte connType_id = Util.getConnectionStoreType(subtype, connType, connSubtype);
                        String dbType = Util.getConnectionSystemType(connType, connSubtype);
                        String nativeType = Util.getConnectionNativeType(connType, connSubtype);
                        task.addConnection(designContent, new TaskConnection(normalizedName, dbType, connType_id, nativeType));
                    }
                    break;
                }
            }

            // Table and schema parameters are keyed by the reader instance (the source behind a
            // qualifier), while Query, SqlQuery and pre/post SQL keep paramName.
            String readerParamName = "$" + getReaderInstanceName(sessionExt) + "." + type + ".";
            readerParamName = Util.normalizeParameterName(readerParamName);

            // Each connection subtype branch below defines only the attributes that subtype
            // carries. Here the dataset id becomes the schema with a trailing ".", and a non-empty
            // SQL override defines both Query and the optional SqlQuery.
            if (connSubtype.equals("bigquery") || (connType.equals("Application")
                    && subtype.startsWith("bigquery ") && connSubtype.isEmpty())) {
                defineTableName(sessionExt, sessionElem2, readerParamName, pmContext);
                String datasetId = Util.getExtensionAttributeValueOrDefault(sessionExt, sessionElem2, "Source Dataset ID", null);
                if (datasetId == null) {
                    datasetId = Util.getExtensionAttributeValueOrDefault(sessionExt, sessionElem2, "Target Dataset ID", "");
                }
                if (!datasetId.isEmpty()) {
                    String schemaName = Util.getDataBaseObjectName(datasetId) + ".";
                    Util.defineParameter(pmContext, readerParamName + "SchemaName", schemaName);
                }

                String sqlOverride = Util.getExtensionAttributeValueOrDefault(sessionExt, sessionElem2, "SQL Override Query", null);
                if (sqlOverride != null && !sqlOverride.isEmpty()) {
                    Util.defineParameter(pmContext, paramName + "Query", sqlOverride);
                    Util.defineParameter(pmContext, paramName + "SqlQuery", sqlOverride, "OptionalParameter");
                }
                definePrePostSql(sessionExt, sessionElem2, paramName, pmContext);
            } else if ("SnowflakeCloudDataWarehouse".equals(connSubtype)) {
                defineTableName(sessionExt, sessionElem2, readerParamName, pmContext);

                String ownerName = Util.getExtensionAttributeValue(sessionExt, sessionElem2, "Schema");
                if (!ownerName.isEmpty()) {
                    ownerName = Util.getDataBaseObjectName(ownerName) + ".";
                    Util.defineParameter(pmContext, readerParamName + "SchemaName", ownerName);
                }
            } else if ("hiveadapter_table".equals(connSubtype)) {
                String sqlOverride = Util.getExtensionAttributeValueOrDefault(sessionExt, sessionElem2, "SQL Override", null);
                if (sqlOverride != null && !sqlOverride.isEmpty()) {
                    Util.defineParameter(pmContext, paramName + "Query", sqlOverride);
                    Util.defineParameter(pmContext, paramName + "SqlQuery", sqlOverride, "OptionalParameter");
                }
                definePrePostSql(sessionExt, sessionElem2, paramName, pmContext);
            } else if ("GenericJDBCAdapter".equals(connSubtype) || subtype.contains("AmazonRSCloud")) {
                if (subtype.contains("AmazonRSCloud")) {
                    defineTableName(sessionExt, sessionElem2, readerParamName, pmContext);
                }
                definePrePostSql(sessionExt, sessionElem2, paramName, pmContext);
            }
        }

        // Second pass over session transformation instances. The transformation type is mapped to
        // READER, LOOKUP or WRITER; any other type leaves it empty, so names read "$INST..".
        for (Element sessTrInst : Util.getElements(session, "SESSTRANSFORMATIONINST")) {
            StringBuilder instNameBuilder = new StringBuilder(sessTrInst.getAttribute("SINSTANCENAME"));
            String origInstName = sessTrInst.getAttribute("SINSTANCENAME"); // for error msg

            String trType = sessTrInst.getAttribute("TRANSFORMATIONTYPE");

            String type = "";
            if (trType.compareToIgnoreCase("Source Qualifier") == 0) {
                type = "READER";
            } else if (trType.compareToIgnoreCase("Source Definition") == 0) {
                type = "READER";
            } else if (trType.compareToIgnoreCase("Application Source Qualifier") == 0) {
                type = "READER";
            } else if (trType.compareToIgnoreCase("Lookup Procedure") == 0) {
                type = "LOOKUP";
            } else if (trType.compareToIgnoreCase("Target Qualifier") == 0) {
                type = "WRITER";
            } else if (trType.compareToIgnoreCase("Target Definition") == 0) {
                type = "WRITER";
            }

            MIRNamedParameterContext pmContext = getParameterContext(instNameBuilder.toString(), sessionContext);

            HashMap<String, LinkedHashSet<Element>> tranformationMap = getTranformationMap(instNameBuilder, mappingNameShortcut, mappingTransformationMap, mappletsMap);
            // Unlike the first pass, this checks only that the name exists in the map;
            // getInstanceByNameAndType then picks the element by type.
            if (tranformationMap.get(instNameBuilder.toString()) == null) {
                MBI_IPC.ERR_CANT_FIND_INSTANCE_OBJECT.log(new Object[]{"TRANSFORMATION", origInstName, mappingNameShortcut});
                continue;
            }

            // Transformation as Reusable - reference transformation
            String paramName = "";
            if (Util.getBooleanValue(getInstanceByNameAndType(instNameBuilder.toString(), trType,
                    tranformationMap).getAttribute("REUSABLE"))) {
                pmContext = Util.getNamedParameterContext(pmContext, instNameBuilder.toString(), trType);
                paramName = "$" + type + ".";
            } else {
                paramName = "$" + instNameBuilder + "." + type + ".";
            }
            paramName = Util.normalizeParameterName(paramName);

            // Null means the attribute is absent and empty means present but blank. The query
            // override falls back to the lookup override only when absent.
            String sqlOverride = Util.getAttributeOrDefault(sessTrInst, "Sql Query", null);
            if (sqlOverride == null) { // lookup trans
                sqlOverride = Util.getAttributeOrDefault(sessTrInst, "Lookup Sql Override", null);
            }
            if (sqlOverride != null) {
                // A blank override is replaced by a generated query. Example: fields ID and NAME
                // with reader ORDERS give "SELECT ID,NAME FROM $ORDERS.READER.TableName".
                // TableName is set to the definition's NAME only for readers whose session gives
                // no source or target table name.
                if (sqlOverride.isEmpty()) { // Missed Override = import "SELECT colnames FROM tabname"
                    Element sessionExt = Util.findSessionExtension(session, sessTrInst.getAttribute("SINSTANCENAME"),
                            sessTrInst.getAttribute("TRANSFORMATIONTYPE"));
                    if (sessionExt != null) {
                        String instName = getReaderInstanceName(sessionExt);
                        String paramName_rdr = "$" + instName + "." + type + ".";
                        Element objectWithFields = getSourceOrTargetElement(sessionExt, tranformationMap);
                        if (objectWithFields != null) {

                            String fieldList = TransformationProcessor.getFilePositions(objectWithFields, false).keySet()
                                    .stream().collect(Collectors.joining(","));
                            if (!fieldList.isEmpty()) {
                                String tableName = paramName_rdr + "TableName";
                                sqlOverride = String.format("SELECT %s FROM %s", fieldList, tableName);
                                Util.defineParameter(pmContext, paramName + "Query", sqlOverride.isEmpty() ? tableName : sqlOverride);
                                // SqlQuery is defined empty so the generated text is not taken as
                                // a user override.
                                Util.defineParameter(pmContext, paramName + "SqlQuery", "", "OptionalParameter");

                                Element sess_ext = Util.findSessionTransformationInstance(session, instName, "");
                                if ("READER".equals(type) && sess_ext != null) {
                                    String trTableName = Util.getAttribute(sess_ext, "Source Table Name");
                                    if (trTableName.isEmpty()) {
                                        trTableName = Util.getAttribute(sess_ext, "Target Table Name");
                                    }
                                    if (trTableName.isEmpty()) {
                                        Util.defineParameter(pmContext, tableName, objectWithFields.getAttribute("NAME"));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A non-empty override is stored both as the Query value and as the optional
                    // SqlQuery.
                    Util.defineParameter(pmContext, paramName + "Query", sqlOverride.isEmpty() ? paramName + "TableName" : sqlOverride);
                    Util.defineParameter(pmContext, paramName + "SqlQuery", sqlOverride, "OptionalParameter");
                }
            }

            // Pre and post SQL are defined whenever the attribute exists, even when empty;
            // definePrePostSql, by contrast, skips empty values.
            sqlOverride = Util.getAttributeOrDefault(sessTrInst, "Pre SQL", null);
            if (sqlOverride != null) {
                Util.defineParameter(pmContext, paramName + "SqlPreQuery", sqlOverride, "OptionalParameter");
            }
            sqlOverride = Util.getAttributeOrDefault(sessTrInst, "Post SQL", null);
            if (sqlOverride != null) {
                Util.defineParameter(pmContext, paramName + "SqlPostQuery", sqlOverride, "OptionalParameter");
            }

            // The source filter falls back to the lookup filter only when the first attribute is
            // absent.
            sqlOverride = Util.getAttributeOrDefault(sessTrInst, "Source Filter", null);
            if (sqlOverride == null) {
                sqlOverride = Util.getAttributeOrDefault(sessTrInst, "Lookup Source Filter", null);
            }
            if (sqlOverride != null) {
                Util.defineParameter(pmContext, paramName + "SqlFilter", sqlOverride, "OptionalParameter");
            }
            sqlOverride = Util.getAttributeOrDefault(sessTrInst, "Lookup Table Name", null);
            if (sqlOverride != null) {
                Util.defineParameter(pmContext, paramName + "TableName", sqlOverride, "OptionalParameter");
            }
            // Schema search order: owner name, then table name prefix on the session instance,
            // then the same two from the mapping instance's table attributes. A found value is
            // passed through Util.getDataBaseObjectName and ends in ".", e.g. schema S gives
            // "<normalized S>.".
            sqlOverride = Util.getAttributeOrDefault(sessTrInst, "Owner Name", null);
            if (sqlOverride == null) {
                sqlOverride = Util.getAttributeOrDefault(sessTrInst, "Table Name Prefix", null);
            }
            if (sqlOverride == null) {
                Element objectInstance = getInstanceByNameAndType(instNameBuilder.toString(), trType, tranformationMap);
                sqlOverride = objectInstance != null ? Util.getTableAttributeValue(objectInstance, "Owner Name") : "";
                if (sqlOverride.isEmpty()) {
                    sqlOverride = objectInstance != null ? Util.getTableAttributeValue(objectInstance, "Table Name Prefix") : "";
                }
            }
            sqlOverride = sqlOverride.isEmpty() ? sqlOverride : Util.getDataBaseObjectName(sqlOverride) + ".";
            if (!sqlOverride.isEmpty()) {
                Util.defineParameter(pmContext, paramName + "SchemaName", sqlOverride);
            }

            // A session-level source or target table name overrides the mapping's table name.
            String trTableName = Util.getAttribute(sessTrInst, "Source Table Name");
            if (trTableName.isEmpty()) {
                trTableName = Util.getAttribute(sessTrInst, "Target Table Name");
            }
            if (!trTableName.isEmpty()) {
                Util.defineParameter(pmContext, paramName + "TableName", trTableName);
            }
        }
    }

    /**
     * Reads pre and post SQL under both spellings, spaced first and hyphenated second; absent or
     * empty values define nothing.
     */
    private void definePrePostSql(Element sessionExt, Element session, String paramName, MIRNamedParameterContext pmContext) {
        String sqlOverride = Util.getExtensionAttributeValueOrDefault(sessionExt, session, "Pre SQL", null);
        if (sqlOverride == null) {
            sqlOverride = Util.getExtensionAttributeValueOrDefault(sessionExt, session, "Pre-SQL", null);
        }
        if (sqlOverride != null && !sqlOverride.isEmpty()) {
            Util.defineParameter(pmContext, paramName + "SqlPreQuery", sqlOverride, "OptionalParameter");
        }
        sqlOverride = Util.getExtensionAttributeValueOrDefault(sessionExt, session, "Post SQL", null);
        if (sqlOverride == null) {
            sqlOverride = Util.getExtensionAttributeValueOrDefault(sessionExt, session, "Post-SQL", null);
        }
        if (sqlOverride != null && !sqlOverride.isEmpty()) {
            Util.defineParameter(pmContext, paramName + "SqlPostQuery", sqlOverride, "OptionalParameter");
        }
    }

    /**
     * The first of source, target and generic table name that exists wins. If "Source Table Name"
     * is present but empty, the search stops there and no parameter is defined.
     */
    private void defineTableName(Element sessionExt, Element session, String paramName, MIRNamedParameterContext pmContext) {
        String trTableName = Util.getExtensionAttributeValueOrDefault(sessionExt, session, "Source Table Name", null);
        if (trTableName == null) {
            trTableName = Util.getExtensionAttributeValueOrDefault(sessionExt, session, "Target Table Name", null);
        }
        if (trTableName == null) {
            trTableName = Util.getExtensionAttributeValueOrDefault(sessionExt, session, "Table Name", "");
        }
        if (!trTableName.isEmpty()) {
            Util.defineParameter(pmContext, paramName + "TableName", trTableName);
        }
    }

    /**
     * A dotted instance name moves parameters into a child context named by its first segment,
     * with empty native type. Example: "MPLT.EXP" uses context "MPLT". Segments after the first
     * play no part.
     */
    private MIRNamedParameterContext getParameterContext(String instanceName, MIRNamedParameterContext sessionContext) {
        MIRNamedParameterContext pmContext = sessionContext;
        String[] items = instanceName.split("\\.");
        if (items.length > 1) {
            pmContext = Util.getNamedParameterContext(pmContext, items[0], "");
        }

        return pmContext;
    }

    /**
     * Resolves the instance map that a possibly mapplet-qualified name belongs to. For "MPLT.EXP"
     * the builder is rewritten to "EXP", and the instance map of the mapplet behind instance
     * "MPLT" is returned. Mapplet maps are cached in mappletsMap per session. An unresolvable
     * mapplet is logged once and cached as an empty map, so its instances then fail the caller's
     * own lookup. Segments past the second are dropped.
     */
    private HashMap<String, LinkedHashSet<Element>> getTranformationMap(StringBuilder instNameBuilder,
                                                          String mappingName,
                                                          HashMap<String, LinkedHashSet<Element>> tranformationMap,
                                                          HashMap<String, HashMap<String, LinkedHashSet<Element>>> mappletsMap) throws MIRException {
        HashMap<String, LinkedHashSet<Element>> mappletMap = tranformationMap;

        String[] items = instNameBuilder.toString().split("\\.");
        if (items.length > 1) { // Mapplet
            String mappletName = items[0];
            instNameBuilder.setLength(0);
            instNameBuilder.append(items[1]);
            mappletMap = mappletsMap.get(mappletName);
            if (mappletMap == null) {
                Element e = null;
                Element instance = getInstanceByNameAndType(items[0], "", tranformationMap);
                if (instance != null) {
                    e = Util.findMappletForSessionInstance(instance);
                }
                if (e != null) {
                    mappletMap = Util.getElementsMap(e, "INSTANCE", "NAME");
                } else {
                    MBI_IPC.ERR_CANT_FIND_INSTANCE_OBJECT.log(new Object[]{"MAPPLET", items[0], mappingName});
                    mappletMap = new HashMap<>();
                }
                mappletsMap.put(items[0], mappletMap);
            }
        }

        return mappletMap;
    }

    private String getVersion(MIRFolderContent vc) {
        return "";
    }

    private void setVersion(Element elem, MIRModel model, MIRContent vc) {
    }

    /**
     * Builds a standalone session model. The model holds one embedded call step named after the
     * session and an embedding with native type "Mappings" and native id MAPPINGNAME. Both the
     * model and the embedding are registered on the task before the session parameters are filled
     * in.
     */
    private MIRDiModel processSession(InformaticaTask task,
                                      MIRDiDesignContent cc,
                                      Element session) throws MIRException {
        MIRDiModel model = new MIRDiModel();
        model.setName(Util.getName(session));
        model.setNativeType(session.getTagName());

        task.addProcessedContent(new Pair<>(cc, model));

        MIRDiEmbedding mapping = new MIRDiEmbedding();
        mapping.setName(session.getAttribute("NAME"));

        task.addClientOfDiEmbedding(cc, mapping);

        mapping.setNativeType("Mappings");
        mapping.setNativeId(session.getAttribute("MAPPINGNAME"));

        String tName = session.getAttribute("NAME");
        MIREmbeddedCallStep callStep = new MIREmbeddedCallStep();
        callStep.setName(tName);
        model.addActivityStep(callStep);

        processSessionTaskReference(task, session, cc, callStep, mapping);

        return model;
    }

    /**
     * Adds a step to a DI model or a container step; the two type checks select the cast, and any
     * other container receives nothing.
     */
    private void addAcivityStep(MIRObject container, MIRActivityStep step) {
        if (container.isInstanceOf((short) 258)) {
            ((MIRDiModel) container).addActivityStep(step);
        } else if (container.isInstanceOf((short) 315)) {
            ((MIRContainerStep) container).addActivityStep(step);

        }
    }

    /**
     * Counterpart of addAcivityStep: returns the named step of a DI model or container step, or
     * null for other containers or unknown names.
     */
    private MIRActivityStep getActivityStep(MIRObject container, String step) {
        if (container.isInstanceOf((short) 258)) {
            return ((MIRDiModel) container).getActivityStep(step);
        } else if (container.isInstanceOf((short) 315)) {
            return ((MIRContainerStep) container).getActivityStep(step);
        }
        return null;
    }

    /**
     * Turns each TASKINSTANCE under a workflow or worklet into an activity step of the container.
     * Sessions become embedded calls with session parameters, and non-reusable worklets are
     * inlined as container steps by recursion. Reusable worklets become embedded calls, START
     * becomes a start step, and the rest become generic steps carrying their attributes. Links are
     * added only after all steps exist, because both ends are looked up by name in the same
     * container.
     */
    private void processWorkfrlowSteps(Element root, InformaticaTask task,
                                       MIRObject container,
                                       MIRDiDesignContent designContent) throws MIRException {
        for (Element taskInstance : Util.getElements(root, "TASKINSTANCE")) {
            String name = taskInstance.getAttribute("NAME");
            String type = taskInstance.getAttribute("TASKTYPE");
            boolean isEnabled = Util.getBooleanValue(taskInstance.getAttribute("ISENABLED"));

            if (type.compareToIgnoreCase("SESSION") == 0) {
                MIREmbeddedCallStep sstep = new MIREmbeddedCallStep();

                sstep.setName(name);
                sstep.setNativeType(type);
                sstep.setDisabled(!isEnabled);

                addAcivityStep(container, sstep);

                MIRDiEmbedding sequenceCall = new MIRDiEmbedding();
                // The embedding is named by the step's reference path, so each call can be traced
                // back to its step.
                sequenceCall.setName(TreeProcessor.getActivityStepReference(sstep));
                task.addClientOfDiEmbedding(designContent, sequenceCall);

                // A reusable session is described by its task instance (native type "Sessions", id
                // TASKNAME). A non-reusable one is described by its SESSION element (native type
                // "Mappings", id MAPPINGNAME).
                if (Util.getBooleanValue(taskInstance.getAttribute("REUSABLE"))) {
                    sequenceCall.setNativeId(taskInstance.getAttribute("TASKNAME"));
                    sequenceCall.setNativeType("Sessions");

                    processSessionTaskReference(task, taskInstance, designContent, sstep, sequenceCall);
                } else {
                    sequenceCall.setNativeType("Mappings");

                    Element sessionElem = Util.findElementByTaskInstance(taskInstance);
                    if (sessionElem != null) {
                        sequenceCall.setNativeId(sessionElem.getAttribute("MAPPINGNAME"));
                        processSessionTaskReference(task, sessionElem, designContent, sstep, sequenceCall);
                    } else {
                        // A missing session element aborts the whole container; process() catches
                        // the exception and logs it against the task.
                        throw new MIRException(MBI_IPC.ERR_CANNOT_FIND_SESSION.getMessage(new Object[]{taskInstance.getAttribute("TASKNAME")}));
                    }
                }
            } else if (type.compareToIgnoreCase("WORKLET") == 0) {
                // A non-reusable worklet is inlined: its WORKLET definition is found by name among
                // the root's children and processed recursively. Only its user-defined variables
                // become parameters of the container step. Only the first matching definition is
                // used.
                if (!Util.getBooleanValue(taskInstance.getAttribute("REUSABLE"))) {
                    MIRContainerStep cstep = new MIRContainerStep();

                    cstep.setName(name);
                    cstep.setNativeType(type);
                    cstep.setDisabled(!isEnabled);

                    addAcivityStep(container, cstep);

                    String taskName = taskInstance.getAttribute("TASKNAME");
                    for (Element worklet : Util.getElements(root, "WORKLET")) {
                        if (taskName.equals(worklet.getAttribute("NAME"))) {
                            processWorkfrlowSteps(worklet, task, cstep, designContent);

                            for (Element var : Util.getElements(worklet, "WORKFLOWVARIABLE")) {
                                if (!"YES".equals(var.getAttribute("USERDEFINED"))) {
                                    continue;
                                }

                                String vname = var.getAttribute("NAME");
                                String value = var.getAttribute("VALUE");
                                if (value.isEmpty()) {
                                    value = var.getAttribute("DEFAULTVALUE");
                                }

                                Util.defineParameter(cstep, vname, value);
                            }
                            break;
                        }
                    }
                } else {
                    // A reusable worklet is not expanded here; it is referenced by an embedding
                    // with native type "Worklets" and native id TASKNAME.
                    MIREmbeddedCallStep wstep = new MIREmbeddedCallStep();

                    wstep.setName(name);
                    wstep.setNativeType(type);
                    wstep.setDisabled(!isEnabled);

                    addAcivityStep(container, wstep);

                    MIRDiEmbedding sequenceCall = new MIRDiEmbedding();
                    sequenceCall.setName(TreeProcessor.getActivityStepReference(wstep));
                    task.addClientOfDiEmbedding(designContent, sequenceCall);
                    sequenceCall.setNativeId(taskInstance.getAttribute("TASKNAME"));
                    sequenceCall.setNativeType("Worklets");
                }
            } else if (type.compareToIgnoreCase("START") == 0) {
                MIRStartStep sstep = new MIRStartStep();

                sstep.setName(name);
                sstep.setNativeType(type);
                sstep.setDisabled(!isEnabled);

                addAcivityStep(container, sstep);
            } else {
                MIRGenericStep gstep = new MIRGenericStep();

                gstep.setName(name);
                gstep.setNativeType(type);
                gstep.setDisabled(!isEnabled);

                addAcivityStep(container, gstep);

                // A non-reusable generic task takes attributes from the TASK element with the
                // instance's name and type; a reusable one reads them from the instance itself.
                Element taskElement = !Util.getBooleanValue(taskInstance.getAttribute("REUSABLE")) ?
                        Util.findElementByNameAndType(root, "TASK", name, type) : taskInstance;
                if (null != taskElement) {
                    String attributes = getAttributesString(taskElement);
                    String valuePair = getValuePairString(taskElement);

                    Util.createTxUdpOptinal(gstep, "Attributes", attributes);
                    Util.createTxUdpOptinal(gstep, "ValuePair", valuePair);
                }
            }
        }

        // Container-level parameter file, recorded with a null embedding because it belongs to the
        // design content itself.
        String paramsFile = Util.getAttribute(root, "Parameter Filename");
        if (!paramsFile.isEmpty()) {
            task.addParametersFile(new TaskParametersFile(paramsFile, designContent, null, false));
        }

        // A link whose source or target step is not in this container is dropped without a
        // message.
        for (Element workflowLink : Util.getElements(root, "WORKFLOWLINK")) {
            String fromTask = workflowLink.getAttribute("FROMTASK");
            String toTask = workflowLink.getAttribute("TOTASK");
            String condition = workflowLink.getAttribute("CONDITION");

            MIRActivityStep s1 = getActivityStep(container, fromTask);
            MIRActivityStep s2 = getActivityStep(container, toTask);

            if (s1 != null && s2 != null) {
                MIRStepReference link = new MIRStepReference();
                link.addPredecessorStepElement(s1);
                link.addSuccessorStepElement(s2);
                link.setCondition(condition);
            }
        }
    }

    /**
     * Builds the model for a worklet, and for a workflow via processWorkflow. Steps come first,
     * then every WORKFLOWVARIABLE becomes a parameter, with DEFAULTVALUE used when VALUE is empty.
     * Unlike inlined worklets there is no USERDEFINED filter.
     */
    private MIRDiModel processWorklet(InformaticaTask task,
                                      MIRDiDesignContent cc,
                                      Element worklet) throws MIRException {
        MIRDiModel model = new MIRDiModel();
        model.setName(Util.getName(worklet));
        model.setNativeType(worklet.getTagName());

        task.addProcessedContent(new Pair<>(cc, model));

        processWorkfrlowSteps(worklet, task, model, (MIRDiDesignContent)cc);

        for (Element var : Util.getElements(worklet, "WORKFLOWVARIABLE")) {
            String vname = var.getAttribute("NAME");
            String value = var.getAttribute("VALUE");
            if (value.isEmpty()) {
                value = var.getAttribute("DEFAULTVALUE");
            }

            Util.defineParameter(model, vname, value);
        }

        return model;
    }

    /**
     * A workflow is processed like a worklet plus two name parameters. When it has concurrent-run
     * instances, each CONWFRUNINFO also becomes a WORKFLOW embedding. The embedding has the
     * workflow content as supplier and the instances content as client, and the parameter file
     * path is kept as its description. Each instance also gets a uniquely named call step in the
     * instances model.
     */
    private void processWorkflow(InformaticaTask task,
                                 MIRDiDesignContent wfcc,
                                 MIRDiDesignContent wfiCC,
                                 Element wf) throws MIRException {
        MIRDiModel wfModel = processWorklet(task, wfcc, wf);
        Util.defineParameter(wfModel, "$PMWorkflowName", Util.getName(wf));
        Util.defineParameter(wfModel, "$PMFolderName", task.getFolder().getName());

        if (wfiCC != null) {
            MIRDiModel wfiModel = new MIRDiModel();
            wfiModel.setName(wfiCC.getName());
            wfiModel.setNativeType(wfiCC.getNativeType());

            task.addProcessedContent(new Pair<>(wfiCC, wfiModel));
            
            for (Element instance : Util.getElements(wf, "CONWFRUNINFO")) {
                String wfiName = instance.getAttribute("CONWFRUNINSTNAME");
                String paramFile = instance.getAttribute("CONWFPARAMFILE");

                MIRDiEmbedding wfCall = new MIRDiEmbedding();
                wfCall.setName(wfiName);
                wfCall.setDescription(paramFile);
                wfCall.setNativeType("WORKFLOW");
                task.addSupplierOfDiEmbedding(wfcc, wfCall);
                task.addClientOfDiEmbedding(wfiCC, wfCall);

                if (!paramFile.isEmpty()) {
                    task.addParametersFile(new TaskParametersFile(paramFile, wfcc, wfCall, false));
                }

                MIREmbeddedCallStep instance2Workflow_step = new MIREmbeddedCallStep();
                instance2Workflow_step.setName(wfCall.getName());
                instance2Workflow_step.setNativeType("WORKFLOW");
                wfiModel.addActivityStepUniqueName(instance2Workflow_step);
            }
        }
    }

    /**
     * Builds the model for a reusable standalone transformation. The transformation is created
     * through TransformationProcessor, with callbacks feeding the task's element map, connections
     * and embeddings. Each of its input and output datasets is mirrored by a connection dataset
     * whose attributes are linked to the features. The model takes the transformation's native
     * type.
     */
    private MIRDiModel processTransformation(InformaticaTask task,
                                             MIRDiDesignContent designContent,
                                             Element transformation) throws MIRException {

        MIRDiModel model = new MIRDiModel();

        Util.setNamesAndDescriptions(model, transformation, model);
        task.addProcessedContent(new Pair<>(designContent, model));

        MIRTransformation transf =
                (MIRTransformation) TransformationProcessor.createTransformation(designContent, model,
                        transformation, transformation, (e, o) -> task.putMappetObject(e, o),
                        (connection) -> task.addConnection(designContent, connection),
                        (designEmbedding) -> task.addClientOfDiEmbedding(designContent, designEmbedding));
        model.setNativeType(transf.getNativeType());

        // check if transformation has dummy connection subtypes
        boolean is_application_connection = false;
        if (transf.isInstanceOf((short) 79) &&
                !transf.isInstanceOf((short) 257)) {
            is_application_connection = false;
        }

        // fix input datasets
        boolean is_lookup = transf.isInstanceOf((short) 239) &&
                transf.getNativeType().equals("Lookup Procedure");
        for (MIRTransformationDataSet inputDS : transf.getInputTransformationDataSets()) {
            // For a lookup, an input dataset fed by a classifier map from one of the lookup's own
            // classifiers is skipped entirely.
            if (is_lookup) // Inputs fed from the lookup itself are not real inputs
            {
                MIRClassifier complex = null;
                for (MIRClassifierMap clMap : inputDS.getDestinationOfClassifierMaps()) {
                    for (MIRClassifier cl : clMap.getSourceClassifiers()) {
                        if (cl.getParent() == transf) {
                            complex = cl;
                            break;
                        }
                    }
                    if (complex != null)
                        break;
                }
                if (complex != null) {
                    continue;
                }
            }

            MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();
            connectionDataSet.setName(inputDS.getName());
            connectionDataSet.setPhysicalName(inputDS.getPhysicalName());
            model.addInputConnectionDataSet(connectionDataSet);

            for (MIRFeature feature : inputDS.getFeatures()) {
                MIRConnectionDataAttribute attribute = new MIRConnectionDataAttribute();
                attribute.setName(feature.getName());
                attribute.setPhysicalName(feature.getPhysicalName());

                if (is_application_connection) {
                    attribute.setNativeType(feature.getNativeType());
                }
                if (feature.getType() != null) {
                    attribute.addType(feature.getType());
                }
                connectionDataSet.addFeature(attribute);
                // Input attributes are linked from connection attribute to transformation feature;
                // outputs below are linked the other way, so data flows in through the inputs and
                // out through the outputs.
                DesignTreeProcessor.linkAttributes(attribute, feature, null);
            }
        }

        // fix output datasets
        for (MIRTransformationDataSet outputDS : transf.getOutputTransformationDataSets()) {
            MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();
            connectionDataSet.setName(outputDS.getName());
            connectionDataSet.setPhysicalName(outputDS.getPhysicalName());
            model.addOutputConnectionDataSet(connectionDataSet);

            for (MIRFeature feature : outputDS.getFeatures()) {
                // Output features that pass this type check are not mirrored as connection
                // attributes.
                if (feature.isInstanceOf((short) 84)) {
                    continue;
                }

                MIRConnectionDataAttribute attribute = new MIRConnectionDataAttribute();
                attribute.setName(feature.getName());
                attribute.setPhysicalName(feature.getPhysicalName());
                attribute.setNativeType(feature.getNativeType());
                if (feature.getType() != null) {
                    attribute.addType(feature.getType());
                }
                connectionDataSet.addFeature(attribute);
                DesignTreeProcessor.linkAttributes(feature, attribute, null);
            }
        }

        Util.processTableMetadataExtensions(model, transf, transformation);

        return model;
    }

    /**
     * Replaces a reusable transformation instance with a call transformation. Datasets and
     * features are copied onto the call, and the element-map entry moves to it. For lookups the
     * feature maps are rewired so they start from the call's own input datasets. An embedding with
     * native id TRANSFORMATION_NAME is added, the original is deleted, and the call is added to
     * the model. The deletion comes after every feature map has been read, since the rewiring
     * reads the original's maps.
     */
    private MIRCallTransformation convertToReusableTransformationCall(InformaticaTask task,
                                                                      Element trInstance,
                                                                      MIRDiDesignContent cc, MIRDiModel model,
                                                                      MIRTransformation transf) {
        // Conver the transformation object to transform. call
        MIRCallTransformation callTr = new MIRCallTransformation();
        callTr.setName(transf.getName());
        callTr.setDescription(transf.getDescription());
        callTr.setNativeType(transf.getNativeType());
        callTr.setNativeId(transf.getNativeId());
        task.putMappetObject(callTr, task.getMappetObject(transf));

        // Change transf. datasets
        boolean is_lookup = transf.isInstanceOf((short) 239) &&
                transf.getNativeType().equals("Lookup Procedure");
        for (MIRTransformationDataSet inputDS : transf.getInputTransformationDataSets()) {
            // create and copy input transf. datasets
            MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();
            connectionDataSet.setName(inputDS.getName());
            connectionDataSet.setPhysicalName(inputDS.getPhysicalName());
            callTr.addInputConnectionDataSet(connectionDataSet);

            // copy features
            for (MIRFeature feature : inputDS.getFeatures()) {
                if (feature.isInstanceOf((short) 84)) {
                    continue;
                }

                MIRConnectionDataAttribute attribute = new MIRConnectionDataAttribute();
                attribute.setName(feature.getName());
                attribute.setPhysicalName(feature.getPhysicalName());
                attribute.setNativeType(feature.getNativeType());
                if (feature.getType() != null) {
                    attribute.addType(feature.getType());
                }

                connectionDataSet.addFeature(attribute);
            }

            // Remove unneeded simple classbifier mapings to the remaining complex classifier
            if (is_lookup) {
                // The maps are copied to an array first because deleting while iterating the live
                // collection would change it; only maps with no source classifier are deleted.
                Object[] destinationOfClassifierMaps = inputDS.getDestinationOfClassifierMaps().toArray();
                int total = destinationOfClassifierMaps.length;
                for (int ci = 0; ci < total; ci++) {
                    MIRClassifierMap inputDSClMap = (MIRClassifierMap)destinationOfClassifierMaps[ci];
                    if (inputDSClMap.getSourceClassifierCount() == 0) { // not for input attributes/featemaps
                        inputDSClMap.delete();
                    }
                }
            }
        }

        // change Feature maps for each dataset
        if (is_lookup) {
            for (MIRTransformationDataSet inputDS : transf.getInputTransformationDataSets()) {
                for (MIRFeature origFeature : inputDS.getFeatures()) {
                    // Features skipped during the copy have no same-named counterpart in the
                    // call's dataset and are passed over.
                    MIRFeature tagretFeature = callTr.getInputConnectionDataSet(inputDS.getName()).getFeature(origFeature.getName());
                    if (tagretFeature == null) {
                        continue;
                    }

                    for (MIRFeatureMap fmap : origFeature.getDestinationOfFeatureMaps()) {
                        for (MIRFeature srcFeat : fmap.getSourceFeatures()) {
                            // Link with the sourceDSFeature of the simple classifier mapping
                            MIRClassifier cl = srcFeat.getClassifier();
                            // A source feature owned by the original is replaced by the call's
                            // feature of the same name in the dataset named after its classifier;
                            // a source outside the lookup is linked as it is.
                            if (cl.getParent() == transf) {
                                MIRFeature sourceDSFeature = callTr.getInputConnectionDataSet(cl.getName()).getFeature(srcFeat.getName());
                                DesignTreeProcessor.linkAttributes(sourceDSFeature, tagretFeature, null);
                            } else {
                                DesignTreeProcessor.linkAttributes(srcFeat, tagretFeature, null);
                            }
                        }
                    }
                }
            }
        }

        for (MIRTransformationDataSet outputDS : transf.getOutputTransformationDataSets()) {
            // create and copy input transf. datasets
            MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();
            connectionDataSet.setName(outputDS.getName());
            connectionDataSet.setPhysicalName(outputDS.getPhysicalName());
            callTr.addOutputConnectionDataSet(connectionDataSet);

            // copy features
            for (MIRFeature feature : outputDS.getFeatures()) {
                if (feature.isInstanceOf((short) 84)) {
                    continue;
                }

                MIRConnectionDataAttribute attribute = new MIRConnectionDataAttribute();
                attribute.setName(feature.getName());
                attribute.setPhysicalName(feature.getPhysicalName());
                attribute.setNativeType(feature.getNativeType());
                if (feature.getType() != null) {
                    attribute.addType(feature.getType());
                }
                connectionDataSet.addFeature(attribute);

                if (is_lookup) {
                    for (MIRFeatureMap fmap : feature.getDestinationOfFeatureMaps()) {
                        for (MIRFeature srcFeat : fmap.getSourceFeatures()) {
                            // Link with the sourceDSFeature of the simple classifier mapping
                            MIRClassifier cl = srcFeat.getClassifier();
                            // Output features keep only links from the lookup's own classifiers,
                            // redirected to the call's dataset of that name; sources with no such
                            // dataset are skipped.
                            MIRConnectionDataSet dataSet = callTr.getInputConnectionDataSet(cl.getName());
                            if (dataSet == null) { // not for call transf. inputs
                                continue;
                            }
                            if (cl.getParent() == transf) {
                                MIRFeature sourceDSFeature = dataSet.getFeature(srcFeat.getName());
                                DesignTreeProcessor.linkAttributes(sourceDSFeature, attribute, null);
                            }
                        }
                    }
                }
            }
        }

        // create transformation embedded call object and store
        MIRDiEmbedding transformationCall = new MIRDiEmbedding();
        transformationCall.setName(callTr.getName());
        task.addClientOfDiEmbedding(cc, transformationCall);
        transformationCall.setNativeId(trInstance.getAttribute("TRANSFORMATION_NAME"));
        transformationCall.setNativeType("Transformations");

        // For connected transformations the connection name is kept in the embedding's
        // description.
        if (transf.isInstanceOf((short) 220)) {
            transformationCall.setDescription(((MIRConnectedTransformation) transf).getConnectionName());
        }
        transformationCall.setNativeType("Transformations");

        // Delete replaced transform, which is not more exists in model
        transf.delete();
        model.addTransformation(callTr);

        return callTr;
    }

    /**
     * Builds the model for a mapping or mapplet. The order is parameters, then variables, then one
     * transformation per INSTANCE, then connectors linked port to port. After that come
     * lookup-to-qualifier links and restored call-port names. Connectors need every transformation
     * to exist already, and the lookup pass needs the SQName parameters defined while instances
     * were created.
     */
    private MIRDiModel processMapping(InformaticaTask task,
                                      MIRDiDesignContent designContent,
                                      Element mapping) throws MIRException {
        MIRDiModel mappingModel = new MIRDiModel();
        Util.setNamesAndDescriptions(mappingModel, mapping, mappingModel);
        task.addProcessedContent(new Pair<>(designContent, mappingModel));

        // The prefix is empty for both tags, so lookup parameters read "$NAME.LOOKUP.*".
        String paramPrefx = "";
        if (mapping.getTagName().equals("MAPPING")) {
            Util.defineParameter(mappingModel, "$PMMappingName", mappingModel.getName());
        } else if (mapping.getTagName().equals("MAPPLET")) {
        }

        Util.defineParameter(mappingModel, "SYSDATE", "'2011-01-01'");

        // Variables that are parameters, or that carry a default, become parameter definitions.
        // Expression variables and decimal or date/time types keep their datatype as native type;
        // the rest are tagged "NotExprVar". Non-parameter variables are also stored as attributes
        // of one variable dataset per model.
        for (Element var : Util.getElements(mapping, "MAPPINGVARIABLE")) {
            String name = var.getAttribute("NAME");
            String value = var.getAttribute("DEFAULTVALUE");
            String type = var.getAttribute("DATATYPE");
            boolean is_param = Util.getBooleanValue(var.getAttribute("ISPARAM"));

            if (is_param || !value.isEmpty()) {
                MIRParameterDefinition param = Util.defineParameter(mappingModel, name, value);
                if (Util.getBooleanValue(var.getAttribute("ISEXPRESSIONVARIABLE")) || type.equals("decimal") || type.equals("date/time")) {
                    param.setNativeType(type);
                } else {
                    param.setNativeType("NotExprVar");
                }
            }
            if (!is_param) { // If variable has to do with a fixed initial value
                MIRConnectionDataSet modelCDS = mappingModel.getVariableConnectionDataSet();
                // The variable dataset is created once per model, named "folder@content" and
                // placed in a package "<parent folder> [Mapping Variables]" of the internal
                // repository store.
                if (modelCDS == null) {
                    MIRFolder parentFolder = designContent.getFolder();
                    String conDataSet = parentFolder.getName() + "@" + designContent.getName();
                    String conPack = parentFolder.getParent().getName() + " [Mapping Variables]";

                    modelCDS = new MIRConnectionDataSet();
                    modelCDS.setName(conDataSet);
                    mappingModel.addVariableConnectionDataSet(modelCDS);

                    Util.getConnectionPackage(mappingModel, "Internal PowerCenter Repository Store", conPack)
                            .addClassifier(modelCDS);
                }

                // Variables are unique by name in the dataset; a repeated name reuses the
                // attribute and overwrites its initial value.
                MIRConnectionDataAttribute variableOfModel = (MIRConnectionDataAttribute)modelCDS.getFeature(name);
                if (variableOfModel == null) {
                    variableOfModel = new MIRConnectionDataAttribute();
                    variableOfModel.setName(name);
                    modelCDS.addFeature(variableOfModel);
                }

                variableOfModel.setInitialValue(value);

                // The author works as a marker: finish sees it, connects the content to the
                // internal store, then clears it.
                mappingModel.setAuthor("Internal PowerCenter Repository Store");
            }
        }

        for (Element instance : Util.getElements(mapping, "INSTANCE")) {
            Element instanceObject = null;
            try {
                // A lookup failure is treated like a missing element: it is logged by instance
                // name and the instance is skipped.
                instanceObject = Util.findElementByInstance(instance);
            } catch (MIRException e) {
                // Processed later
            }
            if (instanceObject == null) {
                MBI_IPC.ERR_MISSING_TRANSFORMATION_ELEMENT.log(new Object[]{instance.getAttribute("NAME")});
                continue;
            }

            MIRElement transf =
                    TransformationProcessor.createTransformation(designContent, mappingModel, instanceObject, instance,
                            (e, o) -> task.putMappetObject(e, o),
                            (connection) -> task.addConnection(designContent, connection),
                            (designEmbedding) -> task.addClientOfDiEmbedding(designContent, designEmbedding));

            // A lookup SQL override in the instance's table attributes defines both Query and the
            // optional SqlQuery for that instance.
            String sqlOverride = Util.getTableAttributeValue(instance, "Lookup Sql Override");
            if (!sqlOverride.isEmpty()) {
                Util.defineParameter(mappingModel, "$" + paramPrefx + transf.getName() + ".LOOKUP.Query", sqlOverride);
                Util.defineParameter(mappingModel, "$" + paramPrefx + transf.getName() + ".LOOKUP.SqlQuery", sqlOverride, "OptionalParameter");
            }

            if (transf != null) {
                // Reusable instances that pass these two type checks are converted into call
                // transformations.
                if (transf.isInstanceOf((short) 79) &&
                        !transf.isInstanceOf((short) 257)) {
                    if (Util.getBooleanValue(instance.getAttribute("REUSABLE"))) {
                        // Convert it to Call transf.
                        convertToReusableTransformationCall(task, instance, designContent, mappingModel, (MIRTransformation)transf);
                    }
                }
            }
        }

        List<Element> connectors = Util.getElements(mapping, "CONNECTOR");
        // Connectors are sorted with the environment's comparator, so links follow that order
        // rather than document order.
        connectors.sort(environment.getConnectorsComparator());
        for (Element connector : connectors) {
            String fromType = connector.getAttribute("FROMINSTANCETYPE");
            String fromInst = connector.getAttribute("FROMINSTANCE");
            String fromFld = connector.getAttribute("FROMFIELD");


            MIRFeature fromField;
            // "Input Transformation" endpoints resolve to the model's own input datasets,
            // mapplet-style. Other endpoints resolve to the transformation whose source element
            // matches name and type. An unknown transformation is skipped silently, while an
            // unknown field is logged.
            if (fromType.equals("Input Transformation")) {
                MIRConnectionDataSet inputDataSet = mappingModel.getInputConnectionDataSet(fromInst);
                if (inputDataSet == null) {
                    MBI_IPC.ERR_CANNOT_PROCESS_CONNECTOR.log(new Object[]{fromInst, fromFld});
                    continue;
                }
                fromField = Util.findFeature(inputDataSet, fromFld);
            } else {
                MIRTransformation transform = findTransformation(mappingModel.getTransformations(), task::getMappetObject, fromType, fromInst);
                if (transform == null) {
                    continue;
                }
                fromField = Util.findTransformationOutputPort(transform, fromFld);
            }


            if (fromField == null) {
                MBI_IPC.ERR_CANNOT_PROCESS_CONNECTOR.log(new Object[]{fromInst, fromFld});
                continue;
            }


            String toType = connector.getAttribute("TOINSTANCETYPE");
            String toInst = connector.getAttribute("TOINSTANCE");
            String toFld = connector.getAttribute("TOFIELD");
            MIRFeature toField;
            if (toType.equals("Output Transformation")) {
                MIRConnectionDataSet outputDataSet = mappingModel.getOutputConnectionDataSet(toInst);
                if (outputDataSet == null) {
                    MBI_IPC.ERR_CANNOT_PROCESS_CONNECTOR.log(new Object[]{toInst, toFld});
                    continue;
                }
                toField = Util.findFeature(outputDataSet, toFld);
            } else {
                MIRTransformation transform = findTransformation(mappingModel.getTransformations(), task::getMappetObject, toType, toInst);
                if (transform == null) {
                    continue;
                }
                toField = Util.findTransformationInputPort(transform, toFld);
            }

            if (toField == null) {
                MBI_IPC.ERR_CANNOT_PROCESS_CONNECTOR.log(new Object[]{toInst, toFld});
                continue;
            }

            DesignTreeProcessor.linkAttributes(fromField, toField, null);
        }

        // Lookup pass: a lookup whose "$NAME.LOOKUP.SQName" parameter names a qualifier has each
        // input feature linked from the qualifier output with the same physical name, ignoring
        // case. Example: qualifier output "cust_id" feeds lookup input "CUST_ID".
        for (MIRTransformation transf : mappingModel.getTransformations()) {
            // Find transformation which Lookup and need to resolve it's output attributes index.
            if ((transf.isInstanceOf((short) 239) ||
                    transf.isInstanceOf((short) 257))
                    && transf.getNativeType().equals("Lookup Procedure")) {
                MIRClassifier inputDS;
                // Converted lookups are call transformations, whose INPUT dataset is a connection
                // dataset; unconverted ones use their transformation dataset.
                if (transf.isInstanceOf((short) 257)) {
                    inputDS = ((MIRCallTransformation) transf).getInputConnectionDataSet("INPUT");
                } else {
                    inputDS = transf.getInputTransformationDataSet("INPUT");
                }
                if (inputDS == null) {
                    continue;
                }

                // Find lookup SQName for current transformation.
                MIRParameterDefinition param = mappingModel.getParameterDefinition("$"+paramPrefx+transf.getName()+".LOOKUP.SQName");
                if (param == null || param.getValue().isEmpty()) {
                    continue;
                }
                String lookupSqName = param.getValue();

                // Find SQ_transform by name and get it's output dataset
                MIRTransformation sq = null;
                for (MIRTransformation sqTransf: mappingModel.getTransformations()) {
                    // Only transformations passing this type check are candidates; names are
                    // compared ignoring case and the first match wins.
                    if (!sqTransf.isInstanceOf((short) 251)) {
                        continue;
                    }
                    if (sqTransf.getName().compareToIgnoreCase(lookupSqName) == 0) {
                        sq = (MIRTransformation) sqTransf;
                        break;
                    }
                }
                if (sq == null) {
                    continue;
                }
                MIRTransformationDataSet sqOutputDS = sq.getOutputTransformationDataSets().first();
                if (sqOutputDS == null) {
                    continue;
                }

                // link to source port from sq
                for (MIRFeature inLookup : inputDS.getFeatures()) {
                    for (MIRFeature outSq : sqOutputDS.getFeatures()) {
                        if (MIRBridgeLib.getPhysicalName(outSq).compareToIgnoreCase(MIRBridgeLib.getPhysicalName(inLookup)) == 0) {
                            DesignTreeProcessor.linkAttributes(outSq, inLookup, null);
                            break;
                        }
                    }
                }
            }
        }

        // Restore physical names of call transformation ports from their native ids
        for (MIRTransformation transform : mappingModel.getTransformations()) {
            // Call ports kept their physical names in native id; each non-empty one is moved back
            // and cleared so it is not applied twice.
            if (transform.isInstanceOf((short) 257)) {
                MIRCallTransformation callTr = (MIRCallTransformation)transform;
                for (MIRConnectionDataSet dataset : callTr.getInputConnectionDataSets()) {
                    for (MIRFeature feature : dataset.getFeatureByPosition()) {
                        if (!feature.getNativeId().isEmpty()) {
                            feature.setPhysicalName(feature.getNativeId());
                            feature.setNativeId("");
                        }
                    }
                }
                for (MIRConnectionDataSet dataset : callTr.getOutputConnectionDataSets()) {
                    for (MIRFeature feature : dataset.getFeatureByPosition()) {
                        if (!feature.getNativeId().isEmpty()) {
                            feature.setPhysicalName(feature.getNativeId());
                            feature.setNativeId("");
                        }
                    }
                }
            }
        }

        return mappingModel;
    }

    /**
     * Returns -999 when the attribute is absent or empty; a non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private int getAttrInt(Element elem, String attName) {
        String attr = elem.getAttribute(attName);
        if (attr.isEmpty()) {
            return -999;
        }
        return Integer.parseInt(attr);
    }

    /**
     * Adds one attribute per field element to the table. GRPITEM group fields are flattened by
     * recursion into the same table. A fixed-width, non-XML store takes positions from physical
     * offsets; every other store takes them from FIELDNUMBER. Key fields are reported through
     * keyFieldsProcessor, and fields with key bit 1 join the primary key.
     */
    private void processTableFields(MIRModel model, String databaseType, Element root, MIRClassifier table,
                                    BiConsumer<MIRAttribute, Element> keyFieldsProcessor ) {
        MIRFlatFileDescriptor fileDesc = null;
        if (table.isInstanceOf((short) 209)) {
            fileDesc = ((MIRFlatTextFile) table).getFlatFileDescriptor();
        }
        boolean fixed_width = fileDesc != null && fileDesc.isInstanceOf((short) 326);
        boolean HasXSD = databaseType.equals("XML");
        boolean IsVSAM = databaseType.equals("VSAM");

        String tagName = root.getTagName().equals("TARGET") ? "TARGETFIELD" : "SOURCEFIELD";

        // Offsets start after the table's last existing feature, so a recursive group call
        // continues from the fields already added.
        short nextOffsetPos = 0;
        short offsetPos = 0;
        int columnLength = 0;
        // For fixed-width targets a column length is derived and passed to Util.getFieldPrecision
        // for every field.
        if (fixed_width && root.getTagName().equals("TARGET")) {
            columnLength = TransformationProcessor.getDateTimeLength(root, root);
        }
        boolean isPositionsWrong = false;

        int fCount = table.getFeatureCount();
        if (fCount > 0) {
            List<MIRFeature> featureByPosition = table.getFeatureByPosition();
            offsetPos = featureByPosition.get(featureByPosition.size() - 1).getPosition();
        }

        for (Element field : Util.getElements(root, tagName)) {
            String concrete_databaseType = databaseType;
            String fieldType = field.getAttribute("FIELDTYPE");
            if (fieldType.equals("GRPITEM")) {
                processTableFields(model, databaseType, field, table, keyFieldsProcessor);
                continue;
            }

            MIRAttribute attribute = new MIRAttribute();
            table.addFeature(attribute);
            Util.setNamesAndDescriptions(model, field, attribute);

            String fieldKeyType = field.getAttribute("KEYTYPE");
            int keyType = Util.getKeyTypeValue(fieldKeyType);

            if (0 != (keyType & 0)) {
                keyFieldsProcessor.accept(attribute, field);
            }

            String dataType = field.getAttribute("DATATYPE");
            attribute.setOptional(Util.getNullableValue(field.getAttribute("NULLABLE")));
            int precision = Util.getFieldPrecision(field, columnLength);
            // SCALE must be numeric; a missing attribute makes Long.parseLong throw.
            long scale = Long.parseLong(field.getAttribute("SCALE"));

            if (fixed_width && !HasXSD) {
                // Offsets are narrowed to short, so values above 32767 wrap; the -999 sentinel
                // survives the cast unchanged.
                short nextPhysOffset = (short) getAttrInt(field, "PHYSICALOFFSET");
                short nextOffset = (short) getAttrInt(field, "OFFSET");
                // Wrong PHYSICALOFFSET value
                if (nextPhysOffset != -999 && nextPhysOffset <= offsetPos && nextOffset != -999 && nextOffset > offsetPos) {
                    nextPhysOffset = nextOffset;
                }


                // Outside VSAM, once the table holds more than two features (counting this one), a
                // field at the same offset as the previous one is deleted.
                if (!IsVSAM && table.getFeatureCount() > 2 && nextPhysOffset != -999 && nextPhysOffset == offsetPos) {
                    // Pseudo field sharing the offset of the previous field
                    attribute.delete();
                    continue;
                }

                offsetPos = nextPhysOffset;
                // Without an offset, the position is the running expected offset. If that has
                // turned negative through short overflow, every feature is renumbered 0..n-1 once
                // and the rest advance by 1.
                if (offsetPos != -999) {
                    attribute.setPosition(offsetPos);
                    nextOffsetPos = offsetPos;
                } else {
                    if (nextOffsetPos < 0 && !isPositionsWrong) {
                        // The attribute is detached before renumbering so it is not counted, then
                        // re-added and placed right after the renumbered features.
                        attribute.removeClassifier();
                        List<MIRFeature> featureByPosition = table.getFeatureByPosition();
                        for (int i = 0; i < featureByPosition.size(); i++) {
                            featureByPosition.get(i).setPosition((short) i);
                        }
                        nextOffsetPos = (short) featureByPosition.size();
                        table.addFeature(attribute);
                        isPositionsWrong = true;
                    }
                    attribute.setPosition(nextOffsetPos);
                }

                // Example: a field at offset 0 with precision 8 makes the next expected offset 8;
                // after renumbering, positions advance by 1.
                nextOffsetPos += isPositionsWrong ? 1 : precision;
            } else {
                int fieldNumber = Integer.parseInt(field.getAttribute("FIELDNUMBER"));
                // Positions are shorts; a larger field number logs a warning, deletes this
                // attribute and stops processing the remaining fields of this element.
                if (fieldNumber > Short.MAX_VALUE) {
                    MBI_IPC.WRN_MAX_FEATURE_COUNT_REACHED.log(new Object[]{table.getPath(false)});
                    attribute.delete();
                    return;
                }
                attribute.setPosition((short) (fieldNumber));
            }

            attribute.addType(Util.getType(model, concrete_databaseType, dataType, precision, (int) scale, field.getAttribute("DEFAULTVALUE")));

            String pictureText = field.getAttribute("PICTURETEXT");
            if (!pictureText.isEmpty()) {
                Util.processPictureText(model, attribute, precision, pictureText);
            }

            // The primary key is created on the first key field, named "PK_" plus the element's
            // NAME; later key fields of the same table join it.
            if (table.isInstanceOf((short) 13) && (Util.getKeyTypeValue(field.getAttribute("KEYTYPE")) & 1) > 0) {
                MIRCandidateKey pk = ((MIRClass) table).getPrimaryCandidateKey();
                if (pk == null) {
                    pk = new MIRCandidateKey();
                    pk.setName("PK_" + root.getAttribute("NAME"));
                    pk.setUniqueKey(true);
                    ((MIRClass) table).addKey(pk);
                    ((MIRClass) table).addPrimaryCandidateKey(pk);
                }
                pk.addAttribute(attribute);

            }
        }
    }

    /**
     * Turns each TARGETINDEX into an index. A unique index also gets a candidate key of the same
     * name that contains the same attributes. Missing fields are logged and skipped. Member
     * positions start at 1 and advance only for found fields, so fields A, missing and C get
     * positions 1 and 2.
     */
    private void processTableIndexes(MIRModel model, MIRClass table, Element root) {
        for (Element indexElem : Util.getElements(root, "TARGETINDEX")) {
            MIRIndex index = new MIRIndex();
            Util.setNamesAndDescriptions(model, indexElem, index);

            boolean isUnique = Util.getBooleanValue(indexElem.getAttribute("UNIQUE"));
            index.setUnique(isUnique);
            table.addIndex(index);

            MIRCandidateKey key = null;
            if (isUnique) {
                key = new MIRCandidateKey();
                key.setName(index.getName());
                key.setUniqueKey(true);
                key.addIndex(index);
                table.addKey(key);
            }

            int seq = 0;
            for (Element indexFieldElem : Util.getElements(indexElem, "TARGETINDEXFIELD")) {
                String fieldName = indexFieldElem.getAttribute("NAME");
                MIRAttribute field = (MIRAttribute) Util.findFeature(table, fieldName);
                if (field == null) {
                    MBI_IPC.WRN_INCONSISTENT_INDEX_FIELD.log(new Object[]{table.getName(), index.getName(), fieldName});
                    continue;
                }
                if (key != null) {
                    key.addAttribute(field);
                }
                MIRIndexMember indexMember = new MIRIndexMember();
                Util.setNamesAndDescriptions(model, indexFieldElem, indexMember);
                indexMember.setPosition((short) ((seq++) + 1));
                index.addIndexMember(indexMember);
                indexMember.addAttribute(field);
            }

        }
    }

    /**
     * Adds one source or target definition to the store model of its content. The store model is
     * created on first use and reused by later elements of the same content in this task. A
     * shortcut is resolved and named after itself. Tables are grouped in data packages by
     * OWNERNAME, and a table already in its package is not added again.
     */
    private MIRStoreModel processSourceOrTarget(InformaticaTask task, MIRContent co, Element root,
                                                BiConsumer<MIRAttribute, Element> keyFieldsProcessor) throws MIRException {
        String shortcutName = null;
        if (root.getTagName().equalsIgnoreCase("SHORTCUT")) {
            shortcutName = root.getAttribute("NAME");
            root = Util.resolveShortcut(root);
        }

        String databaseType = root.getAttribute("DATABASETYPE");
        String dbdName = root.getAttribute("OWNERNAME");
        String tableName = shortcutName != null ? shortcutName : root.getAttribute("NAME");

        MIRStoreModel storeModel = (MIRStoreModel) task.getProcessedContentModel(co);
        if (storeModel == null) {
            storeModel = new MIRStoreModel();
            storeModel.setName(co.getName());
            // File stores and others get different store types; the store type in turn decides
            // which data package class is created below.
            storeModel.setStoreType(Util.isFileStore(databaseType) ? (byte) 2 : (byte) 0);
            storeModel.setNativeType(co.getNativeType());

            task.addProcessedContent(new Pair<>(co, storeModel));

            MIRDataTypeLib.setDataStore(storeModel, Util.getPhysicalDataStoreVersion(databaseType));

            Util.normilizeSystemType(storeModel);
        }

        MIRDataPackage dataPackage = storeModel.getDataPackage(dbdName);
        if (dataPackage == null) {
            dataPackage = ((MIRDataPackage) MIRAllClasses.createMIRObject(
                    storeModel.getStoreType() == 2 ? (short) 207 : (short) 72));
            dataPackage.setName(dbdName);
            storeModel.addDataPackage(dataPackage);
        }
        assert dataPackage != null;

        MIRClassifier table = (MIRClassifier) dataPackage.getNamespaceElement(tableName);
        if (table != null) {
            return storeModel;
        }

        // Packages that pass this type check hold flat text files with a format descriptor; all
        // others hold persistent classes.
        if (dataPackage.isInstanceOf((short) 207)) {
            table = new MIRFlatTextFile();
            MIRFlatFileDescriptor fileDesc = Util.createFlatFileMetadata(root);
            ((MIRFlatTextFile) table).addFlatFileDescriptor(fileDesc);
        } else {
            table = new MIRClass();
            ((MIRClass) table).setCppPersistent(true);
        }

        table.setName(tableName);
        table.setPhysicalName(tableName);
        Util.setNamesAndDescriptions(storeModel, root, table);
        dataPackage.addNamespaceElement(table);

        Element tableForProcess = root;
        // An element still tagged SHORTCUT is resolved once more; if that fails the table remains,
        // with no fields.
        if (root.getTagName().equals("SHORTCUT")) {
            tableForProcess = Util.resolveShortcut(root);
            if (tableForProcess == null) {
                return storeModel;
            }
        }

        processTableFields(storeModel, databaseType, tableForProcess, table, keyFieldsProcessor);

        // Wrong VSAM fields order - repair it
        if (table.getFeatureCount() > 0 && databaseType.equals("VSAM")) {
            short lastPos = 0;
            List<MIRFeature> features = table.getFeatureByPosition();
            for (MIRFeature f: features) {
                if (f.getPosition() == lastPos) {
                    for (short i=0; i<features.size(); i++) {
                        features.get(i).setPosition(i);
                    }
                    break;
                }
                lastPos = f.getPosition();
            }
        }

        // Indexes and keys are built only for tables passing the class type check; flat files get
        // none.
        if (table.isInstanceOf((short) 13)) {
            processTableIndexes(storeModel, (MIRClass) table, root);
        }

        Util.processTableMetadataExtensions(storeModel, table, tableForProcess);

        return storeModel;
    }


    /**
     * Task inputs of the current folder not yet submitted; filled by processFolder and drained by
     * processFolder and finalize.
     */
    private LinkedList<LinkedList<Pair<MIRContent, Element>>> taskQueue = null;
    /**
     * Cap on inputs handed out at once: twice the environment's thread count, fixed when the
     * planner is constructed.
     */
    private int maxTaskCount = environment.getThreadsNumber() * 2;

    /**
     * Imports one folder element. An existing folder content of that name is reused only when it
     * passes the folder type check; otherwise a new folder named by NAME, with native id UUID, is
     * added. The sorted elements become task inputs, and at most maxTaskCount of them are started.
     * finalize submits the rest as tasks complete.
     */
    public void processFolder(Element element) throws MIRException {
        // Extract folder name
        String folderName = element.getAttribute("NAME");

        // Get folder or created new if its not exist
        MIRFolder folderContent = null;
        MIRFolderContent folderObject = directoryStructure.getFolderContent(folderName);
        if (directoryStructure.getFolderContent(folderName) != null &&
                folderObject.isInstanceOf((short) 157)) {
            folderContent = (MIRFolder) directoryStructure.getFolderContent(folderName);
        } else {
            folderContent = new MIRFolder();
            folderContent.setName(folderName);
            folderContent.setNativeType("FOLDER");
            folderContent.setNativeId(element.getAttribute("UUID"));
            directoryStructure.addFolderContentUniqueName(folderContent);
        }

        // Process folder content
        MBI_IPC.MSG_PROCESSING_FOLDER.log(new Object[]{folderName});

        taskQueue = processFolderElements(folderContent, sortFolderContent(element));
        if (!taskQueue.isEmpty()) {
            LinkedList<LinkedList<Pair<MIRContent, Element>>> tasks = new LinkedList<>();
            while (tasks.size() < maxTaskCount && taskQueue.size() > 0) {
                tasks.add(taskQueue.remove());
            }
            try {
                start(tasks);
            } catch (InterruptedException e) {
                // Interruption of the planner is reported as a MIRException.
                throw new MIRException(e);
            }
        }

        // Anything still queued once start returns is reported as a debug error with the queue's
        // contents.
        if (taskQueue.size() > 0) {
            MBI_IPC.DEBUG_ERROR.log(new Object[]{"Task queue is not empty, this can cause errors: ", taskQueue.toString()
            });
        }
    }

    /**
     * After the base finalization, refills the planner from taskQueue until the task container
     * holds maxTaskCount tasks or the queue is empty.
     */
    @Override
    protected void finalize(List<Task> tasks) throws MIRException {
        super.finalize(tasks);
        while (taskQueue.size() > 0 && taskContainer.size() < maxTaskCount) {
            submit(create(taskQueue.remove()));
        }
    }

    protected boolean canFinalize(List<Task> tasks) {
        return true;
    }

    /**
     * Groups folder elements into task inputs. Each design object becomes its own list, two pairs
     * for a workflow with run instances. Sources, targets and source or target shortcuts share one
     * list appended last, so all of them are processed by a single task. Other shortcuts only
     * create contents. A MIRException on one element is logged and the rest continue.
     */
    private LinkedList<LinkedList<Pair<MIRContent, Element>>> processFolderElements(MIRFolder parent, List<Element> elements) throws MIRException {
        LinkedList<LinkedList<Pair<MIRContent, Element>>> resultTasks = new LinkedList<>();
        LinkedList<Pair<MIRContent, Element>> dataStores = new LinkedList<>();
        for (Element e : elements) {
            String name = e.getAttribute("NAME");
            String tagName = e.getNodeName();

            try {
                if ("SHORTCUT".equalsIgnoreCase(tagName)) {
                    MIRFolderContent fc = processShortcutContent(e, parent);
                    if (fc == null) {
                        continue;
                    }

                    String objectType = e.getAttribute("OBJECTTYPE");
                    if ("SOURCE".equalsIgnoreCase(objectType) || "TARGET".equalsIgnoreCase(objectType)) {
                        dataStores.add(new Pair<>(fc, e));
                    }
                } else if ("SOURCE".equalsIgnoreCase(tagName) || "TARGET".equalsIgnoreCase(tagName)) {
                    MIRFolderContent fc = processSourceOrTargetContent(e, null, parent);
                    dataStores.add(new Pair<>(fc, e));
                } else {
                    if (tagName.equals("MAPPLET") || tagName.equals("MAPPING") || tagName.equals("WORKLET") ||
                            tagName.equals("WORKFLOW") || tagName.equals("SESSION") || tagName.equals("TRANSFORMATION")) {
                        LinkedList<Pair<MIRContent, Element>> dtDesignObjects = processCommonElementContent(e, parent);
                        if (dtDesignObjects != null) {
                            resultTasks.add(dtDesignObjects);
                        }
                    }
                }
            } catch (MIRException exception) {
                MBI_IPC.ERROR_IMPORT_OBJECT.log(new Object[]{name, exception.getMessage()});
            }
        }

        if (!dataStores.isEmpty()) {
            resultTasks.addLast(dataStores);
        }

        return resultTasks;
    }

    /**
     * Creates the design content for a design-object element in its type's predefined folder and
     * returns the pairs to process. Returns null when the folder already holds a content of that
     * name passing the type check. A workflow is executable, unless it has a CONWFRUNINFO element.
     * In that case an executable "<name>_INSTANCES" companion is added, paired with the first
     * CONWFRUNINFO element, for process() to find.
     */
    private LinkedList<Pair<MIRContent, Element>> processCommonElementContent(Element e, MIRFolder parent) {
        LinkedList<Pair<MIRContent, Element>> dtDesignObjects = new LinkedList<>();
        String name = Util.getName(e);
        String tagName = e.getTagName();

        MIRFolder ecgFolder = Util.getPredefinedFolder(parent, tagName);
        MIRFolderContent ec = ecgFolder.getFolderContent(name);
        if (ec != null && ec.isInstanceOf((short) 278)) {
            // Skip processing folder content

            return null;
        }

        MIRFolderContent cc = new MIRDiDesignContent();
        cc.setName(name);
        cc.setLastModificationTime(Environment.getInstance().getLastModificationTime());
        cc.setNativeType(tagName);
        setVersion(e, null, (MIRDiDesignContent) cc);
        ecgFolder.addFolderContent(cc);
        dtDesignObjects.add(new Pair<>(cc, e));

        if ("WORKFLOW".equalsIgnoreCase(tagName)) {
            ((MIRDiDesignContent) cc).setExecutable(true);

            Element instance = null;
            if ((instance = Util.getElementsFirst(e, "CONWFRUNINFO")) != null) {
                ((MIRDiDesignContent) cc).setExecutable(false);

                String wfiName = name + "_INSTANCES";
                MIRDiDesignContent wfiCC = new MIRDiDesignContent();
                wfiCC.setName(wfiName);
                wfiCC.setNativeType(e.getTagName());
                wfiCC.setLastModificationTime(Environment.getInstance().getLastModificationTime());
                wfiCC.setExecutable(true);
                setVersion(e, null, wfiCC);
                ecgFolder.addFolderContent(wfiCC);

                dtDesignObjects.add(new Pair<>(wfiCC, instance));
            }
        }

        return dtDesignObjects;
    }

    /**
     * Returns the directory design model for a source or target. Its name comes from the database
     * type and DBD name. For file stores the table name replaces the DBD name, so each file gets
     * its own model: DBDNAME "X" with NAME "a.csv" uses "a.csv".
     */
    private MIRFolderContent processSourceOrTargetContent(Element e, String shortcutName, MIRFolder parent) {
        String databaseType = e.getAttribute("DATABASETYPE");
        String dbdName = e.getAttribute("DBDNAME");
        String tableName = shortcutName != null ? shortcutName : e.getAttribute("NAME");

        if (Util.isFileStore(databaseType) && !tableName.isEmpty()) {
            dbdName = tableName;
        }

        String ecgName = Util.getDesignConnectionName(databaseType, dbdName);
        MIRFolder ecgFolder = Util.getPredefinedFolder(parent, e.getTagName());

        return Util.getDirectoryDesignModel(ecgFolder, ecgName);
    }

    /**
     * Creates content for a shortcut. A source or target shortcut resolves to its referenced
     * element and reuses that element's design model under the shortcut's name. A design-object
     * shortcut becomes a SHORTCUT-typed content that records the referenced object in description,
     * the source folder in author and the object type in native id. Other types, and names already
     * taken by content passing the type check, give null.
     */
    private MIRFolderContent processShortcutContent(Element e, MIRFolder parent) throws MIRException {
        MIRFolderContent cc = null;
        String name = e.getAttribute("NAME");
        String type = e.getAttribute("OBJECTTYPE");
        String folder = e.getAttribute("FOLDERNAME");
        String objectName = e.getAttribute("REFOBJECTNAME");

        MIRFolder ecgFolder = Util.getPredefinedFolder(parent, type);

        if (type.equals("SOURCE") || type.equals("TARGET")) {
            Element element = Util.resolveShortcut(e);
            if (element != null) {
                cc = processSourceOrTargetContent(element, name, parent);
            }
        } else if (type.equals("TRANSFORMATION") || type.equals("SESSION") ||
                type.equals("MAPPLET") || type.equals("MAPPING") ||
                type.equals("WORKFLOW") || type.equals("WORKLET")) {
            MIRFolderContent content = parent.getFolderContent(name);
            if (content != null) {
                if (content.isInstanceOf((short) 278)) {
                    return null;
                }
            }
            cc = new MIRDiDesignContent();
            cc.setNativeType("SHORTCUT");
            cc.setName(name);
            cc.setDescription(objectName);
            cc.setAuthor(folder);
            cc.setNativeId(type);
            cc.setLastModificationTime(Environment.getInstance().getLastModificationTime());
            ecgFolder.addFolderContentUniqueName(cc);
        }

        return cc;
    }

    /**
     * Keeps only element children with the nine importable tags and orders them with the
     * environment's element comparator, which sets the order of processing and tasks.
     */
    private List<Element> sortFolderContent(Element folderElement) {
        List<Element> elements = new ArrayList<>();

        NodeList folderElements = folderElement.getChildNodes();
        if (folderElements.getLength() == 0) {
            return elements;
        }

        for (int i = 0; i < folderElements.getLength(); i++) {
            if (folderElements.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element element = ((Element) folderElements.item(i));
                if (element.getTagName().equals("SOURCE") ||
                        element.getTagName().equals("TARGET") ||
                        element.getTagName().equals("MAPPLET") ||
                        element.getTagName().equals("MAPPING") ||
                        element.getTagName().equals("SESSION") ||
                        element.getTagName().equals("TRANSFORMATION") ||
                        element.getTagName().equals("WORKLET") ||
                        element.getTagName().equals("WORKFLOW") ||
                        element.getTagName().equals("SHORTCUT")) {
                    elements.add(element);
                }
            }
        }

        elements.sort(Environment.getInstance().getElementsComparator());
        return elements;
    }

    protected Collection<Task> create(Collection<LinkedList<Pair<MIRContent, Element>>> inputs) throws MIRException {
        LinkedList<Task> tasks = new LinkedList<>();
        for (LinkedList<Pair<MIRContent, Element>> resource : inputs) {
            tasks.add(create(resource));
        }
        return tasks;
    }

    /**
     * Names a task by its distinct "name [type]" entries joined with ", ", and gives it the list's
     * hash code in hex as id. The check is a substring test, so an entry contained in text already
     * present is left out. Example: W and W_INSTANCES, both WORKFLOW, give "W [WORKFLOW],
     * W_INSTANCES [WORKFLOW]".
     */
    @Override
    protected InformaticaTask create(LinkedList<Pair<MIRContent, Element>> in) {
        String id = Integer.toHexString(in.hashCode());
        String name = "";
        for (Pair<MIRContent, Element> p : in) {
            String entry = p.obj1.getName() + " [" + p.obj1.getNativeType() + "]";
            if (!name.contains(entry)) {
                if (!name.isEmpty()) {
                    name += ", ";
                }
                name += entry;
            }
        }
        return new InformaticaTask(in, name, id);
    }

    /**
     * Besides the base reset, zeroes the workflow counter and empties the merged key fields so the
     * next folder starts fresh.
     */
    @Override
    public void clear() {
        super.clear();

        this.folderWorkflowCounter = 0;
        if (this.folderKeyFields != null)
            this.folderKeyFields.clear();
    }

    /**
     * Linear scan for the transformation whose mapped source element has exactly the given NAME
     * and TRANSFORMATION_TYPE. Entries with no mapped element are skipped and the first match is
     * returned. Mapped values must be Elements, or the cast fails.
     */
    public MIRTransformation findTransformation(SortedSet<MIRTransformation> elements, Function<MIRTransformation, Object> f, String type, String name) {
        for (MIRTransformation element : elements) {
            Element e = (Element)f.apply(element);

            if (e != null) {
                String eName = e.getAttribute("NAME");
                String eType = e.getAttribute("TRANSFORMATION_TYPE");

                if (name.equals(eName) && type.equals(eType)) {
                    return element;
                }
            }
        }

        return null;
    }

    /**
     * One unit of parallel work: process() builds models for its input pairs, recording side data
     * in the fields below. finish() then applies that data to the contents and saves the models.
     */
    class InformaticaTask extends Task {
        private LinkedList<TaskParametersFile> parametersFiles = new LinkedList<>();
        /**
         * Maps each created MIR element to the source XML element it came from; filled through
         * TransformationProcessor callbacks and read by findTransformation and the call
         * conversion.
         */
        private TreeMap<MIRElement, Object> mappetObject = new TreeMap<MIRElement, Object>();
        /**
         * Key fields reported by processSourceOrTarget; merged into the planner's folderKeyFields
         * in finish.
         */
        private TreeMap<MIRAttribute, Element> keyFields = new TreeMap<MIRAttribute, Element>();

        /**
         * Embeddings, keyed by the content they belong to, and per-content connections; applied
         * only in finish, once that content's model exists.
         */
        private LinkedHashMap<MIRContent, LinkedList<MIRDiEmbedding>> clientOfEmbeddings = new LinkedHashMap<>();
        private LinkedHashMap<MIRContent, LinkedList<MIRDiEmbedding>> supplierOfEmbeddings = new LinkedHashMap<>();
        private LinkedHashMap<MIRContent, LinkedList<TaskConnection>> connections = new LinkedHashMap<>();
        /**
         * Every (content, model) pair built, in creation order; returned by process() as the
         * task's result.
         */
        private LinkedList<Pair<MIRContent, MIRModel>> processedContents = new LinkedList<>();

        public InformaticaTask(LinkedList<Pair<MIRContent, Element>> element, String subName, String id) {
            super(InformaticaTaskPlanner.this, element, subName, id);
        }

        protected void addProcessedContent(Pair<MIRContent, MIRModel> processedContent) {
            if (processedContent != null) {
                processedContents.add(processedContent);
            }
        }

        /**
         * Matches content by identity, not equality, and returns the first pair or null.
         */
        protected Pair<MIRContent, MIRModel> getProcessedContent(MIRContent content) {
            Pair<MIRContent, MIRModel> result = null;
            if (content != null) {
                result = processedContents.stream()
                        .filter(contentModelPair -> contentModelPair.obj1 == content)
                        .findFirst().orElse(null);
            }
            return result;
        }

        protected MIRModel getProcessedContentModel(MIRContent content) {
            MIRModel result = null;
            if (content != null) {
                Pair<MIRContent, MIRModel> resultPair = getProcessedContent(content);
                if (resultPair != null) {
                    result = resultPair.obj2;
                }
            }
            return result;
        }

        /**
         * The folder of the first input content, i.e. the predefined type folder; an empty input
         * list would make getFirst throw NoSuchElementException.
         */
        public MIRFolder getTypeFolder() {
            return ((input.getFirst()).obj1).getFolder();
        }

        /**
         * The parent of the type folder, used by processWorkflow as the repository folder name.
         */
        public MIRFolder getFolder() {
            return getTypeFolder().getFolder();
        }

        public void addParametersFile(TaskParametersFile parametersFile) {
            parametersFiles.add(parametersFile);
        }

        public LinkedList<TaskParametersFile> getParametersFiles() {
            return parametersFiles;
        }

        public void addConnection(MIRContent client, TaskConnection connection) {
            LinkedList<TaskConnection> list = connections.get(client);
            if (list == null) {
                list = new LinkedList<>();
                connections.put(client, list);
            }
            list.add(connection);
        }

        public void putMappetObject(MIRElement clientObject, Object value) {
            mappetObject.put(clientObject, value);
        }

        public Object getMappetObject(MIRElement clientObject) {
            return mappetObject.get(clientObject);
        }

        public void putKeyField(MIRAttribute clientObject, Element value) {
            keyFields.put(clientObject, value);
        }

        public Object getKeyField(MIRAttribute clientObject) {
            return keyFields.get(clientObject);
        }

        public TreeMap<MIRAttribute, Element> getKeyFields() {
            return keyFields;
        }


        public void addClientOfDiEmbedding(MIRDiDesignContent client, MIRDiEmbedding designEmbedding) {
            LinkedList<MIRDiEmbedding> list = clientOfEmbeddings.get(client);
            if (list == null) {
                list = new LinkedList<>();
                clientOfEmbeddings.put(client, list);
            }
            list.add(designEmbedding);
        }

        public void addSupplierOfDiEmbedding(MIRDiDesignContent client, MIRDiEmbedding designEmbedding) {
            LinkedList<MIRDiEmbedding> list = supplierOfEmbeddings.get(client);
            if (list == null) {
                list = new LinkedList<>();
                supplierOfEmbeddings.put(client, list);
            }
            list.add(designEmbedding);
        }

        /**
         * Keeps only entries whose element's root model exists and passes the type check; all
         * others are removed before the models are saved and deleted.
         */
        public void clearMappetCache() {
            Iterator<Map.Entry<MIRElement, Object>> iter = mappetObject.entrySet().iterator();
            while (iter.hasNext()) {
                MIRElement e = iter.next().getKey();
                if (e.getRootModel() == null ||
                        !e.getRootModel().isInstanceOf((short) 2)) {
                    iter.remove();
                }
            }
        }

        /**
         * Dispatches each input pair by upper-cased tag. A MIRException on one pair is logged with
         * the task name and the next pair is processed. CONWFRUNINFO pairs match no branch; they
         * are only read when their workflow is processed.
         */
        @Override
        protected LinkedList<Pair<MIRContent, MIRModel>> process() throws MIRException {
            for (Pair<MIRContent, Element> entry : input) {
                try {
                    MIRContent co = entry.obj1;
                    Element element = entry.obj2;
                    String elementTagName = element.getTagName().toUpperCase();
                    MBI_IPC.MSG_PROCESSING_OBJECT.log(new Object[]{elementTagName, Util.getName(element)});

                    if (elementTagName.equals("MAPPLET") ||
                            elementTagName.equals("MAPPING")) {
                        processMapping(this, (MIRDiDesignContent) co, element);
                    } else if (elementTagName.equals("SESSION")) {
                        processSession(this, (MIRDiDesignContent) co, element);
                    } else if (elementTagName.equals("TRANSFORMATION")) {
                        processTransformation(this, (MIRDiDesignContent) co, element);
                    } else if (elementTagName.equals("WORKLET")) {
                        processWorklet(this, (MIRDiDesignContent) co, element);
                    } else if (elementTagName.equals("SOURCE") ||
                            elementTagName.equals("TARGET") ||
                            elementTagName.equals("SHORTCUT")) { // Source or target shortcut
                        processSourceOrTarget(this, co, element, (this)::putKeyField);
                    } else if (elementTagName.equals("WORKFLOW")) {
                        MIRDiDesignContent wfi = null;
                        // The instances content is looked up only when the task has more than one
                        // pair, matching the CONWFRUNINFO tag and "<name>_INSTANCES".
                        if (getInput().size() > 1) {
                            String wfiName = Util.getName(element) + "_INSTANCES";
                            wfi = getInput().stream()
                                    .filter(contentElementPair -> "CONWFRUNINFO".equals(contentElementPair.obj2.getTagName()) &&
                                            wfiName.equals(contentElementPair.obj1.getName()))
                                    .map(contentElementPair -> (MIRDiDesignContent) contentElementPair.obj1).findFirst().orElse(null);
                        }
                        processWorkflow(this, (MIRDiDesignContent) co, wfi, element);
                    }
                } catch (MIRException exception) {
                    MBI_IPC.ERROR_IMPORT_OBJECT.log(new Object[]{name, exception.getMessage()});
                }
            }

            return processedContents;
        }

        /**
         * Rethrows a stored exception, then applies each result pair in turn. The model is
         * attached, the internal store connection is added, and embeddings are wired. Parameter
         * files are loaded and connections are created. Finally key fields are merged, the element
         * cache is cleared and each content's model is saved and deleted.
         */
        protected void finish() throws MIRException {
            if (exception != null) {
                throw new MIRException(exception);
            }

            for (Pair<MIRContent, MIRModel> contendModel : result) {
                MIRContent content = contendModel.obj1;
                MIRModel model = contendModel.obj2;
                if (model == null){
                    continue;
                }

                // A content that already has a model keeps it; the new model is then not attached.
                if (content.getModel() == null) {
                    content.addModel(model);
                }

                if (("TRANSFORMATION".equals(content.getNativeType()) ||
                        "MAPPING".equals(content.getNativeType()) ||
                        "MAPPLET".equals(content.getNativeType())
                ) && "Internal PowerCenter Repository Store".equalsIgnoreCase(model.getAuthor()))
                {
                    // The internal-store author marker set in processMapping creates one internal
                    // connection per content; the author is cleared afterwards.
                    if (content.getClientOfConnection("Internal PowerCenter Repository Store") == null) {
                        MIRConnection internalConnection = new MIRConnection();
                        internalConnection.setName("Internal PowerCenter Repository Store");
                        internalConnection.addClientContent(content);
                        internalConnection.addSupplierStoreContent(Environment.getInstance().getInternalStore());
                    }
                    model.setAuthor("");
                }

                // Transformation contents take the model's native type, i.e. the specific
                // transformation kind.
                if ("TRANSFORMATION".equals(content.getNativeType())) {
                    content.setNativeType(model.getNativeType());
                }


                if (clientOfEmbeddings.get(content) != null) {
                    for (MIRDiEmbedding mirDiEmbedding : clientOfEmbeddings.get(content)) {
                        ((MIRDiDesignContent) content).addClientOfDiEmbeddingUniqueName(mirDiEmbedding);
                    }
                }

                if (supplierOfEmbeddings.get(content) != null) {
                    for (MIRDiEmbedding mirDiEmbedding : supplierOfEmbeddings.get(content)) {
                        ((MIRDiDesignContent) content).addSupplierOfDiEmbedding(mirDiEmbedding);
                    }
                }

                // Every parameter file registered in this task is loaded once per result content.
                // The content's author then names a loaded parameter model that gets the content
                // as parameter user. The author is cleared when that model has no parameters.
                for (TaskParametersFile parametersFile : parametersFiles) {
                    Util.loadDefinedParamterFile(parametersFile.parametersFilepath,
                            parametersFile.content, parametersFile.embedding, parametersFile.logParametrizedFails);
                    String param_model_name = content.getAuthor();

                    if (!param_model_name.isEmpty()) {
                        MIRDiDesignContent paramModel = Environment.getInstance().getLoadedParameterModel(param_model_name);
                        if (paramModel != null) {
                            paramModel.addParameterOfDiDesignContent((MIRDiDesignContent) content);
                        }
                        if (!Util.hasParameters(param_model_name)) {
                            content.setAuthor("");
                        }
                    }
                }

                LinkedList<TaskConnection> conns = connections.get(content);
                if (conns != null) {
                    for (TaskConnection conn : conns) {
                        // Connection models are created in a first pass, so the associations in
                        // the second pass can refer to them; associations apply only to models
                        // passing the DI-model check.
                        if (!conn.isConnectionAssociation) {
                            Util.getConnectionModel(conn.connName, conn.dbType, conn.storeType, conn.nativeType);
                        }
                    }
                    for (TaskConnection conn : conns) {
                        if (!model.isInstanceOf((short) 258)) {
                            continue;
                        }

                        if (conn.isConnectionAssociation) {
                            Util.getStroreConnection(conn.connName, (MIRDiModel) model, conn.dbType, conn.isSource, conn.isTarget);
                        }
                    }
                }
                if ("WORKFLOW".equalsIgnoreCase(content.getNativeType())) {
                    if (environment.isCloud() && cloudMissedPropertiesContent != null) {
                        cloudMissedPropertiesContent.addParameterOfDiDesignContent((MIRDiDesignContent) content);
                    }
                    folderWorkflowCounter++;
                }
            }

            // Key fields are merged only after every result pair has been applied.
            folderKeyFields.putAll(this.getKeyFields());

            clearMappetCache();

            // Models are saved and deleted last, after the cache no longer holds elements of
            // non-matching root models.
            for (Pair<MIRContent, MIRModel> contendModel : result) {
                if (contendModel.obj1.getModel() == null) {
                    continue;
                }
                Util.saveAndDeleteModel(contendModel.obj1.getModel());
            }
        }
    }

    /**
     * A connection request recorded during processing. A definition, made by the first
     * constructor, creates a connection model with store and native type. An association, made by
     * the second, links a DI model to a store connection as source and/or target. finish tells
     * them apart by isConnectionAssociation.
     */
    static class TaskConnection {
        private String connName;
        private String dbType;
        private byte storeType;
        private String nativeType;
        private boolean isConnectionAssociation;

        private boolean isSource;
        private boolean isTarget;


        TaskConnection(String connName, String dbType, byte storeType, String nativeType) {
            this.connName = connName;
            this.dbType = dbType;
            this.storeType = storeType;
            this.nativeType = nativeType;
            this.isConnectionAssociation = false;
        }

        /**
         * Association form: store type and native type stay at their defaults, and only the
         * source/target flags matter.
         */
        TaskConnection(String connName, String dbType, boolean isSource, boolean isTarget) {
            this.connName = connName;
            this.dbType = dbType;
            this.isSource = isSource;
            this.isTarget = isTarget;
            this.isConnectionAssociation = true;
        }

        @Override
        public String toString() {
            return "name=" + connName + ", dbType=" + dbType + ", isConnectionAssociation=" + isConnectionAssociation;
        }
    }

    /**
     * A parameter file to load in finish, with the content it applies to, an optional embedding
     * (null for container-level files) and whether to log parametrized failures.
     */
    private class TaskParametersFile {
        private String parametersFilepath;
        private MIRContent content;
        private MIRDiEmbedding embedding;
        private boolean logParametrizedFails;

        TaskParametersFile(String parametersFilepath, MIRContent content, MIRDiEmbedding embedding, boolean logParametrizedFails) {
            this.parametersFilepath = parametersFilepath;
            this.content = content;
            this.embedding = embedding;
            this.logParametrizedFails = logParametrizedFails;
        }
    }
}
