/*
 * Table dataset properties that report "MICROSOFT SQL SERVER" as the system type; getType just
 * returns the parent's value.
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.table;

import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicTableDatasetTypeProperties;

public class AzureDataExplorerTable extends BasicTableDatasetTypeProperties {
    @Override
    public String getSystemType() {
        return "MICROSOFT SQL SERVER";
    }

    @Override
    public String getType() {
        return super.getType();
    }
}
