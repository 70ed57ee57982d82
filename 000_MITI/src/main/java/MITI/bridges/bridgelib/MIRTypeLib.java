package MITI.bridges.bridgelib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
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

	/** The model's base type of that name, added to the model when it has none. */
	public static MIRBaseType getBaseType(MIRModel model, String name) {
		MIRType type = model.getType(name);
		if (type instanceof MIRBaseType) {
			return (MIRBaseType) type;
		}
		MIRBaseType baseType = new MIRBaseType();
		baseType.setName(name);
		baseType.setDataType(name);
		model.addType(baseType);
		return baseType;
	}

	/** The model's one "undefined" base type, added to the model when it has none. */
	public static MIRBaseType getUndefinedBaseType(MIRModel model) {
		MIRBaseType type = getBaseType(model, "undefined");
		type.setPhysicalName("undefined");
		return type;
	}

	/** A new class type of the model, named as the class and associated with it. */
	public static MIRClassType createClassType(MIRClass mirClass, MIRStoreModel model) {
		MIRClassType type = new MIRClassType();
		type.setName(mirClass.getName());
		type.addAssociatedClass(mirClass);
		model.addType(type);
		return type;
	}

	/** The model's type of that name and element type, or null. */
	public static MIRType getType(MIRStoreModel model, String name, short elementType) {
		for (MIRType type : model.getTypes()) {
			if (type.getElementType() == elementType && name.equals(type.getName())) {
				return type;
			}
		}
		return null;
	}

	/** A new base type of that name. */
	public static MIRBaseType createBaseType(String name) {
		MIRBaseType type = new MIRBaseType();
		type.setName(name);
		return type;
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

	/**
	 * Merges the types of the model that are the same (same kind, attributes, base type and
	 * class): their features and derived types move to the first, and the others are deleted.
	 */
	public static void factorizeTypes(MIRModel model) {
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


	/** The model's type of that name and element type, or null. */
	public static MIRType getType(MIRModel model, String name, short elementType) {
		for (MITI.sdk.MIRObject type : model.getLinks("Type")) {
			if (type.getElementType() == elementType && name.equals(((MIRType) type).getName())) {
				return (MIRType) type;
			}
		}
		return null;
	}
}
