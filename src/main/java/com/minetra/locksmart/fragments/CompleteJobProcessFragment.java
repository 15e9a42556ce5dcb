/*
 * Collects photos for one job and sends them with a typed comment to the backend through the host
 * activity. Tapping the add-image view opens a camera-or-gallery chooser. On API 23 and up, each
 * choice first checks runtime permissions, then launches an external activity. onActivityResult
 * turns the returned image into a file and appends it to mediaResult, which feeds the horizontal
 * RecyclerView. The submit button runs InviteNewUserController.jobCompleted, which hands a
 * BackendApiTask to the host together with the current mediaResult list. The host listener is set
 * in onAttach and cleared in onDetach; it supplies the action bar, the progress dialog and task
 * execution.
 */
package com.minetra.locksmart.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.dralabex.Debug;
import app.dralabex.network.BackendApiTask;

import com.minetra.locksmart.R;
import com.minetra.locksmart.activity.ImageConstant;
import com.minetra.locksmart.activity.LockSmartActivity;
import com.minetra.locksmart.adapter.GallerySelectedImageAdapter;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.InviteNewUserFragmentListener;
import com.minetra.locksmart.interfaces.RemoveImageCallback;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.BitmapHelper;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tw.com.minetra.locksmart.databinding.FragmentCompleteJobBinding;

/**
 * Screen for completing a job. The user picks up to five photos, then sends the job's id and
 * the typed comment (in the status field) to the backend with the photos attached. The host
 * activity must implement InviteNewUserFragmentListener.
 */
public class CompleteJobProcessFragment extends AppBaseFragment implements ActionBarClickListener, RemoveImageCallback {

    private String contactID;
    private InviteNewUserController inviteNewUserController;
    private InviteNewUserFragmentListener mListener;
    private ActionBarController mActionBarController;
    private FragmentCompleteJobBinding mBinding;
    private Uri uriContact;
    /**
     * Request codes serve both permission requests and startActivityForResult. 64 is only the
     * gallery permission request code, because the gallery picker itself answers under
     * PICK_IMAGE_MULTIPLE.
     */
    private final int REQUEST_PICK_PHOTO = 64;
    private final int REQUEST_TAKE_PHOTO = 65;
    private final int REQUEST_OPEN_SETTING = 66;
    private GallerySelectedImageAdapter gallerySelectedImageAdapter;
    /**
     * The job being completed, read from the "joblist" argument in onCreate. Its description and
     * job id fill the header, and its id goes into the request.
     */
    ProtocolData.JobListData jobListData;
    private String mCurrentPhotoPath;
    private Uri mImageURI;
    /**
     * The most recently created image file. The camera path relies on it still pointing at the
     * capture target when REQUEST_TAKE_PHOTO returns, and every gallery pick overwrites it.
     */
    private File mUploadPhotoFile;
    private final String TAG = CompleteJobProcessFragment.class.getSimpleName();
    private String serial = "X";

    public static final int MULTIPLE_IMAGE_INTENT = 1001;
    private final int PICK_IMAGE_MULTIPLE = 1;
    String imageEncoded;
    List<String> imagesEncodedList;
    ImageView image_View9;
    /**
     * Photo files to upload, in the order added. Every add site checks size() < 5 first, and the
     * same list is passed to completeJobProcess at submit time.
     */
    private ArrayList<File> mediaResult = new ArrayList<>();

    private View root;
    private boolean isFromCamera = false;
    private String fingerstatus = "";

    /**
     * The only factory that stores the "joblist" argument that onCreate reads. With the other two
     * overloads, getSerializable finds no such key and returns null.
     */
    public static CompleteJobProcessFragment newInstance(ProtocolData.JobListData jobListData) {
        CompleteJobProcessFragment fragment = new CompleteJobProcessFragment();
        final Bundle args = new Bundle();
        args.putSerializable("joblist", jobListData);
        fragment.setArguments(args);
        return fragment;
    }

