/*
 * Holds the string constants used by the dbt Cloud import: query-parameter prefixes, run status
 * values, a type-tag vocabulary and an error message. The ModelAttribute enum pairs each dbt
 * attribute name (camelCase, such as "dependsOn") with a spaced alias (such as "depends on") and a
 * type tag from ModelAttributeType. Two static lookup maps are built the first time each lookup
 * method is called. Lookup by alias ignores case, while lookup by dbt name is exact.
 */
package MITI.bridges.DbtCloudApi.Import;

import java.util.HashMap;
import java.util.Map;

public class Constants {

    /**
     * Each prefix ends with '=', so a value appended to it forms a complete key=value pair, for
     * example QUERY_PARAM_LIMIT + 100 gives "limit=100".
     */
    public static final String QUERY_PARAM_LIMIT = "limit=";
    public static final String QUERY_PARAM_OFFSET = "offset=";
    public static final String QUERY_PARAM_ORDER_BY = "order_by=";
    public static final String QUERY_PARAM_STATUS = "status=";
    public static final String QUERY_PARAM_JOB_DEFINITION_ID = "job_definition_id=";
    public static final String ATTRIBUTE_GROUP_MODEL_ATTRIBUTES = "MODEL ATTRIBUTES";

    public static class RunStatus {
        public static final String SUCCESS = "success";
        public static final String FAILED = "failed";
        public static final String SKIPPER = "skipped";
    }

    /**
     * The constructor takes the dbt attribute name first and the alias second, so the first string
     * of each constant is the dbt-side key and the second is the alias. The group comments only
     * organise the list and have no effect at run time.
     */
    enum ModelAttribute {

        // modelIdFields
        RESOURCE_TYPE("resourceType", "resource type", ModelAttributeType.STRING),
        NAME("name", "name", ModelAttributeType.STRING),
        DESCRIPTION("description", "description", ModelAttributeType.STRING),

        // modelCommonProperties
        META("meta", "meta", ModelAttributeType.JSON_OBJECT),
        DBT_VERSION("dbtVersion", "dbt version", ModelAttributeType.STRING),
        TAGS("tags", "tags", ModelAttributeType.ARRAY),
        DATABASE("database", "database", ModelAttributeType.STRING),
        SCHEMA("schema", "schema", ModelAttributeType.STRING),
        ALIAS("alias", "alias", ModelAttributeType.STRING),

        // modelMetadataWatermarks
        ARGS("args", "args", ModelAttributeType.JSON),
        ERROR("error", "error", ModelAttributeType.STRING),

        // modelRunResults
        STATUS("status", "status", ModelAttributeType.STRING),
        SKIP("skip", "skip", ModelAttributeType.BOOLEAN),

        /**
         * These aliases are not uniform: EXECUTE_STARTED_AT uses "started at" rather than "execute
         * started at", so a lookup by the alias "execute started at" returns null.
         */
        COMPILE_STARTED_AT("compileStartedAt", "compile started at", ModelAttributeType.DATETIME),
        COMPILE_COMPLETED_AT("compileCompletedAt", "compile completed at", ModelAttributeType.DATETIME),
        EXECUTE_STARTED_AT("executeStartedAt", "started at", ModelAttributeType.DATETIME),
        EXECUTE_COMPLETED_AT("executeCompletedAt", "completed at", ModelAttributeType.DATETIME),
        EXECUTION_TIME("executionTime", "execution time", ModelAttributeType.FLOAT),

        /**
         * These aliases keep part of their camelCase form, so the alias to request is
         * "runGenerated at", which is stored upper-cased as "RUNGENERATED AT".
         */
        RUN_GENERATED_AT("runGeneratedAt", "runGenerated at", ModelAttributeType.DATETIME),
        RUN_ELAPSED_TIME("runElapsedTime", "runElapsed time", ModelAttributeType.FLOAT),

        // dependencies
        DEPENDS_ON("dependsOn", "depends on", ModelAttributeType.ARRAY),

        // modelDetails
        PACKAGE_NAME("packageName", "package name", ModelAttributeType.STRING),
        TYPE("type", "type", ModelAttributeType.STRING),
        OWNER("owner", "owner", ModelAttributeType.STRING),
        COMMENT("comment", "comment", ModelAttributeType.STRING),

        // modelCodeFlows
        CHILDREN_L1("childrenL1", "children L1", ModelAttributeType.ARRAY),
        RAW_SQL("rawSql", "raw sql", ModelAttributeType.STRING),
        RAW_CODE("rawCode", "raw code", ModelAttributeType.STRING),
        COMPILED_SQL("compiledSql", "compiled sql", ModelAttributeType.STRING),
        COMPILED_CODE("compiledCode", "compiled code", ModelAttributeType.STRING),

