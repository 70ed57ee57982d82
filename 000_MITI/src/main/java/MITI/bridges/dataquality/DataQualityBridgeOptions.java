package MITI.bridges.dataquality;

/** The data profiling options of an import bridge. */
public class DataQualityBridgeOptions {

}
