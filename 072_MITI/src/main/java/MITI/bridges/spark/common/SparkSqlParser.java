package MITI.bridges.spark.common;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.parsers.DiParser;
import MITI.bridges.spark.Import.SparkUtil;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

/**
 * SparkSql SQL parser for DI
 */
public class SparkSqlParser extends DiParser {
	/**
	 * Constructor
	 * 
	 * @param logger
	 * @param model
	 */
	public SparkSqlParser(MIRLogger logger, MIRDiModel model) {
		// Uses a fixed database type and language ID; other dialects go through the four-argument
		// constructor.
		this(logger, model, 24, 11);
	}

	/**
	 * Constructor with custom languageID
	 * 
	 * @param logger
	 * @param model
	 * @param databaseType
	 * @param languageID
	 */
	public SparkSqlParser(MIRLogger logger, MIRDiModel model, int databaseType, int languageID) {
		super(logger, model, null, databaseType, languageID);
	}

	/**
	 * Always returns the destination classifier of the classifier map.
	 */
	@Override
	protected MIRClassifier getDstClassifier(MIRElementNode node) {
		// The node is ignored, so every statement writes into the single destination classifier
		// held by the classifier map.
		return getClassifierMap().getDestinationClassifier();
	}

	/**
	 * Returns the catalog connection, creating it when missing.
	 * 
	 * @param name
	 * @return connection
	 */
	private MIRStoreConnection getStoreConnection(String name) {
		// Get-or-create by name, so repeated lookups of one catalog share one connection. Only
		// connections created here get the HIVE system type.
		MIRStoreConnection conn = model.getStoreConnection(name);
		if (conn == null) {
			conn = new MIRStoreConnection();
			conn.setName(name);
			conn.setSystemType("HIVE");
			model.addStoreConnection(conn);
			MIRConnectionManager.setConnectionName(conn, name);
		}
		return conn;
	}

	/**
	 * Returns the defined package given the connection and the package name.
	 * 
	 * @param conn
	 * @param schemaName
	 * @return connection package
	 */
	private MIRConnectionPackage getConnectionPackage(MIRStoreConnection conn, String schemaName) {
		// Get-or-create. A single-part table name gives an empty schema name, so all such tables
		// share one package.
		MIRConnectionPackage pack = conn.getConnectionPackage(schemaName);
		if (pack == null) {
			pack = new MIRConnectionPackage();
			pack.setName(schemaName);
			conn.addConnectionPackage(pack);
		}
		return pack;
	}

	/**
	 * SparkSql schema name, the part before the last one
	 * 
	 * @param parts
	 * @return schema name, empty when the name has a single part
	 */
	private String getSchemaName(List<MIRElementNamePart> parts) {
		// Takes the part before the last one. For example, "c.db.t" and "db.t" both give "db", and
		// "a.b.c.t" gives "c".
		int lastIndex = parts.size() - 1;
		String schemaName = "";
		if (parts.size() > 1) {
			schemaName = parts.get(lastIndex - 1).getName();
		}
		return schemaName;
	}

	/**
	 * Unique Store (model), the first part of a three part name is the catalog.
	 * 
	 * @param parts
	 * @return catalog name
	 */
	private String getCatalogName(List<MIRElementNamePart> parts) {
		// Only exactly three parts name a catalog. One, two or four parts all fall back to
		// "Default".
		String catalogName = "Default";
		if (parts.size() == 3)
			catalogName = parts.get(0).getName();
		return catalogName;
	}

	/**
	 * @param eNode
	 */
	public void setDstClassifier(MIRElementNode eNode) {
		List<MIRElementNamePart> parts = eNode.getElementNamePartByPosition();
		MIRElementNamePart partModel = parts.get(parts.size() - 1);
		// the first part of the model name is the catalog.
		MIRStoreConnection cat = getStoreConnection(getCatalogName(parts));
		// Registers the catalog as a destination only once, even when several statements target
		// it.
		if (cat.getDestinationOfMappingModel() == null)
			model.addDestinationStoreConnection(cat);
		MIRConnectionPackage schema = getConnectionPackage(cat, getSchemaName(parts));
		// Set name for the new Classifier
		MIRConnectionDataSet tableClassifier = (MIRConnectionDataSet) getClassifierMap().getDestinationClassifier();
		tableClassifier.setName(MIRExpressionAnalyzerHelper.getCanonicalName(partModel.getName(),
				partModel.getQuoted(), getDatabaseType()));
		if (MIRExpressionAnalyzerHelper.isCreateTable(eNode) && MIRExpressionAnalyzerHelper.isCreateTmpTable(eNode, getDatabaseType()))
			setTemporary(tableClassifier);
		schema.addClassifier(tableClassifier);
	}

	/**
	 * Marks the classifier, and only the features it has now, with option 1024. Features added
	 * later get the option in getDstFeature.
	 */
	private void setTemporary(MIRClassifier cli) {
		cli.setLineageOption(1024);
		for (MIRFeature f : (SortedSet<MIRFeature>) cli.getFeatures()) {
			f.setLineageOption(1024);
		}
	}

