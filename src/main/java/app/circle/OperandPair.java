/*
 * Holds two expressions and the comparison operator between them; the first expression and the
 * operator are fixed at construction, while setSecond replaces the second.
 */
package app.circle;

import app.calc.engine.ComparisonOperator;
import app.calc.engine.formula.Expression;

public class OperandPair {

    private Expression first, second;
    private ComparisonOperator relation;

    public OperandPair(Expression first, Expression second, ComparisonOperator relation) {
        this.first = first;
        this.second = second;
        this.relation = relation;
    }

    public Expression getFirst() {
        return first;
    }

    public Expression getSecond() {
        return second;
    }

    public ComparisonOperator getRelation() {
        return relation;
    }

    public void setSecond(Expression second) {
        this.second = second;
    }
}
