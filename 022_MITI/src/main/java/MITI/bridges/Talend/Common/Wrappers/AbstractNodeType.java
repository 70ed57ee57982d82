/*
 * Wraps one XML node element of a Talend job model and answers questions about it by reading its
 * child elementParameter and metadata elements and its parent process. Parameters are found by a
 * case-insensitive name scan; the node's identity is its UNIQUE_NAME parameter, which drives
 * equality, hashing and every connection lookup. Connection-based methods go up to the parent
 * element, wrap it as a process, and ask it for connections that name this node's id, then follow
 * them to neighbouring nodes and their metadata. The label is built once and cached.
 */
package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class AbstractNodeType implements INodeType {

	protected Element _element;

	String _id;

	/**
	 * The element must carry a UNIQUE_NAME elementParameter, because the constructor reads its
	 * value straight away.
	 */
	public AbstractNodeType(Element element){
		_element = element;
		_id = getParameter("UNIQUE_NAME").getValue();
	}

	@Override
	public String getDebugId(){
		return String.format("%s(%s)", getId(), getLabel());
	}

	@Override
	public String getId(){
		return getParameter("UNIQUE_NAME").getValue();
	}

	private String _labelStr = null;
	
	/**
	 * The label is resolved once and cached; a missing or empty label falls back to the id, so
	 * later calls never rebuild it.
	 */
	@Override
	public String getLabel(){
		if (_labelStr == null){
			_labelStr = getLabelAndParse();
			if (_labelStr == null || _labelStr.isEmpty()){
				_labelStr = getId();
			}
		}
		return _labelStr;
	}

	/**
	 * getElementsByTagName searches all descendants in document order, so the first parameter
	 * whose name matches case-insensitively wins, and a new wrapper is made on every call.
	 */
	@Override
	public INodeParameter getParameter(String parameterName) {
		final NodeList nodeList = _element.getElementsByTagName("elementParameter");
		if (nodeList != null) {
			for (int nodeIdx = 0; nodeIdx < nodeList.getLength(); nodeIdx++) {
				final Element mElem = (Element) nodeList.item(nodeIdx);
				if (mElem.getAttribute("name").compareToIgnoreCase(parameterName) == 0) {
					return new ElementParameterTypeWrapper(mElem);
				}
			}
		}
		return null;
	}

	// Replaces __PARAM__ markups in the label with the values of the named parameters.
	private String getLabelAndParse(){
		if (isParameterExists("LABEL")){
 		 String editableName = getParameter("LABEL").getValue();
 		 if (editableName.matches(".*(__\\w+__).*")){
 			 String outputStr = editableName;
 			 Pattern pattern = Pattern.compile("__(\\w+)__");
 			 Matcher matcher = pattern.matcher(editableName);
 			 while (matcher.find()) {
 				 String paramName = matcher.group(1);
 				 INodeParameter param = getParameter(paramName);
 				 if (param != null && !(param instanceof JsonParameterTypeWrapper)){
 					 String paramValue = param.getValue();
 					 if (paramValue != null){
 						 outputStr = outputStr.replace("__"+paramName+"__", paramValue);
 					 }
 				 }
 			 }
 			 return outputStr;
 		 } 
 		 return editableName;
		}
		return null;
	}

	@Override
	public String getComponentName(){
		return _element.getAttribute("componentName");
	}

	/**
	 * Equality is true only for NodeTypeWrapper instances with the same id, which matches hashCode
	 * being the id's hash.
	 */
	@Override
	public boolean equals(Object other){
 		if ( other instanceof NodeTypeWrapper ) {
 			final INodeType otherNode = (INodeType) other;
 			return otherNode.getId().equals(getId());
		}
		return false;
	}

	@Override
	public int hashCode(){
		return getId().hashCode();
	}

	@Override
	public boolean isEnabled(){
		boolean enabled = true;
		if (isParameterExists("ACTIVATE")){
			enabled = getParameter("ACTIVATE").asBool();
		}
		return enabled;
	}

	@Override
	public boolean isParameterExists(String parameterId){
		INodeParameter param = getParameter(parameterId);
		return param != null;
	}

	@Override
	public ProcessTypeWrapper getProcess(){
		Element parent = (Element)_element.getParentNode();
		if (parent.getTagName().equalsIgnoreCase("model:JobletProcess")){
			return new JobletProcessWrapper(parent);
		}
		return new ProcessTypeWrapper(parent);
	}

	@Override
	public List<ConnectionTypeWrapper> getOutputDataConnections(){
		ProcessTypeWrapper process = getProcess();
		// Output lookups pass this node's id in the position that input lookups leave null, and
		// vice versa.
		List<Element> connectionList = process.getConnections(null, getId(), null);
		return process.getDataConnections(connectionList);
	}

	@Override
	public List<ConnectionTypeWrapper> getOutputActivityConnections(){
		ProcessTypeWrapper process = getProcess();
		List<Element> connectionList = process.getConnections(null, getId(), null);
		return process.getActivityConnections(connectionList);
	}

	@Override
	public List<ConnectionTypeWrapper> getInputDataConnections(){
		ProcessTypeWrapper process = getProcess();
		List<Element> connectionList = process.getConnections(null, null, getId());
		return process.getDataConnections(connectionList);
	}

	@Override
	public INodeType getTargetNode(String connectorName){
		// -1 is passed as the line number when the caller gives none.
		return getTargetNode(connectorName, -1);
	}

	@Override
	public INodeType getTargetNode(String connectorName, int lineNo){
		ProcessTypeWrapper process = getProcess();
		ConnectionTypeWrapper connection = process.getConnection(connectorName, getId(), null, lineNo);
		if (connection != null){
			return connection.getTargetNode();
		}
		return null;
	}

	// Only looks at the first input data connection, although a node (e.g. a tMap)
	// may have several input metadata.
	@Override
	public IMetadata getInputMetadata(){
		// Tries four lookups on the source node in turn, stopping at the first hit: the
		// connection's metaname, then the connector name used as the meta name, then FLOW for a
		// TABLE connector, and finally the source's only output metadata if it has exactly one. It
		// returns null when there is no input connection or every lookup fails.
		IMetadata inputMetadata = null;
		List<ConnectionTypeWrapper> connections = getInputDataConnections();
		if (connections.size() > 0){
			ConnectionTypeWrapper connection = connections.get(0);
			INodeType sourceNode = connection.getSourceNode();
			inputMetadata = sourceNode.getOutputMetadataType(connection.getConnectorName(), connection.getMetaname());
			if (inputMetadata == null){
				inputMetadata = sourceNode.getOutputMetadataType(connection.getConnectorName(), connection.getConnectorName());
			}
			if (inputMetadata == null && connection.getConnectorName().equals("TABLE")){
				inputMetadata = sourceNode.getOutputMetadataType("FLOW", connection.getMetaname());
			}
			if (inputMetadata == null){
				List<IMetadata> metaList = sourceNode.getOutputMetadataList();
				if (metaList.size() == 1){
					inputMetadata = metaList.get(0);
				}
			}
		}
		return inputMetadata;
	}

	@Override
	public List<IMetadata> getInputMetadataList(){
		List<IMetadata> inputMetadata = new ArrayList<IMetadata>();
		List<ConnectionTypeWrapper> connections = getInputDataConnections();
		for (int idx = 0; idx < connections.size(); idx++){
			ConnectionTypeWrapper connection = connections.get(idx);
			INodeType sourceNode = connection.getSourceNode();
			// Unlike getInputMetadata, each connection falls back only to a null meta name, which
			// matches any name, and connections with no match are left out of the list.
			IMetadata iMetadata = sourceNode.getOutputMetadataType(connection.getConnectorName(), connection.getMetaname());
			if (iMetadata == null){
				iMetadata = sourceNode.getOutputMetadataType(connection.getConnectorName(), null);
			}
			if (iMetadata != null){
				inputMetadata.add(iMetadata);
			}
		}
		return inputMetadata;
	}

	@Override
	public IMetadata getOutputMetadataType(String connectorName, String metaName){
		NodeList nodeList = _element.getElementsByTagName("metadata");
		if (nodeList != null){
			for (int j = 0; j < nodeList.getLength(); j++){
				Element mElem = (Element) nodeList.item(j);
				String nameStr = mElem.getAttribute("name");
				String connectorStr = mElem.getAttribute("connector");
				if (connectorStr == null || connectorStr.isEmpty()){
					connectorStr = "FLOW";
				}

				boolean nameFound = true;
				if (metaName != null){
					if (nameStr == null){
						nameFound = false;
					}
					else{
						nameFound = nameStr.compareToIgnoreCase(metaName) == 0;
					}
				}

				boolean connectorFound = connectorStr.compareToIgnoreCase(connectorName) == 0;

				// JDBC components: a FLOW metadata also matches the MAIN connector
				if (!connectorFound){
					if (getComponentName().equals("tJDBCInput") || getComponentName().equals("tJDBCOutput")){
						if (connectorStr.equals("FLOW") && connectorName.equals("MAIN")){
							connectorFound = true;
						}
					}
				}
				if (connectorFound && nameFound){
					return new MetadataTypeWrapper(mElem, this);
				}
				else{
					// If the node has exactly one metadata element, a name match is enough and the
					// connector is ignored. For example, a sole metadata with connector REJECT and
					// name row1 is returned for ("FLOW", "row1").
					if (nameFound && nodeList.getLength() == 1){
						return new MetadataTypeWrapper(mElem, this);
					}
				}
			}
		}
		return null;
	}

	@Override
	public IMetadata getOutputMetadataType(String connectorName){
		NodeList nodeList = _element.getElementsByTagName("metadata");
		if (nodeList != null){
			for (int j = 0; j < nodeList.getLength(); j++){
				Element mElem = (Element) nodeList.item(j);
				String connectorStr = mElem.getAttribute("connector");
				if ((connectorStr != null) && connectorStr.compareToIgnoreCase(connectorName) == 0){
					return new MetadataTypeWrapper(mElem, this);
				}
			}
		}
		return null;
	}

	@Override
	public List<IMetadata> getOutputMetadataList(String connectorName){
		// Uses the same FLOW default as getOutputMetadataType, but collects every match rather
		// than the first.
		List<IMetadata> supportedMetadataList = new ArrayList<IMetadata>();
		NodeList nodeList = _element.getElementsByTagName("metadata");
		if (nodeList != null){
			for (int j = 0; j < nodeList.getLength(); j++){
				Element mElem = (Element) nodeList.item(j);
				String connectorStr = mElem.getAttribute("connector");
				if (connectorStr == null || connectorStr.isEmpty()){
					connectorStr = "FLOW";
				}
				if (connectorStr.compareToIgnoreCase(connectorName) == 0){
					supportedMetadataList.add(new MetadataTypeWrapper(mElem, this));
				}
			}
		}
		return supportedMetadataList;
	}

	@Override
	public List<IMetadata> getOutputMetadataList(){
		List<IMetadata> supportedMetadataList = new ArrayList<IMetadata>();
		NodeList nodeList = _element.getElementsByTagName("metadata");
		if (nodeList != null){
			for (int j = 0; j < nodeList.getLength(); j++){
				Element mElem = (Element) nodeList.item(j);
				supportedMetadataList.add(new MetadataTypeWrapper(mElem, this));
			}
		}
		return supportedMetadataList;
	}

}
