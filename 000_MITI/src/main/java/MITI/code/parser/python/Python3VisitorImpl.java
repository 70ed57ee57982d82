/*
 * Builds a Node tree from an ANTLR Python 3 parse tree. visit on a context dispatches to the
 * matching visitX method, which returns one Node, or null when the node is to be dropped, since
 * Node.add ignores null. Statements become children of MODULE or BLOCK nodes in source order.
 * Expressions nest so that each operator or trailer wraps its operands. Nodes made through node()
 * record the line of their first token. Rules without a method of their own fall to visitChildren,
 * which passes one child's result up.
 */
package MITI.code.parser.python;

import MITI.code.astree.Node;
import MITI.code.astree.Node.Kind;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Turns the Python 3 parse tree into a Node tree: one node a statement, and expressions with
 * their operators and operands.
 */
public class Python3VisitorImpl extends Python3BaseVisitor<Node> {

	private static Node node(Kind kind, String text, ParserRuleContext ctx) {
		return new Node(kind, text).setLine(ctx.getStart().getLine());
	}

	@Override
	public Node visitFile_input(Python3Parser.File_inputContext ctx) {
		// One stmt may add several nodes, so statements are flattened into the module instead of
		// being nested per stmt.
		Node module = node(Kind.MODULE, null, ctx);
		for (Python3Parser.StmtContext stmt : ctx.stmt()) {
			addStatements(module, stmt);
		}
		return module;
	}

	private void addStatements(Node block, Python3Parser.StmtContext stmt) {
		// A simple_stmt can hold several small statements separated by ';', so "a = 1; b = 2"
		// gives two children.
		if (stmt.simple_stmt() != null) {
			for (Python3Parser.Small_stmtContext small : stmt.simple_stmt().small_stmt()) {
				block.add(visit(small));
			}
		} else {
			block.add(visit(stmt.compound_stmt()));
		}
	}

	@Override
	public Node visitSuite(Python3Parser.SuiteContext ctx) {
		Node block = node(Kind.BLOCK, null, ctx);
		// A suite written on its header's line, as in "if x: y", has a simple_stmt and no stmt
		// list; an indented suite has stmts.
		if (ctx.simple_stmt() != null) {
			for (Python3Parser.Small_stmtContext small : ctx.simple_stmt().small_stmt()) {
				block.add(visit(small));
			}
		}
		for (Python3Parser.StmtContext stmt : ctx.stmt()) {
			addStatements(block, stmt);
		}
		return block;
	}

	// ---- statements

	@Override
	public Node visitAssign(Python3Parser.AssignContext ctx) {
		// One part means no '=' was written, so the statement is a bare expression wrapped in
		// EXPR.
		int parts = ctx.testlist_star_expr().size() + ctx.yield_expr().size();
		if (parts == 1) {
			return node(Kind.EXPR, null, ctx).add(visit(ctx.getChild(0)));
		}
		Node assign = node(Kind.ASSIGN, null, ctx);
		// Children alternate between part and '=', so the even indexes are the parts. "a = b = 1"
		// gives ASSIGN[a, b, 1], with the value last.
		for (int i = 0; i < ctx.getChildCount(); i += 2) {
			assign.add(visit(ctx.getChild(i)));
		}
		return assign;
	}

	@Override
	public Node visitAnnAssign(Python3Parser.AnnAssignContext ctx) {
		Python3Parser.AnnassignContext ann = ctx.annassign();
		// The annotation is kept only as text in extra. "x: int = 5" gives ASSIGN with extra "int"
		// and the children x and 5.
		Node assign = node(Kind.ASSIGN, null, ctx).setExtra(ann.test().getText());
		assign.add(visit(ctx.testlist_star_expr()));
		// annassign is ':' and a test, then optionally '=' and a value, so the value is child 3
		// whenever there are more than two children.
		if (ann.getChildCount() > 2) {
			assign.add(visit(ann.getChild(3)));
		}
		return assign;
	}

