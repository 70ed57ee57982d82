/*
 * Python's datetime.now and strftime for the interpreter; each writes its answer into the result
 * atom it is given. now stores the current time as ISO text, and strftime parses that text back
 * from the target's value before formatting it.
 */
package MITI.code.interpreter.python;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.Pair;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

class DateInterpreter {
	/** datetime.now(): the current time, as ISO text. */
	static void now(List<? extends ExecutionAtom> args, ExecutionAtom t, ExecutionAtom result) {
		result.setOriginalType(PythonInterpreter.DATE);
		// Dropping the nanoseconds gives text of the form yyyy-MM-ddTHH:mm:ss, or HH:mm when the
		// seconds are zero; LocalDateTime.parse in strftime reads both forms.
		result.setValue(LocalDateTime.now().withNano(0).toString());
	}

	/** d.strftime(format): the time in the format, for the directives %Y %m %d %H %M %S. */
	static void strftime(List<? extends ExecutionAtom> args, ExecutionAtom t, ExecutionAtom result) {
		// A keyword argument arrives as a Pair, so its right side holds the format.
		ExecutionAtom a = args.isEmpty() ? null : args.get(0) instanceof Pair ? ((Pair) args.get(0)).getRight() : args.get(0);
		// Without a time or a format, the result is left as the caller built it.
		if (t == null || t.getValue() == null || a == null || a.getValue() == null) {
			return;
		}
		LocalDateTime time = LocalDateTime.parse(t.getValue());
		// The replacements are case-sensitive, so %m becomes MM (month) and %M becomes mm
		// (minute): "%Y-%m-%d %H:%M" turns into "yyyy-MM-dd HH:mm".
		String pattern = a.getValue().replace("%Y", "yyyy").replace("%m", "MM").replace("%d", "dd").replace("%H", "HH")
				.replace("%M", "mm").replace("%S", "ss");
		result.setType(ExecutionAtomType.STRING);
		result.setOriginalType("str");
		result.setValue(time.format(DateTimeFormatter.ofPattern(pattern)));
	}
}
