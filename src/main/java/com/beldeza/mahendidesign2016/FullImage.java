package com.beldeza.mahendidesign2016;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the picture whose file path the grids pass as the "url" extra.
 */
public class FullImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        // A missing "url" extra gives null, and new File(null) throws, so every caller must pass
        // the path.
        image.setImageURI(Uri.fromFile(new File(getIntent().getStringExtra("url"))));
        setContentView(image);
    }
}
