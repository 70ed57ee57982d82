// Stand-in for a part of a dotted name in the SQL expression analyzer engine's parse tree, which no package serves.
package MITI.sdk;

public class MIRElementNamePart {
	private String name;
	private boolean quoted;

	public String getName() {
		return name;
	}

	public boolean getQuoted() {
		return quoted;
	}

	public MIRElementNamePart() {
	}

	public MIRElementNamePart(String name, boolean quoted) {
		this.name = name;
		this.quoted = quoted;
	}
}
