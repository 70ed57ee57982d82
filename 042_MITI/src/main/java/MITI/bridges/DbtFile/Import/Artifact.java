package MITI.bridges.DbtFile.Import;

import java.util.Collection;

/**
 * Common base for parsed dbt sources; callers use getModels for the model nodes and
 * getConnectionType for the adapter type of the owning project.
 */
abstract class Artifact
{
    abstract public Collection<DbtModel> getModels();
    
    abstract public String getConnectionType();

    /**
     * Interface which is used for gathering information about an imported dbt model <p>
     *
     * TODO! - This interface must be extended, to have all the attributes which were been de model json object (if it is necessary)
     */
    public interface DbtModel 
    {
        String getName();

        String getAlias();

        String getDescription();

        String getUniqueId();

        String getPath();

        String getDatabase();

        String getSchema();

        String getMaterializedType();

        String getCompiledCode();

        String getRelationName();

        Collection<String> getChildren();

        /**
         * Gives the source that produced this model, so a model can be traced back to its
         * connection type.
         */
        Artifact getArtifact();
    }
}
