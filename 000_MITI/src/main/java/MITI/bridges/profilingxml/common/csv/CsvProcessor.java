/*
 * Streams profile links into CSV files as a ProfileLinkProcessor. Each call to process first
 * writes the link's source and destination objects, and for lineage also its transformation model
 * and transformation. Each of these is written at most once, followed by the link row that refers
 * to them by id. The three writers are opened in the constructor and shared by all calls. close
 * must come last, since it closes them and only then saves the profile.
 */
package MITI.bridges.profilingxml.common.csv;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import MITI.MIRException;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;
import MITI.sdk.profiles.ReferenceProfileLink;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ProfiledObjectDefinition;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvWriter;

/**
 * Writes the links of a profiled model into a folder, so that the model can be read again without
 * being held in memory (CsvProfilerImpl): profile.xml (the profile), Objects.csv (model id, object
 * id, element type, name, group, profile entity), Attributes.csv (model id, object id, name,
 * display name, value) and Links.csv (link type, source, destination, role, and for a data flow
 * the transformation model, the transformation and the expressions).
 */
public class CsvProcessor implements ProfileLinkProcessor, Closeable {
	public static final String PROFILE_FILE = "profile.xml";
	public static final String OBJECTS_FILE = "Objects.csv";
	public static final String ATTRIBUTES_FILE = "Attributes.csv";
	public static final String LINKS_FILE = "Links.csv";

	private final Profiler profiler;
	private final File directory;
	private final SimpleCsvWriter objects;
	private final SimpleCsvWriter attributes;
	private final SimpleCsvWriter links;
	/**
	 * Object definitions already written to Objects.csv, compared by their equals and hashCode. A
	 * definition found here is skipped, so an object shared by many links gets a single row.
	 */
	private final Set<ObjectDefinition> written = new HashSet<ObjectDefinition>();

	public CsvProcessor(Profiler profiler, File directory) throws MIRException {
		this.profiler = profiler;
		this.directory = directory;
		try {
			// mkdirs also creates missing parent folders and does nothing when the folder already
			// exists.
			directory.mkdirs();
			objects = new SimpleCsvWriter(new File(directory, OBJECTS_FILE), SimpleCsvOptions.EXCEL_US);
			attributes = new SimpleCsvWriter(new File(directory, ATTRIBUTES_FILE), SimpleCsvOptions.EXCEL_US);
			links = new SimpleCsvWriter(new File(directory, LINKS_FILE), SimpleCsvOptions.EXCEL_US);
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	private static String id(ProfiledObject object) {
		// A null end yields an empty cell, so a link row keeps its columns in place. The id is the
		// definition's toString, the same text in every column that names an object.
		return object == null ? "" : object.getObjectDefinition().toString();
	}

	private void writeObject(ProfiledObject object) throws MIRException, IOException {
		// Both null and already written objects return here. add returns false for a definition
		// already in the set, so the check and the marking happen in one step.
		if (object == null || !written.add(object.getObjectDefinition())) {
			return;
		}
		// The cast needs a ProfiledObjectDefinition; any other definition type throws
		// ClassCastException.
		ProfiledObjectDefinition definition = (ProfiledObjectDefinition) object.getObjectDefinition();
		// Null name and group become empty cells. The profile entity's name is read without a null
		// check, so getProfileEntity must return an entity.
		objects.printLine(new String[] { String.valueOf(definition.getModelId()), String.valueOf(definition.getObjectId()),
				String.valueOf(definition.getObjectType()), definition.getObjectName() == null ? "" : definition.getObjectName(),
				definition.getGroupName() == null ? "" : definition.getGroupName(), profiler.getProfileEntity(object).getName() });
		// Each attribute row carries the same model id and object id as the object's row, so
		// Attributes.csv joins Objects.csv on those two columns.
		for (ProfiledAttribute attribute : profiler.getAttributes(object)) {
			attributes.printLine(new String[] { String.valueOf(definition.getModelId()), String.valueOf(definition.getObjectId()),
					attribute.getName(), attribute.getDisplayName(), attribute.getValue() == null ? "" : attribute.getValue() });
		}
	}

	@Override
	public void process(ProfileLink link) throws MIRException {
		try {
			// Both ends are written before the link row, so every id in Links.csv names an object
			// that Objects.csv also holds.
			writeObject(link.getSourceNode());
			writeObject(link.getDestinationNode());
			// Only aggregation and reference links carry an MIRProfileLink. For any other link, or
			// when there is no role name, the role cell is empty.
			MIRProfileLink profileLink = link instanceof AggregationProfileLink ? ((AggregationProfileLink) link).getProfileLink()
					: link instanceof ReferenceProfileLink ? ((ReferenceProfileLink) link).getProfileLink() : null;
			String role = profileLink == null || profileLink.getRoleName() == null ? "" : profileLink.getRoleName();
			if (link instanceof LineageProfileLink) {
				LineageProfileLink lineage = (LineageProfileLink) link;
				// The transformation model and the transformation are written as objects too, so
				// the extra link columns resolve like the source and destination.
				writeObject(lineage.getTransformationModel());
				writeObject(lineage.getTransformation());
				String[] expressions = lineage.getParentLinkExpressions();
				// Lineage rows have seven cells. The expressions are joined by a line break, a
				// semicolon and a line break, so the expressions a+b and c become a+b, newline, ;,
				// newline, c.
				links.printLine(new String[] { link.getLinkType().name(), id(link.getSourceNode()), id(link.getDestinationNode()), role,
						id(lineage.getTransformationModel()), id(lineage.getTransformation()), expressions == null ? "" : String.join("\n;\n", expressions) });
			} else {
				// Other links get four cells: type, source, destination and role.
				links.printLine(new String[] { link.getLinkType().name(), id(link.getSourceNode()), id(link.getDestinationNode()), role });
			}
		} catch (IOException e) {
			// The writers' IOException is wrapped so that process keeps the MIRException signature
			// of ProfileLinkProcessor.
			throw new MIRException(e.getMessage(), e);
		}
	}

	/** Closes the files and writes the profile beside them. */
	@Override
	public void close() throws IOException {
		// The writers are closed before the profile is saved, so a failed save still leaves the
		// CSV files closed.
		objects.close();
		attributes.close();
		links.close();
		try {
			// A MIRException from save is turned into an IOException, the only checked exception
			// close can throw.
			profiler.getRootProfile().save(new File(directory, PROFILE_FILE));
		} catch (MIRException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
