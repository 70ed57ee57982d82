/*
 * Resolves SSIS parameter and variable references to concrete values and records them in the MIR
 * model. The read methods fill in-memory maps from project and package XML, from server exports
 * with their environments, and from a global parameter file; each map keeps its entries until its
 * clear method is called. Evaluation looks a name up in the global parameters first, then in task
 * and package variables, then in package and project parameters with server overrides, and caches
 * every result. Variable expressions are resolved by substituting nested references and running
 * the text in a JavaScript engine. addParametersToProject and addVariablesToModel write the
 * collected parameters and variables into MIR contents, models and datasets.
 */
package MITI.bridges.MicrosoftSqlServerIs.Import;

import MITI.MIRException;
import MITI.messages.MIRMicrosoftSqlServerIs.MBC_SSISDX;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRStoreContent;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.w3c.dom.Element;

/**
 * Every parameter and variable that is read stays in instance maps, and evaluation and model
 * writing see whatever has been read and not yet cleared, so values from an earlier package remain
 * visible until the matching clear method runs.
 */
public class ConfigurationManager {

    /*
     * REGEXPS, CONSTANTS, AND TYPES
     */
    private final Pattern variableExpressionPattern = Pattern.compile("@\\[(.*?)\\]");
    private final String symbolsMatcher = "\\+\\-!&\\*><\\s%()=|:^~\\."; 
    private final Pattern simplifiedVariableExpressionPattern = Pattern.compile("(?<=[" +
            symbolsMatcher + "]|^)@[A-Za-z_]+[A-Za-z0-9_]*(?=[" +
            symbolsMatcher + "]|$)"); 
    /**
     * Created lazily on the first executeExpression call and reused afterwards.
     */
    private ScriptEngine engine;
    /**
     * Set once the engine lookup fails. From then on expressions are returned unevaluated and no
     * new lookup is attempted.
     */
    private boolean engineInitError;
    /**
     * Model loaded by readGlobalParameters. getGlobalValue searches it, and a value found there
     * wins over every other source.
     */
    private MIRDiModel globalParameters;
    /**
     * Used both in global parameter lookups and in log messages; when it is null the messages
     * leave the project out.
     */
    private String projectName;

    /*
     * TYPES AND FIELDS
     */

    private enum Scope {
        /**
         * UNDEFINED lets evaluation search task variables before package ones, while PACKAGE makes
         * it skip task variables.
         */
        PROJECT,
        PACKAGE,
        TASK,
        UNDEFINED
    }

    /**
     * One project, package or server parameter. scope and object are filled only for server
     * parameters, where object is the package name that a package-scope override applies to.
     */
    private class Parameter {
        private String name;
        private String value;
        private String description;
        /**
         * DTS data type code, turned into a type name by Util.convertDTSEnumToDBType.
         */
        private int dataType;
        private Scope scope;
        private String object;
    }

    /**
     * One package or task variable. A non-empty expression takes priority over designValue during
     * evaluation, and designValue is the fallback when the expression fails.
     */
    private class Variable {
        /**
         * Qualified as namespace::name, for example "User::Count", when the Namespace property is
         * present.
         */
        private String name;
        private String expression;
        private String designValue;
        private int dataType;
        /**
         * taskName and parentContext are set only for task variables. parentContext is null at top
         * level and otherwise holds a copy of the container path.
         */
        private String taskName;
        private ArrayList<String> parentContext;
    }

    /**
     * Kept as a list in read order; getServerValue returns the first matching entry.
     */
    private List<Parameter> serverParameters = new ArrayList<Parameter>();
    /**
     * Keyed by plain name, so a later read with the same name replaces the earlier entry.
     */
    private Map<String, Parameter> projectParameters = new HashMap<String, Parameter>();
    private Map<String, Parameter> packageParameters = new HashMap<String, Parameter>();
    /**
     * Keyed by qualified name, "Namespace::Name".
     */
    private Map<String, Variable> packageVariables = new HashMap<String, Variable>();
    /**
     * Keyed by namespace::task::name, or namespace::path::task::name when nested, so equal names
     * in different tasks or containers coexist.
     */
    private Map<String, Variable> taskVariables = new HashMap<String, Variable>();
    /**
     * A TreeMap keeps the keys sorted, which groups entries by package and then by task for
     * logUsedParametersAndVariables. Keys come from buildCacheKey.
     */
    private Map<String, String> evaluatedCache = new TreeMap<String, String>();

