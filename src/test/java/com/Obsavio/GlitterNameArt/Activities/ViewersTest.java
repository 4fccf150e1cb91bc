/*
 * Checks the two photo viewers, which share one toolbar and photo layout, and then the sharing
 * viewer alone. Each viewer is opened on a PNG written by Photos. The tests cover the sampled
 * photo, the toolbar colours and title taken from crop extras with defaults, the tinted share item
 * and its chooser, the home item, and the banner placement online and offline.
 */
package com.Obsavio.GlitterNameArt.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.Obsavio.GlitterNameArt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.List;

import unnamed.Fonts;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewersTest {
    /**
     * Every shared check loops over both classes, so each must behave alike on the same intent.
     */
    private static final List<Class<? extends Activity>> VIEWERS =
            Arrays.asList(ViewPhotoActivity.class, ViewSharePhotoActivity.class);

    private static <T extends Activity> T open(Class<T> viewer, Intent intent) {
        return Robolectric.buildActivity(viewer, intent).setup().get();
    }

    private static ViewSharePhotoActivity openSharer() throws Exception {
        return open(ViewSharePhotoActivity.class, Photos.open(ViewSharePhotoActivity.class, 300, 200));
    }

    /**
     * A Typeface cannot be compared directly, so the title is measured in both the asset font and
     * the view's paint at the same text size; equal widths within 0.01 px stand for the same font.
     */
    private static void assertToolbar(Activity viewer, int background, int widget, String title) {
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        assertEquals(background, ((ColorDrawable) toolbar.getBackground()).getColor());
        TextView titleView = viewer.findViewById(R.id.toolbar_title);
        assertEquals(title, titleView.getText().toString());
        assertEquals(widget, titleView.getCurrentTextColor());
        Paint font = new Paint();
        font.setTypeface(Typeface.createFromAsset(viewer.getAssets(), Fonts.ASSET_PATH));
        font.setTextSize(titleView.getTextSize());
        assertEquals(font.measureText(title), titleView.getPaint().measureText(title), 0.01f);
    }

    @Test
    public void viewersShowThePhotoUnderTheDefaultToolbar() throws Exception {
        for (Class<? extends Activity> viewer : VIEWERS) {
            // With 2100 by 2100, halving gives 1050, still at least 720, while a second halving
            // gives 525, which is too small, so the expected sample size is 2.
            Activity activity = open(viewer, Photos.open(viewer, 2100, 2100));
            Bitmap photo = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivphoto)).getDrawable()).getBitmap();
            assertEquals(1050, photo.getWidth());
            assertEquals(1050, photo.getHeight());
            assertToolbar(activity, ContextCompat.getColor(activity, R.color.ucrop_color_toolbar),
                    ContextCompat.getColor(activity, R.color.ucrop_color_toolbar_widget), "View Photo");
        }
    }

    @Test
    public void viewersTakeToolbarColoursAndTitleFromUcropExtras() throws Exception {
        for (Class<? extends Activity> viewer : VIEWERS) {
            // The colour extras are set once and kept on this intent for both openings below.
            Intent intent = Photos.open(viewer, 300, 200)
                    .putExtra("com.yalantis.ucrop.ToolbarColor", 0xFF112233)
                    .putExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", 0xFF445566);
            // putExtra on the same intent replaces the title each time, so the second opening
            // keeps the colours but gets an empty title.
            assertToolbar(open(viewer, intent.putExtra("com.yalantis.ucrop.UcropToolbarTitleText", "Crop")),
                    0xFF112233, 0xFF445566, "Crop");
            // An empty title must fall back to the default "View Photo", while the custom colours
            // still apply.
            assertToolbar(open(viewer, intent.putExtra("com.yalantis.ucrop.UcropToolbarTitleText", "")),
                    0xFF112233, 0xFF445566, "View Photo");
        }
    }

    @Test
    public void shareMenuShowsTheTintedShareIconAndHidesTheLoader() throws Exception {
        ViewSharePhotoActivity activity = openSharer();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_crop).isVisible());
        assertSame(activity.shareIcon, menu.findItem(R.id.menu_crop).getIcon());
        // PorterDuffColorFilter compares equal by colour and mode, so this checks that the icon is
        // tinted with the toolbar widget colour using SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(activity.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP),
                activity.shareIcon.getColorFilter());
        assertFalse(menu.findItem(R.id.menu_loader).isVisible());
    }

    @Test
    public void shareItemOffersTheImageThroughAChooser() throws Exception {
        ViewSharePhotoActivity activity = openSharer();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_crop, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser must be started with FLAG_ACTIVITY_NEW_TASK set, checked as a single bit.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Photos.contentUri(activity.getIntent()), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeItemFinishesTheSharer() throws Exception {
        ViewSharePhotoActivity activity = openSharer();
        // android.R.id.home is the toolbar's Up item.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharerBannerSitsBelowThePhotoWhenOnline() throws Exception {
        ViewSharePhotoActivity activity = openSharer();
        assertSame(activity.adView, ((LinearLayout) activity.findViewById(R.id.banner_container)).getChildAt(0));
        assertEquals(View.VISIBLE, activity.bannerBottom.getVisibility());
        // A positive height shows the photo was laid out; the bottom-to-top comparison shows the
        // banner sits below it without overlap.
        assertTrue(activity.photoView.getHeight() > 0);
        assertTrue(activity.photoView.getBottom() <= activity.bannerBottom.getTop());
    }

    @Test
    public void sharerBannerIsGoneOffline() throws Exception {
        // Going offline before opening means no ad view is created and the banner is hidden.
        Photos.goOffline();
        ViewSharePhotoActivity activity = openSharer();
        assertNull(activity.adView);
        assertEquals(View.GONE, activity.bannerBottom.getVisibility());
    }
}