	@Override
	public Node visitAugAssign(Python3Parser.AugAssignContext ctx) {
		String op = ctx.augassign().getText();
		// The trailing '=' is cut from the operator, so "+=" becomes "+". Child 2 is the value
		// that follows the augassign.
		return node(Kind.AUG_ASSIGN, op.substring(0, op.length() - 1), ctx).add(visit(ctx.testlist_star_expr()))
				.add(visit(ctx.getChild(2)));
	}

	@Override
	public Node visitTestlist_star_expr(Python3Parser.Testlist_star_exprContext ctx) {
		return tuple(ctx, ctx.getChildCount());
	}

	@Override
	public Node visitTestlist(Python3Parser.TestlistContext ctx) {
		return tuple(ctx, ctx.getChildCount());
	}

	@Override
	public Node visitExprlist(Python3Parser.ExprlistContext ctx) {
		return tuple(ctx, ctx.getChildCount());
	}

	/** A single item is itself; several items separated by commas are a tuple. */
	private Node tuple(ParserRuleContext ctx, int count) {
		// Commas sit at odd indexes. A trailing comma still makes a tuple: "a," has two children
		// and yields TUPLE[a].
		if (count == 1) {
			return visit(ctx.getChild(0));
		}
		Node tuple = node(Kind.TUPLE, null, ctx);
		for (int i = 0; i < count; i += 2) {
			tuple.add(visit(ctx.getChild(i)));
		}
		return tuple;
	}

	@Override
	public Node visitDel_stmt(Python3Parser.Del_stmtContext ctx) {
		return node(Kind.DEL, null, ctx).add(visit(ctx.exprlist()));
	}

	@Override
	public Node visitPass_stmt(Python3Parser.Pass_stmtContext ctx) {
		return node(Kind.PASS, null, ctx);
	}

	@Override
	public Node visitBreakStmt(Python3Parser.BreakStmtContext ctx) {
		return node(Kind.BREAK, null, ctx);
	}

	@Override
	public Node visitContinueStmt(Python3Parser.ContinueStmtContext ctx) {
		return node(Kind.CONTINUE, null, ctx);
	}

	@Override
	public Node visitReturnStmt(Python3Parser.ReturnStmtContext ctx) {
		Node ret = node(Kind.RETURN, null, ctx);
		return ctx.testlist_star_expr() != null ? ret.add(visit(ctx.testlist_star_expr())) : ret;
	}

	@Override
	public Node visitRaiseStmt(Python3Parser.RaiseStmtContext ctx) {
		Node raise = node(Kind.RAISE, null, ctx);
		for (Python3Parser.TestContext test : ctx.test()) {
			raise.add(visit(test));
		}
		return raise;
	}

	@Override
	public Node visitYieldStmt(Python3Parser.YieldStmtContext ctx) {
		return node(Kind.EXPR, null, ctx).add(visit(ctx.yield_expr()));
	}

	@Override
	public Node visitYield_expr(Python3Parser.Yield_exprContext ctx) {
		Node yield = node(Kind.YIELD, null, ctx);
		// A bare yield has one child; otherwise the last child is its operand.
		return ctx.getChildCount() > 1 ? yield.add(visit(ctx.getChild(ctx.getChildCount() - 1))) : yield;
	}

	@Override
	public Node visitImportName(Python3Parser.ImportNameContext ctx) {
		Node imp = node(Kind.IMPORT, null, ctx);
		for (Python3Parser.Dotted_as_nameContext name : ctx.dotted_as_names().dotted_as_name()) {
			// The ALIAS text is the dotted module name and extra is the 'as' name. "import numpy
			// as np" gives ALIAS numpy with extra np.
			imp.add(node(Kind.ALIAS, name.dotted_name().getText(), name)
					.setExtra(name.NAME() != null ? name.NAME().getText() : null));
		}
		return imp;
	}

