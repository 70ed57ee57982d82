/*
 * Parses a LocalPackageMetadataFile XML document into a list of MetadataItem objects, one for each
 * Items/Item element, in document order. Each item gets its type and path from ItemLocation. It
 * also gets a map of Type to Value taken from the Entry attributes under StableEntries. Both
 * public parse methods return null when the XML cannot be parsed.
 */
package MITI.qdeff.metadata;

import MITI.MIRException;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalPackageMetadata {
	private List<MetadataItem> items;
	
	public LocalPackageMetadata() {
		this.items = new ArrayList<MetadataItem>();
	}
	
	/**
	 * Parse the metadata from the specified file, whose root element is "LocalPackageMetadataFile".
	 */
	public static LocalPackageMetadata parse(File f, MIRLogger logger) {
		LocalPackageMetadata metadata = null;
		try {
			// A MIRException from the DOM parser is swallowed, and metadata stays null.
			metadata = parse(new MIRDOM(logger).parseFile(f));
		}
		catch (MIRException mire) {}
		
		return metadata;
	}
	
	/**
	 * Parse the metadata from the specified stream.
	 */
	public static LocalPackageMetadata parse(InputStream input, MIRLogger logger) {
		LocalPackageMetadata metadata = null;
		try {
			metadata = parse(new MIRDOM(logger).parseStream(input));
		}
		catch (MIRException mire) {}
		
		return metadata;
	}

	/**
	 * Parse the metadata from the specified element.
	 */
	@SuppressWarnings("unchecked")
	private static LocalPackageMetadata parse(MIRDOMElement topElement) {
		LocalPackageMetadata localPackageMetadata = null;
		// A wrong root element gives null. A correct root with no Items element gives an object
		// with an empty list.
		if (topElement != null && topElement.getTagName().equals("LocalPackageMetadataFile")) { 
			localPackageMetadata = new LocalPackageMetadata();
			MIRDOMElement itemsEl = topElement.getFirstElement("Items");
			if (itemsEl != null) {
				// The double cast turns the list returned by getElements into a typed element
				// list.
				for (MIRDOMElement itemEl : (List<MIRDOMElement>) (List) itemsEl.getElements("Item")) {
					localPackageMetadata.addItem(parseItem(itemEl));
				}
			}
		}
		return localPackageMetadata;
	}
	
	@SuppressWarnings("unchecked")
	private static MetadataItem parseItem(MIRDOMElement itemEl) {
		MetadataItem item = new MetadataItem();
		MIRDOMElement locationEl = itemEl.getFirstElement("ItemLocation");
		MIRDOMElement entriesEl = itemEl.getFirstElement("StableEntries");
		
		// Without an ItemLocation element, the item's type and path stay null.
		if (locationEl != null) {
			String path, type;
			
			type = locationEl.getFirstElementValue("ItemType");
			path = locationEl.getFirstElementValue("ItemPath");
			
			item.setType(type);
			item.setPath(path);
		}
		
		if (entriesEl != null) {
			for (MIRDOMElement entry : (List<MIRDOMElement>) (List) entriesEl.getElements("Entry")) {
				// Entries go into a map keyed by Type, so a repeated Type keeps only its last
				// Value.
				item.addEntry(entry.getAttribute("Type"), entry.getAttribute("Value"));
			}
		}
		
		return item;
	}
	
	private void addItem(MetadataItem item) {
		this.items.add(item);
	}
	
	/**
	 * The returned list is the object's own list, so changes to it are visible here.
	 */
	public List<MetadataItem> getItems() {
		return items;
	}
}
