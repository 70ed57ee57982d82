package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.code.analyzer.CodeInterpreter;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.ColumnSelection;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.RowSelection;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRTypeValue;
import MITI.util.StringUtil;

import java.util.List;
import java.util.stream.Collectors;

public class MInterpreter extends CodeInterpreter {

    public MInterpreter(MIRClassifier clazz)
    {
        // Check if we have a default step folder prefix
        if (clazz != null)
            TabularModelUtil.getStepFolder(clazz.getNamespace());
    }

    @Override
    protected boolean isPassThrough(String methodExpression, ExecutionAtom method) {
        // We accept '?' to signal "skip to first parameter"
        return "?".equals(methodExpression);
    }

    @Override
    protected boolean isCondition(String methodExpression, ExecutionAtom method) {
        return "[]".equals(methodExpression);
    }

    @Override
    protected ExecutionAtom interpretOperator(String methodExpression, ExecutionAtom method, List<ExecutionAtom> parameters) {
        ExecutionAtom result = null;
        if ("[]".equals(methodExpression)) {
            if (method == null) {
                // TODO Hack to support M column syntax
                // This only happens when the operator expression is "[]" and method is null

                // Create a Sequence with the original M code
                List<String> names = parameters.stream().map(p -> p.getName()).collect(Collectors.toList());
                // The sequence is named by rebuilding the record text from parameter names, e.g.
                // col1 and col2 give "[col1,col2]".
                Sequence seq = new Sequence("[" + StringUtil.join(names, ",") + "]");
                seq.setOriginalType("RECORD");

                // Add parameters as values and clear metadata
                for (ExecutionAtom p : parameters) {
                    seq.addValue(p);

                    // Get name and type if any
                    String name = p.getName();
                    String type = p.getOperation();

                    // Special case: if we have a column with no operation, just wipe all attachments
                    if (type == null || type.isEmpty()) {
                        p.clearAttachments();
                    }

                    // Special case: if we have a column but no type, add a TypeValue named after it
                    if (name != null && !name.isEmpty() && type == null) {
                        // This runs after the clearing step, so a parameter with a null operation
                        // ends up holding only this type value, while one with an empty operation
                        // ends up with no attachments.
                        MIRObject customAttachment = new MIRTypeValue();
                        customAttachment.setName(name);
                        p.addAttachment(customAttachment);
                    }
                }
                result = seq;
            } else if (!(method.getAttachments().isEmpty())) {
                // Special case: if step columns, get previous matching step column
                // If we have a data set, item, or table and parameter
                MIRDataSet attachment = MUtil.getStepAttachment(method);
                MIRDimension table = MUtil.getTableAttachment(method);
                PowerQueryDataSource source = MUtil.getPowerQueryDataSource(method);
                // The branches are checked in order, so a step data set wins over a Power Query
                // source, and a source wins over a table. Each branch needs exactly one parameter;
                // otherwise the result stays null and the method is passed through.
                if (attachment != null && parameters.size() == 1) {
                    // Get the matching column from the previous step
                    MIRFeature column = Util.getPreviousStepColumn(attachment, parameters.get(0).getName(), true);
                    if (column != null) {
                        result = new ExecutionAtom(methodExpression);
                        result.addAttachment(column);
                    }
                // ElseIf we have a Power Query data source
                } else if (source != null && parameters.size() == 1) {
                    String key = parameters.get(0).getName();
                    // This only records the selection on the source and leaves the result null, so
                    // the method atom itself is returned.
                    source.addNavigationParameter(new ColumnSelection(key));
                // ElseIf we have a table and a parameter
                } else if (table != null && parameters.size() == 1) {
                    // Get the feature matching key from the table
                    MIRFeature feature = table.getFeature(parameters.get(0).getName());
                    if (feature != null) {
                        // Add the feature as attachment
                        result = new ExecutionAtom(methodExpression);
                        result.addAttachment(feature);
                    }
                }
            }
            // Else do nothing
        } else if ("{}".equals(methodExpression)) {
            // TODO Hack to support M list syntax
            // This only happens when the operator expression is "{}" and method is null
            if (method == null) {
                // Create a Sequence with the original M code
                Sequence seq = new Sequence(methodExpression);
                seq.setOriginalType("LIST");

                // Add parameters as values
                for (ExecutionAtom p : parameters) {
                    seq.addValue(p);
                }
                result = seq;
            } else if (parameters.size() == 1){
                // Row selection by column criteria
                ExecutionAtom p1 = parameters.get(0);
                if (p1 instanceof Sequence) {
                    PowerQueryDataSource source = MUtil.getPowerQueryDataSource(method);
                    if (source != null) {
                        RowSelection rowSelection = new RowSelection();
                        for(ExecutionAtom sc: (List<ExecutionAtom>) (List) ((Sequence)p1).getValues()){
                            String key = sc.getName();
                            String value = sc.getValue();
                            // When there is no literal value, the prompt answer name is used, then
                            // the table name; a table overrides a prompt answer. If neither
                            // exists, the key is recorded with a null value.
                            if(value == null) {
                                MIRPromptAnswer promptAnswer = MUtil.getPromptAnswerAttachment(sc);
                                if (promptAnswer != null) {
                                    value = promptAnswer.getName();
                                }

                                MIRDimension table = MUtil.getTableAttachment(sc);
                                if (table != null) {
                                    value = table.getName();
                                }
                            }
                            rowSelection.addColumnCriteria(key, value);
                        }
                        source.addNavigationParameter(rowSelection);
                    }
                }
            }
        } else if ("type".equals(methodExpression)) {
            // Check if we have at least 2 parameters
            if (parameters.size() > 1) {
                // Get parameters and check type "table"
                ExecutionAtom p1 = parameters.get(0);
                ExecutionAtom p2 = parameters.get(1);
                if ("table".equals(p1.getValue())) {
                    // Get parameter sequence
                    if (p2 instanceof Sequence) {
                        List<ExecutionAtom> values = (List<ExecutionAtom>) (List) ((Sequence) p2).getValues();

                        // Create the anonymous class and the type using it
                        MIRClass clazz = new MIRClass();
                        MIRClassType anonymousType = new MIRClassType();
                        anonymousType.addAssociatedClass(clazz);
                        // Create all attributes for the class
                        for (ExecutionAtom value : values) {
                            MIRAttribute attr = new MIRAttribute();
                            attr.setName(value.getName());
                            clazz.addFeatureUniqueName(attr);
                            // Set column position
                            attr.setPosition((short) clazz.getFeatureCount());
                        }
                        // Set operation result
                        result = new ExecutionAtom(methodExpression);
                        result.addAttachment(anonymousType);
                    }
                }
            }
        } else if (parameters.size() == 2) {
            // Binary operations
            ExecutionAtom p1 = parameters.get(0);
            ExecutionAtom p2 = parameters.get(1);

            // Create blank result and clear metadata
            if (methodExpression.equals("=")) {
                result = ExecutionAtom.merge(p1, p2);
                result.clearAttachments();
            } else {
                result = new ExecutionAtom(""); // No type (=null) for now
            }

            // If not null
            if (p1 != null && p2 != null) {

                // Get operation expression with strings quoted
                String operation1 = toString(p1);
                String operation2 = toString(p2);

                // Compute new operation and populate type
                String operation = "(" + operation1 + methodExpression + operation2 + ")";
                if (methodExpression.equals("&")) {
                    // String concat. Add operands values if they are known constants
                    if (hasConstantValueString(p1) && hasConstantValueString(p2)) {
                        // This is set only when both sides are constants, e.g. "ab" and "cd" give
                        // the value "abcd". Otherwise the value stays unset.
                        result.setValue(p1.getValue() + p2.getValue());
                    }
                    operation = operation1 + methodExpression + operation2 ;
                    // The result is typed as a string if either operand is one, even when the
                    // other side is not.
                    if (ExecutionAtomType.STRING.getName().equals(p1.getOriginalType()) || ExecutionAtomType.STRING.getName().equals(p2.getOriginalType())) {
                        result.setOriginalType(ExecutionAtomType.STRING.getName());
                    }

                } else if (methodExpression.equals("=")) {
                    // Key or column assignment. Set input value to operation
                    if (ExecutionAtomType.STRING.getName().equals(p2.getOriginalType()) && result.getValue() == null) {
                        result.setValue(p2.getOperation());
                    }
                    operation = "(" + operation1 + methodExpression + operation2 + ")" ;
                }
                result.setOperation(operation);
            }
        }

        // If no interpretation was performed, act as a passthrough of method
        if (result == null) {
            // The method may be null here, for instance with "{}" on a non-sequence or with a
            // parameter count that no branch handles, so callers can receive null.
            result = method;
        }

        return result;
    }

    public static boolean hasConstantValueString(ExecutionAtom p) {
        // An empty value counts as a constant only for STRING atoms. An empty value of another
        // type is treated as unknown.
        return p.getValue() != null && (p.getType() == ExecutionAtomType.STRING || !p.getValue().isEmpty());
    }

    public static String toString(ExecutionAtom p1) {
        // Precedence is operation first, then a constant value, then the name. A STRING value abc
        // renders as "abc" with quotes, while other constant values render unquoted.
        if (p1.getOperation() != null && !p1.getOperation().isEmpty()) {
            return p1.getOperation();
        } else if (hasConstantValueString(p1)) {
            // Quote if String type
            if (p1.getType() == ExecutionAtomType.STRING) {
                return "\"" + p1.getValue() + "\"";
            } else {
                return p1.getValue();
            }
        } else {
            return p1.getName();
        }
    }

    @Override
    protected String inerpretBuiltinType(ExecutionAtomType type) {
        return type.toString();
    }

    @Override
    protected ExecutionAtom interpretFunctionParameter(ExecutionAtom parameter) {
        return null;
    }
}
