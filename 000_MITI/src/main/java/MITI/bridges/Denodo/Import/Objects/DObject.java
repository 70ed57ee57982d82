package MITI.bridges.Denodo.Import.Objects;

/** An object of the metadata of a Denodo server, known by its name. */
public abstract class DObject {
	private final String name;

	protected DObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
