package MITI.sdk;

/** A join between classifiers of a schema (such as tables of a data source view), its roles the joined classifiers. */
public class MIRJoin extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.JOIN;
	}

	public boolean addJoinRole(MIRJoinRole role) {
		return addOwned("JoinRole", "Join", role);
	}
}
