package nan.ApplicationBase;

/**
 * Request of a screen that shows a page of content of a section, e.g. its formulas (FormulaItem).
 */
public class PageData extends FragmentRequest {

    public PageData(int id, String title) {
        super(id, title);
    }
}
