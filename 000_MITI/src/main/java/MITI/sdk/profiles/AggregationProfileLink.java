package MITI.sdk.profiles;

/** A parent (source) and its child (destination), through a link of the profile (null for the root). */
public class AggregationProfileLink extends ProfileLink {
	private final MIRProfileLink profileLink;
	private final MIRProfileGroup group;

	/** @param group the group of objects that the child is in, under its parent (none when not grouped) */
	public AggregationProfileLink(ProfiledObject source, ProfiledObject destination, MIRProfileLink profileLink, MIRProfileGroup group) {
		super(source, destination);
		this.profileLink = profileLink;
		this.group = group;
	}

	public MIRProfileGroup getGroup() {
		return group;
	}

	public MIRProfileLink getProfileLink() {
		return profileLink;
	}

	@Override
	public LINK_TYPE getLinkType() {
		return LINK_TYPE.AGGREGATION;
	}
}
