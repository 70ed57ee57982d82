/*
 * Connects a Tyrus client to a remote engine WebSocket and exposes the resulting TyrusEndPoint
 * through the public tyrus field, which callers use for messaging. One constructor connects with
 * no extra configuration and a 30-second wait. One authenticates with a client key store and an
 * X-Qlik-User header, trusting certificates fetched from the server. The last one sends a bearer
 * token with an origin header. The two configured constructors wrap failures in MIRException, and
 * the certificate path maps handshake and connect failures to specific messages.
 */
package MITI.bridges.qliksense.Import.WebSocketClient;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.util.ssl.SSLUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.ConnectException;
import java.net.URI;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.websocket.ClientEndpoint;
import javax.websocket.ClientEndpointConfig;
import javax.websocket.DeploymentException;

import org.glassfish.tyrus.client.ClientManager;
import org.glassfish.tyrus.client.SslContextConfigurator;
import org.glassfish.tyrus.client.SslEngineConfigurator;

@ClientEndpoint
public class WebsocketClientEndpoint {


    public TyrusEndPoint tyrus =null;    
    
	/**
	 * Any failure here is rethrown unchecked as RuntimeException rather than MIRException.
	 */
	public WebsocketClientEndpoint(URI endpointURI) {
		try {
	            ClientManager client = ClientManager.createClient();
	            tyrus = new TyrusEndPoint(30);
	            client.connectToServer(tyrus, endpointURI);
	            
	        } catch (Exception e) {
	            throw new RuntimeException(e);
	        }
    }	
	
	/**
	 * Protects the in-memory trust store that this class both writes and reads back, so it only
	 * needs to match itself.
	 */
	private static final String PASSWORD = "changeit";
    
    public WebsocketClientEndpoint(URI endpointURI, File certFile, String keyStoreB64, String keyStorePassword, String userDirectory, String userId,List<String> hostNamesWhiteList, int webSocketTimeout, int incomingBufferSize) throws MIRException
    {
        try {
        	
    		 // Adds the header to the opening handshake, e.g. userDirectory "DIR" and userId "u1"
    		 // give X-Qlik-User: UserDirectory=DIR;UserId=u1.
    		 ClientEndpointConfig.Configurator configurator = new ClientEndpointConfig.Configurator() {
                 @Override
                 public void beforeRequest(Map<String, List<String>> headers) {
                     List<String> values = new ArrayList<>();
                     values.add("UserDirectory="+userDirectory+";UserId="+userId);
                     headers.put("X-Qlik-User", values);
                 }
             };
        	
            ClientManager client = ClientManager.createClient();
            
            SslContextConfigurator sslCon = new SslContextConfigurator();
            
            ByteArrayOutputStream trustedStore = new ByteArrayOutputStream(); 
            
            ByteArrayOutputStream keyStore = new ByteArrayOutputStream();
            
            
            
          // For wss endpoints the server's certificate chain is fetched into a KeyStore and
          // serialized as the trust store; for other schemes trustedStore stays empty, and empty
          // bytes are passed as the trust store.
          if ("wss".equalsIgnoreCase(endpointURI.getScheme()))
          {           
        	  
        	  String strURI = endpointURI.toString();            
              URL url = new URL("https"+strURI.substring(3));            
              KeyStore ks = SSLUtil.getKeyStore(url,true,false);

              ks.store(trustedStore,PASSWORD.toCharArray());  
              
              trustedStore.close();
          }

          KeyStore ks =  KeyStore.getInstance("PKCS12"); 
          // A non-empty Base64 string takes precedence and certFile is read only when it is empty;
          // either source must be PKCS12 opened with keyStorePassword.
          if (!keyStoreB64.isEmpty())
          {
        	/* convert Base64 to byte[] */
           	byte[] certBin = Base64.getDecoder().decode(keyStoreB64);  	
          	
	        ks.load(new ByteArrayInputStream(certBin), keyStorePassword.toCharArray());
          }
          else
          {  	        
	        ks.load(new FileInputStream(certFile), keyStorePassword.toCharArray());        	      	        	
          }

          // Re-serializes the loaded store so Tyrus receives it as bytes whichever source it came
          // from.
          ks.store(keyStore , keyStorePassword.toCharArray() );
          
          sslCon.setKeyStoreBytes(keyStore.toByteArray());
          
          sslCon.setKeyStorePassword(keyStorePassword);
            
          sslCon.setTrustStoreBytes(trustedStore.toByteArray());
          
          sslCon.setTrustStorePassword(PASSWORD);
          
          SslEngineConfigurator sslEngineConfigurator =  new SslEngineConfigurator(sslCon);
          // With an empty whitelist the host name check stays at the SslEngineConfigurator
          // default.
          if (hostNamesWhiteList.size() >0) 
          {
        	  sslEngineConfigurator.setHostnameVerifier(new WhitelistHostnameVerifier(hostNamesWhiteList)); 	  
          }
                     
                
          client.getProperties().put("org.glassfish.tyrus.client.sslEngineConfigurator", sslEngineConfigurator);
          
          client.getProperties().put("org.glassfish.tyrus.incomingBufferSize",incomingBufferSize);
          BLIB.DBG_DEBUG.log("Incoming buffer size = "+incomingBufferSize);
          
          
          tyrus = new TyrusEndPoint(webSocketTimeout);

          // The header configurator takes effect only through this config, so it is applied to
          // this connection's handshake.
          client.connectToServer(tyrus,ClientEndpointConfig.Builder.create().configurator(configurator).build(), endpointURI);
          
        } catch (Exception e) {
        	BLIB.DBG_DEBUG.log(e);
        	
        	if (e instanceof DeploymentException)
        	{
        		// A DeploymentException whose message starts with this text is reported as a
        		// certificate error; other deployment failures are wrapped unchanged.
        		if (e.getMessage().startsWith("Handshake response not received."))
        		{
        			throw new MIRException(MBI_QS.ERROR_CERTIFICATE.getMessage(e.getMessage()));
        		}
        		else
        		{
        			throw new MIRException(e);
        		}
        	}
        	else if (e instanceof ConnectException)
        	{
        		throw new MIRException(MBI_QS.ERROR_CONNECT.getMessage(e.getMessage()));
        	}
        	else
        	{
        		throw new MIRException(e);	
        	}
            
        }
 
    }
    
    public WebsocketClientEndpoint(URI endpointURI, String token, int webSocketTimeout) throws MIRException
    {
        try {
        	
    		 ClientEndpointConfig.Configurator configurator = new ClientEndpointConfig.Configurator() {
                 @Override
                 public void beforeRequest(Map<String, List<String>> headers) {
                     List<String> values = new ArrayList<>();
                                          
                     values.add("Bearer "+token);
                     headers.put("Authorization", values);
                     values = new ArrayList<>();
                     String host=endpointURI.getHost();
                     values.add("https://"+host+"/app");
                     headers.put("origin", values);
                 }
             };
        	
            ClientManager client = ClientManager.createClient();
                      
            tyrus = new TyrusEndPoint(webSocketTimeout);
                   
            client.connectToServer(tyrus,ClientEndpointConfig.Builder.create().configurator(configurator).build(), endpointURI);
          
        } catch (Exception e) {
 
        	// Unlike the certificate constructor, every failure here is wrapped without a specific
        	// message.
        	throw new MIRException(e);
            
        }
 
    }
    
    public void closeSession()
    {
    	this.tyrus.closeSession();
    }
}
