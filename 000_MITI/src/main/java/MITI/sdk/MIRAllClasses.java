package MITI.sdk;

/** Makes model objects by element type id. */
public final class MIRAllClasses {
	private MIRAllClasses() {
	}

	public static MIRObject createMIRObject(short type) {
		try {
			return (MIRObject) MIR_Object.getClass(type).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | NullPointerException e) {
			throw new IllegalArgumentException("No model class of element type " + type, e);
		}
	}
}
