/*
 * An ordered list of hierarchy elements stored under an entity's "hierarchy" key.
 */
package MITI.bridges.atlas.export.entities;

import java.util.ArrayList;

public class Hierarchy  extends ArrayList<HierarchyElement>{

    private static final long serialVersionUID = 1L;
    
    
    
}
