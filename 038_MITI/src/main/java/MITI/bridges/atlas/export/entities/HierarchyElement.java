/*
 * A single-entry map pairing a name with a value, used as one element of a Hierarchy.
 */
package MITI.bridges.atlas.export.entities;

import java.util.HashMap;

public class HierarchyElement  extends HashMap<String, String>{

    private static final long serialVersionUID = 1L;

    public HierarchyElement(String name, String value) {
        super();
        this.put(name, value);
    }

    
    
    
    
    
}
