/*
 * Reads a profiled model from CSV files and a profile file in one folder. The constructor loads
 * the profile, all objects keyed by the text of their definition, and their attributes. Each
 * iterate call then reads the links file again, turns each row into a link between those objects,
 * registers its kind in the root profile and hands it to the processor.
 */
package MITI.sdk.profiles.impl.csv;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import MITI.MIRException;
import MITI.bridges.profilingxml.common.csv.CsvProcessor;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.LineageProfileLink;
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
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvReader;

/**
 * Profiles a model from the folder that a CsvProcessor wrote. The links come in the order that
 * they were written, except the references to objects of the postponed entities, which come last.
 */
public class CsvProfilerImpl extends Profiler {
	private final File directory;
	private final CsvProfilerOptions csvOptions;
	private MIRProfile rootProfile;
	private final Map<String, ProfiledObject> objects = new HashMap<String, ProfiledObject>();
	private final Map<String, List<ProfiledAttribute>> attributes = new HashMap<String, List<ProfiledAttribute>>();
	private ProfiledObject rootObject;

	public CsvProfilerImpl(File directory, CsvProfilerOptions options) throws MIRException {
		this.directory = directory;
		this.csvOptions = options;
		try (InputStream input = new FileInputStream(new File(directory, CsvProcessor.PROFILE_FILE))) {
			rootProfile = MIRProfile.load(input);
			// Object rows hold two integers, a short, two optional texts (empty gives null) and
			// the entity name. The first row becomes the root object, so an empty file leaves the
			// root null.
			for (List<String> line : read(CsvProcessor.OBJECTS_FILE)) {
				MIRProfileEntity entity = rootProfile.getProfileEntity(line.get(5));
				ProfiledObject object = new ProfiledObject(new ProfiledObjectDefinition(Integer.parseInt(line.get(0)), Integer.parseInt(line.get(1)),
						Short.parseShort(line.get(2)), line.get(3).isEmpty() ? null : line.get(3), line.get(4).isEmpty() ? null : line.get(4)), entity);
				objects.put(object.getObjectDefinition().toString(), object);
				if (rootObject == null) {
					rootObject = object;
				}
			}
			for (List<String> line : read(CsvProcessor.ATTRIBUTES_FILE)) {
				// Attributes are grouped under the first two columns joined by "_", and
				// getAttributes finds them only when that text equals the object definition's
				// toString.
				String id = line.get(0) + "_" + line.get(1);
				List<ProfiledAttribute> list = attributes.get(id);
				if (list == null) {
					list = new ArrayList<ProfiledAttribute>();
					attributes.put(id, list);
				}
				list.add(new ProfiledAttribute(line.get(2), line.get(3), line.get(4)));
			}
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	private List<List<String>> read(String fileName) throws IOException {
		List<List<String>> lines = new ArrayList<List<String>>();
		// Reads the whole file into memory, one list of cell texts per row.
		try (SimpleCsvReader reader = new SimpleCsvReader(new File(directory, fileName), SimpleCsvOptions.EXCEL_US)) {
			for (List<String> line = reader.getNextLine(); line != null; line = reader.getNextLine()) {
				lines.add(line);
			}
		}
		return lines;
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
		// Looks up the profile of that id among those kept in the program's home, and it replaces
		// the profile read from the folder.
		MIRProfile profile = ProfilerFactory.getProfile(profileId);
		if (profile == null) {
			throw new MIRException("Undefined profileId " + profileId);
		}
		rootProfile = profile;
	}

	@Override
	public void iterate(ProfiledObject root, ProfileLinkProcessor processor) throws MIRException {
		List<ProfileLink> postponed = new ArrayList<ProfileLink>();
		try {
			for (List<String> line : read(CsvProcessor.LINKS_FILE)) {
				ProfileLink link = toLink(line);
				// A reference whose destination's entity is in the postponed set is held back and
				// handed over after all other links, keeping its order among the held links.
				if (link instanceof ReferenceProfileLink && csvOptions.getPostponedEntityReferences().contains(link.getDestinationNode().getProfileEntity())) {
					postponed.add(link);
				} else {
					processor.process(link);
				}
			}
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
		for (ProfileLink link : postponed) {
			processor.process(link);
		}
	}

	private ProfileLink toLink(List<String> line) {
		// Link rows hold the type, the source and destination keys, and the role; a data flow row
		// also holds the transformation model, the transformation and the expressions. An unknown
		// type makes valueOf throw.
		ProfileLink.LINK_TYPE type = ProfileLink.LINK_TYPE.valueOf(line.get(0));
		ProfiledObject source = objects.get(line.get(1));
		ProfiledObject destination = objects.get(line.get(2));
		String role = line.get(3).isEmpty() ? null : line.get(3);
		switch (type) {
		case AGGREGATION:
			// A row with no known source object, the root, gets no profile link; otherwise
			// addProfileLink adds this kind of link to the root profile when it is new.
			return new AggregationProfileLink(source, destination, source == null ? null
					: rootProfile.addProfileLink(source.getProfileEntity(), destination.getProfileEntity(), type, role), null);
		case REFERENCE:
			return new ReferenceProfileLink(source, destination, rootProfile.addProfileLink(source.getProfileEntity(), destination.getProfileEntity(), type, role));
		default:
			// Expressions are joined by a newline, a semicolon and a newline, so "a", newline,
			// ";", newline, "b" gives the two expressions a and b; empty text gives null.
			return new LineageProfileLink(source, destination, objects.get(line.get(4)), objects.get(line.get(5)),
					line.get(6).isEmpty() ? null : line.get(6).split("\n;\n"));
		}
	}

	@Override
	public ProfiledAttribute[] getAttributes(ProfiledObject object) {
		List<ProfiledAttribute> list = attributes.get(object.getObjectDefinition().toString());
		// An object with no attribute rows gets an empty array.
		return list == null ? new ProfiledAttribute[0] : list.toArray(new ProfiledAttribute[list.size()]);
	}
}
