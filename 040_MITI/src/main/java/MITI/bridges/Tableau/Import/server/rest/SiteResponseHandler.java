package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauSite;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that collects one TableauSite for each closed site element, reading only the id,
 * name and contentUrl attributes.
 */
class SiteResponseHandler extends TableauServerHandlerBase<Collection<TableauSite>>
{

	//	Define all of the 'tags' (full path) that we are interested in
	//	IMPORTANT: For the attributes - we must use the '@' symbol before the name
	private TableauServerHandlerProperty _total;
	private TableauServerHandlerProperty _id;		
	private TableauServerHandlerProperty _name;
	private TableauServerHandlerProperty _contentUrl;
	
	
	//When our end tag is found add a new site and then wipe out this object for populating the next one
	int total;
	/**
	 * getResults returns this list as is, and it grows as site elements close.
	 */
	Collection<TableauSite> results = new ArrayList<TableauSite>();
	
	//
	//	Getters
	//
	public Collection<TableauSite> getResults()
	{
		return results;
	}
	
	SiteResponseHandler()
	{
		initProperties();
	}
	
	//
	//	Define the tags that contain the name / value pairs that we are interested in
	//	We need to recreate these for each site - so do this as a common method - we 
	//	will call it in the constructor and also when an end tag is found
	//
	private void initProperties()
	{
		_total = new TableauServerHandlerProperty("tsResponse","pagination","@totalAvailable");
		_id = new TableauServerHandlerProperty("","site","@id");
		_name = new TableauServerHandlerProperty("","site","@name");
		_contentUrl = new TableauServerHandlerProperty("","site","@contentUrl");
	}
	

	//The parser-engine is going to process the ~entire~ file (all sites); it will notify you when it
	//reaches a start or end tag; your job will be to strip out the values you want and put them where they
	//need to go.
	public void startElementImpl(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// Pagination is matched first and skips the site properties. A non-numeric totalAvailable
		// makes Integer.valueOf throw NumberFormatException.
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
			handleElement(qName,this._contentUrl,attributes);
		}
	}

	public void charactersImpl(char[] ch, int start, int length)
	{

	}
	
	
	//The function of this method is to handle any kind of processing that needs to be done 
	//when a tag has been closed
	//Here we have found the end of a site tag
	//We will put together a new 'site' item and then re-initialize our sets,
	//thus starting the population process over again (for each new site found)
	public void endElementImpl(String uri, String localName, String qName)
	{
		// Only an exact "site" qualified name ends a site.
		if (qName.equals("site"))
		{
			// Sites without a non-empty id are dropped, but the properties are still reset so
			// their values do not carry into the next site.
			if(_id.getValue() != null && !_id.getValue().isEmpty())
				results.add(new TableauSite(_id.getValue(), _name.getValue(), _contentUrl.getValue()));

			//	Wipe out old stuff so we don't polute new definitions
			initProperties();
		}
	}
}
