/*
 * Builds Android Paint objects for text, strokes, fills and dashed lines, sized by the static
 * scale factor and colored through the ThemeColors getters. Every create method makes a new Paint
 * on each call and reads scale and the current dark-mode colors at that moment. Paints built after
 * a mode or scale change therefore get the new values, while paints already returned keep the old
 * ones. The TextStyle-taking methods pick size and weight per style and also store the new paint
 * in a matching static field, overwriting the previous one. scale has no initializer, so it reads
 * 0f until assigned, and it must be set before any sized paint is made.
 */
package app.calc.engine;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

/**
 * Has only static members, so scale, zoom and displayMetrics are shared by every caller in the
 * process, and a value set by one view affects the paints every later caller builds.
 */
public class PaintFactory {

    // Factor applied to text sizes and dash lengths
    public static float scale;

    /**
     * Most recent paints from createOutlineTextPaint: strokePaint holds the Normal, NormalBold and
     * Big result, smallFillPaint the Small one and tinyFillPaint the fallback one. Each call
     * replaces the stored reference.
     */
    private static Paint strokePaint;
    private static Paint smallFillPaint;
    private static Paint tinyFillPaint;

    /**
     * Most recent paints from createPrimaryTextPaint, one field per TextStyle branch, replaced on
     * every call for that style.
     */
    private static Paint primaryTextPaint;
    private static Paint primaryItalicPaint;
    private static Paint primaryBoldPaint;
    private static Paint primaryBoldItalicPaint;
    private static Paint smallPrimaryPaint;
    private static Paint bigPrimaryPaint;
    private static Paint tinyPrimaryPaint;

    /**
     * Shared by the Normal, NormalBold and Big branches of createSubTextPaint, so it holds
     * whichever of those was built last.
     */
    private static Paint subTextPaint;

    /**
     * Written by createBodyPaint; bodyPaint serves Normal, NormalBold and Big alike, and the Big
     * branch returns it through the method's final return.
     */
    private static Paint bodyPaint;
    private static Paint smallBodyPaint;
    private static Paint tinyBodyPaint;

    /**
     * Written by createHeadingPaint; headingPaint is shared by its Normal, NormalBold and Big
     * branches.
     */
    private static Paint headingPaint;
    private static Paint smallHeadingPaint;
    private static Paint tinyHeadingPaint;

    /**
     * Written by createAccentPaint, one field per branch except that Normal and NormalBold share
     * accentPaint.
     */
    private static Paint accentPaint;
    private static Paint smallAccentPaint;
    private static Paint tinyAccentPaint;
    private static Paint bigAccentPaint;

    /**
     * Written by the Small and fallback branches of createSubTextPaint.
     */
    private static Paint smallSubPaint;
    private static Paint tinySubPaint;

    /**
     * Only stored by setDisplayMetrics and returned by getDisplayMetrics; it stays null until the
     * setter has run.
     */
    private static DisplayMetrics displayMetrics;

    /**
     * Starts at 1f, so applyZoom returns its argument unchanged until zoom is assigned. No create
     * method in this class reads it; it is independent of scale.
     */
    public static float zoom = 1f;

    /**
     * Plain float multiply with no rounding; with zoom 1.5, an input of 20 gives 30.
     */
    public static float applyZoom(final float value) {
        return value * zoom;
    }

    /**
     * Float multiply with no rounding; with scale 2.5, an input of 4 gives 10.
     */
    public static float applyScale(final float value) {
        return value * scale;
    }

    /**
     * The int cast truncates toward zero. With scale 1.5, 7 becomes 10.5 and then 10, and -7
     * becomes -10.
     */
    public static int applyScaleInt(final int value) {
        return (int) (value * scale);
    }

