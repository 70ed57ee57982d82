package MITI.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/** Runs a program and copies what it prints to the streams given. */
public class Exec {
	/**
	 * Runs the program (args[0]) with its arguments, its environment variables (NAME=value, or
	 * null for this program's own) in the folder given (null for the current one), and returns its
	 * exit code once it has ended.
	 */
	public static int exec(String[] args, String[] env, File dir, PrintStream out, PrintStream err, Charset charset) throws IOException {
		ProcessBuilder builder = new ProcessBuilder(args).directory(dir);
		if (env != null) {
			Map<String, String> variables = new HashMap<String, String>();
			for (String variable : env) {
				int equal = variable.indexOf('=');
				variables.put(variable.substring(0, Math.max(0, equal)), equal < 0 ? "" : variable.substring(equal + 1));
			}
			builder.environment().clear();
			builder.environment().putAll(variables);
		}
		Process process = builder.start();
		Thread errors = new Thread(() -> copy(process.getErrorStream(), err, charset));
		errors.start();
		copy(process.getInputStream(), out, charset);
		try {
			int code = process.waitFor();
			errors.join();
			return code;
		} catch (InterruptedException e) {
			throw new java.io.InterruptedIOException(e.getMessage());
		}
	}

	private static void copy(InputStream in, PrintStream out, Charset charset) {
		try (InputStream input = in) {
			out.print(new String(input.readAllBytes(), charset));
			out.flush();
		} catch (IOException e) {
			out.flush();
		}
	}

	/** The words of a command line; a part in double quotes is one word, without its quotes. */
	public static String[] getArguments(String commandLine) {
		java.util.List<String> result = new java.util.ArrayList<>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(commandLine == null ? "" : commandLine);
		while (m.find())
			result.add(m.group(1) != null ? m.group(1) : m.group(2));
		return result.toArray(new String[0]);
	}
}
