/*
 * Drives push messages into the app as the push service's receive broadcast and checks where each
 * one lands. The test opens the notification and motivation screens from the scanner through menu
 * rows 6 and 7, which first show their empty text. It then sends four messages of different types
 * through push and reads both screens again. It also reads the English list straight from the
 * database and checks the manifest entry that handles the receive action.
 */
package com.raldebex.supercomputer4.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.raldebex.supercomputer4.AppHost;
import com.raldebex.supercomputer4.ImageTargets.ImageTargets;
import com.raldebex.supercomputer4.Manifest;
import com.raldebex.supercomputer4.helper.MySQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.raldebex.supercomputer4.ui.menuHome.MenuActivityTest.openMenuRow;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /** The push service's receive broadcast, as it reaches the app. */
    private static void push(String type, String message) {
        // Sends the broadcast to the whole app, so the receiver that the manifest registers for
        // this action gets it. The extras carry the message type, which may be null, and the text.
        // AppHost then passes zero time before the caller's checks run.
        AppHost.app().sendBroadcast(new Intent(RECEIVE).putExtra("type", type).putExtra("message", message));
        AppHost.pass(0);
    }

    @Test
    public void messagesAreStoredByTypeAndShownNewestFirst() throws Exception {
        Activity scanner = AppHost.start(ImageTargets.class);
        assertEquals("Nothing here yet\nNotifications\n", AppHost.visibleText(openMenuRow(scanner, 6)));
        assertEquals("Nothing here yet\nMotivation Pro\n", AppHost.visibleText(openMenuRow(scanner, 7)));

        push(null, "Chapter 2 is out");
        push("M", "Keep going!");
        push("E", "Word of the day");
        push("G", "Quiz on Friday");

        String notifications = AppHost.visibleText(openMenuRow(scanner, 6));
        // Each message sits under a line of its own, which is matched only as non-empty. The
        // null-type message and the "G" message both land here, newest first. "M" and "E" do not
        // appear here.
        assertTrue(notifications.matches("[^\n]+\nQuiz on Friday\n[^\n]+\nChapter 2 is out\nNotifications\n"));
        assertTrue(AppHost.visibleText(openMenuRow(scanner, 7)).matches("[^\n]+\nKeep going!\nMotivation Pro\n"));
        ActivityInfo receiver = AppHost.app().getPackageManager().queryBroadcastReceivers(
                new Intent(RECEIVE), 0).get(0).activityInfo;
        assertEquals(PushMessageReceiver.class.getName(), receiver.name);
        assertEquals(Manifest.permission.C2D_MESSAGE, receiver.permission);
        // The "E" message shows on neither screen but is stored as the first English notification.
        assertEquals("Word of the day", new MySQLiteHelper(AppHost.app()).getAllEnglishProNotifications().get(0).getMessage());
    }
}
