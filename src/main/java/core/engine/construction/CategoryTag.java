package core.engine.construction;

/**
 * A category of a panel's parameters; the id is the ordinal of the parameters' ElementKind, null
 * the category of all parameters.
 */
public class CategoryTag implements CategoryItem {
    private final Integer id;
    private final int iconResource;

    public CategoryTag(Integer id, int iconResource) {
        this.id = id;
        this.iconResource = iconResource;
    }

    @Override
    public int getIconResource() {
        return iconResource;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public boolean isVisible() {
        return true;
    }
}
