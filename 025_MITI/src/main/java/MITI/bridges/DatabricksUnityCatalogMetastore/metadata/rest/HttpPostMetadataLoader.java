/*
 * Sends a POST to the SQL statements endpoint with a JSON body that holds a query for one
 * catalog's table tags and the warehouse id, reusing the parent's caching, headers and error
 * handling.
 */
package MITI.bridges.DatabricksUnityCatalogMetastore.metadata.rest;

import MITI.bridges.DatabricksUnityCatalogMetastore.common.IItemFilter;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.util.log.MIRLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

import org.json.simple.JSONValue;

public class HttpPostMetadataLoader extends HttpGetMetadataLoader  
{

	private String warehouseId;
		
	/**
	 * Only this constructor sets warehouseId; the other one leaves it null.
	 */
	public HttpPostMetadataLoader(String warehouseId, String catalog, String baseUrl, String user, String password, IItemFilter itemFilter, boolean isCloudIdentityAuthSelected) {
		this(catalog, baseUrl, user, password, itemFilter, isCloudIdentityAuthSelected, new BackupStorage(null,false,MIRLogger.getLogger()));
		this.warehouseId=warehouseId;
	}
	
	public HttpPostMetadataLoader(String catalog, String baseUrl, String user, String password, IItemFilter itemFilter, boolean isCloudIdentityAuthSelected, BackupStorage backupStorage) {
		super(catalog, baseUrl, user, password, itemFilter, isCloudIdentityAuthSelected, backupStorage);
	}
	
	@Override
	protected String getHttpMethod() {
		return "POST";
	}
	
	@Override
	protected void prepareRequestArgs(HttpURLConnection connection) throws ProtocolException {	
		super.prepareRequestArgs(connection);
		
		connection.setRequestProperty("catalog", catalog);

		String postPayLoad = getPostPayLoad();

		// The body is written after the parent has set every header, because opening the output
		// stream connects.
		try(OutputStream os = connection.getOutputStream()) {
		    byte[] input = postPayLoad.getBytes();
		    os.write(input, 0, input.length);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Example: catalog a'b becomes the SQL literal 'a\'b', which JSON escaping then writes as
	 * 'a\\'b' inside the statement value.
	 */
	protected String getPostPayLoad() {
		// Escape the catalog name as a SQL string literal, then the whole values for JSON
		String catalogLiteral=String.valueOf(catalog).replace("\\", "\\\\").replace("'", "\\'");
		String statement="SELECT table_name, tag_name, tag_value FROM system.information_schema.table_tags WHERE catalog_name = '"+catalogLiteral+"'";
		return "{\"statement\": \""+JSONValue.escape(statement)+"\", \"warehouse_id\": \""+JSONValue.escape(warehouseId)+"\"}";
	}

}
