package MITI.sdk.profiles;

/** An object (source) that refers to another (destination), through a link of the profile. */
public class ReferenceProfileLink extends ProfileLink {
	private final MIRProfileLink profileLink;

	public ReferenceProfileLink(ProfiledObject source, ProfiledObject destination, MIRProfileLink profileLink) {
		super(source, destination);
		this.profileLink = profileLink;
	}

	public MIRProfileLink getProfileLink() {
		return profileLink;
	}

	@Override
	public LINK_TYPE getLinkType() {
		return LINK_TYPE.REFERENCE;
	}
}
