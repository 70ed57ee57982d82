/*
 * Builds the store model for an import where objects outside the imported schemas, such as synonym
 * targets and external key columns, go into per-catalog external database connection packages. It
 * extends ModelProcessor, overriding the hooks for candidate-key attributes, synonym resolution,
 * candidate schema post-processing and stored procedure post-processing. Its constructor
 * subscribes it to creation events for MIRStoreModel objects. createExternalClassifier is the
 * shared step: createExternalCandidateKeyAttribute and resolveSynonyms both use it to find or
 * create a class in the external package for a classifier's catalog and schema. resolveSynonyms
 * then binds each imported synonym to its target, and deletes synonyms whose target is missing or
 * whose chain leads back to themselves.
 */
package MITI.bridges.jdbc4.Import.database.multimodel.mir;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSynonym;

import java.util.List;

public class CatalogBasedModelProcessor extends ModelProcessor implements ModelProcessor.IObjectCreatedEvent {
  
  /**
   * Class token used both to register for creation events and, in onObjectCreated, to filter those
   * events by exact class.
   */
  private Class <MIRStoreModel> OnModelCreatedEvent = MIRStoreModel.class ;
  
  //************************************************************************************************************************************
  /**
   * Constructor
   * 
   * @param impOpt ImportOptions.
   */

  public CatalogBasedModelProcessor (ImportOptions impOpt) {

    super(impOpt) ;
    
    // Registers this instance for MIRStoreModel creation events; without this call onObjectCreated
    // is never invoked for the model.
    this.addOnCreatedEventSubscriber(OnModelCreatedEvent, this) ;
 
  } // Constructor


  /**
   * Places a key column whose table lies outside the imported schemas into the external package,
   * and adds the column to that class's primary key. The column's feature first takes the native
   * type name, display name, length and scale from the given MIR type, so the attribute built from
   * it matches the key it refers to. Table classifiers are looked up by name before being created,
   * so later columns of the same key reach the same class and are appended to the key built for
   * the first column.
   */
  @Override
  protected MIRAttribute createExternalCandidateKeyAttribute (KeyColumn column, MIRConcreteType type) throws MIRException {

    Feature feature = column.getFeature ();
    feature.setTypeName(type.getNativeDataType());
    feature.setTypeDisplayName(type.getNativeDataType());
    feature.setSize(type.getLength()); 
    feature.setScale(type.getScale()); 

    // getClassifier builds a new Classifier from the feature's names and types it from the
    // feature's classifier type, which is TABLE by default.
    Classifier classifier = feature.getClassifier();

    
    MIRClass mirc = createExternalClassifier(classifier.getSchema().getName(), classifier);
    
    MIRCandidateKey primaryCandidateKey = mirc.getPrimaryCandidateKey();
    
    // First key column for this class: create a unique key named after the column's key name and
    // make it the class's primary key.
    if( primaryCandidateKey == null ) {
      
      primaryCandidateKey = new MIRCandidateKey() ;
      
      primaryCandidateKey.setName (column.getKeyName()) ;
      primaryCandidateKey.setUniqueKey(true) ;
      primaryCandidateKey.addAssociatedClass(mirc) ;
      primaryCandidateKey.addPrimaryOfClass(mirc) ;

    }

    MIRAttribute attribute = (MIRAttribute) createFeature(mirc, feature);
    primaryCandidateKey.addAttribute (attribute);
    
    return attribute;
  }
  
  
  
