package MITI.bridges.TibcoSpotfire.Server.Import;

import MITI.MIRException;
import MITI.bridges.TibcoSpotfire.Server.Common.Column;
import MITI.bridges.TibcoSpotfire.Server.Common.ConnectionDataSource;
import MITI.bridges.TibcoSpotfire.Server.Common.DataConnection;
import MITI.bridges.TibcoSpotfire.Server.Common.DataSource;
import MITI.bridges.TibcoSpotfire.Server.Common.Dxp;
import MITI.bridges.TibcoSpotfire.Server.Common.Folder;
import MITI.bridges.TibcoSpotfire.Server.Common.Item;
import MITI.bridges.TibcoSpotfire.Server.Common.Query;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTibcoSpotfire.MBI_TSFS;
import MITI.util.log.MIRLogger;
import MITI.util.net.UrlUtil;
import MITI.util.ssl.SSLUtil;

import com.tibco.spotfire.ws.pub._2013._03.library_xsd.LibraryItem;
import com.tibco.spotfire.ws.pub._2013._03.library_xsd.LibraryProperty;
import com.tibco.spotfire.ws.pub._2013._03.library_xsd.LibraryService;
import com.tibco.spotfire.ws.pub._2013._03.library_xsd.LibraryServiceException;
import com.tibco.spotfire.ws.pub._2013._03.library_xsd.LibraryServiceStub;
import com.tibco.spotfire.ws.pub._2013._03.library_xsd.Values_type0;
import com.tibco.spotfire.ws.pub._2013._03.userdir_xsd.UserPrincipal;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.util.Calendar;

import javax.net.ssl.SSLContext;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Public client for retrieving the library objects via the Library Web Service
 */
public class SpotfirePublicClient extends SpotfireSoapClient
{
	/** Logger */
	private MIRLogger logger = MIRLogger.getLogger();

	/** Library Service endpoint */
	private String libraryServiceEndpoint;
	
	/** Scopes for Library Web Service. */
	public static final String LIBRARY_SERVICE_SOAP_SCOPE = "api.soap.library-service";
	
	/**
	 * Constructor
	 */
	public SpotfirePublicClient(SpotfireClient authClient)
	{
		super(authClient);
		// The endpoint is the server URL with "/api/soap/LibraryService" appended.
		this.libraryServiceEndpoint = UrlUtil.append(authClient.getServerUrl(), "/api/soap/LibraryService");
	}

	/**
	 * Browses the Spotfire Library and build a Folder tree that mirrors the directory structure on the Spotfire Server
	 * @throws MIRException if errors occur during connection or authentication.
	 */
	public Folder browseLibrary() throws MIRException
	{
		// Setup HTTP Client.
		URL url = null;
		try
		{
			url = new URL(this.libraryServiceEndpoint);
		}
		catch (MalformedURLException e)
		{
			// Should never happen.
		}
		
		CloseableHttpClient httpClient = null;
		try 
		{
			// Get SSL / TLS properties.
		    SSLContext sslContext = SSLUtil.getSslContext(url, true, false);
		    // Without an SSL context, httpClient stays null and Axis uses its own transport
		    // instead of a cached client.
		    if (sslContext != null)
		    {
		    	// getPort() returns -1 when the URL names no port; createHttpClient then registers
		    	// only 443.
		    	httpClient = createHttpClient(sslContext, url.getPort());
		    }
		} 
		catch (IOException | GeneralSecurityException e)
		{
			throw new MIRException(e);
		}

		// Configure AXIS.
		LibraryServiceStub ls = null;
		try 
		{
			// axis2.xml is read from the bridge template directory, and its parent folder serves
			// as the Axis repository path.
			File axis2Dir = MIRSetup.getDefault().getBridgeTemplateDirectory();
			File axis2Xml = new File(axis2Dir, "Axis2/axis2.xml");
			ConfigurationContext context = ConfigurationContextFactory
					.createConfigurationContextFromFileSystem(axis2Xml.getParent(), axis2Xml.getPath());
			
			// Create service stub.
			ls = new LibraryServiceStub(context, url.toString());		

			// Set the session for the service and authenticate user.
			Options options = initializeServiceOptions(httpClient);
			// Headers and timeouts are set as override options, so every call made through this
			// stub carries them.
			configureServiceSession(ls, options);
		}			
		catch (AxisFault e1) 
		{
			throw new MIRException(e1);
		}
		
		// Get root item.
		Folder root = null;
		try
		{			
			LibraryItem rootItem = ls.getRootItem();
			// If the root item is not a folder, nothing is browsed and null is returned.
			if (rootItem.getType().equalsIgnoreCase("spotfire.folder"))
			{
				root = browseLibraryFolder(ls, rootItem, null);
			}
		}
		catch (LibraryServiceException e)
		{
			throw new MIRException(e);
		}
		catch (RemoteException e)
		{
			throw new MIRException(e);
		}
		
		return root;
	}

