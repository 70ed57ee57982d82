package MITI.sdk.profiles.impl.memory.simple;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;
import MITI.sdk.profiles.ProfilerFactory;
import MITI.sdk.profiles.ReferenceProfileLink;
import MITI.server.services.common.mir.ProfiledObjectDefinition;

/**
 * Profiles a model held in memory. The profile is the model's own: an entity per class of object
 * found (named after the class, e.g. "Store Model", "Class", "Attribute"), with the attributes
 * found as its properties; the objects that a store content of a directory holds come from the
 * mix cache. The objects are numbered in the order of the walk: parents before their children.
 */
public class ProfilerSimpleImpl extends Profiler {
	/** The id of the profile that a profiler makes from the model itself. */
	public static final int MODEL_PROFILE_ID = 0;

	private MIRProfile rootProfile = new MIRProfile(MODEL_PROFILE_ID, "Model");
	private final Map<MIRObject, ProfiledObject> profiled = new IdentityHashMap<MIRObject, ProfiledObject>();
	private final Map<ProfiledObject, MIRObject> objects = new LinkedHashMap<ProfiledObject, MIRObject>();
	private final List<ProfileLink> links = new ArrayList<ProfileLink>();
	private ProfiledObject rootObject;
	private int modelCount;

	public ProfilerSimpleImpl(MIRModel model, MIRMixCache cache) throws MIRException {
		rootObject = walk(null, null, model, ++modelCount, cache);
		for (Map.Entry<ProfiledObject, MIRObject> entry : new ArrayList<Map.Entry<ProfiledObject, MIRObject>>(objects.entrySet())) {
			addReferences(entry.getKey(), entry.getValue());
		}
	}

	/** The entity name of an object's class: "MIRStoreModel" is "Store Model". */
	private static String entityName(MIRObject object) {
		return object.getClass().getSimpleName().replaceFirst("^MIR", "").replaceAll("([a-z])([A-Z])", "$1 $2");
	}

	private ProfiledObject walk(ProfiledObject parent, String role, MIRObject object, int modelId, MIRMixCache cache) throws MIRException {
		MIRProfileEntity entity = rootProfile.addProfileEntity(entityName(object), object.getElementType());
		for (String name : object.getAttributeValues().keySet()) {
			entity.addProfileProperty(name, "@" + Character.toLowerCase(name.charAt(0)) + name.substring(1));
		}
		String name = object.getAttributeValues().get("Name") == null ? null : String.valueOf(object.getAttributeValues().get("Name"));
		ProfiledObject profiledObject = new ProfiledObject(new ProfiledObjectDefinition(modelId, objects.size() + 1, object.getElementType(), name, null), entity);
		profiled.put(object, profiledObject);
		objects.put(profiledObject, object);
		links.add(new AggregationProfileLink(parent, profiledObject,
				parent == null ? null : rootProfile.addProfileLink(parent.getProfileEntity(), entity, ProfileLink.LINK_TYPE.AGGREGATION, role), null));
		for (String childRole : object.getForwardRoles().keySet()) {
			for (MIRObject child : object.getLinks(childRole)) {
				if (child.getOwner() == object && !profiled.containsKey(child)) {
					walk(profiledObject, childRole, child, modelId, cache);
				}
			}
		}
		if (object instanceof MIRStoreContent && cache != null && isInDirectory(object)) {
			walk(profiledObject, "Model", cache.getModel((MIRStoreContent) object), ++modelCount, cache);
		}
		return profiledObject;
	}

	private static boolean isInDirectory(MIRObject object) {
		for (MIRObject owner = object.getOwner(); owner != null; owner = owner.getOwner()) {
			if (owner instanceof MIRDirectoryStructureModel) {
				return true;
			}
		}
		return false;
	}

	/** A link that an object made to an object that is not its child is a reference. */
	private void addReferences(ProfiledObject source, MIRObject object) {
		for (String role : object.getForwardRoles().keySet()) {
			for (MIRObject target : object.getLinks(role)) {
				ProfiledObject destination = profiled.get(target);
				if (target.getOwner() != object && destination != null) {
					links.add(new ReferenceProfileLink(source, destination,
							rootProfile.addProfileLink(source.getProfileEntity(), destination.getProfileEntity(), ProfileLink.LINK_TYPE.REFERENCE, role)));
				}
			}
		}
	}

	@Override
	public ProfiledObject getRootObject() {
		return rootObject;
	}

	@Override
	public MIRProfile getRootProfile() {
		return rootProfile;
	}

	@Override
	public void setRootProfile(int profileId) throws MIRException {
		MIRProfile profile = ProfilerFactory.getProfile(profileId);
		if (profile == null) {
			throw new MIRException("Undefined profileId " + profileId);
		}
		rootProfile = profile;
	}

	/** Hands over the links in the order of the walk; the root's own link (no source) comes first. */
	@Override
	public void iterate(ProfiledObject root, ProfileLinkProcessor processor) throws MIRException {
		for (ProfileLink link : links) {
			processor.process(link);
		}
	}

	@Override
	public ProfiledAttribute[] getAttributes(ProfiledObject object) {
		MIRObject mirObject = objects.get(object);
		if (mirObject == null) {
			return new ProfiledAttribute[0];
		}
		List<ProfiledAttribute> attributes = new ArrayList<ProfiledAttribute>();
		for (Map.Entry<String, Object> attribute : mirObject.getAttributeValues().entrySet()) {
			attributes.add(new ProfiledAttribute(attribute.getKey(), attribute.getKey(), String.valueOf(attribute.getValue())));
		}
		return attributes.toArray(new ProfiledAttribute[attributes.size()]);
	}
}
