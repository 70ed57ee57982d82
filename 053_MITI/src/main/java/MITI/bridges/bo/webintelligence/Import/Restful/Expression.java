/*
 * Holds the fields that links and variables share, read once when the object is built from a
 * parsed DOM element: id, name, description and data source object id come from child element
 * values, data type and qualification from attributes of the element itself.
 */
package MITI.bridges.bo.webintelligence.Import.Restful;

import MITI.bridges.dom.MIRDOMElement;

/**
 * Common Web Intelligence generic parsing handler for variable and link
 */
public class Expression {

    /**
     * Fields are protected and have no setters here, so after construction they change only
     * through subclasses.
     */
    protected String id;
    protected String name;
    protected String description;
    protected String dataSourceObjectId;
    protected String dataType;
    protected String qualification;

    public Expression(MIRDOMElement root) {
        id = root.getFirstElementValue("id");
        name = root.getFirstElementValue("name");
        description = root.getFirstElementValue("description");
        dataSourceObjectId = root.getFirstElementValue("dataSourceObjectId");

        dataType = root.getAttribute("dataType");
        qualification = root.getAttribute("qualification");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDataSourceObjectId() {
        return dataSourceObjectId;
    }

    public String getDataType() {
        return dataType;
    }

    public String getQualification() {
        return qualification;
    }
}
