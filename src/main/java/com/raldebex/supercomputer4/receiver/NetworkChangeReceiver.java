/*
 * On each broadcast it receives, starts a registration attempt when NetworkStateReceiver reports
 * the device online and the stored REGISTRATION_STATUS is still 0. In that case it sets
 * REGISTRATION_WITH to 0, builds the request parameters with ParseContent and hands them to a
 * RegistrationTaskHelper, which it executes.
 */
package com.raldebex.supercomputer4.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raldebex.supercomputer4.helper.PreferencesHelper;
import com.raldebex.supercomputer4.helper.RegistrationTaskHelper;
import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.parse.ParseContent;

import java.util.List;

import org.apache.http.NameValuePair;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private ParseContent pContent;
    private PreferencesHelper pHelper;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Both helpers are created again on every broadcast from the context that delivered it.
        pContent = new ParseContent(context);
        pHelper = new PreferencesHelper(context);
        if (NetworkStateReceiver.isOnline(context) == true
                && pHelper.getInt(ResponseString.REGISTRATION_STATUS, 0) == 0) {
            pHelper.setInt(ResponseString.REGISTRATION_WITH, 0);
            List<NameValuePair> param = pContent.Registration();
            RegistrationTaskHelper mRegistrationTaskHelper = new RegistrationTaskHelper(context, param);
            mRegistrationTaskHelper.execute();

        }
    }

}
