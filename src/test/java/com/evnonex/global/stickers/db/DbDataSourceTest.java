/*
 * Robolectric tests on the sticker database through DbDataSource. Each test opens its own
 * connection via StickerTesting.database and closes it afterwards. They check the answers for rows
 * that are absent, that the info table keeps only the latest version, and that a second image with
 * the same url and type is refused. They also check that a category unlock survives deleting the
 * image and category tables while the lock type falls back to its default.
 */
package com.evnonex.global.stickers.db;

import com.evnonex.global.stickers.StickerTesting;
import com.evnonex.global.stickers.model.ImageModel;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.StickerItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbDataSourceTest {

    /**
     * JUnit makes a new instance per test, so this initialiser opens a fresh connection each time,
     * and close() ends it.
     */
    private final DbDataSource db = StickerTesting.database();

    @After
    public void close() {
        db.closeDatabase();
    }

    @Test
    public void answersForWhatIsNotStoredAndKeepsOneInfoRow() {
        assertNull(db.getVersionNameFromInfo());
        // With category 32 not stored, its lock type reads as 11.
        assertEquals(11, db.getCategoryLockType(32));
        db.updateInfoTable(10, "stickers", "st100_1");
        // The second update replaces the first, so the version read back is "st101_2".
        db.updateInfoTable(11, "stickers", "st101_2");
        StickerTesting.database().closeDatabase(); // another instance closing leaves this one open
        assertEquals("st101_2", db.getVersionNameFromInfo());
    }

    @Test
    public void unlocksOutliveACategoryRefreshAndImagesKeepTheirType() {
        MasterCategory stars = new MasterCategory();
        stars.setCat_Id(32);
        stars.setLock(3);
        db.insertIntoCategory(stars);
        assertEquals(3, db.getCategoryLockType(32));
        db.insertImage(new ImageModel(32, "banner", 1, new byte[]{1}));
        db.insertImage(new ImageModel(32, "sticker", 3, new byte[]{3}));
        // The same category, url and type a second time return -1, and the stored bytes stay {3},
        // as checked below.
        assertEquals(-1, db.insertImage(new ImageModel(32, "sticker", 3, new byte[]{4})));
        // Asking for type 3 leaves out the banner stored with type 1.
        StickerItem[] stickers = db.getImagesByCatId(32, 3);
        assertEquals(1, stickers.length);
        assertEquals("sticker", stickers[0].getActualitem_url());
        assertArrayEquals(new byte[]{3}, stickers[0].getImageBytes());

        db.unLockCategory(32, "com.example.wordquest");
        // After the image and category tables are deleted, the lock type falls back to 11 and the
        // banner is gone, but the unlock for 32 remains.
        assertTrue(db.deleteImagesAndCategoryTable());
        assertEquals(11, db.getCategoryLockType(32));
        assertNull(db.getImageByUrl("banner"));
        assertTrue(db.isCategoryLockStatusUnlocked(32));
        // lockCategory undoes the unlock that outlived the refresh.
        db.lockCategory(32);
        assertFalse(db.isCategoryLockStatusUnlocked(32));
    }
}
