package MITI.bridges.json.Import;

/** The native types of the elements of the models that the JSON imports make. */
public class JsonMIRModelProcessor {
	public enum NativeType {
		Json("JSON"), Object("Object"), Array("Array"), Field("Field"), ArrayField("Array Field");

		public final String v;

		NativeType(String v) {
			this.v = v;
		}
	}
}
