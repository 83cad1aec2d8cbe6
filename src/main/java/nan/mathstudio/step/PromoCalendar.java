package nan.mathstudio.step;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import core.features.FeatureKey;

/**
 * The planned sale periods of each section. This build plans none.
 */
public final class PromoCalendar {
    private static final class Promo {
        final FeatureKey section;
        final License period;

        Promo(FeatureKey section, License period) {
            this.section = section;
            this.period = period;
        }
    }

    private static final List<Promo> promos = Collections.emptyList();

    private PromoCalendar() {
    }

    /** The sale period of the section running now, or null. */
    public static License getRange(FeatureKey section) {
        Date now = new Date();
        for (Promo promo : promos) {
            if (promo.section == section && promo.period.contains(now)) {
                return promo.period;
            }
        }
        return null;
    }
}
