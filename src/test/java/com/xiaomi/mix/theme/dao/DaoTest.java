/*
 * Exercises the app's DAO classes against the Robolectric SQLite database. Each test saves rows
 * through one DAO and reads them back with getAll, getItem or getAllByOrder. Together the tests
 * check column mapping, filtering by label, ordering, deletion, and that a failing bulk insert
 * leaves no rows. The exact counts asserted assume each test starts with empty tables.
 */
package com.xiaomi.mix.theme.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * Fills every column with distinct values so bulkInsertStoresFreshRows can check each one
     * round-trips. For example, "b.pkg" gives infoName "b.pkg.Main", 3 lands in noti_count and 2
     * in folderIconIndex.
     */
    private static AppInfo app(String name, String pkg) {
        AppInfo a = new AppInfo();
        a.setAppPackageTable(name, true, pkg, pkg + ".Main", false, 3, 2);
        return a;
    }

    @Test
    public void saveStoresEveryColumn() {
        new ThemeInfoDao().save(7, "com.theme", 9, "icon");
        List<ThemeInfo> all = new ThemeInfoDao().getAll();
        assertEquals(1, all.size());
        ThemeInfo t = all.get(0);
        assertEquals(7, t.drawableID);
        assertEquals("com.theme", t.pkgName);
        assertEquals(9, t.bg_id);
        assertEquals("icon", t.iconName);
        // A positive id shows the row read back carries the key the database generated on insert.
        assertTrue(t.getId() > 0);
    }

    @Test
    public void bulkInsertStoresFreshRows() {
        AppInfoDao dao = new AppInfoDao();
        dao.bulkInsert(Arrays.asList(app("A", "a.pkg"), app("B", "b.pkg")));
        List<AppInfo> all = dao.getAll();
        assertEquals(2, all.size());
        // The asserts expect getAll to return rows in insertion order, A before B.
        assertEquals("A", all.get(0).name);
        assertEquals("b.pkg", all.get(1).pkg);
        assertEquals("b.pkg.Main", all.get(1).infoName);
        assertTrue(all.get(1).isApp);
        assertEquals(3, all.get(1).noti_count);
        assertEquals(2, all.get(1).folderIconIndex);
    }

    @Test
    public void bulkInsertIsAllOrNothing() {
        AppInfoDao dao = new AppInfoDao();
        // The null in the middle makes bulkInsert throw NullPointerException after the first item
        // is handled. The zero count asserted below means the insert of A must be undone along
        // with the rest. The second call then shows the DAO still inserts normally after the
        // failure.
        List<AppInfo> items = new ArrayList<>(Arrays.asList(app("A", "a.pkg"), null, app("C", "c.pkg")));
        try {
            dao.bulkInsert(items);
            fail();
        } catch (NullPointerException expected) {
        }
        assertEquals(0, dao.getAll().size());
        dao.bulkInsert(Arrays.asList(app("A", "a.pkg")));
        assertEquals(1, dao.getAll().size());
    }

    @Test
    public void listByLabelReturnsOnlyMatches() {
        ThemeAppIconsDao dao = new ThemeAppIconsDao();
        dao.save("t.pkg", "ic_cam", "Camera", "app");
        dao.save("t.pkg", "ic_cam2", "Camera", "app");
        dao.save("t.pkg", "ic_mail", "Mail", "app");
        assertEquals(3, dao.getAll().size());
        // Two of the three saved rows carry the label "Camera", returned in save order, so index 1
        // is ic_cam2. An unknown label gives an empty list, not null.
        List<ThemeAppIconsInfo> cams = dao.getItem("Camera");
        assertEquals(2, cams.size());
        assertEquals("ic_cam2", cams.get(1).themResIdName);
        assertEquals(0, dao.getItem("Nope").size());
    }

    @Test
    public void folderAppsListInOrder() {
        FolderAppInfoDao dao = new FolderAppInfoDao();
        dao.save("Tools", "Beta", true, "b", "b.Main", false);
        dao.save("Tools", "Alpha", true, "a", "a.Main", false);
        dao.save("Tools", "Gamma", true, "g", "g.Main", false);
        // The argument, leading space included, is the sort direction. Rows were saved as Beta,
        // Alpha, Gamma, and ordering by id would put Alpha at index 1 of DESC. The asserts instead
        // expect ordering by app name: DESC gives Gamma first and Alpha last, ASC gives Alpha
        // first.
        List<FolderAppInfo> desc = dao.getAllByOrder(" DESC");
        assertEquals("Gamma", desc.get(0).appName);
        assertEquals("Alpha", desc.get(2).appName);
        assertEquals("Alpha", dao.getAllByOrder(" ASC").get(0).appName);
        assertEquals("Tools", desc.get(0).folderName);
    }

    @Test
    public void deleteRemovesMatchingRowsOnly() {
        StartMenuAppInfoDao start = new StartMenuAppInfoDao();
        start.save("Mail", "m1", "m1.Main");
        start.save("Mail", "m2", "m2.Main");
        start.save("Maps", "p", "p.Main");
        HiddenAppInfoDao hidden = new HiddenAppInfoDao();
        hidden.save("Mail", "m1");
        // The start-menu delete removes both Mail rows by name and leaves Maps. The hidden Mail
        // row survives it, and the hidden DAO's own deleteItem matches on the package "m1".
        start.deleteItem("Mail");
        assertEquals(1, start.getAll().size());
        assertEquals("Maps", start.getAll().get(0).name);
        assertEquals(1, hidden.getAll().size());
        hidden.deleteItem("m1");
        assertEquals(0, hidden.getAll().size());
        start.deleteAll();
        assertEquals(0, start.getAll().size());
    }
}
