package MITI.sdk.profiles;

/**
 * Data that flows from a source object to a destination object, through a transformation of a
 * model, with the expressions of the link between their parents.
 */
public class LineageProfileLink extends ProfileLink {
	private final ProfiledObject transformationModel;
	private final ProfiledObject transformation;
	private final String[] parentLinkExpressions;

	public LineageProfileLink(ProfiledObject source, ProfiledObject destination, ProfiledObject transformationModel,
			ProfiledObject transformation, String[] parentLinkExpressions) {
		super(source, destination);
		this.transformationModel = transformationModel;
		this.transformation = transformation;
		this.parentLinkExpressions = parentLinkExpressions;
	}

	public ProfiledObject getTransformationModel() {
		return transformationModel;
	}

	public ProfiledObject getTransformation() {
		return transformation;
	}

	public String[] getParentLinkExpressions() {
		return parentLinkExpressions;
	}

	@Override
	public LINK_TYPE getLinkType() {
		return LINK_TYPE.DATA_LINEAGE;
	}
}