        // modelExtraAttributes
        LANGUAGE("language", "language", ModelAttributeType.STRING),
        MATERIALIZED_TYPE("materializedType", "materialized type", ModelAttributeType.STRING),
        PACKAGES("packages", "packages", ModelAttributeType.ARRAY),
        DBT_GROUP("dbtGroup", "dbtGroup", ModelAttributeType.STRING),
        ACCESS("access", "access", ModelAttributeType.STRING),

        // Other
        RUN_ID("runId", "run id", ModelAttributeType.LONG),
        ACCOUNT_ID("accountId", "account id", ModelAttributeType.LONG),
        PROJECT_ID("projectId", "project id", ModelAttributeType.LONG),
        ENVIRONMENT_ID("environmentId", "environment id", ModelAttributeType.LONG),
        JOB_ID("jobId", "job id", ModelAttributeType.LONG),
        UNIQUE_ID("uniqueId", "unique id", ModelAttributeType.STRING),
        INVOCATION_ID("invocationId", "invocation id", ModelAttributeType.STRING),
        THREAD_ID("threadId", "thread id", ModelAttributeType.STRING)
                ;

        /**
         * The data type is a plain String taken from ModelAttributeType rather than an enum, so
         * callers compare it with those string constants.
         */
        private final String mitiAlias;
        private final String dbtAttribute;
        private final String dataType;

        /**
         * Both maps stay null until the matching lookup method is first called and are built once
         * after that; a null value means the map has not been built yet.
         */
        private static Map<String, Constants.ModelAttribute> mitiToModelAttribute;
        private static Map<String, Constants.ModelAttribute> dbtToModelAttribute;

        ModelAttribute(String dbtAttribute, String mitiAlias, String dataType) {
            this.dbtAttribute = dbtAttribute;
            this.mitiAlias = mitiAlias;
            this.dataType = dataType;
        }

        String getMitiAlias() {
            return mitiAlias;
        }
        String getDbtAttribute() {
            return dbtAttribute;
        }
        String getDataType() {
            return dataType;
        }

        /**
         * Matches after upper-casing both the stored alias and the argument, so "Depends On",
         * "depends on" and "DEPENDS ON" all return DEPENDS_ON. An unknown alias returns null, and
         * a null argument throws NullPointerException from toUpperCase.
         */
        static Constants.ModelAttribute getByMitiAttribute(String mitiName) {
            if (mitiToModelAttribute == null) {
                mitiToModelAttribute = new HashMap<>();
                for (Constants.ModelAttribute modelAttribute : Constants.ModelAttribute.values()) {

                    if (modelAttribute.mitiAlias != null) {
                        // If two aliases differed only in case, the constant declared later would
                        // overwrite the earlier one under the same upper-cased key.
                        mitiToModelAttribute.put(modelAttribute.mitiAlias.toUpperCase(), modelAttribute);
                    }
                }
            }
            return mitiToModelAttribute.get(mitiName.toUpperCase());
        }

        /**
         * Exact, case-sensitive match on the dbt name: "dependsOn" returns DEPENDS_ON, but
         * "dependson" returns null.
         */
        static Constants.ModelAttribute getByDbtAttribute(String dbtAttribute) {
            if (dbtToModelAttribute == null) {
                dbtToModelAttribute = new HashMap<>();
                for (Constants.ModelAttribute modelAttribute : Constants.ModelAttribute.values()) {
                    if (modelAttribute.dbtAttribute != null) {
                        dbtToModelAttribute.put(modelAttribute.dbtAttribute, modelAttribute);
                    }
                }
            }
            return dbtToModelAttribute.get(dbtAttribute);
        }
    }

    /**
     * Type tags are plain strings whose values equal their constant names, so a tag can be
     * compared directly with text such as "DATETIME".
     */
    static class ModelAttributeType {
        public static final String ARRAY = "ARRAY";
        public static final String BOOLEAN = "BOOLEAN";
        public static final String DATE = "DATE";
        public static final String DATETIME = "DATETIME";
        public static final String FLOAT = "FLOAT";
        public static final String JSON = "JSON";
        public static final String JSON_OBJECT = "JSON_OBJECT";
        public static final String INT = "INT";
        public static final String LONG = "LONG";
        public static final String STRING = "STRING";
    }

    static final String UNSUPPORTED_JSON = "Unsupported json format. The required field does not exist or has an unexpected type.";

}
