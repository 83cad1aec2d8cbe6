package nan.ApplicationBase;

/**
 * The request a screen is opened with (ScreenFactory.createFragment hands it to
 * AppFragment.setRequest). Its number is the id of the section the screen belongs to (the
 * FeatureKey ordinal, which is also the menu group and the favourites menu index).
 */
public class FragmentRequest implements FragmentData, ScreenInfo, ScreenArgs {

    private final int id;
    private final String title;

    public FragmentRequest(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * A request without a title; the second number (the entry id of PurchaseRequest) is not kept,
     * the request's subclass carries the entry itself.
     */
    public FragmentRequest(int id, int subId) {
        this(id, (String) null);
    }

    @Override
    public String getTitle() {
        return title;
    }

    public int getGroupId() {
        return id;
    }

    public int getFragmentId() {
        return getGroupId();
    }
}
