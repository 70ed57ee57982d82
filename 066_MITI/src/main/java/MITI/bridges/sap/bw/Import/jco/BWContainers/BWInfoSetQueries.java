/*
 * Loads InfoSet queries from the INFOSET_QUERIES result set. Each row becomes one item named from
 * the InfoSet and query, linked as receiving data from its classic InfoSet. No detail data is
 * loaded.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSetQuery;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;

public class BWInfoSetQueries extends BWContainerBase<BWInfoSetQuery> {
    public BWInfoSetQueries(final SapBWClient sapBwClient) {
        super(sapBwClient);
    }

    @Override
    protected void queryBaseData() throws MIRException {
        initInfoSetQueries();
    }

    /**
     * Left empty, so items keep only what the base pass set.
     */
    @Override
    protected void queryDetails(Collection<BWInfoSetQuery> items, boolean runAtAllCost) throws MIRException {

    }

    @Override
    protected String queryLatestModificationDate() throws MIRException {
        return null;
    }

    private void initInfoSetQueries() throws MIRException {
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch(final String[] fieldList) throws MIRException {
                String infoSetName = tryGetValue(fieldList, 0);
                String queryName = tryGetValue(fieldList, 1);
                String classicInfoSetName = tryGetValue(fieldList, 2);
                String shortDescription = tryGetValue(fieldList, 3);

                // Items are keyed by the combined name, so two rows with the same InfoSet and
                // query produce the same key.
                BWInfoSetQuery infoSetQuery = new BWInfoSetQuery(getName(infoSetName, queryName));
                // The classic InfoSet column is added as a dependency even when it is empty.
                infoSetQuery.getReceiveDataFrom().add(new BWObjectDependency(classicInfoSetName, BWObjectType2.CLASSICINFOSET.getStrValue()));
                infoSetQuery.setEmpyLastModification();
                infoSetQuery.setShortDescription(shortDescription);

                addItem(infoSetQuery);
            }
        };

        sapBwClient.getOptionalDataFromSapBW("INFOSET_QUERIES", processor);
    }

    /**
     * Joins with one space: InfoSet "IS1" and query "Q1" give "IS1 Q1".
     */
    private String getName(String infoset, String query) {
        return String.format("%s %s",  infoset, query);
    }
}
