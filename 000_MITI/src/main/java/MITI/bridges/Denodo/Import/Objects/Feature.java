package MITI.bridges.Denodo.Import.Objects;

/** A field of a Denodo view. */
public class Feature extends DObject {
	public Feature(String name) {
		super(name);
	}
}
