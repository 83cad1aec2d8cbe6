package app.geometry4;

import app.calc.engine.CalcBase;
import app.geometry.task.ConstructionType;
import app.geometry.task.GeometryProblem;

/**
 * Фабрика для вызова конструкторов моделей в зависимости от типа
 * конструкции геометрической задачи, передаваемого в качестве аргумента.
 */
public class ModelFactory {
    public static CalcBase createModel(final ConstructionType constructionType) {
        // Only the default branch exists, so every type gets a GeometryProblem built for that
        // type. Add cases above it to give a type its own model.
        switch (constructionType) {
            default:
                return new GeometryProblem(constructionType);
        }
    }

}