	@Override
	public Node visitImportFrom(Python3Parser.ImportFromContext ctx) {
		StringBuilder module = new StringBuilder();
		// The children between 'from' and 'import' are the dots and the dotted name, concatenated.
		// "from ..pkg import x" gives the module "..pkg".
		for (int i = 1; i < ctx.getChildCount() && !"import".equals(ctx.getChild(i).getText()); i++) {
			module.append(ctx.getChild(i).getText());
		}
		Node imp = node(Kind.FROM_IMPORT, module.toString(), ctx);
		// Without import_as_names this is a star import, recorded as a single ALIAS "*".
		if (ctx.import_as_names() == null) {
			return imp.add(node(Kind.ALIAS, "*", ctx));
		}
		for (Python3Parser.Import_as_nameContext name : ctx.import_as_names().import_as_name()) {
			imp.add(node(Kind.ALIAS, name.NAME(0).getText(), name)
					.setExtra(name.NAME().size() > 1 ? name.NAME(1).getText() : null));
		}
		return imp;
	}

	@Override
	public Node visitGlobal_stmt(Python3Parser.Global_stmtContext ctx) {
		Node global = node(Kind.GLOBAL, null, ctx);
		for (TerminalNode name : ctx.NAME()) {
			// These NAME nodes are built directly, so their line stays 0.
			global.add(new Node(Kind.NAME, name.getText()));
		}
		return global;
	}

	@Override
	public Node visitAssert_stmt(Python3Parser.Assert_stmtContext ctx) {
		// The node has no children, so the assertion's test and message do not appear in the tree.
		return node(Kind.ASSERT, null, ctx);
	}

	@Override
	public Node visitAsync_stmt(Python3Parser.Async_stmtContext ctx) {
		// Child 0 is the 'async' keyword; the statement after it is returned as if it were not
		// async.
		return visit(ctx.getChild(1));
	}

	@Override
	public Node visitIf_stmt(Python3Parser.If_stmtContext ctx) {
		Node ifNode = node(Kind.IF, null, ctx);
		int suites = ctx.suite().size();
		// Tests and suites pair by index: "if a: x elif b: y else: z" gives IF[a, X, b, Y, Z].
		for (int i = 0; i < ctx.test().size(); i++) {
			ifNode.add(visit(ctx.test(i))).add(visit(ctx.suite(i)));
		}
		// One more suite than tests means an else branch, which is added last.
		if (suites > ctx.test().size()) {
			ifNode.add(visit(ctx.suite(suites - 1)));
		}
		return ifNode;
	}

	@Override
	public Node visitWhile_stmt(Python3Parser.While_stmtContext ctx) {
		Node loop = node(Kind.WHILE, null, ctx).add(visit(ctx.test()));
		// The body comes first, then the else block when there is one.
		for (Python3Parser.SuiteContext suite : ctx.suite()) {
			loop.add(visit(suite));
		}
		return loop;
	}

	@Override
	public Node visitFor_stmt(Python3Parser.For_stmtContext ctx) {
		// The children are the target, the iterable, the body and an optional else block.
		Node loop = node(Kind.FOR, null, ctx).add(visit(ctx.exprlist())).add(visit(ctx.testlist()));
		for (Python3Parser.SuiteContext suite : ctx.suite()) {
			loop.add(visit(suite));
		}
		return loop;
	}

	@Override
	public Node visitTry_stmt(Python3Parser.Try_stmtContext ctx) {
		Node tryNode = node(Kind.TRY, null, ctx);
		for (int i = 0; i < ctx.getChildCount(); i++) {
			ParseTree child = ctx.getChild(i);
			if (child instanceof Python3Parser.SuiteContext) {
				// Each suite follows its header and a ':', so child i-2 is 'try', 'else',
				// 'finally' or an except clause.
				String before = ctx.getChild(i - 2).getText();
				Node block = visit(child);
				if (ctx.getChild(i - 2) instanceof Python3Parser.Except_clauseContext) {
					Python3Parser.Except_clauseContext clause = (Python3Parser.Except_clauseContext) ctx.getChild(i - 2);
					// The EXCEPT text is the 'as' name or null. The exception type is not kept;
					// only the handler block is.
					tryNode.add(node(Kind.EXCEPT, clause.NAME() != null ? clause.NAME().getText() : null, clause).add(block));
				} else {
					// Plain blocks are labelled with their keyword, giving BLOCK try, BLOCK else
					// or BLOCK finally.
					block.setText(before);
					tryNode.add(block);
				}
			}
		}
		return tryNode;
	}

