package com.evnonex.instapicframe.launcher.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evnonex.instapicframe.R;

/**
 * The purchase gate of a lock-type-1 sticker category. No billing service can be reached, so the
 * category is never paid for: the screen says so and always answers RESULT_CANCELED, which leaves
 * the category locked.
 */
public class DownloadStickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_sticker_activity);
        setResult(RESULT_CANCELED);
        findViewById(R.id.download_sticker_close).setOnClickListener(v -> finish());
    }
}
