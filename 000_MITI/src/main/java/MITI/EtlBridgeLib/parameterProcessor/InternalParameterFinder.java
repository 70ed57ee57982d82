package MITI.EtlBridgeLib.parameterProcessor;

/** Finds the parameters that the import itself writes into texts, as ${NAME}. */
public class InternalParameterFinder extends MIRSimpleParameterFinder {
	public InternalParameterFinder() {
		super("${", "}", "");
	}
}
