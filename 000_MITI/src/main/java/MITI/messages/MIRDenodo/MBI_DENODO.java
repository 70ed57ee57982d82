/*
 * Pairs the two Denodo import texts with codes and levels: DBG_CONNECTED at DEBUG with code D0001,
 * and MSG_LOADING_METADATA_FROM_DENODO at INFO with code I0002.
 */
package MITI.messages.MIRDenodo;

import MITI.literals.DenodoImportLiterals;
import MITI.util.text.MessageLiteral;

/** The messages of the Denodo import. */
public class MBI_DENODO {
	public static final MessageLiteral DBG_CONNECTED = new MessageLiteral("MBI_DENODO_D0001", DenodoImportLiterals.DBG_CONNECTED,
			MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral MSG_LOADING_METADATA_FROM_DENODO = new MessageLiteral("MBI_DENODO_I0002",
			DenodoImportLiterals.MSG_LOADING_METADATA_FROM_DENODO, MessageLiteral.MessageLevel.INFO);
}
