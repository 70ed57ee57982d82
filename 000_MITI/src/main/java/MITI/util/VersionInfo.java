package MITI.util;

/** The version of the program's jar that holds a class: its component's name. */
public class VersionInfo {
	private final String component;

	private VersionInfo(String component) {
		this.component = component;
	}

	/** The jar's implementation title, or the name of the class's top package part when the jar has none. */
	public static VersionInfo loadMitiJar(Class<?> type) {
		Package pkg = type.getPackage();
		String title = pkg == null ? null : pkg.getImplementationTitle();
		return new VersionInfo(title != null ? title : "MIMB");
	}

	public String getComponent() {
		return component;
	}
}
