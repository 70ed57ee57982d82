package MITI.sdk;

/** Makes model objects by element type id. */
public final class MIRAllClasses {
	private static final Class<?>[] CLASSES = { MIRClass.class, MIRConnectionDataSet.class, MIRQueryTable.class, MIRDataSet.class,
		MIRDatabaseSchema.class, MIRFileDirectory.class };

	private MIRAllClasses() {
	}

	/** A new object of the classifier class that has the element type id. */
	public static MIRObject createMIRObject(short type) {
		for (Class<?> c : CLASSES) {
			try {
				MIRObject object = (MIRObject) c.getDeclaredConstructor().newInstance();
				if (object.getElementType() == type) {
					return object;
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("No model class of element type " + type);
	}}
