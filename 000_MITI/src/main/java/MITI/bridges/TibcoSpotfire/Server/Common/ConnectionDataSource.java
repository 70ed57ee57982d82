package MITI.bridges.TibcoSpotfire.Server.Common;

/** A data source of the Spotfire library that a connector reaches. */
public class ConnectionDataSource extends Item {
	private String connectorType;

	public String getConnectorType() {
		return connectorType;
	}

	public void setConnectorType(String connectorType) {
		this.connectorType = connectorType;
	}
}
