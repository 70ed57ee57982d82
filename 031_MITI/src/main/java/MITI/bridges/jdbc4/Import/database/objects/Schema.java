/*
 * Holds the metadata of one database schema: its catalog, whether it is a system schema, the names
 * of schemas it depends on, a feature count, a case-sensitivity byte, creation and modification
 * dates, and an optional display name. The constructors pass the catalog and schema names through
 * getNameString before storing them. parseFrom builds an instance from a five-field
 * comma-separated string. Dependencies build up through addDependentSchema and can be read back or
 * written to the debug log.
 */
package MITI.bridges.jdbc4.Import.database.objects;

import MITI.messages.MIRModelBridge.BLIB;

import java.util.ArrayList;
import java.util.List;

public class Schema extends DbObject {
    public static final String CATALOG_NAME = "CatalogName";
    public static final String SYSTEM = "System";
    public static final String DEPENDENCIES = "Dependencies";
    public static final String FEATURES_COUNT = "FeaturesCount";
    public static final String CASE_SENSITIVE = "CaseSensitive";
    public static final String CREATION_DATE = "CreationDate";
    public static final String MODIFICATION_DATE = "ModificationDate";

    private String catalogName = null;
    private boolean system = false;
    private List<String> dependencies = new ArrayList<>();
    private int featuresCount = 0;
    private byte caseSensitive = 0;
    private String creationDate = "";
    private String modificationDate = "";
    private String displayName = null;

    /**
     * The display name is stored exactly as given, while the catalog and schema names go through
     * getNameString in the delegated constructor.
     */
    public Schema(String catalogName, String schemaName, String displayName) {
        this(catalogName, schemaName);
        this.displayName = displayName;
    }

    public Schema(String catalogName, String schemaName) {
        super(getNameString(schemaName));
        this.catalogName = getNameString(catalogName);
        this.system = false;
    }

    public Schema(String catalogName, String schemaName, int featuresCount) {
        this (catalogName, schemaName);
        this.featuresCount = featuresCount;
    }

    public String getCatalogName() {
        return catalogName;
    }

    @Override
    public String toString() {
        return getName();
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    /**
     * Splits on every comma, so a comment that contains a comma gives six fields and the method
     * returns null. Any count other than five returns null. String.split also drops trailing empty
     * fields, so "12,HR,DB1,," yields three fields and null. "12,HR,DB1,notes,S" gives native id
     * 12, schema HR, catalog DB1, comment notes and a system schema.
     */
    public static Schema parseFrom(String viewInfo) {
        String[] params = viewInfo.split(",");
        Schema schema = null;

        if (params.length == 5) {
            String nativeId = params[0];
            String schemaName = params[1];
            String catalogName = params[2];
            String comment = params[3];
            // Only "S" or "s" marks a system schema; any other value leaves it false.
            boolean system = params[4].equalsIgnoreCase("S");
            schema = new Schema(catalogName, schemaName);
            schema.setNativeId(nativeId);
            schema.setComment(comment);
            schema.setSystem(system);
        }
        return schema;
    }

    public void addDependentSchema(String schemaName) {
        dependencies.add(schemaName);
    }

    /**
     * Writes one debug line per dependency, such as "HR - SALES", and writes nothing when no
     * dependency was added.
     */
    public void printSchemaDependencies() {
        dependencies.forEach(dependentSchema -> {
            BLIB.DBG_DEBUG.log(new Object[]{String.format("%s - %s", getName(), dependentSchema)});
        });
    }

    /**
     * Returns the backing list itself, so changes a caller makes to it change this schema's
     * dependencies.
     */
    public List<String> getDependentShemas() {
        return dependencies;
    }

    public int getFeaturesCount() {
        return featuresCount;
    }

    public void setCaseSensitiveModel(byte caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public byte getCaseSensitiveModel() {
        return caseSensitive;
    }

    public void setCreationDate(String creation_date) {
        this.creationDate = creation_date;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setModificationDate(String modification_date) {
        this.modificationDate = modification_date;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    /**
     * Falls back to the schema name when no display name was passed in.
     */
    public String getDisplayName() {
        return displayName == null ? getName() : displayName;
    }
}
