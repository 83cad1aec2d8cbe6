package core.engine.construction;

/**
 * A filter button above a panel's parameter list: its icon and the category id it shows (null
 * for all parameters).
 */
public interface CategoryItem {
    int getIconResource();
    Integer getId();
    boolean isVisible();
}
