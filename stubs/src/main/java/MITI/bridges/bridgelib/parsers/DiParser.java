// Stand-in for the SQL parser engine of data integration lineage (DiParser), which no package
// serves: it keeps the model and the map that a statement's lineage would fill, and parses
// nothing, so the statement's text stays on the map as its operation.
package MITI.bridges.bridgelib.parsers;

import MITI.MIRException;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModelObject;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;

public abstract class DiParser {
	protected final MIRDiModel model;
	protected MIRClassifierMap cm;
	private final int databaseType;

	protected DiParser(MIRLogger logger, MIRDiModel model, Object options, int databaseType, int languageID) {
		this.model = model;
		this.databaseType = databaseType;
	}

	/** Takes the map's operation to parse; the stand-in parses none, and says so. */
	public boolean parse(MIRClassifierMap map) throws MIRException {
		this.cm = map;
		return false;
	}

	public void parse(MIRFeatureMap map) throws MIRException {
	}

	public MIRClassifierMap getClassifierMap() {
		return cm;
	}

	public int getDatabaseType() {
		return databaseType;
	}

	protected abstract MIRClassifier getDstClassifier(MIRElementNode node);

	public boolean isMultiStatement() {
		return true;
	}

	protected MIRModelObject getItem(String name, boolean quoted, Collection<? extends MIRModelObject> items) {
		for (MIRModelObject item : items) {
			if (quoted ? name.equals(item.getName()) : name.equalsIgnoreCase(item.getName())) {
				return item;
			}
		}
		return null;
	}

	protected Collection<MIRFeature> getFeatures(String name, boolean quoted, Collection<MIRClassifier> classifiers) {
		Collection<MIRFeature> features = new ArrayList<MIRFeature>();
		for (MIRClassifier classifier : classifiers) {
			MIRModelObject feature = getItem(name, quoted, classifier.getFeatures());
			if (feature != null) {
				features.add((MIRFeature) feature);
			}
		}
		return features;
	}

	protected void setCollationLineageOption(MIRFeature feature, boolean quoted) {
	}
}
