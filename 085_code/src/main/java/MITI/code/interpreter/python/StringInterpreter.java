/*
 * Static helpers that work like Python str split, join, str(), format and slicing on literal
 * values. The target t carries the string, and the args carry separators, items or format values.
 * When a needed value is missing, each helper returns the result or a copy of the target instead
 * of a computed value.
 */
package MITI.code.interpreter.python;

import MITI.code.analyzer.CodeLibUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;

import java.util.List;
import java.util.regex.Pattern;

public class StringInterpreter {
    static ExecutionAtom split(
            List<? extends ExecutionAtom> args,
            ExecutionAtom t,
            ExecutionAtom result) {
        // The split result is a List sequence that takes its source positions from result.
        Sequence seg = new Sequence("");
        seg.setPositions(result.getPositions());
        seg.setOriginalType("List");
        
        ExecutionAtom token = args.isEmpty() ? null : args.get(0);
        // Arguments may arrive wrapped in a Pair, and the value is in its right side.
        if (token instanceof Pair) {
            token = ((Pair)token).getRight();
        }
        
        String val;
        String tk;
        // With no argument, or with null values, result is returned unchanged.
        if (t!= null && args.size() != 0 &&
           (val = t.getValue()) != null && (tk = token.getValue()) != null) {
            // Pattern.quote treats the separator literally, and Java's split drops trailing empty
            // parts: "a.b." with "." gives a and b. Each part is a copy of t that carries the
            // part's value.
            for (String s: val.split(Pattern.quote(tk))) {
                ExecutionAtom atm = CodeLibUtil.copyFrom(t);
                atm.setValue(s);
                seg.addValue(atm);
            }
            return seg;
        }
        return result;
    }
    
    static ExecutionAtom join(
            List<? extends ExecutionAtom> args,
            ExecutionAtom t,
            ExecutionAtom result) {
        
        // The target is the separator; if it has no value, a copy of result is returned.
        String sep = t.getValue();
        if (sep != null) {
            ExecutionAtom arg = args.get(0);
            if (arg instanceof Pair) {
                ExecutionAtom atm =((Pair)arg).getRight();

                if (atm instanceof Sequence) {
                    Sequence seg = (Sequence)atm;
                    String res = "";
                    // Items are joined with the separator between them; for example, "," with
                    // items a, b, c gives "a,b,c".
                    for (int i = 0; i < seg.getValues().size(); ++i) {
                        ExecutionAtom v = seg.getValues().get(i);
                        if (i == seg.getValues().size() - 1) {
                            res = res + v.getValue();
                        } else {
                            res = res + v.getValue() + sep;
                        }
                    }
                    result.setValue(res);
                    return result;
                }
            }
        } 
        return CodeLibUtil.copyFrom(result);
    }
    
    static void str(
            List<? extends ExecutionAtom> args,
            ExecutionAtom t,
            ExecutionAtom result) {
        // str(x) copies the first argument's value unchanged; with no arguments, result is left as
        // it is.
        if (!args.isEmpty()) {
            result.setValue(args.get(0).getValue());
        } 
    } 
    
    static void format(
            List<? extends ExecutionAtom> args,
            ExecutionAtom t,
            ExecutionAtom result) {
        if (!args.isEmpty()) {
            String r = t.getValue();
            String nv = r;
            // The first argument must be a Sequence that holds all format values.
            Sequence seg = (Sequence) args.get(0);
            for (int i = 0; i < seg.getValueCount(); ++i) {
                ExecutionAtom v = (ExecutionAtom)seg.getValues().get(i);
                String k = v.getName();
                
                String vs = v.getValue();
                if (vs != null) {
                    // For each value, the checks run in order on the original template: "{}", then
                    // its index as "{i}", then its name as "{name}". Example: "{0}.{1}" with db
                    // and tbl gives "db.tbl". Values that are null leave their placeholder in
                    // place.
                    if (r.contains("{}")) {
                        nv = nv.replace("{}", vs);
                    } else if (r.contains("{"+i+"}")) {
                        nv = nv.replace("{"+i+"}", vs);
                    } else if (r.contains("{"+k+"}")) {
                        nv = nv.replace("{"+k+"}", vs);
                    }
                }
            }
            result.setValue(nv);
        } 
    }
    
    static ExecutionAtom subscriptOperator(
            List<? extends ExecutionAtom> args,
            ExecutionAtom t) {
        ExecutionAtom a;
        if (args.size() > 0) {
            a = args.get(0);
            
            if (a != null) {
                String op = a.getOperation();
                // Only operation text that starts with ":-" and has at least one more character is
                // handled; the rest must parse as an int, or a copy of the target is returned.
                if (op != null && op.length() >= 3 && op.charAt(0) == ':' && op.charAt(1) == '-') {
                    String v = op.substring(2);
                    try {
                        int i = Integer.valueOf(v);
                        String vs = t.getValue();
                        String val = vs.substring(vs.length() - i);
                        ExecutionAtom literal = new ExecutionAtom(val);
                        literal.setOriginalType(t.getOriginalType());
                        literal.setType(t.getType());
                        literal.setValue(val);
                        return literal;
                    } catch (NumberFormatException nfe) {}
                    
                }
            }
        } 
        // Any other subscript returns a copy of the target.
        return CodeLibUtil.copyFrom(t);
    }
}