	@Override
	public Node visitWith_stmt(Python3Parser.With_stmtContext ctx) {
		Node with = node(Kind.WITH, null, ctx);
		for (Python3Parser.With_itemContext item : ctx.with_item()) {
			// WITH_ITEM holds the context expression, then the 'as' target when there is one.
			Node withItem = node(Kind.WITH_ITEM, null, item).add(visit(item.test()));
			with.add(item.expr() != null ? withItem.add(visit(item.expr())) : withItem);
		}
		return with.add(visit(ctx.suite()));
	}

	@Override
	public Node visitDecorated(Python3Parser.DecoratedContext ctx) {
		// Decorators are not applied: the function or class is defined as written.
		return visit(ctx.getChild(ctx.getChildCount() - 1));
	}

	/** A function: its name, its return annotation as extra text, its parameters, then its body. */
	@Override
	public Node visitFuncdef(Python3Parser.FuncdefContext ctx) {
		// The children are the parameters in order, then the body last. Annotations live only as
		// extra text.
		Node def = node(Kind.FUNCDEF, ctx.NAME().getText(), ctx).setExtra(ctx.test() != null ? ctx.test().getText() : null);
		if (ctx.parameters().typedargslist() != null) {
			for (Python3Parser.Tfpdef_itemContext item : ctx.parameters().typedargslist().tfpdef_item()) {
				Node param = visit(item);
				// Null results, from a bare '*' or the '/' marker, are skipped.
				if (param != null) {
					def.add(param);
				}
			}
		}
		return def.add(visit(ctx.suite()));
	}

	@Override
	public Node visitPlainParam(Python3Parser.PlainParamContext ctx) {
		Node param = param("", ctx.tfpdef(), ctx);
		// A default value becomes the parameter's only child.
		return ctx.test() != null ? param.add(visit(ctx.test())) : param;
	}

	@Override
	public Node visitStarParam(Python3Parser.StarParamContext ctx) {
		// A bare '*' has no name and yields no node.
		return ctx.tfpdef() != null ? param("*", ctx.tfpdef(), ctx) : null;
	}

	@Override
	public Node visitKwParam(Python3Parser.KwParamContext ctx) {
		return param("**", ctx.tfpdef(), ctx);
	}

	@Override
	public Node visitSlashParam(Python3Parser.SlashParamContext ctx) {
		return null;
	}

	private Node param(String prefix, Python3Parser.TfpdefContext def, ParserRuleContext ctx) {
		// The prefix goes in front of the name, e.g. "*args" or "**kw". extra is the annotation
		// text, or null without one.
		return node(Kind.PARAM, prefix + def.NAME().getText(), ctx).setExtra(def.test() != null ? def.test().getText() : null);
	}

	/** A class: its name, its bases, then its body. */
	@Override
	public Node visitClassdef(Python3Parser.ClassdefContext ctx) {
		Node cls = node(Kind.CLASSDEF, ctx.NAME().getText(), ctx);
		if (ctx.arglist() != null) {
			for (Python3Parser.ArgumentContext arg : ctx.arglist().argument()) {
				// Only positional arguments become bases; keyword arguments such as metaclass=M
				// are left out.
				if (arg instanceof Python3Parser.PositionalArgContext) {
					cls.add(visit(((Python3Parser.PositionalArgContext) arg).test()));
				}
			}
		}
		return cls.add(visit(ctx.suite()));
	}

	// ---- expressions

	@Override
	public Node visitCondTest(Python3Parser.CondTestContext ctx) {
		if (ctx.test() == null) {
			return visit(ctx.or_test(0));
		}
		// "a if c else b" gives IFEXP[a, c, b]: the value, the condition, then the alternative.
		return node(Kind.IFEXP, null, ctx).add(visit(ctx.or_test(0))).add(visit(ctx.or_test(1))).add(visit(ctx.test()));
	}

