/*
 * Collects the tables that one SQL statement reads from and writes to. Each table is keyed as
 * catalog, schema and table joined by the U+2028 character. parseQuery empties both sets and hands
 * the SQL to the inherited parse as the operation of a fresh MIRClassifierMap. The getSrcElements
 * and setDstClassifier overrides pass name nodes into addClassifier, which builds the key and
 * applies the optional catalog-schema filter. Results are read through the two getters, and must
 * be read before the next parseQuery call clears them.
 */
package MITI.bridges.jdbc4.Import.database.accessHistory;

import MITI.MIRException;
import MITI.bridges.bridgelib.parsers.ParserBase;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.util.StringUtil;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class ClassifierParser 
    extends ParserBase
{
    /**
     * Insertion-ordered, so a table referenced twice in one statement is stored only once.
     */
    private Set<String> sourceClassifiers = new LinkedHashSet<String>();
    private Set<String> destinationClassifiers = new LinkedHashSet<String>();    
    /**
     * Allowed keys of the form catalog, U+2028, schema; a null set turns filtering off and accepts
     * every table.
     */
    private Set<String> schemas;
    /**
     * Used together with defaultSchema when a table name carries no catalog or schema qualifier.
     */
    private String defaultCatalog;
    private String defaultSchema;
    
    public ClassifierParser(int databaseType, 
                        Set<String> schemas) {         
        super(MIRLogger.getLogger(), null, 0, databaseType);
        this.schemas = schemas;
    }
    
    public void setDefaultCatalog(String defaultCatalog) {
        this.defaultCatalog = defaultCatalog;
    }

    public void setDefaultSchema(String defaultSchema) {
        this.defaultSchema = defaultSchema;
    }

    @Override
    protected MIRDataPackage getDataPackage(QualifiedName namePart,
                                            boolean checkDependentPackage) {
        return null;
    }

    @Override
    public MIRFeature getDstFeature(MIRClassifier classifier,
                                    LookupOptions options) {
        return null;
    }

    @Override
    public void getSrcElements(LookupOptions options,
                               Collection<MIRClassifier> classifier,
                               Collection<MIRElement> elements) {
        // Nodes with zero name parts are skipped here because addClassifier reads the last part
        // without checking the count.
        MIRElementNode node = options.getNode();
        
        // 75: table element type
        if (node.getDestinationElementType() != 75
                        || node.getElementNamePartCount() == 0) {
            return;
        }       
        addClassifier(node, sourceClassifiers);
    }

    private void addClassifier(MIRElementNode node, Set<String> classifiers) {
        List<MIRElementNamePart> nameParts = node.getElementNamePartByPosition();
        String schemaName = defaultSchema;
        String catalogName = defaultCatalog;

        // Name parts are read from the end: the last is the table, the second-to-last is the
        // schema and the third-to-last is the catalog. For example, parts db, sales, orders give
        // catalog db. Only the schema and table are canonicalized for the database type; the
        // catalog is kept as written.
        if (nameParts.size() > 2) {
            catalogName = nameParts.get(nameParts.size() - 3).getName();
        }

        if (nameParts.size() > 1) {
            MIRElementNamePart namePart =  nameParts.get(nameParts.size() - 2);
            schemaName = MIRExpressionAnalyzerHelper.getCanonicalName(namePart.getName(), namePart.getQuoted(), getDatabaseType());
        }

        MIRElementNamePart namePart =  nameParts.get(nameParts.size() - 1);
        String tableName = MIRExpressionAnalyzerHelper.getCanonicalName(namePart.getName(), namePart.getQuoted(), getDatabaseType());
        
        // When the default catalog is null and the name has no catalog part, string concatenation
        // makes the filter key begin with the text null.
        if (schemas == null || schemas.contains(catalogName + "\u2028" + schemaName)) {
            classifiers.add(StringUtil.join(new String[] {catalogName, schemaName, tableName}, "\u2028")); 
        }
    }

    @Override
    public void setDstClassifier(MIRElementNode node) {
        // Keeps the base class behavior and also records the target table in the destination set.
        super.setDstClassifier(node);
        addClassifier(node, destinationClassifiers);
    }

    boolean parseQuery(String sql) throws MIRException {
        sourceClassifiers.clear();
        destinationClassifiers.clear();
        MIRClassifierMap dstClassifier = new MIRClassifierMap();
        dstClassifier.setOperation(sql);
        return super.parse(dstClassifier);
    }

    Set<String> getSourceClassifiers() {
        // These are unmodifiable views, not copies, so they change when the next parseQuery clears
        // and refills the sets.
        return Collections.unmodifiableSet(sourceClassifiers);
    }

    Set<String> getDestinationClassifiers() {
        return Collections.unmodifiableSet(destinationClassifiers);
    }
}
