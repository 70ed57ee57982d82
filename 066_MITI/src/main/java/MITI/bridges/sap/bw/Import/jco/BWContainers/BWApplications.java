/*
 * Loads applications from SAP BW in a single base phase that creates one item per APPLICATION row
 * and then marks the import complete. The detail and modification-date hooks throw a
 * not-implemented MIRException.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWApplication;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;

public class BWApplications extends BWContainerBase<BWApplication>{

    public BWApplications(SapBWClient client) {
        super(client);
    }

    @Override
    protected void queryBaseData() throws MIRException {
        initApplications();
        // Set here so isImportCompleted reports true without a detail phase, whose hook would
        // throw.
        _isImportCompleted = true;
    }
    
    @Override
    protected void queryDetails(Collection<BWApplication> items, boolean isRemoved) throws MIRException {
        throwUnimplementedException();
    }
    
    @Override
    protected String queryLatestModificationDate() throws MIRException {
        throwUnimplementedException();
        // Never reached, because the call above always throws; the return satisfies the compiler.
        return null;
    }
    
    private void initApplications() throws MIRException{
        ResponseProcessor rp = new ResponseProcessor(){

            @Override
            public void launch( String[] rowData ) throws MIRException{
                String name = tryGetValue( rowData, 0 );
                String infoArea = tryGetValue( rowData, 1 );
                String lastModification = tryGetValue( rowData, 2 );
                String lastSysModification = tryGetValue( rowData, 3 );
                String description = tryGetValue( rowData, 4 );
                
                BWApplication application = new BWApplication(name);
                application.setLastModification( lastModification );
                application.setLastSystemModification( lastSysModification );
                application.setLongDescription( description );
                // The info area column is recorded as a dependent of the application.
                application.getDependents().add( new BWObjectDependency(infoArea, BWObjectType2.APPLICATION.getStrValue()) );
                
                addItem( application );
            }
        };
        sapBwClient.getOptionalDataFromSapBW("APPLICATION",rp);
    }
}
