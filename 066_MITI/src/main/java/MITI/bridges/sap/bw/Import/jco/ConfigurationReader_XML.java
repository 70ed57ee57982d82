/*
 * Reads a mapping configuration XML file with SAX into a list of FeatureMappingItem objects and
 * remembers the file's modification time. Each Function element sets the id and object type used
 * by the Target elements after it. Each Target starts a new item, its Source elements add source
 * features to that item, and the item is stored when the Target closes.
 */
package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.SAXErrorHandler;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigurationReader_XML implements ConfigurationReader {

	
	public class MIRSaxHandler extends DefaultHandler {
		private final Collection<FeatureMappingItem> _objectMap;
		/**
		 * Set at each Target start and used by the Source elements that follow it until the next
		 * Target.
		 */
		private FeatureMappingItem currentObject;
		private String currentObjType;
		private String currentObjId;
		
		public MIRSaxHandler (Collection<FeatureMappingItem> objectMap) {		
			_objectMap = objectMap;
		}
		
		@Override
		public void startElement (String uri, String localName, String qName, Attributes attributes) 
				throws SAXException {			
		
			if (qName.equals("Function")) {
				currentObjId = attributes.getValue("id");
				currentObjType = attributes.getValue("objType");
				return;
			}			
			if (qName.equals("Target")) {
				currentObject = new FeatureMappingItem(currentObjId,currentObjType);
				// The Target's description attribute becomes the item's operation and its id the
				// destination feature.
				currentObject.setOperation(attributes.getValue("description"));
				currentObject.setDstFeatureName(new FeatureMappingItem.Feature(attributes.getValue("id")));
				return;
			}
			if (qName.equals("Source")) {
				currentObject.addSrcFeatureName(new FeatureMappingItem.Feature(attributes.getValue("id")));
				return;
			}
			
		}
				

		@Override
		public void endElement (String uri, String localName, String qName) throws SAXException {			
			
			if (qName.equals("Target")) {
				_objectMap.add(currentObject);
				return;
			}
			
		}
	}
	
	
	private String			_path;
	private long			 _lastModified		= 0L;

	public ConfigurationReader_XML(String path) {		
		_path = path;
		
	}
	
	@Override
	public Collection<FeatureMappingItem> getFeatureMappingItems() throws MIRException	{		
		Collection<FeatureMappingItem> objectMap = new ArrayList<FeatureMappingItem>();
		File file = new File(_path);
		MBI_SAPBW.MSG_PARSING_FILE.log(new Object[]{file.getName()});			
		parseXmlFile(file, objectMap);
		
		// The time is recorded only after parsing succeeds, so a failed parse leaves the previous
		// value in place.
		set_lastModified(file.lastModified());
		
		return objectMap;
	}
	
	private void parseXmlFile(File file, Collection<FeatureMappingItem> objectMap) throws MIRException {
		
		FileInputStream isInput = null;
		SAXParser saxParser = null;
		try {
			isInput = new FileInputStream(file);
		} catch (FileNotFoundException fnfe) {
			throw new MIRException(fnfe);
		} 
		try {
			SAXParserFactory saxParserFactory = XmlUtil.getSAXParserFactory();
			saxParser = saxParserFactory.newSAXParser();
			SAXErrorHandler saxErrorHandler = new SAXErrorHandler(MIRLogger.getLogger()); 
			saxParser.getXMLReader().setErrorHandler(saxErrorHandler);
			saxParser.parse(isInput, new MIRSaxHandler(objectMap));
		} catch (IOException ioe) {
			throw new MIRException(ioe);
		} catch (ParserConfigurationException pce) {
			throw new MIRException(pce);
		} catch (SAXException se) {
			// A MIRException carried inside the SAXException is rethrown as is, so callers see the
			// original error; any other SAX error is wrapped in a new MIRException.
			if (se.getException() instanceof MIRException) {
				throw (MIRException) se.getException();
			} else throw new MIRException(se);			
		} finally {
			// The stream is closed whether or not parsing succeeds, and an error while closing is
			// ignored.
			if (isInput != null) try {	isInput.close();	} catch (IOException ioe2) { /* Do nothing */ }
		}
		
	}

	public long get_lastModified (){
		return _lastModified;
	}
	
	private void set_lastModified (long modified){
		_lastModified = modified;
	}
}
