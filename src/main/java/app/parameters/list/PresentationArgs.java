package app.parameters.list;

import app.core.view.ConstructionPanel;
import app.search.SearchEntry;
import nan.ApplicationBase.ScreenArgs;

/**
 * What the Presentation screen is opened with: the solver panel to drive and the search entry it
 * was opened from (ParameterMenuItem carries both as its solver and its type).
 */
public interface PresentationArgs extends ScreenArgs {

    ConstructionPanel getSolver();

    SearchEntry getType();

    default ConstructionPanel getPanel() { return getSolver(); }

    default SearchEntry getCalculation() { return getType(); }
}
