package MITI.bridges.Tableau.Import.file;

import MITI.bridges.Tableau.Objects.TableauDataSourceConnection;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.parsers.ParserBase;
import MITI.bridges.bridgelib.parsers.RelationalParser;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.validation.MIRValidation;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Resolves Tableau formula references against the store model, creating missing schemas,
 * classifiers and features on demand rather than failing the parse.
 */
public class DimensionalParser extends RelationalParser
{
	private MIRClassifier classifier;
	private final Map<String, MIRClassifier> defaultClassifiers;

	/**
	 * defaultClassifiers maps a classifier name to a fallback classifier, searched when a feature
	 * is not found in any FROM classifier.
	 */
	public DimensionalParser(MIRLogger log, MIRStoreModel model, MIRClassifier queryCls, MIRDataPackage db, int setLineages, int rdbmsVendor_, Map<String, MIRClassifier> defaultClassifiers)
	{
		super(log, model, queryCls, setLineages, rdbmsVendor_, null);
		classifier = queryCls;
		this.defaultSchema = db;
		// the default catalog is the store connection owning the default schema
		defaultCatalog = getStoreConnection(this.defaultSchema);
		setDatabaseType(detectDbType(rdbmsVendor_));
		this.defaultClassifiers = defaultClassifiers;
	}

