// Stand-in for the SQL expression analyzer engine of the product, which no package serves: how a database compares names.
package MITI.expression.analyzer.engine;

/** How a database compares names: exactly, ignoring case, or ignoring case unless they are quoted. */
public enum CollationMode {
	CaseSensitive, CaseInsensitive, QuotedCaseSensitive
}
