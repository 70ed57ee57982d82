package MITI.bridges.qliksense.Import.QlikSenseObject;

/** A data connection of the app (qName, qConnectionString, qType). */
public class Connection {
	public enum CONNECTION_TYPE {
		FOLDER, ODBC, OLEDB, CUSTOM, REST, AMAZON_S3, OTHER
	}

	public String qId = "";
	public String qName = "";
	public String qConnectionString = "";
	public String qType = "";
	/** The space of a cloud connection. */
	public String spaceId;

	public String getName() {
		return qName;
	}

	public String getqConnectionString() {
		return qConnectionString;
	}

	/** The kind of connection, from its type name. */
	public CONNECTION_TYPE getConnectionType() {
		String type = qType == null ? "" : qType.toLowerCase();
		if (type.equals("folder")) {
			return CONNECTION_TYPE.FOLDER;
		} else if (type.equals("odbc")) {
			return CONNECTION_TYPE.ODBC;
		} else if (type.equals("oledb")) {
			return CONNECTION_TYPE.OLEDB;
		} else if (type.contains("rest")) {
			return CONNECTION_TYPE.REST;
		} else if (type.contains("s3")) {
			return CONNECTION_TYPE.AMAZON_S3;
		} else if (!type.isEmpty()) {
			return CONNECTION_TYPE.CUSTOM;
		}
		return CONNECTION_TYPE.OTHER;
	}
}