	/**
	 * Get store connection either directly through connection package, or
	 * by traversing the store connection namespace.
	 */
	private MIRSystemPackage getStoreConnection(MIRNamespaceElement namespace)
	{
		// Walks up the namespaces while they have element type 215 and returns the first store
		// connection found. Returns null once the chain reaches null or another type.
		if (namespace != null && namespace.getElementType() == 215)
		{
			MIRConnectionPackage connpkg = (MIRConnectionPackage)namespace;
			if (connpkg.getStoreConnection() != null)
				return connpkg.getStoreConnection();
			return getStoreConnection(connpkg.getNamespace());
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see MITI.bridges.bridgelib.parsers.RelationalParser#supportDoubleQuoteStrings()
	 */
	@Override
	public boolean supportDoubleQuoteStrings() {
		// Double-quoted strings are accepted only for database type 10.
		return this.getDatabaseType() == 10;
	}

	/**
	 * Overriding to make sure that feature resolves to the actual feature of parsed tableau formulas and not to calculated fields in Tableau XML or TDS.
	 * If we have a matching column feature in input underlying classifier, we will link to it, otherwise we will create a new column feature in dashboard query
	 * pointing to input underlying column feature
	 */
	@Override
	public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> from, Collection<MIRElement> ret)
	{
		List<MIRElementNamePart> nameList = node.getElementNamePartByPosition();

		// The last name part is the element being resolved, and earlier parts qualify it. At least
		// one part is assumed.
		MIRElementNamePart namePart = nameList.get(nameList.size() - 1);
		String name = namePart.getName();

		if (node.getDestinationElementType() == 75)
		{
			// The first lookup never creates anything. On a miss, the SQL lookup below may create
			// the connection and schema.
			MIRDataPackage mrepository = getDataPackage(node, false);
			if (mrepository == null)
			{
				String schemaName = "";
				if (nameList.size() > 1)
					schemaName = nameList.get(nameList.size() - 2).getName();
						
				mrepository = getDataPackage(node, true);
				if (mrepository == null)
				{
					/*
					 * If we can't find the schema we should not fail dashboard parsing.
					 * The viz will be marked as broken but everything else will work.
					 * This behaviour covers calculated fields, sets and so forth using data from a dropped schema.
					 */
					BLIB.WRN_CANNOT_DETECT_SCHEMA_FOR_VIEW.log(getLog(), schemaName, MIRValidation.buildValidationName(classifier));
					// Returning with ret unchanged leaves the reference unresolved without
					// aborting the rest of the dashboard.
					return;
				}
				else
				{
					BLIB.MSG_NEW_SCHEMA_CREATED_FROM_SQL.log(getLog(), schemaName, MIRValidation.buildValidationName(classifier));;
				}
			}

			MIRElement newElement = getClassifier(name, namePart.getQuoted(), mrepository);
			// A match on the query's own destination classifier is dropped, so a query is never
			// its own source.
			if (newElement == cm.getDestinationClassifier())
				newElement = null;

			// This code is here to make sure that intermediate views are linked to with view-to-view or view-to-table mapping depending on the structure of tableau workbook.
			// The kind of connection decides the kind of new classifier.
			if (newElement == null && defaultCatalog instanceof MIRStoreConnection)
				newElement = getClassifier(name, namePart.getQuoted(), ((MIRStoreConnection)defaultCatalog).getConnectionPackage("__temp__"));

			if (newElement != null)
			{
				ret.add(newElement);
			}
			else
			{
				MIRClassifier newClassifier;
				// Store type 2 connections get a flat text file with a delimited descriptor. All
				// others get a plain MIRClass.
				if (mrepository instanceof MIRConnectionNamespace && ((MIRConnectionNamespace)mrepository).getStoreConnection().getStoreType() == 2)
				{
					MIRFlatTextFile file = new MIRFlatTextFile();
					file.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
					newClassifier = file;
				}
				else
					newClassifier = new MIRClass();
				newClassifier.setName(name);
				BLIB.MSG_NEW_CLASSIFIER_CREATED_FROM_SQL.log(getLog(), name, classifier.getName());

				// The unique-name add may rename the classifier on a clash, which the comparison
				// below reports.
				mrepository.addNamespaceElementUniqueName(newClassifier);
				this.setCollationLineageOption(newClassifier, namePart.getQuoted());

				if (!name.equals(newClassifier.getName()))
					BLIB.WRN_NEW_CLASSIFIER_CREATED_FROM_SQL_RENAMED.log(getLog(), name, newClassifier.getName());
				
				ret.add(newClassifier);
			}
		}
		// link to feature
		else if (node.getDestinationElementType() == 77)
		{
			// With more than one FROM classifier, every feature created here also gets lineage
			// option 1.
			boolean allowMultipleFeatures = from.size() > 1;
			for (MIRClassifier fromclsf: from)
			{
				MIRFeature fromFeat = null;

				if (fromclsf != null)
				{
					Collection<MIRFeature> features = fromclsf.getFeatures();
					fromFeat = (MIRFeature) getItem(name, namePart.getQuoted(), features);
				}

				// Falls back to the default classifier registered under the node's classifier
				// qualifier, if any.
				if (fromFeat == null)
				{	// check if there are default classifiers for the name
					MIRElementNamePart masterName = MIRDecorUtil.getClassifierPart(node);
					if (masterName != null)
					{
						MIRClassifier cls = defaultClassifiers.get(masterName.getName());
						if (cls != null)
							fromFeat = (MIRFeature) getItem(name, namePart.getQuoted(), cls.getFeatures());
					}
				}

				// A feature is created only for classifier types 13, 106 and 209. For other types
				// nothing is added for this classifier.
				if (fromFeat == null && fromclsf != null)
				{
					if (fromclsf.getElementType() == 13) // tableau docs can have SQL attributes too
						fromFeat = new MIRAttribute();
					else if (fromclsf.getElementType() == 106)
						fromFeat = new MIRDataAttribute();
					else if (fromclsf.getElementType() == 209)
					{
						fromFeat = new MIRAttribute();
						// New position is one past the current count, e.g. 3 features gives
						// position 4.
						fromFeat.setPosition((short) (fromclsf.getFeatureCount() + 1));
					}

					if (fromFeat != null)
					{
						fromFeat.setName(name);
						if (namePart.getQuoted())
							fromFeat.setLineageOption(4096);

						fromFeat.addType(MIRTypeLib.getUndefinedBaseType(model));
						fromclsf.addFeature(fromFeat);
						if (allowMultipleFeatures)
							fromFeat.setLineageOption(1);
					}
				}

				if (fromFeat != null)
					ret.add(fromFeat);
			}
		}
	}


	protected MIRDataPackage getDataPackage(ParserBase.QualifiedName qname, boolean isSQL)
	{
		String server = qname.getServer();
		String catalog = qname.getCatalog();
		String schema = qname.getSchema();
		
		// Names compare case-insensitively under CaseInsensitive collation, or under
		// QuotedCaseSensitive when the schema is unquoted.
		boolean ci_ci = this.getCollationMode() == CollationMode.CaseInsensitive ||
				(this.getCollationMode() == CollationMode.QuotedCaseSensitive && ! qname.isSchemaQuoted());
		
		// A non-empty catalog keeps the schema out of the connection name and off any new
		// connection.
		boolean noSchema = catalog != null && ! catalog.isEmpty(); 
		String connection = MIRConnectionManager.getInstance().getFormattedConnectionName(catalog, (noSchema? null : schema), server, ci_ci);

		// In store type 0 models, schemas are looked up directly among the model's data packages.
		// This happens when the connection name is empty or equals the model's physical name,
		// ignoring case. Only a MIRDatabaseSchema match is returned.
		if (model.getStoreType() == 0 && (connection.isEmpty() || MIRBridgeLib.getPhysicalName(model).equalsIgnoreCase(connection)))
		{
			// Note how we use schema only in model scope as a parsed name
			MIRDataPackage db = (MIRDataPackage)getItem(schema, qname.isSchemaQuoted(), model.getDataPackages());
			if (db instanceof MIRDatabaseSchema) return db;
		}
		else
		{
			// now that we accept model file, as well as twb / tds files all tds data sources are
			// registered in the model & should match by name. But Flat file data source connections
			// get auto-generated physical connection names so let's look for the matching tds physical name given server and database name
			MIRStoreConnection connect = (MIRStoreConnection)getItem(connection, false, model.getStoreConnections());

			// Without an exact name match, the first connection whose name ends with the
			// upper-cased TDS store name is taken.
			if (connection != null && !connection.isEmpty() && connect == null)
			{
				// connection can be a physical connection name.
				// Connection originating from TDS file
				String tdsConnName = TableauDataSourceConnection.getStoreName(null, null, null, null, null, connection, null, null).toUpperCase();
				// MapR TDS have a connection name = "@Cluster_0.maprdrill" and we store it as "MAPRDRILL".  
				for (MIRStoreConnection conn : model.getStoreConnections())
					if (conn.getName().endsWith(tdsConnName))
					{
						connect = conn;
						break;
					}
			}

			// New connections are created only on the SQL path. They copy system and store type
			// from the default catalog when it is a store connection.
			if (isSQL && connect == null)
			{
				connect = new MIRStoreConnection();
				connect.setName(connection);
				model.addStoreConnection(connect);
				MIRConnectionManager.getInstance().setServerName(connect, qname.getServer());
				MIRConnectionManager.setCatalogName(connect, catalog);
				if (!noSchema)
					MIRConnectionManager.setSchemaName(connect, schema);
				if (defaultCatalog instanceof MIRStoreConnection)
				{
					connect.setSystemType(defaultCatalog.getSystemType());
					connect.setStoreType(((MIRStoreConnection)defaultCatalog).getStoreType());
				}
			}

			if (connect != null)
			{
				// Without isSQL, a missing schema package yields null rather than a new package.
				MIRConnectionPackage connpkg = (MIRConnectionPackage)getItem(schema, qname.isSchemaQuoted(), connect.getConnectionPackages());

				if (isSQL && connpkg == null)
				{
					connpkg = new MIRConnectionPackage();
					connpkg.setName(schema);
					connect.addConnectionPackage(connpkg);
					this.setCollationLineageOption(connpkg, qname.isSchemaQuoted());
				}
				return connpkg;
			}
		}
		return null;
	}

	/*
	 * Tableau specific semantic of columns which will store the information once the expression is parsed
	 * Column should be a Dimension
	 */
	@Override
	public MIRFeature getDstFeature(MIRClassifier queryCls, LookupOptions lookupOptions) {
		String name = lookupOptions.getName();
		MIRFeature fldFeature = null;
		
		// A null classifier or empty name returns null and leaves the classifier untouched.
		if(queryCls != null && !name.isEmpty())
		{
			// Lookup order: physical name ignoring case, then getFeature, then a new "Dimension"
			// data attribute added to the classifier.
			for (MIRFeature feat: queryCls.getFeatures())
			{	if (name.equalsIgnoreCase(MIRBridgeLib.getPhysicalName(feat)))
				{
					fldFeature = feat;
					break;
				}
			}
			
			if (fldFeature == null)
				fldFeature = queryCls.getFeature(name);
				
			if (fldFeature == null)
			{
				fldFeature = new MIRDataAttribute();
				fldFeature.setNativeType("Dimension");
				fldFeature.setName(name);
				fldFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
				queryCls.addFeature(fldFeature);
			}

			// Star references are flagged with lineage option 256, which isClassifierDefined
			// treats as defined.
			if (lookupOptions.hasStar())
				fldFeature.setLineageOption(256);

			return fldFeature;
		}
		return fldFeature;
	}
	
	public MIRFeature getDstCondition(MIRClassifier queryCls)
	{
		// One condition feature per classifier is reused, but only while it is an instance of type
		// 84.
		MIRFeature cond = queryCls.getFeature("SQL CONDITION");
		
		if (cond == null || !cond.isInstanceOf((short) 84))
		{
			cond = new MIRCondition();
			cond.setName("SQL CONDITION");
			// The unique-name add with '_' avoids a clash with an existing non-condition feature
			// of the same name. The position then makes it the last feature.
			queryCls.addFeatureUniqueName(cond, '_');
			cond.setPosition((short) queryCls.getFeatureCount());
		}
		return cond;
	}

	/**
	 * Condition features (type 84) and ":Measure Names" are never star candidates.
	 */
	public boolean isStarCandidate(MIRFeature feat, boolean firstStar)
	{
		// '* by ...' should not link to measure names
		return feat.getElementType() != 84 &&
				! ":Measure Names".equals(feat.getName());
	}

	/**
	 * Returns false only for null. If the parent is not type 215, the classifier counts as
	 * defined. Otherwise a feature with lineage option 512 or 256 is required, and a "*"
	 * placeholder is added when none exists.
	 */
	public boolean isClassifierDefined(MIRClassifier cls)
	{
		if (cls == null)
		{
			return false;
		}
		else if (cls.getParent().getElementType() != 215)
			return true;
		else
		{
			MIRFeature star = null;
			for (Object obj : cls.getFeatures())
			{
				MIRFeature feat = (MIRFeature) obj;
				if (feat.hasLineageOption(512)
						|| feat.hasLineageOption(256))
				{
					return true;
				}
			}

			// no defined feature yet: add a "*" placeholder feature
			if (cls.getElementType() == 106)
				star = new MIRDataAttribute();
			else if (cls.getElementType() == 209)
			{
				star = new MIRAttribute();
				star.setPosition((short) (cls.getFeatureCount() + 1));
			}
			else
				star = new MIRAttribute();

			star.setName("*");
			star.setLineageOption(256);
			cls.addFeature(star);
			star.addType(MIRTypeLib.getUndefinedBaseType(model));

			// The placeholder carries option 256, so later calls return true from the loop without
			// adding another.
			return true;
		}
	}
}
