package MITI.EtlBridgeLib.parameterProcessor;

/** Finds parameter references, such as $$NAME, in a text. */
public abstract class MIRParameterFinder {
	/** Where a search starts, and where the parameter found begins and ends. */
	public static class Positions {
		public int begin;
		public int end;

		public Positions(int begin, int end) {
			this.begin = begin;
			this.end = end;
		}
	}

	/** The first parameter at or after positions.end, or "" when there is none; positions then hold where it is. */
	public abstract String findParameter(String text, Positions positions);
}
