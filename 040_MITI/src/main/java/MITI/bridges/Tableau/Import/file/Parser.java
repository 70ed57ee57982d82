package MITI.bridges.Tableau.Import.file;

import MITI.bridges.Tableau.Objects.TableauDataSourceColumn;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimensionType;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Resolves field references of expressions to MIRFeature objects using the context data sets and data sources
 */
class Parser extends MIRExpressionAnalyzer {

	/**
	 * Maps a feature name as written in an expression to the name of the feature it resolved to.
	 * complete() applies these pairs to the operation and then empties the map.
	 */
	Map<String, String> keys;

	private MIRStoreModel model;
	private Collection<MIRClassifier> contextClassifiers = new ArrayList<MIRClassifier>();
	/**
	 * Holds only design packages whose native type is "Data Source", keyed by physical name. A
	 * later package with the same physical name replaces the earlier one.
	 */
	private Map<String, MIRDesignPackage> contextDataSources = new LinkedHashMap<String, MIRDesignPackage>();

	public Parser(MIRLogger log, MIRStoreModel model) {
		super(log, 16, 9);
		keys = new LinkedHashMap<String, String>();
		this.model = model;
		for (MIRDesignPackage mirdp : model.getDesignPackages()) {
			if ("Data Source".equals(mirdp.getNativeType())) {
				this.contextDataSources.put(mirdp.getPhysicalName(), mirdp);
			}
		}
	}
	
