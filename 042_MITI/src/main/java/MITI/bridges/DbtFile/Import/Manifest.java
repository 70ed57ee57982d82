/*
 * Builds an in-memory view of a dbt manifest from a JSON tree that Gson has already parsed. The
 * static parse method walks the sources, nodes, macros and docs chapters in that order, wraps each
 * JSON object in an inner-class instance, and stores it in a per-chapter map keyed by its
 * unique_id. It then reads the metadata object, and it can drop nodes whose unique_id starts with
 * test or analysis. Every wrapped object gets a back reference to the owning Manifest, and Model
 * exposes itself through DbtModel so that Artifact callers see models generically. Most fields are
 * read only when their key is present and holds a JSON primitive, so absent or differently typed
 * keys leave them at their defaults. The constructor is private, so parse is the way to obtain an
 * instance.
 */
package MITI.bridges.DbtFile.Import;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class represents the DBT manifest file.
 * It manages all models and tests list.
 */
public class Manifest extends Artifact {
    /**
     * Maps from unique_id to wrapped object, one per manifest chapter; parse is what fills them, a
     * later entry with the same unique_id replaces an earlier one, and the collection getters
     * return the maps' values views.
     */
    private HashMap<String,Source> sources              = new HashMap<>();
    private HashMap<String,Model> models                = new HashMap<>();
    private HashMap<String,Macros> macros               = new HashMap<>();
    private HashMap<String,Doc> docs                    = new HashMap<>();

    /**
     * Stays null when the manifest has no metadata object; getConnectionType reads the adapter
     * type through it.
     */
    private Metadata metadata;

    /**
     * filePath and root hold the two arguments given to parse: the manifest path and the whole
     * JSON tree.
     */
    private String filePath;
    private JsonObject root;

    // For parsing a DBT manifest.
    private Manifest() {
    }

    /**
     * parse a manifest file
     * @param manifestPath the path to the manifest file
     * @param jsonElements the structured json obtained by parsing the manifest file.
     * @param ignoreTest if true, the parser will not return test in the result file, otherwise, tests are included.
     * @param ignoreAnalysis if true, the parser will not return analysis in the result file, otherwise, analysis are included.
     * @return the parsed manifest file.
     */
    public static Manifest parse(String manifestPath, JsonObject jsonElements,boolean ignoreTest,boolean ignoreAnalysis) {

        // The inner classes are created with ret.new, so the Manifest instance must exist before
        // any chapter is read.
        Manifest ret = new Manifest();
        ret.root = jsonElements;
        ret.filePath = manifestPath;

        JsonElement jsonSources = jsonElements.get("sources"); // get the DBT sources chapter inside the manifest
        // import all sources into the MITI Object
        if(jsonSources instanceof JsonObject)               // check for non-empty sources
        {
            // instanceof is false for a missing key (null), for JsonNull and for an array, so such
            // a chapter leaves its map empty instead of failing.
            for(String key :jsonSources.getAsJsonObject().keySet()){        // for all sources in the chapter
                JsonElement element = jsonSources.getAsJsonObject().get(key);
                if(element != null && element.isJsonObject()) {
                    // ret.new makes this manifest the enclosing instance; the next line fills the
                    // separate manifest field that getManifest returns, which the constructor
                    // leaves null.
                    Source m = ret.new Source(element.getAsJsonObject());
                    m.manifest = ret;
                    // The key is the unique_id read by the ManifestObject constructor, so two
                    // entries sharing one collapse into the last one put.
                    ret.sources.put(m.getUniqueId(), m);
                }
            }
        }

        JsonElement jsonNodes = jsonElements.get("nodes"); // get the DBT models chapter inside the manifest
        // import all models into the MITI Object
        if(jsonNodes instanceof JsonObject)               // check for non-empty models
        {
            for(String key :((JsonObject) jsonNodes).keySet()){        // for all modules in the models chapter
                JsonElement element = ((JsonObject) jsonNodes).get(key);
                // With ignoreTest false the left side of the first clause is already true, so
                // unique_id is not read for it; with it true, a node whose unique_id is
                // "test.shop.not_null_orders_id" is skipped while "model.shop.orders" passes.
                // ignoreAnalysis works the same with the prefix "analysis".
                if (element != null && element.isJsonObject()&& (! ignoreTest || !element.getAsJsonObject().get("unique_id").getAsString().startsWith("test") )&&
                        (! ignoreAnalysis || !element.getAsJsonObject().get("unique_id").getAsString().startsWith("analysis") )

                        ) {
                   // Every node that passes the filter becomes a Model, whatever kind its
                   // unique_id prefix names, so getModels returns all of them.
                   Model m = ret.new Model(element.getAsJsonObject());
                   m.manifest = ret;
                   ret.models.put(m.getUniqueId(),m);
                }
            }
        }

        // Macros are read without any filter, with the same missing-chapter and non-object checks
        // as sources.
        JsonElement jsonMacros = jsonElements.get("macros"); // import all macros
        if(jsonMacros instanceof JsonObject)               // check for non-empty macros
        {
            for(String key :((JsonObject) jsonMacros).keySet()){        // for all macros in the chapter
                JsonElement element = ((JsonObject) jsonMacros).get(key);
                if (element != null && element.isJsonObject()) {
                    Macros m = ret.new Macros(element.getAsJsonObject());
                    m.manifest = ret;
                    ret.macros.put(m.getUniqueId(),m);
                }
            }
        }

        // Docs follow the same pattern; each key's value must be a JSON object to be kept.
        JsonElement jsonDocs = jsonElements.get("docs"); // import all docs
        if(jsonDocs instanceof JsonObject)               // check for non-empty docs
        {
            for(String key :((JsonObject) jsonDocs).keySet()){        // for all docs in the chapter
                JsonElement element = ((JsonObject) jsonDocs).get(key);
                if (element != null && element.isJsonObject()) {
                    Doc d = ret.new Doc(element.getAsJsonObject());
                    d.manifest = ret;
                    ret.docs.put(d.getUniqueId(),d);
                }
            }
        }


        // Metadata is read last; when the key is missing or not an object, the field stays null.
        if (jsonElements.get("metadata") != null && jsonElements.get("metadata").isJsonObject())
        {
            ret.metadata = ret.new Metadata(jsonElements.get("metadata").getAsJsonObject());
        }

        return ret;
    }

