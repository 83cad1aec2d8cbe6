/*
 * Shows the premium upgrade screen and handles the result of each offer: a one-time ad view or a
 * purchase that unlocks every feature. onCreateView binds the views, pulses the two offer buttons,
 * fills the feature list and sets the starting state from the stored unlock status. The buttons
 * lead to watchAd or purchasePremium. purchasePremium either opens the store page or runs a
 * billing purchase whose callback unlocks everything, saves it and switches the screen to its
 * thank-you state. When setPurchaseSource supplies a request, its callback and option let a later
 * tap close the screen and pass the option back, so it must run before onCreateView for the ad
 * offer and analytics tag to see that option.
 */
package app.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import app.billing.util.BillingHelper;

import nan.ApplicationBase.BaseFragment;
import nan.ApplicationBase.FragmentData;
import nan.mathstudio.step.AppConfig;
import nan.mathstudio.step.BillingManager;
import nan.mathstudio.step.PurchaseResult;
import nan.mathstudio.step.menu.MenuUtils;
import app.calc.engine.DarkModeChecker;
import app.search.EntryIndex;
import app.search.SearchEntry;
import app.screens.premium.PremiumState;
import app.main.analytics.Analytics;
import option.OptionCallbacks;
import option.PurchaseRequest;
import screens.FragmentType;
import screens.Screen;
import app.text.Translator;
import core.features.FeatureKey;
import main.common.mathlab.pro.R;

public class PurchaseFragment extends BaseFragment {

    Button upgradeButton;
    TextView applicationLabel;
    TextView applicationTable;
    TextView errorLabel;
    ImageView infoImage;

    private RelativeLayout watchAdLayout;
    private TextView watchAdText;
    private TextView watchAdDescription;
    private TextView watchAdOrLabel;

    private TextView getAccessLabel;

    private RelativeLayout watchPremiumLayout;
    private TextView watchPremiumText;
    private TextView watchPremiumDescription;
    private LinearLayout examAddLayout;

    /**
     * Set by setPurchaseSource for any non-null source; decides whether the thank-you state offers
     * a continue action or a disabled button.
     */
    private boolean hasSource = false;
    /**
     * Becomes true only inside the successful billing callback; from then on the premium button
     * closes the screen instead of starting another purchase.
     */
    private boolean purchased = false;
    /**
     * The option the caller asked for, taken from a PurchaseRequest; null when the screen is
     * opened without one, which hides the ad offer and changes the analytics tag.
     */
    private SearchEntry product;
    /**
     * Caller's callback from the PurchaseRequest, refreshed after a purchase and given the chosen
     * option when the user continues.
     */
    private OptionCallbacks purchaseListener;

    /**
     * Defaults describe a standalone main screen; setPurchaseSource later switches the type to a
     * preview when a source is given.
     */
    public PurchaseFragment() {
        super();
        title = Translator.translate("Wersja Premium");
        screen = Screen.BuyPro;
        fragmentType = FragmentType.MainFragment;
        setHasOptionsMenu(true);
    }

    /**
     * Reads the stored unlock state for the all-features key through a fresh AppConfig and passes
     * it to showPremiumStatus, so it needs the views bound by onCreateView first.
     */
    private void refreshState() {

        final AppConfig mUserMode = new AppConfig();

        if (mUserMode.isUnlocked(FeatureKey.All)) {
            showPremiumStatus(true);
        } else {
            showPremiumStatus(false);
        }
    }

    /**
     * Reuses the status label and info image to show a failure message in the error colour,
     * leaving the rest of the layout as it was.
     */
    private void showError(String error) {
        infoImage.setImageResource(R.drawable.error);
        errorLabel.setVisibility(View.VISIBLE);
        errorLabel.setText(error);
        errorLabel.setTextColor(getResources().getColor(R.color.colorError));
    }

    /**
     * Thank-you state after a successful purchase: hides the feature list and the ad offer, and
     * turns the status label into a success message.
     */
    private void showPurchased() {
        errorLabel.setVisibility(View.VISIBLE);
        errorLabel.setText(Translator.translate("Dziękujemy za zakup."));
        errorLabel.setTextColor(getResources().getColor(R.color.colorLook));
        applicationLabel.setVisibility(View.GONE);
        applicationTable.setVisibility(View.GONE);

        watchAdLayout.setVisibility(View.GONE);
        watchAdOrLabel.setVisibility(View.GONE);
        getAccessLabel.setVisibility(View.GONE);

        // With a source, the button stays active and relabelled so purchasePremium can close the
        // screen and notify the caller. Without a source, there is nowhere to go, so the button is
        // dimmed and disabled.
        if (hasSource) {
            watchPremiumText.setText(Translator.translate("Kontynuuj"));
            if (purchaseListener != null) purchaseListener.refresh();
        } else {
            watchPremiumText.setText(Translator.translate("Dziękujemy!"));
            watchPremiumLayout.setAlpha(0.4f);
            watchPremiumLayout.setEnabled(false);
        }

        applicationLabel.setText(Translator.translate("Posiadasz już wszystkie opcje"));
        infoImage.setImageResource(R.drawable.done_big);
    }