	/**
	 * @param eNode
	 * @param collectionClassifier
	 * @param collectiotMIRElement
	 */
	public void getSrcElements(MIRElementNode eNode, Collection<MIRClassifier> collectionClassifier, Collection<MIRElement> collectiotMIRElement) {
		getSrcElements(new LookupOptions(eNode, false), collectionClassifier, collectiotMIRElement);
	}

	/**
	 * @param lookupOptions
	 * @param collectionClassifier
	 * @param collectionMIRElement
	 */
	public void getSrcElements(LookupOptions lookupOptions, Collection<MIRClassifier> collectionClassifier, Collection<MIRElement> collectionMIRElement) {
		// Branches on the destination element type. Any type other than 75, 209 or 77 adds nothing
		// to either collection.
		MIRElementNode eNode = lookupOptions.getNode();
		/*
		 * Get the conection MIRElement, connection attributes can not be found.
		 */
		if (eNode.getDestinationElementType() == 75) {
			List<MIRElementNamePart> partOriginal = eNode.getElementNamePartByPosition();
			String schemaName = getSchemaName(partOriginal);

			MIRStoreConnection cat = getStoreConnection(getCatalogName(partOriginal));
			if (cat.getSourceOfMappingModel() == null) {
				model.addSourceStoreConnection(cat);
			}
			MIRConnectionPackage schema = getConnectionPackage(cat, schemaName);
			// Create a source classifier composing the resolved name.
			MIRConnectionDataSet cli = new MIRConnectionDataSet();
			// A new data set is created on every call, even when the schema already holds one of
			// that name. It goes into the element collection only.
			cli.setName(lookupOptions.getName());
			schema.addClassifier(cli);
			((MIRGenericConnectedTransformation) cm.getTransformation()).addConnectionDataSet(cli);
			collectionMIRElement.add(cli);
		} else if (eNode.getDestinationElementType() == 209) {
			String name = lookupOptions.getName();
			// Drops one trailing slash, so "dir/" and "dir" resolve to the same namespace.
			if(name.endsWith("/"))
				name = name.substring(0,name.length()-1);
			StringBuilder sb = new StringBuilder();
			MIRConnectionNamespace ns = MIRBridgeLib.getConnectionNamespace(model, name, sb);
			String fileName = sb.toString();
			
			MIRStoreConnection conn = MIRBridgeLib.getStoreConnection(ns);
			conn.setStoreType((byte)2);
			conn.setSystemType("Flat file");
			
			MIRClassifier cli = ns.getClassifier(fileName);
			collectionClassifier.add(cli);
			collectionMIRElement.add(cli);
		} else if (eNode.getDestinationElementType() == 77) {
			List<MIRFeature> fList = new LinkedList<MIRFeature>();
			// Takes at most one star feature per classifier, because the break stops at the first
			// feature with option 256.
			if (lookupOptions.hasStar()) {
				for (MIRClassifier cli : collectionClassifier) {
					SortedSet<MIRFeature> features = (SortedSet<MIRFeature>) cli.getFeatures();
					for (MIRFeature f : features) {
						if (f.hasLineageOption(256)) {
							fList.add(f);
							break;
						}
					}
				}
			} else if (lookupOptions.isPositionBased()) {
				for (MIRClassifier dsc : collectionClassifier) {
					MIRFeature f = getFeatureByPosition(dsc, lookupOptions.getPosition());
					if (f != null) {
						fList.add(f);
					}
				}
			} else {
				fList.addAll(getFeatures(lookupOptions.getName(), lookupOptions.isQuoted(), collectionClassifier));
			}
			// For an unresolved column, one string placeholder is made per candidate classifier.
			// With no candidates the result stays empty.
			if (fList.isEmpty()) {
				// When the column could come from more than one classifier, each placeholder is
				// flagged with option 1.
				boolean multiple = collectionClassifier.size() > 1;
				// Feature not defined, create 1 for each Classifier
				for (MIRClassifier cli : collectionClassifier) {
					MIRFeature f = SparkUtil.convert(model, new MIRConnectionDataAttribute(),lookupOptions.getName(), "string");
					if (lookupOptions.isPositionBased()) {
						// Positional placeholders are named ":" plus the position, for example
						// ":3". They carry option 512 so that getFeatureByPosition finds them next
						// time.
						f.setPosition((short) lookupOptions.getPosition());
						f.setLineageOption(512);
						f.setName(":" + String.valueOf(lookupOptions.getPosition()));
					} else {
						f.setName(lookupOptions.getName());
					}
					cli.addFeature(f);
					setCollationLineageOption(f, lookupOptions.isQuoted());
					if (multiple)
						f.setLineageOption(1);
					
					SparkUtil.makeSourceFeature(model, f);
					fList.add(f);
				}
			}

			collectionMIRElement.addAll(fList);
		}
	}

