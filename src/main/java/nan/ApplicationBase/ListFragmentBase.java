package nan.ApplicationBase;

/**
 * BaseListFragment of the Favourites screen.
 */
public abstract class ListFragmentBase extends BaseListFragment {
}
