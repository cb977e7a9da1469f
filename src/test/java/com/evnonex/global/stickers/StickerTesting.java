package com.evnonex.global.stickers;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.syncdb.StoreIconBannerService;
import com.evnonex.global.stickers.syncdb.StoreStickersService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for the sticker screens, which wait on the stand-in server and on background tasks.
 */
public final class StickerTesting {

    /**
     * Runs the main looper, its clock advancing, until the condition holds.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static DbDataSource database() {
        DbDataSource dataSource = new DbDataSource(RuntimeEnvironment.getApplication());
        dataSource.openDatabase();
        return dataSource;
    }

    /**
     * Runs the services the screens started, as the system would.
     */
    public static void runStartedServices() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends IntentService> type = started.hasExtra("sticker_main")
                    ? StoreStickersService.class : StoreIconBannerService.class;
            Robolectric.buildIntentService(type, started).create().handleIntent().destroy();
        }
    }
}
