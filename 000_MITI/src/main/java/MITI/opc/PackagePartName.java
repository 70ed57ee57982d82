package MITI.opc;

/** The name of a part of an OPC package: its path in the package, without a leading slash. */
public class PackagePartName {
	private final String name;

	private PackagePartName(String name) {
		this.name = name;
	}

	public static PackagePartName createPackagePartName(String name) {
		return new PackagePartName(name.startsWith("/") ? name.substring(1) : name);
	}

	public String getName() {
		return name;
	}
}
