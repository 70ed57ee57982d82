package MITI.bridges.Tableau.Import.server.http;

/** Where a server object is on its way to a model: read from the cache, downloaded, imported, or spoilt. */
public enum TableauBrowseObjectStatus {
	XMI_Cached, Expired, Downloaded, Imported, Imported_WithWarnings, Corrupted
}
