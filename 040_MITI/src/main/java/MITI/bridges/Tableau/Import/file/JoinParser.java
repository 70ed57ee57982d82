/*
 * Resolves the column references in a join expression to existing source features of the
 * analyzer's current feature map, `fm`. The node overload wraps the node in `LookupOptions` and
 * delegates. No destination feature is ever created.
 */
package MITI.bridges.Tableau.Import.file;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.util.log.MIRLogger;

import java.util.Collection;

/**
 * Resolves join expressions against the source features of the current feature map.
 * 
 * Only the first source feature matching both the classifier name and the feature name is used.
 */
class JoinParser extends MIRExpressionAnalyzer
{
	public JoinParser(MIRLogger log)
	{
		super(log, 0, 0);
	}

	public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> from, Collection<MIRElement> ret)
	{
		getSrcElements(new LookupOptions(node, false), from, ret);
	}

	public void getSrcElements(LookupOptions options, Collection<MIRClassifier> from, Collection<MIRElement> ret)
	{
		MIRElementNamePart classifierPart = MIRDecorUtil.getClassifierPart(options.getNode()); 
		MIRElementNamePart featurePart = MIRDecorUtil.getFeaturePart(options.getNode());

		String classifierName = classifierPart != null ? classifierPart.getName() : null;
		String featureName = featurePart != null ? featurePart.getName() : null;

		// Matching uses `equals` on physical names, so it is case-sensitive. A missing classifier
		// or feature name part leaves that name null, which never matches, so nothing is added.
		for (MIRFeature feature : fm.getSourceFeatures())
		{
			if (MIRBridgeLib.getPhysicalName(feature).equals(featureName)
				&& MIRBridgeLib.getPhysicalName(feature.getClassifier()).equals(classifierName)
			)
			{
				ret.add(feature);
				// Stops at the first hit, so later source features with the same classifier and
				// feature names are never added.
				break;
			}
		}
	}

	@Override
	public MIRFeature getDstFeature(MIRClassifier target, LookupOptions options)
	{
		return null;
	}
}
