/*
 * Loads SAP BW update rules into this container from row sets fetched through the client, with
 * each row read by position in an anonymous ResponseProcessor. Base data creates each rule from
 * UPDATE_RULES, resolving its source through the 3.x info sources and its target through the cube,
 * data store object and info object containers, then attaches key figure mappings. Details add
 * characteristic mappings, then routines, then the ABAP lines of those routines. The lines must
 * come after the routines they attach to. Finally the imported rules go to the optional launcher,
 * and rows naming an unknown rule code are dropped.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRule.BWUpdateRuleRoutine;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRuleCharacteristicMapping;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRuleKeyFigureMapping;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BWUpdateRules extends BWContainerBase<BWUpdateRule>
{
    /**
     * Callback called once per imported object after its details are loaded; BWTransformations
     * uses the same interface for transformations.
     */
    public interface ImportLauncher<T extends BWObject>
    {
        void Launch(T item) throws MIRException;
    }

    private ImportLauncher<BWUpdateRule> _launcher;

    /**
     * The cube and data store object containers are only read in initUpdateRule, to decide whether
     * a leading 8 is stripped from the source and which type the target gets.
     */
    private final BWInfoCubes _infoCubes;

    private final BWDataStoreObjects _odsos;

    /**
     * Checked after cubes and data store objects, using the part of the target before any '$'.
     */
    private final BWInfoObjects _infoObjects;

    /**
     * A rule whose source is not found among these 3.x info sources gets no dependencies, and a
     * warning is logged.
     */
    private final BWInfoSources3x _infoSources;

    /**
     * Created empty here, then emptied and set to null at the end of queryDetails.
     */
    private Map<String, List<BWUpdateRuleRoutine>> _codeIdToRuleRoutinesIndex;

    public BWUpdateRules(SapBWClient client, BWInfoCubes cubes, BWDataStoreObjects odsos, BWInfoObjects infoObjects,
            BWInfoSources3x infoSources)
    {
        super(client);

        _infoCubes = cubes;
        _odsos = odsos;
        _infoObjects = infoObjects;
        _infoSources = infoSources;

        _codeIdToRuleRoutinesIndex = new HashMap<String, List<BWUpdateRuleRoutine>>();
    }

    public void setImportLauncher(ImportLauncher<BWUpdateRule> launcher)
    {
        _launcher = launcher;
    }

    /**
     * Rules must be registered before key figure mappings are read, since each mapping row finds
     * its rule by code.
     */
    @Override
    protected void queryBaseData() throws MIRException
    {
        initUpdateRules();
        queryUpdateRuleKeyFigureMapping();
    }

    @Override
    protected void queryDetails(Collection<BWUpdateRule> importedObjects, boolean isPartialImport) throws MIRException
    {
        // A null or empty collection means the launcher receives every loaded rule instead.
        if (importedObjects == null || importedObjects.size() == 0)
        {
            importedObjects = getItems();
        }

        queryUpdateRuleCharacteristicMappings();
        // Routines are loaded before their ABAP lines, because initABAPsInRuleRoutines finds each
        // routine by number on an already loaded rule.
        queryUpdateRuleRoutines();
        initABAPsInRuleRoutines();

        if (_launcher != null)
        {
            for (BWUpdateRule item : importedObjects)
            {
                _launcher.Launch(item);
            }
        }

        // Releases the index only after the launcher has run over all items.
        _codeIdToRuleRoutinesIndex.clear();
        _codeIdToRuleRoutinesIndex = null;
    }

    @Override
    protected String queryLatestModificationDate() throws MIRException
    {
        // The date query is reported as unsupported; the return only satisfies the compiler after
        // an ordinary call.
        this.throwUnimplementedException();
        return null;
    }

    private void initUpdateRules() throws MIRException
    {
        ResponseProcessor processor = new ResponseProcessor()
        {

            public void launch(String[] rowData) throws MIRException
            {
                initUpdateRule(rowData);
            }

        };

        sapBwClient.getOptionalDataFromSapBW("UPDATE_RULES", processor);
    }

    /**
     * Appends one characteristic mapping per UPDATE_RULES_CHAR row to the details of the rule
     * named by its code.
     */
    private void queryUpdateRuleCharacteristicMappings() throws MIRException
    {
        ResponseProcessor processor = new ResponseProcessor()
        {

            public void launch(String[] rowData)
            {
                String code = tryGetValue(rowData, 0);
                String ruleNo = tryGetValue(rowData, 1);
                String target = tryGetValue(rowData, 2);
                String source = tryGetValue(rowData, 3);

                BWUpdateRule rule = BWUpdateRules.this.getItem(code);

                if (rule == null)
                {
                    return;
                }

                BWUpdateRuleCharacteristicMapping mapping = new BWUpdateRuleCharacteristicMapping();
                mapping.setRuleNo(ruleNo);
                mapping.setTargetInfoObject(target);
                mapping.setSourceInfoObject(source);

                rule.getDetails().getCharacteristicMappings().add(mapping);
            }

        };

        sapBwClient.getOptionalDataFromSapBW("UPDATE_RULES_CHAR", processor);
    }

    /**
     * Adds one key figure mapping per UPDATE_RULES_KEY row to the details of the rule named by its
     * code.
     */
    private void queryUpdateRuleKeyFigureMapping() throws MIRException
    {
        ResponseProcessor processor = new ResponseProcessor()
        {

            public void launch(String[] rowData) throws MIRException
            {
                String code = tryGetValue(rowData, 0);
                String ruleNo = tryGetValue(rowData, 1);
                String updType = tryGetValue(rowData, 2);
                String calculationType = tryGetValue(rowData, 3);
                String infoObject = tryGetValue(rowData, 4);
                String sourceInfoObject = tryGetValue(rowData, 5);
                String routine = tryGetValue(rowData, 6);
                String sourceUnitInfoObject = tryGetValue(rowData, 7);
                String constant = tryGetValue(rowData, 8);
                String formulaIId = tryGetValue(rowData, 9);

                // The mapping is built before the rule lookup, so rows for unknown codes are
                // parsed and then dropped.
                BWUpdateRuleKeyFigureMapping mapping = new BWUpdateRuleKeyFigureMapping(ruleNo);
                mapping.setUpdType(updType);
                mapping.setCalculationType(calculationType);
                mapping.setInfoObject(infoObject);
                mapping.setSourceInfoObject(sourceInfoObject);
                mapping.setRoutine(routine);
                mapping.setSourceUnitInfoObject(sourceUnitInfoObject);
                mapping.setConstant(constant);
                mapping.setFormulaId(formulaIId);

                BWUpdateRule rule = BWUpdateRules.this.getItem(code);

                if (rule == null)
                {
                    return;
                }

                rule.getDetails().addKeyFigureMappings(mapping);
            }

        };

        sapBwClient.getOptionalDataFromSapBW("UPDATE_RULES_KEY", processor);
    }

    /**
     * Adds one routine record per UPDATE_RULES_ROUTINE row to its rule; code lines come later from
     * UPDATE_RULES_ABAP.
     */
    private void queryUpdateRuleRoutines() throws MIRException
    {
        ResponseProcessor processor = new ResponseProcessor()
        {

            public void launch(String[] rowData) throws MIRException
            {
                String code = tryGetValue(rowData, 0);
                String number = tryGetValue(rowData, 1);
                String infoObjectExt = tryGetValue(rowData, 2);
                String abap = tryGetValue(rowData, 3);

                BWUpdateRule rule = BWUpdateRules.this.getItem(code);

                if (rule == null)
                {
                    return;
                }

                // The routine id joins code and number with a space; for example, code UR1 and
                // number 0002 give "UR1 0002".
                BWUpdateRuleRoutine codeRoutine = new BWUpdateRuleRoutine(String.format("%s %s", code, number));
                codeRoutine.setUpdateRuleId(code);
                codeRoutine.setRoutineNumber(number);
                codeRoutine.setInfoObjectName(infoObjectExt);
                codeRoutine.setAbapRoutineId(abap);

                rule.getDetails().getRuleRoutines().add(codeRoutine);
            }

        };

        sapBwClient.getOptionalDataFromSapBW("UPDATE_RULES_ROUTINE", processor);
    }

    /**
     * Fills each routine's code map from UPDATE_RULES_ABAP rows, keyed by line number.
     */
    private void initABAPsInRuleRoutines() throws MIRException
    {
        ResponseProcessor processor = new ResponseProcessor()
        {

            public void launch(String[] rowData) throws MIRException
            {
                String code = tryGetValue(rowData, 0);
                String number = tryGetValue(rowData, 1);
                String lineNumber = tryGetValue(rowData, 2);
                String line = tryGetValue(rowData, 3);

                BWUpdateRule rule = BWUpdateRules.this.getItem(code);

                if (rule == null)
                {
                    return;
                }

                // Found by routine number on the rule; lines for an unknown rule or routine number
                // are dropped.
                BWUpdateRuleRoutine codeRoutine = rule.getRuleRoutineByNumber(number);

                if (codeRoutine != null)
                {
                    codeRoutine.getRoutineCode().put(lineNumber, line);
                }

            }

        };

        sapBwClient.getOptionalDataFromSapBW("UPDATE_RULES_ABAP", processor);
    }

    /**
     * Creates one rule from an UPDATE_RULES row, with target and source joined by a space as its
     * description, then wires its dependencies.
     */
    private void initUpdateRule(String[] rowData) throws MIRException
    {
        String code = tryGetValue(rowData, 0);
        String target = tryGetValue(rowData, 1);
        String source = tryGetValue(rowData, 2);
        String lastModification = tryGetValue(rowData, 3);
        String lastSystemModification = tryGetValue(rowData, 4);

        BWUpdateRule rule = new BWUpdateRule(code);
        rule.setLastModification(lastModification);
        rule.setLastSystemModification(lastSystemModification);
        rule.setLongDescription(String.format("%s %s", target, source));

        // The rule is registered before its source is checked, so a rule with an unknown info
        // source stays in the container with no dependencies.
        addItem(rule);

        BWInfoSource3x sourceObject = _infoSources.getItem(source);

        if (sourceObject == null)
        {
            MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(source, BWObjectType2.INFOSOURCE3X.getStrValue(), code,
                    BWObjectType2.UPDATERULE.getStrValue());
            return;
        }

        BWObjectType2 objectType = sourceObject.getBWTypeFromInfoSourceType();
        
        String sourceName = source; 
        
        // If the source type is a cube or data store object that is not itself loaded and the name
        // starts with 8, the 8 is removed: "8SALES" becomes "SALES". Otherwise the name is kept.
        if (objectType == BWObjectType2.INFOCUBE) {
            if (_infoCubes.getItem(source) == null && source.startsWith("8")) {
                sourceName = source.substring(1);
            }
        }
        else if (objectType == BWObjectType2.DATASTOREOBJECT) {
            if (_odsos.getItem(source) == null && source.startsWith("8")) {
                sourceName = source.substring(1);
            }
        }
        
        rule.getReceiveDataFrom().add(
                new BWObjectDependency((sourceName), sourceObject.getBWTypeFromInfoSourceType()
                        .getStrValue()));

        // The target is tried as an info cube, then as a data store object, then as an info
        // object; only the first match adds a dependency.
        boolean sendDataToSet = false;
        if (_infoCubes.getItem(target) != null)
        {
            rule.getSendDataTo().add(new BWObjectDependency((target), BWObjectType2.INFOCUBE.getStrValue()));
            sendDataToSet = true;
        }
        else if (_odsos.getItem(target) != null)
        {
            rule.getSendDataTo().add(new BWObjectDependency((target), BWObjectType2.DATASTOREOBJECT.getStrValue()));
            sendDataToSet = true;
        }
        else
        {
            String objectTarget = target;
            // Only the text before the first '$' is used, so "MAT$T" gives "MAT"; a '$' at index
            // 0, or no '$', keeps the whole name.
            int dollarSign = target.indexOf('$');
            if (dollarSign > 0)
                objectTarget = target.substring(0, dollarSign);

            if (_infoObjects.getItem(objectTarget) != null)
            {
                rule.getSendDataTo().add(new BWObjectDependency(objectTarget, BWObjectType2.INFOOBJECT.getStrValue()));
                sendDataToSet = true;
            }
        }

        // Logged when none of the three lookups matched; the warning passes the info cube type for
        // the target.
        if (!sendDataToSet)
        {
            MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(target, BWObjectType2.INFOCUBE.getStrValue(), code,
                    BWObjectType2.UPDATERULE.getStrValue());
        }
    }

}
