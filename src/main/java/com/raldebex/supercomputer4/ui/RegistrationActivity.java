/*
 * Builds a state-to-city map from a JSON asset when the activity is created, then lets the user
 * fill a registration form in which state and city are picked from searchable dialog lists rather
 * than typed. Picking "Others" shows an extra free-text field, and the text typed there is saved
 * in place of the picked value. Opening the state picker clears any city already chosen, and the
 * city picker opens only once a state is set. On submit the form is validated, the data is stored
 * through PreferencesHelper, and the flow then branches on network state: offline it records mode
 * 0 and opens ImageTargets directly, online it records mode 1 and hands the request to
 * RegistrationTaskHelper.
 */
package com.raldebex.supercomputer4.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldebex.supercomputer4.BaseActivity;
import com.raldebex.supercomputer4.ImageTargets.ImageTargets;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.adapter.StateRecyclerViewAdapter;
import com.raldebex.supercomputer4.helper.PreferencesHelper;
import com.raldebex.supercomputer4.helper.RegistrationTaskHelper;
import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.receiver.NetworkStateReceiver;
import com.raldebex.supercomputer4.util.MyEmptyRecyclerView;
import com.raldebex.supercomputer4.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecation warnings are suppressed for the whole class, which builds its request parameters as
 * org.apache.http.NameValuePair.
 */
@SuppressWarnings("deprecation")
public class RegistrationActivity extends BaseActivity {

    /**
     * etotherState and etotherCity take free text and matter only while their wrappers are
     * visible, which happens after "Others" is picked.
     */
    private EditText etName, etSchool, etCity, etState, etEmail, etotherState, etotherCity;
    private TextInputLayout NameWrapper, SchoolWrapper, StateWrapper, CityWrapper, EmailWrapper,
            othertextinputlayout, othercitytextinputlayout;

    private Button btnRegister;
    private TextView textHeader;
    /**
     * These ids tell showDialogforstate and checkIfOtherStateselected whether to work on the state
     * field or the city field.
     */
    private static final int STATESELECTED = 0;
    private static final int CITYSELECTED = 1;

    /**
     * Maps each state name to its city names; filled once by statecitymap and read by both
     * pickers, so it must exist before any picker opens.
     */
    LinkedHashMap<String, List<String>> stringListHashMapstatecity;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back only asks through mExit; it does not reach the default handling, which would
        // finish the form under the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        init();

