package MITI.bridges.jdbc4.Import.database.db2.mimb;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;

/** The options of a Db2 import: the driver class and URL, and the common JDBC options. */
public class Db2ImportOptions extends ImportOptions {

    public Db2ImportOptions(String className, String connectionString) {
        super(className, connectionString);
    }
}
