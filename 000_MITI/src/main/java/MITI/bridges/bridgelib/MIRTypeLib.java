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
		StringBuilder key = new StringBuilder(type.getClass().getName()).append(type.getAttributes());
		if (type instanceof MIRDerivedType) {
			key.append('/').append(System.identityHashCode(((MIRDerivedType) type).getBaseType()));
		} else if (type instanceof MIRClassType) {
			key.append('/').append(System.identityHashCode(((MIRClassType) type).getAssociatedClass()));
		}
		return key.toString();
	}

	/** The model's base type for values of unknown type, made when needed. */
	public static MITI.sdk.MIRBaseType getUndefinedBaseType(MITI.sdk.MIRModel model) {
		return getBaseType((MIRStoreModel) model, "UNDEFINED");
	}

	/** The model's base type of that name, made when needed. */
	public static MITI.sdk.MIRBaseType getBaseType(MIRStoreModel model, String name) {
		for (MIRType type : model.getTypes()) {
			if (type instanceof MITI.sdk.MIRBaseType && name.equals(type.getName())) {
				return (MITI.sdk.MIRBaseType) type;
			}
		}
		MITI.sdk.MIRBaseType type = new MITI.sdk.MIRBaseType();
		type.setName(name);
		model.addType(type);
		return type;
	}

	/** As factorizeTypes(model); the flags ask for base and derived types, which it always merges. */
	public static void factorizeTypes(MIRStoreModel model, boolean baseTypes, boolean derivedTypes) {
		factorizeTypes(model);
	}
}
