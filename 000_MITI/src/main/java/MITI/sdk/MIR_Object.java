package MITI.sdk;

/** What the walks over a model share. */
public final class MIR_Object {
	private MIR_Object() {
	}

	/** What a depth-first walk over a model does with each object, before and after its children. */
	public abstract static class MIRTraversalOperation {
		/** Whether the walk visits the object and its children. */
		public boolean traverse(MIRObject object) throws MITI.MIRException {
			return true;
		}

		public abstract void pre_process(MIRObject object, boolean traverseAttributes);

		public void post_process(MIRObject object) {
		}
	}
}
