// Stand-in for the MDX expression parser of the Analysis Services import (calculated measures and
// members), an engine that no package serves: it parses nothing, so an expression stays on its map as
// the operation and gives no lineage.
package MITI.bridges.MicrosoftSqlServerXmla.Import;

import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

public class MdxParser {
	public MdxParser(MIRLogger log, MIRStoreModel model, MIRPackage cubes) {
	}

	public void parseFeatureMap(MIRFeatureMap map) {
	}
}
