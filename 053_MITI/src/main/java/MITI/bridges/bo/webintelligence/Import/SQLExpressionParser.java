/*
 * Turns the pieces of a parsed SQL expression into model objects for the expression analyzer. It
 * finds destination features by position and then by name, keeps one condition feature per
 * classifier, and builds source tables or columns from an element's name parts. Lookups and
 * creation go through WebiUtil. The store connection given at construction is where source tables
 * are found or created.
 */
package MITI.bridges.bo.webintelligence.Import;

import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreConnection;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.List;

public class SQLExpressionParser extends MIRExpressionAnalyzer {
	private MIRStoreConnection connection = null;
	
	public SQLExpressionParser(MIRLogger log, MIRStoreConnection connection) {
		super(log, 3, 0);
		
		this.connection = connection;
	}
	
	/**
	 * Position wins: the name lookup runs only when no feature sits at that position. Null comes
	 * back when neither matches.
	 */
	@Override
	public MIRFeature getDstFeature(MIRClassifier dstClassifier, LookupOptions options) {
		// Lookup by position
		MIRFeature feature = WebiUtil.getFeatureByPosition(dstClassifier, (short)options.getPosition());
		if (feature != null) {
			return feature;
		}
		
		// Lookup by name
		feature = WebiUtil.getFeatureByName(dstClassifier, options.getName());
		
		return feature;
	}
	
	/**
	 * An existing "SQL CONDITION" feature is reused only if it is of element type 84. Otherwise a
	 * new condition is added. The '_' passed to addFeatureUniqueName lets it take a distinct name
	 * when an unrelated feature already holds that one.
	 */
	@Override
	public MIRFeature getDstCondition(MIRClassifier dstClassifier) {
		MIRFeature condition = dstClassifier.getFeature("SQL CONDITION");
		if (condition == null || !condition.isInstanceOf((short) 84)) {
			condition = new MIRCondition();
			condition.setName("SQL CONDITION");

			dstClassifier.addFeatureUniqueName(condition, '_');
			// This runs after the add, so the count includes the new condition and it goes last.
			// For example, a classifier with 5 features places it at position 6.
			condition.setPosition((short)dstClassifier.getFeatureCount());
		}
		
		return condition;
	}
	
	/**
	 * Name parts are read by count, and any part absent for that count keeps its empty-string
	 * default.
	 */
	@Override
	public void getSrcElements(MIRElementNode element, Collection<MIRClassifier> srcClassifiers, Collection<MIRElement> srcElements) {
		short elementType = element.getDestinationElementType();
		
		List<MIRElementNamePart> parts = element.getElementNamePartByPosition();
		
		int partCount = parts.size();

		String db = "";
		String owner = "";
		String table = "";
		String column = "";
		
		// For element type 77 the last part is always the column. For example, three parts SALES,
		// ORDERS, AMOUNT give db SALES, table ORDERS and column AMOUNT. Only the column is used
		// below.
		if (elementType == 77) {
			//	DB/OWNER/TABLE/COLUMN
			if (partCount == 4) {
				db = parts.get(0).getName();
				owner = parts.get(1).getName();
				table = parts.get(2).getName();
				column = parts.get(3).getName();
			} else if (partCount == 3) {
				//	DB/TABLE/COLUMN
				db = parts.get(0).getName();
				table = parts.get(1).getName();
				column = parts.get(2).getName();
			} else if (partCount == 2) {
				//	TABLE/COLUMN
				table = parts.get(0).getName();
				column = parts.get(1).getName();
			} else if (partCount == 1) {
				//	COLUMN
				column = parts.get(0).getName();
			}
			
			// "@Prompt" elements, matched case-insensitively, add nothing. Otherwise each source
			// classifier gets the column, which is created if it is missing. An empty collection
			// adds nothing.
			if (!element.getName().equalsIgnoreCase("@Prompt")) {
				if (srcClassifiers.size() > 0) {
					for (MIRClassifier classifier : srcClassifiers) {
						srcElements.add(WebiUtil.createColumn(classifier, column));
					}
				}
			}
		} else if (elementType == 75) {
			//	DB/OWNER/TABLE
			if (partCount == 3) {
				owner = parts.get(0).getName();
				owner = parts.get(1).getName();
				table = parts.get(2).getName();
			} else if (partCount == 2) {
				//	OWNER/TABLE
				owner = parts.get(0).getName();
				table = parts.get(1).getName();
			} else if (partCount == 1) {
				//	TABLE
				table = parts.get(0).getName();
			}
		
			// The owner value goes to createTable's database parameter, so the table is filed
			// under a connection package named after it.
			srcElements.add(WebiUtil.createTable(connection, owner, table));
		}
	}
	
	@Override
	public boolean isStarCandidate(MIRFeature feature, boolean expressionContainsFunctions) {
		// Any expression containing functions qualifies, whatever the feature.
		if (expressionContainsFunctions) {
			return true;
		}
		
		//	Conditions are never star candidates
		return (feature.getElementType() != 84);
	}
	
	@Override
	public boolean isClassifierDefined(MIRClassifier classifier) {
		// WebiUtil.createTable creates tables as MIRClass, so those count as not defined. Every
		// other classifier counts as defined.
		if (classifier instanceof MIRClass) {
			return false;
		}
		
		return true;
	}
}
