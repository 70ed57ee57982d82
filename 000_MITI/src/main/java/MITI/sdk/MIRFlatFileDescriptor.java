package MITI.sdk;

/** The layout of a flat text file. */
public abstract class MIRFlatFileDescriptor extends MIRModelObject {

	public boolean setCodePage(String codePage) {
		return set("CodePage", codePage);
	}

	public boolean setFirstRowsToSkip(int firstRowsToSkip) {
		return set("FirstRowsToSkip", firstRowsToSkip);
	}
}
