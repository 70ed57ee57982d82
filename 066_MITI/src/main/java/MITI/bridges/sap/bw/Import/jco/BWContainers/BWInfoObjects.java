/*
 * Loads SAP BW InfoObjects into this container. Each named result set is pulled through the
 * SapBWClient and handed to an anonymous ResponseProcessor, whose launch method handles one row of
 * string fields. The base pass first creates one object per INFO_OBJECT row. The reference,
 * navigation-attribute and compound passes then find objects by name with getItem and drop rows
 * naming unknown objects, so initInfoObjects has to run first. The detail pass adds attributes,
 * text flags, data types, lengths and transfer routines to objects already loaded. Two maps filled
 * during the navigation pass let callers find the owning InfoObject from a navigation attribute
 * name or an object name.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.ABAP;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BWInfoObjects extends BWContainerBase<BWInfoObject> {
    /**
     * Maps the navigation attribute column of each NAVIGATION_ATTRIBUTE row to the InfoObject that
     * owns it. A later row with the same attribute replaces the earlier entry.
     */
    private Map<String, BWInfoObject> _navAttributeIndex = new HashMap<>();
    /**
     * Maps the owning InfoObject's own name to itself for every object that got at least one
     * navigation attribute; used as the fallback key in getInfoObjectByNavigationAttributeName.
     */
    private Map<String, BWInfoObject> _navAttributeIndex2 = new HashMap<>();

    public BWInfoObjects(final SapBWClient sapBwClient) {
        super(sapBwClient);
    }

    /**
     * Order matters: initInfoObjects creates the items, and every later step only enriches items
     * it can find by name. Both reference passes write datatypeInDictionary and the lengths, so
     * for an object present in both sets the INFO_OBJECT_REF values overwrite the
     * INFO_OBJECT_CHAR_REF values.
     */
    @Override
    protected void queryBaseData() throws MIRException {
        initInfoObjects();
        initInfoObjectsCharacteristicsRef();

        initInfoObjectsRef();
        initInfoObjectsNavAttr();
        initInfoObjectsCompound();
    }

    /**
     * Ignores items and runAtAllCost and reloads details for every object in the container.
     * initInfoObjectsKeyDetail runs before initInfoObjectsPackCharacteristicsDetail, so when both
     * sets hold an object the pack characteristic data type and lengths are the ones kept.
     */
    @Override
    protected void queryDetails(Collection<BWInfoObject> items, boolean runAtAllCost) throws MIRException {
        initInfoObjectsAttr();

        initInfoObjectsCharacteristicsDetail();
        initInfoObjectsKeyDetail();
        initInfoObjectsPackCharacteristicsDetail();

        queryInfoObjectTransferRoutines();
    }

    @Override
    protected String queryLatestModificationDate() throws MIRException {
        throwUnimplementedException();
        return null;
    }

    /**
     * Each row becomes one new BWInfoObject added to the container. Columns 0 to 6 are name,
     * system modification, modification, type, long text, short text and field name.
     */
    private void initInfoObjects() throws MIRException {
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch(final String[] fieldList) throws MIRException {
                String infoObjectName = tryGetValue(fieldList, 0);
                final String lastSystemModification = tryGetValue(fieldList, 1);
                String lastModification = tryGetValue(fieldList, 2);
                String infoObjectType = tryGetValue(fieldList, 3);
                String longDescription = tryGetValue(fieldList, 4);
                String shortDescription = tryGetValue(fieldList, 5);
                String field = tryGetValue(fieldList, 6);

                // A row with no name produces no object, so later passes that look that name up
                // will skip it.
                if (infoObjectName == null || infoObjectName.isEmpty()) {
                    return;
                }

                BWInfoObject infoObject = new BWInfoObject(infoObjectName);
                infoObject.setLastModification(lastModification);
                infoObject.setLastSystemModification(lastSystemModification);
                infoObject.setInfoObjectType(infoObjectType);
                infoObject.setLongDescription(longDescription);
                infoObject.setShortDescription(shortDescription);
				infoObject.fieldName = field;

                addItem(infoObject);
            }
        };
        sapBwClient.getDataFromSapBW("INFO_OBJECT", processor);
    }

    /**
     * Adds the application and info area as dependents and, when column 4 is "X", records the
     * target InfoObject as a data source. It also stores the dictionary type and lengths.
     */
    private void initInfoObjectsCharacteristicsRef() throws MIRException {
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch(final String[] fieldList) throws MIRException {
                String source = tryGetValue(fieldList, 0);
                String target = tryGetValue(fieldList, 1);
                String infoArea = tryGetValue(fieldList, 2);
                String application = tryGetValue(fieldList, 3);
                String receiveDataFromCharRef = tryGetValue(fieldList, 4);
                String datatype = tryGetValue(fieldList, 5);
                String outputLength = tryGetValue(fieldList, 6);
                String internalLength = tryGetValue(fieldList, 7);

                BWInfoObject infoObject = getItem(source);
                if (infoObject != null) {
                    // The application dependency and the receive-from link are mutually exclusive:
                    // "X" gives only the link, any other value gives only the application.
                    if (!receiveDataFromCharRef.equals("X")) {
                        infoObject.getDependents().add(new BWObjectDependency(application, BWObjectType2.APPLICATION.getStrValue()));
                    }

                    // An empty info area column adds no INFOAREA dependency.
                    if (infoArea.length() != 0)
                        infoObject.getDependents().add(new BWObjectDependency(infoArea, BWObjectType2.INFOAREA.getStrValue()));

                    if (receiveDataFromCharRef.equals("X")) {
                        infoObject.getReceiveDataFrom().add(new BWObjectDependency(target, BWObjectType2.INFOOBJECT.getStrValue()));
                    }

                    infoObject.datatypeInDictionary = datatype;

                    // Empty length columns keep the previous value. A non-numeric value makes
                    // Integer.parseInt throw NumberFormatException, which ends the whole load.
                    if (internalLength.length() > 0) {
                        infoObject.internalLength = Integer.parseInt(internalLength);
                    }

                    if (outputLength.length() > 0) {
                        infoObject.outputLength = Integer.parseInt(outputLength);
                    }
                }
            }
        };

        sapBwClient.getDataFromSapBW("INFO_OBJECT_CHAR_REF", processor);
    }

    /**
     * Like the characteristic reference pass, but with no info area or application columns. It
     * only sets type and lengths and adds the "X" receive-from link.
     */
    private void initInfoObjectsRef() throws MIRException {
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch(String[] fieldList) throws MIRException {
                String source = tryGetValue(fieldList, 0);
                String target = tryGetValue(fieldList, 1);
                String receiveDataFromCharRef = tryGetValue(fieldList, 2);
                String datatype = tryGetValue(fieldList, 3);
                String outputLength = tryGetValue(fieldList, 4);
                String internalLength = tryGetValue(fieldList, 5);

                // Rows for names that initInfoObjects did not create are ignored.
                BWInfoObject infoObject = getItem(source);

                if (infoObject != null) {
                    infoObject.datatypeInDictionary = datatype;

                    if (outputLength.length() > 0) {
                        infoObject.outputLength = Integer.parseInt(outputLength);
                    }

                    if (internalLength.length() > 0) {
                        infoObject.internalLength = Integer.parseInt(internalLength);
                    }

                    if (receiveDataFromCharRef.equals("X")) {
                        infoObject.getReceiveDataFrom().add(new BWObjectDependency(target, BWObjectType2.INFOOBJECT.getStrValue()));
                    }
                }
            }
        };

        sapBwClient.getDataFromSapBW("INFO_OBJECT_REF", processor);
    }

    /**
     * Both the owning object and the attribute's own InfoObject must already be loaded; otherwise
     * the row is silently dropped and neither index is updated.
     */
    private void initInfoObjectsNavAttr() throws MIRException {
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch(final String[] fieldList) throws MIRException {
                String infoObjectName = tryGetValue(fieldList, 0);
                String attrInfoObject = tryGetValue(fieldList, 1);
                String attribute = tryGetValue(fieldList, 2);
                String description = tryGetValue(fieldList, 3);

                BWInfoObject infoObject = getItem(infoObjectName);

                if (infoObject != null) {
                    BWInfoObject attrObject = getItem(attrInfoObject);
                    if (attrObject != null) {
                        // NavigationAttribute is an inner class, so it is created through the
                        // owning infoObject instance.
                        final BWInfoObject.NavigationAttribute navAttr = infoObject.new NavigationAttribute(infoObjectName, attribute, attrObject);

                        // Keyed by the attribute's InfoObject name, so a second row for the same
                        // pair replaces the first.
                        infoObject.getNavAttributes().put(attrInfoObject, navAttr);

                        navAttr.setDescrption(description);

                        // Both indexes point to the owning object, not to attrObject.
                        _navAttributeIndex.put(attribute, infoObject);
                        _navAttributeIndex2.put(infoObjectName, infoObject);
                    }
                }
            }
        };

        sapBwClient.getOptionalDataFromSapBW("NAVIGATION_ATTRIBUTE", processor);
    }

    /**
     * Adds one Attribute to the owner's details per row, linking to the attribute's InfoObject
     * with its version. Rows with an unknown owner or attribute are skipped.
     */
    private void initInfoObjectsAttr() throws MIRException {
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch(final String[] fieldList) throws MIRException {
                String infoObjectName = tryGetValue(fieldList, 0);
                String attrInfoObject = tryGetValue(fieldList, 1);
                String infoObjectVersion = tryGetValue(fieldList, 2);

                BWInfoObject infoObject = getItem(infoObjectName);
                BWInfoObject attrObject = getItem(attrInfoObject);
                // Defaults to 0 when the version column is empty. For example "3" becomes 3, while
                // a value outside the short range or a non-numeric one throws
                // NumberFormatException.
                short objectVersion = 0;

                if (infoObject == null || attrObject == null) {
                    return;
                }

                if (infoObjectVersion.length() > 0) {
                    objectVersion = Short.valueOf(infoObjectVersion);
                }
                final BWInfoObject.Attribute attr = new BWInfoObject.Attribute(attrObject, objectVersion);
                infoObject.getDetails().getAttributes().add(attr);
            }
        };

        sapBwClient.getOptionalDataFromSapBW("INFOOBJECT_ATTRIBUTE", processor);
    }

    /**
     * Records compounding: each row links an InfoObject to another loaded InfoObject it is
     * compounded with, plus a version that defaults to 0.
     */
    private void initInfoObjectsCompound() throws MIRException {
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch(final String[] fieldList) throws MIRException {
                String infoObjectName = tryGetValue(fieldList, 0);
                String compound = tryGetValue(fieldList, 1);
                String objectVersion = tryGetValue(fieldList, 2);

                BWInfoObject infoObject = getItem(infoObjectName);

                if (infoObject == null) {
                    return;
                }
                BWInfoObject compoundObject = getItem(compound);
                if (compoundObject != null) {
                    short objectVersionInt = 0;
                    // Unlike the attribute pass, this one also checks the version for null before
                    // parsing.
                    if (objectVersion != null && objectVersion.length() > 0) {
                        objectVersionInt = Short.valueOf(objectVersion);

                    }
                    final BWInfoObject.Attribute attr = new BWInfoObject.Attribute(compoundObject, objectVersionInt);
                    infoObject.getCompaundAttributes().add(attr);
                }
            }

        };

        sapBwClient.getDataFromSapBW("INFOOBJECT_COMPOUND", processor);
    }

    /**
     * Sets the text and dependency flags in the object's details from single-character columns.
     * Text table is true only for "1", and the other flags compare against "X".
     */
    private void initInfoObjectsCharacteristicsDetail() throws MIRException {
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch(final String[] fieldList) throws MIRException {
                String infoObjectName = tryGetValue(fieldList, 0);
                String textTable = tryGetValue(fieldList, 1);
                String shortTexts = tryGetValue(fieldList, 2);
                String mediumTexts = tryGetValue(fieldList, 3);
                String longTexts = tryGetValue(fieldList, 4);
                String dependency = tryGetValue(fieldList, 5);
                String timeDependency = tryGetValue(fieldList, 6);

                BWInfoObject infoObject = getItem(infoObjectName);

                if (infoObject != null) {
                    BWInfoObject.InfoObjectDetails details = infoObject.getDetails();

                    details.hasTextTable = textTable.equals("1");
                    details.hasShortTexts = shortTexts.equals("X");
                    details.hasMediumTexts = mediumTexts.equals("X");
                    details.hasLongTexts = longTexts.equals("X");
                    details.isLanguageDependent = !dependency.equals("X");
                    details.isTimeDependent = timeDependency.equals("X");
                }
            }
        };

        sapBwClient.getOptionalDataFromSapBW("INFOOBJECT_CHAR_DETAIL", processor);
    }

    /**
     * Overwrites type and lengths and sets the same four text flags as the characteristic detail
     * pass. Because it runs after that pass, its flag values win for objects present in both sets.
     */
    private void initInfoObjectsPackCharacteristicsDetail() throws MIRException {
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch(final String[] fieldList) throws MIRException {
                String infoObjectName = tryGetValue(fieldList, 0);
                String dataType = tryGetValue(fieldList, 1);
                String outputLength = tryGetValue(fieldList, 2);
                String shortTexts = tryGetValue(fieldList, 3);
                String mediumTexts = tryGetValue(fieldList, 4);
                String longTexts = tryGetValue(fieldList, 5);
                String text = tryGetValue(fieldList, 6);
                String internalLength = tryGetValue(fieldList, 7);

                BWInfoObject infoObject = getItem(infoObjectName);

                if (infoObject != null) {
                    infoObject.datatypeInDictionary = dataType;

                    if (outputLength.length() > 0) {
                        infoObject.outputLength = Integer.parseInt(outputLength);
                    }

                    if (internalLength.length() > 0) {
                        infoObject.internalLength = Integer.parseInt(internalLength);
                    }

                    // The language and time dependency flags are not touched here, so their values
                    // from INFOOBJECT_CHAR_DETAIL stay.
                    BWInfoObject.InfoObjectDetails details = infoObject.getDetails();
                    details.hasTextTable = text.equals("1");
                    details.hasShortTexts = shortTexts.equals("X");
                    details.hasMediumTexts = mediumTexts.equals("X");
                    details.hasLongTexts = longTexts.equals("X");
                }
            }
        };

        sapBwClient.getOptionalDataFromSapBW("INFOOBJECT_PACK_CHAR_DETAIL", processor);
    }

    /**
     * Fills aggregation, dictionary type, decimals and lengths for key-figure rows of
     * INFOOBJECT_PACK_KEY.
     */
    private void initInfoObjectsKeyDetail() throws MIRException {
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch(final String[] fieldList) throws MIRException {
                String infoObjectName = tryGetValue(fieldList, 0);
                String genericAggregation = tryGetValue(fieldList, 1);
                String dataType = tryGetValue(fieldList, 2);
                String decimals = tryGetValue(fieldList, 3);
                String dataType1 = tryGetValue(fieldList, 4);
                String outputLength = tryGetValue(fieldList, 5);
                String internalLength = tryGetValue(fieldList, 6);
                String text = tryGetValue(fieldList, 7);

                BWInfoObject infoObject = getItem(infoObjectName);

                if (infoObject != null) {

                    // Column 4 takes priority as the dictionary type; column 2 is used only when
                    // column 4 is empty.
                    if(dataType1.isEmpty()) {
                        dataType1 = dataType;
                    }

                    infoObject.genericAggregation = genericAggregation;
                    infoObject.datatypeInDictionary = dataType1;

                    if (decimals.length() > 0) {
                        infoObject.decimalPlaces = Integer.parseInt(decimals);
                    }
                    if (internalLength.length() > 0) {
                        infoObject.internalLength = Integer.parseInt(internalLength);
                    }

                    if (outputLength.length() > 0) {
                        infoObject.outputLength = Integer.parseInt(outputLength);
                    }
                    if (text.length() > 0) {
                        infoObject.decimalPlaces = Integer.parseInt(text);
                    }
                }
            }
        };

        sapBwClient.getOptionalDataFromSapBW("INFOOBJECT_PACK_KEY", processor);
    }

    /**
     * Builds each object's transfer routine from code lines spread over many rows.
     */
    private void queryInfoObjectTransferRoutines() throws MIRException {
        ResponseProcessor processor = new ResponseProcessor() {
            @Override
            public void launch(final String[] fieldList) throws MIRException {
                String infoObjectName = tryGetValue(fieldList, 0);
                String routineId = tryGetValue(fieldList, 1);
                String number = tryGetValue(fieldList, 2);
                String code = tryGetValue(fieldList, 3);

                BWInfoObject objViaIndex = getItem(infoObjectName);

                if (objViaIndex == null) {
                    return;
                }

                // The first row seen for an object creates the ABAP with that row's routine id.
                // Later rows for the same object only append lines, and their routine id is not
                // used.
                if (objViaIndex.getTransferRoutine() == null) {
                    objViaIndex.setTransferRoutine(new ABAP(routineId));
                }
                // Each line is added with its number column, so a routine of three lines needs
                // three rows for the same object.
                objViaIndex.getTransferRoutine().addCodeLine(number, code);
            }
        };

        sapBwClient.getOptionalDataFromSapBW("INFO_OBJ_TRAN_ROUTINE", processor);
    }

    /**
     * Looks the name up first as a navigation attribute, then as an owning object name. Returns
     * null when neither map has it, including before queryBaseData has run.
     */
    public BWInfoObject getInfoObjectByNavigationAttributeName(String navigationAttribute) {
        BWInfoObject o = this._navAttributeIndex.get(navigationAttribute);
        if (o == null)
            o = this._navAttributeIndex2.get(navigationAttribute);
        return o;
    }
}
