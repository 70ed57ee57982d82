/*
 * Browse entry for a data source connection that keeps its name, owner id and owner type, and uses
 * the owner id as its key instead of a repository URL.
 */
package MITI.bridges.Tableau.Import.server.http;

public class TableauBrowseConnection extends TableauBrowseObjectBase {

    final String dsName;
    final String ownerType;

    public TableauBrowseConnection(String dsName, String ownerId, String ownerType) {
        super(null, dsName, null, ownerId, null, null, null);
        this.dsName = dsName;
        this.ownerType = ownerType;
    }

    @Override
    public String getKey() {
        return _ownerId;
    }
}
