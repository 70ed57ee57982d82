package MITI.bridges.dataquality;

/** A sample of a data set's records, kept in a model as text. */
public interface DataSampler {
	/** The sample as the text that a model stores. */
	String serialize();
}
