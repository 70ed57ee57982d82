package MITI.bridges.looker.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.looker.Import.Objects.DBConnection;
import MITI.bridges.looker.Import.Objects.Dashboard;
import MITI.bridges.looker.Import.Objects.DashboardLayout;
import MITI.bridges.looker.Import.Objects.DashboardLayoutComponent;
import MITI.bridges.looker.Import.Objects.FolderBase;
import MITI.bridges.looker.Import.Objects.LookWithQuery;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.bridges.looker.Import.Objects.LookmlModelExplore;
import MITI.bridges.looker.Import.Objects.LookmlModelExploreJoin;
import MITI.bridges.looker.Import.Objects.Project;
import MITI.bridges.looker.Import.Objects.Query;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.util.DateUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

public class Util {
    /**
     * Parsing needs three-digit milliseconds and an ISO 8601 zone (Z, +hh, +hhmm or +hh:mm). A
     * timestamp without the fractional part does not match, and convertDate returns null for it.
     */
    private static final String LOOKER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSX";

    /**
     * Convert a date as a string into a MIRDate object.
     * 
     * @param dateString: The String of the date
     * @return A MIRDate object for the specified date
     */
    public static MIRDate convertDate(String dateString) {
        if (dateString != null && !dateString.isEmpty()) {
            // SimpleDateFormat holds mutable state, so a fresh instance per call means no instance
            // is shared between threads.
            SimpleDateFormat dateFormat = new SimpleDateFormat(LOOKER_DATE_FORMAT);
            // With a ParsePosition, parse returns null on failure instead of throwing
            // ParseException. Any text after the matched part is ignored.
            Date date = dateFormat.parse(dateString, new ParsePosition(0));

            // There are two distinct "no date" results: null for text that does not parse, and
            // MIRDate.NONE for null or empty input. Callers must handle both.
            if (date == null)
                return null;

            // Express the parsed instant in a UTC calendar
            Calendar cal = DateUtil.getUtcCalendar();
            // The X pattern letter applies the offset, so the Date is already an absolute instant.
            // The UTC calendar only fixes how that instant is expressed.
            cal.setTimeInMillis(date.getTime());
            return new MIRDate(cal);
        }
        return MIRDate.NONE;
    }

    /**
     * Transform the first letter of all words in a text to uppercase
     * 
     * @param input the string whose words you want to uppercase the first letters
     *              for
     * @return The string with all words' first letters capitalized
     */
    public static String capitalizeWords(String input) {
        StringBuilder sb = new StringBuilder();
        // This splits on single whitespace characters, so runs of spaces and tabs yield empty
        // words, which are skipped below. Words are rejoined with one space, so "hello
        // big\tworld" becomes "Hello Big World". A null input throws NullPointerException.
        String[] wordsList = input.split("\\s");

        for (String word : wordsList) {
            if (word != null && word.length() != 0) {
                // A one-character word is appended unchanged, not uppercased, so "x y" stays "x
                // y".
                if (word.length() == 1) {
                    sb.append(word);
                    sb.append(" ");
                } else if (word.length() > 1) {
                    // Only the first character changes; the rest of the word keeps its case, so
                    // "mIXed" becomes "MIXed".
                    String firstLetter = word.substring(0, 1);
                    String restOfWord = word.substring(1);
                    sb.append(firstLetter.toUpperCase());
                    sb.append(restOfWord);
                    sb.append(" ");
                }
            }
        }

        // trim drops the space appended after the last word. Empty or all-whitespace input gives
        // "".
        return sb.toString().trim();
    }

    /**
     * Get the connection string to use for a given database connection
     * 
     * @param connection: The DB connection to get the connection string for
     * @return the connection string that can point Looker to this database
     */
    public static String getConnectionString(DBConnection connection) {
        // Example: host "db", port "5432", database "sales" and parameters "ssl=true" give
        // "db:5432/sales?ssl=true". Empty parts are left out together with their separator.
        String database = connection.getDatabase();
        String jdbcParameters = connection.getJdbcParameters();
        String connectionString = getServer(connection);
        if (database != null && !database.isEmpty())
            connectionString += "/" + database;

        if (jdbcParameters != null && !jdbcParameters.isEmpty())
            connectionString += "?" + jdbcParameters;

        return connectionString;
    }

