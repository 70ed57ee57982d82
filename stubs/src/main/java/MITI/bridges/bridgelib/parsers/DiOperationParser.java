// Stand-in for the SQL parser engine of the product, which no package serves: it builds no data integration lineage.
package MITI.bridges.bridgelib.parsers;

import java.util.Set;

import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRQueryColumn;

/** Parses the code of a stored procedure into the classifier maps of a data integration model. */
public class DiOperationParser {
	public DiOperationParser(MIRDiModel model, MIRConnectionPackage connectionPackage, int flags, int databaseType,
			MIRDataSet parameters, Set<MIRQueryColumn> tableColumns) {
	}

	public void setIsCatalogSupported(boolean catalogSupported) {
	}

	/** The stand-in leaves the map as it is. */
	public void parse(MIRClassifierMap map) {
	}
}
