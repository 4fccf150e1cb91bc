/*
 * Drives the save-result screen under Robolectric with native graphics, opening each instance on a
 * freshly written PNG through Photos. The tests cover the sampled preview, the banner online and
 * offline, sharing to three apps and through a chooser, and the home action. They also cover the
 * rate dialog reached by back, with its pulsing stars, market and web links, offline toast and
 * remind-later path. Every test builds its own activity and reads results from shadow state: the
 * next started activity, the latest toast and the latest dialog.
 */
package com.Obsavio.GlitterNameArt.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.Obsavio.GlitterNameArt.R;
import com.varunest.sparkbutton.SparkButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveImageTest {
    /**
     * Every share intent must carry this text in EXTRA_TEXT, compared verbatim.
     */
    private static final String SHARE_TEXT =
            "Glitter Name Art Created By : https://play.google.com/store/apps/details?id=com.Obsavio.GlitterNameArt";
    /**
     * Three parallel arrays read at the same index: button i must target package i and, when that
     * package is absent, toast the name at i.
     */
    private static final int[] APP_BUTTONS = {R.id.facebook, R.id.instagram, R.id.whatsapp};
    private static final String[] APP_PACKAGES = {"com.facebook.katana", "com.instagram.android", "com.whatsapp"};
    private static final String[] APP_NAMES = {"Facebook", "Instagram", "WhatsApp"};

    /**
     * setup() takes the activity through create, start, resume and visible, so views are laid out
     * and click listeners bound before a test touches them.
     */
    private ActivityController<SaveImage> open(int width, int height) throws Exception {
        return Robolectric.buildActivity(SaveImage.class, Photos.open(SaveImage.class, width, height)).setup();
    }

    private SaveImage open() throws Exception {
        return open(300, 200).get();
    }

    /**
     * Shares must carry the FileProvider content URI of the opened file, not its file URI;
     * Photos.contentUri derives it with the same authority, so a wrong authority or path fails
     * here.
     */
    private static void assertSharesImage(SaveImage activity, Intent share) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Photos.contentUri(activity.getIntent()), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Reaches the rate dialog through the screen's own back button and returns the most recent
     * dialog Robolectric recorded, which is the one that click showed.
     */
    private static Dialog rateDialog(SaveImage activity) {
        activity.backButton.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void previewIsSampledDownByAPowerOfTwoToNoLessThan720() throws Exception {
        // Sampling by 2 gives 2900/2 = 1450 by 1500/2 = 750, both at least 720; sampling by 4
        // would give 725 by 375, with the height below 720, so a single halving is expected.
        SaveImage activity = open(2900, 1500).get();
        Bitmap preview = ((BitmapDrawable) activity.savedImageView.getDrawable()).getBitmap();
        assertEquals(1450, preview.getWidth());
        assertEquals(750, preview.getHeight());
    }

    @Test
    public void bannerShowsAnAdViewWhenOnline() throws Exception {
        SaveImage activity = open();
        // The ad view must be the first child of the banner container, and the bottom banner must
        // be visible.
        assertSame(activity.adView, ((LinearLayout) activity.findViewById(R.id.banner_container)).getChildAt(0));
        assertEquals(View.VISIBLE, activity.bannerBottom.getVisibility());
    }

    @Test
    public void bannerIsGoneOfflineAndDestroyStillRuns() throws Exception {
        // Going offline before the screen opens means no ad view is ever created.
        Photos.goOffline();
        ActivityController<SaveImage> controller = open(300, 200);
        assertNull(controller.get().adView);
        assertEquals(View.GONE, controller.get().bannerBottom.getVisibility());
        // Driving the lifecycle through destroy checks that teardown copes with a null adView.
        controller.pause().stop().destroy();
    }

    @Test
    public void appButtonsShareTheImageWithTheirInstalledApp() throws Exception {
        SaveImage activity = open();
        for (int i = 0; i < APP_BUTTONS.length; i++) {
            PackageInfo app = new PackageInfo();
            app.packageName = APP_PACKAGES[i];
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = APP_PACKAGES[i];
            // App i is installed just before button i is clicked, and getNextStartedActivity pops
            // the recorded start, so each click is checked against its own package only.
            shadowOf(activity.getPackageManager()).installPackage(app);
            activity.findViewById(APP_BUTTONS[i]).performClick();
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(APP_PACKAGES[i], share.getPackage());
            assertSharesImage(activity, share);
        }
    }

    @Test
    public void appButtonsOnlyToastWhenTheirAppIsMissing() throws Exception {
        SaveImage activity = open();
        for (int i = 0; i < APP_BUTTONS.length; i++) {
            activity.findViewById(APP_BUTTONS[i]).performClick();
            assertEquals(APP_NAMES[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
            // Nothing is installed here, so each click must start no activity;
            // getNextStartedActivity is null when none was recorded.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void shareMoreOffersTheImageThroughAChooser() throws Exception {
        SaveImage activity = open();
        activity.shareMoreView.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the actual share in EXTRA_INTENT, which must pass the same checks as a
        // direct share.
        assertSharesImage(activity, chooser.getParcelableExtra(Intent.EXTRA_INTENT));
    }

    @Test
    public void homeOpensMainActivityAndKeepsThisScreen() throws Exception {
        SaveImage activity = open();
        activity.homeButton.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home launches MainActivity while this screen stays unfinished.
        assertFalse(activity.isFinishing());
        // Building MainActivity from the very intent that was started checks that the intent
        // launches it and that its layout shows the app title; get(0) throws if no view has that
        // text.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ArrayList<View> name = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(name, "Glitter Name Art", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(name.get(0).isShown());
    }

    /** Runs the main looper on, a frame at a time, so that animations advance. */
    private static void idle(int millis) {
        // Advances in whole 10 ms steps and rounds up: 490 gives 49 steps, 5 gives one step of 10
        // ms.
        for (int i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void backButtonAndSystemBackShowTheRateDialogWithPulsingStars() throws Exception {
        // With the choreographer paused, frames run only as the looper clock is advanced, so the
        // star's scale can be sampled at chosen times.
        ShadowChoreographer.setPaused(true);
        // Both routes into the dialog must behave alike; each pass opens a fresh screen.
        for (boolean systemBack : new boolean[]{false, true}) {
            SaveImage activity = open();
            if (systemBack) {
                activity.onBackPressed();
            } else {
                activity.backButton.performClick();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertFalse(shadowOf(dialog).isCancelable());
            DisplayMetrics screen = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(screen);
            // The dialog window's layout width and height must equal the display's pixel size, so
            // it fills the screen.
            assertEquals(screen.widthPixels, dialog.getWindow().getAttributes().width);
            assertEquals(screen.heightPixels, dialog.getWindow().getAttributes().height);
            SparkButton star = dialog.findViewById(R.id.star_button5);
            // Up to 490 ms the fifth star stays enabled; by 690 ms it is disabled and mid-pulse,
            // scaled above 1.
            idle(490);
            assertTrue(star.isEnabled());
            idle(200);
            assertFalse(star.isEnabled());
            assertTrue(star.getScaleX() > 1f);
            // One second later it must be back at scale exactly 1, and one more second on it
            // pulses again, so the pulse repeats rather than playing once.
            idle(1000);
            assertEquals(1f, star.getScaleX(), 0f);
            idle(1000);
            assertTrue(star.getScaleX() > 1f);
            dialog.dismiss();
        }
    }

    @Test
    public void starsStopOnceTheDialogClosesOrTheScreenIsDestroyed() throws Exception {
        // Closing the dialog through rate and destroying the screen under it must each stop the
        // pulse.
        for (boolean destroy : new boolean[]{false, true}) {
            ActivityController<SaveImage> controller = open(300, 200);
            Dialog dialog = rateDialog(controller.get());
            SparkButton star = dialog.findViewById(R.id.star_button1);
            if (destroy) {
                controller.pause().stop().destroy();
            } else {
                dialog.findViewById(R.id.rate).performClick();
            }
            // Five seconds spans several pulse cycles; afterwards the first star is enabled and
            // the next scheduled task time is ZERO, meaning nothing is left queued on the main
            // looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(star.isEnabled());
            assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        }
    }

    @Test
    public void rateOpensTheMarketAndClosesTheDialog() throws Exception {
        SaveImage activity = open();
        Dialog dialog = rateDialog(activity);
        dialog.findViewById(R.id.rate).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Rate must first try the market URI for this package, and must close the dialog either
        // way.
        assertEquals(Uri.parse("market://details?id=com.Obsavio.GlitterNameArt"), market.getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateFallsBackToTheWebStoreWhenNothingOpensMarketLinks() throws Exception {
        SaveImage activity = open();
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.Obsavio.GlitterNameArt");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // checkActivities makes startActivity throw when no activity resolves the intent; with
        // only the browser registered for the web URL, the market URI cannot resolve and the
        // screen must fall back to the web address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rateDialog(activity).findViewById(R.id.rate).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void rateOfflineOnlyToastsAndCloses() throws Exception {
        SaveImage activity = open();
        // Going offline only after opening means the screen was built online; the offline path is
        // taken when rate is pressed.
        Photos.goOffline();
        Dialog dialog = rateDialog(activity);
        dialog.findViewById(R.id.rate).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void remindLaterClosesTheDialogAndFinishes() throws Exception {
        SaveImage activity = open();
        Dialog dialog = rateDialog(activity);
        // Remind-later closes the dialog and finishes the screen, unlike the home action, which
        // keeps it open.
        dialog.findViewById(R.id.remindlater).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
