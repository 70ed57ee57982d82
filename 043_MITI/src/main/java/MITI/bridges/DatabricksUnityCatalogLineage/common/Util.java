/*
 * Looks up a base type by name in the model and, when none exists, creates one and adds it to the
 * model before returning it.
 */
package MITI.bridges.DatabricksUnityCatalogLineage.common;

import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

public class Util {
    public static MIRBaseType getBaseType(String name, MIRStoreModel imm) {
        MIRType type = MIRTypeLib.getType(imm, name, (short) 4);
        if (type == null) {
            type = MIRTypeLib.createBaseType(name);
            imm.addType(type);
        }
        return (MIRBaseType) type;
    }
}