        // Runs in onCreate after init, before the activity can receive clicks, so the listeners
        // set in init never see the map unset.
        statecitymap("citymaster.json");
    }

    private void init() {

        // The custom font is applied only to the header and the register button.
        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(),
                ResponseString.FONT_TYPE);

        textHeader = (TextView) findViewById(R.id.textHeader);
        btnRegister = (Button) findViewById(R.id.btnRegister);

        textHeader.setTypeface(custom_font);
        btnRegister.setTypeface(custom_font);

        NameWrapper = (TextInputLayout) findViewById(R.id.NameWrapper);
        SchoolWrapper = (TextInputLayout) findViewById(R.id.SchoolWrapper);
        StateWrapper = (TextInputLayout) findViewById(R.id.StateWrapper);
        CityWrapper = (TextInputLayout) findViewById(R.id.CityWrapper);
        EmailWrapper = (TextInputLayout) findViewById(R.id.EmailWrapper);

        etName = (EditText) findViewById(R.id.etName);
        etSchool = (EditText) findViewById(R.id.etSchool);
        etCity = (EditText) findViewById(R.id.etCity);
        etState = (EditText) findViewById(R.id.etState);
        etEmail = (EditText) findViewById(R.id.etEmail);

        othertextinputlayout = (TextInputLayout) findViewById(R.id.OtherStateWrapper);
        othercitytextinputlayout = (TextInputLayout) findViewById(R.id.OtherCityWrapper);
        etotherState = (EditText) findViewById(R.id.etotherState);
        etotherCity = (EditText) findViewById(R.id.etotherCity);

        OnTextChange(etName, NameWrapper, ResponseString.APP_LIGHT_COLOR,
                ResponseString.APP_DARK_COLOR);
        OnTextChange(etSchool, SchoolWrapper, ResponseString.APP_LIGHT_COLOR,
                ResponseString.APP_DARK_COLOR);
        OnTextChange(etState, StateWrapper, ResponseString.APP_LIGHT_COLOR,
                ResponseString.APP_DARK_COLOR);
        OnTextChange(etCity, CityWrapper, ResponseString.APP_LIGHT_COLOR,
                ResponseString.APP_DARK_COLOR);
        OnTextChange(etEmail, EmailWrapper, ResponseString.APP_LIGHT_COLOR,
                ResponseString.APP_DARK_COLOR);
        OnTextChange(etotherState, othertextinputlayout, ResponseString.APP_LIGHT_COLOR,
                ResponseString.APP_DARK_COLOR);
        OnTextChange(etotherCity, othercitytextinputlayout, ResponseString.APP_LIGHT_COLOR,
                ResponseString.APP_DARK_COLOR);


        // Tapping the state field opens the picker; the chosen value is written into the field by
        // the dialog's click listener.
        etState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDialogforstate(STATESELECTED,
                        getResources().getString(R.string.nostatefound));

            }
        });

        etCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // City choices are looked up by the exact state text, so the picker is refused
                // while no state has been chosen.
                if (TextUtils.isEmpty(etState.getText().toString())) {
                    Toast.makeText(getApplicationContext(),
                            "Please Select State First",
                            Toast.LENGTH_LONG).show();
                } else {

                    showDialogforstate(CITYSELECTED,
                            getResources().getString(R.string.nocityfound));
                }

            }
        });
    }

    /**
     * Fields are checked in order: name, school, state, city, the shown "Others" fields, then email.
     * Only the first failing field gets an error and focus. Email is optional: an empty value
     * passes, and only a non-empty one must satisfy Util.emailValidator. A shown "Others" field's
     * text is saved in place of "Others".
     */
    public void registerOnClick(View v) {

        // Example: name "  " trims to empty and is the only field flagged, even if school is also
        // empty; once name is filled, school is checked next.
        if (etName.getText().toString().trim().isEmpty()) {

            NameWrapper.setError(getString(R.string.name_alert));
            requestFocus(etName);

        } else if (etSchool.getText().toString().trim().isEmpty()) {

            SchoolWrapper.setError(getString(R.string.school_alert));
            requestFocus(etSchool);

        } else if (etState.getText().toString().trim().isEmpty()) {

            StateWrapper.setError(getString(R.string.state_alert));
            requestFocus(etState);

        } else if (etCity.getText().toString().trim().isEmpty()) {

            CityWrapper.setError(getString(R.string.city_alert));
            requestFocus(etCity);

        } else if (othertextinputlayout.getVisibility() == View.VISIBLE && etotherState.getText().toString().trim().isEmpty()) {

            othertextinputlayout.setError(getString(R.string.state_alert));
            requestFocus(etotherState);

        } else if (othercitytextinputlayout.getVisibility() == View.VISIBLE && etotherCity.getText().toString().trim().isEmpty()) {

            othercitytextinputlayout.setError(getString(R.string.city_alert));
            requestFocus(etotherCity);

        } else if (!etEmail.getText().toString().trim().isEmpty() && !Util.emailValidator(etEmail
                .getText().toString())) {

            EmailWrapper.setError(getString(R.string.email_alert));
            requestFocus(etEmail);

        } else {

            try {
                // Argument order is name, school, city, state, email, device id, device name; with
                // state "Others" and the extra field reading "X", "X" is stored as the state.
                PreferencesHelper.setUserRegistrationData(etName.getText().toString().trim(), etSchool
                                .getText().toString().trim(),
                        (othercitytextinputlayout.getVisibility() == View.VISIBLE ? etotherCity : etCity).getText().toString().trim(),
                        (othertextinputlayout.getVisibility() == View.VISIBLE ? etotherState : etState).getText().toString().trim(),
                        etEmail.getText().toString().trim(), Util.getAndroidId
                                (getApplicationContext()),
                        Util.getDeviceName());

                // Offline, no request is sent: the registration mode is set to 0 and the user
                // moves straight on, with this form finished so back does not return to it.
                if (!NetworkStateReceiver.isOnline(getApplicationContext())) {
                    pHelper.setInt(ResponseString.REGISTRATION_WITH, 0);
                    Intent intent = new Intent(this, ImageTargets.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                    finish();
                } else {

                    // Online, mode 1 is recorded and the network call runs in
                    // RegistrationTaskHelper; this branch does not move to another screen itself.
                    pHelper.setInt(ResponseString.REGISTRATION_WITH, 1);

                    List<NameValuePair> param = pContent.Registration();
                    RegistrationTaskHelper mRegistrationTaskHelper = new
                            RegistrationTaskHelper(this, mContext, param);
                    mRegistrationTaskHelper.execute();
                }

            } catch (Exception e) {
                // Any exception while saving or starting the next step is only printed, leaving
                // the user on the form.
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a fresh dialog on every call; selectionID picks whether the list holds the map's
     * states or the chosen state's cities, and emptyviewtext is shown when the list or a filter
     * result is empty.
     */
    private void showDialogforstate(final int selectionID, String emptyviewtext) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the soft keyboard hidden when the dialog opens, even though it holds a search box.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.layout_dialog_selectstate);
        MyEmptyRecyclerView recyclerView = (MyEmptyRecyclerView) dialog.findViewById(R.id
                .recyclerView_state);
        EditText edittext_statename = (EditText) dialog.findViewById(R.id.edittext_statename);

        View emptyview = (TextView) dialog.findViewById(R.id.textview_empty);
        ((TextView) emptyview).setText(emptyviewtext);


        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        recyclerView.setEmptyview(emptyview);

        // stateorcitylist is filled only for the two known selection ids.
        List<String> stateorcitylist = null;
        if (selectionID == STATESELECTED) {

            // Copies the map's keys, so sorting below does not alter the map's own order.
            stateorcitylist = new ArrayList<String>(stringListHashMapstatecity.keySet());

            // Opening the state picker clears the city at once, even if the dialog is then closed
            // without a pick, so a city from the previous state cannot stay with a new one.
            if (!TextUtils.isEmpty(etCity.getText().toString().trim())) {
                etCity.getText().clear();
                etCity.clearFocus();
            }


        } else if (selectionID == CITYSELECTED) {

            stateorcitylist = new ArrayList<String>();
            // Copies the state's cities so the sort below leaves the map's list untouched.
            stateorcitylist.addAll(stringListHashMapstatecity.get(etState.getText().toString()));


        }

        // Sorting ignores case: for example, ["b", "A", "C"] becomes ["A", "b", "C"].
        Collections.sort(stateorcitylist, String.CASE_INSENSITIVE_ORDER);

        final StateRecyclerViewAdapter stateRecyclerViewAdapter = new StateRecyclerViewAdapter(stateorcitylist);
        recyclerView.setAdapter(stateRecyclerViewAdapter);

        edittext_statename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change in the search box re-runs the adapter's filter with the whole
                // current text.
                stateRecyclerViewAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        stateRecyclerViewAdapter.setonItemclicklistener(new StateRecyclerViewAdapter
                .onRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerviewItemclick(View view, String gettext) {

                // The picked text is written first, then the "Others" check runs, and only then is
                // the dialog dismissed.
                if (selectionID == STATESELECTED) {
                    etState.setText(gettext);
                } else {
                    etCity.setText(gettext);


                }

                checkIfOtherStateselected(gettext, selectionID);
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Shows the state or city free-text field only when the pick equals "Others" exactly
     * (case-sensitive), and on every pick clears any text left in that field so an earlier entry
     * is not carried over.
     */
    private void checkIfOtherStateselected(String statestring, int selectionID) {

        if (selectionID == STATESELECTED) {
            if (statestring.equals("Others")) {

                othertextinputlayout.setVisibility(View.VISIBLE);
                // Lets the city field take focus on touch while the state is "Others", and takes
                // that back for any other state.
                etCity.setFocusableInTouchMode(true);
            } else {
                othertextinputlayout.setVisibility(View.GONE);
                etCity.setFocusableInTouchMode(false);
            }

            if (!TextUtils.isEmpty(etotherState.getText().toString().trim())) {
                etotherState.getText().clear();

            }
        } else if (selectionID == CITYSELECTED) {
            if (statestring.equals("Others")) {

                othercitytextinputlayout.setVisibility(View.VISIBLE);
            } else {
                othercitytextinputlayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(etotherCity.getText().toString().trim())) {
                etotherCity.getText().clear();

            }
        }

    }


    /**
     * Expects a JSON object whose keys are state names and whose values are arrays of city
     * strings; for example, {"S":["a","b"]} gives S → [a, b]. On a JSONException the map keeps the
     * states already added before the failure.
     */
    private void statecitymap(String filename) {
        String jsonformat = readstatecityfromasset(filename);
        stringListHashMapstatecity = new LinkedHashMap<>();

        try {
            JSONObject rootjsonObject = new JSONObject(jsonformat);

            Iterator<String> iterator = rootjsonObject.keys();
            while (iterator.hasNext()) {

                String statearrayname;
                statearrayname = iterator.next();

                JSONArray statejsonArray = rootjsonObject.getJSONArray(statearrayname);
                List<String> citylist = new ArrayList<String>();

                for (int pos = 0; pos < statejsonArray.length(); pos++) {


                    String cityobjectname = statejsonArray.getString(pos);
                    citylist.add(cityobjectname);

                }

                // A state listed with an empty array maps to an empty list, so its city picker
                // shows the empty-view text.
                stringListHashMapstatecity.put(statearrayname, citylist);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loading is delegated to Util.loadJSONFromAsset; the returned text goes straight into the
     * JSON parser.
     */
    private String readstatecityfromasset(String filename) {
        return Util.loadJSONFromAsset(filename, this);
    }


}
