package MITI.powerquery.parser;

import java.util.ArrayList;
import java.util.List;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPromptAnswer;

/** Reading the values of M expressions: the model objects that an atom carries, records and lists. */
public class MUtil {
	/** The text values of a list. */
	public static List<String> getStringValues(Sequence sequence) {
		List<String> values = new ArrayList<String>();
		for (ExecutionAtom value : sequence.getValues()) {
			values.add(value.getValue() != null ? value.getValue() : value.getName());
		}
		return values;
	}

	/** The field of the name in a record, or null. */
	public static ExecutionAtom getOption(Sequence record, String name) {
		for (ExecutionAtom value : record.getValues()) {
			if (value instanceof Pair && ((Pair) value).getLeft() != null && name.equals(getQualifiedName(((Pair) value).getLeft()))) {
				return ((Pair) value).getRight();
			}
		}
		return null;
	}

	/** The name that the atom stands for: its value when it is a text, else its name. */
	public static String getQualifiedName(ExecutionAtom atom) {
		return atom.getValue() != null ? atom.getValue() : atom.getName();
	}

	public static MIRDataSet getStepAttachment(ExecutionAtom atom) {
		return getAttachment(atom, MIRDataSet.class);
	}

	/** The step the atom carries; a data source or a table that it carries gives no step. */
	public static MIRDataSet getResolvedStepAttachment(ExecutionAtom atom, MIRNamespace stepsNamespace) {
		return getStepAttachment(atom);
	}

	public static MIRDimension getTableAttachment(ExecutionAtom atom) {
		return getAttachment(atom, MIRDimension.class);
	}

	public static MIRClassType getClassTypeAttachment(ExecutionAtom atom) {
		return getAttachment(atom, MIRClassType.class);
	}

	public static MIRPromptAnswer getPromptAnswerAttachment(ExecutionAtom atom) {
		return getAttachment(atom, MIRPromptAnswer.class);
	}

	public static PowerQueryDataSource getPowerQueryDataSource(ExecutionAtom atom) {
		return getAttachment(atom, PowerQueryDataSource.class);
	}

	/** The data source the atom carries, or a new one that the handler starts. */
	public static PowerQueryDataSource getPowerQueryDataSource(ExecutionAtom atom, PowerQueryHandlerBase handler, MIRModel model) {
		PowerQueryDataSource source = getPowerQueryDataSource(atom);
		return source != null ? source : new PowerQueryDataSource(handler, model);
	}

	private static <T> T getAttachment(ExecutionAtom atom, Class<T> type) {
		if (atom != null) {
			for (MIRObject attachment : atom.<MIRObject>getAttachments()) {
				if (type.isInstance(attachment)) {
					return type.cast(attachment);
				}
			}
		}
		return null;
	}
}