	@Override
	public Node visitLambdaTest(Python3Parser.LambdaTestContext ctx) {
		return visit(ctx.lambdef());
	}

	@Override
	public Node visitLambdef(Python3Parser.LambdefContext ctx) {
		return lambda(ctx.varargslist(), visit(ctx.test()), ctx);
	}

	@Override
	public Node visitLambdef_nocond(Python3Parser.Lambdef_nocondContext ctx) {
		return lambda(ctx.varargslist(), visit(ctx.test_nocond()), ctx);
	}

	private Node lambda(Python3Parser.VarargslistContext args, Node body, ParserRuleContext ctx) {
		Node lambda = node(Kind.LAMBDA, "lambda", ctx);
		if (args != null) {
			for (Python3Parser.Vfpdef_itemContext item : args.vfpdef_item()) {
				if (item.NAME() != null) {
					// Items without a NAME are a bare '*' and are skipped. A star prefix taken
					// from the first child is kept, e.g. "*rest".
					Node param = node(Kind.PARAM, item.getChild(0).getText().startsWith("*") ? item.getChild(0).getText() + item.NAME().getText() : item.NAME().getText(), item);
					lambda.add(item.test() != null ? param.add(visit(item.test())) : param);
				}
			}
		}
		// The body expression is wrapped as BLOCK[RETURN[body]], so a lambda has the same shape as
		// a FUNCDEF's body.
		return lambda.add(node(Kind.BLOCK, null, ctx).add(node(Kind.RETURN, null, ctx).add(body)));
	}

	@Override
	public Node visitOr_test(Python3Parser.Or_testContext ctx) {
		return chain(ctx, Kind.BOOLOP);
	}

	@Override
	public Node visitAnd_test(Python3Parser.And_testContext ctx) {
		return chain(ctx, Kind.BOOLOP);
	}

	@Override
	public Node visitNot_test(Python3Parser.Not_testContext ctx) {
		if (ctx.comparison() != null) {
			return visit(ctx.comparison());
		}
		return node(Kind.NOT, "not", ctx).add(visit(ctx.not_test()));
	}

	@Override
	public Node visitComparison(Python3Parser.ComparisonContext ctx) {
		Node left = visit(ctx.expr(0));
		for (int i = 0; i < ctx.comp_op().size(); i++) {
			// Two-token operators are joined with one space, giving "not in" and "is not" instead
			// of the concatenated token text.
			String op = ctx.comp_op(i).getChildCount() > 1 ? ctx.comp_op(i).getChild(0).getText() + " " + ctx.comp_op(i).getChild(1).getText() : ctx.comp_op(i).getText();
			// Chained comparisons nest from the left: "a < b < c" gives COMPARE < over COMPARE
			// <(a, b) and c.
			left = node(Kind.COMPARE, op, ctx).add(left).add(visit(ctx.expr(i + 1)));
		}
		return left;
	}

	@Override
	public Node visitStar_expr(Python3Parser.Star_exprContext ctx) {
		return node(Kind.STAR, "*", ctx).add(visit(ctx.expr()));
	}

	@Override
	public Node visitExpr(Python3Parser.ExprContext ctx) {
		return chain(ctx, Kind.BINOP);
	}

	@Override
	public Node visitXor_expr(Python3Parser.Xor_exprContext ctx) {
		return chain(ctx, Kind.BINOP);
	}

	@Override
	public Node visitAnd_expr(Python3Parser.And_exprContext ctx) {
		return chain(ctx, Kind.BINOP);
	}

	@Override
	public Node visitShift_expr(Python3Parser.Shift_exprContext ctx) {
		return chain(ctx, Kind.BINOP);
	}

	@Override
	public Node visitArith_expr(Python3Parser.Arith_exprContext ctx) {
		return chain(ctx, Kind.BINOP);
	}

