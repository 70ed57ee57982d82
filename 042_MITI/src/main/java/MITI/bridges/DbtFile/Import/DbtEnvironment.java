package MITI.bridges.DbtFile.Import;

import MITI.MIRException;
import MITI.util.file.FileUtil;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Class which centralizes dbt model nodes. Objects of this class are parsed from the "models.json" file in 
 * "{projectDir}/{environmentId}/* /models.json" off-line dbt import directory, where "{projectDir}" is "Folder of dbt directories". By inheritance, this class
 * has a method to give parsed models. <p>
 * 
 * This class has an internal class called "Node". This class models a dbt model node json object.
 * 
 * TODO! - The "Node" internal class is not complete. It has only a few attributes (the neccesry for MIR). If it is neccesary more attributes, must be added
 */
public class DbtEnvironment extends Artifact
{
    // Nodes map. The key is node "Unique ID" and value is a node object. This map was gathered from "models.json" file in
    // "{projectDir}/{environmentId}/* /models.json" off-line dbt import directory
    private HashMap<String, DbtModel> nodes;

    // Connection type of nodes. This is the type of which dbt adapter is using according to dbts cloud project connection
    private String connectionType;
    
    /**
     * Default object constructor. It initializes "nodes" property
     */
    private DbtEnvironment()
    {
        // parse fills this map, keyed by unique id.
        nodes = new HashMap<String,DbtModel>();
    }
    
    /**
     * Gets "connectionType" property
     * 
     * @return "connectionType" property
     */
    @Override
    public String getConnectionType()
    {
        return connectionType;
    }
    
    /**
     * Gets "nodes" property
     * 
     * @return "nodes" property
     */
    @Override
    public Collection<DbtModel> getModels()
    {
        // This is a live view of the map, not a copy.
        return nodes.values();
    }

     /**
      * Creates an objects of this class and parses all "models.json" files in "{projectDir}/{environmentId}/ * /models.json" off-line dbt import directory
      * with the representation of all models. The "models.json" files are received in "environmentModelFiles" 
      * 
      * @param environmentModelFiles - "models.json" files. They are in "{projectDir}/{environmentId}/* /models.json" off-line dbt import directory
      * @param env - "{projectDir}/{environmentId}" off-line dbt import directory
      * @return An objects of this class and parses all "models.json" files in "{projectDir}/{environmentId}/* /models.json" off-line dbt import directory
      *         with the representation of dbt models
      * @throws MIRException Throws mir exception if couldn't it create the dbt environment
      */
    public static DbtEnvironment parse(Collection<Path> environmentModelFiles, File env) throws MIRException
    {
        DbtEnvironment result = new DbtEnvironment();

        // The name of env is parsed as a long and used as a key into the projects map, so a name
        // that is not a decimal number throws NumberFormatException here.
        DbtCloudManager.Project outerProject = DbtCloudManager.getInstance().projects.get( Long.parseLong( env.getName() ));
        // Without a matching project the type is "", not null; a project that carries no type
        // still gives null.
        result.connectionType = (outerProject == null? "" : outerProject.getConnectionType() );

        Gson gson = new Gson();

        for (Path resourceFile : environmentModelFiles)
        {
            // Each file is read as UTF-8 and must hold data.environment.applied.models.edges; a
            // file whose shape differs at any level is skipped without an error.
            JsonElement root = gson.fromJson( FileUtil.readContent(resourceFile.toFile(), Charset.forName("UTF-8")), JsonElement.class);
            if (! (root instanceof JsonObject ))
                continue;

            JsonElement data = ((JsonObject)root).get("data");
            if (! (data instanceof JsonObject ))
                continue;

            JsonElement environment = ((JsonObject)data).get("environment");
            if (! (environment instanceof JsonObject ))
                continue;

            JsonElement appliedElement = ((JsonObject)environment).get("applied");
            if (! (appliedElement instanceof JsonObject ))
                continue;

            JsonElement modelsElement = ((JsonObject)appliedElement).get("models");
            if (! (modelsElement instanceof JsonObject ))
                continue;

            JsonElement edgesElement = ((JsonObject)modelsElement).get("edges");
            if (edgesElement instanceof JsonArray )
                
                for (JsonElement edgeElement : (JsonArray)edgesElement)
                    if (edgeElement instanceof JsonObject)
                    {
                        JsonObject node = ((JsonObject)edgeElement).get("node").getAsJsonObject();
                        
                        if (node != null)
                        {
                            Node resultNode = result.new Node(node);
                            // getArtifact reaches the environment through the enclosing instance,
                            // so this field only feeds getDbtEnvironment.
                            resultNode.environment = result;
                            // A unique id seen again, in the same file or a later one, replaces
                            // the earlier node, and every node lacking a uniqueId shares the
                            // single null key.
                            result.nodes.put( resultNode.getUniqueId(), resultNode);
                        }
                        
                    }

        }

        // Only an empty result is an error; files that were all skipped lead here as well.
        if (result.nodes.isEmpty())
            throw new MIRException("Nothing to import, the models files do not have any models.");

        return result; 
    }

