package com.bramerel.sharekit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evnonex.instapicframe.R;

/**
 * Share screen: shows the picture given as the intent data and hands it to other apps through a chooser.
 * The extra "NativeAdId" names the native ad unit for the screen's ad container.
 */
public class Photoshare extends Activity {

    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUri = getIntent().getData();
        if (imageUri == null) {
            Toast.makeText(this, R.string.sharekit_no_picture, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.sharekit_photoshare);
        ((ImageView) findViewById(R.id.sharekit_image)).setImageURI(imageUri);
        findViewById(R.id.sharekit_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(share, getString(R.string.sharekit_share_via)));
            }
        });
        String adUnitId = getIntent().getStringExtra("NativeAdId");
        if (adUnitId != null) {
            new AdmobAds(this, (LinearLayout) findViewById(R.id.sharekit_ad_container), adUnitId).refreshAd();
        }
    }
}
