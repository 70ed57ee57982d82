// Stand-in for the SQL parser engine (the base of the SQL parsers that bridges write, over DiParser),
// which no package serves: it parses nothing, so a statement's text stays on its map as the
// operation and gives no lineage; it keeps what its callers set and finds elements by name.
package MITI.bridges.bridgelib.parsers;

import MITI.MIRException;
import MITI.expression.MIRExpressionLangType;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModelElement;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRSystemPackage;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class ParserBase extends DiParser {
	/** A schema's name with its catalog and server, each with whether it was quoted. */
	public static class QualifiedName {
		private final String server;
		private final boolean serverQuoted;
		private final String catalog;
		private final boolean catalogQuoted;
		private final String schema;
		private final boolean schemaQuoted;

		public QualifiedName(String server, boolean serverQuoted, String catalog, boolean catalogQuoted, String schema, boolean schemaQuoted) {
			this.server = server;
			this.serverQuoted = serverQuoted;
			this.catalog = catalog;
			this.catalogQuoted = catalogQuoted;
			this.schema = schema;
			this.schemaQuoted = schemaQuoted;
		}

		public String getServer() {
			return server;
		}

		public boolean isServerQuoted() {
			return serverQuoted;
		}

		public String getCatalog() {
			return catalog;
		}

		public boolean isCatalogQuoted() {
			return catalogQuoted;
		}

		public String getSchema() {
			return schema;
		}

		public boolean isSchemaQuoted() {
			return schemaQuoted;
		}
	}

	/** The feature map whose operation is being parsed. */
	protected MIRFeatureMap fm;

	/** The schema of names written without one, and its catalog. */
	protected MIRDataPackage defaultSchema;
	protected MIRSystemPackage defaultCatalog;
	private int databaseType;
	private final MIRParserOptions options = new MIRParserOptions();

	public ParserBase(MIRLogger log, MIRNamespaceElement stage, int flags, int databaseType) {
		super(log, null, null, databaseType, 0);
		this.databaseType = databaseType;
		if (stage instanceof MIRDataPackage) {
			defaultSchema = (MIRDataPackage) stage;
		}
	}

	public void setRecoverFromSyntaxErrors(boolean recover) {
	}

	public void setDatabaseType(int databaseType) {
		this.databaseType = databaseType;
	}

	@Override
	public int getDatabaseType() {
		return databaseType;
	}

	public MIRParserOptions getOptions() {
		return options;
	}

	public CollationMode getCollationMode() {
		return MIRParserOptions.getCollationMode(databaseType, 0);
	}

	/** The items that have the name: exactly when quoted, in any case otherwise. */
	@SuppressWarnings("unchecked")
	protected <T extends MIRModelObject> List<T> getItems(String name, boolean quoted, Collection<? extends T> items) {
		List<T> found = new ArrayList<T>();
		for (T item : items) {
			if (quoted ? name.equals(item.getName()) : name.equalsIgnoreCase(item.getName())) {
				found.add(item);
			}
		}
		return found;
	}

	/** The classifier of the package that has the name, or null. */
	protected MIRClassifier getClassifier(String name, boolean quoted, MIRDataPackage dataPackage) {
		if (dataPackage == null) {
			return null;
		}
		Collection<? extends MIRModelObject> items = dataPackage instanceof MIRConnectionDataPackage
				? ((MIRConnectionDataPackage) dataPackage).getClassifiers() : dataPackage.getNamespaceElements();
		for (MIRModelObject item : getItems(name, quoted, items)) {
			if (item instanceof MIRClassifier) {
				return (MIRClassifier) item;
			}
		}
		return null;
	}

	/** The schema that a dotted name such as catalog.schema.table names, the default one filling what it leaves out. */
	protected QualifiedName getSchemaFullName(List<MIRElementNamePart> parts, boolean allocation) {
		int n = parts.size();
		String catalog = defaultCatalog != null ? defaultCatalog.getName() : "";
		String schema = defaultSchema != null ? defaultSchema.getName() : "";
		boolean catalogQuoted = false;
		boolean schemaQuoted = false;
		if (n >= 3) {
			catalog = parts.get(n - 3).getName();
			catalogQuoted = parts.get(n - 3).getQuoted();
		}
		if (n >= 2) {
			schema = parts.get(n - 2).getName();
			schemaQuoted = parts.get(n - 2).getQuoted();
		}
		return new QualifiedName(null, false, catalog, catalogQuoted, schema, schemaQuoted);
	}

	protected abstract MIRDataPackage getDataPackage(QualifiedName name, boolean create);

	/** The package of the schema that the node's name gives. */
	protected MIRDataPackage getDataPackage(MIRExpressionNode node, boolean create) {
		List<MIRElementNamePart> parts = node instanceof MIRElementNode ? ((MIRElementNode) node).getElementNamePartByPosition()
				: node instanceof MIROperationNode ? ((MIROperationNode) node).getElementNamePartByPosition() : Collections.<MIRElementNamePart>emptyList();
		return getDataPackage(getSchemaFullName(parts, create), create);
	}

	/** The names of the schemas that a name without one may be in: the default one. */
	protected String[] getAlternativeDataPackageNames() {
		return defaultSchema == null ? new String[0] : new String[] { defaultSchema.getName() };
	}

	protected void setSystemType(int databaseType, MIRStoreConnection connection) {
		connection.setSystemType(MIRExpressionLangType.getName(databaseType));
	}

	/** The package part of an operation's name such as package.procedure, or null. */
	protected String getPackageName(MIROperationNode node) {
		List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
		return parts.size() < 2 ? null : parts.get(parts.size() - 2).getName();
	}

	/** Marks a name that was quoted (lineage option 4096), which compares with its case. */
	protected void setCollationLineageOption(MIRModelElement element, boolean quoted) {
		if (quoted) {
			element.setLineageOption(4096);
		}
	}

	@Override
	protected void setCollationLineageOption(MIRFeature feature, boolean quoted) {
		setCollationLineageOption((MIRModelElement) feature, quoted);
	}

	/** Keeps the map; its operation is not parsed. */
	@Override
	public void parse(MIRFeatureMap map) throws MIRException {
		this.fm = map;
	}

	/** The source elements that a name of the expression refers to. */
	public abstract void getSrcElements(LookupOptions options, Collection<MIRClassifier> sources, Collection<MIRElement> elements);

	public abstract MIRFeature getDstFeature(MIRClassifier classifier, LookupOptions options);

	/** No statement is parsed, so none writes a classifier. */
	@Override
	protected MIRClassifier getDstClassifier(MIRElementNode node) {
		return null;
	}

	/** Sets the package's system type to the name of the expression language. */
	public static void setSystemType(int databaseType, MIRSystemPackage systemPackage) {
		systemPackage.setSystemType(MIRExpressionLangType.getName(databaseType));
	}


	/** Records the classifier that the statement writes. */
	public void setDstClassifier(MIRElementNode node) {
	}
}
