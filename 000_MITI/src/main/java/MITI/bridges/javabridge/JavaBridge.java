package MITI.bridges.javabridge;

import MITI.sdk.MIRDate;
import MITI.sdk.MIRMetadataOrigin;

/** Base of the bridge classes that JavaBridgeExec runs. */
public abstract class JavaBridge {
	/** A new record of where a model comes from: this bridge, imported now. */
	public MIRMetadataOrigin generateMetadataOrigin() {
		return generateMetadataOrigin(getClass());
	}

	/** A new record of where a model comes from: the bridge class given, imported now. */
	public static MIRMetadataOrigin generateMetadataOrigin(Class<?> bridgeClass) {
		MIRMetadataOrigin origin = new MIRMetadataOrigin();
		origin.setName(bridgeClass.getSimpleName());
		origin.setImportDate(MIRDate.getCurrentDate());
		return origin;
	}

	/** Reads the options before an operation; a bridge that keeps state from its options overrides it. */
	protected void init(BridgeOptions options) throws MITI.MIRException {
	}

	/** Whether the options ask for a directory of models rather than one model. */
	public boolean isMultiModel(BridgeOptions options) throws MITI.MIRException {
		return false;
	}

	/** Imports one model; a bridge that imports one overrides it. */
	public MITI.sdk.MIRStoreModel run(BridgeOptions options) throws MITI.MIRException {
		throw new MITI.MIRException(MITI.messages.MIRModelBridge.MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(getClass().getSimpleName(), "import"));
	}

	/** Imports a directory of models; a bridge that imports one overrides it. */
	public MITI.sdk.MIRDirectoryStructureModel run(BridgeOptions options, MITI.sdk.mix.MIRMixManager mixManager) throws MITI.MIRException {
		throw new MITI.MIRException(MITI.messages.MIRModelBridge.MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(getClass().getSimpleName(), "import"));
	}
}
