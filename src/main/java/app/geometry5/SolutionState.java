/*
 * Carries the ConstructionWidget from the caller to SolutionFragment, which reads it in loadState.
 */
package app.geometry5;

import app.calc.engine.widget.ConstructionWidget;
import nan.ApplicationBase.FragmentState;

public class SolutionState extends FragmentState {
    ConstructionWidget solution;


    public ConstructionWidget getSolution() {
        return solution;
    }


    /**
     * The fragment id and loc go to the base state unchanged.
     */
    public SolutionState(int fragment, String loc, ConstructionWidget solution)
    {
        super(fragment, loc);

        this.solution = solution;
    }
}
