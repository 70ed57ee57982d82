package MITI.sdk;

/** Where a model comes from: the source, its format and profile, and when it was imported. */
public class MIRMetadataOrigin extends MIRModelObject {
	@Override
	public short getElementType() {
		return MIRElementType.METADATA_ORIGIN;
	}

	public boolean setSource(String source) {
		return set("Source", source);
	}

	public boolean setFormatVersion(String formatVersion) {
		return set("FormatVersion", formatVersion);
	}

	public boolean setProfileId(String profileId) {
		return set("ProfileId", profileId);
	}

	public boolean setImportDate(MIRDate date) {
		return set("ImportDate", date == null || date.get() == null ? null : date);
	}

	public boolean setFormatName(String formatName) {
		return set("FormatName", formatName);
	}

	public boolean setEncoding(String encoding) {
		return set("Encoding", encoding);
	}

	public boolean setProfileId(int profileId) {
		return set("ProfileId", String.valueOf(profileId));
	}

	public boolean setBridgeName(String bridgeName) {
		return set("BridgeName", bridgeName);
	}

	/** The name of the bridge that imported the model. */
	public String getBridgeName() {
		return getName();
	}

	public boolean setBridgeVersion(String bridgeVersion) {
		return set("BridgeVersion", bridgeVersion);
	}


	/** The numbered profile id; 0 when the profile is none or is named rather than numbered. */
	public int getProfileId() {
		Object value = get("ProfileId");
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}


	public boolean setDescription(String description) {
		return set("Description", description);
	}

	public String getSource() {
		return getString("Source");
	}

	/** The model that the origin describes. */
	public MIRModel getModel() {
		return (MIRModel) getOwner();
	}

	public boolean setToolVersion(String toolVersion) {
		return set("ToolVersion", toolVersion);
	}

	/** Takes every attribute of the other origin. */
	public boolean setFrom(MIRMetadataOrigin origin) {
		getAttributeValues().putAll(origin.getAttributeValues());
		return true;
	}

	public String getToolName() {
		return getString("ToolName");
	}
}
