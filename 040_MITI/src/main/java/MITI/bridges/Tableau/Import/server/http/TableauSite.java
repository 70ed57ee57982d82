/*
 * Immutable holder for a Tableau site's id, name and content URL, set once in the constructor and
 * read through getters.
 */
package MITI.bridges.Tableau.Import.server.http;

public class TableauSite {
    private final String id;
    private final String name;
    private final String contentUrl;

    public TableauSite(String id, String name, String contentUrl) {
        this.id = id;
        this.name = name;
        this.contentUrl = contentUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
