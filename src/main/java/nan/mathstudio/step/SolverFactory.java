/*
 * Maps a feature key to the menu factory for that section and returns a new factory on each call.
 * Keys without a case, such as All or Ads, give null, so callers must check the result before
 * using it.
 */
package nan.mathstudio.step;

import algebra.solver.menu.AlgebraMenuFactory;
import app.ui.task.TaskMenuBuilder;
import core.features.FeatureKey;
import equations.menu.EquationMenuFactory;
import app.geometry.menu.GeometryMenuBuilder;
import app.menu.linear.TaskMenuFactory;
import quadratic.menu.forms.QuadraticMenuFactory;
import sequences.steps.menu.SequenceMenuFactory;
import app.host.MenuFactory;
import app.vector.VectorMenuView;

public class SolverFactory {
    public static MenuFactory createSolver(FeatureKey key) {
        switch (key) {
            case GeometrySolver: return new GeometryMenuBuilder();
            case QuadraticFunction: return new QuadraticMenuFactory();
            case Equations: return new EquationMenuFactory();
            case LinearFunction: return new TaskMenuFactory();
            case Sequences: return new SequenceMenuFactory();
            case Algebra: return new AlgebraMenuFactory();
            case AnalyticGeometry: return new VectorMenuView();
            case CircleEquation: return new TaskMenuBuilder();
            default: return null;
        }
    }
}
