/*
 * Robolectric tests that drive the blur editor the way a user does. Each test writes a checkered
 * PNG to a temporary folder and feeds it through CropActivity by way of StartApp. It then waits
 * for the background build of the effect variants and checks views, overlay alpha, bitmaps,
 * toasts, shared preferences and started intents. Static fields such as MainActivity.bitmap and
 * AdjustEffectsActivityCenter.bool outlive any one screen, so a test sets those it depends on
 * before reading them.
 */
package com.dorvinia.blureffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdjustEffectsActivityCenterTest {

    /**
     * Opaque ARGB colours read from pixel (0,0) of an effect button's background bitmap: the
     * highlighted button, and every other one.
     */
    static final int SELECTED = 0xFFFFC107, PLAIN = 0xFF424242;

    /**
     * Each test gets fresh files that are removed after it, so pictures and the empty "broken"
     * file never carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A red and blue checkered picture of the given size, written to a PNG file. */
    Uri picture(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // The colour flips every 8 pixels in each direction, and XOR of the two parities
                // makes 8x8 squares: (0,0) is blue, (8,0) red, (8,8) blue.
                b.setPixel(x, y, (x / 8 % 2 == 0) ^ (y / 8 % 2 == 0) ? Color.RED : Color.BLUE);
            }
        }
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality argument and is lossless, so decoding gives back exactly
            // these pixels.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    AdjustEffectsActivityCenter open() throws Exception {
        // A 400x300 landscape picture is shown at 320x240, which is why the tests below use
        // (160,120) as the default centre.
        return StartApp.open(picture(400, 300)).get();
    }

    static int alphaAt(ImageView view, float x, float y) {
        // Alpha 0 marks the clear focus hole and 255 the fully blurred overlay. Coordinates are
        // truncated to whole pixels.
        return Color.alpha(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel((int) x, (int) y));
    }

    static int background(View view) {
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time 0 and meta state 0; dispatching through the view reaches its touch handling as
        // a real tap would.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    static void idle() {
        // Runs everything queued on the main looper, delivering posted work such as AsyncTask
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensPictureWithRadialBlurAndClearCircle() throws Exception {
        AdjustEffectsActivityCenter screen = open();
        assertEquals(View.VISIBLE, screen.footer.getVisibility());
        for (ImageView thumbnail : new ImageView[]{screen.img1, screen.img2, screen.img3, screen.img4, screen.img5}) {
            assertNotNull(thumbnail.getDrawable());
        }
        assertEquals(SELECTED, background(screen.findViewById(R.id.imag_blur_line)));
        assertEquals(PLAIN, background(screen.findViewById(R.id.imag_blur_simple)));
        assertEquals(Color.BLACK, ((TextView) screen.findViewById(R.id.txtx2)).getCurrentTextColor());
        assertEquals(171, screen.overlay_image.getImageAlpha());
        // Strength 0.02 puts sample k at 0.02k of the way to the centre, so the last of the 30
        // samples (k = 29) lies 58% of the way in.
        assertTrue(screen.ovSrc.sameAs(RadialBlur.doRadialBlur(screen.bitMap, 160, 120, 0.02f)));
        assertEquals(0, alphaAt(screen.overlay_image, 160, 120));
        assertEquals(255, alphaAt(screen.overlay_image, 2, 2));
        assertEquals(View.VISIBLE, screen.tap_to_touch.getVisibility());
        assertNotNull(screen.tap_to_touch.getTypeface());
    }

    @Test
    public void sizesLandscapePortraitAndSquarePicturesIntoTheContainer() throws Exception {
        // Landscape 400x300 becomes 320x240. Portrait 100x200 takes the box height, with width
        // half of it. Square 150x150 is not portrait, so it becomes 320x320.
        int[][] cases = {{400, 300}, {100, 200}, {150, 150}};
        for (int[] c : cases) {
            AdjustEffectsActivityCenter screen = StartApp.open(picture(c[0], c[1])).get();
            int boxHeight = ((View) screen.completePicture.getParent()).getHeight();
            boolean portrait = c[1] > c[0];
            assertEquals(portrait ? boxHeight * c[0] / c[1] : 320, screen.bitmap.getWidth());
            assertEquals(portrait ? boxHeight : 320 * c[1] / c[0], screen.bitmap.getHeight());
            assertEquals(screen.bitmap.getWidth(), screen.completePicture.getWidth());
            // For 320x240 the maximum is max(160, 120) = 160, and the progress starts at half of
            // that, 80.
            int greater = Math.max(screen.ovSrc.getWidth() / 2, screen.ovSrc.getHeight() / 2);
            assertEquals(greater, screen.seekbar.getMax());
            assertEquals(greater / 2, screen.seekbar.getProgress());
        }
    }

    @Test
    public void cancelledOrUndecodablePickStartsNothing() throws Exception {
        File broken = folder.newFile();
        // Two cases: a null result sent as RESULT_CANCELED, and an OK result pointing at an empty
        // file, which decodes to null.
        for (Intent result : new Intent[]{null, new Intent().setData(Uri.fromFile(broken))}) {
            Activity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
            Intent pick = shadowOf(crop).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(crop).receiveResult(pick, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
            assertNull(shadowOf(crop).getNextStartedActivity());
            // Both paths reach finish(), so the crop screen never stays open.
            assertTrue(crop.isFinishing());
        }
        // Only the undecodable pick shows a toast, so the latest one comes from the second pass.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.image_error),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touchMovesFocusAndRebuildsRadialBlurAroundIt() throws Exception {
        AdjustEffectsActivityCenter screen = open();
        touch(screen.overlay_image, MotionEvent.ACTION_DOWN, 60, 50);
        touch(screen.overlay_image, MotionEvent.ACTION_UP, 60, 50);
        // Waits until canStartBuild is true and ovSrc is set, then checks that the blur was
        // rebuilt around the tapped point.
        StartApp.waitForBuild(screen);
        assertEquals(View.INVISIBLE, screen.tap_to_touch.getVisibility());
        assertEquals(View.VISIBLE, screen.myDrawView.getVisibility());
        assertTrue(screen.ovSrc.sameAs(RadialBlur.doRadialBlur(screen.bitMap, 60, 50, 0.02f)));
        assertEquals(0, alphaAt(screen.overlay_image, 60, 50));
        assertEquals(255, alphaAt(screen.overlay_image, 300, 220));
        Bitmap guide = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        screen.myDrawView.draw(new Canvas(guide));
        // The settled guide is white with a stroke of 3 centred on radius newRadius, so the pixel
        // newRadius to the right of (60,50) lies on the outline.
        assertEquals(Color.WHITE, guide.getPixel(60 + screen.newRadius, 50));

        // A touch in another mode while the first build still runs, its dialog cancelled.
        screen.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit()
                .putString("line", "no").putString("simple", "yes").commit();
        // This executor drops every task, so no background build ever runs and ovSrc stays null.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // launch rather than open, because waitForBuild would loop forever while builds are
        // dropped.
        AdjustEffectsActivityCenter building = StartApp.launch(picture(400, 300)).get();
        idle();
        touch(building.overlay_image, MotionEvent.ACTION_DOWN, 60, 50);
        assertNull(building.ovSrc);
    }

    @Test
    public void seekbarResizesCircleAndShowsGuideWhileDragging() throws Exception {
        AdjustEffectsActivityCenter screen = open();
        // Progress 20, below the default 80, leaves the point 80 px right of centre outside the
        // hole; at 130 it falls inside.
        screen.seekbar.setProgress(20);
        assertEquals(View.VISIBLE, screen.myDrawView.getVisibility());
        assertEquals(255, alphaAt(screen.overlay_image, 160 + 80, 120));
        screen.seekbar.setProgress(130);
        assertEquals(0, alphaAt(screen.overlay_image, 160 + 80, 120));
        // The guide stays visible while dragging and is GONE once the drag ends.
        screen.onStopTrackingTouch(screen.seekbar);
        assertEquals(View.GONE, screen.myDrawView.getVisibility());
    }

    @Test
    public void transparencySliderSetsOverlayAlpha() throws Exception {
        AdjustEffectsActivityCenter screen = open();
        screen.overlay_transparency.setProgress(100);
        // At progress 100 the overlay alpha is 101, down from the 171 set on opening.
        assertEquals(101, screen.overlay_image.getImageAlpha());
    }

    @Test
    public void effectButtonsSwitchHighlightStoreAndShowVariant() throws Exception {
        AdjustEffectsActivityCenter screen = open();
        // Variants in button order: line shows bitmap2, simple bitmap1, glassrine bitmap3, box
        // bitmap4, pixl bitmap5. Each must differ from those before it so that sameAs identifies
        // which one is shown.
        Bitmap[] variants = {screen.bitmap2, screen.bitmap1, screen.bitmap3, screen.bitmap4, screen.bitmap5};
        int[] buttons = {R.id.imag_blur_line, R.id.imag_blur_simple, R.id.imag_blur_glassrine, R.id.imag_blur_box, R.id.imag_blur_pixl};
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < i; j++) {
                assertFalse(variants[i].sameAs(variants[j]));
            }
            screen.findViewById(buttons[i]).performClick();
            assertTrue(screen.ovSrc.sameAs(variants[i]));
            for (int j = 0; j < 5; j++) {
                // Exactly one button is highlighted after each click, the one just clicked.
                assertEquals(i == j ? SELECTED : PLAIN, background(screen.findViewById(buttons[j])));
            }
        }
        // The last chosen effect's key is stored as "yes" in MY_PREFS_NAME, which the reopen test
        // relies on.
        assertEquals("yes", screen.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).getString("pixl", null));
        assertEquals(Color.BLACK, ((TextView) screen.findViewById(R.id.txtx5)).getCurrentTextColor());
        // The selected effect's label turns black; txtx2, black on opening, is white once pixl is
        // chosen.
        assertEquals(Color.WHITE, ((TextView) screen.findViewById(R.id.txtx2)).getCurrentTextColor());
        assertEquals(View.VISIBLE, screen.myDrawView.getVisibility());
    }

    @Test
    public void effectNotBuiltYetShowsImageError() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        AdjustEffectsActivityCenter screen = StartApp.launch(picture(400, 300)).get();
        idle();
        screen.findViewById(R.id.imag_blur_box).performClick();
        // With the builds dropped there is no variant to show, so the click shows only the
        // image_error toast.
        assertEquals(screen.getString(R.string.image_error), ShadowToast.getTextOfLatestToast());
        assertNull(screen.ovSrc);
    }

    @Test
    public void reopenedScreenRestoresLastEffect() throws Exception {
        // The first screen stores the box choice; the second reads it back, highlights box and
        // shows bitmap4.
        open().findViewById(R.id.imag_blur_box).performClick();
        AdjustEffectsActivityCenter screen = open();
        assertEquals(SELECTED, background(screen.findViewById(R.id.imag_blur_box)));
        assertEquals(PLAIN, background(screen.findViewById(R.id.imag_blur_line)));
        assertTrue(screen.ovSrc.sameAs(screen.bitmap4));
    }

    /** Clicks Done and waits for the share screen it starts. */
    static Intent done(AdjustEffectsActivityCenter screen) throws Exception {
        screen.done.performClick();
        // Saving runs off the main thread, so this sleeps and idles until a start is queued. peek
        // leaves the intent in place and get takes it.
        while (shadowOf(screen).peekNextStartedActivity() == null) {
            Thread.sleep(50);
            idle();
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * A minimal provider under MediaStore's authority that keeps the last inserted values, so the
     * saved path can be read back. Its other operations return nothing.
     */
    static class Gallery extends ContentProvider {
        ContentValues inserted;

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // Returning the given URI makes the insert look successful.
            return uri;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void doneSavesWatermarkedPngRegistersItAndOpensShareScreen() throws Exception {
        Gallery gallery = new Gallery();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        AdjustEffectsActivityCenter screen = open();
        File dir = new File(Environment.getExternalStorageDirectory(), "Blur Effects");
        // A plain file named "Blur Effects" occupies the folder's place, so the first Done must
        // fail with save_error and start nothing. Deleting it lets the second Done succeed.
        assertTrue(dir.createNewFile());
        screen.done.performClick();
        while (ShadowToast.shownToastCount() == 0) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(screen.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(dir.delete());
        Intent share = done(screen);
        String path = share.getStringExtra("path");
        assertEquals(ShareActivityNew.class.getName(), share.getComponent().getClassName());
        assertEquals("AdjustEffect", share.getStringExtra("activity"));
        // The saved file is named Image_... inside the "Blur Effects" folder.
        assertTrue(path.startsWith(new File(dir, "Image_").getPath()));
        assertEquals(screen.getString(R.string.savedtofolder) + path, ShadowToast.getTextOfLatestToast());
        assertEquals(path, gallery.inserted.getAsString(MediaStore.Images.Media.DATA));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved file holds the watermarked picture kept in MainActivity.bitmap, not the copy
        // without the watermark.
        assertTrue(saved.sameAs(MainActivity.bitmap));
        assertFalse(saved.sameAs(AdjustEffectsActivityCenter.withoutWatermark));
    }

    @Test
    public void doneSavesNoWatermarkWhenAdsAreDisabled() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("isAdsDisabled", true).commit();
        AdjustEffectsActivityCenter screen = open();
        // With isAdsDisabled set, no interstitial is created and the unwatermarked picture is
        // saved.
        assertNull(screen.mInterstitialAd);
        Bitmap saved = BitmapFactory.decodeFile(done(screen).getStringExtra("path"));
        assertTrue(saved.sameAs(AdjustEffectsActivityCenter.withoutWatermark));
    }

    @Test
    public void shareScreenShowsPictureAndSharesSavedFile() throws Exception {
        MainActivity.bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Activity share = Robolectric.buildActivity(ShareActivityNew.class,
                new Intent().putExtra("path", "/sdcard/Blur Effects/Image_1.png")).setup().get();
        // The first child of the content view is the LinearLayout built in onCreate: child 0 is
        // the button and child 1 the image.
        ViewGroup layout = (ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(MainActivity.bitmap, ((BitmapDrawable) ((ImageView) layout.getChildAt(1)).getDrawable()).getBitmap());
        layout.getChildAt(0).performClick();
        // The started activity is the chooser; the send intent itself is carried in its
        // EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(new File("/sdcard/Blur Effects/Image_1.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backButtonAndBackKeyCloseScreen() throws Exception {
        AdjustEffectsActivityCenter screen = open();
        screen.back.performClick();
        assertTrue(screen.isFinishing());
        // bool is set before opening; a back press must clear it as well as close the screen.
        AdjustEffectsActivityCenter.bool = true;
        screen = open();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertFalse(AdjustEffectsActivityCenter.bool);
    }

    @Test
    public void bannerHiddenOfflineAndOnResumeOnceAdsAreDisabled() throws Exception {
        AdjustEffectsActivityCenter screen = open();
        assertEquals(View.VISIBLE, screen.mAdView.getVisibility());
        assertNotNull(screen.mInterstitialAd);
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putBoolean("isAdsDisabled", true).commit();
        // onResume reads the preference again, so the banner hides without reopening.
        screen.onResume();
        assertEquals(View.GONE, screen.mAdView.getVisibility());
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putBoolean("isAdsDisabled", false).commit();
        // With no active network, a newly opened screen hides the banner even with ads enabled.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, open().mAdView.getVisibility());
    }

    @Test
    public void publicCallsRedrawHoleAndLayerOverlay() throws Exception {
        AdjustEffectsActivityCenter screen = open();
        // The call returns the radius it was given. With radius 60 the centre is clear and the
        // point 124 px to its right is blurred.
        assertEquals(60, screen.defaultAppliedFocusEffect(60));
        assertEquals(0, alphaAt(screen.overlay_image, 160, 120));
        assertEquals(255, alphaAt(screen.overlay_image, 160 + 60 + 64, 120));
        Bitmap base = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.RED);
        Bitmap top = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        top.setPixel(0, 0, Color.BLUE);
        // At alpha 255 the opaque blue pixel of top replaces red, while top's transparent pixels
        // leave base showing.
        Bitmap layered = screen.applySelectedOverlay(base, top, 255);
        assertEquals(Color.BLUE, layered.getPixel(0, 0));
        assertEquals(Color.RED, layered.getPixel(3, 3));
    }
}