	@Override
	public Node visitTerm(Python3Parser.TermContext ctx) {
		return chain(ctx, Kind.BINOP);
	}

	/** Operands with operators between them, grouped from the left: a - b - c is (a - b) - c. */
	private Node chain(ParserRuleContext ctx, Kind kind) {
		Node left = visit(ctx.getChild(0));
		// Odd children are operators and even ones operands. "a - b + c" gives BINOP + over BINOP
		// -(a, b) and c. With one child, that operand itself is returned.
		for (int i = 1; i + 1 < ctx.getChildCount(); i += 2) {
			left = node(kind, ctx.getChild(i).getText(), ctx).add(left).add(visit(ctx.getChild(i + 1)));
		}
		return left;
	}

	@Override
	public Node visitFactor(Python3Parser.FactorContext ctx) {
		if (ctx.power() != null) {
			return visit(ctx.power());
		}
		// The operator is child 0, so "-x" gives UNARY - with the child x.
		return node(Kind.UNARY, ctx.getChild(0).getText(), ctx).add(visit(ctx.factor()));
	}

	@Override
	public Node visitPower(Python3Parser.PowerContext ctx) {
		Node base = visit(ctx.atom_expr());
		// The right operand is a factor, so in "2 ** -n" the unary minus stays on n.
		return ctx.factor() == null ? base : node(Kind.BINOP, "**", ctx).add(base).add(visit(ctx.factor()));
	}

	/** An atom followed by calls, subscripts and attributes, each wrapping what comes before it. */
	@Override
	public Node visitAtom_expr(Python3Parser.Atom_exprContext ctx) {
		Node current = visit(ctx.atom());
		for (Python3Parser.TrailerContext trailer : ctx.trailer()) {
			if (trailer instanceof Python3Parser.AttrTrailerContext) {
				// Each trailer wraps the current node: "df.filter(x)" gives CALL[ATTR filter[NAME
				// df], ARG x].
				current = node(Kind.ATTR, ((Python3Parser.AttrTrailerContext) trailer).NAME().getText(), trailer).add(current);
			} else if (trailer instanceof Python3Parser.CallTrailerContext) {
				Node call = node(Kind.CALL, null, trailer).add(current);
				Python3Parser.ArglistContext args = ((Python3Parser.CallTrailerContext) trailer).arglist();
				if (args != null) {
					for (Python3Parser.ArgumentContext arg : args.argument()) {
						call.add(visit(arg));
					}
				}
				current = call;
			} else {
				Node subscript = node(Kind.SUBSCRIPT, null, trailer).add(current);
				for (Python3Parser.SubscriptContext sub : ((Python3Parser.SubscriptTrailerContext) trailer).subscriptlist().subscript()) {
					subscript.add(visit(sub));
				}
				current = subscript;
			}
		}
		return current;
	}

	@Override
	public Node visitPositionalArg(Python3Parser.PositionalArgContext ctx) {
		Node value = visit(ctx.test());
		if (ctx.comp_for() != null) {
			// A generator argument, as in "sum(x for x in xs)", becomes a gen COMPREHENSION inside
			// the ARG.
			value = comprehension("gen", value, ctx.comp_for(), ctx);
		}
		return node(Kind.ARG, null, ctx).add(value);
	}

	@Override
	public Node visitKeywordArg(Python3Parser.KeywordArgContext ctx) {
		return node(Kind.KWARG, ctx.NAME().getText(), ctx).add(visit(ctx.test()));
	}

	@Override
	public Node visitKwargsArg(Python3Parser.KwargsArgContext ctx) {
		return node(Kind.KWSTARARG, "**", ctx).add(visit(ctx.test()));
	}

	@Override
	public Node visitStarArg(Python3Parser.StarArgContext ctx) {
		return node(Kind.STARARG, "*", ctx).add(visit(ctx.test()));
	}

