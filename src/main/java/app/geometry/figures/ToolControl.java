package app.geometry.figures;

import app.calc.engine.CalcBase;
import app.geometry.task.ConstructionType;

/**
 * Интерфейс графического представления задачи по построению геометрической конструкции.
 */
public interface ToolControl {

    /**
     * Выделение элемента конструкции по его индексу.
     * @param position индекс выбранного элемента.
     */
    void selectVariable(int position);

    /**
     * Установка типа конструкции решаемой задачи.
     * @param constructionType значение из перечисления ConstructionType
     */
    void setConstructionType(ConstructionType constructionType);

    /**
     * Запись в графическое представление задачи ссылки на объект, содержащий
     * описание этой задачи (ее вычислительную модель).
     * @param task вычислительная модель решаемой геометрической задачи.
     */
    void setTask(CalcBase task);
}
