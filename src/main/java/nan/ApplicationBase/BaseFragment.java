package nan.ApplicationBase;

/**
 * AppFragment of a single screen (About, Buy Pro, Presentation, Solution).
 */
public class BaseFragment extends AppFragment {
}