    @Override
    public String getConnectionType() {
        // Returns adapter_type from the Metadata built in parse, so it depends on the manifest
        // having had a metadata object.
        return metadata.getAdapter_type();
    }

    /**
     * Overrides the model getter from the artifact class.
     * @return the DbtModels managed by the manifest file
     */
    @Override
    public Collection<DbtModel> getModels() {
        // The double cast goes through Collection<?> because Java generics do not treat
        // Collection<Model> as a Collection<DbtModel>, even though Model implements DbtModel;
        // every element is a Model, so each one is a DbtModel.
        return (Collection<DbtModel>) (Collection<?>) models.values();
    }

    /*
       Inner classes and getters for Manifest file parsing.
     */
    public Metadata getMetadata() {
        return metadata;
    }

    public Model getModel(String uniqueId) {
        // Lookup by the full unique_id; it returns null for an id that is absent or that parse
        // skipped because of its flags.
        return models.get(uniqueId);
    }

    public Collection<Macros> getMacros() {
        return macros.values();
    }
    /**
     * Same lookup for macros; an unknown id gives null.
     */
    public Macros getMacros(String uniqueId) {
        return macros.get(uniqueId);
    }

    /**
     * Values view of the sources map, in HashMap iteration order rather than manifest order.
     */
    public Collection<Source> getSources()  {
        return  sources.values();
    }

    public Collection<Doc> getDocs() {
        return docs.values();
    }

    /**
     * Returns the path exactly as it was passed to parse.
     */
    public String getFilePath() {
        return filePath;
    }


    /**
     * Object common to all object described in the manifest file.
       This is an internal class providing basic configuration information.
       Comparable so that it can be kept in sorted collections.
     */
    public class ManifestObject implements Comparable<ManifestObject>{
        /**
         * These fields are filled from the same-named JSON keys; each stays null when its key is
         * missing or not a primitive.
         */
        protected String name;
        protected String unique_id;
        protected String package_name;
        protected String root_path;
        protected String path;
        protected String original_file_path;
        /**
         * The back reference is set by parse after construction; objects built elsewhere keep it
         * null.
         */
        protected Manifest manifest;


