/*
 * Holds a profile in memory and reads or writes it in the XML form described below. Entities are
 * kept by name in insertion order and links in a list. The add methods return an existing match
 * instead of adding a duplicate, and load builds the profile through those same methods, so a file
 * that repeats an entity or link yields one copy. save writes entities and then links in their
 * kept order, which load reads back in the same order.
 */
package MITI.sdk.profiles;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import MITI.MIRException;

/**
 * A profile: the kinds of objects (entities, with their properties) that the models of one source
 * hold, and the links between them. A profile is kept as an XML document:
 * {@code <Profile id="" name=""><Entity name="" elementType=""><Property name="" path=""/></Entity>
 * <Link type="AGGREGATION|REFERENCE" source="" destination="" role=""/></Profile>}.
 */
public class MIRProfile {
	private final int profileId;
	private final String name;
	/**
	 * Keyed by entity name; the LinkedHashMap keeps the order of first addition, which save and
	 * getProfileEntities follow.
	 */
	private final Map<String, MIRProfileEntity> entities = new LinkedHashMap<String, MIRProfileEntity>();
	private final List<MIRProfileLink> links = new ArrayList<MIRProfileLink>();

	public MIRProfile(int profileId, String name) {
		this.profileId = profileId;
		this.name = name;
	}

	public int getProfileId() {
		return profileId;
	}

	public String getName() {
		return name;
	}

	public MIRProfileEntity getProfileEntity(String entityName) {
		return entities.get(entityName);
	}

	public List<MIRProfileEntity> getProfileEntities() {
		// Returns a copy, so changing the list does not change the profile; getProfileLinks
		// instead returns the live list.
		return new ArrayList<MIRProfileEntity>(entities.values());
	}

	public List<MIRProfileLink> getProfileLinks() {
		return links;
	}

	/** The entity of that name, added when the profile has none yet. */
	public MIRProfileEntity addProfileEntity(String entityName, short elementType) {
		// An entity already present is returned as is, even when elementType differs, so the first
		// type given for a name is kept.
		MIRProfileEntity entity = entities.get(entityName);
		if (entity == null) {
			entity = new MIRProfileEntity(this, entityName, elementType);
			entities.put(entityName, entity);
		}
		return entity;
	}

	/** The link of that type and role between the two entities, added when the profile has none yet. */
	public MIRProfileLink addProfileLink(MIRProfileEntity source, MIRProfileEntity destination, ProfileLink.LINK_TYPE type, String roleName) {
		// A linear scan that compares entities by identity and treats a null role as equal only to
		// null, so a link with role null and one with role "" count as two links.
		for (MIRProfileLink link : links) {
			if (link.getSource() == source && link.getDestination() == destination && link.getLinkType() == type
					&& (roleName == null ? link.getRoleName() == null : roleName.equals(link.getRoleName()))) {
				return link;
			}
		}
		MIRProfileLink link = new MIRProfileLink(source, destination, type, roleName);
		links.add(link);
		return link;
	}

	public static MIRProfile load(InputStream input) throws java.io.IOException {
		try {
			// Any failure inside the try other than an IOException, such as a parse or number
			// error, is rethrown as an IOException with the same message; a missing id attribute
			// reads as empty text and so fails in parseInt.
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement();
			MIRProfile profile = new MIRProfile(Integer.parseInt(root.getAttribute("id")), root.getAttribute("name"));
			// getElementsByTagName finds matching elements at any depth in document order, not
			// only direct children.
			NodeList entityNodes = root.getElementsByTagName("Entity");
			for (int i = 0; i < entityNodes.getLength(); i++) {
				Element entityNode = (Element) entityNodes.item(i);
				String type = entityNode.getAttribute("elementType");
				// An empty or missing elementType gives type 0.
				MIRProfileEntity entity = profile.addProfileEntity(entityNode.getAttribute("name"), type.isEmpty() ? 0 : Short.parseShort(type));
				NodeList propertyNodes = entityNode.getElementsByTagName("Property");
				for (int j = 0; j < propertyNodes.getLength(); j++) {
					Element propertyNode = (Element) propertyNodes.item(j);
					entity.addProfileProperty(propertyNode.getAttribute("name"), propertyNode.getAttribute("path"));
				}
			}
			// Links are read after all entities, so a link may name entities declared anywhere in
			// the file.
			NodeList linkNodes = root.getElementsByTagName("Link");
			for (int i = 0; i < linkNodes.getLength(); i++) {
				Element linkNode = (Element) linkNodes.item(i);
				MIRProfileEntity source = profile.getProfileEntity(linkNode.getAttribute("source"));
				MIRProfileEntity destination = profile.getProfileEntity(linkNode.getAttribute("destination"));
				if (source == null || destination == null) {
					throw new java.io.IOException("Profile " + profile.getName() + ": link between unknown entities " + linkNode.getAttribute("source") + " and " + linkNode.getAttribute("destination"));
				}
				String role = linkNode.getAttribute("role");
				// An empty role is read back as null, matching save, which writes no role
				// attribute for a null role; an unknown type makes valueOf throw and load fail.
				profile.addProfileLink(source, destination, ProfileLink.LINK_TYPE.valueOf(linkNode.getAttribute("type")), role.isEmpty() ? null : role);
			}
			return profile;
		} catch (java.io.IOException e) {
			throw e;
		} catch (Exception e) {
			throw new java.io.IOException(e.getMessage(), e);
		}
	}

	public void save(File file) throws MIRException {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement("Profile");
			root.setAttribute("id", String.valueOf(profileId));
			root.setAttribute("name", name);
			document.appendChild(root);
			for (MIRProfileEntity entity : entities.values()) {
				Element entityNode = document.createElement("Entity");
				entityNode.setAttribute("name", entity.getName());
				entityNode.setAttribute("elementType", String.valueOf(entity.getElementType()));
				for (MIRProfileProperty property : entity.getProfileAttributes()) {
					Element propertyNode = document.createElement("Property");
					propertyNode.setAttribute("name", property.getName());
					propertyNode.setAttribute("path", property.getPath());
					entityNode.appendChild(propertyNode);
				}
				root.appendChild(entityNode);
			}
			for (MIRProfileLink link : links) {
				Element linkNode = document.createElement("Link");
				linkNode.setAttribute("type", link.getLinkType().name());
				linkNode.setAttribute("source", link.getSource().getName());
				linkNode.setAttribute("destination", link.getDestination().getName());
				if (link.getRoleName() != null) {
					linkNode.setAttribute("role", link.getRoleName());
				}
				root.appendChild(linkNode);
			}
			// The output is indented; any failure in building or writing the document is thrown as
			// a MIRException carrying the cause.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(file));
		} catch (Exception e) {
			throw new MIRException(e.getMessage(), e);
		}
	}
}
