package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseFlow;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that builds one TableauBrowseFlow for each closed flow element. Unlike data sources,
 * every flow is kept with no check on its URL or id. The owner name comes from the owner element
 * rather than from a lookup map.
 */
class FlowsResponseHandler extends TableauServerHandlerBase<Collection<TableauBrowseFlow>>
{

	//	Define all of the 'tags' (full path) that we are interested in
	//	IMPORTANT: For the attributes - we must use the '@' symbol before the name
	private TableauServerHandlerProperty _total;
	private TableauServerHandlerProperty _id;		
	private TableauServerHandlerProperty _name;
	private TableauServerHandlerProperty _ownerId;
	private TableauServerHandlerProperty _ownerName;
	private TableauServerHandlerProperty _projectId;
	private TableauServerHandlerProperty _projectName;
	private TableauServerHandlerProperty _repositoryUrl;
	private TableauServerHandlerProperty _updatedAt;
	private TableauServerHandlerProperty _description;
	private TableauServerHandlerProperty _webpageUrl;

	
	//When our end tag is found add a new flow and then wipe out this object for populating the next one
	int total;
	/**
	 * getResults returns this same list, which grows as flow elements close.
	 */
	Collection<TableauBrowseFlow> _flows = new ArrayList<TableauBrowseFlow>();
	
	//
	//	Getters
	//
	public Collection<TableauBrowseFlow> getResults()
	{
		return _flows;
	}

	
	FlowsResponseHandler()
	{
		initProperties();
	}
	
	//
	//	Define the tags that contain the name / value pairs that we are interested in
	//	We need to recreate these for each flow - so do this as a common method - we 
	//	will call it in the constructor and also when an end tag is found
	//
	private void initProperties()
	{
		_total = new TableauServerHandlerProperty("tsResponse","pagination","@totalAvailable");
		_id = new TableauServerHandlerProperty("","flow","@id");
		_name = new TableauServerHandlerProperty("","flow","@name");
		// This reads the same @webpageUrl attribute as _webpageUrl, so the repository URL given to
		// each flow equals its webpage URL.
		_repositoryUrl = new TableauServerHandlerProperty("","flow","@webpageUrl");
		_updatedAt = new TableauServerHandlerProperty("","flow","@updatedAt");		
		_description = new TableauServerHandlerProperty("","flow","@description");
		_webpageUrl = new TableauServerHandlerProperty("","flow","@webpageUrl");		
		_ownerId = new TableauServerHandlerProperty("","flow","owner","@id");
		_ownerName = new TableauServerHandlerProperty("","flow","owner","@name");		
		_projectId = new TableauServerHandlerProperty("","flow","project","@id");		
		_projectName = new TableauServerHandlerProperty("","flow","project","@name");
	}
	

	//The parser-engine is going to process the ~entire~ file (all flows); it will notify you when it
	//reaches a start or end tag; your job will be to strip out the values you want and put them where they
	//need to go.
	public void startElementImpl(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// Pagination is checked first and, when matched, is not offered to the flow properties. A
		// non-numeric totalAvailable makes Integer.valueOf throw NumberFormatException out of this
		// method.
		if(handleElement(qName,_total, attributes))
		{
			String sVal = _total.getValue();
			if(sVal != null && sVal.length() > 0)
				total = Integer.valueOf(sVal);
		}
		else
		{
			//Call all of the methods to get our tags of interest to be parsed and assigned
			handleElement(qName,this._id,attributes);
			handleElement(qName,this._name,attributes);
			handleElement(qName,this._description,attributes);
			handleElement(qName,this._webpageUrl,attributes);
			handleElement(qName,this._ownerId,attributes);
			handleElement(qName,this._ownerName,attributes);
			handleElement(qName,this._projectId,attributes);
			handleElement(qName,this._projectName,attributes);			
			handleElement(qName,this._repositoryUrl,attributes);
			handleElement(qName,this._updatedAt,attributes);
		}
	}

	/**
	 * Flow values are all attributes, so element text is ignored.
	 */
	public void charactersImpl(char[] ch, int start, int length)
	{

	}
	
	
	//The function of this method is to handle any kind of processing that needs to be done 
	//when a tag has been closed
	//Here we have found the end of a flow tag
	//We will put together a new 'flow' item and then re-initialize our sets,
	//thus starting the population process over again (for each new flow found)
	public void endElementImpl(String uri, String localName, String qName)
	{
		// Only an exact "flow" qualified name ends a flow.
		if (qName.equals("flow"))
		{
			//The last path segment of the webpage URL is used as the id
			String id = null;
			String tmpUrl = _webpageUrl.getValue();
			// This follows the same rule as data sources: "a/b/123" gives id "123", while no slash
			// or only a leading one leaves id null.
			int x = (tmpUrl != null && !tmpUrl.isEmpty()) ? tmpUrl.lastIndexOf('/') : -1;
			if(x > 0)
				id = tmpUrl.substring(x+1);
			
			{
				// The flow is added with no filter, even when attributes were absent from the
				// response.
				TableauBrowseFlow _flow =	new TableauBrowseFlow(
						_repositoryUrl.getValue(),
						_id.getValue(),
						id,
						_name.getValue(),
						_description.getValue(),
						_updatedAt.getValue(),
						null, //	createDate
						_projectName.getValue(),
						_projectId.getValue(),
						_ownerId.getValue(),
						_ownerName.getValue());

				//	Add it to our list of flows
				_flows.add(_flow);
			}

			//	Wipe out old stuff so we don't polute new definitions
			initProperties();
		}
	}
}