    /**
     * Parses the file into dstModel and keeps that model for later global lookups; a second call
     * replaces the reference.
     */
    public void readGlobalParameters(File file, MIRDiModel dstModel) throws MIRException {
        new ParameterProcessor(dstModel, null).loadFile(Environment.getInstance().getLogger(), file);
        this.globalParameters = dstModel;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /*
     * CLEANING STATE METHODS
     */

    public void clearProjectParameters() {
        // The read methods only add or overwrite entries, so these clear methods are the only way
        // to drop state left from an earlier package or project.
        projectParameters.clear();
    }

    public void clearServerParameters() {
        serverParameters.clear();
    }

    public void clearPackageParameters() {
        packageParameters.clear();
    }

    public void clearPackageVariables() {
        packageVariables.clear();
    }

    public void clearTaskVariables() {
        taskVariables.clear();
    }

    public void clearEvaluatedCache() {
        // Clearing the cache also forgets the evaluated values that logUsedParametersAndVariables
        // would report.
        evaluatedCache.clear();
    }

    /**
     * readProjectParametersFromFile reads parameters from file "Project.params"
     * @param folder
     * @param logger
     */
    public void readProjectParametersFromFile(Path folder, MIRLogger logger) {
        File paramsFile = new File(folder.toString(), "Project.params");
        // A missing file, or a directory with that name, is skipped without a message.
        if (paramsFile.exists() && paramsFile.isFile()) {
            MBC_SSISDX.MSG_PROCESSING_PARAMS.log(paramsFile.toPath().getFileName().toString());
            Element rootElement = Util.loadXmlFile(paramsFile, logger);
            readProjectParameters(rootElement);
        }
    }

    /**
     * readProjectParameters reads project parameters from XML root element
     * @param root
     */
    public void readProjectParameters(Element root) {
        // Accepts either the SSIS:Parameters element itself or an enclosing root, descending
        // through Project.params to reach it.
        if (!"SSIS:Parameters".equals(root.getTagName())) {
            root = Util.getChildElementsFirst(root, "Project.params", "SSIS:Parameters");
        }
        // process incoming parameters
        for (Element paramElement: Util.getElements(root, "SSIS:Parameter")) {
            Parameter param = new Parameter();
            param.name = paramElement.getAttribute("SSIS:Name");
            param.value = Util.getProjectParameterValue(paramElement, "Value");
            param.description = Util.getProjectParameterValue(paramElement, "Description");
            param.dataType = Util.getInt(Util.getProjectParameterValue(paramElement, "DataType"));
            // When names are duplicated, the last one read wins.
            projectParameters.put(param.name, param);
        }
    }

    /**
     * readServerParameters reads parameters that were read from server. These
     * parameters are used to override package and project parameters. 
     * @param root
     */
    public void readServerParameters(Element root) {

        // Environment chosen on the command line. One leading and one trailing double quote are
        // removed, so a quoted Prod becomes Prod. An empty value means no environment was chosen.
        String selectedEnvironment = Environment.getInstance().getMiscellaneous("-environment", "");
        selectedEnvironment = selectedEnvironment.replaceAll("^\"|\"$", "");
        Map<String, Map<String, String>> environmentMap = readEnvironmentVariables(root);
        boolean firstWarningEmitted = false;

        // process incoming parameters
        for (Element paramElement: Util.getChildElements(root, "Parameters", "Parameter")) {
            // Only parameters whose set attribute parses as true are kept. Any other value,
            // including a missing attribute, skips the parameter.
            if (!Boolean.parseBoolean(paramElement.getAttribute("set"))) {
                continue;
            }
            Parameter param = new Parameter();
            param.name = paramElement.getAttribute("name");
            param.value = paramElement.getAttribute("defaultValue");
            // objectType "20" marks a project parameter; every other value is treated as package
            // scope.
            param.scope = paramElement.getAttribute("objectType").equals("20") ? Scope.PROJECT : Scope.PACKAGE;
            String referenced = paramElement.getAttribute("referencedParameter");
            // A non-empty referencedParameter names an environment variable. The value starts as
            // designValue and is replaced from the chosen environment when one can be found.
            if (!referenced.isEmpty()) {
                // use designValue for parameters that refer to environment variables 
                param.value = paramElement.getAttribute("designValue");
                // An environment is used when one was selected or when exactly one exists. With
                // none selected and zero or several environments, the design value stays and a
                // warning is logged.
                if (!selectedEnvironment.isEmpty() || environmentMap.size() == 1) {
                    String value = null;
                    if (selectedEnvironment.isEmpty()) {
                        // The auto-selection warning is logged only for the first referencing
                        // parameter in this call; later ones reuse the same single environment
                        // without a message.
                        if (!firstWarningEmitted) {
                            firstWarningEmitted = true;
                            Map.Entry<String, Map<String, String>> entry = environmentMap.entrySet().iterator().next();
                            value = entry.getValue().get(referenced);
                            MBC_SSISDX.WRN_ENVIRONMENT_AUTO_SELECTED.log(entry.getKey(),
                                projectName == null ? "" : " to project \"" + projectName + "\"");
                        } else {
                            value = environmentMap.values().iterator().next().get(referenced);
                        }
                    } else {
                        // lookup environment variable via map of selected environment
                        Map<String, String> envVariables = environmentMap.get(selectedEnvironment);
                        // An unknown environment name yields null, which is handled the same way
                        // as a missing variable.
                        value = envVariables == null ? null : envVariables.get(referenced);
                    }
                    if (value == null) {
                        MBC_SSISDX.WRN_ENVIRONMENT_OVERRIDE_MISSING.log(
                            param.name,
                            selectedEnvironment,
                            param.value);
                    } else {
                        param.value = value;
                        MBC_SSISDX.MSG_ENVIRONMENT_OVERRIDE_APPLIED.log(
                            param.name,
                            param.value);
                    }
                    
                } else {
                    MBC_SSISDX.WRN_ENVIRONMENT_NAME_MISSING.log(
                        param.name,
                        param.value);
                }
            }
            param.object = paramElement.getAttribute("object");
            // Keeps only the text before the first dot, so "Load.dtsx" becomes "Load", which
            // getServerValue then compares with package names.
            if (param.object.contains(".")) {
                param.object = param.object.substring(0, param.object.indexOf("."));
            }
            serverParameters.add(param);
        }
    }
    
    /**
     * Reads environments and associated variables  
     * @param root
     * @return Map of maps. Node value keys of the top-level map are environment names
     * node values of nested maps are variable names and associated variable values.
     */
    private Map<String, Map<String, String>> readEnvironmentVariables(Element root) {
        // Environments with the same name replace each other. Within one environment, the last
        // value read for a variable name wins.
        Map<String, Map<String, String>> environmentMap = new HashMap<String, Map<String, String>>();

        for (Element environmentElement: Util.getChildElements(root, "Parameters", "EnvironmentVariables")) {
            String environmentName = environmentElement.getAttribute("name");
            Map<String, String>  environmentVariables = new HashMap<String, String>(); 
            environmentMap.put(environmentName, environmentVariables);
            // Read environment variables 
            for (Element variableElement: Util.getElements(environmentElement, "Variable")) {
                String name = variableElement.getAttribute("name");
                String value = variableElement.getAttribute("value");
                // Sensitive variables take their value from sensitiveValue instead of value.
                if (Boolean.parseBoolean(variableElement.getAttribute("sensitive"))) {
                    value = variableElement.getAttribute("sensitiveValue");
                }  
                environmentVariables.put(name, value);
            }
        }
        return environmentMap;
    }

    /**
     * readPackageParameters reads package parameters from XML root element
     * @param root
     */
    public void readPackageParameters(Element root) {
        // process incoming parameters
        for (Element paramElement: Util.getChildElements(root, "DTS:PackageParameters", "DTS:PackageParameter")) {
            Parameter param = new Parameter();
            param.name = Util.getName(paramElement);
            param.value = Util.getSSISPropertyValue(paramElement, "ParameterValue");
            param.dataType = Util.getInt(paramElement.getAttribute("DTS:DataType"));
            // Keyed by the element's name; a repeated name keeps the last definition.
            packageParameters.put(param.name, param);
        }
    }

    /**
     * readPackageVariables reads package variables
     * @param root
     */
    public void readPackageVariables(Element root) {
        // Package scope stores entries by qualified name, with no task or path.
        readVariables(root, Scope.PACKAGE, null);
    }

    /**
     * readTaskVariables reads task variables
     * @param root
     * @param parentContext
     */
    public void readTaskVariables(Element root, ArrayList<String> parentContext) {
        // parentContext is the container path above the task. It is copied into each variable and
        // becomes part of its map key.
        readVariables(root, Scope.TASK, parentContext);
    }

    /**
     * addParametersToProject creates content with parameters section
     * @param projectFolder
     * @param controlFlowFolder
     * @param importTime
     * @param packageName
     */
    public MIRDiDesignContent addParametersToProject(MIRFolder projectFolder, MIRFolder controlFlowFolder,
            MIRDate importTime, String packageName) {
        // Stays null unless a new server Parameters content is created in this call. That decides
        // whether the control flow content is linked to it further down.
        MIRDiDesignContent paramsContent = null;
        if (!serverParameters.isEmpty()) {
            // check if there's a server parameters content
            MIRFolderContent existingContent = projectFolder.getFolderContent("Parameters");
            // The server content is created only once per project folder. If a Parameters content
            // of that native type already exists, nothing is added and paramsContent stays null.
            if (existingContent == null || !"Parameters".equals(existingContent.getNativeType())) {
                // create a server parameters content in project
                paramsContent = new MIRDiDesignContent();
                paramsContent.setName("Parameters");
                paramsContent.setNativeType("Parameters");
                paramsContent.setDescription("Server parameters override for project");
                projectFolder.addFolderContentUniqueName(paramsContent);

                // create model to store parameter definitions
                MIRDiModel dstModel = new MIRDiModel();
                dstModel.setName(paramsContent.getName());
                paramsContent.addModel(dstModel);
                for (Parameter param: serverParameters) {
                    MIRParameterDefinition paramDef;
                    // Project-scope overrides become $Project:: definitions on the model.
                    // Package-scope ones go into one named context per package, found by object
                    // name and created on first use.
                    if (param.scope == Scope.PROJECT) {
                        // store project parameter definitions
                        paramDef = new MIRParameterDefinition();
                        paramDef.setName("$Project::" + param.name);
                        paramDef.setValue(param.value);
                        paramDef.setDescription(param.description);
                        dstModel.addParameterDefinition(paramDef);
                    } else {
                        // store package parameter definitions
                        // lookup package parameter context in project model
                        MIRParameterContext context = dstModel.getParameterContext(param.object);
                        if (context == null) {
                            // create parameter context for package parameters
                            context = new MIRNamedParameterContext();
                            context.setName(param.object);
                            context.setDescription("Server parameters override for package " + param.object);
                            context.setNativeType("Package");
                            // add package parameter context to project model
                            dstModel.addParameterContext(context);
                        }
                        paramDef = new MIRParameterDefinition();
                        paramDef.setName("$Package::" + param.name);
                        paramDef.setValue(param.value);
                        paramDef.setDescription(param.description);
                        context.addParameterDefinition(paramDef);
                    }
                }
            }
        }

        // create control flow parameters content for current package
        MIRDiDesignContent controlFlowContent = new MIRDiDesignContent();
        controlFlowContent.setExecutable(true);
        controlFlowContent.setNativeType("ControlFlow");
        controlFlowContent.setName("Control Flow");
        controlFlowContent.setDescription("Project parameters");
        controlFlowContent.setLastModificationTime(importTime);
        controlFlowFolder.addFolderContentUniqueName(controlFlowContent);
        // if server parameters content was created, add control flow content as a child parameter content
        if (paramsContent != null) {
            paramsContent.addParameterOfDiDesignContent(controlFlowContent);
        }

        MIRDiModel model = new MIRDiModel();
        model.setName(controlFlowContent.getName());
        model.setNativeType(controlFlowContent.getNativeType());
        controlFlowContent.addModel(model);

        // These definitions carry the values read from the project XML, not the server overrides,
        // which live in the separate Parameters content.
        if (!projectParameters.isEmpty()) {
            // create control flow parameter definitions for project
            for (Parameter param: projectParameters.values()) {
                MIRParameterDefinition paramDef = new MIRParameterDefinition();
                paramDef.setName("$Project::" + param.name);
                paramDef.setValue(param.value);
                paramDef.setDescription(param.description);
                model.addParameterDefinition(paramDef);
            }
        }
        // All package parameters go under one context named after the package.
        if (packageParameters.size() > 0) {
            // package parameter definitions are stored in parameter context indexed by
            // package model
            MIRNamedParameterContext context = new MIRNamedParameterContext();
            context.setName(packageName);
            context.setDescription("Package parameters");
            context.setNativeType("Package");
            model.addParameterContext(context);
            for (Parameter param: packageParameters.values()) {
                MIRParameterDefinition paramDef = new MIRParameterDefinition();
                paramDef.setName("$Package::" + param.name);
                paramDef.setDescription(param.description);
                paramDef.setValue(param.value);
                context.addParameterDefinition(paramDef);
            }
        }
        return controlFlowContent;
    }

    /**
     * addVariablesToModel put variables into model/variables dataset MIR features
     * @param model
     * @param packageName
     * @param taskName
     * @param parentContext
     * @throws MIRException
     */
    public void addVariablesToModel(MIRDiModel model, String packageName, String taskName,
        ArrayList<String> parentContext) throws MIRException {
        // Task variables along the container path come first, then package variables.
        Map<String,Variable> relatedVariables = filterRelevantVariables(taskName, parentContext);
        if (relatedVariables.isEmpty()) {
            return;
        }
        MIRConnectionDataSet dataSet = model.getVariableConnectionDataSet();
        // The variable dataset is created on first use and reused for later variables of the same
        // model.
        if (dataSet == null) {
            dataSet = createVariableDataSet(model);
        }
        for (Map.Entry<String, Variable> entry : relatedVariables.entrySet()) {
            Variable variable = entry.getValue();
            // initialize attribute with value
            MIRConnectionDataAttribute attribute;
            // A variable whose name is already a feature of the dataset is skipped, so each name
            // is added once per dataset.
            if (dataSet.getFeature(variable.name) == null) {
                String dataType = Util.convertDTSEnumToDBType(variable.dataType);
                attribute = new MIRConnectionDataAttribute();
                attribute.setName(variable.name);
                attribute.setDescription(variable.expression);
                attribute.setInitialValue(variable.designValue);
                attribute.setStereotype(dataType);
                attribute.setPhysicalName((String) entry.getKey());
                // The cache key uses the plain variable name with UNDEFINED scope and no casting.
                String evaluatedKey = buildCacheKey(packageName, taskName,
                        parentContext, variable.name, Scope.UNDEFINED, false);
                if (evaluatedCache.containsKey(evaluatedKey)) {
                   //the variable has already been evaluated and is cached
                   attribute.setInitialValue(evaluatedCache.get(evaluatedKey));
                } else {
                    // Priority order is the cached value, then a global override, then full
                    // evaluation of the map key. For task variables that key is the
                    // namespace::task::name form, which searchTaskVariable finds directly.
                    String globalValue = getGlobalValue(packageName, taskName, variable.name, parentContext);
                    if (!globalValue.isEmpty()) {
                        attribute.setInitialValue(globalValue);
                        // provide global parameter substitution message here directly
                        MBC_SSISDX.MSG_GLOBAL_OVERRIDE_APPLIED.log(variable.name, globalValue);
                        evaluatedCache.put(evaluatedKey, globalValue);
                    } else {
                        try {
                            attribute.setInitialValue(
                                evaluateParameterOrVariable(
                                    packageName, taskName, (String) entry.getKey(), Scope.UNDEFINED,
                                    false, parentContext, new HashSet<String>()));
                        } catch (ExpressionExecutionFailure eef) {
                            // the exception has already been handled
                        }
                    }
                }
                // Evaluation returns its input name when nothing resolves, so an initial value
                // equal to the map key means the variable is unresolved, and the value is blanked.
                if (attribute.getInitialValue().equals((String) entry.getKey())) {
                    attribute.setInitialValue("");
                }
                // The attribute is copied. The copy is given a type built from the converted data
                // type and is what goes into the dataset.
                MIRConnectionDataAttribute newAttribute = new MIRConnectionDataAttribute(attribute);
                newAttribute.addType(
                    Util.getType(dataSet.getRootModel(), "", dataType, 0, 0));
                dataSet.addFeature(newAttribute);
            }
        }
    }

    /**
     * 
     * @param model
     * @param name
     * @param parentContext
     * @return a non-expression equivalent of the name parameter's value
     */
    public String evaluateParameterOrVariable(MIRDiModel model, String name, ArrayList<String> parentContext) {
        // Null or empty names are returned unchanged.
        if (name == null || name.isEmpty()) {
            return name;
        }
        // The package name comes from the enclosing Package content, and the model's own name
        // serves as the task name.
        String packageName = Util.getParentContent("Package", model.getContent()).getName();
        String taskName = model.getName();
        String evaluated = null;
        try {
            // A fresh nested set is passed for each top-level call, so cycle detection covers only
            // this evaluation.
            evaluated = evaluateParameterOrVariable(
                packageName, taskName, name, Scope.UNDEFINED, false, parentContext, new HashSet<String>());
        } catch (ExpressionExecutionFailure eef) {
            // the exception has already been handled
            evaluated = name;
        }
        return evaluated;
    }

    public String evaluateExpression(String expression, String packageName, String taskName,
        String propertyName, String defaultValue, ArrayList<String> parentContext) {
        if (expression == null || expression.isEmpty()) {
            return defaultValue;
        }
        
        // Handle special case for ConnectionString and InitialCatalog properties
        if (propertyName.endsWith("_ConnectionString") || propertyName.endsWith("_InitialCatalog")) {
            String globalValue = getGlobalValue(packageName, taskName, propertyName, parentContext);
            if (!globalValue.isEmpty()) {
                String path = String.format("%s[%s]", parentContext.stream().collect(Collectors.joining(":")), propertyName);
                MBC_SSISDX.MSG_GLOBAL_OVERRIDE_APPLIED.log(path, globalValue);
                return globalValue;
            }
        }
        
        String value = defaultValue;
        try {
            // References are replaced with string-cast values so the text forms a script
            // expression, and the script engine then computes the result. Any failure yields
            // defaultValue.
            String intermediate = evaluateExpression(
                expression, packageName, taskName, Scope.UNDEFINED, true, parentContext, new HashSet<String>());
            value = executeExpression(intermediate, propertyName);
        } catch (ExpressionExecutionFailure eef) {
            // the exception has already been handled
            value = defaultValue;
        }
        return value;
    }

    public void logUsedParametersAndVariables(String packageName) {
        // Runs only when the logger level is at least 6 and something has been evaluated.
        if (MIRLogger.getLogger().getLevel() < 6 || evaluatedCache.isEmpty()) {
            return;
        }
        String currentPackage = null;
        String currentTask = null;
        StringBuilder log = null;
        for (Map.Entry<String, String> entry: evaluatedCache.entrySet()) {
            // Keys have the form package.task.path::name.scope.flag, so token 0 is the package,
            // token 1 the task and token 2 the path-and-name part.
            String[] tokens = entry.getKey().split("\\.");
            // With a package name, only that package's entries are listed, under one header. With
            // null, a header is written each time the package changes, which depends on the sorted
            // cache keys.
            if (packageName != null) {
                if (!tokens[0].equals(packageName)) {
                    continue;
                }
                if (currentPackage == null) {
                    currentPackage = packageName;
                    MBC_SSISDX.MSG_PARAMETER_OR_VARIABLE_USED.log(
                        projectName == null ? "package: " + currentPackage :
                        String.format("project: '%s', package: '%s'", projectName, currentPackage));
                }
            } else if (!tokens[0].equals(currentPackage)) {
                if (log != null) {
                    MBC_SSISDX.DEBUG_MSG.log(log.toString());
                }
                currentPackage = tokens[0];
                currentTask = null;
                MBC_SSISDX.MSG_PARAMETER_OR_VARIABLE_USED.log(
                    projectName == null ? "package: " + currentPackage :
                    String.format("project: '%s', package: '%s'", projectName, currentPackage));
            }
            // A new task starts a fresh buffer headed by the task name.
            if (!tokens[1].equals(currentTask)) {
                currentTask = tokens[1];
                log = new StringBuilder("task: ").append(currentTask).append(System.lineSeparator());            
            }
            log.append("\t").append(tokens[2]).append("=")
                    .append(entry.getValue()).append(System.lineSeparator());
        }
        // Writes out the last buffer.
        if (log != null) {
            MBC_SSISDX.DEBUG_MSG.log(log.toString());
        }
    }

    /*
     * PRIVATE HELPER METHODS
     */

    private String evaluateParameterOrVariable(String packageName, String taskName,
        String name, Scope scope, boolean castToString, ArrayList<String> parentContext, Set<String> nested) {
        // A name already being evaluated on this path is returned as is, which ends cycles such as
        // A referring to B and B referring back to A.
        if (nested.contains(name)) {
            return name;
        }
        nested.add(name);
        String evaluatedKey = buildCacheKey(packageName, taskName,
                    parentContext, name, scope, castToString);
        if (evaluatedCache.containsKey(evaluatedKey)) {
            return evaluatedCache.get(evaluatedKey);
        }

        String  value = "";
        String dataType = null;
        int pos = name.indexOf("::");
        // A global parameter value overrides every other source.
        String globalValue = getGlobalValue(packageName, taskName, name, parentContext);

        if (!globalValue.isEmpty()) {
            MBC_SSISDX.MSG_GLOBAL_OVERRIDE_APPLIED.log(name, globalValue);
            value = castToString ? Util.escapeString(globalValue) : globalValue;
        } else {
            // "$Package::Limit" gives simpleName "Limit" and is kept unchanged as qualifiedName. A
            // bare "Count" gives simpleName "Count" and qualifiedName "User::Count".
            String simpleName = pos > 0 ? name.substring(pos + 2) : name;
            String qualifiedName = pos == -1 ? "User::" + name : name;
    
            // Only User:: names are searched among variables. Other names, such as $Project:: or
            // System:: ones, go straight to the parameter lookup.
            boolean user = qualifiedName.startsWith("User::");
    
            if (user) {
                Variable userVariable = null;
                Scope actualScope = scope;
                // Search order: task variables along the container path unless scope is PACKAGE,
                // then package variables, then any task variable with this name in the current
                // task.
                if (scope != Scope.PACKAGE) {
                    userVariable = searchTaskVariable(taskName, qualifiedName, parentContext);
                    if (userVariable != null) {
                        actualScope = Scope.TASK;
                    }
                }
                if (userVariable == null) {
                    userVariable = packageVariables.get(qualifiedName);
                    if (userVariable != null) {
                        actualScope = Scope.PACKAGE;
                    }
                }
                if (userVariable == null && scope != Scope.PACKAGE) {
                    // search all task variables for one with this name in this task
                    for (Variable variable: taskVariables.values()) {
                        if (variable.name.equals(qualifiedName) &&
                            variable.taskName.equals(taskName)) {
                            userVariable = variable;
                            actualScope = Scope.TASK;
                            break;
                        }
                    }
                }
                if (userVariable != null) {
                    // A variable with no expression yields its design value, and its data type
                    // drives the string casting below.
                    if (userVariable.expression.isEmpty()) {
                        value = userVariable.designValue;
                        dataType = Util.convertDTSEnumToDBType(userVariable.dataType);
                    } else {
                        try {
                            // Nested references are resolved in the scope where the variable was
                            // found. The text is then run by the script engine and, if requested,
                            // escaped as a string.
                            value = evaluateExpression(userVariable.expression, packageName,
                                taskName, actualScope, true, parentContext, nested);
                            value = executeExpression(value, qualifiedName);
                            value =  castToString ? Util.escapeString(value) : value;
                        } catch (ExpressionExecutionFailure eef) {
                            // if expression cannot be evaluated, fall back to design value
                            if (userVariable.designValue != null && !userVariable.designValue.isEmpty()) {
                                value = userVariable.designValue;
                                dataType = Util.convertDTSEnumToDBType(userVariable.dataType);
                                // issue a message that design value is substituted for expression
                                MBC_SSISDX.MSG_DESIGN_VALUE_USED.log(userVariable.designValue);
                            } else {
                                // throw expression evaluate failure otherwise
                                throw eef;
                            }
                        } finally {
                            // put successfully evaluated or design value into cache for caching
                            evaluatedCache.put(evaluatedKey, value);
                        }
                    }
                }
            }
    
            // Parameters are consulted only when no variable supplied a value.
            if (value.isEmpty()) {
                Parameter parameter = null;
                // An explicit $Project or $Package prefix picks one map. Otherwise the package map
                // is tried before the project map.
                if (name.startsWith("$Project") || name.startsWith("$Package")) {
                    parameter = name.startsWith("$Project") ?
                        projectParameters.get(simpleName): packageParameters.get(simpleName);
                } else {
                    parameter = packageParameters.get(simpleName);
                    if (parameter == null) {
                        parameter = projectParameters.get(simpleName);
                    }
                }
                if (parameter != null) {
                    // The server override is looked up as project scope when the name has the
                    // $Project prefix or no package parameter has it. Otherwise it is looked up as
                    // package scope for this package.
                    String serverValue = getServerValue(simpleName,
                        name.startsWith("$Project") || !packageParameters.containsKey(simpleName) ? Scope.PROJECT : Scope.PACKAGE,
                        packageName);
                    if (serverValue != null) {
                        value = serverValue;
                        MBC_SSISDX.MSG_SERVER_OVERRIDE_APPLIED.log(name, serverValue);
                    } else {
                        value = parameter.value;
                    }
                    dataType = Util.convertDTSEnumToDBType(parameter.dataType);
                }
            }
            // Values whose converted type is "ui2" or "str" are escaped when the caller needs
            // script literals.
            if (castToString && ("ui2".equals(dataType) || "str".equals(dataType))) {
                value = Util.escapeString(value);
            }
        }
        // An unresolved name evaluates to itself, so "User::Missing" returns "User::Missing", and
        // that result is cached too.
        if (value.isEmpty()) {
            value = name;
        }
        evaluatedCache.put(evaluatedKey, value);
        return value;
    }

    /**
     * Walks from the task's own level up to the outermost container. With taskName "T" and context
     * [Seq, Loop], level 2 takes task T variables with path [Seq, Loop], level 1 takes task Loop
     * with path [Seq], and level 0 takes task Seq with no path. With no context, only variables of
     * taskName that have no path are taken.
     */
    private Map<String,Variable> filterRelevantVariables(String taskName, ArrayList<String> parentContext) {
        Map<String,Variable> filteredVariables = new LinkedHashMap<String,Variable>();
        boolean requiresTask = parentContext != null && !parentContext.isEmpty();
        int level = requiresTask ? parentContext.size() : 0;
        while (level >= 0) {
            List<String> scopePath = requiresTask ?
                parentContext.subList(0,  level) :
                Collections.emptyList();
            String taskNameAtIteration = taskName;
            if (requiresTask && level != parentContext.size()) {
                taskNameAtIteration = parentContext.get(level);
            }
            for (Map.Entry<String, Variable> entry: taskVariables.entrySet()) {
                Variable variable = entry.getValue();
                if (variable.taskName.equals(taskNameAtIteration) &&
                    (scopePath.isEmpty() ? variable.parentContext == null : scopePath.equals(variable.parentContext))) {
                    // putIfAbsent keeps the first entry for each key, so the result lists the
                    // deepest level first.
                    filteredVariables.putIfAbsent(entry.getKey(), entry.getValue());
                }
            }
            level--;
        }
        // Package variables are appended last.
        packageVariables.forEach(filteredVariables::putIfAbsent);
        return filteredVariables;
    }

    private Variable searchTaskVariable(String taskName, String qualifiedName, ArrayList<String> parentContext) {
        // An exact key match, such as a full namespace::task::name key, is returned first.
        Variable variable = taskVariables.get(qualifiedName);
        if (variable != null) {
            return variable;
        }
        //hierarchy search
        if (parentContext == null || parentContext.isEmpty()) {
            return null;
        }
        int pos = qualifiedName.lastIndexOf("::");
        // Names with no :: separator, or starting with one, end the search.
        if (pos <= 0 || pos == qualifiedName.length() + 2) {
            return null;
        }
        // Reduces the name to its namespace and last segment, so "User::Loop::x" becomes
        // "User::x". Only names starting with U keep User::; every other name gets System::.
        qualifiedName = (qualifiedName.charAt(0) == 'U' ? "User::" : "System::") + qualifiedName.substring(pos + 2);
        int level = parentContext.size();
        // Uses the same level walk as filterRelevantVariables and returns the first match, so the
        // innermost declaration wins.
        while (level >= 0) {
            List<String> scopePath = parentContext.subList(0,  level);
            String taskNameAtIteration = level == parentContext.size() ?
                taskName : parentContext.get(level);
            for (Variable var: taskVariables.values()) {
                if (var.name.equals(qualifiedName) &&
                    var.taskName.equals(taskNameAtIteration) &&
                    (scopePath.isEmpty() ? var.parentContext == null : scopePath.equals(var.parentContext))) {
                    return var;
                }
            }
            level--;
        }
        return null;
    }
    
    // replaces @[...] and @name references in the expression with their evaluated values
    private String evaluateExpression(String expression, String packageName, String taskName,
        Scope scope, boolean casting, ArrayList<String> parentContext, Set<String> nested) {
        // Both matchers scan the original text while replacements go into a copy. String.replace
        // substitutes every occurrence of a matched reference at once.
        String value = expression;
        Matcher matcher = variableExpressionPattern.matcher(expression);
        Matcher matcher2 = simplifiedVariableExpressionPattern.matcher(expression);
        while (matcher.find()) {
            String variableExpression = matcher.group();
            // Drops the leading @ and [, then trims brackets, quotes and backticks, so
            // "@[$Project::Path]" gives "$Project::Path".
            String parameterOrVariable = Util.trimAny(variableExpression.substring(2), "[\\[\\]\"`]");
            value = value.replace(variableExpression,
                evaluateParameterOrVariable(packageName, taskName, parameterOrVariable, scope, casting, parentContext, nested));
        }
        // Bare references like "@Count" are resolved after the bracketed ones, with the @ removed.
        while (matcher2.find()) {
            String variableExpression = matcher2.group();
            String parameterOrVariable = variableExpression.substring(1);
            value = value.replace(variableExpression,
                evaluateParameterOrVariable(packageName, taskName, parameterOrVariable, scope, casting, parentContext, nested));
        }
        return value;
    }

    private void readVariables(Element root, Scope type, ArrayList<String> parentContext) {
        // process incoming variables
        for (Element variableElement: Util.getSSISElements(root, "DTS:Variables", "DTS:Variable")) {
            Variable variable = new Variable();
            // nameOnly keeps the unqualified name for building the task key.
            String nameOnly = variable.name = Util.getName(variableElement);
            variable.expression = Util.getSSISPropertyValue(variableElement, "Expression");
            String namespace = Util.getSSISPropertyValue(variableElement, "Namespace");
            if (!namespace.isEmpty()) {
                variable.name = namespace + "::" + variable.name;
            }

            // Design value and data type are read only when a VariableValue element exists;
            // otherwise both keep their defaults.
            Element ssisVariableValueElement = Util.getElementsFirst(variableElement, "DTS:VariableValue");
            if (ssisVariableValueElement != null) {
                variable.designValue = ssisVariableValueElement.getTextContent();
                variable.dataType = Util.getInt(ssisVariableValueElement.getAttribute("DTS:DataType"));
            }
            if (type == Scope.PACKAGE) {
                packageVariables.put(variable.name, variable);
            } else {
                // Task variables take the task name from the root's ObjectName property.
                String taskName = Util.getSSISPropertyValue(root, "ObjectName");
                variable.taskName = taskName;
                String key = null;
                if (parentContext == null || parentContext.isEmpty()) {
                    // Keys look like "User::T::x" at top level, or "User::Seq::Loop::T::x" under
                    // the container path [Seq, Loop].
                    key = String.format("%s::%s::%s", namespace, taskName, nameOnly);
                } else {
                    variable.parentContext = new ArrayList<String>(parentContext);
                    String hierarchyPath = String.join("::", parentContext);
                    key = String.format("%s::%s::%s::%s", namespace, hierarchyPath, taskName, nameOnly);
                }
                taskVariables.put(key, variable);
            }
        }

        // Check if this is a ForEach loop. If, so then its enumerator properties will contain
        // information about the file to be processed. Take it and store in the loop variables.
        if ("STOCK:FOREACHLOOP".equals(Util.getSSISPropertyValue(root, "ExecutableType"))) {
            Element enumeratorSsisObjectDataElement =  Util.getChildElementsFirst(root,
                "DTS:ForEachEnumerator", "DTS:ObjectData");
            if (enumeratorSsisObjectDataElement != null) {
                HashMap<String, String> enumeratorProps = new HashMap<String, String>();
                for (Element propertyElement : 
                     Util.getSSISElements(enumeratorSsisObjectDataElement, "ForEachFileEnumeratorProperties", "FEFEProperty")) {
                    // Each property element contributes only its first attribute, used as name and
                    // value.
                    if (propertyElement.getAttributes().getLength() > 0) {
                        enumeratorProps.put(
                            propertyElement.getAttributes().item(0).getNodeName(),
                            propertyElement.getAttributes().item(0).getNodeValue());
                    }
                }

                String filespec = enumeratorProps.getOrDefault("FileSpec", "");
                String retrievalType = enumeratorProps.getOrDefault("FileNameRetrievalType", "");
                String folder = enumeratorProps.getOrDefault("Folder", "");

                for (Element mappingElement:
                    Util.getSSISElements(root, "DTS:ForEachVariableMappings", "DTS:ForEachVariableMapping")) { 
                    // Only the first mapping with ValueIndex 0 is handled. The loop stops after it
                    // whether or not the variable was found.
                    if ("0".equals(mappingElement.getAttribute("DTS:ValueIndex"))) {
                        String mappingVariableName = mappingElement.getAttribute("DTS:VariableName");
                        Variable loopVariable = taskVariables.containsKey(mappingVariableName) ?
                            taskVariables.get(mappingVariableName) :
                            packageVariables.get(mappingVariableName);
                        if (loopVariable != null) {
                            // Retrieval type "1" stores the file spec alone, and "0" prefixes it
                            // with the folder and a backslash, so folder "C:\in" and spec "*.csv"
                            // give "C:\in\*.csv". Any other value leaves the design value
                            // unchanged.
                            if (retrievalType.equals("1")) {
                                // the file contains name only
                                loopVariable.designValue = filespec;
                            } else if (retrievalType.equals("0")) {
                                loopVariable.designValue = folder + "\\" + filespec;
                            }
                        }
                        break;
                    }
                }
            }
        }

    }

    /**
     * Returns the matching definition's value from the global model, or an empty string when none
     * exists; callers treat an empty string as no override.
     */
    private String getGlobalValue(String packageName, String taskName, String name, ArrayList<String> parentContext) {
        MIRParameterDefinition parameter = Util.getMirParameterValue(
            globalParameters, projectName, packageName, taskName, name, parentContext);
        return parameter != null ? parameter.getValue() : "";
    }

    /**
     * The first server parameter with this name and scope wins. Package-scope entries must also
     * belong to packageName.
     */
    private String getServerValue(String name, Scope objectType, String packageName) {
        for (Parameter param: serverParameters) {
            if (param.name.equals(name) && param.scope == objectType &&
                (objectType != Scope.PACKAGE || param.object.equals(packageName))) {
                return param.value;
            }
        }
        return null;
    }

    /**
     * Looks up the internal store model of the enclosing Package folder, then adds a new dataset
     * to the model and to a Task Variables connection package.
     */
    private MIRConnectionDataSet createVariableDataSet(MIRDiModel model) throws MIRException {
        // create or retrieve a variable storage for package variables
        MIRFolder packageNode = (MIRFolder) Util.getParentContent("Package", model.getContent());
        MIRStoreContent content = (MIRStoreContent) Util.getInternalStoreModel(packageNode,
                "Internal SSIS Variables Store", (byte) 0, "").getContent();
        
        // create a dataset to represent task variables as columns
        MIRConnectionDataSet dataSet = new MIRConnectionDataSet();
        dataSet.setName("Variables DataSet");
        dataSet.setNativeType("Variables");
        model.addVariableConnectionDataSet(dataSet);
        Util.getConnectionPackage(model, "Task Variables Store", "Task Variables").addClassifier(dataSet);

        // Create a connection linking connection data set on dataflow diagram with
        // a node for a internal variables store
        MIRConnection connection = new MIRConnection();
        connection.setName("Task Variables Store");
        connection.addSupplierStoreContent(content);
        connection.addClientContent(model.getContent());
        return dataSet;
    }

    /**
     * Unchecked, so it travels through the recursive evaluation without throws clauses; the public
     * entry points catch it.
     */
    private class ExpressionExecutionFailure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        ExpressionExecutionFailure(Throwable throwable) {
            super(throwable);
        }
    }