        /**
         * Leaves every field null.
         */
        public ManifestObject() {

        }

        /**
         * Each key is copied only when it is present and a JSON primitive, so an object or array
         * under, for example, name leaves name null; a numeric primitive is stored as its text.
         */
        public ManifestObject(JsonObject jsonElemnets) {
            if (jsonElemnets.get("name") != null && jsonElemnets.get("name").isJsonPrimitive()) {
                this.name = jsonElemnets.get("name").getAsString();
            }
            if (jsonElemnets.get("unique_id") != null && jsonElemnets.get("unique_id").isJsonPrimitive()){
                this.unique_id = jsonElemnets.get("unique_id").getAsString();
            }
            if (jsonElemnets.get("package_name") != null && jsonElemnets.get("package_name").isJsonPrimitive()){
                this.package_name = jsonElemnets.get("package_name").getAsString();
            }
            if (jsonElemnets.get("root_path") != null && jsonElemnets.get("root_path").isJsonPrimitive()) {
                this.root_path = jsonElemnets.get("root_path").getAsString();
            }
            if (jsonElemnets.get("path") != null && jsonElemnets.get("path").isJsonPrimitive()) {
                this.path = jsonElemnets.get("path").getAsString();
            }
            if (jsonElemnets.get("original_file_path") != null && jsonElemnets.get("original_file_path").isJsonPrimitive()) {
                this.original_file_path = jsonElemnets.get("original_file_path").getAsString();
            }
        }

        public String getName() {
            return name;
        }

        public String getUniqueId() {
            return unique_id;
        }

        public String getPackageName() {
            return package_name;
        }

        public String getRootPath() {
            return root_path;
        }

        public String getPath() {
            return path;
        }

        public String getOriginalFilePath() {
            return original_file_path;
        }



        public  Manifest getManifest() {
            return manifest;
        }

        /**
         * The hash is the unique_id's hash, so it needs a non-null unique_id; two objects with the
         * same unique_id hash alike.
         */
        @Override
        public int hashCode() {

            return unique_id.hashCode();
        }

        /**
         * Orders by the difference of the two hashes with the operands reversed, so larger hashes
         * sort first: with this hash 10 and o hash 4 the result is -6, and this sorts before o.
         * Equal unique_ids compare as 0.
         */
        @Override
        public int compareTo(ManifestObject o) {
            return o.hashCode() - this.hashCode();
        }
    }


    /**
     * Wraps one entry of the macros chapter, adding the SQL body, resource type, description,
     * creation time, argument list and dependencies to the common fields.
     */
    public class Macros extends ManifestObject {
        private String macro_sql;
        private String resource_type;
        private String description;
        /**
         * Remains 0.0 unless the JSON holds a number here.
         */
        private double created_at;
        private ArrayList<String> arguments = new ArrayList<>();
        private DependsOn dependsOn = new DependsOn();


