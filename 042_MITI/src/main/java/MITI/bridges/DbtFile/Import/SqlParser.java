/*
 * Maps names read and written by the statements of an SQL script onto model elements for lineage,
 * and creates any missing store connections, schemas, tables, columns, stored procedures and
 * parameters as it goes. The parser base calls getSrcElements for names a statement reads,
 * getDstClassifier and getDstFeature for names it writes, and startStatement at the start of each
 * statement. Every package lookup goes through getDataPackage, which finds or creates a store
 * connection and a connection package in model. Tables created by the script are kept in
 * fullyDefinedTables, so later statements reuse their columns, and tables created as temporary or
 * dropped are marked by setTemporary. A table rename takes two calls on the same node: position 0
 * collects the candidates and position 1 applies the new name.
 */
package MITI.bridges.DbtFile.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.parsers.ParserBase;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRExpressionLib.EXPLIB;
import MITI.sdk.MIRAllClasses;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRMappingModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryFilter;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SqlParser extends ParserBase {

	/*
	 * Name of the dummy return value feature of a stored procedure.
	 */
	private static final String SP_RETURNVALUE = "ReturnValue";

	/*
	 * Suffix of the name of a stored procedure's parameters data set.
	 */
	private static final String SP_PARAMETERS_SUFFIX = "_params";

	/**
	 * Native type that setTemporary writes; lookups test it to tell temporary tables defined by
	 * the script apart from tables of a particular package.
	 */
	private static final String TEMPORARY = "Temporary";
	/**
	 * Model that receives the store connections and packages; init replaces it.
	 */
	protected MIRModel model;
	/**
	 * Receives the parameter features for destination element type 24. getSrcElements dereferences
	 * it without a check, so it has to be assigned before such a lookup.
	 */
	protected MIRClassifier paramsDataSet = null;
	/**
	 * Searched by name for package classes (native type "PACKAGE") and by isClassifierDefined for
	 * a known column list.
	 */
	private Collection<MIRClassifier> predefinedClassifiers = new HashSet<MIRClassifier>();
	/**
	 * Query tables created by CREATE TABLE statements, in script order. Later lookups,
	 * getDstFeature, isClassifierDefined and move consult it.
	 */
	private List<MIRQueryTable> fullyDefinedTables = new LinkedList<MIRQueryTable>();

	/**
	 * Elements matched by the first child of a rename, kept until the second child supplies the
	 * new name.
	 */
	List<MIRNamespaceElement> namespaceElementsToRename = new ArrayList<MIRNamespaceElement>();

	/**
	 * Prefix for destination features that have an empty name, followed by their position, e.g.
	 * "Output_0".
	 */
	private static final String OUTPUT = "Output_";

	/**
	 * Turns on recovery from syntax errors so the script keeps being analysed past a bad
	 * statement. The type argument goes to the base and is also stored as the database type.
	 */
	public SqlParser(MIRLogger log, MIRModel model, MIRNamespaceElement stage, int flags, int type) {
		super(log, stage, flags, type);
		predefinedClassifiers = null;
		setRecoverFromSyntaxErrors(true);
		this.model = model;
		setDatabaseType(type);
	}

	public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> dstClassifiers, Collection<MIRElement> srcElements)
	{
		getSrcElements(new LookupOptions(node, false), dstClassifiers, srcElements);
	}

	/**
	 * Gives every collected element the same new name; does nothing if the first rename child
	 * matched nothing.
	 */
	private void renameTables(String newName) {
		for (MIRNamespaceElement element : namespaceElementsToRename)
			element.setName(newName);
	}

	/**
	 * Appends the resolved elements to srcElements. Destination element types 75, 24 and 77 take
	 * separate branches: a classifier lookup in the node's package, a parameter lookup in
	 * paramsDataSet, and a feature lookup across dstClassifiers. Missing elements are created
	 * rather than reported.
	 */
	public void getSrcElements(LookupOptions ctx, Collection<MIRClassifier> dstClassifiers, Collection<MIRElement> srcElements)
	{
		MIRElementNode node = ctx.getNode();
		String lookupName = MIRExpressionAnalyzerHelper.getCanonicalName(ctx.getName(), ctx.isQuoted(), getDatabaseType());

		if(node.getDestinationElementType() == 75){
			if(MIRExpressionAnalyzerHelper.isCreateSynonym(node)){
				// Nothing to look up for a synonym being created
				return;
			} 
			
			MIRDataPackage dataPackage = getConnectionPackage(node, true);
			MIRObject classifier = null;

			// When the package's store connection has the case-insensitive option and the model
			// has type 258, the name is canonicalised as unquoted, so quoted and unquoted
			// spellings resolve to the same classifier.
			if(dataPackage != null && dataPackage.isInstanceOf((short) 215) && model.isInstanceOf((short) 258) 
					&& Util.isCaseInsensitiveOption(((MIRConnectionPackage)dataPackage).getStoreConnection())){
				lookupName = MIRExpressionAnalyzerHelper.getCanonicalName(ctx.getName(), false, getDatabaseType());
			}
			
			if (MIRExpressionAnalyzerHelper.isRenameTable(node)) {
				if (node.getPosition() == 0) {
					// First child: we only need to look for elements that might be renamed
					namespaceElementsToRename.clear();
					// The reassignment replaces the cleared list. Candidates come from the
					// package's own elements, its imported elements and, for a type 356 package,
					// its classifiers.
					namespaceElementsToRename = getItems(lookupName, ctx.isQuoted(), dataPackage.getNamespaceElements());
					namespaceElementsToRename.addAll(getItems(lookupName, ctx.isQuoted(), dataPackage.getImportedNamespaceElements()));
					if(dataPackage.isInstanceOf((short) 356)){
						namespaceElementsToRename.addAll(getItems(lookupName, ctx.isQuoted(), ((MIRConnectionDataPackage)dataPackage).getClassifiers()));
					}
					classifier = null;
				} else if (node.getPosition() == 1) {
					// Second child: we rename the element
					renameTables(MIRDecorUtil.getLastPart(node).getName());
					classifier = null;
				}
			} else if(classifier == null){
				// Lookup order: a classifier of the package, then (for %ROWTYPE only) any
				// namespace element of that name, then a table defined earlier in the script, and
				// last a new classifier.
				classifier = getClassifier(lookupName, ctx.isQuoted(), dataPackage);

				if(classifier == null && "%ROWTYPE".equalsIgnoreCase(node.getDataType())){
					classifier = getItem(dataPackage, lookupName, ctx.isQuoted());
				}

				if(classifier == null){
					// Check tables defined earlier in the script
					MIRClassifier defined = (MIRClassifier)getItem(lookupName, ctx.isQuoted(), fullyDefinedTables);
					// A table defined earlier counts only if it is temporary or lives in this same
					// package, so a same-named table created in another schema is ignored.
					if (defined != null && (TEMPORARY.equals(defined.getNativeType()) || defined.getConnectionDataPackage() == dataPackage)) {
						classifier = defined;
					}
				} 
				
				if (dataPackage != null && (classifier == null)) {
					// In a connected transformation (parent type 220) with a type 356 package, the
					// new classifier is a connection data set registered both with the
					// transformation and with the package; otherwise it is a plain MIRClass in the
					// package.
					boolean isView = cm.getParent().isInstanceOf((short) 220) 
							&& dataPackage.isInstanceOf((short) 356);
					MIRClassifier newClassifier = (isView) ? new MIRConnectionDataSet() : new MIRClass();
					newClassifier.setName(lookupName);
					// Lineage options are copied from an existing same-named element when that
					// element is a classifier.
					MIRNamespaceElement el = getItem(dataPackage, lookupName, ctx.isQuoted());
					if(el instanceof MIRClassifier) {
						newClassifier.setLineageOptions(((MIRClassifier)el).getLineageOptions());
					}
					if(getOptions().isReservedClassifierKeyword(lookupName)){
						newClassifier.setLineageOption(1);
					}
					if (isView){
						((MIRConnectedTransformation)cm.getParent()).addConnectionDataSet((MIRConnectionDataSet)newClassifier);
						((MIRConnectionPackage)dataPackage).addClassifier(newClassifier);
					} else {
						dataPackage.addNamespaceElement(newClassifier);
					}
					// Records on the new classifier whether the name was quoted, so later
					// collation-aware lookups treat it the same way.
					setCollationLineageOption(newClassifier, ctx.isQuoted());
					classifier = newClassifier;
				}																	
			}

			if (classifier != null)
				((Collection) srcElements).add(classifier);

		}
		else if (node.getDestinationElementType() == 24)
		{
			MIRFeature feature = null;

			// A positional parameter is matched by position. If none exists, one is created with
			// option 512 and a name built from the position, e.g. position 2 gives ":2".
			if (ctx.isPositionBased()) {
				feature = getFeatureByPosition(paramsDataSet, ctx.getPosition());

				if (feature == null) {
					feature = createFeature(paramsDataSet);
					feature.setPosition((short) ctx.getPosition());
					feature.setLineageOption(512);
					feature.setName(":" + String.valueOf(ctx.getPosition()));					
					paramsDataSet.addFeature(feature);
				}

			} else {
				feature = paramsDataSet.getFeature(lookupName);

				if (feature == null) {
					feature = createFeature(paramsDataSet);
					// An unnamed, non-positional parameter is named "$" plus its position, e.g.
					// "$3".
					if (lookupName.isEmpty()) {
						int position = ctx.getPosition();
						lookupName = "$" + position;
					}
					feature.setName(lookupName);
					paramsDataSet.addFeature(feature);
					setCollationLineageOption(feature, ctx.isQuoted());
				}
			}

			srcElements.add(feature);
		}
		else if (node.getDestinationElementType() == 77)
		{

			if (getOptions().supportPackages())
			{
				//
				// In case when only feature name is exposed,
				// a package name is taken from a model name
				//
				List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
				// When packages are supported, a feature of a predefined PACKAGE class takes over
				// the destination: the lookup is redirected to a classifier of that name in the
				// schema's connection package.
				MIRElementNamePart cp = MIRDecorUtil.getClassifierPart(node);
				MIRElementNamePart fp = MIRDecorUtil.getFeaturePart(node);

				// Accepted shapes: two or more name parts with a classifier part and a non-empty
				// feature part, or a single part that is a non-empty feature part.
				if (
					(parts.size() >= 2 && cp != null && fp != null && !fp.getName().isEmpty()) ||
					(parts.size() == 1 && fp != null && !fp.getName().isEmpty()))
				{
					String classifierName = null;
					boolean quoted = false;

					if (parts.size() > 1)
					{
						classifierName = cp.getName();
						quoted = cp.getQuoted();
					}
					else
					{
						//
						// The model name is expected to look like this:
						// DATABASE.PACKAGE.FEATURE
						//

						String[] split = model.getName().split("\\.");

						// A three-part model name such as "DB.PKG.F" yields "PKG". Any other shape
						// leaves classifierName null, so no package class is found.
						if (split.length == 3)
						{
							classifierName = split[1];
							quoted = false;
						}
					}

					MIRElement element = (MIRElement)getItem(classifierName, quoted, predefinedClassifiers);
					MIRClass packageClass = null;

					if (element instanceof MIRClass)
					{
						String nativeType = element.getNativeType();

						if ("PACKAGE".equals(nativeType))
						{
							packageClass = (MIRClass)element;
						}
					}

					MIRFeature feature = null;

					if (packageClass != null)
					{
						feature = (MIRFeature)getItem(fp.getName(), fp.getQuoted(), packageClass.getFeatures());
					}

					if (packageClass != null && feature != null)
					{
						// The store connection becomes the source of the mapping model (type 80)
						// only if it has no source yet.
						MIRDataPackage dataPackage = getDataPackage(getSchemaFullName(parts, true), true);
						MIRStoreConnection storeConnection = ((MIRConnectionPackage)dataPackage).getStoreConnection();

						if (storeConnection.getSourceOfMappingModel() == null && model.isInstanceOf((short) 80))
							storeConnection.addSourceOfMappingModel((MIRMappingModel)model);

						MIRClassifier classifier = null;
						MIRElement engine = null;

						engine = (MIRElement)getItem(classifierName, quoted, ((MIRConnectionPackage)dataPackage).getNamespaceElements());

						if (engine instanceof MIRClass)
							classifier = (MIRClass)engine;
						else
						{
							classifier = new MIRClass();
							classifier.setName(classifierName);
							dataPackage.addNamespaceElement(classifier);
						}

						// dstClassifiers is cleared and refilled, so the feature lookup below
						// searches only the package's classifier; the caller's collection is
						// changed.
						dstClassifiers.clear();
						dstClassifiers.add(classifier);
					}
				}
			}

			List<MIRFeature> features = new LinkedList<MIRFeature>();
			// A star lookup takes at most one feature per classifier: the first one carrying the
			// star option 256.
			if (ctx.hasStar())
			{
				for (MIRClassifier classifier : dstClassifiers)
				{
					for (Object oo : classifier.getFeatures())
					{
						MIRFeature f = (MIRFeature)oo;

						if (f.hasLineageOption(256))
						{
							features.add(f);
							break;
						}
					}
				}
			}
			else if (ctx.isPositionBased()) {
				for (MIRClassifier classifier : dstClassifiers) {

					MIRFeature feature = getFeatureByPosition(classifier, ctx.getPosition());

					if (feature != null)
						features.add(feature);
				}
			} else {
				features.addAll(getFeatures(lookupName, ctx.isQuoted(), dstClassifiers));
			}

			if (features.isEmpty())
			{
				// If the name was looked up in more than one classifier, every created feature
				// gets lineage option 1, the same mark used for reserved keyword names.
				boolean lineageOption = dstClassifiers.size() > 1;
				for (MIRClassifier classifier : dstClassifiers)
				{
					String name = lookupName;
					MIRFeature feature;
					MIRConnectionDataPackage dp = classifier.getConnectionDataPackage();
					// The same case-insensitive store connection rule as for classifiers applies,
					// checked per classifier, so one lookup can produce differently canonicalised
					// names.
					if(dp != null && model.isInstanceOf((short) 258)
							&& Util.isCaseInsensitiveOption(((MIRConnectionPackage)dp).getStoreConnection())){
						name = MIRExpressionAnalyzerHelper.getCanonicalName(ctx.getName(), false, getDatabaseType());
					}
					
					// Flat text files get an attribute with the type from getType and the position
					// from getPosition. An empty name becomes ":" plus that position, and
					// addFeatureUniqueName keeps the name distinct.
					if (classifier instanceof MIRFlatTextFile) {
						feature = new MIRAttribute();
						feature.setLineageOption(512);
						feature.addType(getType(ctx));
						feature.setPosition(getPosition(classifier, ctx));
						if (!name.isEmpty()) {
							feature.setName(name);
						} else {
							feature.setName(":" + String.valueOf(feature.getPosition()));
						}
						classifier.addFeatureUniqueName(feature);

					} else {
						feature = createFeature(classifier);

						// For other classifiers a positional lookup creates ":n" at position n
						// with option 512; otherwise the canonical name is used.
						if (ctx.isPositionBased()) {
							feature.setPosition((short) ctx.getPosition());
							feature.setLineageOption(512);
							feature.setName(":" + String.valueOf(ctx.getPosition()));
						} else {
							feature.setName(name);
						}

						classifier.addFeature(feature);
					}
					setCollationLineageOption(feature, ctx.isQuoted());

					if (lineageOption || getOptions().isReservedFeatureKeyword(feature.getName()))
						feature.setLineageOption(1);

					// Features created in a classifier marked temporary (option 1024 from
					// setTemporary) carry the same mark.
					if (classifier.hasLineageOption(1024))
						feature.setLineageOption(1024);

					features.add(feature);
				}
			}

			srcElements.addAll(features);
		}
	}

	/**
	 * Picks the feature class that matches the classifier, testing data sets first and query
	 * tables second. Data sets, flat files and classes get the model's undefined base type; any
	 * other classifier gets a connection data attribute with no type.
	 */
	private MIRFeature createFeature(MIRClassifier classifier) {
		MIRFeature feature = null;
		if (classifier instanceof MIRDataSet){
			feature = new MIRDataAttribute();
			feature.addType(MIRTypeLib.getUndefinedBaseType(this.model));
		}else if (classifier instanceof MIRQueryTable){
			feature = new MIRQueryColumn();
		}else if(classifier instanceof MIRFlatTextFile || classifier instanceof MIRClass){
			feature = new MIRAttribute();
			feature.addType(MIRTypeLib.getUndefinedBaseType(this.model));
		}else{
			feature = new MIRConnectionDataAttribute();
		}
		return feature;
	}

	/**
	 * Resolves a procedure call to a stored procedure in the node's package, keyed by the optional
	 * package name plus the procedure name, e.g. "pkg.proc".
	 */
	public void getSrcElements(MIROperationNode node, Collection<MIRElement> srcElements)
	{
		List<?> tokens = node.getElementNamePartByPosition();
		MIRElementNamePart lastToken = (MIRElementNamePart)tokens.get(tokens.size() - 1);
		boolean quoted = lastToken.getQuoted(); 
		MIRDataPackage dataPackage = getConnectionPackage(node, true);
		// Same case-insensitive rule as for classifiers: quoting is ignored when the store
		// connection asks for it.
		if(dataPackage != null && dataPackage.isInstanceOf((short) 215) && model.isInstanceOf((short) 258)
				&& Util.isCaseInsensitiveOption(((MIRConnectionPackage)dataPackage).getStoreConnection()))
			quoted = false;		
		String procedureName = MIRExpressionAnalyzerHelper.getCanonicalName(lastToken.getName(), quoted, getDatabaseType());
		String packageName = getPackageName(node);
		String fullName = (packageName != null ? (packageName + ".") : "") + procedureName;

		MIRStoredProcedure procedure = null;

		MIRNamespaceElement engine = dataPackage.getNamespaceElement(fullName);

		// An existing element with this name that is not a stored procedure leaves procedure null,
		// which is logged below instead of being replaced.
		if (engine != null)	{
			if (engine instanceof MIRStoredProcedure)
				procedure = (MIRStoredProcedure)engine;
		} else {
			// A new procedure gets a parameters data set "<name>_params" and a result data set
			// "<name>".
			procedure = new MIRStoredProcedure();
			procedure.setName(fullName);
			procedure.setNativeType("PROCEDURE");
			MIRDataSet paramsDataSet = new MIRDataSet();
			paramsDataSet.setName(procedureName + "_params");
			procedure.addParametersDataSet(paramsDataSet);
			MIRDataSet resultsDataSet = new MIRDataSet();
			resultsDataSet.setName(procedureName);
			// Outside classifier context, the result set holds a single "ReturnValue" feature at
			// position 1 with native type "Result".
			if (!MIRExpressionAnalyzerHelper.isInClassifierContext(node)) {
				MIRFeature feature = createFeature(resultsDataSet);
				feature.setPosition((short) 1); 
				feature.setName("ReturnValue");
				feature.setNativeType("Result");
				feature.setLineageOption(512);
				resultsDataSet.addFeature(feature);
			}
			procedure.addResultDataSet(resultsDataSet);
			dataPackage.addNamespaceElement(procedure);
		}

		if (procedure != null)
			srcElements.add(procedure);
		else
			EXPLIB.DBG_CANNOT_FIND_SRC_OPERATION.log(new Object[] { node.getName() });
	}

	/**
	 * Type for features created in flat text files; here always the model's undefined base type.
	 */
	MIRType getType(LookupOptions ctx){
		return MIRTypeLib.getUndefinedBaseType(this.model);
	}

	/**
	 * Position for features created in flat text files; here the lookup position cast to short.
	 */
	short getPosition(MIRClassifier classifier,LookupOptions ctx){
		return (short) ctx.getPosition();
	}

	/**
	 * Linear scan that returns the first feature at that position, or null.
	 */
	private MIRFeature getFeatureByPosition(MIRClassifier classifier, int position) {

		for (Object oo : classifier.getFeatures()) {

			MIRFeature feature = (MIRFeature) oo;

			if (feature.getPosition() == position)
				return feature;
		}

		return null;
	}

	/**
	 * Resolves a written column. A star lookup reuses the star feature at position 0 or creates
	 * one named after the lookup, or "*" when it has no name. A positional lookup matches by
	 * position and uses ":n" as the name. A named lookup uses the canonical name.
	 */
	public MIRFeature getDstFeature(MIRClassifier classifier, LookupOptions ctx)
	{		
		MIRFeature feature = null;
		short position = 0;
		String lookupName = null;
		if(ctx.hasStar()){
			lookupName = ctx.getName() == null || ctx.getName().isEmpty() ? "*" : ctx.getName();
			for (Object oo : classifier.getFeatures()) {
				MIRFeature f = (MIRFeature) oo;
				if(f.getPosition() == position && f.hasLineageOption(256)){
					feature = f;
					break;
				}
			}
			if(feature == null){
				feature = createFeature(classifier);
				feature.setName(lookupName);
				feature.setLineageOption(256);
				classifier.addFeatureUniqueName(feature);			
			}
		}else if (ctx.isPositionBased()) {
			position = (short) ctx.getPosition();
			lookupName = ":" + String.valueOf(position);
			feature = getFeatureByPosition(classifier, position);
		} else {
			boolean caseInsensitive = false;
			MIRConnectionDataPackage dp = classifier.getConnectionDataPackage();
			MIRStoreConnection sc = (dp != null && dp.isInstanceOf((short) 215)) ? ((MIRConnectionPackage)dp).getStoreConnection() : null; 
			// Case is ignored if the collation mode is case-insensitive, if it is
			// quoted-case-sensitive and the name is unquoted, or if the package's store connection
			// has the case-insensitive option.
			if(getCollationMode() == CollationMode.CaseInsensitive || 
					(getCollationMode() == CollationMode.QuotedCaseSensitive && !ctx.isQuoted()) || Util.isCaseInsensitiveOption(sc)){
				caseInsensitive = true;
			}
			lookupName = MIRExpressionAnalyzerHelper.getCanonicalName(ctx.getName(), 
					caseInsensitive ? false : ctx.isQuoted(), 
							getDatabaseType());
			feature = (MIRFeature) getItem(lookupName, ctx.isQuoted(), classifier.getFeatures());
		}
		// Only a star lookup that created its feature above skips this. position is still 0 for
		// named lookups, so an empty name becomes "Output_0".
		if (feature == null)
		{
			feature = createFeature(classifier);
			if (ctx.isPositionBased()) {
				feature.setPosition((short) position);
				feature.setLineageOption(512);
			} 
			if(lookupName.isEmpty()){
				String name = OUTPUT + String.valueOf(position);
				feature.setName(name);
				classifier.addFeatureUniqueName(feature);
			}else{
				feature.setName(lookupName);
				classifier.addFeatureUniqueName(feature);
				setCollationLineageOption(feature, ctx.isQuoted());
			}
	
			// In a table defined by the script or the current destination table, a new column
			// takes the lookup position, so column order follows the order of the lookups.
			if(fullyDefinedTables.contains(classifier) || getClassifierMap().getDestinationClassifier() == classifier){
				/*
				 * A newly allocated feature of a fully defined or destination table
				 * takes the position of the lookup.
				 */
				feature.setPosition((short) ctx.getPosition());
			}
			
		}
		
		if(classifier.hasLineageOption(1024)){
			feature.setLineageOption(1024);
		}
		return feature;
	}

	public MIRFeature getDstCondition(MIRClassifier classifier)
	{
		// Keeps one filter feature per classifier named "SQL CONDITION". If a feature of that name
		// is not of type 333, a new filter is added with an '_'-separated unique name.
		MIRFeature feature = classifier.getFeature("SQL CONDITION");

		if (feature == null || !feature.isInstanceOf((short) 333))
		{
			MIRFeature sqlCondition = new MIRQueryFilter();

			sqlCondition.setName("SQL CONDITION");
			classifier.addFeatureUniqueName(sqlCondition, '_');
			// 32767 is the largest short value, which places the condition after every column.
			sqlCondition.setPosition((short) 32767);
			sqlCondition.setLineageOption(128);

			feature = sqlCondition;
		}

		return feature;
	}

	/**
	 * Returns a new query table for a written name, except when a temporary table of that name was
	 * defined earlier; that table is then returned itself.
	 */
	protected MIRClassifier getDstClassifier(MIRElementNode node) {

		MIRQueryTable result = null;
		result = new MIRQueryTable();

		List<?> tokens = node.getElementNamePartByPosition();
		MIRElementNamePart lastToken = (MIRElementNamePart) tokens.get(tokens.size() - 1);

		// Type 66 creates a query table with native type "TYPE", named exactly as written, in the
		// connection package.
		if (node.getDestinationElementType() == 66) {

			MIRConnectionPackage dataPackage = (MIRConnectionPackage)getConnectionPackage(node, false);

			result.setNativeType("TYPE");

			String name = lastToken.getName();
			result.setName(name);

			dataPackage.addClassifier(result);

			MIRClass userDataType = new MIRClass();
			userDataType.setNativeType("TYPE");
			userDataType.setName(name);

			MIRClassType classType = new MIRClassType();
			classType.setName(name);
			classType.addAssociatedClass(userDataType);
		} else {
			MIRDataPackage mirdp = getConnectionPackage(node, false);
			MIRConnectionPackage dataPackage = mirdp instanceof MIRConnectionPackage ? (MIRConnectionPackage)mirdp : null;
			MIRQueryTable temporaryResult = null;
			boolean caseInsensitive = false;
			MIRStoreConnection sc = dataPackage != null ? dataPackage.getStoreConnection() : null;
			if(getCollationMode() == CollationMode.CaseInsensitive || 
					(getCollationMode() == CollationMode.QuotedCaseSensitive && !lastToken.getQuoted()) || Util.isCaseInsensitiveOption(sc))
			{
				caseInsensitive = true;
			}
			
			result.setName(MIRExpressionAnalyzerHelper.getCanonicalName(lastToken.getName(), 
					caseInsensitive ? false : lastToken.getQuoted(), 
							getDatabaseType()));

			// Looks for an earlier definition that is temporary or belongs to this package; the
			// first match wins.
			List<?> buffer = getItems(result.getName(), lastToken.getQuoted(), fullyDefinedTables);
			if (buffer != null)
			{
				for (Object item : buffer)
				{
					MIRQueryTable oo = (MIRQueryTable) item;
					if(TEMPORARY.equals(oo.getNativeType()) || oo.getConnectionDataPackage() == dataPackage){
						temporaryResult = oo;
						break;
					}
				}
			}

			if (temporaryResult != null)
			{
				// A temporary table is reused as is and kept out of any package. A permanent one
				// is not reused, but the new table takes its lineage options and copies of its
				// columns.
				if (TEMPORARY.equals(temporaryResult.getNativeType()))
				{
					// Temporary table exists
					dataPackage = null;
					result = temporaryResult;
				} else {
		            result.setLineageOptions(temporaryResult.getLineageOptions());
	                copyFeatures(temporaryResult, result);
				}
			} 

			// A created table is remembered. A temporary one is detached from the package and
			// marked by setTemporary.
			if (MIRExpressionAnalyzerHelper.isCreateTable(node)) {
				if (MIRExpressionAnalyzerHelper.isCreateTmpTable(node, getDatabaseType()))
				{
					// Temporary table defined
					dataPackage = null;
					setTemporary(result);
				}
				fullyDefinedTables.add(result);
			}
			else if (MIRExpressionAnalyzerHelper.isDropTable(node)) {
				if (dataPackage != null) {
					if (temporaryResult != null) {
						List<?> list = getItems(result.getName(), lastToken.getQuoted(), dataPackage.getClassifiers());
						for (Object o : list) {
							MIRClassifier classifier = (MIRClassifier)o;
							setTemporary(classifier);
						}
					}
					MIRNamespaceElement e = dataPackage.getNamespaceElement(result.getName());
					if (e instanceof MIRConnectionDataSet) {
						MIRConnectionDataSet view = (MIRConnectionDataSet)e;
						setTemporary(view);
					}
				}
				setTemporary(result);
			}

			if (dataPackage != null)
				dataPackage.addClassifier(result);

			setCollationLineageOption(result, lastToken.getQuoted());
		}
		return result;
	}

	/**
	 * Marks the classifier and its current features with option 1024. Features added later get the
	 * mark from the lookups that check the classifier.
	 */
	private void setTemporary(MIRClassifier result) {
		result.setLineageOption(1024);
		result.setNativeType(TEMPORARY);
		Iterator<?> i2 = result.getFeatures().iterator();
		while (i2.hasNext()) {
			MIRFeature feature = (MIRFeature) i2.next();
			feature.setLineageOption(1024);
		}
	}

	/**
	 * Searches the package's own elements, then imported ones, then (for type 356 packages) its
	 * classifiers; the first hit wins.
	 */
	private MIRNamespaceElement getItem(MIRDataPackage dataPackage, String name, boolean quoted) {
		MIRNamespaceElement view = (MIRNamespaceElement)getItem(name, quoted, dataPackage.getNamespaceElements());
		if(view == null){
			view = (MIRNamespaceElement)getItem(name, quoted, dataPackage.getImportedNamespaceElements());
		}
		if (view == null && dataPackage.isInstanceOf((short) 356)){
			view = (MIRNamespaceElement)getItem(name, quoted, ((MIRConnectionDataPackage)dataPackage).getClassifiers());
		}
		return view;
	}

	/**
	 * Each source feature is cast to MIRQueryColumn and copied into a new column marked 512 and
	 * 1024; addFeatureUniqueName keeps names distinct in the target.
	 */
	private void copyFeatures(MIRClassifier from, MIRClassifier to) {
        for (Object o : from.getFeatures()) {
            MIRFeature feature = (MIRFeature)o;
            MIRQueryColumn column = new MIRQueryColumn((MIRQueryColumn) feature);
            column.setLineageOption(512);
            column.setLineageOption(1024);
            to.addFeatureUniqueName(column);
        }
    }

	/**
	 * Returns true for any non-null classifier but fills it in first. Columns come from a
	 * predefined classifier of the same physical name; if there is none and the classifier has no
	 * positional (512) or star (256) feature, a "*" star feature is added.
	 */
	public boolean isClassifierDefined(MIRClassifier classifier){
		if (classifier == null) 
			return false;

		if(fullyDefinedTables.contains(classifier))
			return true;
		
		// Lineage option 4096 is passed as the quoted flag of the lookup.
		MIRClassifier predefined = (MIRClassifier)getItem(MIRBridgeLib.getPhysicalName(classifier), 
				classifier.hasLineageOption(4096), predefinedClassifiers);
		if(predefined != null){
			for (Object oo : predefined.getFeatureByPosition()) {
				MIRFeature f = (MIRFeature) oo;
				String fName = MIRBridgeLib.getPhysicalName(f);
				MIRFeature feature = (MIRFeature) getItem(MIRBridgeLib.getPhysicalName(f), f.hasLineageOption(4096), classifier.getFeatures());
				// Each predefined column is matched by physical name, then by positive position,
				// and created with that position and name if both fail.
				if ((feature == null) && (f.getPosition() > 0)) {
					feature = getFeatureByPosition(classifier, f.getPosition());
				}
				if(feature == null){
					feature = createFeature(classifier);
					feature.setPosition(f.getPosition());
					feature.setName(fName);
					classifier.addFeature(feature);
				}
			}
			return true;
		}
		for (Object oo : classifier.getFeatures()) {
			MIRFeature f = (MIRFeature) oo;
			if ((f.hasLineageOption(512)) || 
					(f.hasLineageOption(256))) {
				return true;
			}
		}

		MIRFeature feature = createFeature(classifier);
		feature.setName("*");
		feature.setLineageOption(256);
		classifier.addFeature(feature);
		return true;
	}

	/**
	 * Only features with a positive position or the star option can stand in for a star when
	 * starAllowed is true.
	 */
	public boolean isStarCandidate(MIRFeature feature, boolean starAllowed){
		return starAllowed && ((feature.getPosition() > 0) || feature.hasLineageOption(256));
	}
	
	public boolean captureConstantExpressions() {
		return true;
	}
	
	public boolean supportFunctionCalls() {
		return true;
	}

	/**
	 * Fills an empty nClassifier with one query column for each feature of oClassifier, each
	 * mapped back to its source, and copies the column list to oClassifier first.
	 */
	public void move(MIRClassifier oClassifier, MIRClassifier nClassifier) {
		if(nClassifier != null && nClassifier.getFeatureCount() == 0){
			List<MIRFeature> featuresToMove = new LinkedList<>();
			// oClassifier's namespace is assumed to be a connection data package.
			MIRConnectionDataPackage dp = (MIRConnectionDataPackage) oClassifier.getNamespace();
			boolean quoted = oClassifier.hasLineageOption(4096);
			List<?> items = getItems(oClassifier.getName(), quoted, dp.getClassifiers());
			// Takes the positive-position features of the first same-named classifier in the
			// package that has any.
			for(Object item : items) {
				MIRClassifier cls = (MIRClassifier) item;
				for(Object oo : cls.getFeatures()) {
					MIRFeature ff = (MIRFeature) oo;
					if(ff.getPosition() > 0){
						featuresToMove.add(ff);
					}
				}
				if(!featuresToMove.isEmpty()){
					break;
				}
			}
			// With no such columns, one star feature of oClassifier is used, or a new "*" star
			// feature is created.
			if(featuresToMove.isEmpty()){
				for(Object oo : oClassifier.getFeatureByPosition()){
					MIRFeature f = (MIRFeature) oo;
					if(f.hasLineageOption(256)){
						featuresToMove.add(f);
						break;
					}
				}
				if(featuresToMove.isEmpty()){
					MIRFeature feature = createFeature(oClassifier);
					feature.setName("*");
					feature.setLineageOption(256);
					oClassifier.addFeature(feature);
					featuresToMove.add(feature);
				}
			}else{
				// Makes sure oClassifier has each collected column, matched by position or, for
				// position 0, by name, and copies it over when absent.
				for(MIRFeature f : featuresToMove){
					MIRFeature ff = null;
					if(f.getPosition() > 0){
						ff = getFeatureByPosition(oClassifier, f.getPosition());
					}else{
						ff = (MIRFeature)getItem(f.getName(), f.hasLineageOption(4096), oClassifier.getFeatures());
					}
					if(ff == null){
						ff = createFeature(oClassifier);
						ff.setName(f.getName());
						ff.setLineageOptions(f.getLineageOptions());
						ff.setPosition(f.getPosition());
						if(f.getPosition() > 0){
							oClassifier.addFeatureUniqueName(ff);
						}else{
							oClassifier.addFeature(ff);
						}
					}
				}				
			}
			for(Object oo : oClassifier.getFeatureByPosition()){
				MIRFeature f = (MIRFeature) oo;
				MIRFeature ff = new MIRQueryColumn();
				ff.setName(f.getName());
				ff.setLineageOptions(f.getLineageOptions());
				ff.setPosition(f.getPosition());
				nClassifier.addFeature(ff);
				MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(ff, true);
				// A mapping from a star feature is set to bulk.
				if(f.hasLineageOption(256)){
					map.setBulk(true);
				}
				MIRBridgeLib.addSourceFeature(map, f);
			}
		}
		
		// Whether or not columns were moved, a table defined by the script under the same name
		// marks oClassifier as temporary.
		List<?> items = getItems(oClassifier.getName(), oClassifier.hasLineageOption(4096), fullyDefinedTables);
		if(items != null && !items.isEmpty()){
			setTemporary(oClassifier);
		}
	}

	public boolean isMultiStatement() {
		return true;
	}

	public boolean isMultiStatementQuery() {
		return true;
	}

	public boolean startStatement(MIRStatementNode statement) {
		/*
		 * For this statement type the default data package is set to the one
		 * named by the last name part of the first element node.
		 */
		if(statement.getStatementType() == 30 && getDatabaseType() == 11){
			// Assumes the first child is a delimiter node whose first child is the element node
			// naming the procedure.
			MIRDelimiterNode elementNodesDelimiter = (MIRDelimiterNode)statement.getExpressionNodeByPosition().get(0);
			MIRElementNode procedureNameNode = (MIRElementNode)elementNodesDelimiter.getExpressionNodeByPosition().get(0);
			List<?> tokens = procedureNameNode.getElementNamePartByPosition();
			MIRElementNamePart lastToken = (MIRElementNamePart) tokens.get(procedureNameNode.getElementNamePartCount() - 1);
			String schemaName = lastToken.getName();

			// The catalog is the default catalog's name or empty; the schema is created if
			// missing.
			defaultSchema = getDataPackage(new QualifiedName(null, false, defaultCatalog != null ? defaultCatalog.getName() : "", false, schemaName, lastToken.getQuoted()), true);
		}
		return true;
	}

	@Override
	protected QualifiedName getSchemaFullName(final List<MIRElementNamePart> parts, boolean allocation){
		// For models of type 258 the base result is returned unchanged. Otherwise the server name
		// becomes "catalog.schema" plus the third name part when there are more than two, e.g.
		// catalog "DB", schema "S" and third part "T" give "DB.S.T".
		QualifiedName qn = super.getSchemaFullName(parts, allocation);
		
		if(model.isInstanceOf((short) 258)){
			return qn;
		}
		
		String name = String.format("%s.%s%s", qn.getCatalog(), qn.getSchema(), parts.size() > 2 ? ("." + parts.get(2).getName()) : "");
		
		return new QualifiedName(name, qn.isServerQuoted(), qn.getCatalog(), qn.isCatalogQuoted(), qn.getSchema(), qn.isSchemaQuoted());
	}
	
	/**
	 * Finds or creates the store connection and connection package for a qualified name. A missing
	 * server defaults to the model's system type, and an empty schema to the first alternative
	 * package name.
	 */
	protected MIRDataPackage getDataPackage(QualifiedName qn, boolean create) {
		String serverName = qn.getServer();
		if(serverName == null && model != null && model.getSystemType() != null){
			serverName = model.getSystemType();
		}
		String catalogName = qn.getCatalog();
		String schemaName = qn.getSchema();
		if((schemaName == null || schemaName.isEmpty())){
			String[] alternatives = getAlternativeDataPackageNames();
			if(alternatives != null && alternatives.length > 0)
				schemaName = alternatives[0];
		}

		MIRConnectionManager.ConnectionLevel level = MIRConnectionManager.getInstance().getConnectionLevel();
		// The first connection name keeps the catalog unless the level is SERVER, and the schema
		// only at SCHEMA level; it serves only to check whether the connection is
		// case-insensitive.
		String cCatalogName = level != MIRConnectionManager.ConnectionLevel.SERVER ? catalogName : ""; 
		String cSchemaName = level == MIRConnectionManager.ConnectionLevel.SCHEMA ? schemaName : "";
		
		String connectionName = MIRConnectionManager.getInstance().getFormattedConnectionName(cCatalogName, cSchemaName, serverName, true);

		boolean caseInsensitive = getCollationMode() == CollationMode.CaseInsensitive
				|| (getCollationMode() == CollationMode.QuotedCaseSensitive && !qn.isSchemaQuoted())
				|| (MIRConnectionManager.getInstance().isCaseInsensitive(serverName) || MIRConnectionManager.getInstance().isCaseInsensitive(connectionName));
		
		String newSchemaName = MIRExpressionAnalyzerHelper.getCanonicalName(schemaName, caseInsensitive ? false : qn.isSchemaQuoted(), getDatabaseType());	

		// The real connection name uses the canonical schema name; if it comes out empty,
		// "Database" is used.
		connectionName = MIRConnectionManager.getInstance().getFormattedConnectionName(catalogName, newSchemaName, serverName, caseInsensitive);
		if(connectionName == null || connectionName.isEmpty()){
			connectionName = "Database";
		}
		
		MIRStoreConnection storeConnection = (MIRStoreConnection) getItem(connectionName, false, model.getStoreConnections());
		// A new connection gets the system type, then the server name (when it matches the default
		// catalog's server) or the connection name, then catalog and schema names, uppercased when
		// case is ignored.
		if(storeConnection == null && create){
			storeConnection = new MIRStoreConnection();
			storeConnection.setName(connectionName);
			model.addStoreConnection(storeConnection);
			setSystemType(getDatabaseType(), storeConnection);
			if(serverName != null && serverName.equalsIgnoreCase(MIRConnectionManager.getServerName(defaultCatalog))){
				MIRConnectionManager.getInstance().setServerName(storeConnection, caseInsensitive ? serverName.toUpperCase() : serverName);
			}else{
				MIRConnectionManager.setConnectionName(storeConnection, caseInsensitive ? serverName.toUpperCase() : serverName);
			}
			MIRConnectionManager.setCatalogName(storeConnection, caseInsensitive ? qn.getCatalog().toUpperCase() : qn.getCatalog());
			MIRConnectionManager.setSchemaName(storeConnection, caseInsensitive ? qn.getSchema().toUpperCase() : qn.getSchema());
		}

		if(storeConnection != null){
			// The package is looked up under the canonical schema name, so a case-insensitive
			// connection holds one package however the schema was spelled.
			MIRConnectionPackage dataPackage = (MIRConnectionPackage)getItem(newSchemaName, qn.isSchemaQuoted(), storeConnection.getConnectionPackages());

			if (create && dataPackage == null) {
				dataPackage = new MIRConnectionPackage();
				dataPackage.setName(newSchemaName);
				storeConnection.addConnectionPackage(dataPackage);

				setCollationLineageOption(dataPackage, qn.isSchemaQuoted());
			}
			
			return dataPackage;
		}

		return null;
	}

    public MIRClassifierMap getOutput(MIRElementNode node, Collection<MIRClassifier> srcClassifiers, byte options) {
        MIRClassifierMap cm = null;
        MIRElement ref = MIRDecorUtil.getReference(node, (short) 75);
        
        // Only with options 2 and a current classifier map. The new classifier has the same
        // element type and native type as the current output, is named after the last name part,
        // and sits under the same package (type 9) or transformation (type 220) with its own new
        // classifier map.
        if(options == 2 && this.cm != null){
            List<?> parts = node.getElementNamePartByPosition();
            if(parts.size() == 0){
                return null;
            }
            String procedureName = ((MIRElementNamePart)parts.get(parts.size() - 1)).getName();
            // No output is created when the node refers to a class.
            if(!(ref instanceof MIRClass)){
                MIRClassifier oClass = (this.cm.getParent() instanceof MIRClass) ? (MIRClassifier)this.cm.getParent() : this.cm.getDestinationClassifier();
                MIRElement parent = (MIRElement) oClass.getParent();
                MIRClassifier nClass = null;
                if(parent.isInstanceOf((short) 9) || parent.isInstanceOf((short) 220)){
                    nClass = (MIRClassifier) MIRAllClasses.createMIRObject(oClass.getElementType());
                    nClass.setNativeType(oClass.getNativeType());
                    nClass.setName(procedureName);
                    if(parent.isInstanceOf((short) 9)){
                        ((MIRNamespace)parent).addNamespaceElement(nClass);
                    } else {
                        ((MIRConnectedTransformation) parent).addConnectionDataSet((MIRConnectionDataSet) nClass);
                    }
                }
                if(nClass != null){
                    cm = new MIRClassifierMap();
                    if(parent.isInstanceOf((short) 9)){
                        nClass.addClassifierMap(cm);
                    } else {
                        ((MIRConnectedTransformation) parent).addClassifierMap(cm);
                    }
                    cm.addDestinationClassifier(nClass);
                }
            }
        }
        return cm;
    }

    /**
     * Rebinds the model and default schema. The default catalog is set only when the package's
     * parent is a system package.
     */
    public void init(MIRDiModel mappingModel, MIRDataPackage defaultDataPackage){
    	this.model = mappingModel;
    	this.defaultSchema = defaultDataPackage;
    	if(defaultDataPackage != null){
    		MIRObject pp = defaultDataPackage.getParent();
    		if(pp instanceof MIRSystemPackage){
    			defaultCatalog = (MIRSystemPackage)pp;
    		}
    	}
   
    }
    
	/**
	 * For a model of type 258, the package's store connection is registered as a source or
	 * destination of the model, depending on source, but only while it has no link of that kind
	 * yet.
	 */
	protected MIRDataPackage getConnectionPackage(MIRExpressionNode node, boolean source) {
		MIRDataPackage dataPackage = getDataPackage(node, true);
		if (dataPackage != null) {
			if(dataPackage.isInstanceOf((short) 215) && model.isInstanceOf((short) 258)) {
				MIRStoreConnection sc = ((MIRConnectionPackage) dataPackage).getStoreConnection();
				if (source) {
					if (sc.getSourceOfMappingModel() == null) {
						((MIRDiModel)model).addSourceStoreConnection(sc);
					}
				} else {
					if (sc.getDestinationOfMappingModel() == null) {
						((MIRDiModel)model).addDestinationStoreConnection(sc);
					}
				}
			}
		}
		return dataPackage;		
	}

}
