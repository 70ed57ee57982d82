package MITI.sdk;

/** A table of a database that a connection reaches: the classifiers that stand for one, such as a class. */
public abstract class MIRDatabaseTable extends MIRClassifier {
}
