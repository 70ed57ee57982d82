/*
 * Python 3 grammar for the code analyzer (MITI.code.PythonParser). The parser's start rule is
 * file_input; Python3VisitorImpl turns the parse tree into MITI.code.astree.Node trees.
 * Indentation is turned into INDENT/DEDENT tokens by the lexer's nextToken override below.
 */
grammar Python3;

tokens { INDENT, DEDENT }

@lexer::header {
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;
}

@lexer::members {
	private final LinkedList<Token> pending = new LinkedList<>();
	private final Deque<Integer> indents = new ArrayDeque<>();
	private int brackets = 0;
	private Token last = null;

	@Override
	public Token nextToken() {
		if (!pending.isEmpty()) {
			return last = pending.poll();
		}
		Token t = super.nextToken();
		if (t.getType() == EOF) {
			// Close the last line and every open block before the end of the file.
			if (last != null && last.getType() != NEWLINE && last.getType() != Python3Parser.DEDENT) {
				pending.add(make(NEWLINE, "\n"));
			}
			while (!indents.isEmpty()) {
				indents.pop();
				pending.add(make(Python3Parser.DEDENT, ""));
			}
			pending.add(t);
			return last = pending.poll();
		}
		String text = t.getText();
		if ("(".equals(text) || "[".equals(text) || "{".equals(text)) {
			brackets++;
		} else if ((")".equals(text) || "]".equals(text) || "}".equals(text)) && brackets > 0) {
			brackets--;
		}
		return last = t;
	}

	private Token make(int type, String text) {
		CommonToken t = new CommonToken(_tokenFactorySourcePair, type, DEFAULT_TOKEN_CHANNEL, _input.index(), _input.index() - 1);
		t.setText(text);
		t.setLine(getLine());
		return t;
	}

	/** A line end: a statement end, then the INDENT or DEDENTs that the next line's indentation makes. */
	private void onNewline() {
		String spaces = getText().replaceAll("[\r\n\f]+", "");
		int next = _input.LA(1);
		if (brackets > 0 || next == '\r' || next == '\n' || next == '#' || next == EOF) {
			// A line break inside brackets, or a blank or comment-only line, ends no statement.
			skip();
			return;
		}
		setText("\n");
		int indent = 0;
		for (char c : spaces.toCharArray()) {
			indent = c == '\t' ? indent + 8 - indent % 8 : indent + 1;
		}
		int previous = indents.isEmpty() ? 0 : indents.peek();
		if (indent > previous) {
			indents.push(indent);
			pending.add(make(Python3Parser.INDENT, spaces));
		} else {
			while (!indents.isEmpty() && indents.peek() > indent) {
				indents.pop();
				pending.add(make(Python3Parser.DEDENT, ""));
			}
		}
	}
}

// ---- parser

file_input: (NEWLINE | stmt)* EOF;

stmt: simple_stmt | compound_stmt;

simple_stmt: small_stmt (';' small_stmt)* ';'? NEWLINE;

small_stmt
	: expr_stmt
	| del_stmt
	| pass_stmt
	| flow_stmt
	| import_stmt
	| global_stmt
	| assert_stmt
	;

expr_stmt
	: testlist_star_expr annassign                                  # annAssign
	| testlist_star_expr augassign (yield_expr | testlist)          # augAssign
	| testlist_star_expr ('=' (yield_expr | testlist_star_expr))*   # assign
	;

annassign: ':' test ('=' (yield_expr | testlist_star_expr))?;

augassign: '+=' | '-=' | '*=' | '@=' | '/=' | '%=' | '&=' | '|=' | '^=' | '<<=' | '>>=' | '**=' | '//=';

testlist_star_expr: (test | star_expr) (',' (test | star_expr))* ','?;

del_stmt: 'del' exprlist;

pass_stmt: 'pass';

flow_stmt
	: 'break'                                  # breakStmt
	| 'continue'                               # continueStmt
	| 'return' testlist_star_expr?             # returnStmt
	| 'raise' (test ('from' test)?)?           # raiseStmt
	| yield_expr                               # yieldStmt
	;

import_stmt
	: 'import' dotted_as_names                                                            # importName
	| 'from' (('.' | '...')* dotted_name | ('.' | '...')+) 'import' ('*' | '(' import_as_names ')' | import_as_names)  # importFrom
	;

import_as_name: NAME ('as' NAME)?;
dotted_as_name: dotted_name ('as' NAME)?;
import_as_names: import_as_name (',' import_as_name)* ','?;
dotted_as_names: dotted_as_name (',' dotted_as_name)*;
dotted_name: NAME ('.' NAME)*;

global_stmt: ('global' | 'nonlocal') NAME (',' NAME)*;

assert_stmt: 'assert' test (',' test)?;

compound_stmt
	: if_stmt
	| while_stmt
	| for_stmt
	| try_stmt
	| with_stmt
	| funcdef
	| classdef
	| decorated
	| async_stmt
	;

async_stmt: ASYNC (funcdef | with_stmt | for_stmt);

if_stmt: 'if' test ':' suite ('elif' test ':' suite)* ('else' ':' suite)?;

while_stmt: 'while' test ':' suite ('else' ':' suite)?;

for_stmt: 'for' exprlist 'in' testlist ':' suite ('else' ':' suite)?;