	/** Recursive method that traverses the items in a folder and adds them to the correct relationships */
	private Folder browseLibraryFolder(LibraryService ls, LibraryItem rootItem, Folder parentFolder) throws MIRException
	{
		// Create a new folder item.
		Folder folder = new Folder();
		setCommonProperties(rootItem, folder);
		BLIB.DBG_DEBUG.log(logger, "Browsing content of folder '" + rootItem.getTitle() + "'");
		
		// Add item to the relationship folder based on the parent.
		if (parentFolder != null)
		{
			// Links are set in both directions, so the tree can be walked downward and upward.
			parentFolder.addChildItem(folder);
			folder.setParentFolder(parentFolder);
		}
		
		// Browse the contents of the folder.
		LibraryItem[] childItems = null;
		try 
		{
			// A failed listing is only logged. The folder is returned empty and browsing of
			// sibling folders goes on.
			childItems = ls.getChildItems(rootItem.getId());
		} 
		catch (RemoteException e) 
		{
			MBI_TSFS.ERROR_BROWSING_FOLDER.log(logger, e, rootItem.getTitle(), e.getMessage());
		} 
		catch (LibraryServiceException e) 
		{
			MBI_TSFS.ERROR_BROWSING_FOLDER.log(logger, e, rootItem.getTitle(), e.getMessage());
		}
		
		// Process response.
		if (childItems != null)
		{
			for (LibraryItem childItem : childItems)
			{
				String itemType = childItem.getType();
				MBI_TSFS.DETECTED_FOLDER_ITEM.log(logger, rootItem.getTitle(), childItem.getTitle(), itemType, childItem.getId().toString());
				
				// Folder and dxp types are compared ignoring case; the other types must match
				// exactly. Unknown types are skipped.
				if (itemType.equalsIgnoreCase("spotfire.folder"))
				{
					// The child folder attaches itself to this folder through the parent argument,
					// so the return value is not needed. Recursion depth follows the library
					// depth.
					browseLibraryFolder(ls, childItem, folder);
				}
				else if (itemType.equalsIgnoreCase("spotfire.dxp"))
				{
					Dxp dxp = new Dxp();
					setCommonProperties(childItem, dxp);
					folder.addChildItem(dxp);
					dxp.setParentFolder(folder);
				}
				else if (itemType.equals("spotfire.connectiondatasource"))
				{
					ConnectionDataSource cds = new ConnectionDataSource();
					setCommonProperties(childItem, cds);
					
					// For connection sources the connector type can be determined from the library item properties.
					String[] connectorType = getProperty(childItem, "Spotfire.Connector");
					if (connectorType != null && connectorType.length > 0)
					{
						// Only the first value of the connector property is kept.
						cds.setConnectorType(connectorType[0]);
					}
					
					folder.addChildItem(cds);
					cds.setParentFolder(folder);
				}
				else if (itemType.equals("spotfire.dataconnection"))
				{
					DataConnection conn = new DataConnection();
					setCommonProperties(childItem, conn);
					
					// For the data connection the connector type can be determined from the library item properties.
					String[] connectorType = getProperty(childItem, "Spotfire.Connector");
					if (connectorType != null && connectorType.length > 0)
					{
						conn.setConnectorType(connectorType[0]);
					}
					
					folder.addChildItem(conn);
					conn.setParentFolder(folder);
				}
				else if (itemType.equals("spotfire.datasource"))
				{
					DataSource ds = new DataSource();
					setCommonProperties(childItem, ds);
					folder.addChildItem(ds);
					ds.setParentFolder(folder);
				}
				else if (itemType.equals("spotfire.query"))
				{
					Query query = new Query();
					setCommonProperties(childItem, query);
					folder.addChildItem(query);
					query.setParentFolder(folder);
				}
				else if (itemType.equals("spotfire.column"))
				{
					Column column = new Column();
					setCommonProperties(childItem, column);
					folder.addChildItem(column);
					column.setParentFolder(folder);
				}
			}
		}
		return folder;
	}

	/**
	 * Method that returns a particular property of a Library Item
	 * @param item
	 * @param propertyKey
	 */
	private static String[] getProperty(LibraryItem item, String propertyKey) 
	{
		// The first property whose key matches wins. A missing property list, no match, or null
		// values all give null.
		LibraryProperty[] proplist = item.getProperties();
		
		if (proplist != null)
		{
			for (LibraryProperty prop : proplist)
			{
				String key = prop.getKey();
				Values_type0 val = prop.getValues();
				if (key.equals(propertyKey))
				{
					return (val != null ? val.getValue() : null);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Utility method that extracts properties from a {@link LibraryItem} the gets used by all the items in the library.
	 * @param libItem the source item.
	 * @param item the target {@link Item}.
	 */
	private static void setCommonProperties(LibraryItem libItem, Item item)
	{
		// The identifier is stored as its GUID string.
		String itemId = libItem.getId().getGUID();
		String itemName = libItem.getTitle();
		String itemDescription = libItem.getDescription();
		Calendar itemCreationDate = libItem.getCreated();
		UserPrincipal itemCreator = libItem.getCreatedBy();
		Calendar itemModifyDate = libItem.getModified();
		UserPrincipal itemModifier = libItem.getModifiedBy();
		
		item.setId(itemId);
		item.setName(itemName);
		item.setType(libItem.getType());
		item.setDescription(itemDescription);
		item.setCreated(itemCreationDate);
		// A missing creator or modifier is stored as an empty string rather than null.
		item.setCreatedBy(itemCreator != null ? itemCreator.getDisplayName() : "");
		item.setModified(itemModifyDate);
		item.setModifiedBy(itemModifier != null ? itemModifier.getDisplayName() : "");
	}
}