    /**
     * Only the parameter, not the field of the same name, decides which branch runs.
     */
    private void showPremiumStatus(boolean purchased) {

        final FeatureKey section = AppConfig.currentSection;

        // When a single section is current, only the label and button text change, whatever the
        // unlock flag says.
        if (section != FeatureKey.All) {
            applicationLabel.setText(Translator.translate("Wersja Premium zawiera wszystkie opcje z modułów") + " + " + Translator.translate("Brak reklam"));
            watchPremiumText.setText(Translator.translate("Aktualizuj do Premium"));
        } else {
            applicationLabel.setText(Translator.translate("Wersja Premium zawiera wszystkie opcje z modułów:"));
            // Already unlocked: the status label shows the success text, and the premium button is
            // dimmed to 40% alpha and disabled so it cannot be tapped again.
            if (purchased) {
                infoImage.setImageResource(R.drawable.done_big);

                errorLabel.setVisibility(View.VISIBLE);
                errorLabel.setTextColor(getResources().getColor(R.color.colorLook));
                getAccessLabel.setVisibility(View.GONE);

                watchPremiumText.setText(Translator.translate("Dziękujemy!"));
                watchPremiumLayout.setAlpha(0.4f);
                watchPremiumLayout.setEnabled(false);
                errorLabel.setText(Translator.translate("Posiadasz już wszystkie opcje"));
            } else {
                infoImage.setImageResource(R.drawable.premium_big);
                applicationLabel.setVisibility(View.VISIBLE);
                applicationTable.setVisibility(View.VISIBLE);
                errorLabel.setVisibility(View.GONE);

                watchPremiumText.setText(Translator.translate("Aktualizuj do Premium"));
            }
        }
    }

    private void disableWatchButtons() {

        // Returns early once the fragment is detached, which avoids touching views of a screen
        // that is gone.
        if (getContext() == null) return;

        watchAdLayout.setEnabled(false);
        watchPremiumLayout.setEnabled(false);

        watchAdLayout.setAlpha(0.4f);
        watchPremiumLayout.setAlpha(0.4f);
    }

    /**
     * Runs in onCreateView right after the ad views are found, since it hides or animates them.
     */
    private void startAnimations() {

        final boolean hasPremium = PremiumState.isAvailable();

        // The ad offer needs both a requested option and PremiumState reporting availability. For
        // example, opening from the dashboard leaves product null, so the ad button and its
        // separator are hidden.
        final boolean hasAdsEnabled = product != null && hasPremium;

        if (!hasAdsEnabled) {

            watchAdOrLabel.setVisibility(View.GONE);
            watchAdLayout.setVisibility(View.GONE);

        } else {
            // Prepares the ad provider with this fragment before any tap on the ad button can call
            // PremiumState.getAd.
            PremiumState.init(getActivity(), this);

            // Pulse the watch-ad button: grow, shrink, wait, grow again, shrink.
            final Runnable resetAnimation = new Runnable() {
                @Override
                public void run() {
                    watchAdLayout.animate()
                            .setStartDelay(0)
                            .setDuration(400)
                            .scaleX(1.f)
                            .scaleY(1.f)
                            .start();
                }
            };

            final Runnable enlargeAnimation = new Runnable() {
                @Override
                public void run() {
                    watchAdLayout.animate()
                            .setStartDelay(6000)
                            .setDuration(400)
                            .scaleX(1.1f)
                            .scaleY(1.1f)
                            .withEndAction(resetAnimation)
                            .start();

                }
            };

            final Runnable shrinkAnimation = new Runnable() {
                @Override
                public void run() {
                    watchAdLayout.animate()
                            .setStartDelay(0)
                            .setDuration(400)
                            .scaleX(1.f)
                            .scaleY(1.f)
                            .withEndAction(enlargeAnimation)
                            .start();

                }
            };

            // Timeline: grow from 2.0 to 2.4 s, shrink to 2.8 s, wait 6 s, grow from 8.8 to 9.2 s,
            // shrink to 9.6 s. The reset step has no end action, so the pulse runs twice and
            // stops.
            watchAdLayout.animate()
                    .setStartDelay(2000)
                    .setDuration(400)
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .withEndAction(shrinkAnimation)
                    .start();
        }
    }

