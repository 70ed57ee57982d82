package MITI.powerquery.parser;

/** A navigation step named by the step variable that holds it. */
public class NamedSelection extends Selection {
	private final String name;

	public NamedSelection(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