	/** A subscript is its index, or a slice whose text keeps its source form, e.g. ":-2". */
	@Override
	public Node visitSubscript(Python3Parser.SubscriptContext ctx) {
		// Only a bare index has a single child; any ':' makes a slice. The text matters because a
		// missing bound leaves no child: ":n" and "n:" both have the single child n.
		if (ctx.getChildCount() == 1 && ctx.test().size() == 1) {
			return visit(ctx.test(0));
		}
		Node slice = node(Kind.SLICE, ctx.getText(), ctx);
		for (Python3Parser.TestContext test : ctx.test()) {
			slice.add(visit(test));
		}
		return slice;
	}

	@Override
	public Node visitParenAtom(Python3Parser.ParenAtomContext ctx) {
		if (ctx.yield_expr() != null) {
			return visit(ctx.yield_expr());
		}
		if (ctx.testlist_comp() == null) {
			// "()" is the empty tuple.
			return node(Kind.TUPLE, null, ctx);
		}
		Python3Parser.Testlist_compContext list = ctx.testlist_comp();
		if (list.comp_for() != null) {
			return comprehension("gen", visit(list.getChild(0)), list.comp_for(), ctx);
		}
		// Parentheses around one item without a comma only group it, so "(x)" is x itself. "(x,)"
		// has two children and becomes a tuple.
		if (list.getChildCount() == 1) {
			return visit(list.getChild(0));
		}
		return items(node(Kind.TUPLE, null, ctx), list);
	}

	@Override
	public Node visitListAtom(Python3Parser.ListAtomContext ctx) {
		Python3Parser.Testlist_compContext list = ctx.testlist_comp();
		if (list != null && list.comp_for() != null) {
			return comprehension("list", visit(list.getChild(0)), list.comp_for(), ctx);
		}
		return items(node(Kind.LIST, null, ctx), list);
	}

	private Node items(Node collection, ParserRuleContext list) {
		if (list != null) {
			// Items sit at even indexes with commas between them. A null list, as in "[]", leaves
			// the collection empty.
			for (int i = 0; i < list.getChildCount(); i += 2) {
				collection.add(visit(list.getChild(i)));
			}
		}
		return collection;
	}

	@Override
	public Node visitDictAtom(Python3Parser.DictAtomContext ctx) {
		if (ctx.dictorsetmaker() == null) {
			// "{}" is an empty DICT, not a set.
			return node(Kind.DICT, null, ctx);
		}
		return visit(ctx.dictorsetmaker());
	}

	@Override
	public Node visitDictMaker(Python3Parser.DictMakerContext ctx) {
		if (ctx.comp_for() != null) {
			return comprehension("dict", visit(ctx.dict_item(0)), ctx.comp_for(), ctx);
		}
		return items(node(Kind.DICT, null, ctx), ctx);
	}

	@Override
	public Node visitSetMaker(Python3Parser.SetMakerContext ctx) {
		if (ctx.comp_for() != null) {
			return comprehension("set", visit(ctx.getChild(0)), ctx.comp_for(), ctx);
		}
		return items(node(Kind.SET, null, ctx), ctx);
	}

	@Override
	public Node visitDict_item(Python3Parser.Dict_itemContext ctx) {
		if (ctx.expr() != null) {
			// "**d" inside a dict display is an unpacking, recorded like a ** argument.
			return node(Kind.KWSTARARG, "**", ctx).add(visit(ctx.expr()));
		}
		return node(Kind.PAIR, ":", ctx).add(visit(ctx.test(0))).add(visit(ctx.test(1)));
	}

	/** A comprehension: its element, then the target and source of its first for, then its conditions. */
	private Node comprehension(String kind, Node element, Python3Parser.Comp_forContext compFor, ParserRuleContext ctx) {
		// The children are the element, the first for's target and iterable, then every if
		// condition. Targets and iterables of later fors are not kept. "[x for x in a if x > 0]"
		// gives COMPREHENSION list[x, x, a, x > 0].
		Node comp = node(Kind.COMPREHENSION, kind, ctx).add(element).add(visit(compFor.exprlist())).add(visit(compFor.or_test()));
		for (Python3Parser.Comp_iterContext iter = compFor.comp_iter(); iter != null;) {
			if (iter.comp_if() != null) {
				comp.add(visit(iter.comp_if().test_nocond()));
				iter = iter.comp_if().comp_iter();
			} else {
				iter = iter.comp_for().comp_iter();
			}
		}
		return comp;
	}