    /**
     * Color.WHITE is fixed and does not follow dark mode. FILL_AND_STROKE fills a shape and also
     * strokes its edge at strokeWide, so the drawn shape extends by half that width on each side.
     */
    public static Paint createWhiteFillPaint() {
        Paint paint;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);
        paint.setStrokeWidth(ThemeColors.strokeWide);
        return paint;
    }

    /**
     * Text sizes per style are 10 for Normal and NormalBold, 12 for Big, 9 for Small and 6 for any
     * other value, including the italic styles and null, since only == checks are made. Each size
     * is scale times the base, truncated to int: with scale 1.5, Normal gives 15 and Small gives
     * 13, from 13.5. The color is re-read from ThemeColors.getPrimaryTextColor on each call.
     */
    public static final Paint createBodyPaint(TextStyle ts) {
        if (ts == TextStyle.Normal) {
            bodyPaint = new Paint();
            bodyPaint.setColor(ThemeColors.getPrimaryTextColor());
            bodyPaint.setAntiAlias(true);
            bodyPaint.setStyle(Style.FILL);
            bodyPaint.setTextSize((int) (10f * scale));
            return bodyPaint;
        }
        if (ts == TextStyle.NormalBold) {
            bodyPaint = new Paint();
            bodyPaint.setColor(ThemeColors.getPrimaryTextColor());
            bodyPaint.setAntiAlias(true);
            bodyPaint.setStyle(Style.FILL);
            bodyPaint.setTextSize((int) (10f * scale));
            bodyPaint.setTypeface(Typeface.DEFAULT_BOLD);
            return bodyPaint;
        }
        // Unlike the other branches, Big does not return here; control falls past the else chain
        // to the final return of bodyPaint, which this branch just assigned.
        if (ts == TextStyle.Big) {
            bodyPaint = new Paint();
            bodyPaint.setColor(ThemeColors.getPrimaryTextColor());
            bodyPaint.setAntiAlias(true);
            bodyPaint.setStyle(Style.FILL);
            bodyPaint.setTextSize((int) (12f * scale));
        } else if (ts == TextStyle.Small) {
            smallBodyPaint = new Paint();
            smallBodyPaint.setColor(ThemeColors.getPrimaryTextColor());
            smallBodyPaint.setAntiAlias(true);
            smallBodyPaint.setStyle(Style.FILL);
            smallBodyPaint.setTextSize((int) (9f * scale));
            return smallBodyPaint;
        } else {
            tinyBodyPaint = new Paint();
            tinyBodyPaint.setColor(ThemeColors.getPrimaryTextColor());
            tinyBodyPaint.setAntiAlias(true);
            tinyBodyPaint.setStyle(Style.FILL);
            tinyBodyPaint.setTextSize((int) (6f * scale));
            return tinyBodyPaint;
        }
        return bodyPaint;
    }

    /**
     * Uses the same base sizes as createBodyPaint (10, 10, 12, 9, fallback 6). The color comes
     * from getGreyColor, which is white in dark mode and Color.GRAY otherwise.
     */
    public static final Paint createSubTextPaint(TextStyle ts) {
        if (ts == TextStyle.Normal) {
            subTextPaint = new Paint();
            subTextPaint.setColor(ThemeColors.getGreyColor());
            subTextPaint.setAntiAlias(true);
            subTextPaint.setStyle(Style.FILL);
            subTextPaint.setTextSize((int) (10f * scale));
            return subTextPaint;
        } else if (ts == TextStyle.NormalBold) {
            subTextPaint = new Paint();
            subTextPaint.setColor(ThemeColors.getGreyColor());
            subTextPaint.setAntiAlias(true);
            subTextPaint.setStyle(Style.FILL);
            subTextPaint.setTextSize((int) (10f * scale));
            subTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            return subTextPaint;
        } else if (ts == TextStyle.Big) {
            subTextPaint = new Paint();
            subTextPaint.setColor(ThemeColors.getGreyColor());
            subTextPaint.setAntiAlias(true);
            subTextPaint.setStyle(Style.FILL);
            subTextPaint.setTextSize((int) (12f * scale));
            return subTextPaint;
        } else if (ts == TextStyle.Small) {
            smallSubPaint = new Paint();
            smallSubPaint.setColor(ThemeColors.getGreyColor());
            smallSubPaint.setAntiAlias(true);
            smallSubPaint.setStyle(Style.FILL);
            smallSubPaint.setTextSize((int) (9f * scale));
            return smallSubPaint;
        }
        // Fallback for NormalItalic, NormalBoldItalic, null and any other style.
        tinySubPaint = new Paint();
        tinySubPaint.setColor(ThemeColors.getGreyColor());
        tinySubPaint.setAntiAlias(true);
        tinySubPaint.setStyle(Style.FILL);
        tinySubPaint.setTextSize((int) (6f * scale));
        return tinySubPaint;
    }

    /**
     * The color is the fixed greenLightAlt, so unlike the body and sub-text paints these do not
     * change with dark mode. Sizes are 10 for Normal and NormalBold, 12 for Big, 9 for Small and 6
     * otherwise.
     */
    public static final Paint createAccentPaint(TextStyle ts) {
        if (ts == TextStyle.Normal) {
            accentPaint = new Paint();
            accentPaint.setColor(ThemeColors.greenLightAlt);
            accentPaint.setAntiAlias(true);
            accentPaint.setStyle(Style.FILL);
            accentPaint.setTextSize((int) (10f * scale));
            return accentPaint;
        }
        if (ts == TextStyle.NormalBold) {
            accentPaint = new Paint();
            accentPaint.setColor(ThemeColors.greenLightAlt);
            accentPaint.setAntiAlias(true);
            accentPaint.setStyle(Style.FILL);
            accentPaint.setTextSize((int) (10f * scale));
            accentPaint.setTypeface(Typeface.DEFAULT_BOLD);
            return accentPaint;
        }
        if (ts == TextStyle.Big) {
            bigAccentPaint = new Paint();
            bigAccentPaint.setColor(ThemeColors.greenLightAlt);
            bigAccentPaint.setAntiAlias(true);
            bigAccentPaint.setStyle(Style.FILL);
            bigAccentPaint.setTextSize((int) (12f * scale));
            return bigAccentPaint;
        }
        if (ts == TextStyle.Small) {
            smallAccentPaint = new Paint();
            smallAccentPaint.setColor(ThemeColors.greenLightAlt);
            smallAccentPaint.setAntiAlias(true);
            smallAccentPaint.setStyle(Style.FILL);
            smallAccentPaint.setTextSize((int) (9f * scale));
            return smallAccentPaint;
        }
        tinyAccentPaint = new Paint();
        tinyAccentPaint.setColor(ThemeColors.greenLightAlt);
        tinyAccentPaint.setAntiAlias(true);
        tinyAccentPaint.setStyle(Style.FILL);
        tinyAccentPaint.setTextSize((int) (6f * scale));
        return tinyAccentPaint;
    }

    /**
     * Seven units scaled and truncated: scale 2 gives 14, and scale 1.3 gives 9, from 9.1.
     */
    public static int getMargin() {
        return applyScaleInt(7);
    }

    /**
     * The DashPathEffect intervals are on 5·scale and off 3·scale, so scale 2 draws 10 px dashes
     * with 6 px gaps. The phase of 1 is not scaled and shifts the pattern start by 1 px.
     */
    public static final Paint createDashedPaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getOrangeAccentColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[] { scale * 5, scale * 3 }, 1));
        paint.setStrokeWidth(ThemeColors.strokeWide);
        return paint;
    }

    /**
     * Same orange accent color as createStrokePaint and createOutlinePaint; this one only fills.
     */
    public static final Paint createFillPaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getOrangeAccentColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setStrokeWidth(ThemeColors.strokeWide);
        return paint;
    }

    /**
     * Text size is a fixed 25 px that does not go through scale, so it keeps the same pixel size
     * at every scale.
     */
    public static final Paint createLabelPaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getTealColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setTextSize(25);
        return paint;
    }

    /**
     * Secondary text color, which is white in dark mode and black otherwise, at ThemeColors.stroke
     * width. That width was fixed from scale when ThemeColors first initialized.
     */
    public static final Paint createThinStrokePaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getSecondaryTextColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(ThemeColors.stroke);
        return paint;
    }

    /**
     * Shares color and width with createOutlinePaint; the two differ only in style, STROKE here
     * against FILL_AND_STROKE there.
     */
    public static final Paint createStrokePaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getOrangeAccentColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(ThemeColors.strokeWide);
        return paint;
    }

    public static Paint createOutlinePaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getOrangeAccentColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);
        paint.setStrokeWidth(ThemeColors.strokeWide);
        return paint;
    }

    /**
     * This is the only factory with branches for the italic styles. Sizes are 18 for the four
     * Normal variants, 10 for Small and 22 for Big. The fallback uses getWhiteThemeColor at size 9
     * instead of the blue accent color. With scale 2, Normal gives 36 and Big gives 44.
     */
    public static final Paint createPrimaryTextPaint(TextStyle ts) {
        if (ts == TextStyle.Normal) {
            primaryTextPaint = new Paint();
            primaryTextPaint.setColor(ThemeColors.getBlueAccentColor());
            primaryTextPaint.setAntiAlias(true);
            primaryTextPaint.setStyle(Style.FILL);
            primaryTextPaint.setTextSize((int) (18f * scale));
            return primaryTextPaint;
        } else if (ts == TextStyle.NormalBold) {
            primaryBoldPaint = new Paint();
            primaryBoldPaint.setColor(ThemeColors.getBlueAccentColor());
            primaryBoldPaint.setAntiAlias(true);
            primaryBoldPaint.setStyle(Style.FILL);
            primaryBoldPaint.setTextSize((int) (18f * scale));
            primaryBoldPaint.setTypeface(Typeface.DEFAULT_BOLD);
            return primaryBoldPaint;
        } else if (ts == TextStyle.NormalItalic) {
            primaryItalicPaint = new Paint();
            primaryItalicPaint.setColor(ThemeColors.getBlueAccentColor());
            primaryItalicPaint.setAntiAlias(true);
            primaryItalicPaint.setStyle(Style.FILL);
            primaryItalicPaint.setTextSize((int) (18f * scale));
            // A negative horizontal skew slants glyphs to the right, which gives an oblique look
            // without needing an italic typeface.
            primaryItalicPaint.setTextSkewX(-0.25f);
            return primaryItalicPaint;
        } else if (ts == TextStyle.NormalBoldItalic) {
            primaryBoldItalicPaint = new Paint();
            primaryBoldItalicPaint.setColor(ThemeColors.getBlueAccentColor());
            primaryBoldItalicPaint.setAntiAlias(true);
            primaryBoldItalicPaint.setStyle(Style.FILL);
            primaryBoldItalicPaint.setTextSize((int) (18f * scale));
            primaryBoldItalicPaint.setTypeface(Typeface.DEFAULT_BOLD);
            primaryBoldItalicPaint.setTextSkewX(-0.25f);
            return primaryBoldItalicPaint;
        } else if (ts == TextStyle.Small) {
            smallPrimaryPaint = new Paint();
            smallPrimaryPaint.setColor(ThemeColors.getBlueAccentColor());
            smallPrimaryPaint.setAntiAlias(true);
            smallPrimaryPaint.setStyle(Style.FILL);
            smallPrimaryPaint.setTextSize((int) (10f * scale));
            return smallPrimaryPaint;
        } else if (ts == TextStyle.Big) {
            bigPrimaryPaint = new Paint();
            bigPrimaryPaint.setColor(ThemeColors.getBlueAccentColor());
            bigPrimaryPaint.setAntiAlias(true);
            bigPrimaryPaint.setStyle(Style.FILL);
            // Big does not return in its branch; it falls through to the final return of
            // bigPrimaryPaint.
            bigPrimaryPaint.setTextSize((int) (22f * scale));
        } else {
            tinyPrimaryPaint = new Paint();
            tinyPrimaryPaint.setColor(ThemeColors.getWhiteThemeColor());
            tinyPrimaryPaint.setAntiAlias(true);
            tinyPrimaryPaint.setStyle(Style.FILL);
            tinyPrimaryPaint.setTextSize((int) (9f * scale));
            return tinyPrimaryPaint;
        }
        return bigPrimaryPaint;
    }

    /**
     * Maps each of the nine TextSizeType constants to a base size and multiplies it by scale
     * without int truncation, unlike the create methods. With scale 1.5, TEXTSIZE gives 24 and
     * TEXTSMALLESTSIZE gives 13.5. A null argument makes the switch throw NullPointerException.
     */
    public static final float getTextSize(TextSizeType t){
        float size = 0f;
        switch(t){
            case POWTEXTBIGSIZE: size = 12; break;
            case POWTEXTSIZE: case TEXTSMALLSIZE: size = 10; break;
            case POWTEXTSMALLESSIZE: size = 6; break;
            case POWTEXTSMALLSIZE: case TEXTSMALLESTSIZE: size = 9; break;
            case SHAPETEXTSIZE: size = 20; break;
            case TEXTBIGSIZE: size = 22; break;
            case TEXTSIZE: size = 16; break;
        }
        return size *scale;
    }

    /**
     * Returns null until setDisplayMetrics has been called.
     */
    public static DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public static void setDisplayMetrics(DisplayMetrics displayMetrics) {
        PaintFactory.displayMetrics = displayMetrics;
    }

    /**
     * Fixed Color.GREEN, independent of dark mode, filled and stroked at strokeWide.
     */
    public static Paint createGreenPaint() {
        Paint paint;
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);
        paint.setStrokeWidth(ThemeColors.strokeWide);
        return paint;
    }

    /**
     * Same as createGreenPaint apart from the fixed Color.YELLOW.
     */
    public static Paint createYellowPaint() {
        Paint paint;
        paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);
        paint.setStrokeWidth(ThemeColors.strokeWide);
        return paint;
    }

    /**
     * Base sizes mirror createPrimaryTextPaint: 18 for Normal and NormalBold, 22 for Big and 10
     * for Small. Here the italic styles have no branch and fall to the size-9 fallback. The color
     * is the primary text color, white in dark mode and black otherwise.
     */
    public static final Paint createHeadingPaint(TextStyle ts) {
        if (ts == TextStyle.Normal) {
            headingPaint = new Paint();
            headingPaint.setColor(ThemeColors.getPrimaryTextColor());
            headingPaint.setAntiAlias(true);
            headingPaint.setStyle(Style.FILL);
            headingPaint.setTextSize((int) (18f * scale));
            return headingPaint;
        }
        if (ts == TextStyle.NormalBold) {
            headingPaint = new Paint();
            headingPaint.setColor(ThemeColors.getPrimaryTextColor());
            headingPaint.setAntiAlias(true);
            headingPaint.setStyle(Style.FILL);
            headingPaint.setTextSize((int) (18f * scale));
            headingPaint.setTypeface(Typeface.DEFAULT_BOLD);
            return headingPaint;
        }
        if (ts == TextStyle.Big) {
            headingPaint = new Paint();
            headingPaint.setColor(ThemeColors.getPrimaryTextColor());
            headingPaint.setAntiAlias(true);
            headingPaint.setStyle(Style.FILL);
            headingPaint.setTextSize((int) (22f * scale));
            return headingPaint;
        }
        if (ts == TextStyle.Small) {
            smallHeadingPaint = new Paint();
            smallHeadingPaint.setColor(ThemeColors.getPrimaryTextColor());
            smallHeadingPaint.setAntiAlias(true);
            smallHeadingPaint.setStyle(Style.FILL);
            smallHeadingPaint.setTextSize((int) (10f * scale));
            return smallHeadingPaint;
        }
        tinyHeadingPaint = new Paint();
        tinyHeadingPaint.setColor(ThemeColors.getPrimaryTextColor());
        tinyHeadingPaint.setAntiAlias(true);
        tinyHeadingPaint.setStyle(Style.FILL);
        tinyHeadingPaint.setTextSize((int) (9f * scale));
        return tinyHeadingPaint;
    }


    /**
     * Center alignment makes the x passed to drawText the horizontal middle of the text rather
     * than its left edge. The size is 15·scale, truncated.
     */
    public static Paint createCaptionPaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.greenLight);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setTextSize((int) (15f * scale));
        paint.setTextAlign(Align.CENTER);
        return paint;
    }

    /**
     * Same as createCaptionPaint at 12·scale.
     */
    public static Paint createSmallCaptionPaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.greenLight);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setTextSize((int) (12f * scale));
        paint.setTextAlign(Align.CENTER);
        return paint;
    }

    /**
     * Centered fixed white text at 20·scale, the largest of the centered text paints.
     */
    public static final Paint createWhiteTitlePaint() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setTextSize((int) (20f * scale));
        paint.setTextAlign(Align.CENTER);
        return paint;
    }

    /**
     * Centered fixed white text at 14·scale.
     */
    public static Paint createWhiteCaptionPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setTextSize((int) (14f * scale));
        paint.setTextAlign(Align.CENTER);
        return paint;
    }

    /**
     * Centered fixed red text at 12·scale.
     */
    public static final Paint createRedCaptionPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setTextSize((int) (12f * scale));
        paint.setTextAlign(Align.CENTER);
        return paint;
    }

    /**
     * Sets no text size or stroke width, so both keep the Paint defaults.
     */
    public static final Paint createWhitePaint() {
        Paint paint;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        return paint;
    }

    /**
     * The dash pattern is 2·scale on and 2·scale off, with the unscaled phase of 1. Color.GRAY is
     * fixed regardless of mode.
     */
    public static final Paint createGreyDashedPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[] { scale * 2, scale * 2 }, 1));
        paint.setStrokeWidth(ThemeColors.stroke);
        return paint;
    }

    /**
     * Uses the same 5 on, 3 off pattern as createDashedPaint, but with getWhiteThemeColor and the
     * thinner stroke width.
     */
    public static final Paint createDashedAccentPaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getWhiteThemeColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[] { scale * 5, scale * 3 }, 1));
        paint.setStrokeWidth(ThemeColors.stroke);
        return paint;
    }

    /**
     * Uses equal 5·scale dashes and gaps; with scale 2 that is 10 px on and 10 px off.
     */
    public static final Paint createDottedPaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getAccentBlueColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[] { scale * 5, scale * 5 }, 1));
        paint.setStrokeWidth(ThemeColors.stroke);
        return paint;
    }

    /**
     * The color is getWhiteThemeColor, which is white in light mode and the light blue value in
     * dark mode. The width is unitStroke.
     */
    public static final Paint createAccentFillPaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getWhiteThemeColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setStrokeWidth(ThemeColors.unitStroke);
        return paint;
    }

    public static final Paint createAccentStrokePaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getWhiteThemeColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(ThemeColors.unitStroke);
        return paint;
    }

    /**
     * Blue theme color at unitStroke width.
     */
    public static final Paint createSecondaryStrokePaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getBlueThemeColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(ThemeColors.unitStroke);
        return paint;
    }

    /**
     * Fixed 25 px text size, not scaled, like createLabelPaint.
     */
    public static final Paint createTitlePaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getAccentBlueColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setTextSize(25);
        return paint;
    }

    /**
     * The width is thinStroke, 0.2 times the scale that was set when ThemeColors initialized;
     * scale 2 gives 0.4 px.
     */
    public static final Paint createThinAccentStrokePaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getWhiteThemeColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(ThemeColors.thinStroke);
        return paint;
    }

    /**
     * Cream in light mode and charcoal in dark mode, at a fixed 25 px text size.
     */
    public static final Paint createSubtitlePaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getCreamColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setTextSize(25);
        return paint;
    }

    /**
     * With STROKE style, text is drawn as glyph outlines at strokeWide instead of filled shapes.
     */
    public static final Paint createStrokeTitlePaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getAccentBlueColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setTextSize(25);
        paint.setStrokeWidth(ThemeColors.strokeWide);
        return paint;
    }

    /**
     * Same as createStrokeTitlePaint but in the teal color.
     */
    public static final Paint createStrokeLabelPaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeColors.getTealColor());
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setTextSize(25);
        paint.setStrokeWidth(ThemeColors.strokeWide);
        return paint;
    }

    /**
     * Fixed white text at 10·scale, truncated.
     */
    public static Paint createWhiteSmallPaint() {
        Paint paint;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setTextSize((int) (10f * scale));
        return paint;
    }

    /**
     * Fixed white text at 12·scale, truncated.
     */
    public static Paint createWhiteBodyPaint() {
        Paint paint;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setTextSize((int) (12f * scale));
        return paint;
    }

    /**
     * Uses Style.FILL with a stroke width of 1 on the Normal, NormalBold and Big branches. Grey
     * color, sizes 18, 18, 22, 10 and fallback 9.
     */
    public static final Paint createOutlineTextPaint(TextStyle ts) {

        if (ts == TextStyle.Normal) {
            strokePaint = new Paint();
            strokePaint.setColor(ThemeColors.getGreyColor());
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Style.FILL);
            strokePaint.setStrokeWidth(1);
            strokePaint.setTextSize((int) (18f * scale));
            return strokePaint;
        } else if (ts == TextStyle.NormalBold) {
            strokePaint = new Paint();
            strokePaint.setColor(ThemeColors.getGreyColor());
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Style.FILL);
            strokePaint.setStrokeWidth(1);
            strokePaint.setTextSize((int) (18f * scale));
            strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
            return strokePaint;
        } else if (ts == TextStyle.Big) {
            strokePaint = new Paint();
            strokePaint.setColor(ThemeColors.getGreyColor());
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Style.FILL);
            strokePaint.setStrokeWidth(1);
            strokePaint.setTextSize((int) (22f * scale));
            return strokePaint;
        } else if (ts == TextStyle.Small) {
            smallFillPaint = new Paint();
            smallFillPaint.setColor(ThemeColors.getGreyColor());
            smallFillPaint.setAntiAlias(true);
            smallFillPaint.setStyle(Style.FILL);
            smallFillPaint.setTextSize((int) (10f * scale));
            return smallFillPaint;
        }
        tinyFillPaint = new Paint();
        tinyFillPaint.setColor(ThemeColors.getGreyColor());
        tinyFillPaint.setAntiAlias(true);
        tinyFillPaint.setStyle(Style.FILL);
        tinyFillPaint.setTextSize((int) (9f * scale));
        return tinyFillPaint;

    }

    /** Older names of the paints above, kept for the views that call them. */
    public static Paint resetPaintCache() { return createThinAccentStrokePaint(); }

    /**
     * Builds and returns a new thin accent stroke paint, just as resetPaintCache does; no static
     * field is changed.
     */
    public static Paint resetDefaults() { return createThinAccentStrokePaint(); }

    public static Paint createDefaultPaint() { return createThinAccentStrokePaint(); }

    public static Paint createPaint() { return createThinAccentStrokePaint(); }

    /**
     * Returns a new title paint with the fixed 25 px size.
     */
    public static Paint createEdgePaint() { return createTitlePaint(); }

    /**
     * Returns a new centered white title paint at 20·scale.
     */
    public static Paint createTextPaint() { return createWhiteTitlePaint(); }

    /**
     * Returns a new dashed accent paint.
     */
    public static Paint createLineNeutralPaint() { return createDashedAccentPaint(); }

    /**
     * Returns a new centered small caption paint at 12·scale.
     */
    public static Paint createSubscriptPaint() { return createSmallCaptionPaint(); }

}
