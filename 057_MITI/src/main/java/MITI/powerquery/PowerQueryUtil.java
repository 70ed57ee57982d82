/*
 * Rewires column lineage across a chain of query steps: for each column of a classifier, a single
 * star source on its incoming feature map is replaced by a concrete column of the same name on the
 * upstream classifier. That upstream column is created when needed. After the columns are handled,
 * star columns of a data set that are unused downstream are deleted. The walk then recurses into
 * every other source classifier of the classifier's incoming classifier map. The exclusion
 * registry is static, so all callers in one JVM share it.
 */
package MITI.powerquery;

import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRStoreModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public class PowerQueryUtil {

	/**
	 * Only columns that match none of the type checks in propagateColumnThroughSteps consult this
	 * registry, and nothing here removes its entries.
	 */
	private static Set<MIRFeature> noPropagateColumns = new HashSet<>();

	public static void doNotPropagateColumn(MIRFeature column)
	{
		noPropagateColumns.add(column);
	}
	
	/**
	 * Iterates the classifier's current features, so the step columns must already exist; the
	 * recursion ends at classifiers with no incoming classifier map.
	 */
	public static void propagateColumnsThroughSteps(MIRStoreModel model, MIRClassifier classifier, boolean bNative) 
	{
		for (MIRFeature column : classifier.getFeatureByPosition())
			propagateColumnThroughSteps(model, column, bNative);
		
		if (classifier instanceof MIRDataSet) {
			// Candidates are collected first and deleted afterwards, so the feature collection is
			// not changed while it is being iterated.
			Set<MIRFeature> colsToRemove = new HashSet<>();
			for (MIRFeature column : classifier.getFeatures()) {
				if (Util.isStar(column) && Util.unusedDownstream(column)) {
					colsToRemove.add(column);
				}
			}
			
			for (MIRFeature col : colsToRemove) {
				// A column's incoming feature map, when there is one, is deleted together with the
				// column.
				MIRFeatureMap fmap = col.getDestinationOfFeatureMap();
				if (fmap != null)
					fmap.delete();
				col.delete();
			}
		}
		
		MIRClassifierMap cmap = MIRBridgeLib.getDestinationOfClassifierMap(classifier, false);
		if (cmap != null) {
			for (MIRClassifier cif : cmap.getSourceClassifiers()) {
				// A classifier that lists itself among its own sources is skipped, so it does not
				// recurse straight back into itself.
				if (cif != classifier)
					propagateColumnsThroughSteps(model, cif, bNative);
			}
		}
	}
	
	private static void propagateColumnThroughSteps(MIRStoreModel model, MIRFeature column, boolean bNative) {
		String colName = MIRBridgeLib.getPhysicalName(column);
		if (column.isInstanceOf((short) 84) || 
			column.isInstanceOf((short) 14) || 
			column.isInstanceOf((short) 26)) {		// special behavior for TM columns
			return;		
		} else if (column.isInstanceOf((short) 97)) {
			if (!bNative)
				return;
		}
		else if (column.isInstanceOf((short) 88))
		{
			if (column.getNativeType().equals("rowNumber"))
				return;
		}
		else {
			// Ordinary columns stop here if they were registered as excluded, or if they are star
			// columns themselves.
			if (noPropagateColumns.contains(column))
				return;
			if (Util.isStar(column))
				return;
		}
		
		MIRFeatureMap feature_map = MIRBridgeLib.getDestinationOfFeatureMap(column, false);
		if (feature_map != null) {
			// A map with a non-empty operation is left alone; only a map with no operation and
			// exactly one source is rewritten.
			if (!feature_map.getOperation().isEmpty()) return;
			
			if (feature_map.getSourceFeatures().size() == 1) {
				MIRFeature src_feature = feature_map.getSourceFeatures().first();
				MIRClassifier src_classifier = src_feature.getClassifier();
				
				if (Util.isStar(src_feature)) {
					if (src_classifier instanceof MIRClass || src_classifier instanceof MIRFlatTextFile) {
						MIRNamespace ns = src_classifier.getNamespace();
						// The sheet name, when present, wins: sheet 'Sheet1' and column 'Amount'
						// give 'Sheet1.Amount'. Otherwise, for a connection whose system type
						// equals the compared string, the parsed identifier decides. Otherwise the
						// step's column name is used unchanged.
						String excelSheetName = Util.getExcelSheetName(model, column.getClassifier());
						String trueColumnName;
						if (excelSheetName != null && !excelSheetName.isEmpty()) {
							trueColumnName = excelSheetName + "." + colName;
						} else if (ns instanceof MIRConnectionPackage && 
								((MIRConnectionPackage)ns).getStoreConnection() != null && 
								((MIRConnectionPackage)ns).getStoreConnection().getSystemType().equals("SAP HANA")) {
							// '[S].[T].[C]' parses to S, T, C and yields T. 'T.C' parses to T, C
							// and yields C. One part, or four or more, fall back to the whole
							// name.
							List<String> identifiers = parseColumnIdentifier(colName);
							if (identifiers.size() == 3) {
								trueColumnName = identifiers.get(1);
							} else if (identifiers.size() == 2) {
								trueColumnName = identifiers.get(1);
							} else {
								trueColumnName = colName;
							}
						} else {
							trueColumnName = colName;
						}
						
						// Creation is first tried with the last flag false; only when that returns
						// null is it retried with true, and a column made on the retry gets
						// lineage option 4096.
						MIRFeature new_feature = Util.createDatabaseColumn(src_classifier, trueColumnName, false, CollationMode.CaseSensitive, false);
						if (new_feature == null) {
							new_feature = Util.createDatabaseColumn(src_classifier, trueColumnName, false, CollationMode.CaseSensitive, true);
							new_feature.setLineageOption(4096);
						}
						
						// Lineage option 8192 on the source classifier is copied to the new
						// column, whichever try created it.
						if (src_classifier.hasLineageOption(8192)) {
							new_feature.setLineageOption(8192);
						}

						// The concrete column is added before the star source is removed, so the
						// map is never left without a source.
						MIRBridgeLib.addSourceFeature(feature_map, new_feature);
						feature_map.removeSourceFeature(src_feature);
						
					} else if (src_classifier instanceof MIRDataSet) {
						// Data set and dimension sources get a same-named column or attribute from
						// upstream; other classifier kinds keep the star source.
						MIRBridgeLib.addSourceFeature(feature_map, Util.getPreviousStepColumn((MIRDataSet) src_classifier, colName, true));
						feature_map.removeSourceFeature(src_feature);
					} else if (src_classifier instanceof MIRDimension) {
						MIRBridgeLib.addSourceFeature(feature_map, TabularModelUtil.createDimensionAttribute((MIRDimension) src_classifier, colName, false));
						feature_map.removeSourceFeature(src_feature);
					}
				}
			}
		}
	}
	
	/**
	 * Splits a dotted name into parts and drops the outer square brackets. A dot inside brackets
	 * stays in its part, and a bracket opened while already open is kept literally. For example,
	 * '[a.b].c' gives 'a.b' and 'c'.
	 */
	private static List<String> parseColumnIdentifier(String colName) {
		List<String> arr = new ArrayList<>();
		boolean brack = false;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < colName.length(); i++) {
			char c = colName.charAt(i);
			if (c == '[') {
				if (!brack)
					brack = true;
				else
					sb.append(c);
			} else if (c == ']') {
				if (brack)
					brack = false;
				else
					sb.append(c);
			} else if (c == '.') {
				if (!brack) {
					arr.add(sb.toString());
					sb = new StringBuilder();
				} else
					sb.append(c);
			} else {
				sb.append(c);
			}
		}
		
		// A trailing empty part is dropped, so 'a.' gives just 'a', while '.a' still yields an
		// empty first part.
		if (sb.length() > 0)
			arr.add(sb.toString());
		
		return arr;
	}
}