	@Override
	public Node visitTest_nocond(Python3Parser.Test_nocondContext ctx) {
		return visit(ctx.getChild(0));
	}

	@Override
	public Node visitNameAtom(Python3Parser.NameAtomContext ctx) {
		return node(Kind.NAME, ctx.getText(), ctx);
	}

	@Override
	public Node visitNumberAtom(Python3Parser.NumberAtomContext ctx) {
		return node(Kind.NUMBER, ctx.getText(), ctx);
	}

	@Override
	public Node visitNoneAtom(Python3Parser.NoneAtomContext ctx) {
		return node(Kind.NONE, "None", ctx);
	}

	@Override
	public Node visitTrueAtom(Python3Parser.TrueAtomContext ctx) {
		return node(Kind.BOOL, "True", ctx);
	}

	@Override
	public Node visitFalseAtom(Python3Parser.FalseAtomContext ctx) {
		return node(Kind.BOOL, "False", ctx);
	}

	@Override
	public Node visitEllipsisAtom(Python3Parser.EllipsisAtomContext ctx) {
		return node(Kind.ELLIPSIS, "...", ctx);
	}

	/** Adjacent strings are joined; an f prefix on any of them makes the whole an f-string. */
	@Override
	public Node visitStringAtom(Python3Parser.StringAtomContext ctx) {
		StringBuilder value = new StringBuilder();
		boolean format = false;
		List<TerminalNode> strings = ctx.STRING();
		for (TerminalNode string : strings) {
			String text = string.getText();
			int quote = 0;
			// The prefix is everything before the first quote, such as rb or f; its case is
			// ignored.
			while (text.charAt(quote) != '\'' && text.charAt(quote) != '"') {
				quote++;
			}
			String prefix = text.substring(0, quote).toLowerCase();
			format |= prefix.contains("f");
			String body = text.substring(quote);
			// Triple quotes take three characters off each end, single quotes one; "''" leaves an
			// empty body.
			int q = body.startsWith("'''") || body.startsWith("\"\"\"") ? 3 : 1;
			body = body.substring(q, body.length() - q);
			// Raw strings keep their backslashes and the others are unescaped. "'a' f'{b}'" gives
			// FSTRING "a{b}".
			value.append(prefix.contains("r") ? body : unescape(body));
		}
		return node(format ? Kind.FSTRING : Kind.STRING, value.toString(), ctx);
	}

	private static String unescape(String s) {
		if (s.indexOf('\\') < 0) {
			return s;
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// A lone trailing backslash is copied as it is.
			if (c != '\\' || i + 1 == s.length()) {
				out.append(c);
				continue;
			}
			char n = s.charAt(++i);
			switch (n) {
			case 'n': out.append('\n'); break;
			case 't': out.append('\t'); break;
			case 'r': out.append('\r'); break;
			// A backslash before a newline is a line continuation and adds nothing.
			case '\n': break;
			case '\\': case '\'': case '"': out.append(n); break;
			// Escapes not listed above are copied with their backslash, not decoded.
			default: out.append('\\').append(n);
			}
		}
		return out.toString();
	}

	@Override
	public Node visitChildren(org.antlr.v4.runtime.tree.RuleNode node) {
		// Rules with a single meaningful child (stmt, small_stmt, compound_stmt, test_nocond...)
		// pass it through.
		Node result = null;
		for (int i = 0; i < node.getChildCount(); i++) {
			if (!(node.getChild(i) instanceof TerminalNode)) {
				// Every non-terminal child is visited, but only the first non-null result is
				// returned. When every child gives null, so does the rule.
				Node child = node.getChild(i).accept(this);
				if (child != null && result == null) {
					result = child;
				}
			}
		}
		return result;
	}
}
