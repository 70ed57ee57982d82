/*
 * Loads SAP BW transformations into this container from several row sets fetched through the
 * client. Each row set is handled by an anonymous ResponseProcessor that reads its columns by
 * position. Base data first creates one BWTransformation per TRAN row, then attaches rules and
 * rule groups from TRAN_RULE. Each rule row finds its parent by transformation id, so these two
 * calls must run in that order. Details then append ABAP source lines to the routine holders
 * created earlier, add field rows, and finally pass each imported transformation to the optional
 * import launcher. Every row loader that looks up a parent skips rows whose transformation id was
 * not loaded.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWUpdateRules.ImportLauncher;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.ABAP;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation.BWTransformationRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation.TransformationRulesGroup;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformationField;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Container of transformations registered by id through addItem and found again with getItem. The
 * data source containers passed in are only read, to tell a 3.x data source from a newer one when
 * wiring a transformation's input.
 */
public class BWTransformations extends BWContainerBase<BWTransformation>
{
    /**
     * Created empty in the constructor, then emptied and set to null by clearItems, so
     * getTransformationsWithExpertRoutine must not be called after clearing.
     */
    private Collection<BWTransformation> _transformationsWithExpertRoutineIndex;

    /**
     * Checked by source name in initTransformations; a DATASOURCE source found here but not in
     * _dataSources is retyped as a 3.x data source.
     */
    private BWDataSources3x _dataSources3x;

    /**
     * Checked first by source name; if the name is found here, the DATASOURCE type is kept.
     */
    private BWDataSources _dataSources;

    /**
     * Optional callback run once per imported transformation at the end of queryDetails; when it
     * is null, no per-item import happens.
     */
    private ImportLauncher<BWTransformation> _launcher;

    public BWTransformations(SapBWClient client, BWDataSources3x dataSources3x, BWDataSources dataSources)
    {
        super(client);
        this._dataSources = dataSources;
        this._dataSources3x = dataSources3x;
        this._transformationsWithExpertRoutineIndex = new HashSet<BWTransformation>();
    }

    public void setImportLauncher(ImportLauncher<BWTransformation> launcher)
    {
        _launcher = launcher;
    }

    /**
     * Transformations must be registered before rules are read, because each rule row looks up its
     * transformation by id and is dropped if none is found.
     */
    @Override
    protected void queryBaseData() throws MIRException
    {
        initTransformations();

        initTransformationRules();

    }

    /**
     * Runs after base data. Both ABAP loaders append lines to routine holders created during base
     * data, and the launcher runs last so every item it receives already carries its code lines
     * and fields.
     */
    @Override
    protected void queryDetails(Collection<BWTransformation> importedObjects, boolean isPartialImport) throws MIRException
    {
        this.initTransformationABAPs();

        this.initTransformationInversRoutines();

        this.initTransformationFields();

        if (_launcher != null)
        {
            for (BWTransformation item : importedObjects)
            {
                _launcher.Launch(item);
            }
        }
    }

    /**
     * Reports the date query as unsupported through throwUnimplementedException; the trailing
     * return is there because the compiler needs one after an ordinary method call.
     */
    @Override
    protected String queryLatestModificationDate() throws MIRException
    {
        this.throwUnimplementedException();
        return null;
    }

    @Override
    public void clearItems()
    {
        // The base container is cleared first; the expert-routine set is then emptied and dropped,
        // and the null check keeps a second call from failing.
        super.clearItems();
        if (_transformationsWithExpertRoutineIndex != null)
        {
            _transformationsWithExpertRoutineIndex.clear();
            _transformationsWithExpertRoutineIndex = null;
        }
    }

    /**
     * Iterates the set created in the constructor; it fails once clearItems has set the field to
     * null.
     */
    public Iterator<BWTransformation> getTransformationsWithExpertRoutine()
    {
        return _transformationsWithExpertRoutineIndex.iterator();
    }

