package com.raldebex.supercomputer4.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Asset readers and device facts used across the app.
 */
public class Util {

    /**
     * Decodes an image from assets, e.g. "SuperComputer4/slide1.png". A missing or unreadable
     * asset gives null, which an ImageView shows as no image.
     */
    public static Drawable getBitmapFromAsset(String path, Context context) {
        try (InputStream in = context.getAssets().open(path)) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a whole text asset as UTF-8. A missing asset gives null.
     */
    public static String loadJSONFromAsset(String path, Context context) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Manufacturer and model, e.g. "Google Pixel 7"; the model alone when it already names the
     * manufacturer.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /**
     * A plain address check (name@domain.tld); surrounding spaces are ignored.
     */
    public static boolean emailValidator(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
