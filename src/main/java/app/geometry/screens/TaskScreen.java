/*
 * Contract for the parts of a task screen; the detail activity adds each view getter's result only
 * when it is non-null and clears the state holder on request.
 */
package app.geometry.screens;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import state.StateHolder;

public interface TaskScreen {
    void setScrollView(ScrollView  view);

    String getTitle();

    public void setInfoMode(int mode);

    View getDiagramView();
    ViewGroup getControlsContainer();
    View getFooterView();
    View getHeaderView();
    View getPanelView();
    View getNoteView();
    View getLegendView();
    View getSummaryView();
    StateHolder getStateHolder();

}
