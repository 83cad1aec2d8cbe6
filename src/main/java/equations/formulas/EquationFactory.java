package equations.formulas;

import app.calc.engine.CalcBase;
import app.core.hint.ItemListSource;

/**
 * Formulas of the equations section. The section's models are not part of this build, so there is
 * no formula list to give (null, as for a model without formula blocks).
 */
public class EquationFactory {
    public ItemListSource create(CalcBase calc) {
        return null;
    }
}
