/*
 * Wraps a Tyrus client WebSocket session so a caller can send a text message and then block until
 * a latch is released or a timeout passes. sendMessage records the caller's thread id and
 * registers a fresh latch under that id in a static map. onClose looks the latch up by the same
 * id, counts it down and removes it. onOpen stores the session and attaches a handler that only
 * logs incoming text. The map is static, so all instances share it and latches are told apart only
 * by thread id.
 */
package MITI.bridges.qliksense.Import.WebSocketClient;

import MITI.messages.MIRModelBridge.BLIB;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.websocket.CloseReason;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

public class TyrusEndPoint extends Endpoint {


	/**
	 * Latchs for saving current latch and current thread id
	 */	

	public static Map<Long, CountDownLatch> latchs =new ConcurrentHashMap<Long, CountDownLatch>();	
	
	private CountDownLatch latch;
	
	 private MessageHandler messageHandler = null;

	    Session userSession = null;
	    
	    private int websocketTimeout = 30;
	    
	    /**
	     * Id of the thread that last called sendMessage; onClose uses it to find which latch to
	     * release.
	     */
	    public long ownerThreadId;
	    
	
     synchronized public static void addLatch(CountDownLatch latch)
    {
    	latchs.put(Thread.currentThread().getId(),latch);
    }
	
	public synchronized static void removeLatch(long ownerThreadId)
	{
		latchs.remove(ownerThreadId);
	}

	public TyrusEndPoint(int wsTimeout) {
		super();
		websocketTimeout=wsTimeout;
		BLIB.DBG_DEBUG.log("Websocket timeout is = "+websocketTimeout);
	}
	
    @Override
    public void onClose(Session session, CloseReason closeReason) {
    	BLIB.DBG_DEBUG.log("Close session event " + closeReason.getReasonPhrase() +
         " , " + closeReason.toString());
    	// release the thread waiting in sendMessage
    	CountDownLatch tmplatch = latchs.get(ownerThreadId);
    	if (tmplatch != null)
    	{ 
    		tmplatch.countDown();
		    removeLatch(ownerThreadId);
    	}
        this.userSession = null;
    }

    @Override
    public void onError(Session session, Throwable throwable) {
		final StringWriter sw = new StringWriter();
		throwable.printStackTrace(new PrintWriter(sw));
	    final String exceptionAsString = sw.toString();
    	BLIB.DBG_DEBUG.log("Error = "+throwable+" Stack trace="+exceptionAsString);
    }

    public void addMessageHandler(MessageHandler msgHandler) {
    	 BLIB.DBG_DEBUG.log("Add message handler function");
    	 // The old handler is detached only while a session exists; without a session the new
    	 // handler is only stored in the field and is not attached.
    	 if (messageHandler != null && userSession != null) 
    	 {
    		 if (messageHandler != null) userSession.removeMessageHandler(messageHandler);
    	 }
    	 messageHandler = msgHandler;
    	
    	 BLIB.DBG_DEBUG.log("Add message handler function step 2");
    	 if (userSession != null)
    	 {  
			  userSession.addMessageHandler(msgHandler);
    	 }
    	 else
    	 {
    		 BLIB.DBG_DEBUG.log("No session ");
    	 }
    }
    

    public void sendMessage(String message) throws IOException {

    	// Without an open session the message is dropped and no latch is registered.
    	if (userSession == null) return;
    	/* Implement down latch */
    	
    	latch = new CountDownLatch(1);
    	BLIB.DBG_DEBUG.log("Await");
    	// The id and latch are registered before sendText so that a close arriving right after the
    	// send can already find the latch.
    	ownerThreadId = Thread.currentThread().getId();
    	addLatch(latch);
    	
        this.userSession.getBasicRemote().sendText(message);
        try {
        	
			// True when the latch was counted down, false after websocketTimeout seconds; neither
			// outcome nor an interrupt reaches the caller, they are only logged.
			if (latch.await(websocketTimeout, TimeUnit.SECONDS))
			{
				BLIB.DBG_DEBUG.log("Send message tyrus.");
			}
			else
			{
				BLIB.DBG_DEBUG.log("Websocket timeout");
			}
		} catch (InterruptedException e) {
			BLIB.DBG_DEBUG.log(e);
		}
    }


 
    @Override
    public void onOpen(Session userSession, EndpointConfig config) {
        this.userSession = userSession;
        BLIB.DBG_DEBUG.log("Open session "+this.userSession.getMaxIdleTimeout()); 
		
        this.addMessageHandler(new MessageHandler.Whole<String>() 
        {
            @Override
            public void onMessage(String message) {
            	BLIB.DBG_DEBUG.log("On message="+message);
            }
        });
    }

    public void closeSession()
    {
    	if(userSession != null)
		{
			try {
				BLIB.DBG_DEBUG.log("Close session"); 
				userSession.close();
				// Cleared only after a successful close; on IOException the session reference
				// stays set.
				this.userSession = null;
			} catch (IOException e) {
				BLIB.DBG_DEBUG.log("cannot close session");
			}
				
		}
    }
        
    

}
