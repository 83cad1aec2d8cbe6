/*
 * Methods an option list host gives OptionClickHandler for row updates, navigation and refresh.
 */
package option;

import app.search.SearchEntry;

import nan.ApplicationBase.AppFragment;

public interface OptionCallbacks {
    void onOptionSelected(SearchEntry item);
    void onItemChanged(int position);
    AppFragment getHostFragment();
    void refresh();
}
