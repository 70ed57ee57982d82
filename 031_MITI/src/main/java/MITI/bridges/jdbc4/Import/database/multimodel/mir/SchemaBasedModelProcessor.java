/*
 * Narrows the catalog-based processor to an import whose model holds a single schema. The first
 * createSchema call creates that schema's package and gives the model the schema's name, comment
 * and case setting. Synonym targets are looked up in that package when their schema name matches
 * it, and in an external connection package otherwise. After import, data packages marked as
 * Candidate schemas are passed to processCandidateSchema with a store connection of the same name,
 * then deleted.
 */
package MITI.bridges.jdbc4.Import.database.multimodel.mir;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreConnection;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;

public class SchemaBasedModelProcessor extends CatalogBasedModelProcessor {

  //************************************************************************************************************************************
  /**
   * Constructor
   * 
   * @param impOpt ImportOptions.
   */

  public SchemaBasedModelProcessor (ImportOptions impOpt) {

    super (impOpt);

  } // Constructor

  /**
   * The single schema package: null until the first createSchema call, and the package
   * getSynonymReference compares names against.
   */
  MIRDataPackage schema = null;

  @Override
  protected MIRDataPackage createSchema(Schema mySchema) {
    
    // Only the first call creates a package; later calls return the same package whatever schema
    // they pass.
    if( schema == null ) {

      schema = super.createSchema(mySchema);

      model.setName(mySchema.getName());
      model.setDescription(mySchema.getComment());
      model.setSystemCase(mySchema.getCaseSensitiveModel()) ;
    
    }
    
    return schema;
  }
 
  @Override
  protected MIRNamespaceElement getSynonymReference (Classifier classifier) {
    
    Schema              schema        = classifier.getSchema();
    Object              modelObj      = null;
    MIRDataPackage      schemaPackage = null;
    
    String schemaName = schema.getName();
    
    // Falls back to the name the classifier itself carries when the Schema object has none.
    if( schemaName == null ) {schemaName = classifier.getSchemaName() ;}

    if( schemaName != null && schemaName.equals(this.schema.getName())) {

      schemaPackage = this.schema;

    } else {

      schemaPackage = getExternalDatabaseConnection(model, classifier.getCatalogName()  , schemaName).getConnectionPackage(schemaName);
      
    }
    
    return getSynonymReferencedClassifier(schemaPackage, classifier.getName());
    
  }


  @Override
  protected void postprocessCandidateSchemas () {
    
    Set<MIRDataPackage> toDel = new HashSet<>();

    // The raw cast lets the model's package set be walked as MIRDataPackage elements.
    for( MIRDataPackage mirdp : (SortedSet<MIRDataPackage>) (SortedSet) model.getDataPackages() ) {

      if( mirdp.getNativeType().equalsIgnoreCase("Candidate") && mirdp instanceof MIRDatabaseSchema) {

        MIRDatabaseSchema mirdbs = (MIRDatabaseSchema)mirdp ;
        
        final MIRStoreConnection orCreateStoreConnection = getOrCreateStoreConnection(model, null, mirdp.getName()); 
        
        BLIB.DBG_DEBUG.log("Processing candidate schema '" + mirdp.getName() + "'.");
        
        processCandidateSchema(orCreateStoreConnection, mirdbs);
        
        // Deletion waits for the second loop, so the package set is not changed while it is being
        // walked.
        toDel.add(mirdp);
        
      }

    }
    
    // candidate schemas are deleted after iterating.
    //
    
    for( MIRDataPackage mirdp : toDel ) {

        mirdp.delete();

    }
    
  } // postprocessCandidateSchemas

} // class
