/*
 * Runs the shared steps for a tap on an option row and then sends the tap on. It may record an ad
 * event, marks the linked feature as used, logs an analytics event and clears a highlighted row's
 * badge. A locked option is routed to the purchase screen; any other option goes to the host
 * through OptionCallbacks.onOptionSelected.
 */
package option;

import android.content.Context;

import screens.Screen;
import screens.ScreenFactory;
import app.main.analytics.Analytics;
import app.screens.premium.PremiumState;
import app.screens.settings.SettingsHelper;

import core.features.FeatureKey;
import app.search.SearchEntry;

import nan.ApplicationBase.AppFragment;
import nan.mathstudio.step.AppConfig;

public class OptionClickHandler {

    public static void handleClick(SearchEntry option, int position, Context context, OptionCallbacks callback) {
        if (AppConfig.checkTrialActive(context)) {
            PremiumState.onAdShown();
        }

        // A weight of zero means no feature is linked. Any other weight is used as a FeatureKey
        // ordinal, so it must be below the number of keys or the array access throws.
        if (option.getWeight() != 0) {
            FeatureKey key = FeatureKey.values()[option.getWeight()];
            key.markUsed();
        }

        Analytics.logEvent("open_option", option.getTag());

        // A highlighted entry has its settings applied and its new and updated flags cleared. The
        // row at position is then redrawn through the callback, which hides the badge.
        if (option.isHighlighted()) {
            SettingsHelper.applyEntry(option, context);
            option.setNew(false);
            option.setUpdated(false);
            callback.onItemChanged(position);
        }

        // Locked options open the purchase screen instead of the option itself
        if (option.isSelected()) {
            // The option's weight and id become the request's index and id. The callback and the
            // option travel with the request, so the purchase screen can reach the list that
            // opened it.
            PurchaseRequest request = new PurchaseRequest(option.getWeight(), option.getId());
            request.setCallback(callback);
            request.setOption(option);
            AppFragment fragment = ScreenFactory.createFragment(Screen.BuyPro, request);
            callback.getHostFragment().showFragment(fragment);
        } else {
            callback.onOptionSelected(option);
        }
    }
}
