package MITI.bridges.DbtFile.Import;

import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.util.ObjectCollector;

/** Gives each feature of a model that has no type the model's undefined base type. */
class UndefinedBaseTypeSetter extends ObjectCollector {
    private final MIRModel model;

    UndefinedBaseTypeSetter(MIRModel model) {
        super(new short[0]);
        this.model = model;
    }

    @Override
    public void visit(MIRObject object) {
        if (object instanceof MIRFeature && ((MIRFeature) object).getType() == null) {
            ((MIRFeature) object).addType(MIRTypeLib.getUndefinedBaseType(model));
        }
    }
}
