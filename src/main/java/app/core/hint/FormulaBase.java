/*
 * Base class for item lists: subclasses fill items in populate, which the constructor calls once,
 * after context and items are set.
 */
package app.core.hint;

import app.calc.engine.CalcBase;
import app.core.presentation.Item;

import java.util.ArrayList;
import java.util.List;

public abstract class FormulaBase implements ItemListSource {
    protected CalcBase context;
    protected List<Item> items;

    public FormulaBase(CalcBase context) {
        this.context = context;
        this.items = new ArrayList<>();
        // Runs before subclass field initializers, so populate must not rely on subclass fields.
        populate();
    }

    @Override
    public List<Item> getItems() {
        return items;
    }

    protected abstract void populate();

    public boolean isVisible() {
        return true;
    }
}
