package app.host;

import android.content.Context;
import android.view.ViewGroup;

import ui.base.ActivityHost;

/**
 * Builds a section's menu into a layout of its host activity. createMenu and createView are the
 * same call under two names: a factory overrides one of them.
 */
public interface MenuFactory {
    default ViewGroup createMenu(ViewGroup root, Context context, ActivityHost host, String title, ViewGroup content) {
        return createView(root, context, host, title, content);
    }

    default ViewGroup createView(ViewGroup root, Context context, ActivityHost host, String title, ViewGroup content) {
        return createMenu(root, context, host, title, content);
    }
}
