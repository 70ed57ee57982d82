/*
 * Carries the table being parsed, the let stack and the tabular import shared by handlers; the
 * one-argument constructor leaves the stack and import null, so a handler built from it has a null
 * letStack.
 */
package MITI.powerquery.parser;

import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelImport;
import MITI.sdk.MIRClassifier;

import java.util.Stack;

public class PowerQueryParseContext {
    private MIRClassifier table;
    public Stack<String> letStack;
    public TabularModelImport tabularImport;

    public PowerQueryParseContext(MIRClassifier t) {
        setTable(t);
    }

    public PowerQueryParseContext(MIRClassifier t, Stack<String> st, TabularModelImport tmi) {
        this(t);
        letStack = st;
        tabularImport = tmi;
    }

    public void setTable(MIRClassifier t) {
        this.table = t;
    }

    public MIRClassifier getTable() {
        return this.table;
    }
}
