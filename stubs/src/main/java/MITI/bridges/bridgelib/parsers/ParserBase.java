// Stand-in for the base of the expression parser engine (ParserBase), which no package serves:
// it keeps the feature map whose operation an expression computes and parses nothing, so the
// expression's text stays on the map as its operation and adds no source features.
package MITI.bridges.bridgelib.parsers;

import MITI.expression.MIRExpressionLangType;
import MITI.expression.analyzer.LookupOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRSystemPackage;
import MITI.util.log.MIRLogger;

import java.util.Collection;

public abstract class ParserBase {
	protected MIRFeatureMap fm;

	/** A dotted name of the expression, such as schema.table. */
	public static class QualifiedName {
	}

	protected ParserBase(MIRLogger logger, Object options, int model, int cacheId) {
	}

	public void parse(MIRFeatureMap map) {
		this.fm = map;
	}

	public abstract void getSrcElements(LookupOptions options, Collection<MIRClassifier> sources, Collection<MIRElement> elements);

	public abstract MIRFeature getDstFeature(MIRClassifier classifier, LookupOptions options);

	protected abstract MIRDataPackage getDataPackage(QualifiedName name, boolean quoted);

	/** The first item of that name; a quoted name matches in its case only. */
	protected MIRModelObject getItem(String name, boolean quoted, Collection<? extends MIRModelObject> items) {
		for (MIRModelObject item : items) {
			if (quoted ? name.equals(item.getName()) : name.equalsIgnoreCase(item.getName())) {
				return item;
			}
		}
		return null;
	}

	/** Sets the package's system type to the name of the expression language. */
	public static void setSystemType(int languageType, MIRSystemPackage systemPackage) {
		systemPackage.setSystemType(MIRExpressionLangType.getName(languageType));
	}
}
