/*
 * Tests the game info fetched at start, the delayed speed and the gift tab against a GameServer
 * child process that is started once for the whole class. startServer runs GameServer.java on a
 * free port, reads the address it prints and points the "speed.server" system property at it, and
 * stopServer puts the old value back and ends the process. Each test first waits in loadedState
 * until the tracker's GameConfig has cards, which the start's fetch sets. It then either runs
 * GameInfoFetcher directly after changing the game id or server path, or drives the overlay and
 * assistant dialog through the AppTestBase helpers.
 */
package com.mitanor.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanor.speed.dialog.GameAssistantDialog;
import com.mitanor.speed.gift.GiftFragment;
import com.mitanor.speed.gift.model.GiftCard;
import com.mitanor.speed.overlay.GameInfoFetcher;
import com.mitanor.speed.state.GameConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.List;

/**
 * Game info, the delayed speed and the gift tab, with the game server stand-in
 * (stubs/GameServer.java) serving stubs/games.txt.
 */
public class GameInfoTest extends AppTestBase {
    /**
     * The child process running GameServer, shared by all tests and destroyed in stopServer.
     */
    private static Process server;
    private static String serverUrl;
    /**
     * Holds the "speed.server" value from before this class changed it, so stopServer can restore
     * it.
     */
    private static String defaultServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // Uses the running JVM's own launcher under java.home rather than whatever java is first
        // on the PATH.
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // Port "0" lets the server take any free port. Its stderr is merged into the stream read
        // below, so the first line read is whatever the process prints first.
        server = new ProcessBuilder(java, "stubs/GameServer.java", "0", "stubs/games.txt").redirectErrorStream(true).start();
        // readLine blocks until the server prints its first line, which it does only after it
        // starts listening, so no test runs before the server is up.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        serverUrl = line.substring(line.indexOf("http://"));
        defaultServer = System.setProperty("speed.server", serverUrl);
    }

    @AfterClass
    public static void stopServer() {
        System.setProperty("speed.server", defaultServer);
        server.destroy();
    }

    /**
     * Polls the same GameConfig up to 200 times, 50 ms apart (about 10 s), until the start's fetch
     * has filled in cards, and fails with the message if it never does.
     */
    private static GameConfig loadedState() throws InterruptedException {
        GameConfig state = tracker().gameConfig;
        for (int i = 0; i < 200 && state.cards == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("the start fetched no game info", state.cards);
        return state;
    }

    @Test
    public void startLoadsTheGamesInfo() throws Exception {
        GameConfig state = loadedState();
        assertTrue(state.speedEnabled && state.monkeyEnabled && state.guideEnabled);
        // Expected values for the default game's entry in the served data.
        assertEquals(0.5, GameSpeed.getInstance().speedFactor, 1e-9);
        assertEquals(2, GameSpeed.getInstance().speedMode);
        assertTrue(tracker().floatBallState.dockEnabled);
        assertEquals(2, state.cards.size());
        GiftCard first = state.cards.get(0);
        assertEquals("金币x1000，体力x50", first.summary);
        assertEquals("WSLYS-NEW-7F3K", first.code.value);
    }

    @Test
    public void failedOrIncompleteRepliesChangeOnlyWhatTheyMay() throws Exception {
        GameConfig state = loadedState();
        List<GiftCard> cards = state.cards;
        // Sets values no reply would give (speed off, factor 9), so the next two fetches can be
        // seen to leave them alone.
        state.speedEnabled = false;
        GameSpeed.getInstance().speedFactor = 9;

        // The extra "/gone" path makes the request fail. The property is restored before the next
        // fetch.
        System.setProperty("speed.server", serverUrl + "/gone");
        new GameInfoFetcher(tracker()).run();
        System.setProperty("speed.server", serverUrl);
        // Id 4242 has no line in the data file, so the server answers code 0 with empty data. Like
        // the failed request, this must change neither the flag nor the factor.
        tracker().gameId = 4242;
        new GameInfoFetcher(tracker()).run();
        assertFalse(state.speedEnabled);
        assertEquals(9, GameSpeed.getInstance().speedFactor, 0);

        // Game 1002's only card has no "tip": its flags and ratio apply, the card list stays.
        state.speedEnabled = true;
        tracker().gameId = 1002;
        new GameInfoFetcher(tracker()).run();
        assertFalse(state.speedEnabled || state.monkeyEnabled || state.guideEnabled);
        assertEquals(0.25, GameSpeed.getInstance().speedFactor, 1e-9);
        assertFalse(tracker().floatBallState.dockEnabled);
        // assertSame checks that the very same list object is kept, not merely a list with equal
        // contents.
        assertSame(cards, state.cards);
    }

    @Test
    public void fifteenSecondsAfterStartTheSavedLevelTimesTheRatioApplies() throws Exception {
        loadedState();
        prefs().editor.putInt("speed_num", 3).commit();
        // At 14 s of SDK time the speed is still 0. The next second crosses 15 s, and the speed
        // becomes the saved level times the ratio: 3 × 0.5 = 1.5.
        idleFor(14000);
        assertEquals(0f, GameSpeed.getInstance().speed, 0f);
        idleFor(1000);
        assertEquals(1.5f, GameSpeed.getInstance().speed, 1e-6);
        assertEquals(2, GameSpeed.getInstance().mode);
    }

    @Test
    public void delayedSpeedIsZeroWhilePaused() throws Exception {
        loadedState();
        // "speed_star" false counts as paused. The speed is preset to 7 so that a reset to 0 after
        // 15 s is visible.
        prefs().editor.putBoolean("speed_star", false).commit();
        GameSpeed.getInstance().speed = 7;
        idleFor(15000);
        assertEquals(0f, GameSpeed.getInstance().speed, 0f);
    }

    @Test
    public void giftTabShowsTheCardsAndCopiesACode() throws Exception {
        GameConfig state = loadedState();
        // With speed and the auto-clicker off, the gift tab is expected to be the one the
        // assistant shows first, which the isVisible check below relies on.
        state.speedEnabled = false;
        state.monkeyEnabled = false;
        launch();
        tap(overlay.floatBall);
        GameAssistantDialog assistant = dialog("myDialog");
        GiftFragment gifts = (GiftFragment) assistant.giftFragment;
        assertTrue(gifts.isVisible());

        ListView list = gifts.giftList;
        // populateItems lays out the list rows so getChildAt can reach them. Row 1 is the second
        // card.
        shadowOf(list).populateItems();
        android.view.View row = list.getChildAt(1);
        assertEquals("WSLYS-WIN-2Q9P", ((TextView) row.findViewWithTag("item_name")).getText().toString());
        assertEquals("钻石x20", ((TextView) row.findViewWithTag("item_summary")).getText().toString());
        // Receiving a card copies its code to the clipboard and shows a toast.
        click(row.findViewWithTag("receive_btn"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WSLYS-WIN-2Q9P", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("礼包码已复制到剪切板", ShadowToast.getTextOfLatestToast());

        // Leaving the game for another app saves its state, the gift tab's cards with it.
        android.os.Bundle saved = new android.os.Bundle();
        activityController.saveInstanceState(saved);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // Writing the saved bundle to a parcel throws if the saved state holds something that
        // cannot be parcelled; that throw is the only failure this step can cause.
        saved.writeToParcel(parcel, 0);
        parcel.recycle();
    }

    @Test
    public void aCardWithoutACodeShowsNoCodeInAReusedRowAndCopiesNothing() throws Exception {
        loadedState();
        tracker().gameId = 1003;
        // Refetching for game 1003 replaces the cards before the assistant is opened.
        new GameInfoFetcher(tracker()).run();
        launch();
        tap(overlay.floatBall);
        GiftFragment gifts = (GiftFragment) ((GameAssistantDialog) dialog("myDialog")).giftFragment;
        assertTrue(gifts.isVisible());
        // Row 0 is built fresh and then passed back as the convertView for position 1. The checks
        // below therefore prove that a card without a code clears the name text the first card
        // left in the reused row.
        android.view.View row = gifts.adapter.getView(0, null, gifts.giftList);
        row = gifts.adapter.getView(1, row, gifts.giftList);
        assertEquals("", ((TextView) row.findViewWithTag("item_name")).getText().toString());
        assertEquals("码将在开服后发放", ((TextView) row.findViewWithTag("item_summary")).getText().toString());
        click(row.findViewWithTag("receive_btn"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