    /**
     * Builds one transformation per TRAN row with one source and one target dependency,
     * timestamps, a description, and an ABAP holder for each routine whose code id column is
     * non-empty.
     */
    private void initTransformations() throws MIRException
    {
        ResponseProcessor processor = new ResponseProcessor()
        {

            public void launch(String[] rowData) throws MIRException
            {
                String tranId = tryGetValue(rowData, 0);
                String sourceType = tryGetValue(rowData, 1);
                String source = tryGetValue(rowData, 2);
                String targetType = tryGetValue(rowData, 3);
                String target = tryGetValue(rowData, 4);
                String lastModification = tryGetValue(rowData, 5);
                String lastSystemModification = tryGetValue(rowData, 6);
                String expertRoutineCode = tryGetValue(rowData, 7);
                String longDescription = tryGetValue(rowData, 8);
                String glbCode = tryGetValue(rowData, 9);
                String glbCode2 = tryGetValue(rowData, 10);
                String startRoutineCode = tryGetValue(rowData, 11);
                String endRoutineCode = tryGetValue(rowData, 12);

                BWTransformation transformation = new BWTransformation(tranId);

                // Both lookups use the source name; a DATASOURCE name found in neither container
                // keeps its original type.
                if (sourceType.equals(BWObjectType2.DATASOURCE.getStrValue()) &&
                        _dataSources.getItem(source) == null &&
                        _dataSources3x.getItem(source) != null)
                {
                    // the source is known only as a 3.x datasource
                    sourceType = BWObjectType2.DATASOURCE3X.getStrValue();
                }

                // The source and target dependencies are built from the possibly retyped
                // sourceType and the target columns read above.
                transformation.getReceiveDataFrom().add(new BWObjectDependency((source), sourceType));
                transformation.getSendDataTo().add(new BWObjectDependency((target), targetType));

                transformation.setLastModification(lastModification);
                transformation.setLastSystemModification(lastSystemModification);
                transformation.setLongDescription(longDescription);

                // Only an empty description is replaced, not a null one. For example, source A of
                // type X and target B of type Y give "A X -> B Y".
                if (transformation.getLongDescription() != null && transformation.getLongDescription().length() == 0)
                {
                    String from = String.format("%s %s", source, sourceType);
                    String to = String.format("%s %s", target, targetType);
                    transformation.setLongDescription(String.format("%s -> %s", from, to));
                }
                
                // A non-empty expert routine id creates an original and an inverse ABAP holder
                // with the same id, which TRAN_ABAP and TRAN_ABAP_INV rows fill later; a row
                // without the id gets neither holder here.
                if (expertRoutineCode.length() > 0)
                {
                    transformation.setExpertRoutine(new ABAP(expertRoutineCode));
                    transformation.setInverseExpertRoutine(new ABAP(expertRoutineCode));
                }

                // Start routines follow the same original-plus-inverse pattern as the expert
                // routine.
                if (startRoutineCode.length() > 0)
                {
                    transformation.setStartRoutine(new ABAP(startRoutineCode));
                    transformation.setInverseStartRoutine(new ABAP(startRoutineCode));
                }

                // End routines follow the same pattern, so inverse end-routine lines have a holder
                // to land in.
                if (endRoutineCode.length() > 0)
                {
                    transformation.setEndRoutine(new ABAP(endRoutineCode));
                    transformation.setInverseEndRoutine(new ABAP(endRoutineCode));
                }

                // Global code gets no inverse holder, and initTransformationInversRoutines has no
                // case for it.
                if (glbCode.length() > 0)
                {
                    transformation.setGlbcode(new ABAP(glbCode));
                }

                if (glbCode2.length() > 0)
                {
                    transformation.setGlbcode2(new ABAP(glbCode2));
                }

                // Registered under its id, which every later row set uses to find it.
                BWTransformations.this.addItem(transformation);
            }

        };

        sapBwClient.getOptionalDataFromSapBW("TRAN", processor);
    }