    private String executeExpression(String expression, String variableName) {
        if (engineInitError) {
            return expression;
        }

        // When the -parameters.failifanyerror option is true, which is the default, script errors
        // become ExpressionExecutionFailure. When it is false, the raw expression is returned.
        boolean badExpressionIsBad = Environment.getInstance().getMiscellaneousBoolean("-parameters.failifanyerror", true);

        try {
            // The engine is looked up once. If it is unavailable, the error flag is set, and this
            // call and every later one return the expression unchanged.
            if (engine == null) {
                engine = new ScriptEngineManager().getEngineByName("graal.js");
                if (engine == null) {
                    engineInitError = true;
                    MBC_SSISDX.ERR_SCRIPT_ENGINE_INITIALIZATION_FAILED.log();
                    return expression;
                }
            }
            // The expression becomes the body of an anonymous function that is then invoked: "1 +
            // 2" runs as "(function() { return 1 + 2; })", and the result is converted with
            // toString.
            Object function = engine.eval("(function() { return " + expression + "; })");
            Object result = ((Invocable ) engine).invokeMethod(function, "call");
            // A null result leaves the expression text as the value.
            if (result == null) {
                return expression;
            }
            return result.toString();
        } catch (ScriptException | NoSuchMethodException e) {
            // Script errors are logged at debug level with the variable name and the expression
            // text.
            MBC_SSISDX.DEBUG_MSG.log(
                String.format("Expression execution error: expressionName '%s', expression '%s'",
                variableName, expression), e);
            if (badExpressionIsBad) {
                throw new ExpressionExecutionFailure(e);
            }
        }
        return expression;
    }

    // The key combines package, task, path, name, scope and casting flag.
    private String buildCacheKey(String packageName, String taskName, ArrayList<String> path,
        String parameterOrVariable, Scope scope, boolean castToString) {
        // Path segments are joined with :: and followed by ::. Package Load, task T, path [Seq,
        // Loop] and name User::x give "Load.T.Seq::Loop::User::x.UNDEFINED.false". The scope and
        // cast flag keep differently cast results apart.
        String pathStr = ""; 
        if (path != null && !path.isEmpty()) {
            pathStr = String.join("::", path) + "::"; 
        }
        return String.format("%s.%s.%s%s.%s.%s", packageName, taskName, pathStr,
                parameterOrVariable, scope, castToString);
    }
}
