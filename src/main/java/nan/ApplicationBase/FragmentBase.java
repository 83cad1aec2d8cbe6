package nan.ApplicationBase;

/**
 * AppFragment of a screen that shows a page of a section (Formulas).
 */
public class FragmentBase extends AppFragment {
}
