package MITI.sdk;

/** An attribute of a connection data set, such as a column. */
public class MIRConnectionDataAttribute extends MIRFeature {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION_DATA_ATTRIBUTE;
	}}
