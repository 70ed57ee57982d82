package MITI.messages.MIRInformaticaDesigner;

import MITI.literals.BridgeLibLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;

/** Parameters of the Developer (Designer) imports that their shared environment reads. */
public class MBI_IDES {
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING, null,
		BridgeLibLiterals.BP_MISC_COMMON_IMPORT_OPTIONS, null);
}
