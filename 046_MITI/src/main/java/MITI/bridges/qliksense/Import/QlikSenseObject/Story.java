package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

/** A story of the app: its slides. */
public class Story extends NamedObject {
	public List<Slide> slides = new ArrayList<Slide>();
}
