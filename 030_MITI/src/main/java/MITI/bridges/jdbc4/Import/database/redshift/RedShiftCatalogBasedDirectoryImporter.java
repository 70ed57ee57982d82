package MITI.bridges.jdbc4.Import.database.redshift;

import MITI.bridges.jdbc4.Import.database.multimodel.CatalogBasedDirectoryImporter;

/** Imports a Redshift cluster as a directory: a folder a database, a model a schema, as for any catalog-based server. */
public class RedShiftCatalogBasedDirectoryImporter extends CatalogBasedDirectoryImporter
{
}
