/*
 * Models set(iterable): a Pair-wrapped Sequence argument is copied, tagged with original type
 * "Set", and gets its operation wrapped as set(...); any other argument returns result as passed
 * in.
 */
package MITI.code.interpreter.python;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;

import java.util.List;

class SetInterpreter {
    static ExecutionAtom set(
            List<? extends ExecutionAtom> args,
            ExecutionAtom t,
            ExecutionAtom result) {
       
        
        ExecutionAtom arg = args.get(0);
        if (arg instanceof Pair) {
            ExecutionAtom atm =((Pair)arg).getRight();
            if (atm instanceof Sequence) {
                result = new Sequence(atm);
                ((Sequence)result).setOriginalType("Set");
                ((Sequence)result).setOperation("set("+result.getOperation()+")");
            }
        }
        return result;
    }
}
