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

	/** The artifact's jar in a Maven-style repository folder: GROUP/ARTIFACT/VERSION/ARTIFACT-VERSION.jar. */
	public java.io.File getJarFile(java.io.File repository) {
		java.io.File folder = new java.io.File(new java.io.File(new java.io.File(repository, groupId.replace('.', '/')), artifactId), version);
		return new java.io.File(folder, artifactId + "-" + version + ".jar");
	}
}
