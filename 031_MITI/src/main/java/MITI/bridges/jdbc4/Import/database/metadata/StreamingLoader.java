/*
 * Declares sequential, section-based reading of a stored metadata file. subLoader yields a loader
 * for a named section after being given the version that section is expected to have. The header
 * getters expose the database type, version parts, host, domain and database names. Each getNext
 * method pulls the next record of one object kind, such as catalogs, schemas, classifiers,
 * features, keys, procedures, synonyms, triggers or sequences. loadChecksumData and
 * setIsLoadFromCache handle the cached schema checksum state.
 */
package MITI.bridges.jdbc4.Import.database.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.sql.SchemaChecksumData;

/**
 * Intended to provide streaming access to the file.
 */
public interface StreamingLoader{
    
    /**
     * @param sectionName
     *            name of the section in the file
     * @param expectedVersion
     *            expected version for the section
     * 
     * @throws MIRException
     */
    StreamingLoader subLoader(String sectionName, String expectedVersion)
                    throws MIRException;

    StreamingLoader getRootLoader();

    String getDbType();

    String getDatatypeMappingCode();

    /**
     * The version is exposed both as three integer parts and, through getStrVersion, as a single
     * string.
     */
    int getMajorVersion();

    int getMinorVersion();

    int getReleaseVersion();

    String getStrVersion();

    String getDomainName();

    String getHostName();

    String getDbName();

    String getDescription();

    byte getServerCase();

    boolean isCatalogSupported();

    /**
     * Each of these calls may read further input, which is why every one of them declares
     * MIRException.
     */
    Catalog getNextCatalog()
                    throws MIRException;

    Schema getNextSchema()
                    throws MIRException;

    Classifier getNextClassifier()
                    throws MIRException;

    Feature getNextFeature()
                    throws MIRException;

    /**
     * Key columns come back as KeyColumn, while the foreign key method below returns whole
     * Association objects.
     */
    KeyColumn getNextCkColumn()
                    throws MIRException;

    Association getNextFkColumn()
                    throws MIRException;

    IndexMember getNextIdxMember()
                    throws MIRException;

    Procedure getNextProcedure()
                    throws MIRException;

    Argument getNextArgument()
                    throws MIRException;

    /**
     * Private and public synonyms are read through separate methods, although both return Synonym.
     */
    Synonym getNextPrivSynonym()
                    throws MIRException;

    Synonym getNextPubSynonym()
                    throws MIRException;

    SqlText getNextSqlText()
                    throws MIRException;

    Trigger getNextTrigger()
                    throws MIRException;

    Sequence getNextSequence()
                    throws MIRException;
    
    Constraint getNextConstraint()
                    throws MIRException;
    
    /**
     * Load cache for link checksum
     * @throws MIRException
     */
    SchemaChecksumData loadChecksumData() throws MIRException;
    
    /**
     * Set if we have load from cache or not
     * @param isLoadedFromCache
     */
    void setIsLoadFromCache(boolean isLoadedFromCache);
}