        public Macros(JsonObject jsonMacroesElement) {
            super(jsonMacroesElement);



            if (jsonMacroesElement.get("macro_sql") != null && jsonMacroesElement.get("macro_sql").isJsonPrimitive()) {
                macro_sql = jsonMacroesElement.get("macro_sql").getAsString();
            }

            if (jsonMacroesElement.get("resource_type") != null && jsonMacroesElement.get("resource_type").isJsonPrimitive()) {
                resource_type = jsonMacroesElement.get("resource_type").getAsString();
            }

            if (jsonMacroesElement.get("description") != null && jsonMacroesElement.get("description").isJsonPrimitive()) {
                description = jsonMacroesElement.get("description").getAsString();
            }

            // The isNumber check keeps getAsDouble away from string primitives such as "abc",
            // which it could not parse as a number.
            if (jsonMacroesElement.get("created_at") != null && jsonMacroesElement.get("created_at").isJsonPrimitive()&& jsonMacroesElement.get("created_at").getAsJsonPrimitive().isNumber()) {
                created_at = jsonMacroesElement.get("created_at").getAsDouble();
            }

            // depends_on is split into its nodes and macros arrays; both go into TreeSets, so ids
            // end up sorted and duplicates drop out, and non-primitive elements are skipped.
            JsonElement dependsOnObject = jsonMacroesElement.get("depends_on");
            if (dependsOnObject instanceof JsonObject)
            {
                JsonElement nodes = dependsOnObject.getAsJsonObject().get("nodes");
                if (nodes instanceof JsonArray) {
                    for (JsonElement n : nodes.getAsJsonArray()) {
                        if (n != null && n.isJsonPrimitive()) {
                            dependsOn.nodes.add(n.getAsString());
                        }
                    }
                }

                JsonElement macrosObject = dependsOnObject.getAsJsonObject().get("macros");
                if (macrosObject instanceof JsonArray) {

                    for (JsonElement n : macrosObject.getAsJsonArray()) {
                        if (n != null && n.isJsonPrimitive()) {
                            dependsOn.macros.add(n.getAsString());
                        }

                    }
                }
            }


            // Each argument element is stored as its JSON text via toString, so an object argument
            // keeps its braces and a string argument keeps its surrounding quotes.
            JsonElement argums = jsonMacroesElement.get("arguments");
             if (argums instanceof JsonArray)
            {
                for(JsonElement a : argums.getAsJsonArray())
                {
                    arguments.add(a.toString());
                }
            }

        }

        public String getMacroSql() {
            return macro_sql;
        }

        public String getDescription() {
            return description;
        }

        public double getCreated_at() {
            return created_at;
        }

        public String getResource_type() {
            return resource_type;
        }

        public DependsOn getDependsOn() {
            return dependsOn;
        }
    }


    /**
     * Wraps one entry of the nodes chapter and serves it through DbtModel, with Manifest as the
     * owning Artifact.
     */
    public class Model extends ManifestObject implements DbtModel {
        private boolean compiled;
        private String resource_type;
        private String database;
        private String schema;
        private String raw_code;
        private String language;
        /**
         * Starts as the empty string, so getRelationName returns "" rather than null when
         * relation_name is absent.
         */
        private String relation_name = "";
        private String alias;
        private String checksum;
        private String description;

        private double created_at;

        private String compiled_code;
        /**
         * dependsOn and config start empty, so getDependsOn, getChildren and the config-backed
         * getters always have an object to read.
         */
        private DependsOn dependsOn = new DependsOn();
        private Config config = new Config();



        /**
         * Ordered and deduplicated by Column.compareTo, not by the order of keys in the JSON
         * columns object.
         */
        private TreeSet<Column> columns = new TreeSet<>();

