package MITI.bridges.jdbc4.Import.database.snowflake.mimb;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Snowflake specific import bridge options.
 *
 */
public class SnowflakeImportOptions extends JdbcImportOptions {
    
    private String warehouse;

    public SnowflakeImportOptions(String host, String database, String warehouse) {
        super(host, database);
        // The warehouse must be stored before hostName is rebuilt from getWarehouse(); host "acct"
        // and warehouse "WH" give "acct/WH".
        this.warehouse = warehouse;
        // Modify host name to include warehouse name.
        hostName = getHost() + "/" + getWarehouse();
    }
    
    public String getWarehouse() {
        return warehouse;
    }

    // Snowflake miscellaneous options
    private boolean externalTables = false;  // -external_tables miscellaneous option
    private boolean showColumns = false; // -show.columns miscellaneous option
    private int networkTimeout = 0; // -network.timeout option value.
    private boolean maskingSkip = false;
        
    /**
     *       Snowflake specific options.
     *        -external_tables: adds external tables as Table instances to the MIR model.
     *        -network.timeout: the network timeout for the connection, in milliseconds. 
     *               Default is 0, which leaves the timeout unset.
     *        -show.columns: enables the show columns mode.
     *        -masking.skip: skips data masking definitions.
     *        -quoted.identifiers.ignore.case: list of databases or schemas separated by ';'.
     */
    
    @Override
    public void setMiscellaneous(String value) throws MIRException {
        // The parent parses the value into params first, and every flag below is read from it.
        super.setMiscellaneous(value);
        externalTables = params.contains("-external_tables");
        showColumns = params.contains("-show.columns");
        // When the option is absent, the previous value is kept, which starts at 0.
        Integer timeout = getIntegerOptionValue(params, "-network.timeout");
        if (timeout != null) {
            networkTimeout = timeout;
        }
        // This reads the parsed Purview flag from the parent, not isPurviewCompatible(), which
        // always returns false.
        maskingSkip =  params.contains("-masking.skip") || isPurviewCompatible;
        String quotedIdentifiersIgnoreCase = params.getValue("-quoted.identifiers.ignore.case");
        // Entries are appended to the list and nothing clears it, so repeated calls accumulate.
        if (quotedIdentifiersIgnoreCase != null) {
    		setQuotedIdentifiersIgnoreCase(quotedIdentifiersIgnoreCase);
    	}
     }
        
    private List<IgnoreCaseCatalog> quotedIdentifiersIgnoreCaseObjects = new LinkedList<IgnoreCaseCatalog>();
    
	public List<IgnoreCaseCatalog> getIgnoreCaseObjects() {
		return quotedIdentifiersIgnoreCaseObjects;
	}

	private void setQuotedIdentifiersIgnoreCase(String quotedIdentifiersIgnoreCase) {
		// Names are separated by ';', and each dotted part is either double-quoted with "" as an
		// escape or unquoted text; DB1;"A;B".S1 yields DB1 and "A;B".S1.
		String qualifiedNamePatternString =  "((\\\"([^\\\"]|\\\"\\\")*\\\"|[^;]+)\\.)*(\\\"([^\\\"]|\\\"\\\")*\\\"|[^;]+)";
		Pattern qualifiedNamePattern = Pattern.compile(qualifiedNamePatternString);
		Matcher matcher = qualifiedNamePattern.matcher(quotedIdentifiersIgnoreCase);
		
		List<String> qualifiedNames = new LinkedList<String>();
		while (matcher.find()) {
			String qualifiedName = quotedIdentifiersIgnoreCase.substring(matcher.start(), matcher.end());
			qualifiedNames.add(qualifiedName);
		}
		
		// This splits on dots outside quotes and keeps the quotes, so "A;B".S1 yields "A;B" and
		// S1.
		String identifierPatternString =  "(\\\"([^\\\"]|\\\"\\\")*\\\"|[^\\.]+)";
		Pattern identifierPattern = Pattern.compile(identifierPatternString);
		for (String qualifiedName : qualifiedNames) {
			matcher = identifierPattern.matcher(qualifiedName);
			List<String> identifiers = new LinkedList<String>();
			while (matcher.find()) {
				String identifier = qualifiedName.substring(matcher.start(), matcher.end());
				identifiers.add(identifier);
			}
			// One part gives a catalog entry; otherwise the first two parts give a schema entry,
			// and any further parts are ignored.
			if (identifiers.size() == 1) {
				String catalogName = identifiers.get(0);
				IgnoreCaseCatalog ignoreCaseObject = new IgnoreCaseCatalog(catalogName);
				quotedIdentifiersIgnoreCaseObjects.add(ignoreCaseObject);
			} else {
				String catalogName = identifiers.get(0);
				String schemaName = identifiers.get(1);
				IgnoreCaseSchema ignoreCaseObject = new IgnoreCaseSchema(catalogName, schemaName);
				quotedIdentifiersIgnoreCaseObjects.add(ignoreCaseObject);
			}
		}
	}
	
	/**
	 * This is an inner class, so each instance is tied to the options object that created it.
	 */
	public class IgnoreCaseCatalog {
		String catalogName;
		
		public IgnoreCaseCatalog(String catalogName) {
			this.catalogName = catalogName;
		}
		
		public String getCatalogName() {
			return this.catalogName;
		}
	}

	/**
	 * Schema entries extend catalog entries so both kinds can share the one list.
	 */
	public class IgnoreCaseSchema extends IgnoreCaseCatalog {
		String schemaName; 
		
		public IgnoreCaseSchema(String catalogName, String schemaName) {
			super(catalogName);
			this.schemaName = schemaName;
		}
		
		public String getSchemaName() {
			return schemaName;
		}
	}

	@Override
    public void addDriverOption(String name, String value) {
        // The properties are created on first use.
        if (driverOptions == null) {
            driverOptions = new Properties();
        }

        // Null values are dropped, since Properties rejects null values.
        if (value != null) {
            if (name.equals("db")) {
                // Only the db option is wrapped in double quotes, so mydb is sent as "mydb".
                value = "\"" + value + "\"";
            }
            driverOptions.put(name, value);
        }
    }

    /**
     * This method is used to get the value of
     * the external tables option.
     *
     * @return the value of external tables attribute.
     */
    public boolean isExternalTables() {
        return externalTables;
    }

    /**
     * This method is used to get the value of "show.columns" miscellaneous.
     * @return the value of show columns attribute.
     */
    public boolean isShowColumns() {
        return showColumns;
    }

    /**
     * This method is used to get the value of
     * a network timeout.
     *
     * @return the value of an integer network timeout attribute.
     */
    public int getNetworkTimeout() {
        return networkTimeout;
    }

    // Purview compatibility is always reported as off; the parsed flag is available separately.
    public boolean isPurviewCompatible() {
        return false;
    }

    public boolean isPurviewCompatibleOriginal() {
        return super.isPurviewCompatible;
    }
    
    public boolean isMaskingSkip() {
    	return maskingSkip;
    }

}
