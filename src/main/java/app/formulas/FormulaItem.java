/*
 * Page arguments carrying the ItemListSource that FormulaFragment reads in onArgumentsReady to
 * build its list.
 */
package app.formulas;

import app.core.hint.ItemListSource;

import nan.ApplicationBase.PageData;

public class FormulaItem extends PageData {

    ItemListSource formula;


    public FormulaItem(int id, String title, ItemListSource formula) {
        super(id, title);
        this.formula = formula;
    }

    public ItemListSource getFormula() {
        return formula;
    }
}
