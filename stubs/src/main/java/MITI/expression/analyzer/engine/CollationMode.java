// Stand-in for the collation modes of the expression engine: how names are compared.
package MITI.expression.analyzer.engine;

public enum CollationMode {
	CaseSensitive, CaseInsensitive
}
