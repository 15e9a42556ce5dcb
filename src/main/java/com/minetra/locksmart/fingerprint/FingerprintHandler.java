/*
 * Receives fingerprint results from FingerprintManager but acts only on a successful match. On
 * success it writes the status text into the errorText view of the hosting Activity and stores
 * "success" under fingerprint_status in preferences. It then calls the FingerprintOKListener.
 * Error, help and failure callbacks pass false to update, which ignores them. The Context given to
 * the constructor must be an Activity for update to work.
 */
package com.minetra.locksmart.fingerprint;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.Log;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.minetra.locksmart.R;
import com.minetra.locksmart.util.MySharedPreferences;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private Context context;
    private FingerprintOKListener fingerprintOKListener;
    CancellationSignal cancellationSignal;

    public FingerprintHandler(Context context, FingerprintOKListener fingerprintOKListener) {
        this.context = context;
        this.fingerprintOKListener = fingerprintOKListener;
    }

    /**
     * Without USE_FINGERPRINT granted, this returns without scanning and without any callback. The
     * screen that started the scan cancels it through cancellationSignal when it goes away.
     */
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

        // The signal is created before the permission check, so cancellationSignal is non-null
        // after any startAuth call, even when no scan starts.
        cancellationSignal = new CancellationSignal();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        this.update("Fingerprint Authentication error\n" + errString, false);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        this.update("Fingerprint Authentication help\n" + helpString, false);
    }

    @Override
    public void onAuthenticationFailed() {
        this.update("Fingerprint Authentication failed.", false);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        this.update("Fingerprint Authentication succeeded.", true);
    }

    /**
     * Only success=true does anything; any exception, such as a non-Activity context or a missing
     * errorText view, is swallowed, and the listener is then not called.
     */
    public void update(String e, Boolean success) {
        if (success) {
            try {
                TextView textView = (TextView) ((Activity) context).findViewById(R.id.errorText);
                textView.setText(e);
                MySharedPreferences.saveString(((Activity) context), "fingerprint_status", "success");
                // The value saved on the line above is read back at once. When it reads "success",
                // the text gains a "   done" suffix and the listener receives "success".
                if (MySharedPreferences.getString(((Activity) context), "fingerprint_status", null).equalsIgnoreCase("success")) {
                    textView.setText(e + "   done");
                    if (fingerprintOKListener != null) {
                        fingerprintOKListener.onFingerPrintOk("success");
                    }
                    Log.d("lllllllllll", "*****");
                } else {
                    textView.setText("no");
                }
            } catch (Exception e1) {

            }
        }
    }
}
