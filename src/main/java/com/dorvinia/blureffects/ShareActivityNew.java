/*
 * Builds its layout in code, with no XML: a vertical LinearLayout holding a share button above an
 * image of the finished picture. Clicking the button sends an ACTION_SEND intent for a PNG through
 * a chooser. The intent's stream is a file URI built from the "path" extra.
 */
package com.dorvinia.blureffects;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Shows the finished picture (MainActivity.bitmap) and hands the saved PNG at the "path" extra to
 * the system share sheet.
 */
public class ShareActivityNew extends Activity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button share = new Button(this);
        share.setText(R.string.share);
        share.setOnClickListener(this);
        layout.addView(share);
        ImageView picture = new ImageView(this);
        // MainActivity.bitmap is read only here, at creation, so it has to be set before this
        // screen starts.
        picture.setImageBitmap(MainActivity.bitmap);
        // Height 0 with weight 1 lets the picture take all the height the button leaves.
        layout.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        // The "path" extra must be present, since new File throws NullPointerException on a null
        // path.
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getIntent().getStringExtra("path"))));
        startActivity(Intent.createChooser(send, getResources().getString(R.string.share)));
    }
}
