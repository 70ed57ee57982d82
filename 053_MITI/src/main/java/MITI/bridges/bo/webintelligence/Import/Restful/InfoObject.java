/*
 * Holds summary attributes of a repository entry, filled by parse from a DOM element. The author's
 * name, title and update time come from child elements. Cuid, name, description, id and type come
 * from attr entries under content/attrs, matched by their name attribute. Name, id and update time
 * can also be set directly.
 */
package MITI.bridges.bo.webintelligence.Import.Restful;

import MITI.bridges.dom.MIRDOMElement;

import java.util.List;

public class InfoObject {

    /**
     * Every field starts as an empty string and keeps it until parse or a setter replaces it.
     */
    private String author = "";
    private String title = "";
    private String name = "";
    private String cuid = "";
    private String id = "";
    private String description = "";
    private String type = "";
    private String updated = "";

    public void parse(MIRDOMElement root) {
        MIRDOMElement e = root.getFirstElement("author");
        if (e != null) {
            author = e.getFirstElementValue("name");
        }

        title = root.getFirstElementValue("title");
        updated = root.getFirstElementValue("updated");

        e = root.getFirstElement("content");
        if (e != null) {
            e = e.getFirstElement("attrs");
            if (e != null) {
                List<MIRDOMElement> attributes = (List<MIRDOMElement>) (List) e.getElements("attr");
                // With no attr entries the five attribute fields keep their earlier values; when
                // entries exist, any name not found among them sets its field to null.
                if (!attributes.isEmpty()) {
                    cuid = getXmlElementValue(attributes, "cuid");
                    name = getXmlElementValue(attributes, "name");
                    description = getXmlElementValue(attributes, "description");
                    id = getXmlElementValue(attributes, "id");
                    type = getXmlElementValue(attributes, "type");
                }
            }
        }
    }

    /**
     * Matches the name attribute ignoring case and returns the first match's value, or null when
     * none matches.
     */
    protected static String getXmlElementValue(final List<MIRDOMElement> nodes, final String elementName) {
        for (MIRDOMElement entryElement : nodes) {
            String name = entryElement.getAttribute("name");
            if (elementName.equalsIgnoreCase(name)) {
                return entryElement.getValue();
            }
        }
        return null;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCuid() {
        return cuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }
}
