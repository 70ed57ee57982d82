/*
 * Adds the Qlik Sense server settings to the base import options: certificate inputs, user
 * directory and user, a log folder and a white list.
 */
package MITI.bridges.qliksense.Import;

import java.util.List;

public class QlikSenseServerImportOptions extends ImportOptions {
	public String certificate;
	public String certificate_string;
	public String certificatePassword;
	public String userDirectory;
	public String user;
	public String qlikSenseLogFolder;
	public List<String> whiteList;

	public QlikSenseServerImportOptions(String connectionName,String description, boolean overwrite, boolean dryRun, List<String> whiteList, String owner,
			String qlikSenseEngineAPIUrl, 
			String certificate, 
			String certificate_string, 
			String certificatePassword, 
			String userDirectory,
			String user, 
			String qlikSenseLogFolder,
			boolean verbose,
			int timeout) {
		// The base constructor takes timeout before verbose, the reverse of this constructor's
		// parameter order; the engine URL goes both to the base and to the inherited field below.
		super(qlikSenseEngineAPIUrl,connectionName,description, overwrite, dryRun, owner,timeout,verbose);
		this.qlikSenseEngineAPIUrl = qlikSenseEngineAPIUrl;
		this.certificate = certificate;
		this.certificate_string = certificate_string;
		this.certificatePassword = certificatePassword;
		this.userDirectory = userDirectory;
		this.user = user;
		this.qlikSenseLogFolder  =qlikSenseLogFolder;
		this.whiteList=whiteList;
		
	}
}
