/*
 * Reads JSON Schema keyword values from a BSON validator document and later copies them onto a
 * model object. setOptionsByDocument fills a map from the document, and setValues then reads that
 * map, so it must run first with a non-null document. The description becomes the object's own
 * description; other keywords become user-defined properties only when enabled.
 */
package MITI.bridges.mongodb.model;

import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.sdk.MIRModelObject;

import java.util.HashMap;
import java.util.Map;

import org.bson.Document;

public class JsonValidatorMetadataOptions {

    private Map<Items, String> values;

    /**
     * Each constant pairs the key looked up in the BSON document with the name of the user-defined
     * property its value is written to.
     */
    public enum Items {

        DESCRIPTIONKEY  ( "description",  "description"),
        TITLEKEY         ("title",  "Title"),
        MINIMUMKEY       ( "minimum",  "Minimum"),
        MAXIMUMKEY       ( "maximum",  "Maximum"),
        MINITEMSKEY      ( "minItems",  "MinItems"),
        UNIQUEITEMSKEY   (  "uniqueItems",  "UniqueItems"),
        MAXLENGHTKEY     (  "maxLength",  "MaxLength"),
        MINPROPERTIESKEY ( "minProperties",  "MinProperties"),
        MULTIPLEOFKEY ( "multipleOf",  "MultipleOf"),
        ADDITIONALITEMSKEY ( "additionalItems",  "AdditionalItems"),
        EXCLUSIVEMAXIMUMKEY ( "exclusiveMaximum",  "ExclusiveMaximum"),
        EXCLUSIVEMINIMUMKEY ( "exclusiveMinimum",  "ExclusiveMinimum");


        private String itemName;
        private String itemUDPName;

        Items(String itemName, String itemUDPName) {
            this.itemName = itemName;
            this.itemUDPName = itemUDPName;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemUDPName() {
            return itemUDPName;
        }
    }

    /**
     * A null document leaves earlier values as they are; otherwise the map is rebuilt, so keywords
     * absent from the new document are dropped. Values become text through String.valueOf, e.g. an
     * Integer 5 under "minimum" is stored as "5".
     */
    public void setOptionsByDocument(Document doc){
        if(doc == null){
            return;
        }

        this.values = new HashMap<>();

        for(Items item: Items.values()){
            Object value = doc.get(item.getItemName());
            if(value != null){
                this.values.put(item, String.valueOf(value));
            }
        }
    }

    public void setValues(MIRModelObject object, boolean isEnabledCreateUDPs){
        if(object == null){
            return;
        }

        for(Items item : Items.values()){
            if(this.values.containsKey(item)){
                // The description is written to the object itself, never to a property, and an
                // empty value is skipped so an existing description is kept.
                if(Items.DESCRIPTIONKEY.equals(item)){
                    String value = this.values.get(item);
                    if(value != null && !value.isEmpty()) {
                        object.setDescription(value);
                    }
                } else if(isEnabledCreateUDPs){
                    // every other option is stored as an optional VARCHAR user-defined property
                    MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(object.getRootModel(), (short) 14,
                            item.getItemUDPName(), (byte) 0,
                            "Json.OPTIONAL", "", "SQL_VARCHAR", true),
                            this.values.get(item), object);
                }
            }
        }
    }
}
