package nan.mathstudio.step;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.feature.FeatureGate;
import app.screens.premium.PremiumState;
import core.features.FeatureKey;

/** Buying Premium through the billing stand-in is never paid, so the ad gate stays closed. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseStandInTest {

    @After
    public void forgetSections() {
        AppConfig.setAllowedSections(null);
    }

    @Test
    public void purchaseOfAllStaysUnpaidAndAdsStayOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.loadState(activity);

        final List<PurchaseResult> results = new ArrayList<>();
        BillingManager.getInstance(activity).purchase(activity, FeatureKey.All, new BillingManager.PurchaseListener() {
            @Override
            public void onResult(PurchaseResult result) {
                results.add(result);
            }
        });
        BillingManager.release();

        PurchaseResult result = results.get(0);
        assertFalse(result.isSuccess());
        assertNotNull(result.getMessage());
        assertTrue(AppConfig.hasAdsAllowed());
        assertTrue(FeatureGate.getSwitch().isAdsVisible());

        // What the app saved is what it loads at the next start: still nothing bought.
        AppConfig.saveState();
        AppConfig.loadState(activity);
        assertTrue(AppConfig.hasAdsAllowed());

        // Ads for one-time access are set up only during a trial, which this build does not run.
        assertFalse(AppConfig.countAndCheck(activity));
        assertFalse(PremiumState.isAvailable());
    }

    @Test
    public void anUnlockedSectionSurvivesSaveAndLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.loadState(activity);
        AppConfig.unlockSection(FeatureKey.Ads);
        AppConfig.saveState();

        AppConfig.setAllowedSections(null);
        AppConfig.loadState(activity);
        assertFalse(AppConfig.hasAdsAllowed());
    }
}
