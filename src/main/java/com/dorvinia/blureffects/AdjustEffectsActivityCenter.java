/*
 * Shows a cropped picture with a blurred copy laid over it, and cuts a soft-edged clear circle out
 * of that overlay so that one area stays sharp. A background task first builds five blurred
 * variants of the resized picture: fast blur, radial blur around the focus point, Gaussian, box
 * and pixelation. After that it rebuilds only the selected variant, and its result becomes the
 * overlay. The selected variant is stored in a preferences file as the one "yes" among five keys,
 * and both the touch handler and the background task read it to choose their work. Touches move
 * the circle, one slider sets its radius and another sets the overlay's alpha. Done captures the
 * composed layout, may merge a logo into it, writes a PNG on a worker thread, then opens the share
 * screen and offers an interstitial ad.
 */
package com.dorvinia.blureffects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.inhouse.adslibrary.Ads_init;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

/**
 * The activity is the listener for every button, both sliders and touches on the overlay, so
 * onClick and onProgressChanged switch on the id of the view that fired.
 */
@SuppressLint("NewApi")
public class AdjustEffectsActivityCenter extends Activity implements OnClickListener, OnSeekBarChangeListener, OnTouchListener {

    /**
     * These static flags are only ever set to false in this class, in onBackPressed.
     */
    static Boolean boolToast = false;
    static Boolean bool = false;
    /**
     * Holds the layout captured by the last Done press before any logo is merged in. It is public
     * static, so it outlives this activity instance.
     */
    public static Bitmap withoutWatermark;
    /**
     * bitmap1 to bitmap5 hold the fast, radial, Gaussian, box and pixelation variants, which are
     * selected by the simple, line, glass, box and pixl buttons. bitMap is the resized source that
     * every variant is built from.
     */
    Bitmap bitmap1, bitmap2, bitmap3, bitmap4, bitmap5, bitMap;
    Canvas canvas;
    File file;
    String buildArgument;
    LinearLayout logo_ll;
    ImageView img1, img2, img3, img4, img5;
    RelativeLayout footer;
    int c = 1;
    Shader shader;
    Paint m_blurPaint;
    Paint m_paint;
    Shader m_bitmapShader;
    File newDir;
    FileOutputStream out;
    String fotoname;
    String root;
    String mypath;
    String folderPath;
    /**
     * Both are assigned inside the layout callback in onCreate. The "MY_PREFS_NAME" file keeps the
     * selected effect under the keys line, simple, glass, box and pixl.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    static Bitmap overlayBitmap;
    /**
     * originalBitmap keeps the cropped input. bitmap starts as the same object and is replaced by
     * the fitted copy once the layout is known.
     */
    static Bitmap originalBitmap;
    static RelativeLayout completePicture;
    static Bitmap bitmap;
    /**
     * The picture that saveImage writes, which is also handed to MainActivity.bitmap.
     */
    static Bitmap completePictureBitmap;
    /**
     * Unscaled variant behind the current overlay. It is static, like the other picture fields
     * here.
     */
    static Bitmap ovSrcTemporary;
    Bitmap pictureToSave;
    /**
     * Filled by getScreenDimens. screenWidth sets the edge softness of the circle in
     * loadBitmapForFocusEffectForSeek.
     */
    static float screenHeight, screenWidth;
    /**
     * Selected variant scaled to the size of bitmap; every circle cut is drawn from it. It stays
     * null until the first build finishes, which onTouch checks before doing anything.
     */
    Bitmap ovSrc;
    TextView tap_to_touch;
    Typeface typeface;
    /**
     * Draws the circle's outline over the picture; it is shown while the radius slider is dragged
     * and after a touch ends.
     */
    DrawerCircleView myDrawView;
    Button back, done;
    ImageView imageView, overlay_image;
    RelativeLayout rel_lay;
    SeekBar seekbar, overlay_transparency;
    RelativeLayout.LayoutParams params;
    Matrix matrix;
    int he, wd;
    /**
     * Unscaled variant, set alongside ovSrc.
     */
    Bitmap ovSrcFinal;
    /**
     * Added to the transparency progress so alpha never reaches 0. It also sets cornerBlur to 2.
     */
    int min = 1;
    int count = 0;
    /**
     * Circle radius in overlay pixels. The first build replaces it with half the slider maximum.
     */
    int newRadius = 250;
    /**
     * Divisor that getValueOfFocusRadius applies to the picture's shorter side.
     */
    int cornerBlur = 4;
    int w = 0;
    int h = 0;
    int newAlpha = 0;
    int brNew = 50;
    /**
     * Radius of the blur mask filter. Each cut method recomputes it before drawing.
     */
    float br = 60;
    /**
     * Focus centre in overlay pixels. Radial mode treats 0 on either axis as unset and uses the
     * picture centre instead.
     */
    float finalX = 0.0f;
    float finalY = 0.0f;
    Boolean alreadyExecuted = false;
    SharedPreferences remove_ad_pref;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    /**
     * Parallel arrays: index i holds a button and its label. The order is line, simple, glass, box
     * and pixl, which setSelected relies on.
     */
    private View up_setArr[] = new View[5];
    private TextView up_setTextArr[] = new TextView[5];
    /**
     * When true, onResume closes the activity and clears the flag.
     */
    Boolean boolFinishAddOverlayActivity = false;
    Boolean boolCameFromSavActivityt = false;
    int blurValue = 200;
    int blurRadius = 50;
    /**
     * True until the first onPostExecute has done its one-time setup of sliders, thumbnails and
     * footer.
     */
    boolean flag = true;
    boolean canStartBuild = true;
    /**
     * True until the first doInBackground has built all five variants; later builds make only the
     * selected one.
     */
    boolean flagfist = true;