    /**
     * Get the connection "server" string for a given database connection. This
     * tends to simply be a combination of the host and port of the connection
     * 
     * @param connection: The DB connection to get the server string for
     * @return the server string that can point Looker to this database
     */
    public static String getServer(DBConnection connection) {
        String hostname = connection.getHost();
        String port = connection.getPort();
        // A null host stays null when no port follows. It becomes the text "null" once a port,
        // database or parameter string is concatenated.
        String server = hostname;
        if (port != null && !port.isEmpty())
            server += ":" + port;
        return server;
    }

    /**
     * Parse the jdbcParameters string of the given DBConnection to put into a Map
     * that can more easily be consumed
     * 
     * @param connection the connection to get the jdbcParameters for
     * @return A map of the jdbcParameters
     */
    public static Map<String, String> getJdbcParams(DBConnection connection) {
        // The result is never null; it is empty when the connection has no parameters.
        Map<String, String> jdbcParams = new HashMap<String, String>();
        String connectionString = connection.getJdbcParameters();
        if (connectionString != null && !connectionString.isEmpty()) {
            // Example: "a=1&&b&c=x=y" maps a to "1", b to null and c to "x=y". Empty segments are
            // skipped, the key ends at the first '=', and nothing is URL-decoded.
            for (String param : connectionString.split("&")) {
                if (param != null && !param.isEmpty()) {
                    String key;
                    String value;
                    int indexOfEquals = param.indexOf("=");

                    if (indexOfEquals != -1) {
                        key = param.substring(0, indexOfEquals);
                        value = param.substring(indexOfEquals + 1);
                    } else {
                        key = param;
                        value = null;
                    }
                    // For a repeated key the later value replaces the earlier one.
                    jdbcParams.put(key, value);
                }
            }
        }
        return jdbcParams;
    }

    /**
     * Get or create a base type with the passed in physical name
     * 
     * @param baseTypeName: The name of the base type to find/create
     * @param storeModel:   The store model to find/create the base type in
     * @return The base type with the given name, either the existing one that was
     *         found, or the newly created one if no existing one could be found
     */
    public static MIRBaseType getBaseType(String baseTypeName, MIRStoreModel storeModel) {
        MIRBaseType mirBaseType;
        MIRType mirType = MIRTypeLib.getType(storeModel, baseTypeName, (short) 4);
        if (mirType == null) {
            // The new type is registered in the store model, so later lookups of the same name
            // return it instead of creating another.
            mirBaseType = MIRTypeLib.createBaseType(baseTypeName);
            storeModel.addType(mirBaseType);
        } else {
            // Any type found under this name must be a MIRBaseType, or this cast throws
            // ClassCastException.
            mirBaseType = (MIRBaseType) mirType;
        }

        return mirBaseType;
    }

    /**
     * Retrieves or creates a MIRConnectionPackage with the given schema name
     * 
     * @param mirStoreConnection: The mirStoreConnection to look for or create the
     *                            schema in
     * @param schemaName:         The name of the schema to find or create
     * @return The MIRConnectionPackage representing the schema that was found or
     *         created
     */
    public static MIRConnectionPackage createSchema(MIRStoreConnection mirStoreConnection, String schemaName) {
        // Schemas are looked up by name, so repeated calls with the same name return the same
        // package.
        MIRConnectionPackage mirSchema = mirStoreConnection.getConnectionPackage(schemaName);
        if (mirSchema == null) {
            mirSchema = new MIRConnectionPackage();
            mirSchema.setName(schemaName);
            mirStoreConnection.addConnectionPackage(mirSchema);
        }

        return mirSchema;
    }