	/**
	 * @param cli
	 * @param lookupOptions
	 * @return
	 */
	public MIRFeature getDstFeature(MIRClassifier cli, LookupOptions lookupOptions) {
		MIRFeature feature = null;
		short position = 0;
		String name;
		// Reuses the star feature at position 0. Its name is "*" unless the lookup carries a
		// non-empty name.
		if (lookupOptions.hasStar()) {
			name = "*";
			if (lookupOptions.getName() != null && !lookupOptions.getName().isEmpty()) {
				name = lookupOptions.getName();
			}
			for (MIRFeature s : (SortedSet<MIRFeature>) cli.getFeatures()) {
				if (s.getPosition() == 0 && s.hasLineageOption(256)) {
					feature = s;
					break;
				}
			}
			// Creating the feature here leaves it non-null, so the fallback below never runs for
			// star lookups.
			if (feature == null) {
				feature = SparkUtil.convert(model, new MIRConnectionDataAttribute(), name, "string");
				feature.setLineageOption(256);
				cli.addFeatureUniqueName(feature);
			}
		} else {
			if (lookupOptions.isPositionBased()) {
				position = (short) lookupOptions.getPosition();
				name = ":" + String.valueOf(position);
				feature = getFeatureByPosition(cli, position);
			} else {
				name = lookupOptions.getName();
				feature = (MIRFeature) getItem(name, lookupOptions.isQuoted(), cli.getFeatures());
			}
		}
		if (feature == null) {
			feature = SparkUtil.convert(model, new MIRConnectionDataAttribute(), name, "string");
			feature.setPosition((short) lookupOptions.getPosition());
			if (lookupOptions.isPositionBased()) {
				feature.setLineageOption(512);
			}
			// Only a named lookup with an empty name reaches this point. Its position is 0, so the
			// feature is always named "OUTPUT0".
			if (name.isEmpty()) {
				feature.setName("OUTPUT" + position); // Item in a select statement
				cli.addFeatureUniqueName(feature);
			} else {
				feature.setName(name);
				cli.addFeatureUniqueName(feature);
				setCollationLineageOption(feature, lookupOptions.isQuoted());
			}
		}
		// Features of a temporary classifier inherit option 1024 here, whether they were reused or
		// newly created.
		if (cli.hasLineageOption(1024))
			feature.setLineageOption(1024);
		return feature;
	}

	/**
	 * For SparkSql always create a new condition to be registered in the model
	 * 
	 * @param cli
	 * @return
	 */
	public MIRFeature getDstCondition(MIRClassifier cli) {
		MIRFeature feature = cli.getFeature("SQL CONDITION");
		// Reuses a feature of that name only if it is a condition. Otherwise a new condition is
		// added through addFeatureUniqueName with '_'.
		if (feature == null || !feature.isInstanceOf((short) 84)) {
			// Ensure that the cusomized or created are condition features
			feature = new MIRCondition();
			feature.setName("SQL CONDITION");
			cli.addFeatureUniqueName(feature, '_');
			// The condition is placed after all other features
			feature.setPosition(Short.MAX_VALUE);
			feature.setLineageOption(128);
		}
		return feature;
	}

	/**
	 * @param cli
	 * @return true if a Feature is defined
	 */
	public boolean isClassifierDefined(MIRClassifier cli) {
		// Returns false only for null. A classifier without a positional (512) or star (256)
		// feature gets a "*" placeholder, so it always counts as defined afterwards.
		if (cli != null) {
			for (MIRFeature f : (SortedSet<MIRFeature>) cli.getFeatures()) {
				if (f.hasLineageOption(512) || f.hasLineageOption(256)) {
					return true;
				}
			}
			MIRFeature f;
			if (cli instanceof MIRConnectionDataSet) {
				f = SparkUtil.convert(model, new MIRConnectionDataAttribute(), "*", "string");
			} else {
				f = SparkUtil.convert(model, new MIRTransformationDataAttribute(), "*", "string");
			}
			f.setName("*");
			f.setLineageOption(256);
			cli.addFeature(f);
			return true;
		}
		return false;
	}

	/**
	 * Used to create many columns from 1 definition
	 */
	public boolean isStarCandidate(MIRFeature f, boolean u) {
		// Returns false whenever u is false. Positional features always qualify, and the star
		// feature qualifies only while no feature of its classifier has a positive position.
		if (u) {
			if (f.getPosition() > 0)
				return true;
			if (f.hasLineageOption(256)) {
				for (MIRFeature feat : (SortedSet<MIRFeature>) f.getClassifier().getFeatures()) {
					if (feat.getPosition() > 0)
						return false;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isMultiStatement() {
		return false;
	}

	/**
	 * Matches only features flagged 512, so a named feature at the same position is ignored.
	 * Returns null when none matches.
	 */
	private MIRFeature getFeatureByPosition(MIRClassifier cli, int position) {
		for (MIRFeature f : (SortedSet<MIRFeature>) cli.getFeatures()) {
			if (f.hasLineageOption(512) && f.getPosition() == position) {
				return f;
			}
		}
		return null;
	}
}