    public static CompleteJobProcessFragment newInstance() {
        CompleteJobProcessFragment fragment = new CompleteJobProcessFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static CompleteJobProcessFragment newInstance(String serial) {
        CompleteJobProcessFragment fragment = new CompleteJobProcessFragment();
        final Bundle args = new Bundle();
        args.putString("serial", serial);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inviteNewUserController = new InviteNewUserController();
        jobListData = (ProtocolData.JobListData) getArguments().getSerializable("joblist");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through data binding, so views are reached as typed fields on mBinding.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_complete_job, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onAttach has already assigned mListener, so the host can build the back-arrow action bar
        // with this fragment as its click listener.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        mActionBarController.setTitle(getString(R.string.completejob));
        mActionBarController.setLeft(R.string._303_kV_L96_title);

        mBinding.buttonInvite.setOnClickListener(mOnButtonClickListener);
        mBinding.textViewDesc.setText(jobListData.getDescription());
        mBinding.jobId.setText("Job Id : " + jobListData.getJobId());

        mBinding.imageViewAddImage.setOnClickListener(mOnButtonClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mBinding.rvUploadImage.setLayoutManager(linearLayoutManager);
        // The adapter receives mediaResult, and each later add in onActivityResult calls
        // notifyDataSetChanged to refresh it. On first creation the list is empty, so this branch
        // builds the adapter.
        if (mediaResult != null && mediaResult.size() < 5) {
            gallerySelectedImageAdapter = new GallerySelectedImageAdapter(mediaResult, getActivity(), this);
            mBinding.rvUploadImage.setAdapter(gallerySelectedImageAdapter);
        } else
            Toast.makeText(mContext, getString(R.string.maximages), Toast.LENGTH_SHORT).show();


        // Focuses the comment field and asks for the keyboard; showSoftKeyboard does nothing if
        // the field refuses focus.
        showSoftKeyboard(mBinding.editTextMessage);

        setAdapterFromCameraActivity();

        // With IME_ACTION_DONE, the keyboard's action key shows Done for this field.
        mBinding.editTextMessage.setImeOptions(EditorInfo.IME_ACTION_DONE);
        root = view;
    }

    @Override
    public void OnActionBarClick(View view) {

    }

    /**
     * Wraps the backend call that completes the job. It is built once in onCreate and reused for
     * every submit tap.
     */
    private final class InviteNewUserController {
        private AppApiController api;

        public InviteNewUserController() {
            api = AppApiController.getInstance();
        }

        public void jobCompleted() {

            // The offline check runs before the progress dialog is shown, so this early return
            // leaves nothing to dismiss.
            if (!Utility.getInstance().isNetworkOnline(mContext)) {
                AppUtils.getInstance().showToastMessage(mContext, getString(R.string.youMustBeOnline));
                return;
            }
            mListener.showProgressDialog();

            // The task is handed to the host to run. setupRequest builds the request and
            // handleRequest makes the upload call, and each callback dismisses the progress dialog
            // shown just above.
            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.RentalListAPI, ProtocolData.RentalLockListResponse>(CompleteJobProcessFragment.this) {
                @Override
                public ProtocolData.RentalListAPI setupRequest() {
                    ProtocolData.RentalListAPI request = new ProtocolData.RentalListAPI();
                    request.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    // The job's own id, and the typed comment (sent in the status field).
                    request.setRentId(jobListData.getId());
                    request.setStatus(mBinding.editTextMessage.getText().toString());

                    return request;
                }

                @Override
                public ProtocolData.RentalLockListResponse handleRequest(ProtocolData.RentalListAPI request) {
                    // Passes the mediaResult list itself, so the upload includes whatever photos
                    // it holds when this runs.
                    return InviteNewUserController.this.api.completeJobProcess(request, mediaResult);
                }

                @Override
                public void onResponse(ProtocolData.RentalLockListResponse data) {
                    mListener.dismissProgressDialog();
                }

                @Override
                public void onSuccess(ProtocolData.RentalLockListResponse data) {
                    mListener.dismissProgressDialog();
                    // On success, LockSmartActivity is started and the current host activity is
                    // finished, so back does not lead to this screen.
                    Intent i = new Intent(getActivity(), LockSmartActivity.class);
                    startActivity(i);
                    getActivity().finish();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    mListener.dismissProgressDialog();
                    // Shows the backend's error text. The photos and comment stay in place, so the
                    // user can submit again.
                    AppUtils.getInstance().showToastMessage(mContext, errorMessage);
                }
            });
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, with a message naming the host, when the activity does not
        // implement the listener interface.
        try {
            mListener = (InviteNewUserFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + InviteNewUserFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity.
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
        // When the fragment is shown again after being hidden, the host re-applies this fragment's
        // action bar.
        if (!hidden) {
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from updateActionBar is swallowed, so resuming carries on.
        try {
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {

        }
    }

    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Dispatches by view id: the submit button sends the job, and the add-image view opens
            // the source chooser.
            switch (v.getId()) {
                case R.id.button_invite:
                    inviteNewUserController.jobCompleted();
                    break;
                case R.id.imageView_addImage:

                    // The chooser opens only while fewer than five photos are held; at five, a
                    // toast is shown instead.
                    if (mediaResult.size() < 5) {
                        // Replaces the process-wide VM policy with one built with no checks
                        // enabled, before any camera or gallery intent is sent.
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());

                        final CharSequence[] items = {getString(R.string.take_photo), getString(R.string.choose_from_library)};
                        // A single-choice list with nothing preselected (-1). Index 0 is the
                        // camera and 1 is the gallery, matching the items array.
                        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int item) {
                                        switch (item) {
                                            case 0:
                                                dialog.dismiss();
                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    // The camera needs both storage-write and camera
                                                    // permission. If either is missing, both are
                                                    // requested under REQUEST_TAKE_PHOTO and nothing is
                                                    // launched on this tap.
                                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_TAKE_PHOTO);
                                                        return;
                                                    } else {
                                                        // Create the File where the photo should go
                                                        dispatchTakePictureIntent();
                                                    }
                                                } else {
                                                    dispatchTakePictureIntent();
                                                }
                                                break;
                                            case 1:
                                                dialog.dismiss();
                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    // The gallery needs storage write and read. If
                                                    // either is missing, both are requested under
                                                    // REQUEST_PICK_PHOTO and the picker is not opened on
                                                    // this tap.
                                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PICK_PHOTO);
                                                        return;
                                                    } else {
                                                        dispatchPickPictureIntent();
                                                    }
                                                } else {
                                                    dispatchPickPictureIntent();
                                                }
                                                break;
                                        }
                                    }
                                })
                                .setCancelable(true)
                                .create();
                        // Tapping outside the dialog or pressing back dismisses it without a
                        // choice.
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.show();
                    } else
                        Toast.makeText(mContext, getString(R.string.maximages), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * The picker's result arrives under PICK_IMAGE_MULTIPLE, where onActivityResult tells single
     * and multiple selections apart.
     */
    private void dispatchPickPictureIntent() {
        Intent takePictureIntent = Utility.getInstance().createMultiplePickPictureIntent();
        startActivityForResult(takePictureIntent, PICK_IMAGE_MULTIPLE);
    }
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // From API 24, the camera gets a content URI from FileProvider.getUriForFile, which
        // resolves only an authority declared for a FileProvider, here packageName + ".provider".
        // mCurrentPhotoPath records the same file with a "file:" prefix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // If creating the file fails, the intent is not sent.
                mUploadPhotoFile = Utility.getInstance().createImageFile();
                mImageURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", mUploadPhotoFile);
                mCurrentPhotoPath = "file:" + mUploadPhotoFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        } else {
            // Before API 24, both the URI and the upload file are built from
            // Utility.getFilePath().
            mImageURI = Uri.fromFile(new File(Utility.getInstance().getFilePath()));
            mUploadPhotoFile = new File(Utility.getInstance().getFilePath());
        }

        // EXTRA_OUTPUT makes the camera write the image to mImageURI. That is why the result
        // handler reads mUploadPhotoFile rather than the returned intent.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageURI);
        try {
            takePictureIntent.putExtra("return-data", true);
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setAdapterFromCameraActivity() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_PICK_PHOTO:
                if (resultCode != Activity.RESULT_OK)
                    return;
                if (data != null && data.getData() != null) {
                    String picturePath = Utility.getInstance().getRealPathFromUri(getActivity(), data.getData());
                    File selectedPhoto = new File(picturePath);
                    try {
                        mUploadPhotoFile = Utility.getInstance().createImageFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    BitmapHelper.getInstance().processImage(selectedPhoto, mUploadPhotoFile);
                }
                break;
            case REQUEST_TAKE_PHOTO:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                } else {
                    // Any exception while processing or appending the capture is caught and
                    // ignored.
                    try {

                        // The cap is checked again at result time. For a capture, processImage
                        // gets the same file as source and target, and that file is then appended
                        // through ImageConstant.mediaBean.
                        if (mediaResult.size() < 5) {
                            if (resultCode == Activity.RESULT_OK) {
                                BitmapHelper.getInstance().processImage(mUploadPhotoFile, mUploadPhotoFile);
                            }

                            ImageConstant.mediaBean.setFilePath(mUploadPhotoFile);
                            mediaResult.add(ImageConstant.mediaBean.getFilePath());
                            gallerySelectedImageAdapter.notifyDataSetChanged();
                        } else
                            Toast.makeText(mContext, getString(R.string.maximages), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                break;

            case REQUEST_OPEN_SETTING:
                if (resultCode == Activity.RESULT_OK) {
                    if (isFromCamera) {
                        dispatchTakePictureIntent();
                    } else {
                        dispatchTakePictureIntent();
                    }
                }
                break;

            case MULTIPLE_IMAGE_INTENT:
                if (data != null && data.getStringArrayListExtra("result") != null) {
                    ArrayList<String> compressImg = data.getStringArrayListExtra("result");
                    if (compressImg.size() > 0) {
                        for (int i = 0; i < compressImg.size(); i++) {
                        }
                        gallerySelectedImageAdapter.notifyDataSetChanged();
                    }
                }
                break;

            // A single pick arrives in getData() and several arrive in getClipData(). Both
            // branches give each picked photo and a freshly created image file to processImage,
            // then append the new file.
            case PICK_IMAGE_MULTIPLE:
                if (resultCode == Activity.RESULT_OK && null != data) {

                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    imagesEncodedList = new ArrayList<String>();

                    //If only one image is selected
                    if (data.getData() != null) {
                        Uri mImageUri = data.getData();
                        if (mediaResult.size() < 5) {

                            // getRealPathFromUri turns the content URI into a file path, so the
                            // picked image can be opened as a File.
                            String picturePath = Utility.getInstance().getRealPathFromUri(getActivity(), data.getData());
                            File selectedPhoto = new File(picturePath);
                            try {
                                mUploadPhotoFile = Utility.getInstance().createImageFile();
                                BitmapHelper.getInstance().processImage(selectedPhoto, mUploadPhotoFile);
                                ImageConstant.mediaBean.setFilePath(mUploadPhotoFile);
                                mediaResult.add(ImageConstant.mediaBean.getFilePath());
                                gallerySelectedImageAdapter.notifyDataSetChanged();
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                        } else
                            Toast.makeText(mContext, getString(R.string.maximages), Toast.LENGTH_SHORT).show();

                        //multiple image
                    } else {
                        if (data.getClipData() != null) {
                            if (mediaResult.size() < 5) {
                                ClipData mClipData = data.getClipData();
                                ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                                // The loop stops at five photos in total. With three held and four
                                // picked, items 0 and 1 are added (size 4, then 5), and the rest
                                // are dropped without a message.
                                for (int i = 0; i < mClipData.getItemCount() && mediaResult.size() < 5; i++) {

                                    ClipData.Item item = mClipData.getItemAt(i);
                                    String picturePath = Utility.getInstance().getRealPathFromUri(getActivity(), item.getUri());
                                    File selectedPhoto = new File(picturePath);
                                    try {
                                        mUploadPhotoFile = Utility.getInstance().createImageFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // A failed file creation ends the whole handler, and
                                        // photos added in earlier iterations stay in the list.
                                        return;
                                    }
                                    BitmapHelper.getInstance().processImage(selectedPhoto, mUploadPhotoFile);
                                    ImageConstant.mediaBean.setFilePath(mUploadPhotoFile);
                                    mediaResult.add(ImageConstant.mediaBean.getFilePath());
                                    gallerySelectedImageAdapter.notifyDataSetChanged();
                                }

                            } else
                                Toast.makeText(mContext, getString(R.string.maximages), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Shown when the picker was cancelled or returned no intent.
                    Toast.makeText(getActivity(), "You haven't picked Image", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }


    @Override
    public void removeImage(int pos) {
        gallerySelectedImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void updateAppThemeColor() {
        // Background colours come from AppConstant values and are applied whenever the app theme
        // is updated.
        mBinding.svScreen.setBackgroundColor(AppConstant.LOCK_LIGHT);
        mBinding.llBgscnd.setBackgroundColor(AppConstant.INVITE_USERBG);
        mBinding.buttonInvite.setBackgroundColor(AppConstant.LOCK_MID);
    }

    public void showSoftKeyboard(View view) {
        // The keyboard is requested only if the view actually took focus; SHOW_IMPLICIT lets the
        // system decline.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window that holds the given view; flag 0 adds no extra
        // conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void getSelectedImages(String imgPath, int size) {

    }
}
