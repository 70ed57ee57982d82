/*
 * Rebuilds a composite provider's structure from its XML definition. The XML arrives in pieces
 * through addXmlString, which appends them in call order, and parseXml must run once all pieces
 * are in. parseXml reads the root's direct viewNode children into View objects, each with its
 * columns, inputs and join. Each input resolves to either another view node ("internal") or an
 * external entity ("external"). The parsed structure is left in the public views list for callers
 * to read.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.XmlUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BWCompositeProvider  extends BWObject 
    { 
    /**
     * One view node: its name and xsi:type, its output columns, its inputs and at most one join.
     */
    public static class View
        {
            public String name ="";
            public String type ="";
            public List<Column> columns = new ArrayList<Column>();
            public List<Input> inputs = new ArrayList<>();
            public Join join = null;
        }
    /**
     * Join of a view: the left and right input names, the join type, and the element names on each
     * side in document order.
     */
    public static class Join
        {
            public List<String> leftColumnNames = new ArrayList<>();
            public List<String> rightColumnNames = new ArrayList<>();
            public String joinType = "";
            public String rightInput = "";
            public String leftInput = "";
        }
    /**
     * An output element of a view; typeName and typeLenght come from its inlineType and stay empty
     * and 0 when none is given.
     */
    public static class Column
        {
            public String name ="";
            public String infoObjectName = "";
            public String typeName = "";
            public int typeLenght = 0;
            public String aggregationBehavior = "";            
        }
    /**
     * One input of a view. It is an inner class, so it is created from a BWCompositeProvider
     * instance; mapping goes from target element name to source element name.
     */
    public class Input
        {
            public String name = "";
            public String alias = "";
            public String type = "";
            public Map<String,String> mapping = new HashMap<String,String>();
        }
    
    public BWCompositeProvider(String name)
        {
            super(name, BWObjectType2.COMPOSITEPROVIDER);
        }

    /**
     * Pieces are joined with no separator, so they must be passed in document order.
     */
    public void addXmlString(String xmlPart)
        {
            xml = xml+xmlPart;
        }
  
    /**
     * Parses the accumulated xml and appends one View per top-level view node to views. Any
     * failure, in parsing or in converting a length, is logged at debug level and ends the parse.
     * views then keeps the entries added before the failure, and a second call appends the views
     * again.
     */
    public void parseXml()
        {
            
            DocumentBuilderFactory factory = XmlUtil.getDocumentBuilderFactory();
                try {
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new StringReader(xml)));
                        Element root = doc.getDocumentElement();
                        
                        NodeList listOfViews = root.getElementsByTagName("viewNode");
                        for(int i=0 ; i < listOfViews.getLength(); i++) 
                            {
                                Node nodeView = listOfViews.item(i);
                                // getElementsByTagName searches all descendants, so view nodes
                                // nested inside inputs also match; only direct children of the
                                // root are treated as views.
                                if(!nodeView.getParentNode().equals(root))
                                    continue;
                                if(nodeView.getNodeType()==Node.ELEMENT_NODE)
                                    {
                                        Element view=(Element) nodeView;
                                        String name = view.getAttribute("name");
                                        String type = view.getAttribute("xsi:type");
                                        
                                        View v =new View();
                                        v.name = name;
                                        v.type = type;
                                        // The view is added before its parts are read, so a later
                                        // failure leaves it in views only partly filled.
                                        views.add(v);
                                        getElements(view,v);
                                        getInputs(view,v);
                                        getJoins(view,v);
                                    }
                                
                            }
                        
                        
                    }
                    catch (Exception e) 
                        {
                            BLIB.DBG_DEBUG.log("Cannot parse xml:", e);
                        }
                
        }
    /**
     * Searches every descendant join of the view; each one replaces v.join, so when there are
     * several joins the last in document order is kept.
     */
    private void getJoins(Element view, View v)
        {
            NodeList listOfJoins = view.getElementsByTagName("join");
            for(int j=0 ; j < listOfJoins.getLength(); j++) 
                {
                    Node nodeJoin = listOfJoins.item(j);
                    if(nodeJoin.getNodeType()==Node.ELEMENT_NODE)
                        {
                            Element join=(Element) nodeJoin;
                            String rightInput = join.getAttribute("rightInput");
                            String leftInput = join.getAttribute("leftInput");
                            String joinType = join.getAttribute("joinType");
                            
                            Join jn = new Join();
                            jn.joinType = joinType;
                            jn.leftInput = leftInput;
                            jn.rightInput = rightInput;
                            v.join = jn;
                            getJoinElementNames(join, jn.leftColumnNames,"leftElementName");
                            getJoinElementNames(join, jn.rightColumnNames,"rightElementName");

                            
                        }
                }
        }
    private void getInputs(Element view, View v)
        {
            // Like the other lookups, this also finds input elements nested at any depth below the
            // view.
            NodeList listOfInputs = view.getElementsByTagName("input");
            for(int q=0 ; q < listOfInputs.getLength(); q++) 
                {
                    Node nodeInput = listOfInputs.item(q);
                    if(nodeInput.getNodeType()==Node.ELEMENT_NODE)
                        {
                            Element input=(Element) nodeInput;
                            Input in = new Input();
                            String iName = input.getAttribute("name");
                            String aliasOfInput = input.getAttribute("alias");
                            in.name = iName;
                            in.alias = aliasOfInput;
                            v.inputs.add(in);
                            
                            // Order matters. getEntities fills the name only while it is still
                            // empty. getInputViewNodes then overwrites name and type whenever a
                            // view node reference exists, so a view node reference takes priority
                            // over an entity.
                            getMappings(input,in);
                            getEntities(input,in);
                            getInputViewNodes(input,in);
                            
                        } 
                }
        }
    /**
     * Each viewNode under the input makes it internal and sets its name; when there are several,
     * the last wins.
     */
    private void getInputViewNodes(Element input, Input in)
        {
            NodeList listOfViewNodes = input.getElementsByTagName("viewNode");
            for(int n=0 ; n < listOfViewNodes.getLength(); n++) 
                {
                    Node nodeViewNode = listOfViewNodes.item(n);
                    if(nodeViewNode.getNodeType()==Node.ELEMENT_NODE)
                        {
                           String value =  ((Element) nodeViewNode).getTextContent();
                           // A reference such as "#///Projection_1" becomes "Projection_1".
                           if(value.startsWith("#///"))
                               {
                                   value=value.substring(4);
                               }
                           in.type = "internal";
                           in.name =value;
                        }
                }
        }
    /**
     * Takes effect only when the input still has no name, that is, when its name attribute was
     * empty or absent.
     */
    private void getEntities(Element input, Input in)
        {
            NodeList listOfEntities = input.getElementsByTagName("entity");
            for(int e=0 ; e < listOfEntities.getLength(); e++) 
                {
                    Node nodeEntity = listOfEntities.item(e);
                    if(nodeEntity.getNodeType()==Node.ELEMENT_NODE)
                        {
                            String value = ((Element) nodeEntity).getTextContent();
                            // split takes a regular expression, hence the escaped dot.
                            String[] separateValues = value.split("\\.");
                            if(in.name.isEmpty())
                                {
                                    // For a dotted value such as "$A$B.C", the part before the
                                    // first dot is kept and each $ becomes /, giving "/A/B"; a
                                    // value with no dot is used unchanged, without the $
                                    // replacement.
                                    if(separateValues.length>1)
                                        {
                                            value = separateValues[0];
                                            value = value.replace("$", "/");
                                        }
                                    in.name = value;
                                    in.type = "external";
                                }
                            
                        }
                }
        }
    private void getMappings(Element input, Input in)
        {
            NodeList listOfMappings = input.getElementsByTagName("mapping");
            for(int m=0 ; m < listOfMappings.getLength(); m++) 
                {
                    Node nodeMapping = listOfMappings.item(m);
                    if(nodeMapping.getNodeType()==Node.ELEMENT_NODE)
                        {
                            Element mapping =(Element)nodeMapping;
                            String sourceName = mapping.getAttribute("sourceName");
                            String targetName = mapping.getAttribute("targetName");
                            // Keyed by target, so a repeated target name keeps the last source
                            // name.
                            in.mapping.put(targetName, sourceName);
                        }
                }
        }
    private void getElements(Element view, View v)
        {
            // Collects every descendant element in document order, including ones nested deeper
            // inside the view.
            NodeList listOfElements = view.getElementsByTagName("element");
            for(int k=0 ; k < listOfElements.getLength(); k++) 
                {
                    Node nodeElement = listOfElements.item(k);
                    if(nodeElement.getNodeType()==Node.ELEMENT_NODE)
                        {
                            Element element = (Element) nodeElement;
                            Column c = new Column();
                            String eName = element.getAttribute("name");
                            String infoObject = element.getAttribute("infoObjectName");
                            String aggregationBehavior = element.getAttribute("aggregationBehavior");
                            c.name = eName;
                            c.infoObjectName = infoObject;
                            c.aggregationBehavior = aggregationBehavior;
                            
                            getColumnTypes(element, c);
                            v.columns.add(c);
                        }
                }
        }
    private void getColumnTypes(Element element, Column c)
        {
            NodeList listOfTypes = element.getElementsByTagName("inlineType");
            for(int m=0 ; m < listOfTypes.getLength(); m++) 
                { 
                    Node nodeType = listOfTypes.item(m);
                    if(nodeType.getNodeType()==Node.ELEMENT_NODE)
                        {
                            Element type = (Element) nodeType;
                            String name = type.getAttribute("name");
                            // An empty attribute leaves the earlier value; when there are several
                            // inlineType children, the last non-empty value of each attribute
                            // wins.
                            if(!name.isEmpty())
                                {
                                    c.typeName = name;
                                }
                            String length= type.getAttribute("length");
                            if(!length.isEmpty())
                                {
                                    // A non-numeric length throws NumberFormatException, which
                                    // parseXml catches and logs, stopping the parse.
                                    c.typeLenght = Integer.parseInt(length) ;
                                }
                        }
                }
                            
        }
    private void getJoinElementNames(Element join, List<String> list,String targetName)
        {
            // Collects the text of each descendant with the given tag, such as leftElementName, in
            // document order.
            NodeList elemNames = join.getElementsByTagName(targetName);
            for(int g=0 ; g < elemNames.getLength(); g++) 
                {
                    Node nodeName = elemNames.item(g);
                    if(nodeName.getNodeType()==Node.ELEMENT_NODE)
                        {
                            Element en = (Element) nodeName;
                            String elementName = en.getTextContent();
                            list.add(elementName);
                        }
                }
        }

    /**
     * Filled by parseXml and empty until it runs.
     */
    public List<View> views = new ArrayList<>();
    private String xml = "";
    public Map<String,String> depObjects = new HashMap<String,String>();
    }
