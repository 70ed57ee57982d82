/*
 * Models map(function, iterable): it reads only the second argument and, when that is a Pair
 * wrapping a Sequence, returns a new List sequence. Each new element takes both its name and its
 * value from the name of the source element; the first argument is not read.
 */
package MITI.code.interpreter.python;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;

import java.util.List;

class MapInterpreter {
    static ExecutionAtom map(
            List<? extends ExecutionAtom> args,
            ExecutionAtom t,
            ExecutionAtom result) {
       
        
        ExecutionAtom arg = args.get(1);
        if (arg instanceof Pair) {
            ExecutionAtom atm =((Pair)arg).getRight();
            if (atm instanceof Sequence) {
                Sequence sequence = (Sequence)atm;
                // The operation text of the new sequence is wrapped as list(...).
                result = new Sequence("List");
                ((Sequence)result).setOriginalType("List");
                ((Sequence)result).setOperation("list("+result.getOperation()+")");
                for (ExecutionAtom val: sequence.getValues()) {
                    ExecutionAtom v = new ExecutionAtom(val.getName());
                    v.setValue(val.getName());
                    ((Sequence)result).addValue(v);
                }
            }
        }
        return result;
    }
}
