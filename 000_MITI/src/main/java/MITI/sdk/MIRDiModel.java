package MITI.sdk;

/** A data integration model: the design or the run of a process. */
public class MIRDiModel extends MIRModel {
	@Override
	public short getElementType() {
		return MIRElementType.DI_MODEL;
	}
}
