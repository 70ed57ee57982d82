/*
 * Adds to the shared expression fields the ids of linked expressions, taken from the id attribute
 * of each linkedExpression element under linkedExpressions; without that container the list stays
 * empty.
 */
package MITI.bridges.bo.webintelligence.Import.Restful;

import MITI.bridges.dom.MIRDOMElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Web Intelligence document link
 */
public class Link extends Expression {

    private List<String> linkedIds = new ArrayList<String>();

    public Link(MIRDOMElement root) {
        super(root);
        MIRDOMElement subRoot = root.getFirstElement("linkedExpressions");
        if (subRoot != null) {
            List<MIRDOMElement> elements = (List<MIRDOMElement>) (List) subRoot.getElements("linkedExpression");
            for (MIRDOMElement entryElement : elements) {
                String id = entryElement.getAttribute("id");
                linkedIds.add(id);
            }
        }
    }

    /**
     * Returns the internal list itself, so changes made by callers show in this link.
     */
    public List<String> getLinkedIds() {
        return linkedIds;
    }
}