        public Model(JsonObject jsonModelsElement) {
            super(jsonModelsElement);


            // Taken only from a JSON boolean; a string such as "true" leaves compiled false.
            if (jsonModelsElement.get("compiled") != null && jsonModelsElement.get("compiled").isJsonPrimitive()&& jsonModelsElement.get("compiled").getAsJsonPrimitive().isBoolean() ){
                this.compiled = jsonModelsElement.get("compiled").getAsBoolean();
            }

            if (jsonModelsElement.get("resource_type") != null && jsonModelsElement.get("resource_type").isJsonPrimitive()){
                this.resource_type = jsonModelsElement.get("resource_type").getAsString();
            }

            if (jsonModelsElement.get("database") != null && jsonModelsElement.get("database").isJsonPrimitive()) {
                this.database = jsonModelsElement.get("database").getAsString();
            }

            if (jsonModelsElement.get("schema") != null && jsonModelsElement.get("schema").isJsonPrimitive()) {
                this.schema = jsonModelsElement.get("schema").getAsString();
            }

            if (jsonModelsElement.get("raw_code") != null && jsonModelsElement.get("raw_code").isJsonPrimitive()){
                this.raw_code = jsonModelsElement.get("raw_code").getAsString();
            }

            if (jsonModelsElement.get("language") != null && jsonModelsElement.get("language").isJsonPrimitive()) {
                this.language = jsonModelsElement.get("language").getAsString();
            }

            if (jsonModelsElement.get("alias") != null && jsonModelsElement.get("alias").isJsonPrimitive()) {
                this.alias = jsonModelsElement.get("alias").getAsString();
            }

            if (jsonModelsElement.get("description") != null && jsonModelsElement.get("description").isJsonPrimitive()) {
                this.description = jsonModelsElement.get("description").getAsString();
            }

            if (jsonModelsElement.get("created_at") != null && jsonModelsElement.get("created_at").isJsonPrimitive()&& jsonModelsElement.get("created_at").getAsJsonPrimitive().isNumber()) {
                created_at = jsonModelsElement.get("created_at").getAsDouble();
            }

            if (jsonModelsElement.get("compiled_code") != null && jsonModelsElement.get("compiled_code").isJsonPrimitive()){
                this.compiled_code = jsonModelsElement.get("compiled_code").getAsString();
            }

            // fall back to "compiled_sql" when "compiled_code" is absent
            if (compiled_code==null && jsonModelsElement.get("compiled_sql") != null && jsonModelsElement.get("compiled_sql").isJsonPrimitive()){
                // compiled_code is still null here only when its own key was missing or not a
                // primitive; when both keys are present, compiled_code wins.
                this.compiled_code = jsonModelsElement.get("compiled_sql").getAsString();
            }

            if (jsonModelsElement.get("relation_name") != null && jsonModelsElement.get("relation_name").isJsonPrimitive()) {
                this.relation_name = jsonModelsElement.get("relation_name").getAsString();
            }

            // Only the listed config keys are read, each only when it is a primitive; everything
            // else in Config keeps its default of null or false.
            JsonElement configObject = jsonModelsElement.get("config");
            if (configObject instanceof JsonObject)
            {
                JsonElement materialized = configObject.getAsJsonObject().get("materialized");
                if (materialized != null && materialized.isJsonPrimitive()){
                    config.materialized = materialized.getAsString();
                }
                JsonElement enabled = configObject.getAsJsonObject().get("enabled");
                if (enabled != null && enabled.isJsonPrimitive()){
                    // getAsBoolean is applied to any primitive here, with no isBoolean check as
                    // there is for compiled.
                    config.enabled = enabled.getAsBoolean();
                }
                JsonElement aliasConfig = configObject.getAsJsonObject().get("alias");
                if (aliasConfig != null && aliasConfig.isJsonPrimitive()){
                    config.alias = aliasConfig.getAsString();
                }
                JsonElement schemaConfig = configObject.getAsJsonObject().get("schema");
                if (schemaConfig != null && schemaConfig.isJsonPrimitive()){
                    config.schema = schemaConfig.getAsString();
                }
                JsonElement databaseConfig = configObject.getAsJsonObject().get("database");
                if (databaseConfig != null && databaseConfig.isJsonPrimitive()){
                    config.database = databaseConfig.getAsString();
                }
                JsonElement snowflakeWarehouse = configObject.getAsJsonObject().get("snowflake_warehouse");
                if (snowflakeWarehouse != null && snowflakeWarehouse.isJsonPrimitive()){
                    config.snowflakeWarehouse = snowflakeWarehouse.getAsString();
                }
                JsonElement groupConfig = configObject.getAsJsonObject().get("group");
                if (groupConfig != null && groupConfig.isJsonPrimitive()){
                    config.group = groupConfig.getAsString();
                }
            }

            // In the JSON, checksum is an object; only its inner checksum string is kept, and any
            // other members are ignored.
            JsonElement checTmp = jsonModelsElement.get("checksum");
            if (checTmp instanceof JsonObject)
            {
                if (checTmp.getAsJsonObject().get("checksum") != null && checTmp.getAsJsonObject().get("checksum").isJsonPrimitive()) {
                    checksum = checTmp.getAsJsonObject().get("checksum").getAsString();
                }
            }


            // Same depends_on handling as in Macros: sorted, duplicate-free sets of node ids and
            // macro ids.
            JsonElement dependsOnObject = jsonModelsElement.get("depends_on");
            if (dependsOnObject instanceof JsonObject)
            {
                JsonElement nodes = dependsOnObject.getAsJsonObject().get("nodes");
                if (nodes instanceof JsonArray) {
                    for (JsonElement n : nodes.getAsJsonArray()) {
                        if (n != null && n.isJsonPrimitive()) {
                            dependsOn.nodes.add(n.getAsString());
                        }
                    }
                }

                JsonElement macrosObject = dependsOnObject.getAsJsonObject().get("macros");
                if (macrosObject instanceof JsonArray) {

                    for (JsonElement n : macrosObject.getAsJsonArray()) {
                        if (n != null && n.isJsonPrimitive()) {
                            dependsOn.macros.add(n.getAsString());
                        }

                    }
                }
            }

            // The keys of the columns object are not used; each object value becomes a Column
            // whose name comes from that value's own name member.
            JsonElement columnsObject = jsonModelsElement.get("columns");
            if (columnsObject instanceof JsonObject)
            {
                for (String key :columnsObject.getAsJsonObject().keySet()){
                    JsonElement el = columnsObject.getAsJsonObject().get(key);
                    if (el != null && el.isJsonObject()){
                        Column c = new Column(el.getAsJsonObject());
                        // TreeSet.add relies on compareTo, and a column that compares as 0 to one
                        // already in the set is not inserted.
                        columns.add(c);
                    }

                }
            }
        }



