/*
 * Base class for language interpreters that turn method calls on analyzed values into result
 * atoms. Subclasses fill operationInterpreters with handlers keyed by a qualified operation name.
 * interpretOperation builds that key from the target's full type and the operation, and calls the
 * matching handler. When no handler matches, it returns the result passed in, unchanged.
 * isCondition and isPassThrough return false and clone returns this same instance unless a
 * subclass overrides them.
 */
package MITI.code.analyzer;

import MITI.MIRException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CodeInterpreter {
    protected static abstract class OperationInterpreter {
        public abstract ExecutionAtom interpret(
                                    List<? extends ExecutionAtom> args, 
                                    ExecutionAtom target, 
                                    ExecutionAtom result) throws MIRException;
    }
    
    /**
     * Keys have the form built in interpretOperation, the target's full type followed by "." and
     * the operation name.
     */
    protected Map<String, OperationInterpreter> operationInterpreters = new HashMap<>();
    
    protected ExecutionAtom interpretOperation(
                                        String op, 
                                        List<? extends ExecutionAtom> args, 
                                        ExecutionAtom target,
                                        ExecutionAtom result) throws MIRException {
        // Example: target type T and op "split" give "T.split"; an empty op gives "T"; a null
        // target gives the op alone. The joined text then goes through CodeLibUtil.getTypeName.
        String fullOp = CodeLibUtil.getTypeName((target != null? target.getFullType() +(op.isEmpty()? "": "."):"") + op);
        OperationInterpreter operationInterpreter = operationInterpreters.get(fullOp);
        if (operationInterpreter != null) {
            return operationInterpreter.interpret(args, target, result);
        }
        return result;
    }
    
    protected boolean isCondition(String operation, ExecutionAtom op) {
        return false;
    }
    
    protected boolean isPassThrough(String operation, ExecutionAtom op) {
        return false;
    }
    
    /**
     * By default one interpreter instance is shared by every analyzer.
     */
    protected CodeInterpreter clone(ExecutionTreeAnalyzer executionTreeAnalyzer) {
        return this;
    }
    
    protected abstract ExecutionAtom interpretOperator(
                                                       String operator, 
                                                       ExecutionAtom atom1, 
                                                       List<ExecutionAtom> fragments);
    protected abstract String inerpretBuiltinType(ExecutionAtomType cur);    

    protected abstract ExecutionAtom interpretFunctionParameter(ExecutionAtom right);
}
