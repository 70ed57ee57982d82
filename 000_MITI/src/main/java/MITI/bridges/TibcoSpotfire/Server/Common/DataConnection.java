package MITI.bridges.TibcoSpotfire.Server.Common;

/** A data connection of the Spotfire library, through a connector. */
public class DataConnection extends Item {
	private String connectorType;

	public String getConnectorType() {
		return connectorType;
	}

	public void setConnectorType(String connectorType) {
		this.connectorType = connectorType;
	}
}
