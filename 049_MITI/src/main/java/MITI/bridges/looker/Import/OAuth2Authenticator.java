package MITI.bridges.looker.Import;

import MITI.MIRException;
import MITI.bridges.looker.Import.Objects.AccessToken;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.Arrays;

/**
 * This is a simple Authenticator that will manage the fetching of the OAuth token.<br>
 * The authenticator will return a token with "getAccessToken()".<br>
 * If it is expired and a refresh is requested, it will get a new one. <br>
 * It will also generate a new token if there is none.<br>
 * <br>
 *
 */
public class OAuth2Authenticator {

	// The client credentials and the RestClient
    private String client_id;
    private String client_secret;
    private RestClient restClient;
    
    // The bearer token
    private AccessToken accessToken;
    
    // Expiration Unix Timestamp of token
    private long expirationTime;
    
    /**
     * Counter passed to each login call and incremented after every attempt, including attempts
     * that return no token.
     */
    private int loginSequence;
  
    /**
     * The OAuth2Authenticator requires a valid restClient, clientid and clientsecret<br>
     * @param client_id
     * @param client_secret
     * @param restClient
     */
    public OAuth2Authenticator(String client_id,  String client_secret, RestClient restClient) {
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.restClient= restClient;
        this.accessToken = null;
		this.loginSequence = 0;
     
    }

    /**
     * get the OAuth access token.<br>
     * Either a new one or an older one.<br>
     * @param refreshIfExpired - log in again when the current token has expired
     * @return String - the bearer access token value
     * @throws MIRException 
     */
    public synchronized String getAccessToken(boolean refreshIfExpired) throws MIRException {
        
        // We have not fetched the token yet..
        if (accessToken == null) {
        	// Get a new Token
        	accessToken = restClient.login(client_id, client_secret, loginSequence);
        	// Incremented before the result is checked, so a failed login still advances the
        	// sequence for the next attempt.
        	loginSequence++;
        	// got and access token.
        	if(accessToken != null){
        		displayToken(accessToken);
        		expirationTime = computeExpirationTime(accessToken);
        		return accessToken.getAccessToken();
        	} else{
        		// With no token stored, the next call tries to log in again whatever
        		// refreshIfExpired says.
        		return null;
        	}
        }
        // The token has already been fetched.
        else {
            // Check for expiration
            if (isAccessTokenExpired() && refreshIfExpired) {
            	accessToken = restClient.login(client_id, client_secret, loginSequence);
            	loginSequence++;
            	if(accessToken != null){
        			displayToken(accessToken);
        			expirationTime = computeExpirationTime(accessToken);
        			return accessToken.getAccessToken();
        		}  else{
             	   return null;
                }
            } else {
                // An expired token is still returned when refreshIfExpired is false.
                return accessToken.getAccessToken();
            }
        }
    }
    
    /**
     * Marks the token as expired at 95% of its lifetime so it is renewed before the server rejects
     * it. For example, expires_in 3600 s gives 3600000 ms * 95 / 100 = 3420000 ms, which is 3
     * minutes early.
     */
    private static long computeExpirationTime(AccessToken token) {
    	Long now = System.currentTimeMillis();
		Long expiresIn = token.getExpiresIn() * 1000L;
	    long expirationTime = now + expiresIn * 95 / 100;
	    return expirationTime;
    }
    
    /**
     * Return true if the AccessToken has expired, false otherwise.
     * @return true if the AccessToken has expired, false otherwise.
     */
    private boolean isAccessTokenExpired() {
    	// A missing token counts as expired.
    	if (accessToken != null) {
    		Long now = System.currentTimeMillis();
    		return now >= expirationTime;
    	}
        // There is no token.
    	return true;
    }
    
    public void logout() throws MIRException {
    	restClient.logout();
    }
    
    private static void displayToken(AccessToken token) {
        String accessToken = token.getAccessToken();
        BLIB.DBG_DEBUG.log("access_token=" + obfuscateToken(accessToken, 4));
        long expiresIn = token.getExpiresIn();
        BLIB.DBG_DEBUG.log("The token expires in " + format(expiresIn));
    }

    /**
     * Keeps the first visibleLength characters and masks the rest. The text must be at least
     * visibleLength characters long. For example, "abcdefgh" with 4 becomes "abcd****".
     */
    private static String obfuscateToken(String text, int visibleLength) {
        char[] chars = new char[text.length() - visibleLength];
        Arrays.fill(chars, '*');
        String obfuscated = new String(chars);
        return text.substring(0, visibleLength) + obfuscated;
    }
    
    /**
     * Formats seconds as h:mm:ss. Hours are not wrapped at 24, so 3725 becomes "1:02:05".
     */
    private static String format(long expiresIn) {
        long hours = expiresIn / 3600L;
        long minutes = ((expiresIn % 3600L) / 60L);
        long seconds = (expiresIn % 60L);
        return String.format("%d:%02d:%02d", hours, minutes, seconds); 
    }
    
}
