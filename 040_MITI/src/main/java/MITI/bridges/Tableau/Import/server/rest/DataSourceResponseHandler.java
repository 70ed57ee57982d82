package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that builds one TableauBrowseDatasource for each closed datasource element. Every
 * value is read from attributes, and the field total keeps the last pagination totalAvailable
 * seen.
 */
class DataSourceResponseHandler extends TableauServerHandlerBase<Collection<TableauBrowseDatasource>>
{

	//	Define all of the 'tags' (full path) that we are interested in
	//	IMPORTANT: For the attributes - we must use the '@' symbol before the name
	private TableauServerHandlerProperty _total;
	private TableauServerHandlerProperty _id;		
	private TableauServerHandlerProperty _name;
	private TableauServerHandlerProperty _repositoryUrl;
	private TableauServerHandlerProperty _updatedAt;
	private TableauServerHandlerProperty _projectName;
	private TableauServerHandlerProperty _projectId;
	private TableauServerHandlerProperty _ownerId;
	private TableauServerHandlerProperty _type;
	private TableauServerHandlerProperty _hasExtracts;
	private TableauServerHandlerProperty _description;
	private TableauServerHandlerProperty _webpageUrl;
	
	//	When our end tag is found add a new data source and wipe out this object for populating the next one
	int total;
	/**
	 * getResults returns this same list, which keeps growing as datasource elements close.
	 */
	Collection<TableauBrowseDatasource> _datasources = new ArrayList<TableauBrowseDatasource>();
	
	//
	//	Getters
	//
	public Collection<TableauBrowseDatasource> getResults()
	{
		return _datasources;
	}

	//This will provide us the user-friendly names of the owners
	private final Map<String,String> users;
	
	DataSourceResponseHandler(Map<String,String> users)
	{
		// A null map becomes an empty one, so the lookup in endElementImpl needs no null check.
		// Owner ids missing from the map give a null user name.
		this.users = users != null ? users : new LinkedHashMap<String,String>();
		initProperties();
	}
	
	//
	//	Define the tags that contain the name / value pairs that we are interested in
	//	We need to recreate these for each datasource - so do this as a common method - we 
	//	will call it in the constructor and also when an end tag is found
	//
	private void initProperties()
	{
		// The pagination property is recreated along with the others, but the parsed count lives
		// in total, so a reset does not lose it.
		_total = new TableauServerHandlerProperty("tsResponse","pagination","@totalAvailable");
		_id = new TableauServerHandlerProperty("","datasource","@id");
		_name = new TableauServerHandlerProperty("","datasource","@name");
		_description = new TableauServerHandlerProperty("","datasource","@description");
		_type = new TableauServerHandlerProperty("","datasource","@type");
		_hasExtracts = new TableauServerHandlerProperty("","datasource","@hasExtracts");
		_repositoryUrl = new TableauServerHandlerProperty("","datasource","@contentUrl");
		_updatedAt = new TableauServerHandlerProperty("","datasource","@updatedAt");		
		_webpageUrl = new TableauServerHandlerProperty("","datasource","@webpageUrl");
		_projectName = new TableauServerHandlerProperty("","datasource","project","@name");
		_projectId = new TableauServerHandlerProperty("","datasource","project","@id");
		_ownerId = new TableauServerHandlerProperty("","datasource","owner","@id");
	}
	

	//The parser-engine is going to process the ~entire~ file (all datasources); it will notify you when it
	//reaches a start or end tag; your job will be to strip out the values you want and put them where they
	//need to go.
	public void startElementImpl(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// Pagination is tested first. When it matches, that element is not offered to the
		// datasource properties.
		if(handleElement(qName,_total, attributes))
		{
			// A non-numeric totalAvailable makes Integer.valueOf throw NumberFormatException out
			// of this method.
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
			handleElement(qName,this._type,attributes);
			handleElement(qName,this._hasExtracts,attributes);
			handleElement(qName,this._webpageUrl,attributes);
			handleElement(qName,this._projectName,attributes);
			handleElement(qName,this._projectId,attributes);
			handleElement(qName,this._ownerId,attributes);			
			handleElement(qName,this._repositoryUrl,attributes);
			handleElement(qName,this._updatedAt,attributes);
		}
	}

	
	
	/**
	 * Element text is ignored because every value comes from an attribute.
	 */
	public void charactersImpl(char[] ch, int start, int length)
	{

	}
	
	
	//The function of this method is to handle any kind of processing that needs to be done 
	//when a tag has been closed
	//Here we have found the end of a datasource tag
	//We will put together a new 'datasource' object and then re-initialize our sets,
	//thus starting the population process over again (for each new datasource found)
	public void endElementImpl(String uri, String localName, String qName)
	{
		// The qualified name must match exactly, so a prefixed tag would not end a datasource.
		if (qName.equals("datasource"))
		{
			String user = users.get(_ownerId.getValue());
			
			//The last path segment of the webpage URL is used as the id
			String id = null;
			String tmpUrl = _webpageUrl.getValue();
			// For example, "a/b/123" gives x = 3 and id "123". No slash, or a slash only at index
			// 0, leaves id null, and a trailing slash gives an empty id.
			int x = (tmpUrl != null && !tmpUrl.isEmpty()) ? tmpUrl.lastIndexOf('/') : -1;
			if(x > 0)
				id = tmpUrl.substring(x+1);

			//	Only keep data sources that have a content URL
			if(_repositoryUrl.getValue() != null && !_repositoryUrl.getValue().isEmpty())
			{
				TableauBrowseDatasource _ds = new TableauBrowseDatasource(_repositoryUrl.getValue(),
																			_id.getValue(),
																			id,
																			_name.getValue(),
																			_description.getValue(),
																			_updatedAt.getValue(),
																			null, //	createDate
																			_projectName.getValue(),
																			_projectId.getValue(),
																			_ownerId.getValue(),
																			user,
																			_type.getValue(),
																			_hasExtracts.getValue());
				//	Add it to our list of data sources
				_datasources.add(_ds);
			}
			
			//	Wipe out old stuff so we don't polute new definitions
			initProperties();
		}
	}
}
