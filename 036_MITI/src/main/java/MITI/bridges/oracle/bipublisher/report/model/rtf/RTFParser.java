/*
 * Reads an RTF file with rtfparserkit's StandardRtfParser, collecting a raw RTFGroup tree through
 * RTFListener, then walks that tree recursively to build an RTFDocument. Each group is classified
 * by its first command. Info and docvar groups fill the document directly; field, form field,
 * picture, shape property and text groups become nested elements; property groups set values on
 * the element that encloses them. The document field is set by parse before processGroup runs,
 * because processGroup writes info and variables into it.
 */
package MITI.bridges.oracle.bipublisher.report.model.rtf;

import com.rtfparserkit.parser.IRtfParser;
import com.rtfparserkit.parser.RtfStreamSource;
import com.rtfparserkit.parser.standard.StandardRtfParser;
import com.rtfparserkit.rtf.Command;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RTFParser {
	private RTFDocument document;

	/** RTF commands whose groups are skipped during parsing */
	private static final Command[] commandsToIgnore = new Command[] {
			Command.fonttbl, Command.colortbl, Command.stylesheet, Command.rsidtbl
	};

	/**
	 * Built once in the static block from commandsToIgnore, so each lookup is a single set check.
	 */
	private static Set<Command> commandStringstoIgnore = new HashSet<>();

	static {
		for (Command command : commandsToIgnore) {
			commandStringstoIgnore.add(command);
		}
	}

	private static boolean ignoreCommand(Command command) {
		return commandStringstoIgnore.contains(command);
	}

	public RTFDocument parse(File file) {
		try {
			FileInputStream inputStream = new FileInputStream(file);
			RtfStreamSource streamSource = new RtfStreamSource(inputStream);

			IRtfParser parser = new StandardRtfParser();

			RTFListener listener = new RTFListener();

			parser.parse(streamSource, listener);

			RTFGroup root = listener.getRoot();
			this.document = new RTFDocument();
			// Only the root's children are walked. The root itself is not mapped to an element, so
			// top-level groups attach directly to the document.
			for (RTFObject child : root.getChildren()) {
				if (child instanceof RTFCommand) {
					RTFCommand command = (RTFCommand) child;
					processCommand(command, document);
				}
				else if (child instanceof RTFGroup) {
					RTFGroup group = (RTFGroup) child;
					processGroup(group, document);
				}
			}
		}
		catch (FileNotFoundException fnfe) {
		}
		catch (IOException ioe) {
		}

		// If opening or reading the file throws, the exception is caught and the field's current
		// value is returned, which is null when no parse has completed.
		return document;
	}

	private void processCommand(RTFCommand command, RTFElement element) {
	}

	/**
	 * Builds a Calendar from the yr, mo, dy, hr and min commands of a time group; for example hr14
	 * min7 gives 14:07. Fields that are not set, such as seconds and milliseconds, keep the
	 * current time's values from Calendar.getInstance().
	 */
	private static Calendar convertTimestamp(RTFGroup onGroup) {
		RTFCommand yearComnmand = onGroup.getCommand(Command.yr);
		RTFCommand monthCommand = onGroup.getCommand(Command.mo);
		RTFCommand dayCommand = onGroup.getCommand(Command.dy);

		RTFCommand hourCommand = onGroup.getCommand(Command.hr);
		RTFCommand minCommand = onGroup.getCommand(Command.min);

		Calendar result = Calendar.getInstance();

		result.set(Calendar.YEAR, yearComnmand.getParameterValue());
		// RTF months are 1-based, Calendar months are 0-based
		result.set(Calendar.MONTH, monthCommand.getParameterValue() - 1);
		result.set(Calendar.DATE, dayCommand.getParameterValue());

		result.set(Calendar.HOUR_OF_DAY, hourCommand.getParameterValue());
		result.set(Calendar.MINUTE, minCommand.getParameterValue());

		return result;
	}

	/**
	 * Maps one group onto the model, identified by its first command, then recurses into its
	 * children with the element that should own them.
	 */
	private void processGroup(RTFGroup group, RTFElement currentElement) {
		// Get the first command of the group, which identifies it
		RTFCommand commandObject = group.getFirstCommand();
		if (commandObject == null) {
			return;
		}

		Command firstCommand = commandObject.getCommand();

		// Returning here skips the whole subtree, so font, color, style and rsid tables contribute
		// nothing.
		if (ignoreCommand(firstCommand)) {
			return;
		}

		RTFElement newElement = null;

		// Each lookup uses getGroup, which returns the last child group with that first command. A
		// missing group leaves the matching info field unset.
		if (Command.info == firstCommand) {
			RTFGroup author = group.getGroup(Command.author);
			RTFGroup operator = group.getGroup(Command.operator);
			RTFGroup createTime = group.getGroup(Command.creatim);
			RTFGroup revisedTime = group.getGroup(Command.revtim);
			RTFGroup version = group.getGroup(Command.version);
			RTFGroup company = group.getGroup(Command.company);

			RTFDocumentInfo documentInfo = new RTFDocumentInfo();

			if (author != null) { documentInfo.setAuthor(author.getValue()); }
			if (operator != null) { documentInfo.setOperator(operator.getValue()); }
			if (createTime != null) { documentInfo.setCreatedTime(convertTimestamp(createTime)); }
			if (revisedTime != null) { documentInfo.setRevisedTime(convertTimestamp(revisedTime)); }
			// The version number is the parameter of the group's first command, e.g. version5
			// gives 5.
			if (version != null) { documentInfo.setVersion(version.getFirstCommand().getParameterValue()); }
			if (company != null) { documentInfo.setCompany(company.getValue()); }

			this.document.setDocumentInfo(documentInfo);
		}
		else if (Command.docvar == firstCommand) {
			List<RTFObject> children = group.getChildren();
			// Expects exactly three children: the docvar command, then a group holding the
			// variable's id string and a group holding its value. Any other shape adds no
			// variable.
			if (children.size() == 3) {
				RTFGroup idObject = (RTFGroup) children.get(1);
				RTFGroup valueObject = (RTFGroup) children.get(2);

				RTFDocumentVariable documentVariable = new RTFDocumentVariable();
				documentVariable.setId(idObject.getValue());
				documentVariable.setValue(valueObject.getValue());

				this.document.addDocumentVariables(documentVariable);
			}
		}
		else if (Command.rtlch == firstCommand) {
			String value = group.getValue();
			// Only a non-empty string creates a text element; otherwise the group's children still
			// go to the current element.
			if ((value != null) && (!value.isEmpty())) {
				RTFText text = new RTFText();
				text.setText(value);
				newElement = text;
			}
		}
		else if (Command.field == firstCommand) {
			newElement = new RTFField();
		}
		else if (Command.fldinst == firstCommand) {
			newElement = new RTFFieldInstruction();
		}
		else if (Command.formfield == firstCommand) {
			newElement = new RTFFormField();
		}
		else if (Command.fldrslt == firstCommand) {
			newElement = new RTFFieldResult();
		}
		else if (Command.fftype == firstCommand) {
			// Form field properties are set on the enclosing element only when that element is an
			// RTFFormField, using the parameter of the group's first command.
			if (currentElement instanceof RTFFormField) {
				((RTFFormField)currentElement).setType(commandObject.getParameterValue());
			}
		}
		else if (Command.fftypetxt == firstCommand) {
			if (currentElement instanceof RTFFormField) {
				((RTFFormField)currentElement).setDataType(commandObject.getParameterValue());
			}
		}
		else if (Command.ffname == firstCommand) {
			String value = group.getValue();
			if ((value != null) && (!value.isEmpty())) {
				if (currentElement instanceof RTFFormField) {
					((RTFFormField)currentElement).setName(value);
				}
			}
		}
		else if (Command.ffdeftext == firstCommand) {
			String value = group.getValue();
			if ((value != null) && (!value.isEmpty())) {
				if (currentElement instanceof RTFFormField) {
					((RTFFormField)currentElement).setDefaultText(value);
				}
			}
		}
		else if (Command.ffstattext == firstCommand) {
			String value = group.getValue();
			if ((value != null) && (!value.isEmpty())) {
				if (currentElement instanceof RTFFormField) {
					((RTFFormField)currentElement).setStatusText(value);
				}
			}
		}
		else if (Command.fldrslt == firstCommand) {
			newElement = new RTFFieldResult();
		}
		else if (Command.shppict == firstCommand) {
			newElement = new RTFPicture();
		}
		else if (Command.sp == firstCommand) {
			newElement = new RTFShapeProperty();
		}
		else if (Command.sn == firstCommand) {
			// Get value of this child group
			String value = group.getValue();
			if (currentElement instanceof RTFShapeProperty) {
				if ((value != null) && (!value.isEmpty())) {
					((RTFShapeProperty)currentElement).setName(value);
				}
			}
		}
		else if (Command.sv == firstCommand) {
			// Get value of this child group
			String value = group.getValue();
			if (currentElement instanceof RTFShapeProperty) {
				if ((value != null) && (!value.isEmpty())) {
					((RTFShapeProperty)currentElement).setValue(value);
				}
			}
		}

		// A newly created element is attached to its parent and becomes the owner of this group's
		// children. Otherwise the group is transparent and its children go to the current element,
		// which flattens wrapper groups.
		if (newElement != null) {
			currentElement.addElement(newElement);
		}
		else {
			newElement = currentElement;
		}

		for (RTFObject child : group.getChildren()) {
			if (child instanceof RTFCommand) {
				RTFCommand command = (RTFCommand) child;
				processCommand(command, newElement);
			}
			else if (child instanceof RTFGroup) {
				RTFGroup childGroup = (RTFGroup) child;
				processGroup(childGroup, newElement);
			}
		}
	}
}
