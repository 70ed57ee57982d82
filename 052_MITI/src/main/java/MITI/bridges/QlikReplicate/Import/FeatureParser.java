/*
 * Resolves field references in Qlik Replicate expressions to features of the source dataset, for
 * the ParserBase expression analysis. getSrcElements(node, ...) wraps a node in LookupOptions and
 * delegates to the override, which handles only feature-typed references written with a leading
 * "$". Such a name is looked up on the first source classifier of the shared classifier map. An
 * unknown name that is not a reserved header, variable or metadata column is added to that
 * classifier as a new attribute. Neither destination features nor data packages are resolved: both
 * of those lookups return null.
 */
package MITI.bridges.QlikReplicate.Import;

import MITI.bridges.bridgelib.parsers.ParserBase;
import MITI.expression.analyzer.LookupOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.List;

/*
 * Expression parser resolving source features.
 */
public class FeatureParser extends ParserBase
{
	/**
	 * Constructor.
	 */
	public FeatureParser(int model, int cacheId)
	{
		super(MIRLogger.getLogger(), null, model, cacheId);
	}

	public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> sources, Collection<MIRElement> elements)
	{
		LookupOptions options = new LookupOptions(node, false);
		getSrcElements(options, sources, elements);
	}
	
	/*
	 * @see MITI.bridges.bridgelib.parsers.ParserBase#getSrcElements(MITI.expression.analyzer.LookupOptions, java.util.Collection, java.util.Collection)
	 */
	@Override
	public void getSrcElements(LookupOptions options, Collection<MIRClassifier> sources, Collection<MIRElement> elements)
	{
		List<MIRElementNamePart> path = options.getNode().getElementNamePartByPosition();
		// Only the last part of a qualified name is used, so in "T.$COL" the field is "$COL".
		MIRElementNamePart last = path.get(path.size() - 1);
		boolean quoted = (last != null ? last.getQuoted() : false);
		String fieldName = last.getName();

		// 77 is the feature element type
		if (options.getNode().getDestinationElementType() == 77 && fieldName.startsWith("$"))
		{
			// Strips the "$" marker, so "$ORDER_ID" is looked up as "ORDER_ID".
			fieldName = fieldName.substring(1);

			MIRClassifier source = (MIRClassifier) fm.getClassifierMap().getSourceClassifiers().first();
			MIRFeature srcFeature = (MIRFeature) getItem(fieldName, quoted, source.getFeatures());
			// Reserved AR_H_, AR_V_ and AR_M_ names are never created as source columns; any other
			// unknown name becomes a new attribute on the source, so later lookups of the same
			// name find it.
			if (srcFeature == null && !isHeader(fieldName) && !isVariable(fieldName) && !isMetadataVariable(fieldName))
			{
				srcFeature = new MIRConnectionDataAttribute();
				srcFeature.setName(fieldName);
				source.addFeature(srcFeature);
			}

			elements.add(srcFeature);
		}
	}
	
	public boolean isMetadataVariable(String fieldName) 
	{
		return "AR_M_MODIFIED_SCHEMA".equals(fieldName) ||
			"AR_M_MODIFIED_TABLE_NAME".equals(fieldName) ||
			"AR_M_SOURCE_SCHEMA".equals(fieldName) ||
			"AR_M_SOURCE_TABLE_NAME".equals(fieldName);
	}

	public boolean isHeader(String fieldName) 
	{
		return "AR_H_CHANGE_SEQ".equals(fieldName) ||
			"AR_H_COMMIT_TIMESTAMP".equals(fieldName) ||
			"AR_H_DB_COMMIT_TIMESTAMP".equals(fieldName) ||
			"AR_H_OPERATION".equals(fieldName) ||
			"AR_H_STREAM_POSITION".equals(fieldName) ||
			"AR_H_TIMESTAMP".equals(fieldName) ||
			"AR_H_TRANSACTION_ID".equals(fieldName) ||
			"AR_H_USER".equals(fieldName) ||
			"AR_H_XACT_ID".equals(fieldName);
	}

	public boolean isVariable(String fieldName) 
	{
		return "AR_V_HOST_NAME".equals(fieldName) ||
			"AR_V_SOURCE_NAME".equals(fieldName) ||
			"AR_V_TARGET_NAME".equals(fieldName) ||
			"AR_V_TASK_NAME".equals(fieldName) ||
			"AR_V_TASK_RELOAD_TIME".equals(fieldName) ||
			"AR_V_TASK_START_TIME".equals(fieldName) ||
			"AR_V_TASK_UUID".equals(fieldName);
	}

	@Override
	public MIRFeature getDstFeature(MIRClassifier classifier, LookupOptions options)
	{
		return null;
	}

	@Override
	protected MIRDataPackage getDataPackage(QualifiedName name, boolean quoted)
	{
		return null;
	}
}
