package MITI.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The element type ids of the model's classes, abstract ones included, and the checks of one id
 * against another: an id is an instance of its own class's id and of every superclass's id.
 */
public final class MIR_Object {
	private static final String[] CLASSES = {
		"0 MIRElement", "2 MIRStoreModel", "13 MIRClass", "14 MIRAttribute", "20 MIRKey", "21 MIRCandidateKey",
		"22 MIRForeignKey", "23 MIRIndex", "24 MIRIndexMember", "25 MIRAssociationRoleNameMap", "59 MIRModelElement",
		"72 MIRDatabaseSchema", "79 MIRTransformation", "157 MIRFolder", "159 MIRContent", "207 MIRFileDirectory",
		"209 MIRFlatTextFile", "215 MIRConnection", "216 MIRStoreConnection", "217 MIRConnectionPackage", "218 MIRModel",
		"220 MIRConnectedTransformation", "221 MIRCustomTransformation", "222 MIRGenericTransformation",
		"223 MIRExpressionTransformation", "224 MIRFilteringTransformation", "225 MIRJoinTransformation",
		"226 MIRSortingTransformation", "227 MIRSequenceGeneratorTransformation", "228 MIRAggregationTransformation",
		"230 MIRTransformationDataSet", "231 MIRTransformationDataAttribute", "232 MIRConnectionDataSet",
		"233 MIRConnectionDataAttribute", "234 MIRFeatureMap", "235 MIRClassifierMap", "236 MIRCondition",
		"237 MIRTransformationSortItem", "238 MIRGenericConnectedTransformation", "239 MIRLookupTransformation",
		"251 MIRReaderTransformation", "252 MIRWriterTransformation", "257 MIRCallTransformation",
		"258 MIRDiModel", "259 MIRUnionTransformation", "278 MIRDiDesignContent", "283 MIRDiRuntimeContent",
		"286 MIRDirectoryStructureModel", "295 MIRStoreContent", "302 MIRNamedParameterContext",
		"303 MIRParameterContext", "304 MIRAnyParameterContext", "305 MIRParameterDefinition", "312 MIRDiEmbedding",
		"314 MIRActivityStep", "315 MIRContainerStep", "316 MIRGenericStep", "317 MIRStartStep",
		"318 MIREmbeddedCallStep", "319 MIRStepReference", "324 MIRFlatFileDescriptor",
		"325 MIRDelimitedFileDescriptor", "326 MIRFixedWidthFileDescriptor"};
	private static Map<Short, Class<?>> classes;

	private MIR_Object() {
	}

	/** The class of the element type id, or null for an id the model does not know. */
	static synchronized Class<?> getClass(short type) {
		if (classes == null) {
			classes = new HashMap<Short, Class<?>>();
			for (String entry : CLASSES) {
				String[] parts = entry.split(" ");
				try {
					classes.put(Short.valueOf(parts[0]), Class.forName("MITI.sdk." + parts[1]));
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return classes.get(type);
	}

	/** Whether objects of the element type typeId are instances of the element type type. */
	public static boolean isInstanceOf(short typeId, short type) {
		Class<?> of = getClass(typeId), to = getClass(type);
		return typeId == type || of != null && to != null && to.isAssignableFrom(of);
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
