package screens;

/**
 * Layout kinds a fragment declares in its constructor.
 */
public enum FragmentType {
	MainFragment, DialogFragment, PreviewFragment
}
