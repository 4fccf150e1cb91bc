/*
 * Shows a finished image, named by the launching intent's data path, and offers several ways to
 * share it, alongside a banner ad and a rate prompt. onCreate loads the ad only when a network is
 * reported, then displays the image. It also prepares one shared SEND intent that the three
 * app-specific buttons retarget with setPackage before launching; the share-more button builds its
 * own intent and opens a chooser. Back and the back button both lead to showRateDialog, whose star
 * animation loop runs on a Handler until the dialog closes or the activity is destroyed. The
 * AdView made in loadBannerAd is released in onDestroy.
 */
package com.Obsavio.GlitterNameArt.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.Obsavio.GlitterNameArt.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.varunest.sparkbutton.SparkButton;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.BitmapUtils;

public class SaveImage extends BaseActivity {
    public ImageView backButton;
    public ImageView homeButton;
    public ImageView savedImageView;
    public ImageView facebookButton;
    public ImageView instagramButton;
    public ImageView whatsappButton;
    public ImageView shareMoreView;
    /**
     * Absolute file path taken from the launching intent's data; read by both share paths and by
     * getImagePath.
     */
    public String imagePath;

    /**
     * Built once in onCreate and reused by the three app buttons. Each click overwrites its target
     * package, so the last button pressed decides where it goes until another button is pressed.
     */
    public Intent shareIntent;

    /**
     * Null until loadBannerAd runs, which happens only when onCreate finds a network; onDestroy
     * checks for that.
     */
    public AdView adView;
    public LinearLayout bannerBottom;

    /**
     * Disables all five star buttons so taps cannot toggle them, then plays each one's animation.
     * Every call looks the views up again, so the dialog must already have the rate layout set.
     */
    public void animateStarButtons(Dialog dialog) {
        ((SparkButton) dialog.findViewById(R.id.star_button1)).setEnabled(false);
        ((SparkButton) dialog.findViewById(R.id.star_button2)).setEnabled(false);
        ((SparkButton) dialog.findViewById(R.id.star_button3)).setEnabled(false);
        ((SparkButton) dialog.findViewById(R.id.star_button4)).setEnabled(false);
        ((SparkButton) dialog.findViewById(R.id.star_button5)).setEnabled(false);
        ((SparkButton) dialog.findViewById(R.id.star_button1)).playAnimation();
        ((SparkButton) dialog.findViewById(R.id.star_button2)).playAnimation();
        ((SparkButton) dialog.findViewById(R.id.star_button3)).playAnimation();
        ((SparkButton) dialog.findViewById(R.id.star_button4)).playAnimation();
        ((SparkButton) dialog.findViewById(R.id.star_button5)).playAnimation();

    }