        /**
         * Null when the checksum object or its inner string was absent.
         */
        public String getChecksum() {return checksum;}

        public double getCreatedAt() {return created_at;}

        public DependsOn getDependsOn() {
            return dependsOn;
        }

        public String getResourceType() {
            return resource_type;
        }

        public String getRawCode() {
            return raw_code;
        }

        public boolean isCompiled() {
            return compiled;
        }

        public String getLanguage() {
            return language;
        }

        @Override
        public String getRelationName() {
            return relation_name;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public String getDatabase() {
            return database;
        }

        @Override
        public String getCompiledCode() {
            return compiled_code;
        }

        @Override
        public String getSchema() {
            return schema;
        }

        @Override
        public Collection<String> getChildren() {
            // Returns the sorted set of node ids from depends_on, which is the set held by this
            // model.
            return dependsOn.nodes;
        }

        @Override
        public Artifact getArtifact() {
            // Manifest.this reaches the enclosing instance directly, so it does not depend on the
            // manifest field having been set.
            return Manifest.this;
        }

        @Override
        public String getMaterializedType() {
            // Null unless config carried a primitive materialized value.
            return config.getMaterialized();
        }

        @Override
        public String getAlias() {
            // The top-level alias wins when it is non-null and non-empty; with alias "" and config
            // alias "orders_v2", the result is "orders_v2".
            return (alias!= null && ! alias.isEmpty())? alias : config.getAlias();
        }
    }


    /**
     * Holds the manifest-wide metadata object; parse creates one only when that key is a JSON
     * object.
     */
    public class Metadata {
        private String dbt_schema_version;
        private String dbt_version;
        private String generated_at;
        private String invocation_id;
        private String project_id;
        private String user_id;
        private boolean send_anonymous_usage_stats;
        private String adapter_type;

        /**
         * Reads generated_at, project_id, user_id, dbt_version and adapter_type, each only when it
         * is present and primitive; the other fields keep their defaults.
         */
        public Metadata(JsonObject jsonMetadata) {
            if (jsonMetadata.get("generated_at") != null  && jsonMetadata.get("generated_at").isJsonPrimitive()) {
                this.generated_at = jsonMetadata.get("generated_at").getAsString();
            }
            if (jsonMetadata.get("project_id") != null && jsonMetadata.get("project_id").isJsonPrimitive())
            {
                this.project_id = jsonMetadata.get("project_id").getAsString();
            }
            if (jsonMetadata.get("user_id") != null && jsonMetadata.get("user_id").isJsonPrimitive())
            {
                this.user_id = jsonMetadata.get("user_id").getAsString();
            }

            if (jsonMetadata.get("dbt_version") != null && jsonMetadata.get("dbt_version").isJsonPrimitive())
            {
                this.dbt_version = jsonMetadata.get("dbt_version").getAsString();
            }

            if (jsonMetadata.get("adapter_type") != null && jsonMetadata.get("adapter_type").isJsonPrimitive())
            {
                this.adapter_type = jsonMetadata.get("adapter_type").getAsString();
            }


        }

