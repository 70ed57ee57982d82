package MITI.bridges.Denodo.Import.Objects;

/** An association between two Denodo views. */
public class Association extends DObject {
	public Association(String name) {
		super(name);
	}
}
