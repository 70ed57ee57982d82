package MITI.EtlBridgeLib;

import MITI.sdk.MIRActivityStep;
import MITI.sdk.MIRModelObject;

/** Names that the design tree gives its elements. */
public class TreeProcessor {
	/** The reference of an activity step: the names of its containing steps and its own, joined by '/'. */
	public static String getActivityStepReference(MIRActivityStep step) {
		StringBuilder reference = new StringBuilder(step.getName());
		for (MIRModelObject parent = step.getParent(); parent instanceof MIRActivityStep; parent = parent.getParent()) {
			reference.insert(0, parent.getName() + "/");
		}
		return reference.toString();
	}
}
