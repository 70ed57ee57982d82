/*
 * Configures a conversion from one import bridge to an export file. prepareParameters names the
 * import bridge and adds each stored connection value as an import option only when it is
 * non-null. It then names the export bridge and gives it destFile as its File option.
 */
package MITI.bridges.MicrosoftSqlServerRepositoryAs.Import;

import MITI.MIRException;
import MITI.bridges.concurrent.MIMBTask;

public class MicrosoftSqlServerRepositoryAsMIMBTask extends MIMBTask {

    private String host;
    private String dataBase;
    private String user;
    private String secret;
    private String miscellaneous;
    private String destFile;
    private String azureSecret;

    public MicrosoftSqlServerRepositoryAsMIMBTask(String host, String dataBase,
    	String user, String secret, String azureSecret,
    	String miscellaneous, String destFile) {
	super(null);
	this.host = host;
	this.dataBase = dataBase;
	this.user = user;
	this.secret = secret;
	this.miscellaneous = miscellaneous;
	this.destFile = destFile;
	this.azureSecret = azureSecret;
    }

    @Override
    public void prepareParameters() throws MIRException {
	setImportBridge("MicrosoftSqlServerRepositoryAs2017");
	// Null fields are skipped, so absent values never appear as import options at all.
	if (host != null) {
	    addImportOption("Host",
		    host);
	}
	if (dataBase != null) {
	    addImportOption(
		    "Database",
		    dataBase);
	}
	if (user != null) {
	    addImportOption("User",
		    user);
	}
	if (secret != null) {
	    addImportOption("Password",
		    secret);
	}
	if (azureSecret != null) {
	    addImportOption("__$Secret_Azure_AccessToken_AnalysisServices",
		    azureSecret);
	}
	if (miscellaneous != null) {
	    addImportOption(
		"Miscellaneous",
		    miscellaneous);
	}

	setExportBridge("MetaIntegrationXml");
	// Unlike the import options, destFile is added without a null check.
	addExportOption("File", destFile);
    }
}
