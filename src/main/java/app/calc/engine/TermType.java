/*
 * Keypad term kinds; getTypes reports Constant for constant tasks.
 */
package app.calc.engine;

public enum TermType 
{
	Constant,	VariableX,	VariableY,	VariableZ,	SignEqual, SignEqualOrLess, SignEqualOrGreater, SignLess, SignGreater
}