        @Override
        public String toString() {
            // Joins user and project ids, for example "u1 - p1"; a missing value prints as "null".
            return user_id+" - "+project_id;
        }

        public String getInvocation_id() {
            return invocation_id;
        }

        public String getDbt_schema_version() {
            return dbt_schema_version;
        }

        public String getProject_id() {
            return project_id;
        }

        public String getDbt_version() {
            return dbt_version;
        }

        public String getGenerated_at() {
            return generated_at;
        }

        public String getUser_id() {
            return user_id;
        }

        public boolean isSend_anonymous_usage_stats() {
            return send_anonymous_usage_stats;
        }

        public String getAdapter_type() {
            return adapter_type;
        }
    }

    /**
     * Wraps one entry of the sources chapter, adding location fields such as database, schema,
     * identifier and relation name to the common fields.
     */
    public class Source extends ManifestObject {


        private ArrayList<String> fqn = new ArrayList<>();
        private String resource_type;
        private String database;
        private String schema;
        private String source_name;
        private String source_description;

        private String loader;
        private String identifier;
        private String description;
        private String relation_name;
        private double created_at;



        public Source(){

        }
        public Source (JsonObject sourceElement) {

                super(sourceElement);

                // The fqn array is copied element by element in order, each element taken with
                // getAsString and no type check before the call.
                JsonElement fqns = sourceElement.get("fqn");
                if (fqns instanceof JsonArray) {
                    for (JsonElement fa : fqns.getAsJsonArray()) {
                        fqn.add(fa.getAsString());
                    }
                }
                if (sourceElement.get("resource_type") != null && sourceElement.get("resource_type").isJsonPrimitive()) {
                    this.resource_type = sourceElement.get("resource_type").getAsString();
                }

                if (sourceElement.get("database") != null && sourceElement.get("database").isJsonPrimitive()) {
                    this.database = sourceElement.get("database").getAsString();
                }

                if (sourceElement.get("schema") != null && sourceElement.get("schema").isJsonPrimitive()) {
                    this.schema = sourceElement.get("schema").getAsString();
                }

                if (sourceElement.get("loader") != null && sourceElement.get("loader").isJsonPrimitive()) {
                    this.loader = sourceElement.get("loader").getAsString();
                }

                if (sourceElement.get("identifier") != null && sourceElement.get("identifier").isJsonPrimitive()) {
                    this.identifier = sourceElement.get("identifier").getAsString();
                }

                if (sourceElement.get("description") != null && sourceElement.get("description").isJsonPrimitive()) {
                    this.description = sourceElement.get("description").getAsString();
                }

                // Unlike Model, relation_name stays null here when the key is absent.
                if (sourceElement.get("relation_name") != null && sourceElement.get("relation_name").isJsonPrimitive()) {
                    this.relation_name = (sourceElement.get("relation_name").getAsString());
                }
                // Same number-only guard as for Model and Macros; otherwise it stays 0.0.
                if (sourceElement.get("created_at") != null && sourceElement.get("created_at").isJsonPrimitive() && sourceElement.get("created_at").getAsJsonPrimitive().isNumber()) {
                    this.created_at = (sourceElement.get("created_at").getAsDouble());
                }

        }


        /**
         * Returns the list held by the source, so changes by the caller show up in later calls.
         */
        public ArrayList<String> getFqn() {
            return fqn;
        }

        public String getResource_type() {
            return resource_type;
        }

        public String getDatabase() {
            return database;
        }

        public String getSchema() {
            return schema;
        }

        public String getSource_name() {
            return source_name;
        }

        public String getSource_description() {
            return source_description;
        }

        public String getLoader() {
            return loader;
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getDescription() {
            return description;
        }

        public String getRelation_name() {
            return relation_name;
        }

        public double getCreated_at() {
            return created_at;
        }
    }

    /**
     * Wraps one entry of the docs chapter, adding its block text to the common fields.
     */
    public class Doc extends ManifestObject {
        private String block_contents;

