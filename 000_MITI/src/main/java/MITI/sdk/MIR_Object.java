package MITI.sdk;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/** What the model's element type ids tell by themselves, without an object. */
public class MIR_Object {
	private static Map<Short, MIRObject> prototypes;

	/** An object of each concrete model class that MIRElementType names (STORE_MODEL is MIRStoreModel), by its id. */
	private static synchronized Map<Short, MIRObject> prototypes() {
		if (prototypes == null) {
			prototypes = new HashMap<Short, MIRObject>();
			for (Field field : MIRElementType.class.getDeclaredFields()) {
				if (field.getType() != short.class || !Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				StringBuilder name = new StringBuilder("MITI.sdk.MIR");
				for (String word : field.getName().split("_")) {
					name.append(word.charAt(0)).append(word.substring(1).toLowerCase());
				}
				try {
					Class<?> type = Class.forName(name.toString());
					if (MIRObject.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
						MIRObject prototype = (MIRObject) type.getDeclaredConstructor().newInstance();
						prototypes.put(prototype.getElementType(), prototype);
					}
				} catch (ReflectiveOperationException | LinkageError e) {
					// a name with no class of its own
				}
			}
		}
		return prototypes;
	}

	/** True when objects of the first type are instances of the second: the same type, or one that extends it. */
	public static boolean isInstanceOf(short type, short ofType) {
		if (type == ofType) {
			return true;
		}
		MIRObject prototype = prototypes().get(type);
		return prototype != null && prototype.isInstanceOf(ofType);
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
