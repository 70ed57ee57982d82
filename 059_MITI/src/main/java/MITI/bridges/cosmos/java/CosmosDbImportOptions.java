package MITI.bridges.cosmos.java;

import MITI.bridges.json.database.common.nosql.JsonNoSqlDbOptionsCommon;

/** Cosmos DB connection options: the preferred region besides the account's URI and key. */
public class CosmosDbImportOptions extends JsonNoSqlDbOptionsCommon {
	private String region;

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	/** A database, then its containers. */
	@Override
	public byte getFolderLevel() {
		return 2;
	}
}