    /** 
     * Class which models a dbt model node json object. <p>
     * 
     * TODO! - The class is not complete. It has only a few attributes (the neccesry for MIR). If it is neccesary more attributes, must be added <p> 
     */
    public class Node implements DbtModel
    {
        private String uniqueId;
        private String name;
        private String alias;
        private String filePath;
        private String description;
        private long accountId;
        private long projectId;
        private long environmentId;
        private String access;
        private String database;
        private String schema;
        private String packageName;
        private String rawCode;
        private String compiledCode;
        private String language;
        private String materializedType;
        private String dbtVersion;
        private long   lastSuccessJobDefinitionId;
        private long   lastSuccessRunId;
        private String runGeneratedAt;
        private TreeSet<String> children;

        private DbtEnvironment environment;

        /**
         * Default constructor for "Node" internal class. It parses "node" object which has been gathered from a "models.json" in off-line dbt import directory, specifically, in
         * "{projectDir}/{environmentId}/* /models.json". Hence, all the interesting atributes for MIR are gahered in this constructor
         * 
         * @param node - "Node" json object
         */
        public Node(JsonObject node)
        {
            // A TreeSet keeps child ids sorted and drops duplicates, so iteration order does not
            // depend on the file order.
            children = new TreeSet<String>();
            
            // Each member is read only when present and primitive; otherwise the string fields
            // stay null.
            if ( node.get("name") != null && node.get("name").isJsonPrimitive())
                name = node.get("name").getAsString();

            if ( node.get("uniqueId") != null && node.get("uniqueId").isJsonPrimitive())
                uniqueId = node.get("uniqueId").getAsString();
                
            if ( node.get("filePath") != null && node.get("filePath").isJsonPrimitive())
                filePath = node.get("filePath").getAsString();

            if ( node.get("alias") != null && node.get("alias").isJsonPrimitive() )
                alias = node.get("alias").getAsString();

            if ( node.get("description") != null && node.get("description").isJsonPrimitive() )
                description = node.get("description").getAsString();

            // Numeric ids are read only when the JSON value is a number, so a quoted id such as
            // "12" leaves the field at 0.
            if ( node.get("accountId") != null && node.get("accountId").isJsonPrimitive() && node.get("accountId").getAsJsonPrimitive().isNumber())
                accountId = node.get("accountId").getAsLong();

            if ( node.get("projectId") != null && node.get("projectId").isJsonPrimitive() && node.get("projectId").getAsJsonPrimitive().isNumber())
                projectId = node.get("projectId").getAsLong();

            if ( node.get("environmentId") != null && node.get("environmentId").isJsonPrimitive() && node.get("environmentId").getAsJsonPrimitive().isNumber())
                environmentId = node.get("environmentId").getAsLong();

            if ( node.get("access") != null && node.get("access").isJsonPrimitive() )
                access = node.get("access").getAsString();

            if ( node.get("database") != null && node.get("database").isJsonPrimitive() )
                database = node.get("database").getAsString();

            if ( node.get("schema") != null && node.get("schema").isJsonPrimitive() )
                schema = node.get("schema").getAsString();

            if ( node.get("packageName") != null && node.get("packageName").isJsonPrimitive() )
                packageName = node.get("packageName").getAsString();

            if ( node.get("rawCode") != null && node.get("rawCode").isJsonPrimitive() )
                rawCode = node.get("rawCode").getAsString();

            if ( node.get("compiledCode") != null && node.get("compiledCode").isJsonPrimitive() )
                compiledCode = node.get("compiledCode").getAsString();

            if ( node.get("language") != null && node.get("language").isJsonPrimitive() )
                language = node.get("language").getAsString();

            if ( node.get("materializedType") != null && node.get("materializedType").isJsonPrimitive() )
                materializedType = node.get("materializedType").getAsString();

            if ( node.get("dbtVersion") != null && node.get("dbtVersion").isJsonPrimitive() )
                dbtVersion = node.get("dbtVersion").getAsString();
                
            // Without an executionInfo object both run ids stay 0 and runGeneratedAt stays null.
            JsonElement executionInfo = node.get("executionInfo");
            if (executionInfo instanceof JsonObject )
            {
                if (executionInfo.getAsJsonObject().get("lastSuccessJobDefinitionId") != null && executionInfo.getAsJsonObject().get("lastSuccessJobDefinitionId").isJsonPrimitive() && executionInfo.getAsJsonObject().get("lastSuccessJobDefinitionId").getAsJsonPrimitive().isNumber())
                    lastSuccessJobDefinitionId = executionInfo.getAsJsonObject().get("lastSuccessJobDefinitionId").getAsLong();
                
                if (executionInfo.getAsJsonObject().get("lastSuccessRunId") != null && executionInfo.getAsJsonObject().get("lastSuccessRunId").isJsonPrimitive() && executionInfo.getAsJsonObject().get("lastSuccessRunId").getAsJsonPrimitive().isNumber())
                    lastSuccessRunId = executionInfo.getAsJsonObject().get("lastSuccessRunId").getAsLong();
            
                if (executionInfo.getAsJsonObject().get("runGeneratedAt") != null && executionInfo.getAsJsonObject().get("runGeneratedAt").isJsonPrimitive() )
                    runGeneratedAt = executionInfo.getAsJsonObject().get("runGeneratedAt").getAsString();
            }

            JsonElement childrenElement = node.get("children");
            if (childrenElement instanceof JsonArray )
                for (JsonElement element : (JsonArray)childrenElement)
                    if ((element instanceof JsonObject) && element.getAsJsonObject().get("uniqueId") != null && element.getAsJsonObject().get("uniqueId").isJsonPrimitive())
                        children.add( element.getAsJsonObject().get("uniqueId").getAsString());
        }

