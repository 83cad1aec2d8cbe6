/*
 * Maps two integer indexes to a ConstructionPanel. parentFeatureKey picks a FeatureKey constant by
 * ordinal, and type picks a constant of that feature's own enum by ordinal. That constant is
 * passed with the context to a newly created presenter factory for the feature, and its result is
 * returned. Since both indexes are ordinals, reordering any of these enums changes what a stored
 * index builds.
 */
package app.parameters.list;

import android.content.Context;

import algebra.ui.AlgebraPresenterFactory;
import algebra.ui.InequationPresenterFactory;
import analytic.model.AnalyticType;
import app.factory.ScreenFactory;
import core.features.FeatureKey;
import app.geometry.task.ConstructionType;
import app.core.view.ConstructionPanel;
import core.math.task.AlgebraTask;
import app.circle.CircleProblem;
import core.math.task.InequationTask;
import app.circle.LineTask;
import app.circle.QuadraticFunction;
import app.triangle3.ShapeType;
import equations.solver.EquationType;
import equations.solver.ui.EquationsPresenterFactory;
import app.geometry4.ConstructionFactory;
import app.taskui.PresenterFactory;
import presenters.GeometryPresenterFactory;
import presenters.SequencePresenterFactory;
import quadratic.ui.QuadraticPresenterFactory;
import sequence.data.type.SequenceType;
import unit.model.UnitType;
import unit.ui.UnitPresenterFactory;

public class ParameterSolverFactory
{
    /**
     * Returns null for a FeatureKey with no case here. An index that is negative or not below the
     * enum's count throws ArrayIndexOutOfBoundsException: for parentFeatureKey before the switch,
     * for type inside the chosen case. If GeometrySolver had ordinal 0, createSolver(2, 0, ctx)
     * would build the presenter for the third ShapeType constant.
     */
    public static ConstructionPanel createSolver(int type, int parentFeatureKey, Context context)
    {
        ConstructionPanel solver = null;
        FeatureKey feature = FeatureKey.values()[parentFeatureKey];
        switch(feature)
        {
            case GeometrySolver:
                solver = new GeometryPresenterFactory().create(ShapeType.values()[type], context);
                break;
            case Sequences:
                solver = new SequencePresenterFactory().create(SequenceType.values()[type], context);
                break;
            // AnalyticGeometry is served by ScreenFactory rather than a presenter factory.
            case AnalyticGeometry:
                solver = new ScreenFactory().create(AnalyticType.values()[type], context);
                break;
            case Algebra:
                AlgebraTask.Type algebraTask = AlgebraTask.Type.values()[type];
                AlgebraPresenterFactory algebraFactory = new AlgebraPresenterFactory();
                solver = algebraFactory.create(algebraTask, context);
                break;
            case LinearFunction:
                LineTask.Form formType = LineTask.Form.values()[type];
                PresenterFactory taskFactory = new PresenterFactory();
                // The linear-function factory builds through buildPresenter, not create.
                solver = taskFactory.buildPresenter(formType, context);
                break;
            case QuadraticFunction:
                QuadraticFunction.FormType type2f = QuadraticFunction.FormType.values()[type];
                QuadraticPresenterFactory functionFactory = new QuadraticPresenterFactory();
                solver = functionFactory.create(type2f, context);
                break;
            case CircleEquation:
                CircleProblem.CircleForm circleForm = CircleProblem.CircleForm.values()[type];
                // Written fully qualified because a different PresenterFactory is imported for the
                // LinearFunction case.
                app.ui.factory.PresenterFactory circleFactory = new app.ui.factory.PresenterFactory();
                solver = circleFactory.createScreenPresenter(circleForm, context);
                break;
            case Equations:
                EquationType equationForm = EquationType.values()[type];
                EquationsPresenterFactory equationsFactory = new EquationsPresenterFactory();
                solver = equationsFactory.create(equationForm, context);
                break;
            case Unit:
                UnitType unitType = UnitType.values()[type];
                UnitPresenterFactory unitPresenterFactory = new UnitPresenterFactory();
                solver = unitPresenterFactory.create(unitType, context);
                break;
            case EquationsAndInequations:
                // InequationTask is itself the enum indexed here, not a nested Type as in the
                // Algebra case.
                InequationTask inequationType = InequationTask.values()[type];
                InequationPresenterFactory inequationFactory = new InequationPresenterFactory();
                solver = inequationFactory.create(inequationType, context);
                break;
            case CoordinateSystem:
                ConstructionType constructionType = ConstructionType.values()[type];
                ConstructionFactory constructionFactory = new ConstructionFactory();
                solver = constructionFactory.create(constructionType, context);
                break;
        }
        return solver;
    }
}
