package nan.ApplicationBase;

/**
 * Request of a screen that shows a computed state of a section, e.g. a solution (SolutionState).
 */
public class FragmentState extends FragmentRequest {

    public FragmentState(int id, String title) {
        super(id, title);
    }
}
