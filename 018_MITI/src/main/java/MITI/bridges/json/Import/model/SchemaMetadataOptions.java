/*
 * Reads profiling statistics from a BSON document and copies them onto a model object as
 * user-defined properties. setOptionsByDocument must run with a non-null document before
 * setValues, since the map starts out null.
 */
package MITI.bridges.json.Import.model;

import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.sdk.MIRModelObject;

import java.util.HashMap;
import java.util.Map;

import org.bson.Document;

public class SchemaMetadataOptions {

    /**
     * Each item pairs the key read from the document with the name of the property it is written
     * to.
     */
    public enum Items {

        UNIQUEKEY("unique", "Unique"),
        PROBABILITYKEY("probability", "Probability"),
        TOTALCOUNTKEY("total_count", "TotalCount"),
        HASDUPLICATESKEY("has_duplicates", "HasDuplicates"),
        AVERAGELENGTHKEY("average_length", "AverageLength");

        private String itemName;
        private String itemUDPName;
        private Items(String itemName, String itemUDPName){
            this.itemName = itemName;
            this.itemUDPName = itemUDPName;
        }

        public String getItemName(){ return itemName; }

        public String getItemUDPName(){ return itemUDPName; }
    };

    //Stores the values
    private Map<Items, String> values;

    public void setOptionsByDocument(final Document doc){

        if(doc != null) {
            // A fresh map each call, so keys missing from this document don't carry over from an
            // earlier one; a null document keeps the previous map.
            values = new HashMap<Items, String>();

            for (Items item : Items.values()) {

                Object element = doc.get(item.getItemName());
                if(element != null)
                    values.put(item, String.valueOf(element));
            }
        }
    }

    public void setValues(MIRModelObject refObject){

        if(refObject == null)
            return;

        for(Items item : Items.values()) {

            // Only items found in the document are written, each as the string form of the value
            // read.
            if(values.containsKey(item))
                MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(refObject.getRootModel(), (short) 14, item.getItemUDPName(), (byte) 0, "Json.OPTIONAL", "", "SQL_VARCHAR", true), values.get(item), refObject);
        }
    }
}
