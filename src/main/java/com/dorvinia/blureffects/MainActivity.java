package com.dorvinia.blureffects;

import android.graphics.Bitmap;

/**
 * Holds the finished picture for the share screen. Only this field is used by this program.
 */
public class MainActivity {

    public static Bitmap bitmap;
}
