package MITI.bridges.javabridge;

import MITI.sdk.MIRDate;
import MITI.sdk.MIRMetadataOrigin;

/** Base of the bridge classes that JavaBridgeExec runs. */
public abstract class JavaBridge {
	/** A new record of where a model comes from: this bridge, imported now. */
	public MIRMetadataOrigin generateMetadataOrigin() {
		MIRMetadataOrigin origin = new MIRMetadataOrigin();
		origin.setName(getClass().getSimpleName());
		origin.setImportDate(MIRDate.getCurrentDate());
		return origin;
	}

	/** A new record of where a model comes from: the bridge class given, imported now. */
	public static MIRMetadataOrigin generateMetadataOrigin(Class<?> bridgeClass) {
		MIRMetadataOrigin origin = new MIRMetadataOrigin();
		origin.setName(bridgeClass.getSimpleName());
		origin.setImportDate(MIRDate.getCurrentDate());
		return origin;
	}
}
