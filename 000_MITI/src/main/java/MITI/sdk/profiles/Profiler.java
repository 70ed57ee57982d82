package MITI.sdk.profiles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import MITI.MIRException;

/**
 * Walks the objects of a model, or of a directory of models, in the terms of a profile: each object
 * is an instance of a profile entity, with attributes, and the walk hands over its links (parent to
 * child first, then references and data flows).
 */
public abstract class Profiler {
	/** The kind of store that a connection or a model stands for: a database, a file store, or another. */
	public enum StoreType {
		RELATIONAL, FILE, OTHER;

		/** The store type that a model's StoreType attribute (0 a database, 2 a file store) stands for. */
		public static StoreType of(Object storeType) {
			if (!(storeType instanceof Number)) {
				return null;
			}
			int value = ((Number) storeType).intValue();
			return value == 0 ? RELATIONAL : value == 2 ? FILE : OTHER;
		}
	}

	protected ProfilerOptions options = new ProfilerOptions();

	public void setOptions(ProfilerOptions options) {
		this.options = options;
	}

	public abstract ProfiledObject getRootObject() throws MIRException;

	public abstract MIRProfile getRootProfile();

	/** Takes the profile of that id as the root profile. */
	public abstract void setRootProfile(int profileId) throws MIRException;

	/** Hands every link under the object to the processor, parents before their children. */
	public abstract void iterate(ProfiledObject root, ProfileLinkProcessor processor) throws MIRException;

	/** The links under the object, in the order that iterate hands them over. */
	public Iterator<ProfileLink> createIterator(ProfiledObject root) throws MIRException {
		final List<ProfileLink> links = new ArrayList<ProfileLink>();
		iterate(root, new ProfileLinkProcessor() {
			@Override
			public void process(ProfileLink link) {
				links.add(link);
			}
		});
		return links.iterator();
	}

	public abstract ProfiledAttribute[] getAttributes(ProfiledObject object) throws MIRException;

	public MIRProfileEntity getProfileEntity(ProfiledObject object) throws MIRException {
		return object.getProfileEntity();
	}

	/** The value of the attribute of that name, or null. */
	protected String getAttributeValue(ProfiledObject object, String name) throws MIRException {
		for (ProfiledAttribute attribute : getAttributes(object)) {
			if (attribute.getName().equals(name)) {
				return attribute.getValue();
			}
		}
		return null;
	}

	public String getNativeId(ProfiledObject object) throws MIRException {
		return getAttributeValue(object, "NativeId");
	}

	/** The system type of a model or connection (e.g. "MICROSOFT SQL SERVER"), or an empty text. */
	public Object getSystemType(ProfiledObject object) throws MIRException {
		String value = getAttributeValue(object, "SystemType");
		return value == null ? "" : value;
	}

	public StoreType getStoreType(ProfiledObject object) throws MIRException {
		String value = getAttributeValue(object, "StoreType");
		try {
			return value == null ? null : StoreType.of(Integer.valueOf(value));
		} catch (NumberFormatException e) {
			return StoreType.OTHER;
		}
	}

	/** A digest of the object's attributes, which changes when one of them changes. */
	public String getChecksum(ProfiledObject object) throws MIRException {
		StringBuilder text = new StringBuilder();
		for (ProfiledAttribute attribute : getAttributes(object)) {
			text.append(attribute.getName()).append('=').append(attribute.getValue()).append('\n');
		}
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
			return new java.math.BigInteger(1, digest).toString(16);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new MIRException(e);
		}
	}
}
