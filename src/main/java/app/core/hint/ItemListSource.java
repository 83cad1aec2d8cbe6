/*
 * Supplies a list of presentation items; FormulaBase implements it.
 */
package app.core.hint;

import app.core.presentation.Item;

import java.util.List;

public interface ItemListSource {
    List<Item> getItems();
}
