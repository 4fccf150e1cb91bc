/*
 * Shows a single photo, named by the launching intent's data path, under a toolbar styled from
 * intent extras. onCreate sets the layout first because readIntentExtras calls setupToolbar, which
 * looks up the toolbar views.
 */
package com.Obsavio.GlitterNameArt.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.Obsavio.GlitterNameArt.R;

import java.io.File;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.BitmapUtils;
import unnamed.Fonts;

public class ViewPhotoActivity extends AppCompatActivity {
    public int toolbarColor;
    public int toolbarWidgetColor;
    public String photoPath;
    public String toolbarTitle;


    public ImageView photoView;

    @SuppressLint({"PrivateResource"})
    public final void readIntentExtras(Intent intent) {
        // Missing color extras fall back to the app's toolbar color resources, and an empty or
        // absent title falls back to the viewphoto string.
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
        // The title font is loaded from the asset path in Fonts on each call, and createFromAsset
        // throws if that asset is missing.
        toolbarTitleTextView.setTypeface(Typeface.createFromAsset(this.getAssets(), Fonts.ASSET_PATH));


        // mutate gives this drawable its own state, so the color filter does not tint other users
        // of the same cross icon.
        final Drawable toolbarCancelDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        toolbarCancelDrawable.setColorFilter(this.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);

        toolbar.setNavigationIcon(toolbarCancelDrawable);


        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);

        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_viewphoto);
        Intent intent = getIntent();


        readIntentExtras(intent);


        // The intent must carry a data URI; its path is read as a local file path.
        photoPath = new File(intent.getData().getPath()).getAbsolutePath();

        photoView = findViewById(R.id.ivphoto);

        try {
            // Any decoding exception is printed and leaves the photo view empty.
            photoView.setImageBitmap(BitmapUtils.loadSampledBitmap(this, new int[]{1024, 1024}, photoPath));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
