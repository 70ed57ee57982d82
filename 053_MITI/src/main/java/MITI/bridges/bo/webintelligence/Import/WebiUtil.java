/*
 * Static helpers that find features on a classifier by position or physical name, and find or
 * create tables and columns in the model. Each lookup is a linear scan that returns the first
 * match in the set's sort order. The creators reuse a match, compared case-insensitively, before
 * adding anything new, so repeated calls with the same names return the same object.
 */
package MITI.bridges.bo.webintelligence.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreConnection;

import java.util.SortedSet;

public class WebiUtil {
	//	Simple null/empty string check.
	public static boolean isEmpty(String str) {
		return (str == null || str.isEmpty());
	}
	
	//	Lookup up a feature based on position
	public static MIRFeature getFeatureByPosition(MIRClassifier classifier, short position) {
		// The double cast through the raw SortedSet lets the features be iterated as MIRFeature.
		// When positions repeat, the first one in sort order wins.
		for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) classifier.getFeatures()) {
			if (feature.getPosition() == position) {
				return feature;
			}
		}
		
		return null;
	}
	
	//	Lookup up a feature based on name
	public static MIRFeature getFeatureByName(MIRClassifier classifier, String name) {
		//	Lookup by case-insensitive name
		for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) classifier.getFeatures()) {
			// Matches on the physical name, not the plain name. A null name never matches because
			// equalsIgnoreCase(null) returns false.
			if (MIRBridgeLib.getPhysicalName(feature).equalsIgnoreCase(name)) {
				return feature;
			}
		}
		
		return null;
	}
	
	/**
	 * Both database and tableName must be non-null, since each is the receiver of an
	 * equalsIgnoreCase call.
	 */
	public static MIRClassifier createTable(MIRStoreConnection connection, String database, String tableName) {
		MIRConnectionPackage pckge = null;
		for (MIRConnectionPackage p : (SortedSet<MIRConnectionPackage>) (SortedSet) connection.getConnectionPackages()) {
			if (database.equalsIgnoreCase(p.getName())) {
				pckge = p;
				break;
			}
		}
		
		if (pckge == null) {
			pckge = new MIRConnectionPackage();
			pckge.setName(database);
			connection.addConnectionPackageUniqueName(pckge);
		}

		MIRClassifier table = null;
		for (MIRNamespaceElement element : (SortedSet<MIRNamespaceElement>) (SortedSet) pckge.getNamespaceElements()) {
			// A same-named element that is not a classifier is skipped, and a new table is then
			// added under a unique name.
			if (tableName.equalsIgnoreCase(element.getName()) && element instanceof MIRClassifier) {
				table = (MIRClassifier)element;
				break;
			}
		}

		if (table == null) {
			table = new MIRClass();
			table.setName(tableName);
			
			pckge.addNamespaceElementUniqueName(table);
		}
			
		return table;
	}
	
	public static MIRFeature createColumn(MIRClassifier table, String name) {
		MIRFeature column = getFeatureByName(table, name);
		
		if (column == null) {
			column = new MIRAttribute();
			column.setName(name);
			table.addFeature(column);
			// The base type comes from the table's root model and is looked up by the name
			// "undefined".
			column.addType(MIRTypeLib.getBaseType(table.getRootModel(), "undefined"));
		}
		
		return column;
	}
}
