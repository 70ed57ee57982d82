package MITI.bridges.Informatica.PowerCenterRepository.Import;

import java.util.Objects;

/** The kinds of repository objects and the label that names one object of a repository. */
public class Common {
	/** The kinds of repository objects that the repository's command-line client lists and exports. */
	public enum InfaObjectType {
		OBJECT_TYPE_UNKNOWN,
		OBJECT_TYPE_FOLDER,
		OBJECT_TYPE_SOURCE,
		OBJECT_TYPE_TARGET,
		OBJECT_TYPE_MAPPING,
		OBJECT_TYPE_MAPPLET,
		OBJECT_TYPE_WORKFLOW,
		OBJECT_TYPE_WORKLET,
		OBJECT_TYPE_SESSION,
		OBJECT_TYPE_SESSION_CONFIG,
		OBJECT_TYPE_TRANSFORMATION,
		OBJECT_TYPE_TASK;

		/**
		 * The kind that an element name of an export names (SOURCE, TARGET, MAPPING, MAPPLET,
		 * WORKFLOW, WORKLET, SESSION, CONFIG, TRANSFORMATION, TASK, FOLDER), in any case; any other
		 * name is OBJECT_TYPE_UNKNOWN.
		 */
		public static InfaObjectType safeCast(String elementName) {
			String name = elementName == null ? "" : elementName.trim().toUpperCase();
			if (name.equals("CONFIG") || name.equals("SESSIONCONFIG")) {
				return OBJECT_TYPE_SESSION_CONFIG;
			}
			try {
				return valueOf("OBJECT_TYPE_" + name);
			} catch (IllegalArgumentException e) {
				return OBJECT_TYPE_UNKNOWN;
			}
		}
	}

	/**
	 * One object of the repository: its folder, kind (and sub-kind for transformations and tasks),
	 * name and version, and its state. Labels are equal, and sort, by folder, kind, name and shortcut
	 * state; folder and name in any case.
	 */
	public static class InfaObjectLabel implements Comparable<InfaObjectLabel> {
		public InfaObjectType objectType = InfaObjectType.OBJECT_TYPE_UNKNOWN;
		public String objectName = "";
		public String folder = "";
		public String subType;
		public String version = "1";
		public boolean reusable;
		public boolean checkedOut;
		public boolean shortcut;
		public boolean deleted;

		/** Whether objects of this kind use other objects: mappings, mapplets, workflows, worklets, sessions and shortcuts. */
		public boolean canHaveChildren() {
			return shortcut || objectType == InfaObjectType.OBJECT_TYPE_MAPPING || objectType == InfaObjectType.OBJECT_TYPE_MAPPLET
				|| objectType == InfaObjectType.OBJECT_TYPE_WORKFLOW || objectType == InfaObjectType.OBJECT_TYPE_WORKLET
				|| objectType == InfaObjectType.OBJECT_TYPE_SESSION;
		}

		public String toLogString() {
			return folder + "/" + objectType + (subType == null ? "" : "(" + subType + ")") + "/" + objectName + " v" + version
				+ (shortcut ? " shortcut" : "") + (checkedOut ? " checkedout" : "") + (deleted ? " deleted" : "");
		}

		/** The folder, kind and name, in any case: objects of one name that differ only in their shortcut state share it. */
		public String toShortString() {
			return String.valueOf(folder).toLowerCase() + "/" + objectType + "/" + String.valueOf(objectName).toLowerCase();
		}

		private String key() {
			return String.valueOf(folder).toLowerCase() + "\u0000" + objectType.ordinal() + "\u0000" + "\u0000" + String.valueOf(objectName).toLowerCase() + "\u0000" + shortcut;
		}

		@Override
		public int compareTo(InfaObjectLabel other) {
			return key().compareTo(other.key());
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof InfaObjectLabel && key().equals(((InfaObjectLabel) other).key());
		}

		@Override
		public int hashCode() {
			return Objects.hash(key());
		}

		@Override
		public String toString() {
			return toLogString();
		}
	}
}
