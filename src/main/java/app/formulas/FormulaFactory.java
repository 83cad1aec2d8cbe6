/*
 * Picks the ItemListSource builder for a feature, using the menu id as the ordinal of FeatureKey,
 * and returns the source built from the given calculator.
 */
package app.formulas;

import app.ui.factory.ExpressionViewFactory;

import app.calc.engine.CalcBase;
import app.core.hint.ItemListSource;
import core.features.FeatureKey;

import equations.formulas.EquationFactory;

import geometry.GeometryFactory;

import app.taskui.ItemViewFactory;

import quadratic.formulas.QuadraticFactory;

public class FormulaFactory {

    public static ItemListSource create(int menuId, CalcBase calc) {

        ItemListSource source;
        // menuId must lie between 0 and FeatureKey.values().length - 1, or this indexing throws
        // ArrayIndexOutOfBoundsException.
        FeatureKey key = FeatureKey.values()[menuId];
        switch (key) {
            case GeometrySolver:
                source = new GeometryFactory().create(calc);
                break;

            case LinearFunction:
                source = new ItemViewFactory().createItemSource(calc);
                break;
            case QuadraticFunction:
                source = new QuadraticFactory().create(calc);
                break;

            case CircleEquation:
                source = new ExpressionViewFactory().createExpressionView(calc);
                break;

            case EquationsAndInequations:
                source = new EquationFactory().create(calc);
                break;

            // Any feature not listed above gets the geometry source, the same as GeometrySolver.
            default:
                source = new GeometryFactory().create(calc);
                break;
        }

        return source;

    }


}
