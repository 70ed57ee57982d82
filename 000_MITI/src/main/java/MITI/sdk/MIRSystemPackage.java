package MITI.sdk;

/** A package that stands for a system, such as a store connection: it has a name and a system type. */
public interface MIRSystemPackage {
	String getName();

	boolean setSystemType(String systemType);
}
