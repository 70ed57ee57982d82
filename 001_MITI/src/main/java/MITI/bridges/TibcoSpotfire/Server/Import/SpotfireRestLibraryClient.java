/*
 * Holds two library scope strings; login joins whatever scopes it receives with spaces into one
 * scope field.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

public class SpotfireRestLibraryClient
{
	/** Scopes for Library Web Service. */
	public static final String LIBRARY_SERVICE_REST_READ_SCOPE = "api.library.read";
	public static final String LIBRARY_SERVICE_REST_WRITE_SCOPE = "api.library.write";
}
