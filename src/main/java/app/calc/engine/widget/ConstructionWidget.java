package app.calc.engine.widget;

import android.view.View;

import app.calc.engine.CalcBase;
import app.core.presentation.Item;

import java.util.List;

/**
 * What the Solution screen shows for one parameter of a task: its steps, the other parameters
 * whose steps can be shown instead (options), a graphic above them and the task's formulas.
 */
public interface ConstructionWidget {

    View getGraphicView();

    /**
     * The graphic takes the screen height divided by this.
     */
    float getHeightRatio();

    boolean isZoomEnabled();

    List<Item> getSteps();

    /**
     * null when there is nothing to choose from.
     */
    List<Item> getOptions();

    List<Item> getStepsForOption(int id);

    void setSelectedOption(int id);

    boolean hasFormulas();

    CalcBase getFormulaSource();
}
