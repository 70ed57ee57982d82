package MITI.bridges.bridgelib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

/** Helpers for the types of a model. */
public class MIRTypeLib {
	/**
	 * Merges the types of the model that are the same (same kind, attributes, base type and
	 * class): their features and derived types move to the first, and the others are deleted.
	 */
	public static void factorizeTypes(MIRStoreModel model) {
		Map<String, MIRType> kept = new HashMap<String, MIRType>();
		for (MIRType type : model.getTypes()) {
			MIRType first = kept.putIfAbsent(key(type), type);
			if (first == null) {
				continue;
			}
			for (MIRObject feature : new ArrayList<MIRObject>(type.getLinks("Feature"))) {
				((MIRFeature) feature).addType(first);
			}
			for (MIRObject derived : new ArrayList<MIRObject>(type.getLinks("DerivedType"))) {
				((MIRDerivedType) derived).addBaseType(first);
			}
			type.delete();
		}
	}

	private static String key(MIRType type) {
		StringBuilder key = new StringBuilder(type.getClass().getName()).append(type.getAttributeValues());
		if (type instanceof MIRDerivedType) {
			key.append('/').append(System.identityHashCode(((MIRDerivedType) type).getBaseType()));
		} else if (type instanceof MIRClassType) {
			key.append('/').append(System.identityHashCode(((MIRClassType) type).getAssociatedClass()));
		}
		return key.toString();
	}
}
