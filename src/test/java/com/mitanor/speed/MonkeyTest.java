/*
 * Tests the auto-clicker: the MonkeyFragment tab in the assistant dialog, the MonkeyPopupWindow
 * bar held by MonkeyManager's singleton, its numbered tap points, the settings, save and delete
 * dialogs, and schemes stored in SchemeDatabase's tb_scheme table. The helpers open the tab
 * through the float ball and the "myDialog" assistant, and open the bar with the tab's add button.
 * They reach each point's view by its position in the bar's floatingButtons. insertScheme and rows
 * work on the database directly, so listing, opening and deleting can be checked without going
 * through the save dialog.
 */
package com.mitanor.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanor.speed.dialog.GameAssistantDialog;
import com.mitanor.speed.dialog2.ClickSettingDialog;
import com.mitanor.speed.dialog2.DeleteSchemeDialog;
import com.mitanor.speed.dialog2.MonkeyHelpDialog;
import com.mitanor.speed.dialog2.MonkeySaveDialog;
import com.mitanor.speed.dialog2.MonkeySettingDialog;
import com.mitanor.speed.monkey.MonkeyFragment;
import com.mitanor.speed.monkey.MonkeyManager;
import com.mitanor.speed.monkey.model.MonkeyAction;
import com.mitanor.speed.monkey2.MonkeyPopupWindow;
import com.mitanor.speed.scheme.db.SchemeDatabase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The auto-clicker tab, its control bar and tap points, and saved schemes.
 */
public class MonkeyTest extends AppTestBase {

    /**
     * Launches the app, opens the assistant from the float ball and switches it to the
     * auto-clicker tab.
     */
    private MonkeyFragment openMonkeyTab() {
        launch();
        tap(overlay.floatBall);
        GameAssistantDialog assistant = dialog("myDialog");
        click(assistant.monkeyTab);
        return (MonkeyFragment) assistant.monkeyFragment;
    }

    /**
     * The bar is not returned by the click itself, so it is read afterwards from MonkeyManager's
     * singleton.
     */
    private MonkeyPopupWindow openBar() {
        click(openMonkeyTab().addButton);
        return MonkeyManager.getInstance().popup;
    }

    /**
     * index is a position in floatingButtons (valueAt), not a key. The result is the content view
     * of that point's own popup window.
     */
    private static View point(MonkeyPopupWindow bar, int index) {
        return bar.floatingButtons.valueAt(index).popupWindow.getContentView();
    }

    /**
     * The number shown on a point, "1", "2" and so on, which the tests use to check renumbering.
     */
    private static String label(MonkeyPopupWindow bar, int index) {
        return ((TextView) point(bar, index).findViewWithTag("iv_text")).getText().toString();
    }

    private static void type(View root, String tag, String text) {
        ((EditText) root.findViewWithTag(tag)).setText(text);
    }