    /**
     * Get or create a new table with the given table name
     * 
     * @param mirStoreConnection:      The mirStoreConnection to look for or create
     *                                 the table object in
     * @param mirContainer:            The container we should use to look for/store
     *                                 the table in
     * @param tableName:               The name of the table to find or create
     * @param applyColumnsCollationId: if true the default collation id will be
     *                                 saved in MIRField as collation lineage
     *                                 parameter all newly created MIRField will
     *                                 refer to stored value if false collation
     *                                 lineage parameters will reference an existing
     *                                 object (common collation lineage)
     * @param collationId:             object holding is id and acl, if
     *                                 applyColumnsCollationId is false it must be a
     *                                 reference to an existing object otherwise it
     *                                 can hold reference to an existing object or
     *                                 new object
     * @return The found or created table (which is a MIRClassifier)
     */
    public static MIRClassifier createTable(MIRStoreConnection mirStoreConnection, MIRDataPackage mirContainer,
            String tableName, boolean applyColumnsCollationId, CollationMode collationId) {
        MIRClassifier mirTable = null;
        MIRNamespaceElement mirNamespaceElement = mirContainer.getNamespaceElement(tableName);
        // An element with this name that is not a classifier is not reused; a new class is created
        // and added next to it.
        if (mirNamespaceElement != null && mirNamespaceElement instanceof MIRClassifier) {
            mirTable = (MIRClassifier) mirNamespaceElement;
        } else {
            // Only store type 0 is handled. For any other type this logs and returns null, so
            // callers must handle a null table.
            if (mirStoreConnection.getStoreType() == 0) {
                MIRClass mirClass = new MIRClass();
                mirClass.setCppPersistent(true);
                mirClass.setCppClassType((byte) 0);
                // Set collation lineage parameter value
                MIRExpressionAnalyzerHelper.setCollationLineageOption(mirClass, applyColumnsCollationId, collationId);
                mirClass.setName(tableName);
                mirContainer.addNamespaceElementUniqueName(mirClass);
                mirTable = (MIRClassifier) mirClass;
            } else {
                BLIB.DBG_DEBUG.log(
                        "StoreConnection type not supported: " + mirStoreConnection.getStoreType());
            }
        }
        return mirTable;
    }

    /**
     * Get or create a new column with the given table name
     * 
     * @param mirClassifier:           The mirClassifier to look for or create the
     *                                 column object in
     * @param columnName:              The name of the column to find or create
     * @param applyColumnsCollationId: if true the default collation id will be
     *                                 saved in MIRField as collation lineage
     *                                 parameter all newly created MIRField will
     *                                 refer to stored value if false collation
     *                                 lineage parameters will reference an existing
     *                                 object (common collation lineage)
     * @param collationId:             object holding is id and acl, if
     *                                 applyColumnsCollationId is false it must be a
     *                                 reference to an existing object otherwise it
     *                                 can hold reference to an existing object or
     *                                 new object
     * @return The found or created column (which is a MIRFeature)
     */
    public static MIRFeature createColumn(MIRClassifier mirClassifier, String columnName,
            boolean applyColumnsCollationId, CollationMode collationId) {
        MIRFeature mirColumn = null;
        // The classifier's root model must be a MIRStoreModel, or this cast throws
        // ClassCastException.
        MIRStoreModel mirStoreModel = (MIRStoreModel) mirClassifier.getRootModel();

        // The double cast through the raw SortedSet only gives a typed iterator. The scan is
        // linear, matches physical names exactly and case-sensitively, and stops at the first
        // match.
        Iterator<MIRFeature> features = ((SortedSet<MIRFeature>) (SortedSet) mirClassifier.getFeatures()).iterator();
        while (features.hasNext()) {
            MIRFeature feature = features.next();
            if (MIRBridgeLib.getPhysicalName(feature).equals(columnName)) {
                mirColumn = feature;
                break;
            }
        }

        if (mirColumn == null) {
            // A MIRClass or MIRFlatTextFile gets a MIRAttribute with the collation option. A
            // MIRDataSet gets a MIRDataAttribute without it. Any other classifier gets no column,
            // and null is returned.
            if (mirClassifier instanceof MIRClass || mirClassifier instanceof MIRFlatTextFile) {
                mirColumn = new MIRAttribute();
                ((MIRAttribute) mirColumn).setOptional(true);
                // Set collation lineage parameter value
                MIRExpressionAnalyzerHelper.setCollationLineageOption(mirColumn, applyColumnsCollationId, collationId);
            } else if (mirClassifier instanceof MIRDataSet) {
                mirColumn = new MIRDataAttribute();
                ((MIRDataAttribute) mirColumn).setOptional(true);
            } else {
                return null;
            }

            mirColumn.setName(columnName);

            // Every new column gets the store model's shared "undefined" base type, created on
            // first use.
            MIRBaseType mirBaseType = getBaseType("undefined", mirStoreModel);
            mirColumn.addType(mirBaseType);

            mirClassifier.addFeature(mirColumn);
            // The position is set after addFeature, so the count includes the new column.
            // Positions start at 1: the first column added to an empty classifier gets 1.
            mirColumn.setPosition((short) mirClassifier.getFeatureCount());
        }

        return mirColumn;
    }