    /**
     * Adds one rule and its group to the transformation named in each TRAN_RULE row;
     * initTransformations must have run first.
     */
    private void initTransformationRules() throws MIRException
    {
        ResponseProcessor processor = new ResponseProcessor()
        {

            public void launch(String[] rowData) throws MIRException
            {
                String tranId = tryGetValue(rowData, 0);
                String ruleId = tryGetValue(rowData, 1);
                String sequenceNumber = tryGetValue(rowData, 2);
                String groupId = tryGetValue(rowData, 3);
                String groupType = tryGetValue(rowData, 4);
                String fieldUsage = tryGetValue(rowData, 5);
                String ruleType = tryGetValue(rowData, 6);
                String refRule = tryGetValue(rowData, 7);
                String aggr = tryGetValue(rowData, 8);
                String shortDescription = tryGetValue(rowData, 9);
                String routineCode = tryGetValue(rowData, 10);
                String ruleKind = tryGetValue(rowData, 11);
                String constant = tryGetValue(rowData, 12);
                String groupName = tryGetValue(rowData, 13);
               
                // retrieve Transformation object
                BWTransformation transformation = BWTransformations.this.getItem(tranId);

                // Rules for transformations not loaded in base data are ignored.
                if (transformation == null)
                {
                    return;
                }

                // create transformation rule
                BWTransformationRule rule = new BWTransformationRule();
                rule.setRuleId(ruleId);
                rule.setSequenceNumber(sequenceNumber);
                rule.setGroupId(groupId);
                rule.setGroupType(groupType);
                rule.setFieldUsage(fieldUsage);
                rule.setRuleType(ruleType);
                rule.setRefRule(refRule);
                rule.setAggr(aggr);
                rule.setShortDescription(shortDescription);
                rule.setConstant(constant);

                // add rule to the collection
                transformation.getTransformationRules().put(ruleId, rule);
                
                // A new group object is built for every rule row and stored under its group id, so
                // rule rows sharing a group id keep a single key in the groups collection.
                TransformationRulesGroup ruleGroup = new TransformationRulesGroup(tranId, groupId, groupType);
                ruleGroup.setName(groupName);
                transformation.getTransformationRulesGroups().put(groupId, ruleGroup);
                                    
                // Every rule gets a routine holder, even when the routine code column is empty.
                // Rules of kind FORMULA get no inverse holder, so their inverse routine is not set
                // here.
                rule.setRoutine(new ABAP(routineCode));

                if (!ruleKind.equals("FORMULA"))
                {
                    rule.setInverseRoutine(new ABAP(routineCode));
                }

            }

        };

        sapBwClient.getOptionalDataFromSapBW("TRAN_RULE", processor);
    }

    /**
     * Appends one field per TRAN_FIELDS row to its transformation, in the order the rows arrive.
     */
    private void initTransformationFields() throws MIRException
    {
        ResponseProcessor processor = new ResponseProcessor()
        {

            public void launch(String[] rowData) throws MIRException
            {
                String tranId = tryGetValue(rowData, 0);
                String segmentId = tryGetValue(rowData, 1);
                String ruleId = tryGetValue(rowData, 2);
                String stepId = tryGetValue(rowData, 3);
                String paramType = tryGetValue(rowData, 4);
                String paramName = tryGetValue(rowData, 5);
                String fieldName = tryGetValue(rowData, 6);
                String fieldType = tryGetValue(rowData, 7);
                String keyFlag = tryGetValue(rowData, 8);
                String rulePosition = tryGetValue(rowData, 9);
                String aggregation = tryGetValue(rowData, 10);

                // retrieve Transformation object
                BWTransformation transformation = BWTransformations.this.getItem(tranId);

                if (transformation == null)
                {
                    return;
                }

                BWTransformationField field = new BWTransformationField();
                field.setSegmentId(segmentId);
                field.setRuleId(ruleId);
                field.setStepId(stepId);
                field.setParamType(paramType);
                field.setParamName(paramName);
                // A leading "@Q" is stripped, so "@QAMOUNT" becomes "AMOUNT"; other names are kept
                // as read.
                if (fieldName.startsWith("@Q")) 
                {
                    fieldName = fieldName.substring(2);
                }
                field.setFieldName(fieldName);
                field.setFieldType(fieldType);
                field.setKeyFlag(keyFlag);
                field.setRulePosition(rulePosition);
                field.setAggregation(aggregation);

                transformation.getTransformationFields().add(field);

            }

        };

        sapBwClient.getOptionalDataFromSapBW("TRAN_FIELDS", processor);
    }

