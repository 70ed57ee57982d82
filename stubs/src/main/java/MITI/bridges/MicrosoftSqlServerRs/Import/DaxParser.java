// Stand-in for the DAX query parser of the Reporting Services import (an expression parser that no package
// serves): it parses nothing, so a DAX data set keeps its query as its map's operation and its cube gets no
// measures or dimensions from it.
package MITI.bridges.MicrosoftSqlServerRs.Import;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDesignPackage;
import MITI.util.log.MIRLogger;

public class DaxParser
{
	public DaxParser(MIRLogger logger, MIRDesignPackage dataSource, MIRClassifier cube)
	{
	}

	public void parse(MIRClassifierMap map)
	{
	}
}
