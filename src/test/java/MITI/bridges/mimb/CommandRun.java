package MITI.bridges.mimb;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs a command of the program as a user does, catching what it prints. */
public class CommandRun {
	/** Returns the exit code, what the command printed, and what it printed as errors. */
	public static String[] run(String... args) {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(outBytes, true));
		System.setErr(new PrintStream(errBytes, true));
		try {
			int code = MIRModelBridges.run(args);
			return new String[] {String.valueOf(code), outBytes.toString(), errBytes.toString()};
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
	}
}
