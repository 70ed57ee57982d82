package MITI.bridges.Denodo.Import.Objects;

/** A view of a Denodo virtual database. */
public class View extends DObject {
	public View(String name) {
		super(name);
	}
}
