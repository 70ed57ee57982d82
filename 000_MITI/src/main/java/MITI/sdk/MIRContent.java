package MITI.sdk;

/** Content of a directory that holds a model: a store, or a data integration design or run. */
public abstract class MIRContent extends MIRFolderContent {

}
