package MITI.dataquality;

import MITI.MIRException;

/** A failure while profiling or sampling data. */
public class DataQualityException extends MIRException {
	public DataQualityException(String message, Throwable cause) {
		super(message, cause);
	}
}
