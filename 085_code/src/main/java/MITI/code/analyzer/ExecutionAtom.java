package MITI.code.analyzer;

import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A value met while the code is analyzed: its name, its literal value when known, its type, the
 * text of the operation that made it, the model objects attached to it (the data sets and columns
 * it carries), its members, and the calls made on it so far (e.g. format and option on a reader).
 */
public class ExecutionAtom {
	private String name;
	private String value;
	private String originalType;
	private ExecutionAtomType type = ExecutionAtomType.UNKNOWN;
	private String operation;
	private String positions;
	private boolean declaration;
	private final List<MIRObject> attachments = new ArrayList<MIRObject>();
	private final Map<String, ExecutionAtom> members = new LinkedHashMap<String, ExecutionAtom>();
	private final List<Function> calls = new ArrayList<Function>();

	public ExecutionAtom(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getOriginalType() {
		return originalType;
	}

	public void setOriginalType(String originalType) {
		this.originalType = originalType;
	}

	/** The full name of the atom's type, e.g. "str" or "pyspark.sql.dataframe.DataFrame"; "" when unknown. */
	public String getFullType() {
		return originalType != null ? originalType : "";
	}

	public ExecutionAtomType getType() {
		return type;
	}

	public void setType(ExecutionAtomType type) {
		this.type = type;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getPositions() {
		return positions;
	}

	public void setPositions(String positions) {
		this.positions = positions;
	}

	/** True for a declared attribute of a class: each access makes a new value of its type. */
	public boolean isDeclaration() {
		return declaration;
	}

	public void setDeclaration(boolean declaration) {
		this.declaration = declaration;
	}

	/** The model objects attached, typed as the caller reads them (they are all MIRObjects). */
	@SuppressWarnings("unchecked")
	public <T extends MIRObject> List<T> getAttachments() {
		return (List<T>) attachments;
	}

	public int getAttachmentsCount() {
		return attachments.size();
	}

	public void addAttachment(MIRObject object) {
		if (object != null && !attachments.contains(object)) {
			attachments.add(object);
		}
	}

	public Map<String, ExecutionAtom> getMembers() {
		return members;
	}

	public ExecutionAtom getMember(String name) {
		return members.get(name);
	}

	public void setMember(String name, ExecutionAtom member) {
		members.put(name, member);
	}

	public void setMembersFrom(ExecutionAtom other) {
		members.putAll(other.members);
	}

	/** The calls made on this value, each a function named "$" and the method, holding its arguments. */
	public List<Function> getCalls() {
		return calls;
	}

	/** Copies everything but the name from the other atom. */
	protected void copy(ExecutionAtom other) {
		value = other.value;
		originalType = other.originalType;
		type = other.type;
		operation = other.operation;
		positions = other.positions;
		attachments.addAll(other.attachments);
		members.putAll(other.members);
		calls.addAll(other.calls);
	}

	/**
	 * An atom named as the first, holding what the second holds: how an argument is bound to its
	 * parameter. The first's type stays when the second has none.
	 */
	public static ExecutionAtom merge(ExecutionAtom named, ExecutionAtom value) {
		if (value == null) {
			return named;
		}
		ExecutionAtom merged = value instanceof Sequence ? new Sequence(value) : value instanceof Function ? value : CodeLibUtil.copyFrom(value);
		if (named != null && merged != value) {
			merged.setName(named.getName());
			if (merged.getOriginalType() == null) {
				merged.setOriginalType(named.getOriginalType());
			}
		}
		return merged;
	}

	@Override
	public String toString() {
		if (operation != null && !operation.isEmpty()) {
			return operation;
		}
		if (value != null) {
			return type == ExecutionAtomType.STRING ? "'" + value + "'" : value;
		}
		return name;
	}

	public void clearAttachments() {
		getAttachments().clear();
	}
}
