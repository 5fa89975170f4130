package com.dorvinia.blureffects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;

/**
 * Launcher screen. Asks the picker for a picture, keeps the whole of it as the crop in
 * finalBitmap, and hands on to AdjustEffectsActivityCenter.
 */
public class CropActivity extends Activity {

    static final int PICK_IMAGE = 1;
    public static Bitmap finalBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * A cancelled pick starts nothing. A picture that does not decode shows the image_error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            finalBitmap = null;
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                finalBitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("CropActivity", "pick", e);
            }
            if (finalBitmap != null) {
                startActivity(new Intent(this, AdjustEffectsActivityCenter.class));
            } else {
                Toast.makeText(this, getResources().getString(R.string.image_error), Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
