package option;

import app.search.SearchEntry;

import nan.ApplicationBase.FragmentRequest;

/**
 * Request for the purchase screen. It adds the tapped option and the OptionCallbacks that opened
 * it to the base index and id.
 */
public class PurchaseRequest extends FragmentRequest {
    private OptionCallbacks callback;
    private SearchEntry option;

    public PurchaseRequest(int index, int id) {
        // OptionClickHandler passes the option's weight as index and its id as id.
        super(index, id);
    }

    public SearchEntry getOption() {
        return option;
    }

    public OptionCallbacks getCallback() {
        return callback;
    }

    public void setOption(SearchEntry option) {
        this.option = option;
    }

    public void setCallback(OptionCallbacks callback) {
        this.callback = callback;
    }
}