    private void launchBilling() {
        AppConfig.openStorePage(getActivity());
    }

    /**
     * Switches the screen into a loading state and asks PremiumState for an ad.
     */
    private void watchAd() {

        if (getContext() == null) return;

        watchPremiumLayout.clearAnimation();
        watchAdLayout.clearAnimation();

        if (product != null) {
            // The tag is logged only when a requested option exists.
            Analytics.logEvent("purchase_fragment_show", "Add show in " + product.getTag());
        }

        infoImage.setImageResource(R.drawable.cloud_download);
        errorLabel.setText(Translator.translate("Trwa ładowanie reklamy..."));
        errorLabel.setVisibility(View.VISIBLE);
        errorLabel.setTextColor(getResources().getColor(R.color.colorPrimary));

        applicationTable.setVisibility(View.GONE);

        applicationLabel.setVisibility(View.GONE);

        examAddLayout.setVisibility(View.GONE);

        PremiumState.getAd();

        // Disabling both buttons after the request makes further taps do nothing while the ad
        // loads.
        disableWatchButtons();
    }

    private void purchasePremium() {

        // If a copy is already unlocked by other means and no purchase happened here, the user is
        // sent to the store page instead of billing.
        if (AppConfig.unlockedCopy && !purchased) {
            launchBilling();
        } else {

            watchPremiumLayout.clearAnimation();
            watchAdLayout.clearAnimation();

            if (purchased) {

                // With no caller callback, a tap after purchase does nothing. Otherwise the screen
                // closes first, then the caller refreshes and receives the option it asked for.
                if (purchaseListener != null) {
                    close();
                    purchaseListener.refresh();
                    purchaseListener.onOptionSelected(product);
                }
            } else {
                // Resets the screen to its not-purchased look, clearing any earlier error or
                // loading text before billing starts.
                showPremiumStatus(false);

                try {
                    BillingManager.getInstance(getActivity()).purchase(getActivity(), FeatureKey.All, new BillingManager.PurchaseListener() {
                        @Override
                        public void onResult(PurchaseResult result) {
                            // A null result is ignored and the screen keeps its current state.
                            if (result == null) return;

                            if (result.isSuccess()) {
                                switch (result.getFeature()) {
                                    case All:

                                        // Only the all-features result unlocks and persists the
                                        // section. Services are paused and the thank-you state is
                                        // shown only in that case; other features fall through to
                                        // the release below.
                                        AppConfig.unlockSection(result.getFeature());
                                        AppConfig.saveState();

                                        MenuUtils.pauseServices();

                                        showPurchased();
                                        purchased = true;
                                        break;
                                    default:
                                        break;
                                }

                                // Every successful result releases the billing connection,
                                // whichever feature was bought.
                                try {
                                    BillingManager.release();
                                } catch (BillingHelper.BillingException e) {
                                    e.printStackTrace();
                                }
                            } else {

                                // Failures without a message are ignored silently. Failures with a
                                // message cancel the billing flow before the error is shown.
                                if (result.getMessage() != null) {

                                    try {
                                        BillingManager.cancel();
                                    } catch (BillingHelper.BillingException e) {
                                        e.printStackTrace();
                                    }

                                    showError(result.getMessage());
                                }
                            }
                        }
                    });
                } catch (BillingHelper.BillingException e) {
                    // If billing cannot start, the exception is only printed and the screen stays
                    // in the reset state from showPremiumStatus(false).
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called with the data that opened this screen. A null source leaves the standalone defaults.
     */
    @Override
    public void setPurchaseSource(FragmentData source) {

        if (source != null) {

            fragmentType = FragmentType.PreviewFragment;
            title = Translator.translate("Wersja Premium");

            // Any non-PurchaseRequest source still marks hasSource but leaves the listener and
            // product null.
            if (source instanceof PurchaseRequest) {
                PurchaseRequest request = (PurchaseRequest) source;
                purchaseListener = request.getCallback();
                product = request.getOption();
            }

            hasSource = true;
        }

        // The base class receives the source in every case, including null.
        super.setPurchaseSource(source);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after the base call leaves this screen with an empty options menu.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.purchase_fragment, null);

        upgradeButton = v.findViewById(R.id.upgrade_button);
        applicationLabel = v.findViewById(R.id.application_label);
        applicationTable = v.findViewById(R.id.application_table);
        infoImage = v.findViewById(R.id.image_information);
        errorLabel = v.findViewById(R.id.error_label);

        examAddLayout = v.findViewById(R.id.exam_add);

        watchAdLayout = v.findViewById(R.id.watch_ad_layout);

        // The two offer buttons pick their rounded background to match the current dark mode
        // setting.
        if (DarkModeChecker.isDarkMode()) {
            watchAdLayout.setBackgroundResource(R.drawable.rounded_button_dark);
        } else {
            watchAdLayout.setBackgroundResource(R.drawable.rounded_button);
        }

        watchAdText = v.findViewById(R.id.watch_ad_text);
        watchAdDescription = v.findViewById(R.id.watch_ad_description);
        watchAdOrLabel = v.findViewById(R.id.watch_ad_or_label);

        watchAdText.setText(Translator.translate("Obejrzyj reklamę"));
        watchAdDescription.setText(Translator.translate("(dostęp jednorazowy)"));
        watchAdOrLabel.setText("-- " + Translator.translate("lub") + " --");

        watchPremiumLayout = v.findViewById(R.id.watch_premium_layout);

        if (DarkModeChecker.isDarkMode()) {
            watchPremiumLayout.setBackgroundResource(R.drawable.rounded_button_dark);
        } else {
            watchPremiumLayout.setBackgroundResource(R.drawable.rounded_button);
        }

        watchPremiumText = v.findViewById(R.id.watch_premium_text);
        watchPremiumDescription = v.findViewById(R.id.watch_premium_description);
        // The extra line under the premium button appears only when a license is available.
        watchPremiumDescription.setVisibility(AppConfig.hasLicenseAvailable() ? View.VISIBLE : View.GONE);

        getAccessLabel = v.findViewById(R.id.get_access_label);
        getAccessLabel.setText(Translator.translate("Uzyskaj dostęp"));

        startAnimations();

        watchAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                watchAd();
            }
        });

        watchPremiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchasePremium();
            }
        });

        // The upgrade button and the premium layout both run the same purchase path.
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchasePremium();
            }
        });

        // Runs after all views are bound, because showPremiumStatus writes to most of them.
        refreshState();

        final EntryIndex index = MenuUtils.getInstance();
        // Entries are fetched for the all-features key's ordinal.
        final List<SearchEntry> items = index.getEntries(FeatureKey.All.ordinal());

        // The list is only built when all features are current, matching the branch of
        // showPremiumStatus that shows it.
        if (AppConfig.currentSection == FeatureKey.All) {

            String description = "";

            for (SearchEntry entry : items) {
                // The entry whose id equals the sale key's ordinal is skipped. For example,
                // entries A, Sale and B give " • A\n • B\n" before the closing bullet.
                if (entry.getId() != FeatureKey.Sale.ordinal())
                    description += " • " + entry.getName() + "\n";
            }

            description += " • ..." + Translator.translate("i wszystkie nowe");
            applicationTable.setText(description);
        }

        final Runnable resetAnimation = new Runnable() {
            @Override
            public void run() {
                watchPremiumLayout.animate()
                        .setStartDelay(0)
                        .setDuration(400)
                        .scaleX(1.f)
                        .scaleY(1.f)
                        .start();
            }
        };

        final Runnable enlargeAnimation = new Runnable() {
            @Override
            public void run() {
                watchPremiumLayout.animate()
                        .setStartDelay(6000)
                        .setDuration(400)
                        .scaleX(1.1f)
                        .scaleY(1.1f)
                        .withEndAction(resetAnimation)
                        .start();
            }
        };

        final Runnable shrinkAnimation = new Runnable() {
            @Override
            public void run() {
                watchPremiumLayout.animate()
                        .setStartDelay(0)
                        .setDuration(400)
                        .scaleX(1.f)
                        .scaleY(1.f)
                        .withEndAction(enlargeAnimation)
                        .start();

            }
        };

        // Same pulse as the ad button but starting a second later: grow from 3.0 to 3.4 s, shrink
        // to 3.8 s, grow from 9.8 to 10.2 s, shrink to 10.6 s. This staggers the two buttons.
        watchPremiumLayout.animate()
                .setStartDelay(3000)
                .setDuration(400)
                .scaleX(1.1f)
                .scaleY(1.1f)
                .withEndAction(shrinkAnimation)
                .start();

        // Logs the requested option's tag, or a fixed dashboard tag when the screen was opened
        // without one.
        if (product != null) {
            Analytics.logEvent("purchase_fragment_show", "Request Ad " + product.getTag());
        } else {
            Analytics.logEvent("purchase_fragment_show", "Request Ad dashboard");
        }

        return v;

    }

    @Override
    public void onDestroy() {
        // Releases billing whenever the fragment is destroyed, whether or not a purchase started.
        // Failures are only printed so destruction still reaches super.
        try {
            BillingManager.release();
        } catch (BillingHelper.BillingException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
