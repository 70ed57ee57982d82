/*
 * Loads SAP BW InfoSets and the objects they join. The base pass creates one InfoSet per row, then
 * attaches table items by alias and classifies each table's object by probing the DataStore
 * object, InfoObject and InfoCube containers. The detail pass adds fields to those table items by
 * alias and builds join conditions from field pairs. Detail rows for unknown InfoSets or aliases
 * are dropped, so the base pass must come first.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSet;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;

public class BWInfoSets extends BWContainerBase<BWInfoSet> {
    /**
     * These three containers are only read, to decide what kind of object a table entry names.
     */
    private final BWDataStoreObjects _dsos;
    private final BWInfoObjects _iObjects;
    private final BWInfoCubes _iCubes;

    public BWInfoSets(final SapBWClient sapBwClient, final BWDataStoreObjects dsos, final BWInfoObjects iObjects, final BWInfoCubes iCubes) {
        super(sapBwClient);

        this._dsos = dsos;
        this._iObjects = iObjects;
        this._iCubes = iCubes;
    }

    /**
     * initInfoSets must run before initTableObjects, because table rows are matched to InfoSets by
     * name.
     */
    @Override
    protected void queryBaseData() throws MIRException {
        initInfoSets();
        initTableObjects();
    }

    @Override
    protected void queryDetails(Collection<BWInfoSet> items, boolean runAtAllCosts) throws MIRException {
        initSourceObjectItems();
        initJoinConditionsBapi();
    }

    @Override
    protected String queryLatestModificationDate() throws MIRException {
        throwUnimplementedException();
        return null;
    }

    private void initInfoSets() throws MIRException {
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch(final String[] fieldList) throws MIRException {
                String infoSetName = tryGetValue(fieldList, 0);
                String infoAreaName = tryGetValue(fieldList, 1);
                String lastSystemModification = tryGetValue(fieldList, 2);
                String lastModification = tryGetValue(fieldList, 3);
                String creationDate = tryGetValue(fieldList, 4);
                String description = tryGetValue(fieldList, 5);

                BWInfoSet infoSet = new BWInfoSet(infoSetName);
                infoSet.setLastModification(lastModification);
                infoSet.setLastSystemModification(lastSystemModification);
                infoSet.setCreationDate(creationDate);
                infoSet.setLongDescription(description);
                // The info area column is added as a dependency without an emptiness check.
                infoSet.getDependents().add(new BWObjectDependency(infoAreaName, BWObjectType2.INFOAREA.getStrValue()));

                addItem(infoSet);
            }
        };

        sapBwClient.getOptionalDataFromSapBW("INFOSETS", processor);
    }

    /**
     * Adds a table item per row and a receive-from dependency for the object it names.
     */
    private void initTableObjects() throws MIRException {
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch(final String[] fieldList) throws MIRException {
                String infoSetName = tryGetValue(fieldList, 0);
                String alias = tryGetValue(fieldList, 1);
                String objectName = tryGetValue(fieldList, 2);
                String type = tryGetValue(fieldList, 3);

                BWInfoSet infoSet = getItem(infoSetName);
                if (infoSet == null) {
                    return;
                }

                BWInfoSet.TableItem tableItem = new BWInfoSet.TableItem(alias, objectName, type);
                infoSet.addTableItem(tableItem);

                // The first container that knows the name decides the type, in the order DataStore
                // object, InfoObject, InfoCube. A name found in none of them is recorded with an
                // empty type string.
                BWObjectType2 objectType = null;
                if (_dsos.getItem(objectName) != null) {
                    objectType = BWObjectType2.DATASTOREOBJECT;
                } else if (_iObjects.getItem(objectName) != null) {
                    objectType = BWObjectType2.INFOOBJECT;
                } else if (_iCubes.getItem(objectName) != null) {
                    objectType = BWObjectType2.INFOCUBE;
                }
                String objectTypeName = objectType != null ? objectType.getStrValue() : "";

                infoSet.getReceiveDataFrom().add(new BWObjectDependency(objectName, objectTypeName));
            }
        };

        sapBwClient.getOptionalDataFromSapBW("INFOSETS_TABLE", processor);
    }

    private void initSourceObjectItems() throws MIRException {
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch(final String[] fieldList) throws MIRException {
                String infoSetName = tryGetValue(fieldList, 0);
                String objectTechName = tryGetValue(fieldList, 1);
                String alias = tryGetValue(fieldList, 2);
                String description = tryGetValue(fieldList, 3);
                String source = tryGetValue(fieldList, 4);
                String type = tryGetValue(fieldList, 5);
                String length = tryGetValue(fieldList, 6);
                String decimals = tryGetValue(fieldList, 7);

                BWInfoSet infoSet = getItem(infoSetName);
                if (infoSet == null) {
                    return;
                }

                // Fields whose alias has no table item in this InfoSet are dropped.
                BWInfoSet.TableItem tableItem = infoSet.getTableItem(alias);
                if (tableItem == null) {
                    return;
                }

                BWInfoSet.TableField sourceTableField = new BWInfoSet.TableField(objectTechName, description, source, type, length, decimals);
                tableItem.addField(sourceTableField);
            }
        };

        sapBwClient.getOptionalDataFromSapBW("INFOSETS_SOURCE_OBJECT", processor);
    }

    /**
     * Builds one join per INFOSET_COND row, with the left and right field values and the table
     * aliases that own them.
     */
    private void initJoinConditionsBapi() throws MIRException {
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch(final String[] fieldList) throws MIRException {
                String infoSetName = tryGetValue(fieldList, 0);
                String leftValue = tryGetValue(fieldList, 1);
                String rightValue = tryGetValue(fieldList, 2);

                BWInfoSet infoSet = getItem(infoSetName);
                if (infoSet == null) {
                    return;
                }

                if ((leftValue == null) || (rightValue == null))
                    return;

                // The right value is passed first and the left second, with an empty string in the
                // third position. The last two arguments are the aliases looked up for the right
                // field and then the left field.
                BWInfoSet.TableJoins tableJoins = new BWInfoSet.TableJoins(rightValue, leftValue, "", infoSet.getTableAliasByField(rightValue), infoSet.getTableAliasByField(leftValue));

                infoSet.addTableJoins(tableJoins);
            }
        };

        sapBwClient.getOptionalDataFromSapBW("INFOSET_COND", processor);
    }
}
