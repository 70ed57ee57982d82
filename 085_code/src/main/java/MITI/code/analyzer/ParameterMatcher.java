/*
 * Pairs call arguments with function parameters. Named arguments are matched by parameter name,
 * positional ones are taken in order, and variadic parameters take any arguments left over. The
 * consumer gets one (parameter, argument) call per loop step, and either side may be null. The
 * boolean result is the AND of every consumer call, and all calls still happen after one of them
 * returns false.
 */
package MITI.code.analyzer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Helper class implementing the logic to match
 * function parameters and arguments.
 *
 */
class ParameterMatcher {
    static interface ParameterConsumer {
        boolean consume(ExecutionAtom parameter, ExecutionAtom argument);    
    }
    
    static boolean match(Function func, List<Pair> arguments, ParameterConsumer consumer) {
        boolean result = true;
        

        // Works on a copy so that the removals below leave the function's own parameter list
        // unchanged.
        List<ExecutionAtom> parameters = new LinkedList<>(func.getParameters());
        
        ExecutionAtom parameter;
        ExecutionAtom multi = null;
        ExecutionAtom multiKey = null;
        ExecutionAtom argument;
        Iterator<Pair> argumentIter = arguments.iterator();
        
        // The loop continues while either side has items left. An unfilled parameter is passed
        // with a null argument, and a surplus argument with no variadic parameter is passed with a
        // null parameter.
        while (!parameters.isEmpty() || argumentIter.hasNext()) {
            parameter = null;
            Pair arg = argumentIter.hasNext()? argumentIter.next(): null;
            argument = arg != null? arg.getRight(): null;
            // A named argument stops any positional variadic collection, and the consumer gets the
            // name and value merged into one atom.
            if (arg != null && arg.getName() != null && !arg.getName().isEmpty()) {
                multi = null;
                argument = ExecutionAtom.merge(arg.left, arg.right);
                
                Iterator<ExecutionAtom> pIter = parameters.iterator();
                ExecutionAtom pa;
                while (pIter.hasNext()) {
                    pa = pIter.next();
                    // Every "**" parameter seen during the scan is removed and kept as a fallback.
                    // The scan stops at the first name match, so a "**" parameter after that match
                    // is not yet removed.
                    if (pa.getName().startsWith("**")) {
                        multiKey = pa;
                        pIter.remove();
                    } else if (arg.getName().equals(pa.getName())) {
                        parameter = pa;
                        pIter.remove();
                        break;
                    }
                }
                // A keyword with no matching name goes to the "**" parameter, if one was found.
                if (parameter == null && multiKey != null) {
                    parameter = multiKey;
                }
            } else if (multi != null && argument != null)
                parameter = multi;
            else if (!parameters.isEmpty()) {
                // The parameter becomes the variadic collector if it is the last one left and has
                // an array type ending in "[]", or if its name is "*" plus at least one character.
                // Example: for (a, *args), calling with 1, 2, 3 gives a=1, then args=2 and args=3.
                parameter = parameters.remove(0);
                if (parameters.isEmpty() && parameter.getOriginalType() != null && parameter.getOriginalType().endsWith("[]")) {
                    multi = parameter;
                } else if (parameter.getName() != null && parameter.getName().startsWith("*") && parameter.getName().length() > 1) {
                    multi = parameter;
                }
            }
            
            // The consumer runs before the AND, so it is called even after an earlier step has
            // failed.
            result = consumer.consume(parameter, argument) && result;
        }
        return result;
    }
}
