package MITI.sdk;

/** A run of a data integration design (such as a replication task) in a directory: it holds the run's model. */
public class MIRDiRuntimeContent extends MIRStoreContent {
	@Override
	public short getElementType() {
		return MIRElementType.DI_RUNTIME_CONTENT;
	}

	public boolean addModel(MIRModel model) {
		return addOwned("Model", "StoreContent", model);
	}
}