try_stmt: 'try' ':' suite ((except_clause ':' suite)+ ('else' ':' suite)? ('finally' ':' suite)? | 'finally' ':' suite);

except_clause: 'except' (test ('as' NAME)?)?;

with_stmt: 'with' with_item (',' with_item)* ':' suite;

with_item: test ('as' expr)?;

suite: simple_stmt | NEWLINE INDENT stmt+ DEDENT;

decorated: decorator+ (classdef | funcdef | async_stmt);

decorator: '@' dotted_name ('(' arglist? ')')? NEWLINE;

funcdef: 'def' NAME parameters ('->' test)? ':' suite;

parameters: '(' typedargslist? ')';

typedargslist: tfpdef_item (',' tfpdef_item)* ','?;

tfpdef_item
	: tfpdef ('=' test)?       # plainParam
	| '*' tfpdef?              # starParam
	| '**' tfpdef              # kwParam
	| '/'                      # slashParam
	;

tfpdef: NAME (':' test)?;

classdef: 'class' NAME ('(' arglist? ')')? ':' suite;

// ---- expressions

test
	: or_test ('if' or_test 'else' test)?     # condTest
	| lambdef                                 # lambdaTest
	;

test_nocond: or_test | lambdef_nocond;

lambdef: 'lambda' varargslist? ':' test;

lambdef_nocond: 'lambda' varargslist? ':' test_nocond;

varargslist: vfpdef_item (',' vfpdef_item)* ','?;

vfpdef_item: NAME ('=' test)? | '*' NAME? | '**' NAME;

or_test: and_test ('or' and_test)*;

and_test: not_test ('and' not_test)*;

not_test: 'not' not_test | comparison;

comparison: expr (comp_op expr)*;

comp_op: '<' | '>' | '==' | '>=' | '<=' | '<>' | '!=' | 'in' | 'not' 'in' | 'is' | 'is' 'not';

star_expr: '*' expr;

expr: xor_expr ('|' xor_expr)*;

xor_expr: and_expr ('^' and_expr)*;

and_expr: shift_expr ('&' shift_expr)*;

shift_expr: arith_expr (('<<' | '>>') arith_expr)*;

arith_expr: term (('+' | '-') term)*;

term: factor (('*' | '@' | '/' | '%' | '//') factor)*;

factor: ('+' | '-' | '~') factor | power;

power: atom_expr ('**' factor)?;

atom_expr: AWAIT? atom trailer*;

atom
	: '(' (yield_expr | testlist_comp)? ')'    # parenAtom
	| '[' testlist_comp? ']'                   # listAtom
	| '{' dictorsetmaker? '}'                  # dictAtom
	| NAME                                     # nameAtom
	| NUMBER                                   # numberAtom
	| STRING+                                  # stringAtom
	| '...'                                    # ellipsisAtom
	| 'None'                                   # noneAtom
	| 'True'                                   # trueAtom
	| 'False'                                  # falseAtom
	;

testlist_comp: (test | star_expr) (comp_for | (',' (test | star_expr))* ','?);

trailer
	: '(' arglist? ')'       # callTrailer
	| '[' subscriptlist ']'  # subscriptTrailer
	| '.' NAME               # attrTrailer
	;

subscriptlist: subscript (',' subscript)* ','?;

subscript: test | test? ':' test? sliceop?;

sliceop: ':' test?;

exprlist: (expr | star_expr) (',' (expr | star_expr))* ','?;

testlist: test (',' test)* ','?;

dictorsetmaker
	: dict_item (comp_for | (',' dict_item)* ','?)                            # dictMaker
	| (test | star_expr) (comp_for | (',' (test | star_expr))* ','?)          # setMaker
	;

dict_item: test ':' test | '**' expr;

arglist: argument (',' argument)* ','?;

argument
	: test comp_for?        # positionalArg
	| NAME '=' test         # keywordArg
	| '**' test             # kwargsArg
	| '*' test              # starArg
	;

comp_for: ASYNC? 'for' exprlist 'in' or_test comp_iter?;

comp_iter: comp_for | comp_if;

comp_if: 'if' test_nocond comp_iter?;

yield_expr: 'yield' ('from' test | testlist_star_expr)?;

// ---- lexer

ASYNC: 'async';
AWAIT: 'await';

NUMBER
	: [0-9] [0-9_]* ('.' [0-9_]*)? ([eE] [+-]? [0-9]+)? [jJlL]?
	| '.' [0-9] [0-9_]* ([eE] [+-]? [0-9]+)? [jJ]?
	| '0' [xXoObB] [0-9a-fA-F_]+
	;

STRING: STRING_PREFIX? (LONG_STRING | SHORT_STRING);

fragment STRING_PREFIX: [rRbBuUfF] | [rR][bBfF] | [bBfF][rR];
fragment SHORT_STRING: '\'' ('\\' . | ~[\\\r\n'])* '\'' | '"' ('\\' . | ~[\\\r\n"])* '"';
fragment LONG_STRING: '\'\'\'' .*? '\'\'\'' | '"""' .*? '"""';

NAME: [a-zA-Z_\u0080-\uFFFF] [a-zA-Z_0-9\u0080-\uFFFF]*;

NEWLINE: ('\r'? '\n' | '\r' | '\f') [ \t]* {onNewline();};

SKIP_: ([ \t]+ | '\\' '\r'? '\n' | '#' ~[\r\n]*) -> skip;
