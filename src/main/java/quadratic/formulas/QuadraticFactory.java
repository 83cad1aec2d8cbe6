package quadratic.formulas;

import app.calc.engine.CalcBase;
import app.core.hint.ItemListSource;
import quadratic.task.disabled.DisabledExpressionCard;

/**
 * Gives the formula screen of the quadratic function its item source: the function's card, never
 * enabled.
 */
public class QuadraticFactory {

    public ItemListSource create(CalcBase calc) {
        return new DisabledExpressionCard(calc);
    }

}
