/*
 * Captures the device's logcat output, shows it and lets the user share it as a file. onCreate
 * asks for storage permissions, and the log is loaded only from the permission callback, and only
 * when every result is granted. Controller.getLog then posts a background task through the host
 * activity. The task reads logcat with a device header and writes it to external storage. Its
 * foreground step fills the text view, copies the saved path and sets loaded. The share action
 * does nothing until loaded is true, then builds a send intent with a content URI on API 24 and
 * up, or a file URI below that.
 */
package com.minetra.locksmart.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.dralabex.network.BackendTask;

import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.LogFragmentListener;
import com.minetra.locksmart.interfaces.OnCommonInteractionListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class LogFragment extends AppBaseFragment
        implements ActionBarClickListener
{
    /**
     * Created in onCreate; its getLog is only called after storage permissions are granted.
     */
    private Controller controller;
    /**
     * Assigned by saveLog on the background task; sendEmailIntent passes it to FileProvider on API
     * 24 and up.
     */
    File file;
    RelativeLayout rl_background;
    private LogFragmentListener mListener;
    private ActionBarController mActionBarController;
    private TextView log;
    /**
     * True only after the background task saved the log file; it gates sendEmailIntent.
     */
    private boolean loaded = false;
    /**
     * Written as the first line of the header that readLog puts before the log.
     */
    private String version = "2.0b189r";
    /**
     * Absolute path copied from the task's foreground step; stays null if saving failed. It is
     * used for the file URI below API 24.
     */
    private String filename = null;

    // Required empty public constructor
    public LogFragment() {
    }

    /**
     * newInstance constructor for creating fragment with arguments.
     *
     * @return A new instance of fragment LogFragment.
     */
    public static LogFragment newInstance()
    {
        // The arguments bundle is empty; nothing is read back from it.
        LogFragment fragment = new LogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        controller = new Controller();

        String[] permissions = {
                // We need to get storage permissions
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Request code 1 is matched in onRequestPermissionsResult, which is the only place getLog
        // is started, so the text stays empty until that callback arrives.
        requestPermissions(permissions, 1);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // mListener is assigned in onAttach, which runs before onCreateView, so it is set here.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_share, this);
        mActionBarController.setTitle(getString(R.string.logTitle));
        mActionBarController.setLeft(getString(R.string._KrO_Ls_dgi_title));

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_log, container, false);
        rl_background = (RelativeLayout)view.findViewById(R.id.rl_background);

        log = (TextView)view.findViewById(R.id.textLog);
        return view;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // A failed cast is rethrown with a message naming the interface the host must
            // implement.
            mListener = (LogFragmentListener)activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(
                    activity.toString() + " must implement " +
                            LogFragmentListener.class.getSimpleName()
            );
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so the alert's click handler and Controller.getLog can tell that the fragment is
        // detached.
        mListener = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Update the app bar.
        try {
            // Any exception here is printed and ignored, so resuming continues.
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == 1)
        {
            // -1 is PERMISSION_DENIED. One denial is enough to show the alert and return without
            // loading. For example, read granted and write denied gives the alert and no log.
            for (int result : grantResults)
            {
                // Check if the result is denied...
                if (result == -1) {
                    // this should cause this fragment to go away...
                    mListener.showGenericAlert(
                            getString(R.string.permissionLogStorageReason),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Checked because the dialog can still be clicked after
                                    // onDetach has cleared the listener.
                                    if (mListener != null) {
                                        mListener.popOneFragment();
                                    }
                                }
                            },
                            true
                    );
                    // only get the log if you have permissions.
                    return;
                }
            }
            // Reached when no result was denied, which includes an empty results array.
            controller.getLog();
        }

    }

    @Override
    protected void updateAppThemeColor()
    {
    }

    /**
     * onHiddenChanged() Fragment lifecycle method override (used to update action bar)
     * @param hide
     */
    @Override
    public void onHiddenChanged(boolean hide)
    {
        if (!hide) {
            // Refreshes the shared action bar each time this fragment becomes visible again.
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hide);
    }

    /**
     * OnActionBarClick Interface method for the ActionBarClickListener
     * @param view
     */
    @Override
    public void OnActionBarClick(View view)
    {
        // Only the share button id is handled; other ids fall through with no effect.
        switch (view.getId()) {
            case R.id.action_share:
                sendEmailIntent();
                break;
        }
    }

    /**
     * base on sdk version to choose different create share file method
     */
    private void sendEmailIntent() {
        // Sharing waits until a file has been saved; before that a tap does nothing.
        if (!this.loaded) return;

        // Initialize the intent activity.
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Set the type of intent to filter for.
        intent.setType("application/octet-stream");
        // Add flags for permission to read
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // 24 is Nougat
        if (Build.VERSION.SDK_INT >= 24) {
            // Add the URI as an extra to the intent to send
            // with the email.
            // The chooser is still shown if the URI can't be built.
            try {
                // The authority is the package name plus ".provider". Any exception from
                // getUriForFile is swallowed, so the chooser opens without an attached stream.
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                                this.mContext,
                                this.mContext.getApplicationContext().getPackageName() + ".provider",
                                this.file));
            } catch (Exception e) {
            }
        } else {
            // Below API 24 the raw path goes in as a file URI.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + this.filename));
        }

        // Start the activity with the shareable content.
        this.startActivity(Intent.createChooser(intent, null));
    }

    // read locksmart log into string
    private String readLog() {
        String line;
        Process process = null;
        BufferedReader bufferedReader = null;

        try {
            // -d dumps the current buffer and exits, so the read loop below ends. threadtime adds
            // timestamps and thread ids, and *:V keeps every tag at verbose level.
            process = Runtime.getRuntime().exec(
                    "logcat -v threadtime -d *:V");
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            // Header lines come before the log: version, API label, SDK level, manufacturer,
            // device and model, one per line.
            StringBuilder sb = new StringBuilder();
            sb.append(this.version);
            sb.append("\nAPI: production");
            sb.append("\nAndroid: " + Build.VERSION.SDK_INT);
            sb.append("\nManufacturer: " + Build.MANUFACTURER);
            sb.append("\nDevice: " + Build.DEVICE);
            sb.append("\nModel: " + Build.MODEL);
            sb.append("\n");

            // readLine strips the line terminator, so a newline is appended after each line.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }

            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, closing the reader and destroying the logcat
            // process.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        // Reached only after an IOException; the caller then saves and shows an empty log.
        return "";
    }

    /**
     * Writes the text to log.txt in a folder under external storage, overwriting any earlier copy.
     * Returns the path, or null if anything throws.
     */
    private String saveLog(String _content) {
        String filename = null;

        try {
            // Encoded with the platform default charset.
            byte[] content = _content.getBytes();
            filename = Environment.getExternalStorageDirectory().getPath() + "/locksmart/log.txt";
            this.file = new File(filename);
            // Neither result is checked: createNewFile returns false when the file already exists,
            // and FileOutputStream truncates it anyway.
            this.file.getParentFile().mkdirs();
            this.file.createNewFile();

            // try-with-resources closes the stream even if the write throws.
            try (OutputStream fos = new FileOutputStream(this.file)) {
                fos.write(content, 0, content.length);
                fos.flush();
            }

            return filename;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null return leaves loaded false in the task's foreground step, so sharing stays
        // disabled.
        return null;
    }

    /**
     * class Controller
     */
    private final class Controller
    {
        /**
         * getLog() method
         */
        public void getLog()
        {
            // Skipped when detached, so no dialog or task starts without a host.
            if (getActivity() != null && mListener != null)
            {
                // Kept in a local so the foreground step can dismiss the dialog through the same
                // listener.
                final LogFragmentListener listener = mListener;
                listener.showProgressDialog(getString(R.string.now_loading));

                BackendTask task = new BackendTask()
                {
                    private String text = "";
                    private String filename = null;

                    @Override
                    public String getName(){
                        return "LogTask";
                    }

                    // Reads first and saves second, because saveLog needs the captured text. Both
                    // run in the background step, away from the views.
                    public void execInBackground()
                    {
                        this.text = readLog();
                        this.filename = saveLog(this.text);
                    }

                    // Uses the values the background step produced to update the view and the
                    // outer fragment's filename and loaded fields.
                    public void execInForeground()
                    {
                        log.setText(this.text);
                        LogFragment.this.filename = this.filename;
                        // For example, a failed save gives a null filename, so loaded becomes
                        // false.
                        loaded = this.filename != null;
                        listener.dismissProgressDialog();
                    }

                };
                ((OnCommonInteractionListener)mListener).onPostBackendTask(task);
            }
        }

    }
    /**
     * OnFragmentInteractionListener Interfaces for this Fragment
     */
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }

}