    /**
     * Inserts a scheme row with interval 1000 and touch length 75. coordinate is the points as a
     * JSON array text. Returns the new row id from SQLiteDatabase.insert.
     */
    private static long insertScheme(String name, String coordinate) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("execute_count", 0);
        values.put("interval", 1000);
        values.put("touch_length", 75);
        values.put("coordinate", coordinate);
        return SchemeDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).database.insert("tb_scheme", null, values);
    }

    /**
     * Counts every scheme row through queryAll and closes the cursor so it does not stay open
     * between checks.
     */
    private static int rows() {
        Cursor cursor = SchemeDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).queryAll();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void addOpensTheBarWithOnePointAtTheCentreAndPointsAreAddedRemovedAndDragged() {
        MonkeyPopupWindow bar = openBar();
        // Opening the bar closes the assistant and shows the help dialog, with one point at the
        // screen centre.
        assertNull(dialog("myDialog"));
        assertTrue(bar.isShowing());
        assertTrue(dialog("monkeyHelp").isAdded());
        assertEquals(1, bar.floatingButtons.size());
        MonkeyAction first = bar.floatingButtons.valueAt(0).content;
        assertEquals(bar.screenWidth / 2, first.x);
        assertEquals(bar.screenHeight / 2, first.y);

        click(bar.addButton);
        click(bar.addButton);
        assertEquals("3", label(bar, 2));
        // Three deletes after three points leave one point, so the last point is never removed.
        click(bar.deleteButton);
        click(bar.deleteButton);
        click(bar.deleteButton);
        assertEquals(1, bar.floatingButtons.size());
        assertEquals("1", label(bar, 0));

        View spot = point(bar, 0);
        // Pressing 5 px into the point and moving to (65,105) is expected to place it at x 60 and
        // y 100 minus the status bar height. That is the move point less the press offset, and the
        // centre lies half the view width further right.
        touch(spot, MotionEvent.ACTION_DOWN, 5, 5);
        touch(spot, MotionEvent.ACTION_MOVE, 65, 105);
        touch(spot, MotionEvent.ACTION_UP, 65, 105);
        idle();
        assertEquals(60, first.x);
        assertEquals(100 - bar.statusBarHeight, first.y);
        assertEquals(60 + spot.getWidth() / 2, first.centerX);
        // A drag ends without opening the point's settings.
        assertNull(dialog("clickSetting"));

        touch(spot, MotionEvent.ACTION_DOWN, 65, 105);
        // Dragging far below the screen clamps y to the screen height minus the point's height.
        touch(spot, MotionEvent.ACTION_MOVE, 65, 5000);
        touch(spot, MotionEvent.ACTION_UP, 65, 5000);
        assertEquals(bar.screenHeight - spot.getHeight(), first.y);

        // Turning the device restores the hint with its text; a point's settings, whose bar is gone, close.
        String hint = ((TextView) ((MonkeyHelpDialog) dialog("monkeyHelp")).view.findViewWithTag("help_content")).getText().toString();
        // Holding still for 1000 ms counts as a long press and opens the point's settings.
        touch(spot, MotionEvent.ACTION_DOWN, 65, 5000);
        idleFor(1000);
        assertNotNull(dialog("clickSetting"));
        // recreate stands in for a rotation. The old activity is gone, so the field is re-read
        // from the controller.
        activityController.recreate();
        activity = activityController.get();
        idle();
        MonkeyHelpDialog restored = dialog("monkeyHelp");
        assertEquals(hint, ((TextView) restored.view.findViewWithTag("help_content")).getText().toString());
        // The restored help dialog has the same text, and the point's settings dialog is closed.
        assertNull(dialog("clickSetting"));
    }

    @Test
    public void longPressEditsOrDeletesAPointAndTheRestAreRenumbered() {
        MonkeyPopupWindow bar = openBar();
        click(bar.addButton);
        click(bar.addButton);
        MonkeyAction second = bar.floatingButtons.valueAt(1).content;
        String place = second.x + "," + second.y + " " + second.centerX + "," + second.centerY;

        touch(point(bar, 1), MotionEvent.ACTION_DOWN, 5, 5);
        idleFor(1000);
        touch(point(bar, 1), MotionEvent.ACTION_UP, 5, 5);
        // A long press must not move the point, so its position text is unchanged.
        assertEquals(place, second.x + "," + second.y + " " + second.centerX + "," + second.centerY);
        ClickSettingDialog settings = dialog("clickSetting");
        assertEquals("0", settings.clickNumInput.getText().toString());
        // 99999999999 is beyond int range. Confirm is refused: clickNum stays 0, the dialog stays
        // open and a toast is shown.
        type(settings.view, "click_num", "99999999999");
        click(settings.confirmButton);
        assertEquals(0, second.clickNum);
        assertTrue(settings.isAdded());
        assertEquals("请输入有效的数字", ShadowToast.getTextOfLatestToast());
        type(settings.view, "click_num", "3");
        // An empty interval is stored as 0.
        type(settings.view, "click_interval", "");
        type(settings.view, "click_length", "40");
        click(settings.confirmButton);
        assertEquals(3, second.clickNum);
        assertEquals(0, second.clickInterval);
        assertEquals(40, second.clickLength);
        // The point is edited in place and keeps the same object.
        assertTrue(bar.floatingButtons.valueAt(1).content == second);

        touch(point(bar, 0), MotionEvent.ACTION_DOWN, 5, 5);
        idleFor(1000);
        settings = dialog("clickSetting");
        // Deleting point 0 leaves two points. The old second point moves to position 0, and the
        // labels are renumbered 1 and 2.
        click(settings.deleteButton);
        assertEquals(2, bar.floatingButtons.size());
        assertEquals(second, bar.floatingButtons.valueAt(0).content);
        assertEquals("1", label(bar, 0));
        assertEquals("2", label(bar, 1));
    }

    @Test
    public void startTapsEveryPointForTheSetRoundsOnAWorkerThreadAndPauseStops() throws Exception {
        MonkeyPopupWindow bar = openBar();
        click(bar.addButton);
        click(bar.settingButton);
        MonkeySettingDialog settings = dialog("setting");
        assertEquals("1000", settings.intervalInput.getText().toString());
        // An out-of-range round count is refused the same way as in a point's settings, and the
        // dialog stays open.
        type(settings.view, "execute_count", "99999999999");
        click(settings.confirmButton);
        assertEquals(0, bar.monkeyConfig.executeCount);
        assertTrue(settings.isAdded());
        type(settings.view, "execute_count", "2");
        type(settings.view, "interval", "5");
        // Unlike the point's empty interval, which became 0, an empty touch length keeps the
        // default 75.
        type(settings.view, "touch_length", "");
        click(settings.confirmButton);
        assertEquals(2, bar.monkeyConfig.executeCount);
        assertEquals(5, bar.monkeyConfig.interval);
        assertEquals(75, bar.monkeyConfig.touchLength);

        List<String> taps = new ArrayList<>();
        ViewGroup game = activity.findViewById(android.R.id.content);
        // Records each event the content view receives as action@rawX,rawY, plus the thread that
        // delivered it. The list is synchronized because taps may arrive off the test thread.
        game.setOnTouchListener((v, event) -> {
            synchronized (taps) {
                taps.add(event.getAction() + "@" + (int) event.getRawX() + "," + (int) event.getRawY()
                        + (Thread.currentThread() == android.os.Looper.getMainLooper().getThread() ? " ui" : " worker"));
            }
            return true;
        });
        MonkeyAction first = bar.floatingButtons.valueAt(0).content;
        click(bar.startButton);
        assertTrue(bar.running);
        // While running, the add button is hidden.
        assertEquals(View.GONE, bar.addButton.getVisibility());
        // Rounds follow each other by the SDK's clock, which the test moves on.
        for (int i = 0; i < 100 && taps.size() < 8; i++) {
            Thread.sleep(20);
            idleFor(20);
        }
        // Ten more passes give any extra taps a chance to arrive, so the count below proves no
        // third round ran.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            idleFor(20);
        }
        synchronized (taps) {
            assertEquals(taps.toString(), 8, taps.size());
            // The first event is ACTION_DOWN (0) at the first point's centre, delivered on the UI
            // thread.
            assertEquals("0@" + first.centerX + "," + first.centerY + " ui", taps.get(0));
        }

        // Clicking start again stops the run and shows the add button again.
        click(bar.startButton);
        assertFalse(bar.running);
        assertEquals(View.VISIBLE, bar.addButton.getVisibility());
    }

    @Test
    public void eyeHidesAndShowsThePoints() {
        MonkeyPopupWindow bar = openBar();
        // Dragging the bar by the eye, then tapping it, works the eye.
        touch(bar.visibilityButton, MotionEvent.ACTION_DOWN, 10, 10);
        touch(bar.visibilityButton, MotionEvent.ACTION_MOVE, 80, 80);
        touch(bar.visibilityButton, MotionEvent.ACTION_UP, 80, 80);
        tap(bar.visibilityButton);
        // A tap on the eye hides the points' popups, and a second activation shows them again.
        assertFalse(bar.floatingButtons.valueAt(0).popupWindow.isShowing());
        click(bar.visibilityButton);
        assertTrue(bar.floatingButtons.valueAt(0).popupWindow.isShowing());
    }

    @Test
    public void saveInsertsANewNameRefusesTakenOrEmptyOnesAndUpdatesASavedScheme() throws Exception {
        // A row named 方案A already exists, so that name counts as taken.
        insertScheme("方案A", "[]");
        MonkeyPopupWindow bar = openBar();
        click(bar.saveButton);
        MonkeySaveDialog save = dialog("save");
        // A new unnamed scheme shows the name panel without the close tip.
        assertEquals(View.GONE, save.tipView.getVisibility());
        assertEquals(View.VISIBLE, save.savePanel.getVisibility());
        click(save.saveButton);
        // An empty name is refused with a toast.
        assertEquals("请输入方案名称", ShadowToast.getTextOfLatestToast());
        save.schemeNameInput.setText("方案A");
        click(save.saveButton);
        assertEquals("方案名已存在", ShadowToast.getTextOfLatestToast());
        // A taken name is refused, and nothing is inserted.
        assertEquals(1, rows());
        save.schemeNameInput.setText("方案B");
        click(save.saveButton);
        // A free name inserts a row, and the bar stays open.
        assertEquals(2, rows());
        assertTrue(bar.isShowing());

        // Changes the first point so that the next save can be seen to update the stored row.
        bar.floatingButtons.valueAt(0).content.x = 33;
        click(bar.saveButton);
        save = dialog("save");
        // Once saved, the dialog shows the scheme's name, and saving updates that row rather than
        // inserting one.
        assertEquals("方案B", save.nameView.getText().toString());
        click(save.saveButton);
        Cursor saved = SchemeDatabase.getInstance(activity).queryByName("方案B");
        // Reads the stored point list as JSON and checks the first point's x.
        assertEquals(33, new JSONArray(saved.getString(5)).getJSONObject(0).getInt("x"));

        click(bar.saveButton);
        save = dialog("save");
        // Save-as hides the current name and inserts a third row. The bar then works on the new
        // scheme 方案C.
        click(save.saveAsButton);
        assertEquals(View.GONE, save.nameView.getVisibility());
        save.schemeNameInput.setText("方案C");
        click(save.saveButton);
        assertEquals(3, rows());
        assertEquals("方案C", bar.monkeyConfig.name);
    }

    @Test
    public void closingAnUnnamedSchemeAsksToSaveFirstThenTheBarCloses() {
        MonkeyPopupWindow bar = openBar();
        // Closing a scheme that was never saved asks to save first and keeps the bar open.
        click(bar.closeButton);
        MonkeySaveDialog save = dialog("save");
        assertEquals(View.VISIBLE, save.tipView.getVisibility());
        assertTrue(bar.isShowing());
        // Closing the save prompt closes the bar and drops all its points.
        click(save.closeButton);
        assertFalse(bar.isShowing());
        assertFalse(bar.floatingButtons.size() > 0);
    }

    @Test
    public void savedSchemesAreListedOpenedWithTheirPointsAndDeleted() {
        // Two points: the first has its own click settings, the second only a position.
        long id = insertScheme("挂机", "[{\"x\":40,\"y\":50,\"clickNum\":2,\"clickInterval\":100,\"clickLength\":60},{\"x\":120,\"y\":90}]");
        MonkeyFragment tab = openMonkeyTab();
        ListView list = tab.schemeList;
        assertEquals(View.GONE, tab.emptyView.getVisibility());
        shadowOf(list).populateItems();
        assertEquals("挂机", ((TextView) list.getChildAt(0).findViewWithTag("item_name")).getText().toString());

        // Opening a listed scheme closes the assistant and loads the bar with that row's id and
        // its points.
        shadowOf(list).performItemClick(0);
        idle();
        assertNull(dialog("myDialog"));
        MonkeyPopupWindow bar = MonkeyManager.getInstance().popup;
        assertEquals(id, bar.monkeyConfig.id);
        assertEquals(2, bar.floatingButtons.size());
        assertEquals(120, bar.floatingButtons.valueAt(1).content.x);
        assertEquals(2, bar.floatingButtons.valueAt(0).content.clickNum);

        // The assistant is reopened to delete the open scheme from its list.
        tap(overlay.floatBall);
        GameAssistantDialog assistant = dialog("myDialog");
        click(assistant.monkeyTab);
        list = ((MonkeyFragment) assistant.monkeyFragment).schemeList;
        tab = (MonkeyFragment) assistant.monkeyFragment;
        shadowOf(list).populateItems();
        click(list.getChildAt(0).findViewWithTag("item_remove"));
        DeleteSchemeDialog confirm = dialog("delete");
        // Cancelling the confirmation keeps the row.
        click(confirm.view.findViewWithTag("delete_cancel"));
        assertEquals(1, rows());
        click(list.getChildAt(0).findViewWithTag("item_remove"));
        // Confirming deletes the row and empties the tab's list. The empty view appears, and the
        // bar that showed the deleted scheme closes.
        click(((DeleteSchemeDialog) dialog("delete")).view.findViewWithTag("delete_confirm"));
        assertEquals(0, rows());
        assertEquals(0, tab.schemes.size());
        assertEquals(View.VISIBLE, tab.emptyView.getVisibility());
        assertFalse(bar.isShowing());
    }

    @Test
    public void noSavedSchemesShowTheEmptyView() {
        MonkeyFragment tab = openMonkeyTab();
        // With no rows, the empty view replaces the list while the start button still exists.
        assertEquals(View.VISIBLE, tab.emptyView.getVisibility());
        assertEquals(View.GONE, tab.schemeList.getVisibility());
        assertNotNull(tab.startButton);
    }
}
