/*
 * Base screen for the activities that extend it. onCreate stores the display size in static fields
 * and builds the per-activity helpers that the rest of the class reads, so every other method here
 * expects onCreate to have run first. A custom action bar has a menu button that opens a popup
 * list, which either starts the scanner or starts the menu screen with the chosen item passed in a
 * static field. Permissions follow a chain of callbacks: checkPermissionBuild, the runtime
 * request, the system result, then the app settings or overlay screen, and finally the
 * registration screen once everything is granted. Sounds and star effects share one static player
 * and end by checking exercise completion or calling goRight.
 */
package com.raldebex.supercomputer4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;
import com.raldebex.supercomputer4.ImageTargets.ImageTargets;
import com.raldebex.supercomputer4.bean.QuestionBean;
import com.raldebex.supercomputer4.dialog.MyDialog;
import com.raldebex.supercomputer4.helper.MySQLiteHelper;
import com.raldebex.supercomputer4.helper.PreferencesHelper;
import com.raldebex.supercomputer4.model.ResponseCode;
import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.multiDownloader.demo.entity.AnimationAppInfo;
import com.raldebex.supercomputer4.multiDownloader.demo.entity.AppInfo;
import com.raldebex.supercomputer4.multiDownloader.demo.entity.DashBoardAnimationAppInfo;
import com.raldebex.supercomputer4.parse.ParseContent;
import com.raldebex.supercomputer4.ui.RegistrationActivity;
import com.raldebex.supercomputer4.ui.menuHome.MenuActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static fields are shared by every instance of every subclass, so a value set on one screen is
 * seen by the next. Instance fields are rebuilt for each activity in onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * One player is kept for the whole process. mPlayAudio releases the previous player before
     * creating a new one, so only one sound plays at a time.
     */
    public static MediaPlayer mPlayer;
    /**
     * Raw pixel size of the default display, overwritten by each onCreate.
     */
    public static int DisplayHeight, Displaywidth;
    public MySQLiteHelper mMySQLiteHelper;
    public PreferencesHelper pHelper;
    public ParseContent pContent;
    public Context mContext;
    /**
     * mStopAudio compares this with the exercise string to decide whether a finished exercise
     * shows the completion dialog.
     */
    public static String OPEN_EXERCISE;
    /**
     * mStopAudio compares its size with the number of entries in pContent.optionCorrectBeanMap to
     * detect completion.
     */
    public static List<QuestionBean> EXERCISE_LIST;
    public ResponseString mResponseString;
    public ResponseCode mResponseCode;
    public static DisplayMetrics displaymetrics;
    public static AnimationAppInfo mAppInfos;
    public static DashBoardAnimationAppInfo mEAppInfos;
    public static List<AppInfo> mListAppInfos = new ArrayList<>();
    /**
     * Code for the runtime request sent by RequestPermission. onRequestPermissionsResult passes
     * any other code to the superclass.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Code used when the app details settings screen is opened after a refusal. onActivityResult
     * checks the permissions again when that screen returns.
     */
    private static final int REQUEST_APP_SETTINGS = 168;

    /**
     * Code for the overlay settings screen opened by checkDrawOverlayPermission and matched in
     * onActivityResult.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
    private ImageView imgMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Fetching the default display
        WindowManager window = (WindowManager) getSystemService(WINDOW_SERVICE);
        super.onCreate(savedInstanceState);

        // The metrics give the default display's width and height in pixels. Because the fields
        // are static, screens opened later read them too.
        displaymetrics = new DisplayMetrics();
        // save the width and height in the corresponding
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        DisplayHeight = displaymetrics.heightPixels;
        Displaywidth = displaymetrics.widthPixels;
        // The helpers are created with this activity and stay null before onCreate. Methods such
        // as checkPermissionBuild would throw NullPointerException if called earlier.
        mMySQLiteHelper = new MySQLiteHelper(BaseActivity.this);
        pHelper = new PreferencesHelper(BaseActivity.this);
        pContent = new ParseContent(BaseActivity.this);
        mResponseString = new ResponseString();
        mResponseCode = new ResponseCode();
        // mStopAudio casts mContext to Activity to show its dialog, which works because it holds
        // this activity.
        mContext = this;
    }

    /**
     * Does nothing below API 23. Once the stored AllPermission flag is true, the runtime request
     * is skipped and only the overlay permission is checked.
     */
    public void checkPermissionBuild() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean mAllPermission = pHelper.getBoolean("AllPermission", false);
            if (mAllPermission) {
                checkDrawOverlayPermission();
            } else {
                RequestPermission();
            }
        }
    }

    /**
     * The toolbar's up arrow behaves exactly like the back key. Returning true reports the
     * navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void goLeft() {

    }

    /**
     * Does nothing here. mStarAnimation calls it three seconds after the stars start, so a
     * subclass override runs at that moment.
     */
    public void goRight() {

    }

    /**
     * mActivity is handed to the popup so the Scan item can finish it. The whole setup sits in one
     * try, so a failure at any step (for example a null action bar or a null mTextString) is only
     * printed and leaves the bar partly configured.
     */
    public void setActionBar(final Activity mActivity, String mTextString) {
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View view = getLayoutInflater().inflate(R.layout.coustom_header_actionbar, null);
            try {
                // The header layout is drawn into a bitmap off-screen and used as the bar
                // background. If drawing fails, the bar keeps its old background and the rest of
                // the setup still runs.
                Drawable mDrawable = new BitmapDrawable(getResources(), getBitmapFromView(view));
                actionBar.setBackgroundDrawable(mDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            View mView = getLayoutInflater().inflate(R.layout.custom_actionbar, null);
            actionBar.setCustomView(mView,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
            // The title and menu views are looked up through the activity after the custom view
            // has been set on the action bar.
            TextView textViewTitle = (TextView) findViewById(R.id.tvTitle);
            textViewTitle.setTypeface(custom_font);
            // An empty title falls back to the chapter name kept in preferences.
            if (mTextString.isEmpty()) {
                textViewTitle.setText(pHelper.getChapterName(BaseActivity.this));
            } else {
                textViewTitle.setText(mTextString);
            }

            imgMenu = (ImageView) findViewById(R.id.imgMenu);
            imgMenu.setVisibility(View.VISIBLE);
            // The listener receives the tapped view, which then anchors the dropdown.
            imgMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopUpMenu(BaseActivity.this, mActivity, v);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measuring with UNSPECIFIED lets the view take its own preferred size, and the bitmap is made
     * exactly that size. Layout at the origin must happen before draw so the children have
     * positions. A view that measures to zero width or height makes createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Items are added in a fixed order, and popupMenu acts on the list index. Inserting or moving
     * an entry therefore changes what each position opens.
     */
    public static void showPopUpMenu(Activity context, Activity mActivity, View v) {
        try {
            PreferencesHelper.getSubjectName(context);

            List<String> menu_items = new ArrayList<String>();

            menu_items.add("Scan");
            menu_items.add("Help");
            menu_items.add("About Us");
            menu_items.add("Privacy Policy");
            menu_items.add("Credits");
            menu_items.add("Downloads");
            menu_items.add("Notifications");
            menu_items.add("Motivation Pro");

            String popup_items[] = new String[menu_items.size()];
            menu_items.toArray(popup_items);
            // The dropdown opens under the tapped view, shifted 5 pixels to the left.
            popupMenu(context, mActivity, popup_items).showAsDropDown(v, -5, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup is 350 pixels wide and as tall as its list. Position 0 (Scan) opens ImageTargets
     * and finishes mActivity, unless the stored VideoDownloadStatus flag is true; then a dialog is
     * shown and the popup stays open. Every other position stores its index in the static
     * ResponseCode.MENU_POSITION and starts MenuActivity. The intent carries no extras, so that
     * static field is the only record of the choice; for example, tapping Downloads at index 5
     * sets MENU_POSITION to 5.
     */
    public static PopupWindow popupMenu(final Activity con, final Activity mActivity, String[] popup_items) {
        final PopupWindow popupw = new PopupWindow(con);
        final PreferencesHelper pHelper = new PreferencesHelper(con);
        ListView mListView = new ListView(con);
        mListView.setAdapter(menuAdapter(popup_items, con));
        mListView.setBackgroundColor(Color.GREEN);
        // This drawable replaces the green color set on the line above as the list background.
        mListView.setBackgroundDrawable(con.getResources().getDrawable(R.drawable.header));
        // A focusable popup takes key and touch focus while it is shown.
        popupw.setFocusable(true);
        popupw.setWidth(350);
        popupw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupw.setContentView(mListView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Boolean mVideoDownloadStatus = pHelper.getBoolean("VideoDownloadStatus", false);
                    if (mVideoDownloadStatus) {
                        MyDialog.showEndDialog(con, con.getString(R.string.cancel_video_text));
                    } else {
                        Intent intent = new Intent(con, ImageTargets.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        con.startActivity(intent);
                        popupw.dismiss();
                        mActivity.finish();
                    }

                } else {
                    Intent intent = new Intent(con, MenuActivity.class);
                    if (position == 1) {
                        ResponseCode.MENU_POSITION = 1;
                    } else if (position == 2) {
                        ResponseCode.MENU_POSITION = 2;
                    } else if (position == 3) {
                        ResponseCode.MENU_POSITION = 3;
                    } else if (position == 4) {
                        ResponseCode.MENU_POSITION = 4;
                    } else if (position == 5) {
                        ResponseCode.MENU_POSITION = 5;
                    } else if (position == 6) {
                        ResponseCode.MENU_POSITION = 6;
                    } else if (position == 7) {
                        ResponseCode.MENU_POSITION = 7;
                    } else if (position == 8) {
                        ResponseCode.MENU_POSITION = 8;
                    }
                    con.startActivity(intent);
                    popupw.dismiss();
                }
            }
        });
        return popupw;
    }

    /**
     * Each getView call builds a new TextView, ignoring convertView, and loads the font from
     * assets again. The text size is a pixel value read from dimens, so it is applied with
     * COMPLEX_UNIT_PX to avoid scaling it a second time. The tag holds the row position.
     */
    private static ArrayAdapter<String> menuAdapter(String[] itemArray, final Context con) {
        ArrayAdapter<String> item_adapter = new ArrayAdapter<String>(con, android.R.layout.simple_list_item_1, itemArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Typeface custom_font = Typeface.createFromAsset(con.getAssets(), ResponseString.FONT_TYPE);
                String text = getItem(position);
                float textSize = con.getResources().getDimension(R.dimen.font_xsmall);
                float paddingMicro = con.getResources().getDimension(R.dimen.micro);
                float paddingSmall = con.getResources().getDimension(R.dimen.small);
                TextView list_item = new TextView(con);
                list_item.setText(text);
                list_item.setTag(position);
                list_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                list_item.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                list_item.setTextColor(Color.WHITE);
                list_item.setTypeface(custom_font);
                list_item.setPadding((int) paddingMicro, (int) paddingSmall, (int) paddingMicro, (int) paddingSmall);
                return list_item;
            }
        };
        return item_adapter;
    }

    public void fromDialogBack() {

    }

    /**
     * The keyboard is forced visible only when the view actually accepted focus.
     */
    public void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Colors go through Color.parseColor, so both must be parseable color strings. The first
     * tint is beforeColor for an empty field and afterColor otherwise; it is inside a try, but
     * the watcher's calls are not. Typing clears the layout's
     * error, and emptying the field does not bring it back.
     */
    public void OnTextChange(final EditText mEditText, final TextInputLayout mTextInputLayout,
                             final String beforeColor, final String afterColor) {
        try {
            if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                mEditText.getBackground().setColorFilter(Color.parseColor(afterColor), PorterDuff.Mode.SRC_ATOP);
            } else {
                mEditText.getBackground().setColorFilter(Color.parseColor(beforeColor), PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // afterTextChanged applies afterColor on every edit, including one that empties the field.
        // Once the user types, the tint stays afterColor.
        mEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                mEditText.getBackground().setColorFilter(Color.parseColor(afterColor), PorterDuff.Mode.SRC_ATOP);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The error is cleared, and error display turned off, only while text is present.
                if (s.length() != 0) {
                    mEditText.getBackground().setColorFilter(Color.parseColor(afterColor), PorterDuff.Mode.SRC_ATOP);
                    mTextInputLayout.setError(null);
                    mTextInputLayout.setErrorEnabled(false);
                }
            }
        });
    }

    /**
     * Sound names without extension, which mPlayAudio resolves to raw resources at runtime. There
     * are eight right sounds.
     */
    public static String[] mRightSoundsFileName = {"right_sound1", "right_sound2", "right_sound3", "right_sound4",
            "right_sound5", "right_sound6", "right_sound7", "right_sound8"};

    /**
     * Five wrong sounds, resolved by name in the same way.
     */
    public static String[] mWrongSoundsFileName = {"wrong_sound1", "wrong_sound2", "wrong_sound3",
            "wrong_sound4", "wrong_sound5"};

    /**
     * Playback end goes through mStopAudio, so the player is released and the exercise-completion
     * check runs after each sound.
     */
    public MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            mStopAudio();
        }
    };

    /**
     * The raw resource id is looked up by name at runtime, e.g. "right_sound3" from
     * mRightSoundsFileName. mStopAudio runs first, so the previous player is released and the
     * completion check also runs before the new sound starts.
     */
    public void mPlayAudio(Context context, String resourceName) {
        try {
            mStopAudio();
            mPlayer = MediaPlayer.create(context, context.getResources().getIdentifier(resourceName, "raw", context.getPackageName()));
            mPlayer.setOnCompletionListener(onCompletionListener);
            mPlayer.start();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
            Log.e("PagerItemFragment class", "IllegalArgumentException while playing Audio");
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            Log.e("PagerItemFragment class", "IllegalStateException while playing Audio");
        }
    }

    /**
     * Releasing and nulling the static player lets the next call skip straight to the check. The
     * completion dialog appears only when the number of entries in optionCorrectBeanMap equals
     * EXERCISE_LIST's size and OPEN_EXERCISE matches the exercise string. For a 10-question list,
     * it shows on any stop while the map holds 10 entries. A null list or name throws inside the
     * try and is only printed.
     */
    public void mStopAudio() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
        try {
            if (pContent.optionCorrectBeanMap.size() == EXERCISE_LIST.size()) {
                if (OPEN_EXERCISE.equals(getResources().getString(R.string.exercise))) {
                    MyDialog.showDialogFinishExercise((Activity) mContext,
                            getResources().getString(R.string.on_exercise_completion), true, mContext.getString(R.string.exercise));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void mStarAnimation(View view) {
        // Up to 10 star particles each live 3000 ms. oneShot emits 10 from the view's position,
        // each growing from scale 0 to 1.5 over the first 1500 ms.
        ParticleSystem particleSystem = new ParticleSystem(BaseActivity.this, 10, R.drawable.star, 3000);
        particleSystem.setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f)
                .setAcceleration(0.000003f, 90)
                .setInitialRotationRange(0, 360)
                .setRotationSpeed(120)
                .setFadeOut(2000)
                .addModifier(new ScaleModifier(0f, 1.5f, 0, 1500))
                .oneShot(view, 10);

        // The Handler posts to the thread that created it. After 3000 ms, matching the particle
        // life, goRight runs and the playStar flag is cleared; a failure there is printed rather
        // than crashing.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    goRight();
                    pHelper.setBoolean("playStar", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }

    /**
     * The dialog cannot be dismissed without choosing. Yes finishes only this activity, and No
     * just closes the dialog.
     */
    public void mExit() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BaseActivity.this);
            alertDialogBuilder.setTitle(getString(R.string.exit_app));
            // Set dialog message
            alertDialogBuilder
                    .setMessage(getString(R.string.sure_for_exit))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    BaseActivity.this.finish();
                                }
                            })

                    .setNegativeButton(getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when camera, microphone and storage are all granted; any one missing gives false.
     */
    public boolean checkRequestPermissions() {
        int camPermission = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        int recordPermission = ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO");
        int storagePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        return camPermission == PackageManager.PERMISSION_GRANTED && recordPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks in one request for each of the three permissions not yet granted. If all three are
     * already granted, no request is sent and no result callback follows, so the flow stops here.
     */
    public void RequestPermission() {
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, "android.permission.CAMERA"))
            permissionsNeeded.add(getString(R.string.camera_permission));
        if (!addPermission(permissionsList, "android.permission.RECORD_AUDIO"))
            permissionsNeeded.add(getString(R.string.camera_permission));
        if (!addPermission(permissionsList, "android.permission.WRITE_EXTERNAL_STORAGE"))
            permissionsNeeded.add(getString(R.string.storage_permission));

        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when the
     * permission is missing and the system gives no rationale to show; a granted permission
     * returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    /**
     * If all three are granted, the flow moves on to the overlay check. Otherwise the stored flag
     * is cleared and this app's details settings open, and their return is handled in
     * onActivityResult under REQUEST_APP_SETTINGS.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            // Each permission starts as its current grant, and the results returned replace it. A
            // cancelled request returns empty arrays, so what is still missing fails the check.
            // grantResults is read at the same indices as permissions.
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put("android.permission.CAMERA", ContextCompat.checkSelfPermission(this, "android.permission.CAMERA"));
                perms.put("android.permission.RECORD_AUDIO", ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO"));
                perms.put("android.permission.WRITE_EXTERNAL_STORAGE", ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE"));

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                try {
                    // All three keys were put above, so each get returns a value and unboxing
                    // never meets null.
                    if (perms.get("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED
                            && perms.get("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED
                            && perms.get("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        checkDrawOverlayPermission();
                    } else {
                        pHelper.setBoolean("AllPermission", false);
                        // The package URI opens this app's own details page in settings.
                        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(myAppSettings, REQUEST_APP_SETTINGS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }

    /**
     * Does nothing below API 23. Without overlay permission, it opens the system overlay screen
     * for this app and waits for onActivityResult. With it, it stores AllPermission as true, opens
     * registration and finishes this screen.
     */
    public void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            } else {
                pHelper.setBoolean("AllPermission", true);
                Intent intent = new Intent(BaseActivity.this, RegistrationActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Back from the overlay screen, the flow continues to registration only if the overlay is now
     * allowed; otherwise nothing happens and this screen stays open. Back from app settings, all
     * three permissions are checked again: granted leads to the overlay check, and any refusal
     * shows a message and finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    pHelper.setBoolean("AllPermission", true);
                    Intent intent = new Intent(BaseActivity.this, RegistrationActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }

        if (requestCode == REQUEST_APP_SETTINGS) {
            if (checkRequestPermissions()) {
                checkDrawOverlayPermission();
            } else {
                Toast.makeText(this, getString(R.string.allow_all_permission), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Creates Download and Downloads folders under the external storage root. An unmounted card
     * only prints a message, the folders are still attempted, and mkdirs failures are ignored.
     */
    protected void checkStorageForVideos() {
        Boolean storage_chk = isExternalStorageWritable();
        String path = Environment.getExternalStorageDirectory().toString();
        if (!storage_chk) {
            System.out.println("Please insert sd card");
        }
        File mediaStorageDir = new File(path + "/Download/");
        File mediaStorageDir2 = new File(path + "/Downloads/");
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
        }

        if (!mediaStorageDir2.exists() && !mediaStorageDir2.mkdirs()) {
        }
    }

    /**
     * Only MEDIA_MOUNTED counts as writable; a read-only mount returns false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

}