	@Override
	public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> resultClassifiers, Collection<MIRElement> resultElements) {
		this.getMeasureSrcElements(node, resultClassifiers, resultElements);
	}

	@Override
	public MIRFeature getDstFeature(MIRClassifier classifier, LookupOptions options) {
		return classifier.getFeature(options.getName());
	}

	/**
	 * Reuses the hidden condition feature with this name if the classifier already has it, so
	 * repeated calls return the same condition instead of adding duplicates.
	 */
	@Override
	public MIRFeature getDstCondition(MIRClassifier classifier) {
		String conditionName = "TRANSFORMER CONDITION";
		MIRCondition condition = (MIRCondition)classifier.getFeature(conditionName);

		if (condition==null) {
			condition = new MIRCondition();
			condition.setName(conditionName);
			condition.setHide(true);
			classifier.addFeature(condition);

			condition.setPosition((short)(classifier.getFeatureCount()+1));
		}

		return condition;
	}

	
	public void resetContext() {
		setDataSource(null);
	}
	
	/**
	 * Only a null package clears the context. A non-null package is appended to the data sets
	 * already in context.
	 */
	public void setDataSource(MIRPackage mirp) {
		// Clear out any existing data sources for each new context
		if (mirp == null)
			this.contextClassifiers.clear();
		
		addDataSource(mirp);
	}
	
	/**
	 * Only namespace elements of element type 106 are added. A package added twice contributes its
	 * data sets twice.
	 */
	public void addDataSource(MIRPackage mirp) {
		if (mirp == null)
			return;

		// Add the data sets of the package to the context
		for (MIRNamespaceElement element : mirp.getNamespaceElements()) {
			if (element.getElementType() == 106) {
				MIRDataSet set = (MIRDataSet) element;
				this.contextClassifiers.add(set);
			}
		}
	}
	
	/**
	 * Replacements run in insertion order, each on the result of the previous one, and
	 * String.replace rewrites every occurrence. fm must be set whenever keys is non-empty.
	 */
	public void complete() {
		for (Map.Entry<String, String> entry : keys.entrySet()) {
			this.fm.setOperation(this.fm.getOperation().replace(entry.getKey(), entry.getValue()));
		}
		keys.clear();
	}
	
	/**
	 * Finds a feature with the given physical name in the context data sets or in the named data source
	 * 
	 * @param packageName
	 * @param featureName
	 * @param resultElements
	 * @return true if a feature was found and added to resultElements
	 */
	private boolean findFeatureInContext(String packageName, String featureName, Collection<MIRElement> resultElements) {

        boolean result = false;

		MIRFeature feature = null;

		// fm can be null before any feature map exists. The destination feature is excluded so a
		// reference never resolves to the feature being defined.
		MIRFeature currentDestinationFeature = (fm == null ? null : fm.getDestinationFeature());

		// Find the first feature matching 
		for (MIRClassifier classifier : this.contextClassifiers) {

			// If a tablename was specified then make sure its the classifier
			if (packageName == null || packageName.equals(classifier.getName())) {
				// A null packageName matches every context classifier, and the first classifier
				// with a usable match wins. Only the first feature with the physical name is
				// checked, so if that one is the destination, the classifier is skipped.
				feature = null;

				// Find the first feature with the referenced name in this classifier
				for (MIRFeature nextFeature : classifier.getFeatures()) {
					if (MIRBridgeLib.getPhysicalName(nextFeature).equals(featureName)) {
						feature = nextFeature;
						break;
					}
				}

				// Skip the current destination feature
				if (feature != null && feature != currentDestinationFeature) {
					// Already exists so use the existing measure
					resultElements.add(feature);
                    result = true;
					break;
				}
			}
		}
        
        // If nothing found then look in the prefixed data source
        if (!result) {
            // This fallback is reached only when no context classifier matched. It searches the
            // data sets of the data source named by the prefix.
            MIRDesignPackage prefixedDataSource = this.contextDataSources.get(packageName);
            if (prefixedDataSource != null) {            
                for (MIRNamespaceElement nse : prefixedDataSource.getNamespaceElements()) {
                    if (nse.getElementType() == 106) {
                        MIRClassifier set = (MIRClassifier) nse;
                        
                        // Find the first feature with the referenced name in this data set
                        feature = null;
                        for (MIRFeature nextFeature : set.getFeatures()) {
                            if (MIRBridgeLib.getPhysicalName(nextFeature).equals(featureName)) {
                                feature = nextFeature;
                                break;
                            }
                        }

                        // Skip the current destination feature
                        if (feature != null && feature != currentDestinationFeature) {
                            resultElements.add(feature);
                            return true;
                        }
                    }
                }
           }
        }
		
		return result;
	}
	
	private void getMeasureSrcElements(MIRElementNode node, Collection<MIRClassifier> resultClassifiers, Collection<MIRElement> resultElements) {

        // Return empty set if no datasources
        if (this.contextClassifiers.isEmpty()) {
            return;
        }
	
		// Get the feature name and the optional data source prefix
		List<MIRElementNamePart> fnpl = node.getElementNamePartByPosition();
		// The last name part is the feature name. A prefix is taken only when there are exactly
		// two parts; with more parts the leading ones are ignored.
		int n = fnpl.size();
        if (n == 0)
            return;
        String featureName = fnpl.get(fnpl.size() - 1).getName();

        String packageName = null;
        if (n == 2) {
            packageName = fnpl.get(0).getName();
        }

		// Return record referencing field
		if (node.getDestinationElementType() == 77) {
            
            // Try and find the calculation in the context
            if (findFeatureInContext(packageName, featureName, resultElements)) {

                // Add the first matches we found from the context set
                if (resultElements.size() > 0) {
                    
                    // If a prepend was used then save a pairing
                    String oldName = resultElements.iterator().next().getName();
                    // When the resolved feature's name differs from the referenced physical name,
                    // the pair is recorded so complete() can rewrite the operation text. The pair
                    // uses the first element of resultElements.
                    if (featureName != null && !featureName.equals(oldName)) {
                        keys.put(featureName, oldName);
                    }
                }
                // Nothing is added for destination element types other than 77.
                return;
            }
	
            // Otherwise add the feature as a dimension with undefined base type
			String firstRole = TableauDataSourceColumn.ColumnRole.Dimension.getMirId();
            
            final String dom = MIRDimensionType.toString((byte) 3);
           
            // If no match is found, every context classifier lacking a feature of this name gets a
            // new undefined-type dimension attribute, except the excluded kinds. One reference can
            // therefore create and return several attributes.
            for (MIRClassifier dstTableClassifier : this.contextClassifiers) {
                if (dstTableClassifier.getFeature(featureName) == null) { 
                    
                    // Don't auto-create into calculations, parameters, pivots or measure data sets
                    if (    !dstTableClassifier.getName().equals("Calculations") &&
                            !dstTableClassifier.getName().equals("Parameters") &&
                            !"Pivot".equals(dstTableClassifier.getNativeType()) &&
                             !(dstTableClassifier.getElementType() == 106 && dom.equalsIgnoreCase(dstTableClassifier.getNativeType()))) {
                        
                        final MIRDataAttribute attribute = new MIRDataAttribute();
                        attribute.setName(featureName);
                        attribute.addType(TableauUtil.getUndefinedBaseType(this.model));
                        attribute.setNativeType(firstRole);
                        dstTableClassifier.addFeature(attribute);

                        resultElements.add(attribute);

                        // Map the new feature in a new feature map
                        final MIRClassifierMap cm = dstTableClassifier.getDestinationOfClassifierMap();
                        if (cm != null) {
                            // Each created attribute gets its own feature map, replacing this.fm.
                            // After the loop, fm belongs to the last classifier that had a
                            // classifier map, and complete() works on that one.
                            this.fm = new MIRFeatureMap();
                            this.fm.setName(featureName);
                            cm.addFeatureMap(this.fm);
                            this.fm.addDestinationFeature(attribute);

                            // Find or create the matching feature in each source classifier and add it as a source
                            for (MIRClassifier broker : cm.getSourceClassifiers()) {
                                // Only source classifiers of element type 13 get a missing feature
                                // created, with lineage option 1. Other types are linked only if
                                // they already hold a feature of that name.
                                MIRFeature broke = broker.getFeature(featureName);
                                if (broke == null) {
                                    broke = null;
                                    switch (broker.getElementType()) {
                                        case 13:
                                            MIRAttribute macwhack = new MIRAttribute();
                                            macwhack.setName(featureName);
                                            macwhack.setLineageOption(1);
                                            macwhack.addType(TableauUtil.getUndefinedBaseType(this.model));
                                            broker.addFeature(macwhack);
                                            broke = macwhack;
                                            break;
                                        default:													
                                            break;
                                    }							
                                }
                                if (broke != null) {
                                    this.fm.addSourceFeature(broke);
                                }
                            }
                        }
                    }
                }
            }
		}
    }
}
