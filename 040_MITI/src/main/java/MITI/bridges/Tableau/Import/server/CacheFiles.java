/*
 * Pairs each kind of cache file with a base name and a file extension, which getName and
 * getExtension return; getName is separate from the enum's own name(), which gives the constant
 * name such as VizportalWorkbooks.
 */
package MITI.bridges.Tableau.Import.server;

public enum CacheFiles
{    
    Import("import", ".txt"),
    Sites("sites", ".xml"),
    Datasources("datasources", ".xml"),
    Workbooks("workbooks", ".xml"),
    VizportalWorkbooks("vp_workbooks", ".json"),
    Views("views", ".xml"),
    Flows("flows", ".json"),
    FlowsGraphIds("flowGraphIds", ".xml"),
    Projects("projects", ".xml"),
    TdsIndex("tdsindex",".txt"),
    TwbIndex("twbindex",".txt"),
    TflIndex("tflindex",".txt"),
    Users("users", ".xml"),
    /**
     * Meta is the only constant whose extension is an empty string.
     */
    Meta("meta","");
    
    private String name;
    private String extension;
                
    CacheFiles( String name, String extension)
    {
        this.name = name;
        this.extension = extension;
    }
    
    public String getName() 
    {
        return name;
    }

    public String getExtension() 
    {
        return extension;
    }
}