    /**
     * getActiveNetworkInfo returns null when there is no default network, which gives false. A
     * network that is still connecting counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        showRateDialog();
    }


    @Override
    public void onCreate(Bundle bundle) {

                super.onCreate(bundle);
                setContentView(R.layout.activity_save);
                bannerBottom = (LinearLayout) findViewById(R.id.baannnerbottom);

                // The banner row is shown only when a network is reported at creation; offline it
                // is collapsed with GONE and no AdView is made.
                if(isNetworkAvailable())
                {
                    loadBannerAd();
                    bannerBottom.setVisibility(View.VISIBLE);
                }
                else
                {
                    bannerBottom.setVisibility(View.GONE);
                }


                Intent intent = getIntent();
                // Replaces the VM policy with one built with no checks enabled.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                backButton = (ImageView) findViewById(R.id.back);
                TextView title = (TextView) findViewById(R.id.title);
                homeButton = (ImageView) findViewById(R.id.home);
                backButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showRateDialog();
                    }
                });
                homeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Starts the main screen on top without finishing this one, so this
                        // activity stays on the back stack.
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    }
                });

                this.savedImageView = (ImageView) findViewById(R.id.saveimage);
                this.facebookButton = (ImageView) findViewById(R.id.facebook);
                this.instagramButton = (ImageView) findViewById(R.id.instagram);
                this.whatsappButton = (ImageView) findViewById(R.id.whatsapp);
                this.shareMoreView = (ImageView) findViewById(R.id.sharemore);
                // The launching intent must carry a data URI; only its path part is used, and it
                // is read as a local file path.
                this.imagePath = new File(intent.getData().getPath()).getAbsolutePath();
                try {
                    // Decoding goes through BitmapUtils with a 720 by 720 argument. Any exception
                    // is printed and the view stays empty, while the share buttons are still wired
                    // below.
                    this.savedImageView.setImageBitmap(BitmapUtils.loadSampledBitmap(this, new int[]{720, 720}, this.imagePath));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                try {
                    this.shareIntent = new Intent("android.intent.action.SEND");
                    // The content URI authority is the package name plus a fixed suffix, which
                    // must match a FileProvider declared for this app. If building the URI throws,
                    // the empty catch leaves shareIntent as a bare SEND intent with no type or
                    // extras.
                    Uri uri = FileProvider.getUriForFile(SaveImage.this, getPackageName() + ".my.package.name.provider", new File(this.imagePath));
                    this.shareIntent.setType("image/*");
                    String appName = getString(R.string.app_name);
                    String packageName = getPackageName();
                    // The text extra names the app and a store link built from this package's
                    // name.
                    this.shareIntent.putExtra("android.intent.extra.TEXT", appName + " Created By : https://play.google.com/store/apps/details?id=" + packageName);
                    this.shareIntent.putExtra("android.intent.extra.STREAM", uri);
                } catch (Exception e) {
                }
                this.facebookButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            // Launches only when the target package resolves through
                            // isAppInstalled. If it does not resolve, or if startActivity throws,
                            // the same toast is shown.
                            if (isAppInstalled(SaveImage.this, "com.facebook.katana")) {
                                SaveImage.this.shareIntent.setPackage("com.facebook.katana");
                                SaveImage.this.startActivity(SaveImage.this.shareIntent);
                                return;
                            }
                            Toast.makeText(SaveImage.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(SaveImage.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                this.instagramButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            // Same flow as the button above with a different target package;
                            // setPackage here overwrites whichever package an earlier click left
                            // on shareIntent.
                            if (isAppInstalled(SaveImage.this, "com.instagram.android")) {
                                SaveImage.this.shareIntent.setPackage("com.instagram.android");
                                SaveImage.this.startActivity(SaveImage.this.shareIntent);
                                return;
                            }
                            Toast.makeText(SaveImage.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(SaveImage.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                this.whatsappButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            if (isAppInstalled(SaveImage.this, "com.whatsapp")) {
                                SaveImage.this.shareIntent.setPackage("com.whatsapp");
                                SaveImage.this.startActivity(SaveImage.this.shareIntent);
                                return;
                            }
                            Toast.makeText(SaveImage.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(SaveImage.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Builds a fresh intent on each click instead of reusing shareIntent, so a package
                // set by the other buttons does not narrow the chooser. The path is read at click
                // time through getImagePath.
                this.shareMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        Uri uri = FileProvider.getUriForFile(SaveImage.this, getPackageName() + ".my.package.name.provider", new File(getImagePath(SaveImage.this)));
                        shareIntent.setType("image/*");

                        String name = getString(R.string.app_name);
                        String packagename = getPackageName();
                        shareIntent.putExtra(Intent.EXTRA_TEXT, name + " Created By : https://play.google.com/store/apps/details?id=" + packagename);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    }
                });
            }

    @Override
    public void onDestroy() {
        // adView is null when onCreate found no network, so the ad is destroyed only if
        // loadBannerAd ran; this happens before super.onDestroy.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    public final void loadBannerAd() {
        // The placement id comes from the banner_fb string resource and the banner is 50 high. The
        // view is attached to banner_container before loading starts.
        this.adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.adView);
        // The listener is set before loadAd so load failures reach onError, which only logs;
        // success, clicks and impressions are ignored.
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

    public void showRateDialog() {
        // A new dialog is built on every call, using a translucent full-screen theme with no
        // title.
        final Dialog dialog = new Dialog(this , android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        double height = displayMetrics.heightPixels;
        double width = displayMetrics.widthPixels;
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // below do.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        // Sizes the window to the display's full pixel width and height. The 1.0 factor leaves the
        // values unchanged, e.g. 1080 by 2340 stays 1080 by 2340.
        dialog.getWindow().setLayout((int) (width * 1.0d), (int) (height * 1.0d));
        dialog.setContentView(R.layout.dialog_rate);
        // The star loop checks dialog.isShowing, so it stops once either button closes the dialog.
        startStarAnimation(dialog);
        TextView remindLaterView = (TextView) dialog.findViewById(R.id.remindlater);
        ((TextView) dialog.findViewById(R.id.rate)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the store through rateApp and then closes the dialog, leaving this
                // activity open.
                rateApp(SaveImage.this);
                dialog.dismiss();
            }
        });
        remindLaterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closes the dialog, moves the task to the back and finishes this activity; this
                // is the only way out that starts from a back press.
                dialog.cancel();
                moveTaskToBack(true);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Asks the package manager for the named package's application info. NameNotFoundException
     * means the package is not installed and gives false; any other exception reaches the caller,
     * whose catch shows the toast.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Offline, this only shows a toast. Online, it tries the store app's market URI first, and if
     * no activity handles that URI it opens the store's web page instead.
     */
    public void rateApp(Activity activity) {
        if (isNetworkAvailable()) {
            String packageName = getPackageName();
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
            // The store opens as a separate document in its own task rather than inside this app's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                String activityPackageName = activity.getPackageName();
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + activityPackageName)));
            }
        } else {
            Toast.makeText(activity, "No Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The first run comes after 500 ms. Each run then re-posts itself on the same handler 2000 ms
     * later, until the dialog is closed or this activity is destroyed.
     */
    public final void startStarAnimation(final Dialog dialog) {

        // The Handler binds to the calling thread's looper, the main thread here, so each run and
        // its view updates happen there.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dialog.isShowing() || isDestroyed()) {
                    return;
                }
                animateStarButtons(dialog);
                // Re-posting the same Runnable instance keeps at most one pending run per dialog.
                handler.postDelayed(this, 2000);
            }
        }, 500);
    }


    /**
     * Static accessor over imagePath, used by the share-more listener so it reads the field at
     * click time.
     */
    public static String getImagePath(SaveImage saveImage) {
        return saveImage.imagePath;
    }
}