  /**
   * Returns the class for a classifier inside the external connection package for its catalog and
   * the given schema name. Only TABLE classifiers are looked up by name first, and a match is
   * reused only when it is a MIRClass. Views, other types, and names held by a non-class element
   * fall through to createClassifier, whose result is cast to MIRClass.
   */
  protected MIRClass createExternalClassifier(String schemaName, Classifier classifier) throws MIRException {
    
    MIRDataPackage mirdp = createConnectionPackage(getExternalDatabaseConnection(model, classifier.getCatalogName(), schemaName),
                                                                schemaName);

    MIRClass mirc = null ;
    
   if( classifier.getMIRType() == Classifier.ClassifierType.TABLE  ) {
    
      MIRNamespaceElement namespaceElement =  mirdp.getNamespaceElement(classifier.getName()) ;
      
      if( namespaceElement != null &&  namespaceElement instanceof MIRClass) {
        
        mirc = (MIRClass)namespaceElement ;
        
      }
      
    }

    if( mirc == null ) {

      mirc = (MIRClass) createClassifier (mirdp, classifier);

    }
    
    return mirc;
  }

  
  /**
   * Looks the referenced classifier up in the imported schema package when one exists; otherwise
   * it looks in the package of the external connection for the classifier's catalog and schema.
   */
  @Override
  protected MIRNamespaceElement getSynonymReference (Classifier classifier) {
    
    Schema              schema        = classifier.getSchema();
    
    MIRDataPackage      schemaPackage = getSchema(classifier.getSchema()) ;
    
    String schemaName = schema.getName();
    
    if( schemaPackage == null ) {
        
        schemaPackage = getExternalDatabaseConnection(model, classifier.getCatalogName()  , schemaName).getConnectionPackage(schemaName);
        
    }
    
    return getSynonymReferencedClassifier(schemaPackage, classifier.getName());
    
  }
  
  
  /**
   * Binds an imported synonym to the element it refers to, and leaves alone any name in the
   * package that is not a MIRSynonym. When no target is found and the target's schema was not
   * imported, an external class is created with the native type of element type 49. That class is
   * given either the known columns or a single star feature. The synonym is deleted, with a log
   * message, when no target remains or when its chain of synonyms leads back to it.
   */
  @Override
  protected void resolveSynonyms (MIRDataPackage mirdp, Synonym synonym) throws MIRException {
    
    final MIRNamespaceElement importedNamespaceElement = mirdp.getImportedNamespaceElement(synonym.getName());
    
    if( !( importedNamespaceElement  instanceof MIRSynonym )) {
      
      return;
      
    }
    
    MIRSynonym mirSynonym = (MIRSynonym) importedNamespaceElement;
    
    final Classifier    classifier = synonym.getClassifier();
    
    MIRNamespaceElement synonymReference = getSynonymReference(classifier);

    // case when the schema was not imported: create the referenced classifier externally.
    //

    if( synonymReference == null && !isImportedSchema(classifier.getSchema()) ) {

      synonymReference = createExternalClassifier(classifier.getSchemaName() , classifier);

     if( synonymReference != null ) {

       synonymReference.setNativeType(MIRElementType.toCppString((short) 49));

       // columns are exposed when known; otherwise a '*' feature is added.
       //

       final List<Feature> dbLinkSynonymFeatures = synonym.getDbLinkSynonymFeatures();

       if( dbLinkSynonymFeatures.isEmpty() ) {
                   
         addStarFeature((MIRClassifier)synonymReference);
         
       }else {
         
         
         for( Feature feature : dbLinkSynonymFeatures ) {
           
           createFeature((MIRClassifier)synonymReference, feature);
         }
                   
       }
     
       BLIB.DBG_DEBUG.log("Resolved external database schema '" + classifier.getSchema()  + "' for synonym " +  synonymReference.getPath(false));
        
     }

    }
    
    // No target was found or created, so the synonym cannot stand in the model and is removed.
    if (synonymReference == null) {
      
      suppressLog.showMessage(MBI_JDBC4.SYNONYM_NOREF.generateLogEvent(null, synonym.getName()));
      
      mirSynonym.delete();
      return;
      
    } else {
      
      // Check if we've looped.
      //
      
      MIRNamespaceElement testSynonymReference = synonymReference;
      
      // Walks the target chain while each element has element type 49, reading each as a
      // MIRSynonym and following its model object. For A referring to B and B referring to A, the
      // walk from B reaches A, which equals mirSynonym, so A is deleted. A chain ending in a class
      // stops at that class.
      while (testSynonymReference != null && ((MIRModelObject) testSynonymReference).getElementType() == 49) {
        
        if (testSynonymReference.equals(mirSynonym)) {
          suppressLog.showMessage(MBI_JDBC4.ERR_SYNONYM_LOOP.generateLogEvent(null, synonym.getName(), synonym.getRefName()));
          mirSynonym.delete();
          return;
        }
        
        testSynonymReference = ((MIRSynonym)testSynonymReference).getModelObject();
        
      }
      
      // Attaches the synonym only when it is not already bound to a model object.
      if(  mirSynonym.getModelObject() == null) {

        synonymReference.addSynonym(mirSynonym);

      }
      
    }
    
  } // resolveSynonyms

    
  /**
   * Candidate schemas get no post-processing here; SchemaBasedModelProcessor overrides this.
   */
  @Override
  protected void postprocessCandidateSchemas () {  }

  @Override
  protected boolean isNoMetadata() {
    return false;
  }

  @Override
  public void onObjectCreated( MIRModelObject object ) {

    // Compares classes exactly, so subclasses of MIRStoreModel do not trigger the reset. On a
    // match, every data package whose native type is Candidate, in any letter case, has that mark
    // cleared to an empty string.
    if( object.getClass() == OnModelCreatedEvent ) {
      
      model.getDataPackages().stream().filter(mirdp->mirdp.getNativeType().equalsIgnoreCase("Candidate"))
                                        .forEach( mirdp -> mirdp.setNativeType(""));

    }
    
  }
  
  @Override
  protected void postProcessStoredProcedures () throws MIRException {
    
    // The base class post-processes stored procedures only when the compatibility option in the
    // import options is on; otherwise the step is skipped.
    if( options.isPurviewCompatible() ) {
      
      BLIB.DBG_DEBUG.log("Detected purview mode ...");
      
      super.postProcessStoredProcedures();
      
    }
    
  }
} // CatalogBasedModelProcessor
