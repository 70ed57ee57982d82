package MITI.code.analyzer;

/**
 * Two atoms: a dictionary entry (key and value), or a call argument (its keyword, or none for a
 * positional argument, and its value). The pair is named by its left side and holds the right
 * side's value.
 */
public class Pair extends ExecutionAtom {
	ExecutionAtom left;
	ExecutionAtom right;

	public Pair() {
		super("");
	}

	public Pair(ExecutionAtom left, ExecutionAtom right) {
		super("");
		this.left = left;
		this.right = right;
	}

	public ExecutionAtom getLeft() {
		return left;
	}

	public void setLeft(ExecutionAtom left) {
		this.left = left;
	}

	public ExecutionAtom getRight() {
		return right;
	}

	public void setRight(ExecutionAtom right) {
		this.right = right;
	}

	@Override
	public String getName() {
		return left != null ? left.getName() : super.getName();
	}

	@Override
	public String getValue() {
		return right != null ? right.getValue() : null;
	}
}
