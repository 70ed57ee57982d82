/*
 * Adds the definition child element's value to the shared expression fields, plus a dimension id
 * that the constructor never sets.
 */
package MITI.bridges.bo.webintelligence.Import.Restful;

import MITI.bridges.dom.MIRDOMElement;

/**
 * Web Intelligence document variable
 */
public class Variable extends Expression {

    /**
     * Stays null until setDimensionId is called.
     */
    private String dimensionId;
    private String definition;

    public Variable(MIRDOMElement root) {
        super(root);
        definition = root.getFirstElementValue("definition");
    }

    public String getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(String detectedDimensionId) {
        dimensionId = detectedDimensionId;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }
}
