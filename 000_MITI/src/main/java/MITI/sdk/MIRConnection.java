package MITI.sdk;

/** A connection from a content that reads a store (its client) to the content of that store (its supplier). */
public class MIRConnection extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION;
	}

	public boolean addSupplierStoreContent(MIRStoreContent storeContent) {
		return addReference("SupplierStoreContent", "SupplierOfConnection", storeContent);
	}

	public MIRStoreContent getSupplierStoreContent() {
		return (MIRStoreContent) getLink("SupplierStoreContent");
	}

	/** What the connection was made from, such as the native id of the content it reaches before that content is known. */
	public String getRules() {
		return getString("Rules");
	}

	public boolean setRules(String rules) {
		return set("Rules", rules);
	}


	public boolean setUsage(byte usage) {
		return set("Usage", usage);
	}

	/** The content that uses the supplier; it owns the connection. */
	public boolean addClientContent(MIRContent content) {
		return content.addOwned("ClientOfConnection", "ClientContent", this);
	}

	/** How the client's store connections are matched to the supplier's model (0: by name). */
	public boolean setMatchingRule(short rule) {
		return set("MatchingRule", rule);
	}

	public boolean removeSupplierStoreContent() {
		return removeLinks("SupplierStoreContent");
	}
}
