/*
 * Shows a photo named by the launching intent's data path and lets the user share it from a
 * toolbar menu item, with a banner ad along the bottom. onCreate loads the banner only when a
 * network is reported, styles the toolbar from intent extras, tints a share icon with the toolbar
 * widget color and decodes the photo. The menu's crop item is shown with that icon and, when
 * tapped, sends the file through a chooser; the loader item is hidden. The AdView is released in
 * onDestroy.
 */
package com.Obsavio.GlitterNameArt.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.Obsavio.GlitterNameArt.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.BitmapUtils;
import unnamed.Fonts;

public class ViewSharePhotoActivity extends AppCompatActivity {
    public int toolbarColor;
    public int toolbarWidgetColor;
    public String toolbarTitle;
    /**
     * Tinted in onCreate and placed on the menu_crop item by onCreateOptionsMenu, which runs after
     * onCreate.
     */
    public Drawable shareIcon;

    public ImageView photoView;
    /**
     * Null unless loadBannerAd ran, which needs a network at creation.
     */
    public AdView adView;

    public String imagePath;

    public LinearLayout bannerBottom;

    @SuppressLint("PrivateResource")
    public final void readIntentExtras(Intent intent) {
        // Missing color extras fall back to the toolbar color resources, and an empty or absent
        // title falls back to viewphoto. setupToolbar then needs the layout to be set already.
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        toolbarTitle = !TextUtils.isEmpty(this.toolbarTitle) ? this.toolbarTitle : getResources().getString(R.string.viewphoto);
        setupToolbar();
    }

    public final void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(this.toolbarColor);
        toolbar.setTitleTextColor(this.toolbarWidgetColor);

        final TextView toolbarTitleTextView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleTextView.setTextColor(this.toolbarWidgetColor);
        toolbarTitleTextView.setText(this.toolbarTitle);
        toolbarTitleTextView.setTypeface(Typeface.createFromAsset(this.getAssets(), Fonts.ASSET_PATH));


        // mutate keeps the color filter from tinting other users of the same cross icon.
        final Drawable toolbarCancelDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        toolbarCancelDrawable.setColorFilter(this.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);

        toolbar.setNavigationIcon(toolbarCancelDrawable);


        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);

        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No default network gives null and so false; a network that is still connecting counts as
        // available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_viewsharephoto);

        bannerBottom = findViewById(R.id.baannnerbottom);
        // Offline the banner row is collapsed and no AdView is created.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerBottom.setVisibility(View.VISIBLE);
        } else {
            bannerBottom.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        // Must run before the share icon is tinted, because toolbarWidgetColor is 0, fully
        // transparent, until this call sets it.
        readIntentExtras(intent);
        this.shareIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_share);
        this.shareIcon.mutate();
        this.shareIcon.setColorFilter(this.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        // The intent must carry a data URI; its path is read as a local file path, which the share
        // action later wraps in a content URI.
        this.imagePath = new File(intent.getData().getPath()).getAbsolutePath();

        photoView = findViewById(R.id.ivphoto);

        try {
            // Decoding errors are printed and leave the view empty.
            photoView.setImageBitmap(BitmapUtils.loadSampledBitmap(this, new int[]{1024, 1024}, imagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    @SuppressLint("PrivateResource")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);
        // The crop item of the inflated menu is reused as the share action and given the tinted
        // icon.
        menu.findItem(R.id.menu_crop).setIcon(this.shareIcon);
        return true;
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            // Released before super.onDestroy, and only when a banner was made.
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the activity. The share item builds a SEND intent whose content URI
        // authority is the package name plus a fixed suffix, which must match a declared
        // FileProvider, and opens a chooser. Any failure is only printed, and either way the
        // superclass result is returned.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else if (menuItem.getItemId() == R.id.menu_crop) {
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", new File(this.imagePath)));
                Intent chooser = Intent.createChooser(intent, "Share");
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chooser);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before each display of the menu, so the share item is shown and the loader item
        // hidden every time.
        menu.findItem(R.id.menu_crop).setVisible(true);
        menu.findItem(R.id.menu_loader).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    public final void loadBannerAd() {
        // The placement id comes from banner_fb and the banner is 50 high; it is attached to
        // banner_container before loading.
        this.adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.adView);
        // Set before loadAd so failures reach onError, which only logs; the other callbacks do
        // nothing.
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        this.adView.loadAd();
    }

}
