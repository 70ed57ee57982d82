package MITI.bridges.maven;

/** A library that a bridge asks for, by Maven coordinates. The program already carries it. */
public class ArtifactId {
	private final String groupId;
	private final String artifactId;
	private final String version;

	public ArtifactId(String groupId, String artifactId, String version) {
		this.groupId = groupId;
		this.artifactId = artifactId;
		this.version = version;
	}

	@Override
	public String toString() {
		return groupId + ":" + artifactId + ":" + version;
	}
}
