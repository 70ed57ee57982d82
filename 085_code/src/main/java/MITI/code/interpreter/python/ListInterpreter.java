/*
 * Static helpers for PythonInterpreter that work like Python list count, append, indexing and
 * list() on Sequence atoms. They use only literal element values. A non-Sequence target, or an
 * argument that is not a builtin primitive, leaves the result unchanged or gives a default.
 */
package MITI.code.interpreter.python;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;

import java.util.List;

class ListInterpreter  {
    static void count(
            List<? extends ExecutionAtom> args,
            ExecutionAtom t,
            ExecutionAtom result) {
        // For a target that is not a Sequence, the result is left untouched.
        if (!(t instanceof Sequence)) return;
        Sequence sequence = (Sequence) t;
        int count = 0;
        ExecutionAtom a;
        // Matches are counted only when the first argument is a builtin primitive; otherwise the
        // result is still set, to int 0. Example: values a, b, a with argument a give 2.
        if (!args.isEmpty() && (a = args.get(0)) != null && PythonInterpreter.BUILTIN_PRIMITIVES.contains(a.getOriginalType())) {
            String val = a.getValue();
            for (ExecutionAtom it: sequence.getValues()) {
                if (val.equals(it.getValue()))
                    ++count;
            }
        } 
        result.setValue(String.valueOf(count));
        result.setType(ExecutionAtomType.NUMBER);
        result.setOriginalType("int");
    }
    
    static ExecutionAtom append(
            List<? extends ExecutionAtom> args,
            ExecutionAtom t,
            ExecutionAtom result) {
        if (!(t instanceof Sequence)) { 
            return t;
        }
        Sequence sequence = (Sequence) t;
        ExecutionAtom a;
        if (!args.isEmpty() && (a = args.get(0)) != null && PythonInterpreter.BUILTIN_PRIMITIVES.contains(a.getOriginalType())) {
            String val = a.getValue();
            // The appended element is a new literal with the argument's value, type and original
            // type. An argument that is not a primitive is not appended.
            ExecutionAtom literal = new ExecutionAtom(val);
            literal.setType(a.getType());
            literal.setOriginalType(a.getOriginalType());
            literal.setValue(val);
            ((Sequence)t).addValue(literal);
            
        } else {
            return sequence;
        }
        return t;
    }
    
    static ExecutionAtom subscriptOperator(
            List<? extends ExecutionAtom> args,
            ExecutionAtom t) {
        ExecutionAtom a;
        if (t instanceof Sequence) {
            Sequence v = (Sequence) t;
            // The index defaults to 0 when the argument is missing, is not a NUMBER, is empty, or
            // cannot be parsed as an int.
            int num = 0;
            if (args.size() > 0) {
                a = args.get(0);
                if (a != null && a.getType() == ExecutionAtomType.NUMBER && 
                    a.getValue() != null && !a.getValue().isEmpty()) {
                    try {
                        num = Integer.valueOf(a.getValue());
                     } catch (NumberFormatException nfe) {}
                }
            }
            // An index past the end falls back to the first element; for example, index 5 on three
            // elements returns element 0. An empty sequence gives null.
            if (v.getValueCount() > num) {
                return v.getValues().get(num);
            } else if (v.getValueCount() > 0) {
                return v.getValues().get(0);
            }
        } 
        return null;
    }

    static ExecutionAtom list(
            List<? extends ExecutionAtom> args,
            ExecutionAtom t,
            ExecutionAtom result) {
       
        // Expects the first argument as a Pair that wraps a Sequence. The result is a List copy
        // whose operation text is wrapped as list(...); any other argument leaves result as passed
        // in.
        ExecutionAtom arg = args.get(0);
        if (arg instanceof Pair) {
            ExecutionAtom atm =((Pair)arg).getRight();
            if (atm instanceof Sequence) {
                result = new Sequence(atm);
                ((Sequence)result).setOriginalType("List");
                ((Sequence)result).setOperation("list("+result.getOperation()+")");
            }
        }
        return result;
    }
}
