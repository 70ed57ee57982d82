/*
 * Builds the data source application nodes, each keyed by an ID of the form "application
 * source-system", and links data source objects to them. queryBaseData loads rows from
 * APPLICATION_DS, rewrites each raw dependency into an application or source-system link, and then
 * adds one NODESNOTCONNECTED catch-all node per source system. Two indexes are kept along the way:
 * technical name to application IDs, and source system to applications. setConnections then uses
 * the name index for SAP source systems. For any other source system it calls prepareApplication,
 * which creates nodes on demand by walking the dependency chain held in BWApplications. clearItems
 * sets both indexes to null, so lookups and setConnections must run before it.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BWDataSourceApplications extends BWContainerBase<BWDataSourceApplication> {

    /** List of all the BI Applications in the system. */
    private final BWApplications _applications;
    /** Source systems. */
    private final BWSourceSystems _sourceSystems;
    /**
     * Maps a technical ID built from the description column to every application ID registered
     * under it, so one technical name can resolve to several applications.
     */
    private LinkedHashMap<String, List<String>> _nameAppNameIndex = null;
    /**
     * Groups applications by source system name, in the order they were added.
     */
    private LinkedHashMap<String, LinkedHashSet<BWDataSourceApplication>> _sourceSystemIndex = null;
    
    /**
     * Constructs a new instance of BWDataSourceApplications class.
     * 
     * @param sapBWClient SAP BW client.
     * @param applications Applications
     * @param sourceSystems Source systems.
     */
    public BWDataSourceApplications(SapBWClient sapBWClient, BWApplications applications, BWSourceSystems sourceSystems) {
        super(sapBWClient);
        this._applications = applications;    
        this._sourceSystems = sourceSystems;
        this._nameAppNameIndex = new LinkedHashMap<>();
        this._sourceSystemIndex = new LinkedHashMap<>();
    }
    
    /** 
     * Get collection of objects.
     *
     * @param sourceName source system name
     */
    public Set<BWDataSourceApplication> getItemsBySourceSystem(final String sourceName) {
        // Returns null for a source system with no applications.
        return this._sourceSystemIndex.get(sourceName);
    }
    
    @Override
    protected void queryBaseData() throws MIRException {
        // processDependencies must run before the catch-all nodes are added, because it turns
        // every non-empty dependency name into an application link and would mislabel the
        // catch-all nodes' source-system link.
        initBIApplications();
        processDependencies();
        importNotConnectedApplications();

        this._isImportCompleted = true;
    }

    @Override
    protected void queryDetails(Collection<BWDataSourceApplication> objects, boolean force) throws MIRException {
        
    }

    @Override
    protected String queryLatestModificationDate() throws MIRException {
        throwUnimplementedException();
        return null;
    }

    @Override
    public void clearItems() {
        super.clearItems();
        
        // Once an index has been cleared it is set to null, and the null check stops a repeated
        // call from failing.
        if (this._sourceSystemIndex == null) return;
        this._sourceSystemIndex.clear();
        this._sourceSystemIndex = null;
        
        if (this._nameAppNameIndex == null) return;
        this._nameAppNameIndex.clear();
        this._nameAppNameIndex = null;
    }
    
    /**
     * Only the dependency names are copied before clearing, because each name is rewritten into a
     * new dependency with a proper type.
     */
    private void processDependencies() {
        // now we have to look at each DS application in isolation and evaluate each of them.
        for (BWDataSourceApplication dsapp : getItems()) {
            // we can't modify the ordered set while we're iterating over it.
            List<String> deps = new ArrayList<>();
            for (BWObjectDependency dep : dsapp.getDependents()) deps.add(dep.getName());
            dsapp.getDependents().clear();
            // An application left with no dependency names is hung directly under its own source
            // system.
            if (deps.size() == 0) {
                // The dsapp is not depending on another dsapp.  Just add the node.
                dsapp.getDependents().add(new BWObjectDependency(dsapp.getLogsys(), BWObjectType2.SOURCESYSTEM.getStrValue()));
            } else {
                for (String dependCode : deps) {
                    if (dependCode.length() > 0) {
                        // not null.  correct application ID.
                        dsapp.getDependents().add(new BWObjectDependency(dependCode, BWObjectType2.DSAPPLICATION.getStrValue()));
                    } else {
                        // An empty name comes from a row with no parent application, so the link
                        // goes to the source system instead.
                        dsapp.getDependents().add(new BWObjectDependency(dsapp.getLogsys(), BWObjectType2.SOURCESYSTEM.getStrValue()));
                    }
                }
            }
        }
    }
    
    /** imports a list of all the BI Applications in the system. */
    private void initBIApplications() throws MIRException {
        // Column 0 is not read. The ID is built from the code in column 2, while the technical ID
        // is built from the text in column 3; both use the source system, for example code APP1 on
        // SYS1 gives "APP1 SYS1".
        ResponseProcessor respHandler = new ResponseProcessor() {
            public void launch(String[] data) throws MIRException {
                String ssName = tryGetValue(data, 1);
                String appCode = tryGetValue(data, 2);
                String appDesc = tryGetValue(data, 3);
                String appDependCode = tryGetValue(data, 4); // dependent application
                String description = tryGetValue(data, 5); // actual description

                String appId = getApplicationId(appDesc, ssName);
                String appCodeId = getApplicationId(appCode, ssName);
                
                // The dependency keeps an empty name until processDependencies replaces it with a
                // source-system link.
                String dependAppId = ""; // if it is blank, we should just assign it the logical system ID as a dependent
                if (appDependCode.length() != 0) {
                    dependAppId = getApplicationId(appDependCode, ssName);
                }
                // A row whose code ID already exists is ignored as a whole, so only the first row
                // for each application and source system counts.
                if (getItem(appCodeId) == null) {
                    // first scan for collisions on technical name;
                    List<String> conflicts = _nameAppNameIndex.get(appId);
                    if (conflicts == null) {
                        conflicts = new ArrayList<>();
                        _nameAppNameIndex.put(appId, conflicts);
                    }
                    conflicts.add(appCodeId);
                    BWDataSourceApplication dsapp = new BWDataSourceApplication(appCodeId, true);
                    dsapp.setLogsys(ssName);
                    dsapp.setApplnm(appCode);
                    dsapp.setTechName(appId);
                    BWObjectDependency dep = new BWObjectDependency(dependAppId, BWObjectType2.DSAPPLICATION.getStrValue());
                    dsapp.getDependents().add(dep);
                    dsapp.setEmpyLastModification();
                    dsapp.setLongDescription(description);
                    addItem(dsapp);
                    
                    // generate index on source system
                    LinkedHashSet<BWDataSourceApplication> sAppSet = _sourceSystemIndex.get(ssName);
                    if (sAppSet == null) {
                        sAppSet = new LinkedHashSet<>();
                        _sourceSystemIndex.put(ssName, sAppSet);
                    }
                    sAppSet.add(dsapp);
                }
            }
        };
        
        sapBwClient.getOptionalDataFromSapBW("APPLICATION_DS", respHandler);
    }

    private void importNotConnectedApplications() throws MIRException {
        // Source system names are deduplicated, so each name gets exactly one NODESNOTCONNECTED
        // node.
        LinkedHashSet<String> sourceSystems = new LinkedHashSet<>();
        for (BWSourceSystem sourceSystem : _sourceSystems.getItems()) {
            String sourceSystemName = sourceSystem.getName();
            if (sourceSystems.add(sourceSystemName)) {
                // These nodes are not added to the name index, so setConnections cannot reach them
                // through a SAP source system.
                String appId = getApplicationId("NODESNOTCONNECTED", sourceSystemName);
                BWDataSourceApplication dsapp = new BWDataSourceApplication(appId, false);
                
                dsapp.setApplnm("NODESNOTCONNECTED");
                dsapp.setTechName(appId);
                dsapp.setLogsys(sourceSystemName);
                BWObjectDependency ss_dep = new BWObjectDependency(sourceSystemName, BWObjectType2.SOURCESYSTEM.getStrValue());
                dsapp.getDependents().add(ss_dep);
                
                dsapp.setEmpyLastModification();
                addItem(dsapp);

                // generate index on source system
                LinkedHashSet<BWDataSourceApplication> sAppSet = _sourceSystemIndex.get(sourceSystemName);
                if (sAppSet == null) {
                    sAppSet = new LinkedHashSet<>();
                    _sourceSystemIndex.put(sourceSystemName, sAppSet);
                }
                sAppSet.add(dsapp);
            }
        }            
    }
    
    /**
     * Joins the name and the source system with one space, for example ("APP1", "SYS1") gives
     * "APP1 SYS1"; every ID in this class is built this way.
     */
    public static String getApplicationId(String appName, String sourceSystemName) {
        return String.format("%s %s", appName, sourceSystemName);
    }
    
    /**
     * Returns the node for appCode on logsys, creating it and its parent nodes as needed. An
     * unknown code is logged and replaced by NODESNOTCONNECTED; if that is also unknown, null is
     * returned. Example: A's parent is B and B's parent is empty, with neither created yet. A is
     * created with a link to "B logsys", the walk moves to B, B is created with a source-system
     * link, the walk stops, and A's node is returned.
     */
    private BWDataSourceApplication prepareApplication(String logsys, String appCode, String objName) throws MIRException {
        BWDataSourceApplication objApp = null;
        BWApplication currentApp = this._applications.getItem(appCode);
        if ((currentApp == null) && !appCode.equals("NODESNOTCONNECTED")) {
            MBI_SAPBW.WRN_DATASOURCE_APPLICATION_WASNOT_FOUND.log(new Object[]{appCode, logsys, objName});
            return prepareApplication(logsys, "NODESNOTCONNECTED", objName);
        }
        while ((currentApp != null)) {
            // generate code and retrieve basic information about application
            String appId = getApplicationId(currentApp.getName(), logsys);
            
            if (getItem(appId) == null) {
                BWDataSourceApplication dsapp = new BWDataSourceApplication(appId, false);
                dsapp.setLastModification(currentApp.getLastModification());
                dsapp.setLastSystemModification(currentApp.getLastSystemModification());
                // The first node created belongs to appCode itself and is the one returned; later
                // nodes are its ancestors.
                if (objApp == null) objApp = dsapp;
                addItem(dsapp);
                
                dsapp.setLogsys(logsys);
                dsapp.setTechName(appId);
                dsapp.setLongDescription(currentApp.getLongDescription());
                // Compute dependencies from the first dependent application only
                boolean continueSearching = false;
                // Only the first dependency is used, because every branch below ends with break.
                // An application with no dependencies gets no link and ends the walk.
                for (BWObjectDependency dep : currentApp.getDependents()) {
                    if (dep.getName().length() == 0) {
                        // we are now at the source system level.
                        BWObjectDependency ss_dep = new BWObjectDependency(logsys, BWObjectType2.SOURCESYSTEM.getStrValue());
                        dsapp.getDependents().add(ss_dep);
                        continueSearching = false;
                        break;
                    }
                    // Derive our application ID
                    String appDepCode = dep.getName();
                    String appDepId = getApplicationId(appDepCode, logsys);
                    BWApplication nextDep = this._applications.getItem(appDepCode);
                    BWDataSourceApplication dsapp_dep = this.getItem(appDepId);
                    if ((dsapp_dep != null) || (nextDep != null)) {
                        // add dependency information
                        BWObjectDependency depItem = new BWObjectDependency(appDepId, BWObjectType2.DSAPPLICATION.getStrValue());
                        dsapp.getDependents().add(depItem);
                        // If our dependent object was generated before, there is no need to go further.
                        continueSearching = (dsapp_dep == null);
                        currentApp = nextDep;
                        break;
                    } else {
                        // the dependent application is not found, so we add a dependency to the NODESNOTCONNECTED
                        BWObjectDependency ss_dep = new BWObjectDependency(getApplicationId("NODESNOTCONNECTED", logsys), BWObjectType2.DSAPPLICATION.getStrValue());
                        dsapp.getDependents().add(ss_dep);
                        
                        continueSearching = false;
                        currentApp = nextDep;
                        break;
                    }
                }
                if (!continueSearching) currentApp = null;

                // generate index on source system
                LinkedHashSet<BWDataSourceApplication> sAppSet = _sourceSystemIndex.get(logsys);
                if (sAppSet == null) {
                    sAppSet = new LinkedHashSet<>();
                    _sourceSystemIndex.put(logsys, sAppSet);
                }
                sAppSet.add(dsapp);
            } else {
                // The application has already been generated.
                if (objApp == null) objApp = getItem(appId);
                currentApp = null;
            }
        }
        return objApp;
    }
    
    /**
     * Connects each object of the supplied container to its data source application(s).
     */
    public void setConnections(BWContainerBase<? extends BWDataSourceBase> container) throws MIRException {
        // Each object gets one application link per matched node; an object that matches nothing
        // gets none.
        for (BWDataSourceBase obj : container.getItems()) {
            String logsys = obj.getSourceSystem();
            String appCode = obj.getApplication();
            Collection<BWDataSourceApplication> dsapps = new ArrayList<>();

            BWSourceSystem sapssys = this._sourceSystems.getItem(logsys);
            // SAP source systems use the nodes loaded from APPLICATION_DS, while other or unknown
            // source systems fall back to building nodes from BWApplications.
            if ((sapssys != null) && sapssys.getIsSapSystem()) {
                // Looked up by the technical ID, which initBIApplications built from the
                // description column, so one name can match several application codes.
                String dsappname = getApplicationId(appCode, logsys);

                // grab the list of applications registered under this technical name
                Collection<String> list = this._nameAppNameIndex.get(dsappname);
                if (list != null) {
                    for (String appId : list) {
                        BWDataSourceApplication dsapp = this.getItem(appId);
                        if (dsapp != null) dsapps.add(dsapp);
                    }
                }
                if (dsapps.size() == 0) {
                    MBI_SAPBW.WRN_DATASOURCE_DATASOURCEAPPLICATION_WASNOT_FOUND.log(new Object[]{appCode, logsys, obj.getName()});
                }
            }
            else {
                BWDataSourceApplication app = this.prepareApplication(logsys, appCode, obj.getName());
                if (app != null) dsapps.add(app);
            }
            for (BWDataSourceApplication app : dsapps) {
                BWObjectDependency dep = new BWObjectDependency(app.getName(), BWObjectType2.DSAPPLICATION.getStrValue());
                // The target object is set directly, so the link does not need to be resolved by
                // name later.
                dep.setTargetObject(app);
                obj.getDependents().add(dep);
            }
        }
    }
}
