package MITI.sdk.profiles;

/** A parent (source) and its child (destination), through a link of the profile (null for the root). */
public class AggregationProfileLink extends ProfileLink {
	private final MIRProfileLink profileLink;

	public AggregationProfileLink(ProfiledObject source, ProfiledObject destination, MIRProfileLink profileLink) {
		super(source, destination);
		this.profileLink = profileLink;
	}

	public MIRProfileLink getProfileLink() {
		return profileLink;
	}

	@Override
	public LINK_TYPE getLinkType() {
		return LINK_TYPE.AGGREGATION;
	}
}
