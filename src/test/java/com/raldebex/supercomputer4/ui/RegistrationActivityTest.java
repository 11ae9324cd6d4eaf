/*
 * Exercises the registration form: its field checks, the state and city pick dialogs, and sending
 * a registration to the stub server. The registration is sent either at once or, when offline,
 * later on a connectivity change. Helpers type into fields, open a pick dialog and tap a row,
 * press the register button and read each TextInputLayout's error. The stub server's REGISTRATIONS
 * list records each registration it receives; it is cleared before every test, and after each test
 * pending tasks are awaited and the server is stopped. Registration state is read back through
 * PreferencesHelper using keys from ResponseString.
 */
package com.raldebex.supercomputer4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.raldebex.supercomputer4.AppHost;
import com.raldebex.supercomputer4.ImageTargets.ImageTargets;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.helper.PreferencesHelper;
import com.raldebex.supercomputer4.model.ResponseString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    @Before
    public void clearServer() {
        // Cleared so that counts of received registrations cover only the current test.
        StubServer.REGISTRATIONS.clear();
    }

    @After
    public void stopServer() throws Exception {
        // Lets a registration still on its way finish, so it cannot reach the next test's server.
        AppHost.awaitTasksEnded();
        StubServer.stop();
    }

    @Test
    public void fieldsAreCheckedInOrderNothingIsSentAndBackAsksToExit() {
        RegistrationActivity form = AppHost.start(RegistrationActivity.class);
        EditText name = form.findViewById(R.id.etName);
        // Checks run in field order and stop at the first failure. With every field empty, only
        // the name error shows and the school field stays clear.
        register(form);
        assertEquals(form.getString(R.string.name_alert), error(form, R.id.NameWrapper));
        assertNull(error(form, R.id.SchoolWrapper));
        name.setText("Asha Rao");
        // Typing into the name field clears its error without another press of register.
        assertNull(error(form, R.id.NameWrapper));
        register(form);
        assertEquals(form.getString(R.string.school_alert), error(form, R.id.SchoolWrapper));
        type(form, R.id.etSchool, "Hill School");
        register(form);
        assertEquals(form.getString(R.string.state_alert), error(form, R.id.StateWrapper));
        pick(form, R.id.etState, "Karnataka");
        register(form);
        assertEquals(form.getString(R.string.city_alert), error(form, R.id.CityWrapper));
        pick(form, R.id.etCity, "Mysuru");
        // An address with nothing after the @ fails the email check.
        type(form, R.id.etEmail, "asha@");
        register(form);
        assertEquals(form.getString(R.string.email_alert), error(form, R.id.EmailWrapper));
        // After all the failed attempts, nothing has been started and no user name has been saved.
        assertNull(AppHost.nextIntent());
        assertEquals("", prefs().getString(ResponseString.PH_USER_NAME, ""));

        // Back, sent as key down and then key up, asks before leaving. The exit dialog opens and
        // the form keeps running until the dialog's positive button is pressed.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.exit_app), shadowOf(exit).getTitle().toString());
        assertFalse(form.isFinishing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.pass(0);
        assertTrue(form.isFinishing());
    }

    @Test
    public void stateDialogFiltersAndOthersShowsTheFreeTextField() throws Exception {
        RegistrationActivity form = AppHost.start(RegistrationActivity.class);
        // The city picker will not open before a state is chosen; it shows a toast and no dialog.
        form.findViewById(R.id.etCity).performClick();
        assertEquals("Please Select State First", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        form.findViewById(R.id.etState).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText box = dialog.findViewById(R.id.edittext_statename);
        RecyclerView list = dialog.findViewById(R.id.recyclerView_state);
        TextView empty = dialog.findViewById(R.id.textview_empty);
        // The filter ignores surrounding spaces and letter case, so " kAR " narrows the list to
        // Karnataka alone.
        box.setText(" kAR ");
        assertTrue(AppHost.await(() -> rows(list).equals(Arrays.asList("Karnataka"))));
        // With no match, the list hides and the empty message shows in its place.
        box.setText("xyz");
        assertTrue(AppHost.await(empty::isShown));
        assertEquals(form.getString(R.string.nostatefound), empty.getText().toString());
        assertFalse(list.isShown());
        // An empty filter brings back all five states in this order, Others among them.
        box.setText("");
        assertTrue(AppHost.await(() -> rows(list).equals(
                Arrays.asList("Delhi", "Karnataka", "Maharashtra", "Others", "Tamil Nadu"))));
        // Picking Others closes the dialog and shows the free-text state field. The free-text city
        // field appears only once the city is also set to Others.
        tap(list, "Others");
        assertFalse(dialog.isShowing());
        assertTrue(form.findViewById(R.id.OtherStateWrapper).isShown());
        assertFalse(form.findViewById(R.id.OtherCityWrapper).isShown());
        pick(form, R.id.etCity, "Others");
        assertTrue(form.findViewById(R.id.OtherCityWrapper).isShown());

        // Choosing a listed state again hides the free-text state field and empties the city that
        // was already picked.
        pick(form, R.id.etState, "Delhi");
        assertFalse(form.findViewById(R.id.OtherStateWrapper).isShown());
        assertEquals("", text(form, R.id.etCity));

        // The typed state and city are asked for, then saved in place of "Others".
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(form, R.id.etName, "Asha Rao");
        type(form, R.id.etSchool, "Hill School");
        pick(form, R.id.etState, "Others");
        pick(form, R.id.etCity, "Others");
        // Each press of register reports only the first empty free-text field, state before city.
        // With the network off, the third press succeeds and finishes the form.
        register(form);
        assertEquals(form.getString(R.string.state_alert), error(form, R.id.OtherStateWrapper));
        type(form, R.id.etotherState, "Goa");
        register(form);
        assertEquals(form.getString(R.string.city_alert), error(form, R.id.OtherCityWrapper));
        type(form, R.id.etotherCity, "Panaji");
        register(form);
        assertTrue(form.isFinishing());
        assertEquals(Arrays.asList("Goa", "Panaji"), Arrays.asList(prefs().getString(ResponseString.PH_STATE, null),
                prefs().getString(ResponseString.PH_CITY, null)));
    }

    @Test
    public void onlineRegistrationReachesTheServerAfterARefusalAndThenCoverOpensTheScanner() throws Exception {
        RegistrationActivity form = fill();
        register(form); // no server yet: the connection is refused
        // The latest dialog is the wait dialog. The failed connection dismisses it and leaves the
        // form open, with nothing started and the status still 0.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.await(() -> !wait.isShowing()));
        assertFalse(form.isFinishing());
        assertNull(AppHost.nextIntent());
        assertEquals(0, prefs().getInt(ResponseString.REGISTRATION_STATUS, 0));

        // The port comes from the stub.port system property, or 18642 when it is unset; the second
        // attempt reaches the server there.
        StubServer.start(Integer.getInteger("stub.port", 18642));
        register(form);
        assertTrue(AppHost.await(form::isFinishing));
        assertEquals(ImageTargets.class.getName(), AppHost.nextIntent().getComponent().getClassName());
        assertEquals(1, prefs().getInt(ResponseString.REGISTRATION_STATUS, 0));
        assertEquals(1, StubServer.REGISTRATIONS.size());
        // The server records the form parameters by name. appid is sent as 60 alongside the five
        // typed values.
        Map<String, String> sent = StubServer.REGISTRATIONS.get(0);
        assertEquals(Arrays.asList("Asha Rao", "Hill School", "Karnataka", "Mysuru", "asha@example.com", "60"),
                Arrays.asList(sent.get("uname"), sent.get("sname"), sent.get("state"), sent.get("city"),
                        sent.get("email"), sent.get("appid")));

        // Registered: a connectivity change sends nothing more, and the next launch skips the form.
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.pass(0);
        // The sleep gives any send that the broadcast might start time to reach the server before
        // the count is read.
        Thread.sleep(500);
        assertEquals(1, StubServer.REGISTRATIONS.size());
        // For a registered user, the cover page goes straight to the scanner after its five
        // seconds instead of to the form.
        AppHost.start(BookCoverPageActivity.class);
        AppHost.pass(5000);
        assertEquals(ImageTargets.class.getName(), AppHost.nextIntent().getComponent().getClassName());
    }

    @Test
    public void offlineRegistrationIsStoredAndSentWhenTheNetworkComesBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be put back later to bring the device online
        // again.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        StubServer.start(Integer.getInteger("stub.port", 18642));
        RegistrationActivity form = fill();
        // Offline, registering still completes locally. The five values are stored,
        // REGISTRATION_WITH is set to 0, the scanner opens and the server receives nothing.
        register(form);
        PreferencesHelper prefs = prefs();
        assertEquals(Arrays.asList("Asha Rao", "Hill School", "Karnataka", "Mysuru", "asha@example.com"),
                Arrays.asList(prefs.getString(ResponseString.PH_USER_NAME, null),
                        prefs.getString(ResponseString.PH_SCHOOL_NAME, null),
                        prefs.getString(ResponseString.PH_STATE, null),
                        prefs.getString(ResponseString.PH_CITY, null),
                        prefs.getString(ResponseString.PH_EMAIL, null)));
        assertEquals(0, prefs.getInt(ResponseString.REGISTRATION_WITH, -1));
        assertTrue(form.isFinishing());
        assertEquals(ImageTargets.class.getName(), AppHost.nextIntent().getComponent().getClassName());
        assertTrue(StubServer.REGISTRATIONS.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Going back online and broadcasting the change makes the app send the stored registration
        // once; it then records the status as 1.
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppHost.await(() -> StubServer.REGISTRATIONS.size() == 1));
        assertEquals("Asha Rao", StubServer.REGISTRATIONS.get(0).get("uname"));
        assertTrue(AppHost.await(() -> prefs.getInt(ResponseString.REGISTRATION_STATUS, 0) == 1));

        // Recorded as registered: the next connectivity change sends nothing more.
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.pass(0);
        Thread.sleep(500);
        assertEquals(1, StubServer.REGISTRATIONS.size());
    }

    /**
     * Opens the form and fills every field with valid values, picking Karnataka and Mysuru from
     * the dialogs, but does not press register.
     */
    private static RegistrationActivity fill() {
        RegistrationActivity form = AppHost.start(RegistrationActivity.class);
        type(form, R.id.etName, "Asha Rao");
        type(form, R.id.etSchool, "Hill School");
        pick(form, R.id.etState, "Karnataka");
        pick(form, R.id.etCity, "Mysuru");
        type(form, R.id.etEmail, "asha@example.com");
        return form;
    }

    private static PreferencesHelper prefs() {
        return new PreferencesHelper(AppHost.app());
    }

    private static void register(RegistrationActivity form) {
        form.findViewById(R.id.btnRegister).performClick();
    }

    private static void type(RegistrationActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static String text(RegistrationActivity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    private static String error(RegistrationActivity form, int wrapper) {
        // Returns null when the layout shows no error, so tests can assert that no error is
        // present.
        CharSequence error = ((TextInputLayout) form.findViewById(wrapper)).getError();
        return error == null ? null : error.toString();
    }

    /** Taps the field, then the row with the given text in the pick dialog it opens. */
    private static void pick(RegistrationActivity form, int field, String row) {
        form.findViewById(field).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_state), row);
    }

    private static void tap(RecyclerView list, String row) {
        // Passing 100 ms first gives the list time to lay out its rows before its children are
        // read. Only rows attached as children can be found.
        AppHost.pass(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = (TextView) list.getChildAt(i);
            if (item.getText().toString().equals(row)) {
                item.performClick();
                return;
            }
        }
        // Ends the test when no attached row carries the text.
        fail(row + " is not listed");
    }

    private static List<String> rows(RecyclerView list) {
        // Reads the texts of the currently attached rows, in display order, after the same 100 ms
        // pause as tap.
        AppHost.pass(100);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }
}
