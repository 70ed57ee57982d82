package MITI.bridges.PositionalFile.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.mimb.ImportBridgeCommon;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRPositionalFile.MBI_POSFILE;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreModel;

/**
 * Import bridge that turns a fixed-width definition file into a store model.
 */
public class MIRPositionalFileImport extends ImportBridgeCommon {

  private MIRStoreModel model = null;
  private String boEncoding;
  private MIRDataTypeConverter dataTypeConverter;
  private FileProcessorPositional fileProcessor = null;
  
  @Override
  public ModelNativeType getModelNativeType() {
    return ModelNativeType.FIXED_WIDTH;
  }
  
  @Override
  protected MIRDataStoreVersion getMIRDataStoreVersion() {
    return new MIRDataStoreVersion("CSV", 1, 0, 0);
  }
  
  /**
   * Test the file to see if we can extract metadata out of it.
   */
  @Override
  public boolean test(BridgeOptions options) throws MIRException {
    boolean rc = true;

    // test runs the full preprocess, so a malformed definition throws rather than returning false.
    init(options);
    if (!preprocess()) {
      // The invalid-format message is logged only outside Hadoop.
      if (this.hadoopConfiguration == null) MBI_FILEMCOM.ERR_INVALID_FORMAT.log(this.options.getFilePath());
      rc = false;
    }
    return rc;
  }

  /**
   * Used to process the file and get the model.
   */
  private boolean preprocess() throws MIRException {
    // A fresh processor is built on every call and captures boEncoding and dataTypeConverter as
    // they are now. Both must be set before preprocess runs.
    fileProcessor = (FileProcessorPositional) getFileProcessor();
    if(!fileProcessor.init(this.options.getFilePath(), this.hadoopConfiguration)) {
      return false;
    }
    // FileFormatRecognizer check
    boolean check = fileProcessor.validateFile();
    if (!check) {
      return false;
    }

    return fileProcessor.processFile();
  }
  
  /**
   * Overrides Init to obtain the parameters necessary for positional file metadata extraction.
   */
  @Override
  protected void init(BridgeOptions options) throws MIRException {
    super.init(options);
    // A blank encoding option falls back to utf-8.
    this.boEncoding = options.getValue(MBI_POSFILE.BP_ENCODING, false).trim();
    if(boEncoding.isEmpty())
      this.boEncoding = "utf-8";
  }
  
  /**
   * Interrogates the positional file and returns the model() of design elements extracted from it.
   */
  @Override
  public MIRStoreModel run() throws MIRException {
    // The processor receives the converter when it is constructed and uses it for every attribute,
    // so it must exist before preprocess.
    dataTypeConverter = new MIRDataTypeConverter(getMIRDataStoreVersion(), "MIRGENERIC");
    if (!preprocess()) {
      if (this.hadoopConfiguration == null) MBI_FILEMCOM.ERR_INVALID_FORMAT.log(this.options.getFilePath());
      return null;
    }
    
    model = fileProcessor.getModel();
    // Set datastore version
    MIRDataTypeLib.setDataStore(model, new MIRDataStoreVersion("FILE", 1, 0, 0));
    model.setSystemTypeOld("FILE");

    setMetadataOrigin();

    // Run the Factorizer
    MIRTypeLib.factorizeTypes(model);
    return model;
  }
  
  /**
   * Populate MetaMetadata for the file to assist reconstitution.
   */
  private void setMetadataOrigin() {
    MIRMetadataOrigin mmo = generateMetadataOrigin();
    model.addMetadataOrigin(mmo);
    mmo.setSource(this.options.getFilePath());
    mmo.setEncoding(this.boEncoding);
    mmo.setProfileId(ProfileIds.FILE_SYSTEM__FILE);
    
  }
  
  /**
   * Get the file processor.
   */
  @Override
  protected FileProcessorAbstract getFileProcessor() throws MIRException {
    return new FileProcessorPositional(hadoopConfiguration, boEncoding, dataTypeConverter);
  }

}
