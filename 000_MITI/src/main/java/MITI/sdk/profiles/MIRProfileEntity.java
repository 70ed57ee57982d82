package MITI.sdk.profiles;

import java.util.ArrayList;
import java.util.List;

/** A kind of object of a profile (a table, a column, a file...): its name, its element type and its properties. */
public class MIRProfileEntity {
	private final MIRProfile profile;
	private final String name;
	private final short elementType;
	private final List<MIRProfileProperty> properties = new ArrayList<MIRProfileProperty>();

	MIRProfileEntity(MIRProfile profile, String name, short elementType) {
		this.profile = profile;
		this.name = name;
		this.elementType = elementType;
	}

	public MIRProfile getProfile() {
		return profile;
	}

	public String getName() {
		return name;
	}

	public short getElementType() {
		return elementType;
	}

	public List<MIRProfileProperty> getProfileAttributes() {
		return properties;
	}

	/** The property of that name, added when the entity has none yet. */
	public MIRProfileProperty addProfileProperty(String propertyName, String path) {
		for (MIRProfileProperty property : properties) {
			if (property.getName().equals(propertyName)) {
				return property;
			}
		}
		MIRProfileProperty property = new MIRProfileProperty(propertyName, path);
		properties.add(property);
		return property;
	}
}
