/*
 * Holds an advanced DataStore object's fields keyed by name, the names of its key fields, a flag
 * for when all characteristics form the key, and its XML definition text.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BWAdvDataStoreObject extends BWObject
    {
        public BWAdvDataStoreObject(String name)
        {
            super(name, BWObjectType2.ADVDATASTOREOBJECT);
        }

        public Map<String, BWField> fields = new HashMap<String, BWField>();
        public Set<String> keyFields = new HashSet<String>();
        public boolean allCharAreKey = false;
        public String xml = "";
    }
