package MITI.sdk.profiles.impl.memory;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRObject;

/** Tells whether the folders and contents of a directory of models reach one of them twice. */
public class MIRContentLoopDetector {
	/**
	 * @param model the directory of models
	 * @param followReferences whether the folders and contents that an object refers to are walked too,
	 *        besides its children
	 */
	public boolean detectLoops(MIRDirectoryStructureModel model, boolean followReferences) {
		return visit(model, Collections.newSetFromMap(new IdentityHashMap<MIRObject, Boolean>()), followReferences);
	}

	private boolean visit(MIRObject object, Set<MIRObject> path, boolean followReferences) {
		if (!path.add(object)) {
			return true;
		}
		for (String role : object.getForwardRoles().keySet()) {
			for (MIRObject target : object.getLinks(role)) {
				if (target instanceof MIRFolderContent && (target.getOwner() == object || followReferences) && visit(target, path, followReferences)) {
					return true;
				}
			}
		}
		path.remove(object);
		return false;
	}
}