        /**
         * Gets "accountId" property
         * 
         * @return "accountId" property
         */
        public long getAccountId()
        {
            return accountId;
        }

        /**
         * Gets "alias" property
         * 
         * @return "alias" property
         */
        public String getAlias()
        {
            return alias;
        }

        /**
         * Gets "environmentId" property
         * 
         * @return "environmentId" property
         */
        public long getEnvironmentId()
        {
            return environmentId;
        }

        /**
         * Gets "access" property
         * 
         * @return "access" property
         */
        public String getAccess()
        {
            return access;
        }

        /**
         * Gets "packageName" property
         * 
         * @return "packageName" property
         */
        public String getPackageName()
        {
            return packageName;
        }

        /**
         * Gets "rawCode" property
         * 
         * @return "rawCode" property
         */
        public String getRawCode()
        {
            return rawCode;
        }

        /**
         * Gets "language" property
         * 
         * @return "language" property
         */
        public String getLanguage()
        {
            return language;
        }

        /**
         * Gets "materializedType" property
         * 
         * @return "materializedType" property
         */
        public String getMaterializedType()
        {
            return materializedType;
        }

        /**
         * Gets "dbtVersion" property
         * 
         * @return "dbtVersion" property
         */
        public String getDbtVersion()
        {
            return dbtVersion;
        }

        /**
         * Gets "lastSuccessJobDefinitionId" property
         * 
         * @return "lastSuccessJobDefinitionId" property
         */
        public long getLastSuccessJobDefinitionId()
        {
            return lastSuccessJobDefinitionId;
        }

        /**
         * Gets "lastSuccessRunId" property
         * 
         * @return "lastSuccessRunId" property
         */
        public long getLastSuccessRunId()
        {
            return lastSuccessRunId;
        }

        /**
         * Gets "runGeneratedAt" property
         * 
         * @return "runGeneratedAt" property
         */
        public String getRunGeneratedAt()
        {
            return runGeneratedAt;
        }
        
        /**
         * Gets "uniqueId" property
         * 
         * @return "uniqueId" property
         */
        @Override
        public String getUniqueId()
        {
            return uniqueId;
        }

        /**
         * Gets "name" property
         * 
         * @return "name" property
         */
        @Override
        public String getName()
        {
            return name;
        }

        /**
         * Gets "description" property
         * 
         * @return "description" property
         */
        @Override
        public String getDescription()
        {
            return description;
        }

        /**
         * Gets "database" property
         * 
         * @return "database" property
         */
        @Override
        public String getDatabase()
        {
            return database;
        }

        /**
         * Gets "schema" property
         * 
         * @return "schema" property
         */
        @Override
        public String getSchema()
        {
            return schema;
        }

        /**
         * Gets "compiledCode" property
         * 
         * @return "compiledCode" property
         */
        @Override
        public String getCompiledCode()
        {
            return compiledCode;
        }

        /**
         * Gets "children" property
         * 
         * @return "children" property
         */
        @Override
        public TreeSet<String> getChildren()
        {
            // Returns the live set, so changes made by the caller show up in this node.
            return children;
        }

        /**
         * Gets "Environment" property
         * 
         * @return "Environment" property
         */
        public DbtEnvironment getDbtEnvironment()
        {
            return environment;
        }

        /**
         * Gets "projectId" property
         * 
         * @return "projectId" property
         */
        public long getProjectId()
        {
            return projectId;
        }

        /**
         * Gets the hash code related to this node. This hash code is "uniqueId" hash code
         * 
         * @return the hash code related to this node.
        */
        @Override
        public int hashCode()
        {
            // Equal nodes share a uniqueId, so hashing on it matches equals.
            return uniqueId.hashCode();
        }

        /**
         * Indicates whether some other object is "equal to" this one (it overrides "equals" method of "Object")
         * 
         * @return true if this "node" is the same as the obj argument; false otherwise.
        */
        @Override
        public boolean equals(Object obj)
        {
            // A node whose uniqueId is null equals only itself.
            return obj == this || (obj instanceof Node && uniqueId != null && uniqueId.equals(((Node)obj).uniqueId));
        }

        @Override
        public String getPath()
        {
            return filePath;
        }

        /**
         * Gets the "Artifact" to which the current node belong
         * 
         * @return the "Artifact" to which the current node belong
         */
        @Override
        public Artifact getArtifact()
        {
            return DbtEnvironment.this;
        }

        /**
         * Always empty for this source; callers cannot rely on a relation name from these nodes.
         */
        @Override
        public String getRelationName() 
        {
            return "";
        }
    }

}
