/*
 * Runs one registration request as an AsyncTask and acts on the server's JSON reply. onPreExecute
 * may show a blocking dialog, doInBackground POSTs the constructor's parameter list with 10-second
 * timeouts and returns the body text, and onPostExecute dismisses the dialog and passes that text
 * to mResponseRegister. The stored REGISTRATION_WITH preference is read before the request and
 * again after it. When it reads 1 at the end, the success path uses mActivity, so that case needs
 * the Activity constructor.
 */
package com.raldebex.supercomputer4.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.raldebex.supercomputer4.ImageTargets.ImageTargets;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.parse.ParseContent;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the registration parameters to the userRegistration endpoint off the main thread; on a
 * successful reply it marks the user registered and, when sent from the form, opens ImageTargets.
 */
public class RegistrationTaskHelper extends AsyncTask<String, String, String> {

    /**
     * Returned for errors outside the network catches; it is not JSON, so parsing it fails and
     * nothing is stored.
     */
    private final String EXCEPTION = "Registration Exception";
    /**
     * Replaced by the list each constructor receives.
     */
    private List<NameValuePair> param = new LinkedList<>();
    private Context mContext;
    private ParseContent pContent;
    private PreferencesHelper pHelper;
    private ProgressDialog mProgressDialog;
    private Activity mActivity;

    public RegistrationTaskHelper(Activity activity, Context context, List<NameValuePair> param) {
        super();
        this.mContext = context;
        this.param = param;
        pContent = new ParseContent(mContext);
        pHelper = new PreferencesHelper(mContext);
        mActivity = activity;
    }

    /**
     * Leaves mActivity null, so the reply can mark the user registered but cannot open another
     * screen.
     */
    public RegistrationTaskHelper(Context context, List<NameValuePair> param) {
        super();
        this.mContext = context;
        this.param = param;
        pContent = new ParseContent(mContext);
        pHelper = new PreferencesHelper(mContext);
    }

    @Override
    protected void onPreExecute() {
        // The dialog cannot be cancelled, which keeps the form blocked until onPostExecute
        // dismisses it; any other value runs with no dialog.
        if (pHelper.getInt(ResponseString.REGISTRATION_WITH, 0) == 1) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setTitle("Please wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

    }

    @Override
    protected String doInBackground(String... params) {
        String responseString = null;
        // The execute() arguments are ignored; the query comes only from the constructor list, so
        // [city=X, state=Y] gives the resource URL followed by "?city=X&state=Y".
        String url = mContext.getResources().getString(R.string.userRegistration) + "?";
        String paramString = URLEncodedUtils.format(param, "utf-8");

        url = url + paramString;

        // Prints the full URL, parameter values included, to standard output.
        System.out.println("Redeem url is:- " + url);

        try {
            HttpParams httpParameters = new BasicHttpParams();
            // Both timeouts are 10000 milliseconds: the first limits connecting and the second
            // limits waiting for data.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            // Every field travels in the query string; the POST carries no entity even though a
            // content type is set.
            HttpPost httppost = new HttpPost(url);
            httppost.setHeader("content-type", "text/xml;charset=utf-8");

            HttpResponse response;

            try {
                // write response to log
                response = httpclient.execute(httppost);

                Log.d("Http Response:", response.toString());

                HttpEntity entity = response.getEntity();

                // A reply without a body gives null, which mResponseRegister cannot parse.
                if (entity == null) {
                    responseString = null;
                } else
                    responseString = EntityUtils.toString(entity);

            } catch (ClientProtocolException e) {
                // Log exception
                e.printStackTrace();
            } catch (IOException e) {
                // Log exception
                e.printStackTrace();
                Log.e("Registration ", "exception", e);
            } catch (Exception e) {
                // Log exception
                e.printStackTrace();
                Log.e("Registration ", "exception2", e);
                // Only errors other than ClientProtocolException and IOException yield the marker;
                // network failures return null instead.
                responseString = EXCEPTION;
            }
            // Whatever the reply, the client is done with its connections, so they are closed.
            httpclient.getConnectionManager().shutdown();

        } catch (Exception e) {
            e.printStackTrace();
            responseString = EXCEPTION;
        }
        return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is null when REGISTRATION_WITH was not 1 before the request.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        mResponseRegister(result);

        super.onPostExecute(result);
    }

    private void mResponseRegister(String responseString) {
        try {
            System.out.println("Registration resonse is:- " + responseString);
            try {
                // A null result throws on toString() and is caught by the outer handler; the
                // marker text raises JSONException. Success needs a reply shaped like
                // {"response":{"result":1,"message":"successfully"}}.
                JSONObject reply = new JSONObject(responseString.toString());
                JSONObject responseObject = reply.getJSONObject("response");
                if (responseObject.getInt("result") == 1) {
                    // The message must match exactly and with the same case; any other text stores
                    // nothing.
                    if (responseObject.getString("message").equals("successfully")) {

                        // REGISTRATION_STATUS is stored as 1 whichever way the registration was
                        // sent; only the form (REGISTRATION_WITH 1, the flag that decided the
                        // dialog) goes on to ImageTargets.
                        pHelper.setInt(ResponseString.REGISTRATION_STATUS, 1);
                        if (pHelper.getInt(ResponseString.REGISTRATION_WITH, 0) == 1) {
                            Intent intent = new Intent(mActivity, ImageTargets.class);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                            // Finishing removes the registration screen, so back does not return
                            // to it from ImageTargets.
                            mActivity.finish();

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