    /**
     * Create a MIRMetadataOrigin record for this mir model
     * 
     * @param mirModel: The model to create the MIRMetadataOrigin for
     * @return The newly created MIRMetadataOrigin object
     */
    public static MIRMetadataOrigin setMetadataOrigin(MIRModel mirModel, int profileId) {
        // The origin is attached to the model, then stamped with UTF-8 encoding and the given
        // profile id.
        MIRMetadataOrigin metadataOrigin = JavaBridge.generateMetadataOrigin(MIRLookerImport.class);
        mirModel.addMetadataOrigin(metadataOrigin);
        metadataOrigin.setEncoding("UTF-8");
        metadataOrigin.setProfileId(profileId);
        return metadataOrigin;
    }

    /**
     * Native ids are path-like keys. Folders, projects, looks, dashboards, layouts and queries are
     * keyed by id; connections and explores are keyed by name.
     */
    public static String getNativeId(FolderBase folder) {
        return "folders/" + folder.getId();
    }

    public static String getNativeId(DBConnection connection) {
        return "connections/" + connection.getName();
    }

    public static String getNativeId(Project project) {
        return "projects/" + project.getId();
    }

    public static String getNativeId(LookmlModel lookmlModel) {
        // Models share the "projects/" prefix with projects, but add the model name as a second
        // segment: "projects/<projectName>/<modelName>".
        return "projects/" + lookmlModel.getProjectName() + "/" + lookmlModel.getName();
    }

    public static String getNativeId(LookWithQuery look) {
        return "looks/" + look.getId();
    }

    public static String getNativeId(Dashboard dashboard) {
        return "dashboards/" + dashboard.getId();
    }

    public static String getNativeId(DashboardLayout layout) {
        return "layouts/" + layout.getId();
    }

    public static String getNativeId(DashboardLayout layout, DashboardLayoutComponent component) {
        // A component id nests under its layout, for example layout 7 and component 12 give
        // "layouts/7/12".
        return getNativeId(layout) + "/" + component.getId();
    }

    public static String getNativeId(Query query) {
        // Unlike the other ids, a null query id here throws NullPointerException instead of
        // producing "null".
        return "queries/" + query.getId().toString();
    }

    public static String getNativeId(LookmlModelExplore explore) {
        // The explore id holds only the explore name; the model name is not part of it.
        return "explores/" + explore.getName();
    }

    public static String getNativeId(LookmlModelExplore explore, LookmlModelExploreJoin join) {
        return getNativeId(explore) + "/" + join.getName();
    }
}
