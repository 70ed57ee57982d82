// Stand-in for the SQL parser engine of the product, which no package serves: it parses no SQL, so callers find no lineage.
package MITI.bridges.bridgelib.parsers;

import java.util.Collection;

import MITI.MIRException;
import MITI.expression.analyzer.LookupOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.util.log.MIRLogger;

/** Base of the SQL parsers that find the elements a statement reads and writes. */
public abstract class ParserBase {
	/** A name of the statement, in parts. */
	public static class QualifiedName {
		private final String name;

		public QualifiedName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private final int databaseType;

	public ParserBase(MIRLogger log, MIRModel model, int flags, int databaseType) {
		this.databaseType = databaseType;
	}

	public int getDatabaseType() {
		return databaseType;
	}

	protected abstract MIRDataPackage getDataPackage(QualifiedName name, boolean checkDependentPackage);

	public abstract MIRFeature getDstFeature(MIRClassifier classifier, LookupOptions options);

	public abstract void getSrcElements(LookupOptions options, Collection<MIRClassifier> classifiers, Collection<MIRElement> elements);

	public void setDstClassifier(MIRElementNode node) {
	}

	/** Parses the map's operation; the stand-in reads nothing and says so. */
	public boolean parse(MIRClassifierMap map) throws MIRException {
		return false;
	}
}
