package MITI.bridges.DbtFile.Import;

import MITI.MIRException;
import MITI.util.file.FileUtil;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.stream.Collectors;

/**
 * Class which centralizes/manages dbt cloud account apis. It has a singleton. <p>
 */
public class DbtCloudManager
{
    // Singleton instance
    private static DbtCloudManager instance = getInstance();

    /**
     * A stream valued Json parser
     */
    private Gson jsonParser;

    // Environments map. The key is an environment id and value is an environment name.
    public HashMap<Long,String> environments;
    
    /**
     * Projects information gathered from "{rootDir}/projects.json" file.
     */
    public HashMap<Long, Project> projects;
    
    // Jobs information gathered from "{rootDir}/jobs.json" file.
    public HashMap<Long, String> jobs;
    
    /**
     * Default object constructor
     */
    private DbtCloudManager()
    {
        // One parser serves every file this manager reads.
        jsonParser = new Gson();
        environments = new HashMap<Long, String>();
        projects = new HashMap<Long, Project>();
        jobs = new HashMap<Long,String>();
    }
    
    /**
     * Gets the singleton instance. If it not exists, then, its instces is created and returned
     * 
     * @return The singleton instance
     */
    public static DbtCloudManager getInstance()
    {
        // The static field initializer already calls this when the class loads, so callers
        // normally get that first instance.
        if (instance == null)
            instance = new DbtCloudManager();

        return instance;
    }

    /**
     * @param rootDir - Directory needed
     * @throws MIRException 
     */
    public static void init(File rootDir) throws MIRException
    {
        // Must run before DbtEnvironment.parse, which looks up projects in this map; until then
        // the map is empty and every environment gets "" as its connection type.
        DbtCloudManager manager = DbtCloudManager.getInstance();
        // Each call builds new maps and replaces the old ones, so entries from an earlier root
        // directory do not survive.
        manager.projects = manager.parseProjects( Paths.get(rootDir.toString(), "projects.json").toFile() );
        manager.jobs = manager.parseDbtObjects( Paths.get(rootDir.toString(), "jobs.json").toFile() );
    }

    /**
     * Gets dbt object name from an ID
     * 
     * @param dbtObjectNativeId - ID
     * @param nativeType - Native object type
     * 
     * @return dbt object name
     */
    public String getNameDbtObject(String dbtObjectNativeId, String nativeType)
    {
        long objectId;
        String dbtObjectName;

        // Try to parse dbt object ID
        try
        {
            // Ids that are not plain decimal numbers, such as "J45", fail here and are returned
            // unchanged instead of being looked up.
            objectId = Long.parseLong(dbtObjectNativeId);
        }
        catch (Exception e)
        {
            // Failed case, so, the id is returning without modification
            return dbtObjectNativeId;
        }

        // For an environment or job id absent from its map, the result is null; an unknown
        // nativeType gives "".
        dbtObjectName = null;

        switch(nativeType) 
        {
            case Constants.NATIVE_TYPE_ENVIRONMENT -> dbtObjectName = environments.get(objectId);
            case Constants.NATIVE_TYPE_PROJECT -> dbtObjectName = projects.get(objectId).getName();
            case Constants.NATIVE_TYPE_JOB -> dbtObjectName = jobs.get(objectId);
            default -> dbtObjectName = "";
        }
        
        return dbtObjectName;
    }

    /**
     * Check if at least one of any successful run was made
     * 
     * @param inputStream
     * @return true if at least one of any successful run was made, otherwise, false.
     * @throws MIRException
     */
    public static boolean checkingAccountForSuccessRuns(InputStream inputStream ) throws MIRException
    {
        // The whole stream is joined without line separators, which keeps the JSON valid because
        // JSON allows newlines only as whitespace between tokens.
        JsonElement root = instance.jsonParser.fromJson( new BufferedReader(new InputStreamReader(inputStream)).lines() .collect(Collectors.joining()), JsonElement.class);
        
        JsonElement data = null;
        if (root != null)
            data = (root instanceof JsonObject)? ((JsonObject)root).get("data") : (JsonArray)root;

        // A "data" member that is missing, an object, or an empty array all count as no successful
        // runs.
        if (data instanceof JsonArray && ((JsonArray)data).size() != 0)
            return true;
        return false;
    }

