package MITI.bridges.Denodo.Import.Objects;

/** A virtual database of a Denodo server. */
public class Database extends DObject {
	public Database(String name) {
		super(name);
	}
}
