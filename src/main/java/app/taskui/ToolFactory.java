/*
 * Builds the tool panel as a LinearListPresenter. Only when actionId is -1 does it add a
 * ConstructionView, and then calcBase must be a LineTask or the cast throws ClassCastException.
 */
package app.taskui;

import android.content.Context;

import app.calc.engine.CalcBase;
import app.circle.LineTask;
import app.calc.engine.widget.ConstructionWidget;
import app.taskui.listing.ConstructionView;
import app.taskui.listing.LinearListPresenter;

public class ToolFactory {

    public ConstructionWidget createToolView(Context context, CalcBase calcBase, int actionId) {
        ConstructionView constructionView = null;

        if(actionId == -1) {
            constructionView = new ConstructionView(context, (LineTask) calcBase);
        }

        return new LinearListPresenter(calcBase, constructionView, actionId, null);
    }

}
