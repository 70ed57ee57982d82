/*
 * Builds, for each container, a comma-separated list of the database-qualified collection names it
 * references. The database prefix comes from a static field, so the most recent three-argument
 * construction sets it for every instance.
 */
package MITI.bridges.json.Import.model;

public class MongoContainer extends JsonContainer {

    private String referencedCollections = "";
    private static String defaultDb = "";

    public MongoContainer(String name, boolean isProfilable){
        super(name, isProfilable, MongoContainer.class.getName(), JsonProperty.class.getName());
    }

    public MongoContainer(String name, boolean isProfilable, String database){
        this(name, isProfilable);
        defaultDb = database;
    }

    /**
     * With defaultDb "sales", adding "orders" then "items" gives "sales.orders, sales.items"; a
     * name already contained in the list is skipped.
     */
    public void addReferencedCollection(String collectionName){
        if(referencedCollections.isEmpty())
            referencedCollections = referencedCollections.concat(defaultDb + "." + collectionName);
        else if(!referencedCollections.contains(defaultDb + "." + collectionName))
            referencedCollections = referencedCollections.concat(", " + defaultDb + "." + collectionName);
    }

    public String getReferencedCollections(){
        return referencedCollections;
    }

    /**
     * Only the last entry is rewritten, so this acts on the collection added most recently:
     * "sales.items" with database "hr" becomes "hr.items", then the list is rejoined with ", ".
     */
    public void addDatabaseReference(final String database){
        String[] array = referencedCollections.split(", ");
        if(!array[array.length - 1].startsWith(database + ".")) {
            array[array.length - 1] = database + array[array.length - 1].replaceFirst(defaultDb, "");
            String refs = "";
            for (String collection : array) {
                if (refs.isEmpty())
                    refs = refs + collection;
                else
                    refs = refs + ", " + collection;
            }
            referencedCollections = refs;
        }
    }
}