    /**
     * Routes each TRAN_ABAP source line, by its type letter, to the original routine holder
     * created in base data and adds it under its line number. Lines of type R find their rule by
     * treating the key column as the rule id.
     */
    private void initTransformationABAPs() throws MIRException
    {
        ResponseProcessor processor = new ResponseProcessor()
        {

            public void launch(String[] rowData) throws MIRException
            {
                String tranId = tryGetValue(rowData, 0);
                String key = tryGetValue(rowData, 1);
                String number = tryGetValue(rowData, 2);
                String line = tryGetValue(rowData, 3);
                String type = tryGetValue(rowData, 4);

                // retrieve Transformation object
                BWTransformation transformation = BWTransformations.this.getItem(tranId);

                if (transformation == null)
                {
                    return;
                }

                // A line is dropped silently when its target holder or rule is missing, or when
                // its type matches none of the cases.
                if (type.equals("R")) // type == rule
                {
                    BWTransformationRule rule = transformation.getTransformationRules().get(key);
                    if (rule != null && rule.getRoutineOriginal() != null)
                    {
                        rule.getRoutineOriginal().addCodeLine(number, line);
                    }
                }
                else if (type.equals("X") && transformation.getExpertRoutineOriginal() != null) // type == expert routine
                {
                    transformation.getExpertRoutineOriginal().addCodeLine(number, line);
                }
                else if (type.equals("S") && transformation.getStartRoutineOriginal() != null) // type == start routine
                {
                    transformation.getStartRoutineOriginal().addCodeLine(number, line);
                }
                else if (type.equals("E") && transformation.getEndRoutineOriginal() != null) // type == end routine
                {
                    transformation.getEndRoutineOriginal().addCodeLine(number, line);
                }
                else if (type.equals("G") && transformation.getGlbcodeOrignal() != null) // global code
                {
                    transformation.getGlbcodeOrignal().addCodeLine(number, line);
                }
                else if (type.equals("2") && transformation.getGlbcode2Orignal() != null) // 2nd global code
                {
                    transformation.getGlbcode2Orignal().addCodeLine(number, line);
                }

            }

        };

        sapBwClient.getOptionalDataFromSapBW("TRAN_ABAP", processor);
    }

    /**
     * Routes TRAN_ABAP_INV lines the same way as initTransformationABAPs, but into the inverse
     * holders and only for types R, X, S and E; lines of type G or 2 are ignored here.
     */
    private void initTransformationInversRoutines() throws MIRException
    {
        ResponseProcessor processor = new ResponseProcessor()
        {

            public void launch(String[] rowData) throws MIRException
            {
                String tranId = tryGetValue(rowData, 0);
                String key = tryGetValue(rowData, 1);
                String number = tryGetValue(rowData, 2);
                String line = tryGetValue(rowData, 3);
                String type = tryGetValue(rowData, 4);

                // retrieve Transformation object
                BWTransformation transformation = BWTransformations.this.getItem(tranId);

                if (transformation == null)
                {
                    return;
                }

                if (type.equals("R")) // type == rule
                {
                    BWTransformationRule rule = transformation.getTransformationRules().get(key);
                    if (rule != null && rule.getInverseRoutineOriginal() != null)
                    {
                        rule.getInverseRoutineOriginal().addCodeLine(number, line);
                    }
                }
                else if (type.equals("X") && transformation.getInverseExpertRoutineOriginal() != null) // type == expert routine
                {
                    transformation.getInverseExpertRoutineOriginal().addCodeLine(number, line);
                }
                else if (type.equals("S") && transformation.getInverseStartRoutineOriginal() != null) // type == start routine
                {
                    transformation.getInverseStartRoutineOriginal().addCodeLine(number, line);
                }
                else if (type.equals("E") && transformation.getInverseEndRoutineOriginal() != null) // type == end routine
                {
                    transformation.getInverseEndRoutineOriginal().addCodeLine(number, line);
                }

            }

        };

        sapBwClient.getOptionalDataFromSapBW("TRAN_ABAP_INV", processor);
    }
}
