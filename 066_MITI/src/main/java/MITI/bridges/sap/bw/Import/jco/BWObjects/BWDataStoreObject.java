/*
 * A SAP BW DataStore object that also records the names of its key fields.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.HashSet;
import java.util.Set;

public class BWDataStoreObject extends BWObject {

    public BWDataStoreObject(String name)
    {
        super(name, BWObjectType2.DATASTOREOBJECT);
    }
    
    public Set<String> keyFields = new HashSet<String>();
}