    /**
     * Parses projects from "{projectsDir}/projects.json" file. All the gathered projects are inserted into a map, where the key is the project's ID and the value is the porject object
     * 
     * @param projectsFile - "{projectsDir}/projects.json" file
     * @return - A map with projects. The key is the project's ID and the value is the porject object
     * @throws MIRException
     */
    private HashMap<Long,Project> parseProjects(File projectsFile) throws MIRException
    {
        HashMap<Long,Project> projects = new HashMap<Long,Project>();

        JsonElement root = jsonParser.fromJson( FileUtil.readContent(projectsFile, Charset.forName("UTF-8")), JsonElement.class);

        JsonElement data = null;
        if (root != null)
            data = (root instanceof JsonObject)? ((JsonObject)root).get("data") : (JsonArray)root;

        // Any shape other than an array yields an empty map without an error.
        if (data instanceof JsonArray)
        {
            for (JsonElement element : (JsonArray)data)
                if (element instanceof JsonObject)
                {
                    Project project =  new Project( element.getAsJsonObject() );
                    // A project without a numeric "id" is stored under key 0, and a later project
                    // with the same id replaces an earlier one.
                    projects.put(project.getId() , project);
                }
        }

        return projects;
    }

    /**
     * Parses "{jobsDir}/jobs.json" file. All the gathered jobs are inserted into a map, where the key is the job's ID and the value is the job object
     * 
     * @param jobsFile - "{jobsDir}/jobs.json" 
     * @return A map with jobs. The key is the job's ID and the value is the jobn object
     * @throws MIRException
     */
    private HashMap<Long,String> parseDbtObjects(File jobsFile) throws MIRException
    {
        JsonElement root = jsonParser.fromJson( FileUtil.readContent(jobsFile, Charset.forName("UTF-8")), JsonElement.class);
        HashMap<Long,String> dbtObjects = new HashMap<Long, String>();

        JsonElement data = null;
        if (root != null)
            data = (root instanceof JsonObject)? ((JsonObject)root).get("data") : (JsonArray)root;

        if (data instanceof JsonArray)
            for (JsonElement element : (JsonArray)data)
                if (element instanceof JsonObject)
                {
                    String jobTitle = null;
                    // Only jobs with a primitive "name" and a positive numeric "id" are kept; the
                    // -1 default makes a missing id fail the check below.
                    if ( element.getAsJsonObject().get("name") != null && element.getAsJsonObject().get("name").isJsonPrimitive() )
                        jobTitle = element.getAsJsonObject().get("name").getAsString();

                    long id = -1;
                    if ( element.getAsJsonObject().get("id") != null && element.getAsJsonObject().get("id").isJsonPrimitive() && element.getAsJsonObject().get("id").getAsJsonPrimitive().isNumber() )
                        id = element.getAsJsonObject().get("id").getAsLong();

                    // A repeated id keeps the last title read.
                    if (id > 0 && jobTitle != null)
                        dbtObjects.put(id, jobTitle);
                }

        return dbtObjects;
    }

    
    /** 
     * Class which models a project json object
     * 
     * TODO! - The class is not complete. It has only a few attributes (the neccesry for MIR). If it is neccesary more attributes, must be added <p> 
     */
    public class Project 
    {
        private long id;
        private String name;
        private String connectionName;
        private String connectionType;

        /**
         * Absent or mistyped members leave the fields at their defaults: 0 for id and null for the
         * strings.
         */
        private Project(JsonObject json)
        {
            if ( json.get("id") != null && json.get("id").isJsonPrimitive() && json.get("id").getAsJsonPrimitive().isNumber())
                id = json.get("id").getAsLong();

            if ( json.get("name") != null && json.get("name").isJsonPrimitive())
                name = json.get("name").getAsString();

            if ( json.get("connection") instanceof JsonObject )
            {
                JsonObject connection = json.get("connection").getAsJsonObject();

                if ( connection.get("name") != null && connection.get("name").isJsonPrimitive())
                    connectionName = connection.get("name").getAsString();

                if ( connection.get("type") != null && connection.get("type").isJsonPrimitive())
                    connectionType = connection.get("type").getAsString();

                // Some DBTs JSON file has a little differents strictures, so, this if-block was add to parse connection type for those cases
                if ((connectionType == null || connectionType.equalsIgnoreCase("adapter")) && connection.get("details") instanceof JsonObject)
                { 
                    JsonObject details = connection.get("details").getAsJsonObject();
                    
                    if ( details.get("connection_details") instanceof JsonObject)
                    {
                        JsonObject connection_details = details.get("connection_details").getAsJsonObject();

                        if (connection_details.get("fields") instanceof JsonObject )
                        {
                            JsonObject fields = connection_details.get("fields").getAsJsonObject();
                            
                            if ( fields.get("type") instanceof JsonObject )
                            {
                                JsonObject type = fields.get("type").getAsJsonObject();
                            
                                if ( type.get("value") != null && type.get("value").isJsonPrimitive())
                                    connectionType = type.get("value").getAsString();
                            }
                        }
                    }
            
                }

            }
        }

        public long getId()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public String getConnectionType()
        {
            return connectionType;
        }

        public String getConnectionName()
        {
            return connectionName;
        }
    }

}
