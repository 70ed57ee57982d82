package MITI.bridges.Denodo.Import.Objects;

/** A dependency of a Denodo view on another view or a source. */
public class Dependency extends DObject {
	public Dependency(String name) {
		super(name);
	}
}