        public Doc() {
        }

        public Doc(JsonObject docsElement) {
            super(docsElement);

            // block_contents stays null unless the key holds a primitive.
            if (docsElement.get("block_contents") != null && docsElement.get("block_contents").isJsonPrimitive()) {
                this.block_contents = docsElement.get("block_contents").getAsString();
            }
        }

        public String getBlock_contents() {
            return block_contents;
        }
    }

    /**
     * Holds two sorted string sets that Model and Macros fill directly through their private
     * fields, which inner classes of the same outer class can reach.
     */
    public class DependsOn implements Comparable<DependsOn>{
        private TreeSet<String> macros = new TreeSet<>();
        private TreeSet<String> nodes = new TreeSet<>();

        public TreeSet<String> getMacros() {
            return macros;
        }

        public TreeSet<String> getNodes() {
            return nodes;
        }

        @Override
        public int compareTo(DependsOn o) {
            // Fewer nodes sort first; for example sizes 2 and 3 give -1 before any id is looked
            // at.
            int ret =  this.nodes.size() - o.nodes.size();

            if (ret  == 0) {
                // Because TreeSet.toArray yields ascending order and the sizes are equal here,
                // index i pairs the i-th smallest id of each set: {a,b} against {a,c} gives 0 at
                // i=0, then "b" compared with "c" is negative. Macros play no part in the result.
                String[] tms = this.nodes.toArray(new String[this.nodes.size()]);
                String[] tos = o.nodes.toArray(new String[o.nodes.size()]);
                for (int i=0;i<this.nodes.size();i++){
                    ret = tms[i].compareTo(tos[i]);
                    if (ret != 0)
                        return ret;
                }
            }

            return ret;
        }
    }

    /**
     * Plain holder for a model's config values; the Model constructor writes materialized,
     * enabled, alias, schema, database, snowflakeWarehouse and group directly.
     */
    public class Config
    {
        private String materialized;
        /**
         * Defaults to false when config has no enabled key.
         */
        private boolean enabled;
        private String alias;
        private String schema;
        private String database;
        private ArrayList<String> tags;
        private String group;
        private ArrayList<String> preHook;
        private ArrayList<String> postHook;
        private String snowflakeWarehouse;
        private boolean fullRefresh;
        public Config() {
        }

        public String getMaterialized() {
            return materialized;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getAlias() {
            return alias;
        }

        public String getSchema() {
            return schema;
        }

        public String getDatabase() {
            return database;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public String getGroup() {
            return group;
        }

        public ArrayList<String> getPreHook() {
            return preHook;
        }

        public ArrayList<String> getPostHook() {
            return postHook;
        }

        public String getSnowflakeWarehouse() {
            return snowflakeWarehouse;
        }

        public boolean isFullRefresh() {
            return fullRefresh;
        }
    }

    /**
     * Name and description of one model column, kept in Model's sorted column set.
     */
    public class Column implements Comparable<Column>{
        private String name;
        private String description;

        /**
         * Starts as the empty string, and getData_type returns that unless the field is changed.
         */
        private String data_type="";

        public Column(){

        }

        /**
         * Only name and description are read, each only when it is present and a primitive.
         */
        public Column(JsonObject jsonColumnObject) {
            if (jsonColumnObject.get("name") != null && jsonColumnObject.get("name").isJsonPrimitive()) {
                name = jsonColumnObject.get("name").getAsString();
            }
            if (jsonColumnObject.get("description") != null && jsonColumnObject.get("description").isJsonPrimitive()) {
                description = jsonColumnObject.get("description").getAsString();
            }
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getData_type() {
            return data_type;
        }

        @Override
        public int compareTo(Column c) {
           // When this column's name or description is null, the result is 0, so the sets treat it
           // as equal to any other column.
           if (name == null || description == null){
               return 0;
           }

            // Subtracts the description comparison from the name comparison: names "a" and "b"
            // with equal descriptions give -1 - 0 = -1, while equal names with descriptions "x"
            // and "y" give 0 - (-1) = 1.
            return name.compareTo(c.name) -  description.compareTo(c.description);

        }
    }
}
