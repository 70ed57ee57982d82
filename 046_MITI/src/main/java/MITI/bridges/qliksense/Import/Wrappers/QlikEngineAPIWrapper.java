/*
 * Reads an app's script, dimensions, measures, tables, connections, stories and sheets through a
 * chain of engine requests. The constructor picks a controller and opens the document: a
 * RestoreController replays from a folder named after the app. Otherwise a WebSocketController
 * runs over a token- or certificate-secured connection with an optional per-app cache folder. Most
 * getters send one request whose returned handle feeds a follow-up layout or property request,
 * then read the parsed result from that request object's fields. Every getter builds on
 * docqHandle, so it relies on a successful construction.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.MIRException;
import MITI.bridges.qliksense.Import.MIRQlikSenseAppImport;
import MITI.bridges.qliksense.Import.QlikSenseObject.Connection;
import MITI.bridges.qliksense.Import.QlikSenseObject.Dimension;
import MITI.bridges.qliksense.Import.QlikSenseObject.Measure;
import MITI.bridges.qliksense.Import.QlikSenseObject.Sheet;
import MITI.bridges.qliksense.Import.QlikSenseObject.SheetObject;
import MITI.bridges.qliksense.Import.QlikSenseObject.Slide;
import MITI.bridges.qliksense.Import.QlikSenseObject.Story;
import MITI.bridges.qliksense.Import.QlikSenseObject.Table;
import MITI.bridges.qliksense.Import.WebSocketClient.IController;
import MITI.bridges.qliksense.Import.WebSocketClient.RestoreController;
import MITI.bridges.qliksense.Import.WebSocketClient.WebSocketController;
import MITI.bridges.qliksense.Import.WebSocketClient.WebsocketClientEndpoint;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.UriBuilder;

public class QlikEngineAPIWrapper {

	IController webSocketController =null;	
	
	/**
	 * Handle of the opened document; openDoc throws for any value below 1, so getters only see
	 * handles of at least 1.
	 */
	private long docqHandle = 0;
	
	
	public QlikEngineAPIWrapper(File certDir,String endpoint) throws URISyntaxException, IOException, MIRException {
		    
				
			WebsocketClientEndpoint wsEndPointProxy =  null;	
				
		 	// Unsecured connection with no cache directory; unlike the other constructor, the
		 	// request id is not reset here.
		 	wsEndPointProxy =  new WebsocketClientEndpoint(new URI(endpoint));

			webSocketController = new WebSocketController(wsEndPointProxy.tyrus,null );
	        
        	openDoc(certDir);
		         
	}		
	
	
	
	
	public QlikEngineAPIWrapper(String appName, String url, String certFile, String keyStoreB64, String keyStorePassword, 
			String extUser,String user, String cacheFolder, String restore, List<String> wsHosts, String jwtToken, MIRQlikSenseAppImport.WEBSOCKET_SECURITY_TYPE wsSecurityType, 
			int webSocketTimeout, int incomingBufferSize,
			boolean skipData) throws URISyntaxException, IOException, MIRException {
		    
		// A non-empty restore path overrides every connection setting, so no socket is opened.
		if (restore != null && !restore.isEmpty())
		{
			// Restore is mentioned so let's create RESTORE controller
			File restorePath = new File(restore,appName);	
			// Create restore controller
			webSocketController = new RestoreController(restorePath);	
			// reset ID
			webSocketController.resetRequestId();
		}
		else
		{	
			
			WebsocketClientEndpoint wsEndPointProxy =  null;	

			if (wsSecurityType == MIRQlikSenseAppImport.WEBSOCKET_SECURITY_TYPE.TOKEN)
			{
				URI uri = UriBuilder.fromPath(url).path("app/"+appName).build();
				BLIB.DBG_DEBUG.log("Websocket URL '"+uri+"'");
				wsEndPointProxy =  new WebsocketClientEndpoint(uri,jwtToken, webSocketTimeout);
			}
			else // certificate
				wsEndPointProxy =  new WebsocketClientEndpoint(new URI(url).resolve("/"+appName),new File(certFile),keyStoreB64,keyStorePassword, extUser,user,wsHosts,webSocketTimeout, incomingBufferSize);		        
				
			File cacheDir = null;
			
			// The cache is a per-app subfolder created with its parents; without a cache folder
			// the controller gets null.
			if (cacheFolder != null && !cacheFolder.isEmpty())
			{
			  cacheDir = new File(cacheFolder,appName);
			  cacheDir.mkdirs();
			}
			webSocketController = new WebSocketController(wsEndPointProxy.tyrus, cacheDir );
			
			// reset request id
			webSocketController.resetRequestId();
		}
				
		openDoc(appName,skipData);
		         
	}
	
	public String GetVersion() throws IOException {

		String version = null;

		GetProductVersion api = new GetProductVersion();

		webSocketController.sendRequest(api);

		version = api.version;

		return version;
	}

	public void openDoc(File cert) throws IOException, MIRException {

		OpenDocWrapper api = new OpenDocWrapper(cert);

		docqHandle=webSocketController.sendRequest(api);
		if (docqHandle<1)
		{
			throw new MIRException("Cannot get Qlik Sense document");
		}
	}

	public void openDoc(String app,boolean skipData) throws IOException, MIRException {

		OpenDocWrapper api = new OpenDocWrapper(app,skipData);

		docqHandle=webSocketController.sendRequest(api);
		
		// On -3 the open is retried once with skipData inverted, and only the second result is
		// checked below.
		if (docqHandle == -3) // retry with the opposite data mode
		{
			api = new OpenDocWrapper(app,!skipData);
			docqHandle=webSocketController.sendRequest(api);
		}
		
		// Any handle below 1 aborts construction, with the handle value appended to the message.
		if (docqHandle<1)
		{
			throw new MIRException("Cannot get Qlik Sense document"+docqHandle);
		}
	}

	public String getScript() throws IOException {

		String script = "";

		GetScriptWrapper req = new GetScriptWrapper(docqHandle);

		webSocketController.sendRequest(req);

		script = (String) req.script;

		return script;

	}

	


	public Map<String, Dimension> GetDimensions() throws IOException {

		GetDimensions req = new GetDimensions(docqHandle);
		
		// The first reply yields a handle to the dimension list; the layout request on that handle
		// fills req2.dims.
		long dimensionsHandle = webSocketController.sendRequest(req);

		GetDimensionsLayout req2 = new GetDimensionsLayout(dimensionsHandle);
		
		webSocketController.sendRequest(req2);

		return req2.dims;
	}
	
	public Map<String, Measure> GetMeasures() throws IOException {

		GetMeasures req = new GetMeasures(docqHandle);
		
		long measuredhandle = webSocketController.sendRequest(req);

		GetMeasuresLayout req2 = new GetMeasuresLayout(measuredhandle);
		
		webSocketController.sendRequest(req2);

		return req2.measures;
	}
	
	
	public Collection<Table> GetTables() throws IOException {

		GetTables req = new GetTables(docqHandle);
		
		long tableshandle = webSocketController.sendRequest(req);

		GetTablesLayout req2 = new GetTablesLayout(tableshandle);
		
		webSocketController.sendRequest(req2);

		// Only the values are returned; the keys filled by the layout request are dropped.
		return req2.tables.values();
	}
	
	public Map<String,Connection> GetConnections() throws IOException {

		GetConnections req = new GetConnections(docqHandle);
		
		webSocketController.sendRequest(req);

		return req.connections;
	}
	
	
	
	public List<Story> getStories() throws IOException {


		GetStories req = new GetStories(docqHandle);

		long requestId = webSocketController.sendRequest(req);
		GetStoriesLayout reponse = new GetStoriesLayout(requestId);
		webSocketController.sendRequest(reponse);

		List<Story> stories = reponse.stories;


		// Each story, and then each of its slides, takes two round trips: GetObject for a handle,
		// then a layout request on it; results are written into the same Story and Slide objects
		// that are returned.
		for (Story story : stories) {

			GetObject getObjectRequest = new GetObject(this.docqHandle, story.getqId());

			requestId = webSocketController.sendRequest(getObjectRequest);

			GetStoryLayout storyResponse = new GetStoryLayout(requestId);

			webSocketController.sendRequest(storyResponse);

			story.slides = storyResponse.slides;

			for (Slide slide : story.slides) {

				getObjectRequest = new GetObject(this.docqHandle, slide.getqId());

				requestId = webSocketController.sendRequest(getObjectRequest);

				GetSlideLayout slideResponse = new GetSlideLayout(requestId);

				webSocketController.sendRequest(slideResponse);

				// SheetId stored in buffer by slide

				slide.sheetIds = slideResponse.sheetIds;
			}


		}
		
		return stories;

	}

	public List<Sheet> getSheets() throws IOException {


		GetSheets req = new GetSheets(docqHandle);

		long sheetsHandle = webSocketController.sendRequest(req);

		GetSheetsLayout layout =  new GetSheetsLayout(sheetsHandle);

		webSocketController.sendRequest(layout);

		List<Sheet> sheets = layout.sheets;

		for (Sheet sheet : sheets) {

			for (SheetObject sheetObject : sheet.sheetObjects) {

				GetObject object = new GetObject(this.docqHandle, sheetObject.getqId());

				long objectHandle = webSocketController.sendRequest(object);
				
				String type = "";
				
				// The type from the GetObject reply wins, and the type read from the sheet layout
				// is used only when the reply's type is empty.
				if (!object.type.isEmpty())
				{
					type=object.type;
				}
				else
					type=sheetObject.type;

				if (type.equals("filterpane")) {
					GetFilterPaneLayout sheetLayout = new GetFilterPaneLayout(objectHandle);
					webSocketController.sendRequest(sheetLayout);

					GetSheetObjectProperties properties = new GetSheetObjectProperties(objectHandle, sheetObject);

					webSocketController.sendRequest(properties);
					
					// For an object that extends another, properties are also read from the
					// extended object; if this pane listed no children, the extended object's
					// layout replaces it, so the loop below walks its children instead.
					if (!sheetObject.extendsId.equals(""))
					{	
						GetObject obj = new GetObject(this.docqHandle, sheetObject.extendsId);

						long handle = webSocketController.sendRequest(obj);
						
						if (sheetLayout.childIds.size() == 0)
						{
							sheetLayout = new GetFilterPaneLayout(handle);
							webSocketController.sendRequest(sheetLayout);
						}
						
						properties = new GetSheetObjectProperties(handle, sheetObject);
						webSocketController.sendRequest(properties);
					}


					// There is a addition 3-level exist. filterpane-extends-filterpane-filter
					for (String childId : sheetLayout.childIds) {
						GetObject objectChild = new GetObject(this.docqHandle, childId);
						long objectHandleChild = webSocketController.sendRequest(objectChild);
						// Each child gets its own handle, and its properties are read into the
						// same parent sheetObject with the third argument set to true.
						GetSheetObjectProperties propertiesChild = new GetSheetObjectProperties(objectHandleChild, sheetObject,true);
						webSocketController.sendRequest(propertiesChild);
					}
				}

				else if (type.equals("map"))
				{
					// Map objects use only GetMapProperties, with no extends lookup.
					GetMapProperties properties = new GetMapProperties(objectHandle, sheetObject);
					webSocketController.sendRequest(properties);
				}else {
					GetSheetObjectProperties properties = new GetSheetObjectProperties(objectHandle, sheetObject);
					webSocketController.sendRequest(properties);
					
					if (!sheetObject.extendsId.equals(""))
					{	
						GetObject obj = new GetObject(this.docqHandle, sheetObject.extendsId);

						long handle = webSocketController.sendRequest(obj);
						
						properties = new GetSheetObjectProperties(handle, sheetObject);
						webSocketController.sendRequest(properties);
					}
				}


			}
		}
		
		return sheets;

	}
	
	public void closeWebsocketSession()
	{
		webSocketController.resetRequestId();
		
		webSocketController.closeSession();
	}
	
	
}
