package nan.ApplicationBase;

/**
 * Request made from a picked menu entry: the section id and the entry's header as title
 * (ParameterMenuItem adds the solver and the entry).
 */
public class MenuItem extends FragmentRequest {

    public MenuItem(int keyCode, String header) {
        super(keyCode, header);
    }
}
