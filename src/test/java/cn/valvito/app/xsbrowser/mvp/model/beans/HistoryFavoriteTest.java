/*
 * Round-trips History and Favorite rows through LitePal. The test saves rows, queries them by a
 * column, checks each mapped field and the generated id, deletes by that id and looks favorites up
 * by url.
 */
package cn.valvito.app.xsbrowser.mvp.model.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryFavoriteTest {

    /** The queries of MainActivity (favorite duplicate check) and HistoryFragment (rows by day, delete by id). */
    @Test
    public void rowsAreSavedFoundByTheirColumnsAndDeletedById() {
        // A row on another date, so the query below must filter rather than return everything.
        new History(false, "A", "http://127.0.0.1/a", "20261215", null).save();
        History today = new History(false, "B", "http://127.0.0.1/b", "20261216", null);
        today.save();

        List<History> found = LitePal.where("date = ?", "20261216").find(History.class);
        assertEquals(1, found.size());
        assertEquals("B", found.get(0).getTitle());
        assertEquals("http://127.0.0.1/b", found.get(0).getUrl());
        assertFalse(found.get(0).getTag());
        // save fills in the id on the saved object, and it matches the id read back.
        assertEquals(today.getId(), found.get(0).getId());

        LitePal.delete(History.class, today.getId());
        assertEquals(0, LitePal.where("date = ?", "20261216").find(History.class).size());

        new Favorite("B", "http://127.0.0.1/b", null, null).save();
        Favorite favorite = LitePal.where("url = ?", "http://127.0.0.1/b").findFirst(Favorite.class);
        assertEquals("B", favorite.getTitle());
        // findFirst gives null when no row matches.
        assertNull(LitePal.where("url = ?", "http://127.0.0.1/a").findFirst(Favorite.class));
    }
}
