package MITI.bridges.jdbc4.Import.database.greenplum;

import MITI.bridges.jdbc4.Import.database.multimodel.CatalogBasedDirectoryImporter;

/** Imports a Greenplum server as a directory: a folder a database, a model a schema, as for any catalog-based server. */
public class GreenplumCatalogBasedDirectoryImporter extends CatalogBasedDirectoryImporter {
}