    @SuppressLint({"NewApi", "InlinedApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_add_overlays);
        remove_ad_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        mAdView = (AdView) findViewById(R.id.adView);
        // Ads load only when they are not disabled. Otherwise mInterstitialAd stays null, and
        // onDismiss touches it only under the same check.
        if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The banner is still requested, but it is hidden when no network is connected.
            if (!isNetworkAvailable()) {
                mAdView.setVisibility(View.GONE);
            }
            mInterstitialAd = new InterstitialAd(AdjustEffectsActivityCenter.this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            requestNewInterstitial();
        }
        tap_to_touch = (TextView) findViewById(R.id.tap_to_touch);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/tartine.ttf");
        tap_to_touch.setTypeface(typeface);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        myDrawView = (DrawerCircleView) findViewById(R.id.drawView);
        myDrawView.setVisibility(View.GONE);
        imageView = (ImageView) findViewById(R.id.imageView);
        completePicture = (RelativeLayout) findViewById(R.id.complete_image);
        overlay_image = (ImageView) findViewById(R.id.overlay_image);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        logo_ll = (LinearLayout) findViewById(R.id.logo_ll);
        footer = (RelativeLayout) findViewById(R.id.footer);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        img5 = (ImageView) findViewById(R.id.img5);
        up_setArr[0] = findViewById(R.id.imag_blur_line);
        up_setArr[1] = findViewById(R.id.imag_blur_simple);
        up_setArr[2] = findViewById(R.id.imag_blur_glassrine);
        up_setArr[3] = findViewById(R.id.imag_blur_box);
        up_setArr[4] = findViewById(R.id.imag_blur_pixl);
        up_setTextArr[0] = (TextView) findViewById(R.id.txtx2);
        up_setTextArr[1] = (TextView) findViewById(R.id.txtx1);
        up_setTextArr[2] = (TextView) findViewById(R.id.txtx3);
        up_setTextArr[3] = (TextView) findViewById(R.id.txtx4);
        up_setTextArr[4] = (TextView) findViewById(R.id.txtx5);
        up_setArr[0].setOnClickListener(this);
        up_setArr[1].setOnClickListener(this);
        up_setArr[2].setOnClickListener(this);
        up_setArr[3].setOnClickListener(this);
        up_setArr[4].setOnClickListener(this);
        // Runs before any drawing, because the cut method reads screenWidth.
        getScreenDimens();
        overlay_transparency = (SeekBar) findViewById(R.id.overlay_transparency);
        // The slider covers 0 to 254, and onProgressChanged adds min, giving alpha 1 to 255.
        // Progress 170 gives 171, the same alpha set on the overlay below.
        overlay_transparency.setMax(254);
        overlay_transparency.setProgress(170);
        originalBitmap = bitmap = CropActivity.finalBitmap;
        // cornerBlur becomes 2, so a 1080x1920 input gives br = 540, half its shorter side.
        cornerBlur = min + 1;
        br = getValueOfFocusRadius();
        overlay_transparency.setOnSeekBarChangeListener(this);
        done = (Button) findViewById(R.id.done);
        done.setOnClickListener(this);
        overlay_image.setAlpha(171);
        // post runs after layout, when completePicture has a measured size. Before that its width
        // and height are 0, which the fit needs.
        completePicture.post(new Runnable() {

            @Override
            public void run() {
                // resizeSelectedImage also assigns bitmap itself; the assignment here stores the
                // same object.
                bitmap = resizeSelectedImage(bitmap,
                        completePicture.getWidth(),
                        completePicture.getHeight());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) completePicture
                        .getLayoutParams();
                // The container is shrunk to the fitted picture and centred, so the picture fills
                // the container exactly.
                params.width = bitmap.getWidth();
                params.height = bitmap.getHeight();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                completePicture.setLayoutParams(params);

                // All variants are built from this fitted copy, so they match its size.
                bitMap = bitmap;
                editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE)
                        .edit();

                prefs = getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);

                // A null "line" value means nothing has been stored yet. In that case line is
                // selected and stored; otherwise the first key holding "yes" wins, and pixl is the
                // fallback.
                String restoredText2 = prefs.getString("line", null);
                String restoredText = prefs.getString("simple", null);
                String restoredText3 = prefs.getString("glass", null);
                String restoredText4 = prefs.getString("box", null);

                if (restoredText2 != null) {
                    if (restoredText2.equals("yes")) {
                        AdjustEffectsActivityCenter.this.setSelected(R.id.imag_blur_line);
                    } else if (restoredText.equals("yes")) {
                        AdjustEffectsActivityCenter.this.setSelected(R.id.imag_blur_simple);
                    } else if (restoredText3.equals("yes")) {
                        AdjustEffectsActivityCenter.this.setSelected(R.id.imag_blur_glassrine);
                    } else if (restoredText4.equals("yes")) {
                        AdjustEffectsActivityCenter.this.setSelected(R.id.imag_blur_box);
                    } else {
                        AdjustEffectsActivityCenter.this.setSelected(R.id.imag_blur_pixl);
                    }
                } else {
                    AdjustEffectsActivityCenter.this.setSelected(R.id.imag_blur_line);
                    editor.putString("line", "yes");
                    editor.commit();
                }
                // canStartBuild is cleared while a LongOperation runs and set again in
                // onPostExecute. This keeps two background builds from overlapping.
                if (canStartBuild) {
                    new LongOperation()
                            .execute("");
                    canStartBuild = false;
                }
                // Touch handling is attached only once the layout is known. onTouch still ignores
                // touches until the first overlay exists.
                overlay_image.setOnTouchListener(AdjustEffectsActivityCenter.this);
            }
        });
    }

    /**
     * Gives the button with this id the selected background and black label, and all others the
     * normal background and white label. An id that matches no button leaves every button
     * unselected.
     */
    public void setSelected(int id) {
        for (int i = 0; i < up_setArr.length; i++) {
            if (up_setArr[i].getId() == id) {
                up_setArr[i].setBackgroundResource(R.drawable.new_crop_btn);
                up_setTextArr[i].setTextColor(getResources().getColor(R.color.black));
            } else {
                up_setArr[i].setBackgroundResource(R.drawable.crop_buttons);
                up_setTextArr[i].setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Fits the picture inside the display box and keeps its aspect ratio. A wide picture takes the
     * full box width without its height being checked. A tall picture takes the full height and
     * shrinks to the width if it is too wide. Example: 1000x2000 into 720x1200 gives 1200 high and
     * 600 wide, which fits, so the result is 600x1200; 2000x1000 gives 720x360.
     */
    private Bitmap resizeSelectedImage(Bitmap b, int display_width, int display_height) {

        float wd = b.getWidth();
        float he = b.getHeight();
        float rat1 = wd / he;
        float rat2 = he / wd;
        Log.e("Original Width  " + wd, "Original Height " + he);
        Log.e("Original Screen Width  " + display_width, "Original Screen Height " + display_height);
        Log.e(" Original ratio1  " + rat1, " Originalratio2" + rat2);
        //if width is larger
        if (wd > he) {
            wd = display_width;
            he = wd * rat2;
            Log.e("ratio1  " + rat1, "ratio2 " + rat2);
        } else if (he > wd) {
            //if height is larger
            he = display_height;
            wd = he * rat1;
            if (wd > display_width) {
                wd = display_width;
                he = wd * rat2;
            }
            Log.e("ratio1  " + rat1, "ratio2 " + rat2);
        } else {
            // A square picture is handled like a wide one: full width, equal height.
            wd = display_width;
            he = wd * rat2;
            Log.e("ratio1  " + rat1, "ratio2 " + rat2);
        }

        // The float sizes are truncated to whole pixels, and the scale factors are taken from the
        // unrounded values.
        Bitmap resizedBitmap = Bitmap.createBitmap((int) wd, (int) he, Bitmap.Config.ARGB_8888);
        float scaleX = wd / b.getWidth();
        float scaleY = he / b.getHeight();
        float pivotX = 0;
        float pivotY = 0;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);
        Canvas canvas = new Canvas(resizedBitmap);
        canvas.setMatrix(scaleMatrix);
        // The matrix scales from the origin, and the filter flag smooths the resample.
        canvas.drawBitmap(b, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        bitmap = resizedBitmap;
        return resizedBitmap;
    }

    /**
     * Returns the shorter side divided by cornerBlur, using integer division before the float
     * conversion. For example, 1080x1920 with cornerBlur 2 gives 540. With no bitmap it falls back
     * to the h field, which is 0 until a bitmap has been measured.
     */
    private float getValueOfFocusRadius() {
        if (bitmap != null) {
            w = bitmap.getWidth();
            h = bitmap.getHeight();

            if (w > h) {
                br = h / cornerBlur;
            } else if (h > w) {
                br = w / cornerBlur;
            } else if (h == w) {
                br = w / cornerBlur;
            }
        } else {
            br = (h) / cornerBlur;
            Log.e("complete else  <200 , w=" + w, "h=" + h);
        }
        return br;
    }

    /**
     * Full display size in pixels, stored in the static screen fields.
     */
    public void getScreenDimens() {
        DisplayMetrics dimension = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dimension);
        screenWidth = dimension.widthPixels;
        screenHeight = dimension.heightPixels;
    }

    /**
     * Draws a filled circle with a blurred edge on a transparent canvas, then draws ovSrc with
     * SRC_OUT. Overlay pixels survive only where the circle is absent, so the centre is clear and
     * the edge fades in. The edge blur is a tenth of the screen width; a 1080-pixel screen gives
     * 108. The new bitmap is shown, ovSrc itself is returned, and ovSrc must be non-null.
     */
    private Bitmap loadBitmapForFocusEffectForSeek(int radius, float x, float y) {
        newRadius = radius;
        br = screenWidth / 10;
        Bitmap newOvSrc = Bitmap.createBitmap(ovSrc.getWidth(), ovSrc.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas blurCanvas = new Canvas(newOvSrc);
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setMaskFilter(new BlurMaskFilter(br, Blur.NORMAL));

        mPaint.setAntiAlias(true);
        Path path = new Path();
        path.addCircle(x, y, newRadius, Path.Direction.CW);
        blurCanvas.drawPath(path, mPaint);

        // SRC_OUT keeps source pixels scaled by the inverse of the destination alpha, which is
        // what turns the drawn circle into a hole.
        mPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_OUT));

        // The mask filter is removed so that the overlay itself is drawn sharp.
        mPaint.setMaskFilter(null);
        blurCanvas.drawBitmap(ovSrc, 0, 0, mPaint);

        overlay_image.setImageBitmap(newOvSrc);

        return ovSrc;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done:
                // The drawing cache renders the container as shown, with the base picture under
                // the overlay at its current alpha. The copy is made before the cache is disabled,
                // because disabling it releases the cached bitmap.
                completePicture.setDrawingCacheEnabled(true);

                Bitmap btm = Bitmap.createBitmap(completePicture.getDrawingCache());
                completePicture.setDrawingCacheEnabled(false);

                // The logo view is visible only long enough to be captured, then hidden again.
                logo_ll.setVisibility(View.VISIBLE);
                logo_ll.setDrawingCacheEnabled(true);
                final Bitmap logo_Btm = Bitmap.createBitmap(logo_ll.getDrawingCache());
                logo_ll.setDrawingCacheEnabled(false);
                logo_ll.setVisibility(View.GONE);

                withoutWatermark = btm;
                // A logo is merged into the saved picture only when ads are not disabled.
                if (remove_ad_pref.getBoolean("isAdsDisabled", false)) {
                    pictureToSave = btm;
                } else {
                    pictureToSave = ExifUtils.mergelogo(btm, logo_Btm);
                }
                completePictureBitmap = pictureToSave;
                MainActivity.bitmap = completePictureBitmap;

                ProgressDialog ringProgressDialog = ProgressDialog.show(
                        AdjustEffectsActivityCenter.this, "",
                        getString(R.string.plzwait), true);
                Log.e("11", "11");
                // The dialog cannot be cancelled, so it closes only through the dismiss in the
                // save thread.
                ringProgressDialog.setCancelable(false);
                // Saving runs off the main thread. The 1 s sleep keeps the dialog up at least that
                // long. Exceptions are swallowed, so the dialog is always dismissed.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            saveImage();
                            Thread.sleep(1000);
                        } catch (Exception e) {

                        }
                        ringProgressDialog.dismiss();
                    }

                }).start();
                // Runs once the save thread dismisses the dialog. It passes the saved path to the
                // share screen, or tells the user that saving failed, then tries the AdMob
                // interstitial, then the in-house one. If neither is loaded, it starts an in-house
                // load for a later attempt.
                ringProgressDialog
                        .setOnDismissListener(new OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                if (mypath == null) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getResources().getString(R.string.savedtofolder) + mypath,
                                            Toast.LENGTH_SHORT).show();
                                    Intent i = new Intent(
                                            AdjustEffectsActivityCenter.this,
                                            ShareActivityNew.class);
                                    i.putExtra("path", mypath);
                                    i.putExtra("activity", "AdjustEffect");
                                    startActivity(i);
                                }
                                if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
                                    if (mInterstitialAd.isLoaded()) {
                                        mInterstitialAd.show();
                                    } else if (Ads_init.isLoaded()) {
                                        Ads_init.showInterstitialAd(getApplicationContext(), getResources().getString(R.string.dev_name));
                                    } else {
                                        Ads_init init = new Ads_init(getResources().getString(R.string.application_id),
                                                getResources().getString(R.string.secret_key));
                                        init.loadInterstitialAds(getPackageName());
                                    }
                                }
                            }
                        });
                break;
            case R.id.back:
                finish();
                break;
            case R.id.imag_blur_line:
                AdjustEffectsActivityCenter.this.setSelected(R.id.imag_blur_line);
                // Each effect button writes all five keys with exactly one "yes". commit writes
                // synchronously, so the next read in onTouch or doInBackground sees the new
                // choice.
                editor.putString("simple", "no");
                editor.putString("line", "yes");
                editor.putString("glass", "no");
                editor.putString("box", "no");
                editor.putString("pixl", "no");
                editor.commit();
                // Shows the variant that is already built. A null variant, before the first build
                // ends, only shows an error toast.
                showVariant(bitmap2);
                break;
            case R.id.imag_blur_simple:

                AdjustEffectsActivityCenter.this.setSelected(R.id.imag_blur_simple);
                editor.putString("simple", "yes");
                editor.putString("line", "no");
                editor.putString("glass", "no");
                editor.putString("box", "no");
                editor.putString("pixl", "no");
                editor.commit();
                showVariant(bitmap1);

                break;
            case R.id.imag_blur_glassrine:

                AdjustEffectsActivityCenter.this.setSelected(R.id.imag_blur_glassrine);
                editor.putString("simple", "no");
                editor.putString("line", "no");
                editor.putString("glass", "yes");
                editor.putString("box", "no");
                editor.putString("pixl", "no");
                editor.commit();
                showVariant(bitmap3);
                break;
            case R.id.imag_blur_box:

                AdjustEffectsActivityCenter.this.setSelected(R.id.imag_blur_box);
                editor.putString("simple", "no");
                editor.putString("line", "no");
                editor.putString("glass", "no");
                editor.putString("box", "yes");
                editor.putString("pixl", "no");
                editor.commit();
                showVariant(bitmap4);
                break;
            case R.id.imag_blur_pixl:

                AdjustEffectsActivityCenter.this.setSelected(R.id.imag_blur_pixl);
                editor.putString("simple", "no");
                editor.putString("line", "no");
                editor.putString("glass", "no");
                editor.putString("box", "no");
                editor.putString("pixl", "yes");
                editor.commit();
                showVariant(bitmap5);
                break;
            default:
                break;
        }
    }

    /**
     * Makes a built variant the overlay. The unscaled bitmap goes into the three source fields,
     * and ovSrc becomes a copy scaled to the size of bitmap. The hole is then cut at the current
     * centre and radius, and the outline is shown there.
     */
    private void showVariant(Bitmap variant) {
        if (variant != null) {
            ovSrc = variant;
            ovSrcFinal = variant;
            ovSrcTemporary = variant;

            ovSrc = Bitmap.createScaledBitmap(variant, bitmap.getWidth(), bitmap.getHeight(), false);
            overlay_image.setImageBitmap(ovSrc);
            loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);


            myDrawView.setVisibility(View.VISIBLE);
            myDrawView.setValuesOnCanvas(newRadius, finalX, finalY, true);
        } else {
            Toast.makeText(AdjustEffectsActivityCenter.this, getResources().getString(R.string.image_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the worker thread that onClick starts. The name comes from the current time in
     * milliseconds, so an existing file is replaced only on a name collision. mypath is set before
     * writing, and onDismiss reads it to decide between the share screen and an error.
     */
    private void saveImage() {
        root = Environment.getExternalStorageDirectory().toString();
        newDir = new File(root + "/" + getResources().getString(R.string.app_name));
        newDir.mkdirs();
        fotoname = "Image_" + System.currentTimeMillis() + ".png";
        File file = new File(newDir, fotoname);
        mypath = file.getAbsolutePath();
        // Any existing file with this name is deleted before the write.
        if (file.exists()) {
            file.delete();
        }
        mypath = file.getAbsolutePath();

        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress reports a failed write, such as a full disk, by returning false.
            if (!completePictureBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                throw new IOException("PNG not written");
            }
            out.flush();
            out.close();
            folderPath = root + "/" + fotoname;
            // Registered with the gallery only after a complete write.
            addImageGallery(file);
        } catch (IOException e) {
            // A null path tells onDismiss that the file was not written.
            mypath = null;
        } catch (Exception e) {

        }
    }

    /**
     * Adds the file's absolute path and PNG type to the external images table, so gallery apps can
     * list it.
     */
    private void addImageGallery(File file) {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Redraws the overlay with a blurred circular hole of the given radius
     * around the current focus point.
     */
    public int defaultAppliedFocusEffect(int radius) {

        newRadius = radius;
        br = ovSrc.getWidth() / 10;
        Bitmap newOvSrc = Bitmap.createBitmap(ovSrc.getWidth(), ovSrc.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas blurCanvas = new Canvas(newOvSrc);
        Paint mPaint = new Paint();
        mPaint.setMaskFilter(new BlurMaskFilter(br, Blur.NORMAL));
        mPaint.setAntiAlias(true);

        Path path = new Path();
        // The paint keeps its default fill style, and a single circle fills the same way in either
        // direction.
        path.addCircle(finalX, finalY, newRadius, Path.Direction.CCW);
        blurCanvas.drawPath(path, mPaint);

        mPaint.setMaskFilter(null);
        mPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_OUT));
        blurCanvas.drawBitmap(ovSrc, 0, 0, mPaint);
        overlay_image.setImageBitmap(newOvSrc);

        return newRadius;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so setting the flag while away closes the activity on return.
        if (boolFinishAddOverlayActivity) {
            finish();
            boolFinishAddOverlayActivity = false;
        }
        // Hides the banner if ads were disabled while this activity was in the background.
        if (remove_ad_pref.getBoolean("isAdsDisabled", false)) {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Resets the static flags, since static values outlive this activity.
        bool = false;
        boolToast = false;
        finish();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        switch (seekBar.getId()) {
            // Radius slider: the outline and the hole follow every change, including changes made
            // in code such as the setProgress in onPostExecute.
            case R.id.seekbar:
                newRadius = progress;
                myDrawView.setVisibility(View.VISIBLE);
                myDrawView.setValuesOnCanvas(newRadius, finalX, finalY, false);

                loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);

                break;
            case R.id.overlay_transparency:
                // Progress 0 to 254 becomes alpha 1 to 255. For example, the starting progress of
                // 170 gives 171.
                newAlpha = min + progress;
                overlay_image.setAlpha(newAlpha);
                Log.e("overlay_transparency", "" + newRadius);

                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Hides the outline when either slider is released.
        myDrawView.setVisibility(View.GONE);

    }

    /**
     * Moves the focus point to the touch. In radial mode the blur itself depends on the centre, so
     * it is rebuilt in the background; touches during a later build only update finalX and finalY.
     * Other modes just move the hole. Touches before the first build ends are ignored, as there is
     * no overlay yet. Returning true keeps move and up events coming.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (ovSrc == null) {
            return true;
        }

        finalX = event.getX();
        finalY = event.getY();

        // Reads the same keys as the effect buttons write. Only radial mode rebuilds its variant;
        // every other mode cuts the hole straight away.
        String simple = prefs.getString("simple", "No name defined");
        String line = prefs.getString("line", "No name defined");
        String glass = prefs.getString("glass", "No name defined");
        String box = prefs.getString("box", "No name defined");

        if (simple.equals("yes")) {
            loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
        } else if (line.equals("yes")) {
            // While a build is running, the touch only moves the centre, and the finished build
            // cuts the hole at the latest finalX and finalY.
            if (canStartBuild) {
                new LongOperation()
                        .execute("");
                canStartBuild = false;
            }
        } else if (glass.equals("yes")) {
            loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
        } else if (box.equals("yes")) {
            loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
        } else {
            loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
        }

        // The hint is hidden from the first touch onward.
        alreadyExecuted = true;
        if (alreadyExecuted) {
            tap_to_touch.setVisibility(View.INVISIBLE);
        }
        switch (event.getAction()) {
            // The outline is shown when the finger lifts; this case falls through to the default
            // break.
            case MotionEvent.ACTION_UP:
                myDrawView.setVisibility(View.VISIBLE);
                myDrawView.setValuesOnCanvas(newRadius, finalX, finalY, true);
            default:
                break;
        }
        return true;
    }


    /**
     * Stacks selectedBitmap over bitmap through a LayerDrawable. Both layers are stretched to the
     * size of bitmap, because the bounds are set to the result canvas.
     */
    public Bitmap applySelectedOverlay(Bitmap bitmap, Bitmap selectedBitmap, int alpha) {

        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        Drawable bottomD = new BitmapDrawable(bitmap);
        Drawable topD = new BitmapDrawable(selectedBitmap);
        Drawable[] layersDrawable = {bottomD, topD};

        LayerDrawable layerDrawable = new LayerDrawable(layersDrawable);

        Canvas c = new Canvas(result);

        layerDrawable.setBounds(0, 0, c.getWidth(), c.getHeight());
        layerDrawable.draw(c);

        return result;
    }

    /**
     * Builds blurred variants off the main thread, with a progress dialog up while it runs.
     * onPostExecute makes the result the overlay and clears the way for the next build.
     */
    private class LongOperation extends AsyncTask<String, Void, Bitmap> {
        ProgressDialog pd;
        Bitmap btmp;

        @Override
        protected void onPreExecute() {
            // Created and shown on the main thread before the background work starts.
            pd = new ProgressDialog(AdjustEffectsActivityCenter.this);
            pd.setMessage(getResources().getString(R.string.plzwait));
            Log.e("22", "22");
            pd.show();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Kept so that onPostExecute can test it; it shows the outline only when the argument
            // is "1".
            buildArgument = params[0];

            String simple = prefs.getString("simple", "No name defined");
            String line = prefs.getString("line", "No name defined");
            String glass = prefs.getString("glass", "No name defined");
            String box = prefs.getString("box", "No name defined");

            // The selected variant is built first and returned. On the first run the remaining
            // four are built too, so all thumbnails are ready.
            if (simple.equals("yes")) {
                bitmap1 = ExifUtils.fastblur(bitMap, 1, 60);
                btmp = bitmap1;
                if (flagfist) {
                    bitmap2 = RadialBlur.doRadialBlur(bitMap, finalX, finalY, 0.02f);
                    bitmap3 = gaussianBlur();
                    bitmap4 = boxBlur();
                    bitmap5 = pixelationBlur();
                    flagfist = false;
                }
            } else if (line.equals("yes")) {
                // Before any touch the centre is 0, so the radial blur is centred on the picture
                // instead. A 720x1280 picture gives (360, 640).
                if (finalX != 0 && finalY != 0) {
                    bitmap2 = RadialBlur.doRadialBlur(bitMap, finalX, finalY, 0.02f);
                } else {
                    bitmap2 = RadialBlur.doRadialBlur(bitMap, bitMap.getWidth() / 2, bitMap.getHeight() / 2, 0.02f);
                }
                btmp = bitmap2;
                if (flagfist) {
                    bitmap1 = ExifUtils.fastblur(bitMap, 1, 60);
                    bitmap3 = gaussianBlur();
                    bitmap4 = boxBlur();
                    bitmap5 = pixelationBlur();
                    flagfist = false;
                }
            } else if (glass.equals("yes")) {
                bitmap3 = gaussianBlur();
                btmp = bitmap3;
                if (flagfist) {
                    bitmap1 = ExifUtils.fastblur(bitMap, 1, 60);
                    bitmap2 = RadialBlur.doRadialBlur(bitMap, finalX, finalY, 0.02f);
                    bitmap4 = boxBlur();
                    bitmap5 = pixelationBlur();
                    flagfist = false;
                }
            } else if (box.equals("yes")) {
                bitmap4 = boxBlur();
                btmp = bitmap4;
                if (flagfist) {
                    bitmap1 = ExifUtils.fastblur(bitMap, 1, 60);
                    bitmap2 = RadialBlur.doRadialBlur(bitMap, finalX, finalY, 0.02f);
                    bitmap3 = gaussianBlur();
                    bitmap5 = pixelationBlur();
                    flagfist = false;
                }
            } else {
                bitmap5 = pixelationBlur();
                btmp = bitmap5;
                if (flagfist) {
                    bitmap1 = ExifUtils.fastblur(bitMap, 1, 60);
                    bitmap2 = RadialBlur.doRadialBlur(bitMap, finalX, finalY, 0.02f);
                    bitmap3 = gaussianBlur();
                    bitmap4 = boxBlur();
                    flagfist = false;
                }
            }
            return btmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            pd.dismiss();

            // The unscaled result is kept in the source fields, and ovSrc becomes a copy scaled to
            // the size of bitmap, in which the hole is cut.
            ovSrcFinal = ovSrc = result;
            ovSrcTemporary = result;
            ovSrc = Bitmap.createScaledBitmap(result, bitmap.getWidth(), bitmap.getHeight(), false);
            overlay_image.setImageBitmap(ovSrc);

            if (flag) {
                // One-time setup, run only by the first build: base picture, slider range, centred
                // focus, thumbnails and footer.
                imageView.setImageBitmap(bitmap);

                // Half the overlay width and half its height, with integer division; the greater
                // one is the slider max. A 720x1280 overlay gives a max of 640 and a radius of 320.
                float w1 = ovSrc.getWidth() / 2, h1 = ovSrc.getHeight() / 2;
                float greater;
                if (w1 > h1) {
                    greater = w1;
                } else {
                    greater = h1;
                }
                seekbar.setMax((int) greater);
                newRadius = ((int) greater) / 2;
                seekbar.setProgress(newRadius);
                // The listener is attached only after setMax and setProgress, so setting them does
                // not trigger onProgressChanged.
                seekbar.setOnSeekBarChangeListener(AdjustEffectsActivityCenter.this);

                // The focus starts at the overlay centre; a 720x1280 overlay gives (360, 640).
                finalX = ovSrc.getWidth() / 2;
                finalY = ovSrc.getHeight() / 2;
                loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
                img1.setImageBitmap(bitmap1);
                img2.setImageBitmap(bitmap2);
                img3.setImageBitmap(bitmap3);
                img4.setImageBitmap(bitmap4);
                img5.setImageBitmap(bitmap5);
                footer.setVisibility(View.VISIBLE);
                flag = false;
            } else {
                // Later builds cut the hole at the centre and radius the user last chose.
                loadBitmapForFocusEffectForSeek(newRadius, finalX, finalY);
            }

            if (buildArgument.equals("1")) {
                myDrawView.setVisibility(View.VISIBLE);
                myDrawView.setValuesOnCanvas(newRadius, finalX, finalY, true);
            }
            // Cleared by the caller that started this task; setting it again here lets the next
            // touch start a new build.
            canStartBuild = true;

        }

    }

    /**
     * Renders bitMap off-screen through GPUImage with a Gaussian blur filter, adjusted to 100
     * before rendering.
     */
    private Bitmap gaussianBlur() {
        GPUImage mGPUImage = new GPUImage(this);
        GPUImageGaussianBlurFilter filter = new GPUImageGaussianBlurFilter();
        mGPUImage.setFilter(filter);
        new GPUImageFilterTools.FilterAdjuster(filter).adjust(100);
        mGPUImage.requestRender();
        return mGPUImage.getBitmapWithFilterApplied(bitMap);
    }

    /**
     * Same path as gaussianBlur with a box blur filter, also adjusted to 100.
     */
    private Bitmap boxBlur() {
        GPUImage mGPUImage = new GPUImage(this);
        GPUImageBoxBlurFilter filter = new GPUImageBoxBlurFilter();
        mGPUImage.setFilter(filter);
        new GPUImageFilterTools.FilterAdjuster(filter).adjust(100);
        mGPUImage.requestRender();
        return mGPUImage.getBitmapWithFilterApplied(bitMap);
    }

    /**
     * Same path with a pixelation filter, adjusted to 10.
     */
    private Bitmap pixelationBlur() {
        GPUImage mGPUImage = new GPUImage(this);
        GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
        mGPUImage.setFilter(filter);
        new GPUImageFilterTools.FilterAdjuster(filter).adjust(10);
        mGPUImage.requestRender();
        return mGPUImage.getBitmapWithFilterApplied(bitMap);
    }

    /**
     * Called once from onCreate, when ads are enabled.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
