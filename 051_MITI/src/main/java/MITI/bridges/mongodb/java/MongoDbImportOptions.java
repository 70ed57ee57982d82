package MITI.bridges.mongodb.java;

import MITI.bridges.json.database.common.nosql.JsonNoSqlDbOptionsCommon;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * MongoDB options: authentication database, replica, validator folder, connection retries and
 * sample import mode.
 */
public class MongoDbImportOptions extends JsonNoSqlDbOptionsCommon {
    private String authDbName;
    private String replicaName;
    /**
     * An empty string means no validator folder. Callers test isEmpty without a null check, so
     * keep it non-null.
     */
    private String validatorRootFolderPath = "";

    private int connectionTimeoutMS = 0;
    /**
     * At least 1; createOptions resets zero or negative values to 1.
     */
    private int connectionRetries = 1;
    /**
     * Replaced by "-samples.mode" or the mode after the colon in "-samples.number".
     */
    private String mode = "top";
    /**
     * Folder name for validator files, under the samples path or the root folder.
     */
    public static final String VALIDATOR_SIGNATURE = "$validator$";

    /**
     * Stored URL-encoded in UTF-8, which is always supported. For example, "p@ss word" becomes
     * "p%40ss+word".
     */
    @Override
    public void setPassword(String password) {
        try {
            super.setPassword(URLEncoder.encode(password, "UTF-8"));
        } catch (UnsupportedEncodingException ignored) {
            // should not happen
        }
    }

    public void setValidatorRootFolderPath(String validatorFolderPath) {
        this.validatorRootFolderPath = validatorFolderPath;
    }

    public String getValidatorRootFolderPath() {
        return validatorRootFolderPath;
    }

    public boolean isValidator() {
        return isValidatorOnly() || isValidatorCollectionDescription() || isValidatorDebug();
    }

    /**
     * The key alone enables it; its value is ignored.
     */
    public boolean isUseSystemCollections() {
        return getMiscParams().contains("-debug.usesystem");
    }

    /**
     * sets the name of the authentication database
     *
     * @param authDbName The name of the authentication database
     */
    public void setAuthenticationDatabaseName(String authDbName) {
        this.authDbName = authDbName;
    }

    /**
     * gets the name of the authentication database
     *
     * @return The name of the authentication database
     */
    public String getAuthenticationDatabaseName() {
        return authDbName;
    }

    public String getReplicaName() {
        return replicaName;
    }

    public void setReplicaName(String replicaName) {
        this.replicaName = replicaName;
    }

    public String getAuthDbName() {
        return authDbName;
    }

    public void setAuthDbName(String authDbName) {
        this.authDbName = authDbName;
    }

    public byte getFolderLevel() {
        return 2;
    }

    public void setConnectionTimeout(int connectionTimeoutMS) {
        this.connectionTimeoutMS = connectionTimeoutMS;
    }

    public int getConnectionRetries() {
        return connectionRetries;
    }

    public void setConnectionRetries(int connectionRetries) {
        this.connectionRetries = connectionRetries;
    }

    public int getConnectionTimeout() {
        return connectionTimeoutMS;
    }

    public void setImportMode(String mode) {
        this.mode = mode;
    }

    public String getImportMode() {
        return mode;
    }

    /** -validator.only: each collection's model is made from its validator ($jsonSchema) alone. */
    public boolean isValidatorOnly() {
        return getMiscParams().contains("-validator.only");
    }

    /** -validator.description: the descriptions of a collection's validator are given to the fields of its documents. */
    public boolean isValidatorCollectionDescription() {
        return getMiscParams().contains("-validator.description");
    }

    /** -debug.validator: the validators are written beside the documents and imported as their own models. */
    public boolean isValidatorDebug() {
        return getMiscParams().contains("-debug.validator");
    }
}
