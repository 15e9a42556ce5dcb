/*
 * Runs a screen that collects a mobile number, names, a message and an access level, sends an
 * invitation through one of three backend calls, and then opens the SMS app with the returned
 * invite URL. The invite button checks the number and connectivity, then picks a controller method
 * based on propertyId and serial. Each controller method builds the access-type data, posts a
 * BackendApiTask through the host listener, and on success starts an SMS activity; when that
 * activity returns, the fragment is popped. Picking a contact asks for READ_CONTACTS, launches the
 * picker and fills the form from the chosen contact. Schedule and time zone edits happen in
 * AddScheduleFragment and TimeZoneFragment, and onResume reads their results back from the
 * listener.
 */
package com.minetra.locksmart.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.dralabex.Debug;
import app.dralabex.data.LockScheduleItem;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.enums.AccessType;
import app.dralabex.events.ScheduleResultEvent;
import app.dralabex.network.BackendApiTask;

import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.AccessLevel;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.InviteNewUserFragmentListener;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;

import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.minetra.locksmart.databinding.FragmentInviteNewUserBinding;

/**
 * The hosting activity must implement InviteNewUserFragmentListener, which onAttach enforces;
 * almost every action here goes through that listener (action bar, progress dialog, navigation,
 * posting backend tasks).
 */
public class InviteNewUserFragment extends AppBaseFragment implements ActionBarClickListener {
  /**
   * Request code for the contact picker; onActivityResult matches it together with RESULT_OK.
   */
  private final int REQUEST_CODE_PICK_CONTACTS = 1;
  /**
   * Serves two purposes: it is the request code for the SMS activity (any result pops this
   * fragment) and the request code for the READ_CONTACTS permission request. The two uses arrive
   * through different callbacks, so they don't collide.
   */
  private final int REQUEST_CODE_SEND_SMS = 2;
  private final String TAG = InviteNewUserFragment.class.getSimpleName();
  /**
   * Initial unlock count shown by the access level control; setLimitRange later bounds it to
   * 1–10000.
   */
  private final int defaultLimited = 3;

  private FragmentInviteNewUserBinding mBinding;
  private InviteNewUserFragmentListener mListener;
  private InviteNewUserController inviteNewUserController;

  /**
   * Replaced by the "serial" argument when one is given; the value "PropertyShare" (compared
   * without case) routes a tenant share to sharePropertyByTenant.
   */
  private String serial = "X";
  /**
   * Set by retrieveContactNumber from the picked contact and sent as the contact id by all three
   * requests; it stays null when no contact was picked.
   */
  private String contactID;
  /**
   * While this still equals the default "Y" (compared without case), the invite button calls
   * inviteUser; any other value selects one of the tenant share calls.
   */
  private String propertyId="Y";


  private Uri uriContact;
  /**
   * Schedule JSON built by inviteUser and read later by its setupRequest; inviteUser resets it to
   * null first, so a non-schedule invite sends null.
   */
  String data;
  /**
   * Cached root view; once set, onCreateView returns it instead of inflating again, so the form
   * keeps what was entered when the fragment comes back.
   */
  private View root;
  private ActionBarController mActionBarController;
  ImageView image_View9;

  /**
   * Use this factory method to create a new instance of
   * this fragment.
   *
   * @return A new instance of fragment InviteNewUserFragment.
   */
  public static InviteNewUserFragment newInstance() {
    // Arguments are left empty, so onCreateView keeps the defaults "X" and "Y" and the invite
    // button takes the inviteUser path.
    InviteNewUserFragment fragment = new InviteNewUserFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Only the serial is stored; propertyId stays "Y", so this instance also uses inviteUser.
   */
  public static InviteNewUserFragment newInstance(String serial) {
    InviteNewUserFragment fragment = new InviteNewUserFragment();
    Bundle args = new Bundle();
    args.putString("serial", serial);
    fragment.setArguments(args);
    return fragment;
  }
  /**
   * With a propertyId other than "Y", the invite button sends a tenant share; serial
   * "PropertyShare" selects the property share and any other serial selects the lock share.
   */
  public static InviteNewUserFragment newInstance(String serial,String propertyId) {
    InviteNewUserFragment fragment = new InviteNewUserFragment();
    Bundle args = new Bundle();
    args.putString("serial", serial);
    args.putString("propertyId",propertyId);
    fragment.setArguments(args);
    return fragment;
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The controller is created once per fragment instance; the click handler only calls it when
    // it is non-null.
    inviteNewUserController = new InviteNewUserController();
  }
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // When the view is recreated after the first inflation, the cached root is reused and only the
    // count display is refreshed.
    if (root != null) {
      mBinding.accessLevel.renderCount();
      return root;
    }

    // Arguments are read inside a try; if that fails (for example when there are no arguments),
    // the stack trace is printed and the "X"/"Y" defaults stay.
    try {
      serial = getArguments().getString("serial", "X");
      propertyId = getArguments().getString("propertyId", "Y");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_invite_new_user, container, false);

    return mBinding.getRoot();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The action bar is built through the host, with this fragment as its click listener;
    // OnActionBarClick does nothing.
    mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
    mActionBarController.setTitle(getString(R.string.inviteNewUser));
    mActionBarController.setLeft(R.string._303_kV_L96_title);
    mBinding.buttonInvite.setOnClickListener(mOnButtonClickListener);
    mBinding.llAddFromContact.setOnClickListener(mOnButtonClickListener);
    mBinding.llAddFromContact.setBackgroundColor(AppConstant.LOCK_DARK);
    // Starting state: unlimited access, a count of 3 for the limited type, and a count range of 1
    // to 10000.
    mBinding.accessLevel.setSelected(AccessType.UNLIMITED);
    mBinding.accessLevel.setCount(defaultLimited);
    mBinding.accessLevel.setLimitRange(1, 10000);
    mBinding.accessLevel.setOnAccessTypeSelectedListener(new AccessLevel.OnAccessTypeSelectedListener() {
      @Override
      public void onAccessTypeSelected(AccessLevel v, AccessType type) {
        mListener.hideSoftKeyboard();
      }
    });
    mBinding.accessLevel.setOnScheduleListClickedListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a listed schedule opens AddScheduleFragment with its position and item; the edit
        // comes back in onResume as UPDATE or REMOVE at that index.
        LockScheduleItem item = mBinding.accessLevel.getScheduleItems().get(position);
        mListener.hideSoftKeyboard();
        mListener.addFragment(AddScheduleFragment.newInstance(position, item));
      }
    });
    mBinding.accessLevel.setOnScheduleAddClickedListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mListener.hideSoftKeyboard();
        // Schedules are capped at 50: with 50 or more items a toast is shown and no editor opens.
        if (mBinding.accessLevel.getScheduleItems().size() >= 50) {
          AppUtils.getInstance().showToastMessage(mContext, getString(R.string.scheduled_max, 50));
          return;
        }
        // Index 0 with a null item opens the editor for a new entry, which comes back in onResume
        // as an ADD.
        mListener.addFragment(AddScheduleFragment.newInstance(0, null));
      }
    });
    mBinding.accessLevel.setOnScheduleTimeZoneClickedListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mListener.hideSoftKeyboard();
        mListener.addFragment(TimeZoneFragment.newInstance(mBinding.accessLevel.getScheduleTimeZone()));
      }
    });
    mBinding.accessLevel.saveDefault();
    // Stored only after listeners and defaults are set, so a later onCreateView returns a fully
    // configured view.
    root = view;
  }

  @Override
  public void onAttach(Activity context) {
    super.onAttach(context);
    try {
      // A host that does not implement the listener fails right away with a message naming the
      // context, instead of failing later at first use.
      mListener = (InviteNewUserFragmentListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must implement " + InviteNewUserFragmentListener.class.getSimpleName());
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Clears the host reference on detach so the fragment no longer points at the old activity.
    mListener = null;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
    // View 是否可见的标识位
    if (!hidden) mListener.updateActionBar(mActionBarController, this);
    super.onHiddenChanged(hidden);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Exceptions from refreshing the action bar are swallowed, so the schedule and time zone
    // results below are still applied.
    try {
      mListener.updateActionBar(mActionBarController, this);
    } catch (Exception e) {
      // ignore
    }
    // update from schedule fragment
    ScheduleResultEvent scheduleResultEvent = mListener.getScheduleResult();
    if (scheduleResultEvent != null) {
      switch (scheduleResultEvent.action) {
        case ADD:
          mBinding.accessLevel.addScheduleItem(scheduleResultEvent.item);
          break;
        case UPDATE:
          mBinding.accessLevel.editScheduleItem(scheduleResultEvent.index, scheduleResultEvent.item);
          break;
        case REMOVE:
          mBinding.accessLevel.removeScheduleItem(scheduleResultEvent.index);
          break;
      }
    }
    // update from timezone fragment
    DateTimeZone timeZoneResult = mListener.getTimeZoneResult();
    if (timeZoneResult != null) {
      mBinding.accessLevel.setScheduleTimeZone(timeZoneResult);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A picked contact stores its URI and then fills the form. A cancelled pick is ignored. For
    // the SMS request any result code pops the fragment, which ends the invite flow when the
    // messaging app returns.
    if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == Activity.RESULT_OK) {
      Debug.getInstance().d(TAG, "Response: " + data.toString());
      uriContact = data.getData();
      retrieveContactName();
      retrieveContactNumber();
    } else if (requestCode == REQUEST_CODE_SEND_SMS) {
      mListener.popOneFragment();
    }
  }

  /**
   * Looks up the number in two steps: it resolves the picked contact's _ID, then queries phone
   * rows for that ID with the mobile type only. The first matching row fills the mobile field, and
   * structured name rows then fill the first and last names. A contact with only home or work
   * numbers gets an empty cursor and triggers the no-mobile toast.
   */
  private void retrieveContactNumber() {
    // getting contacts ID
    Cursor cursorID = mContext.getContentResolver().query(uriContact,
        new String[]{ContactsContract.Contacts._ID},
        null, null, null);
    // contactID changes only when the ID query returns a row; otherwise it keeps its earlier
    // value.
    if (cursorID.moveToFirst()) {
      contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
    }
    cursorID.close();
    Debug.getInstance().d(TAG, "Contact ID: " + contactID);
    // Using the contact ID now we will get contact phone number
    Cursor cursorPhone = mContext.getContentResolver().query(
        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        new String[]{
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.LABEL
        },
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID +
            " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
        new String[]{contactID},
        null);

    // Kept outside the try so the final debug log can show it, null included.
    String contactNumber = null;
    // this contact has phone number data type
    try {
      if (cursorPhone.moveToFirst()) {
        contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        if (contactNumber != null) {
          // Spaces and dashes are stripped, so "0912 345-678" becomes "0912345678".
          mBinding.formInputMobile.setText(contactNumber.replace(" ", "").replace("-", ""));
        } else {
          mBinding.formInputMobile.setText("");
        }
        // Names are fetched only once a mobile number has been found, by matching StructuredName
        // MIME-type rows for the same contact ID.
        String where = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " = ?";
        String[] params = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactID};
        Cursor ccq = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
            null, where, params, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
        // Each row overwrites both name fields, and a missing part clears its field. With several
        // rows, the last one in given-name order wins.
        while (ccq.moveToNext()) {
          String given = ccq.getString(ccq.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
          Debug.getInstance().e(TAG, "given = " + given);
          String family = ccq.getString(ccq.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
          Debug.getInstance().e(TAG, "family = " + family);
          String all = ccq.getString(ccq.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
          Debug.getInstance().e(TAG, "all = " + all);
          if (given != null) {
            mBinding.formInputFirstName.setText(given);
          } else {
            mBinding.formInputFirstName.setText("");
          }
          if (family != null) {
            mBinding.formInputLastName.setText(family);
          } else {
            mBinding.formInputLastName.setText("");
          }
        }
        ccq.close();
      } else {
        // No mobile-type number: the mobile field is cleared and the user is told, and the name
        // fields are left as they were.
        mBinding.formInputMobile.setText("");
        AppUtils.getInstance().showToastMessage(mContext, R.string.noMobileContactError);
      }
      cursorPhone.close();
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure while reading the contact is reported with a generic contacts error toast,
      // after the stack trace is printed.
      AppUtils.getInstance().showToastMessage(mContext, R.string.errorContacts);
    }
    Debug.getInstance().d(TAG, "Contact Phone Number: " + contactNumber);
  }

  /**
   * Reads the contact's display name and only logs it; the form fields are filled from structured
   * name data in retrieveContactNumber.
   */
  private void retrieveContactName() {
    String contactName = null;
    // querying contacts content provider and storing it in cursor
    Cursor cursor = mContext.getContentResolver().query(uriContact, null, null, null, null);
    if (cursor.moveToFirst()) {
      // DISPLAY_NAME = The display name for the contact.
      contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
    }
    cursor.close();
    Debug.getInstance().d(TAG, "Contact Name: " + contactName);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // This is the READ_CONTACTS result sharing the SMS code. A single denied entry shows the
    // reason alert and stops; otherwise the contact picker is launched for
    // REQUEST_CODE_PICK_CONTACTS.
    if (requestCode == REQUEST_CODE_SEND_SMS) {
      for (int gr : grantResults) {
        if (gr == PackageManager.PERMISSION_DENIED) {
          mListener.showGenericAlert(getString(R.string.permissionReadContactsReason), null, true);
          return;
        }
      }
      // INTERACT WITH CONTACTS NOW
      Intent contactPickerIntent = new Intent(
          Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
      startActivityForResult(contactPickerIntent, REQUEST_CODE_PICK_CONTACTS);
    }
  }

  @Override
  public void OnActionBarClick(View mView) {
  }

  /**
   * One handler for both the contact row and the invite button, dispatched by view id.
   */
  private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
    @Override
    public void onOneClick(View mView) {
      switch (mView.getId()) {
        // Asks for READ_CONTACTS first; the picker is only started from
        // onRequestPermissionsResult.
        case R.id.ll_add_from_contact:
          requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_SEND_SMS);
          break;
        case R.id.button_invite:
          // Checks run in this order, and the first failure stops: the formatted number must not
          // be blank, must be at most 30 characters, must match an optional leading + followed by
          // 1–32 digits or whitespace, and the device must be online. For example "+886912345678"
          // passes, while "abc" fails the pattern.
          String loginId = mBinding.formInputMobile.getText();
          String myMobile = Utility.getInstance().formatMobileNumber(loginId);
          if (myMobile.trim().isEmpty()) {
            mListener.showGenericAlert(getString(R.string.emptyMobileError), null, true);
          } else if (myMobile.length() > 30) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.invalidMobileError);
          } else if (!Utility.getInstance().isMatch(myMobile, "^[+]?[0-9\\s]{1,32}")) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.invalidMobileError);
          } else if (!Utility.getInstance().isNetworkOnline(mContext)) {
            // The offline alert is shown only while a context and a host listener are still
            // present.
            if ((mContext != null) && (mListener != null))
              mListener.showGenericAlert(getString(R.string.youMustBeOnlineToX, getString(R.string.inviteUser)), null, true);
          } else if (inviteNewUserController != null) {
            // Routing: the default propertyId "Y" sends a plain invite; otherwise serial
            // "PropertyShare" shares the property, and any other serial shares the lock.
            if(propertyId.equalsIgnoreCase("Y") || propertyId == null)
              inviteNewUserController.inviteUser();
            else if(serial.equalsIgnoreCase("PropertyShare"))
              inviteNewUserController.sharePropertyByTenant();
            else
              inviteNewUserController.shareLockByTenant();

          }
          break;
        default:
          break;
      }
    }
  };

  /**
   * Inner class that reads the fragment's binding, serial, propertyId, contactID and data
   * directly. Its three methods follow the same pattern and differ in how the schedule data is
   * built, whether propertyId is sent, and which endpoint is called.
   */
  private final class InviteNewUserController {
    private AppApiController api = AppApiController.getInstance();

    /**
     * Invite user with access permission
     */
    public void inviteUser() {
      // save shared info in local/memory variable
      final LsiLockTable temp = new LsiLockTable();
      // inviteUser builds the schedule JSON by hand into the shared data field, as {"timezone": …,
      // "schedule": [{"repeat", "start", "end"}, …]}. The two share methods use
      // LsiLockTable.setScheduleData instead.
      JSONArray jsonArray = new JSONArray();
      data = null;
      temp.setAccess_type(mBinding.accessLevel.getSelected().value);
      // A schedule invite with no schedule items is refused with a toast before any progress
      // dialog or request is started.
      if (temp.getAccess_type_enum() == AccessType.SCHEDULE) {
        if (mBinding.accessLevel.getScheduleItems().isEmpty()) {
          AppUtils.getInstance().showToastMessage(mContext, R.string.scheduled_empty_error);
          return;
        }

        JSONObject obj = new JSONObject();
        try {
          for(int i=0;i<mBinding.accessLevel.getScheduleItems().size();i++ ) {

            JSONObject item = new JSONObject();

            // Each schedule item adds its repeat type value and its from/to bounds as start and
            // end.
            item.put("repeat", mBinding.accessLevel.getScheduleItems().get(i).getType().value);
            item.put("start",mBinding.accessLevel.getScheduleItems().get(i).getFrom());
            item.put("end",mBinding.accessLevel.getScheduleItems().get(i).getTo());
            jsonArray.put(item);
          }
          obj.put("timezone", mBinding.accessLevel.getScheduleTimeZone());
          obj.put("schedule", jsonArray);
        }
        catch(JSONException err){
          err.printStackTrace();
        }

        data = obj.toString();
        Log.d("chhkkkkkkk","**********"+data);

        try
        {
          // Parses the string again only to log it; the result is not used further.
          JSONObject json = new JSONObject(data);
          Log.d("My App", json.toString());
        }
        catch(Throwable tx)
        {
          Log.e("My App", "Could not parse malformed JSON: \"\"");
        }
      }
      mBinding.accessLevel.renderCount();
      // close soft keyboard
      mListener.hideSoftKeyboard();
      // show progress dialog
      mListener.showProgressDialog();

      // call api
      mListener.onPostBackendTask(new BackendApiTask<ProtocolData.InviteUserAPI, ProtocolData.InviteUserResponse>(InviteNewUserFragment.this) {
        // Runs when the task executes, so the names, number and count are read from the form at
        // that moment; the mobile number is formatted the same way the click handler validated it.
        @Override
        public ProtocolData.InviteUserAPI setupRequest() {
          ProtocolData.InviteUserAPI params = new ProtocolData.InviteUserAPI();

          params.setToken(MySharedPreferences.getInstance(mContext).getToken());
          params.setSerial(serial);
          params.setFirstName(mBinding.formInputFirstName.getText());
          params.setLastName(mBinding.formInputLastName.getText());
          String loginId = mBinding.formInputMobile.getText();
          String myMobile = Utility.getInstance().formatMobileNumber(loginId);
          params.setMobileNumber(myMobile);
          params.setAccessType(temp.getAccess_type_enum());
          // Null unless the access type is SCHEDULE, because data was reset at the start of
          // inviteUser.
          params.setAccessTypeData(data);
          // The count from the access level control is sent whatever access type is selected.
          params.setUnlocksRemaining(mBinding.accessLevel.getCount());
          params.setContactId(contactID);
          return params;
        }

        @Override
        public ProtocolData.InviteUserResponse handleRequest(ProtocolData.InviteUserAPI request) {
          return api.inviteUser(request);
        }

        @Override
        public void onResponse(ProtocolData.InviteUserResponse response) {
          // dismiss progress dialog
          mListener.dismissProgressDialog();
        }

        @Override
        public void onSuccess(ProtocolData.InviteUserResponse response) {
          // The SMS text is filled from the smsBody resource with the logged-in user's first and
          // last name, the invite URL from the server and the typed message. It opens the
          // messaging app addressed to the request's mobile number, and when that returns,
          // onActivityResult pops this fragment.
          String inviterName = MySharedPreferences.getInstance(mContext).getLoginInfo().getFirst()
              + " " + MySharedPreferences.getInstance(mContext).getLoginInfo().getLast();
          String msg = mBinding.editTextMessage.getText().toString();
          String smsBody = getString(R.string.smsBody,
              inviterName,
              response.getInviteUrl(),
              msg);
          Intent smsIntent = new Intent(Intent.ACTION_VIEW,
              Uri.parse("sms:" + getRequest().getMobileNumber()));
          smsIntent.putExtra("sms_body", smsBody);
          startActivityForResult(smsIntent, REQUEST_CODE_SEND_SMS);
        }

        @Override
        public void onError(int errorCode, String message) {
          // Shows the server's message as given; errorCode is not used.
          AppUtils.getInstance().showToastMessage(mContext, message);
        }

        @Override
        public void onLogOut() {
          // Handles the task's logout callback by sending the user back to the login activity.
          mListener.logoutToLoginActivity();
        }
      });
    }

    /**
     * Shares a lock as a tenant: schedule data goes through LsiLockTable.setScheduleData, the
     * request also carries propertyId, and the endpoint is shareLockByTenant; the shared data
     * field is not touched.
     */
    public void shareLockByTenant() {
      // save shared info in local/memory variable
      final LsiLockTable temp = new LsiLockTable();
      temp.setAccess_type(mBinding.accessLevel.getSelected().value);
      // The same empty-schedule check as inviteUser: nothing is sent when SCHEDULE has no items.
      if (temp.getAccess_type_enum() == AccessType.SCHEDULE) {
        if (mBinding.accessLevel.getScheduleItems().isEmpty()) {
          AppUtils.getInstance().showToastMessage(mContext, R.string.scheduled_empty_error);
          return;
        }
        temp.setScheduleData(mBinding.accessLevel.getScheduleTimeZone(), mBinding.accessLevel.getScheduleItems());
      }
      mBinding.accessLevel.renderCount();
      // close soft keyboard
      mListener.hideSoftKeyboard();
      // show progress dialog
      mListener.showProgressDialog();

      // call api
      mListener.onPostBackendTask(new BackendApiTask<ProtocolData.InviteUserAPI, ProtocolData.InviteUserResponse>(InviteNewUserFragment.this) {
        @Override
        public ProtocolData.InviteUserAPI setupRequest() {
          ProtocolData.InviteUserAPI params = new ProtocolData.InviteUserAPI();

          params.setToken(MySharedPreferences.getInstance(mContext).getToken());
          params.setSerial(serial);
          params.setFirstName(mBinding.formInputFirstName.getText());
          params.setLastName(mBinding.formInputLastName.getText());
          String loginId = mBinding.formInputMobile.getText();
          String myMobile = Utility.getInstance().formatMobileNumber(loginId);
          params.setMobileNumber(myMobile);
          params.setAccessType(temp.getAccess_type_enum());
          // Taken from temp, which only gets schedule data when the access type is SCHEDULE.
          params.setAccessTypeData(temp.getAccess_type_data());
          params.setUnlocksRemaining(mBinding.accessLevel.getCount());
          params.setContactId(contactID);
          params.setPropertyId(propertyId);
          return params;
        }

        @Override
        public ProtocolData.InviteUserResponse handleRequest(ProtocolData.InviteUserAPI request) {
          return api.shareLockByTenant(request);
        }

        @Override
        public void onResponse(ProtocolData.InviteUserResponse response) {
          // dismiss progress dialog
          mListener.dismissProgressDialog();
        }

        @Override
        public void onSuccess(ProtocolData.InviteUserResponse response) {
          String inviterName = MySharedPreferences.getInstance(mContext).getLoginInfo().getFirst()
              + " " + MySharedPreferences.getInstance(mContext).getLoginInfo().getLast();
          String msg = mBinding.editTextMessage.getText().toString();
          String smsBody = getString(R.string.smsBody,
              inviterName,
              response.getInviteUrl(),
              msg);
          Intent smsIntent = new Intent(Intent.ACTION_VIEW,
              Uri.parse("sms:" + getRequest().getMobileNumber()));
          smsIntent.putExtra("sms_body", smsBody);
          // The same SMS hand-off as inviteUser; returning from the messaging app pops this
          // fragment.
          startActivityForResult(smsIntent, REQUEST_CODE_SEND_SMS);
        }

        @Override
        public void onError(int errorCode, String message) {
          AppUtils.getInstance().showToastMessage(mContext, message);
        }

        @Override
        public void onLogOut() {
          mListener.logoutToLoginActivity();
        }
      });
    }
    /**
     * Builds the same request as shareLockByTenant, propertyId included, and differs only in
     * calling the sharePropertyByTenant endpoint.
     */
    public void sharePropertyByTenant() {
      // save shared info in local/memory variable
      final LsiLockTable temp = new LsiLockTable();
      temp.setAccess_type(mBinding.accessLevel.getSelected().value);
      if (temp.getAccess_type_enum() == AccessType.SCHEDULE) {
        if (mBinding.accessLevel.getScheduleItems().isEmpty()) {
          AppUtils.getInstance().showToastMessage(mContext, R.string.scheduled_empty_error);
          return;
        }
        temp.setScheduleData(mBinding.accessLevel.getScheduleTimeZone(), mBinding.accessLevel.getScheduleItems());
      }
      mBinding.accessLevel.renderCount();
      // close soft keyboard
      mListener.hideSoftKeyboard();
      // show progress dialog
      mListener.showProgressDialog();

      // call api
      mListener.onPostBackendTask(new BackendApiTask<ProtocolData.InviteUserAPI, ProtocolData.InviteUserResponse>(InviteNewUserFragment.this) {
        @Override
        public ProtocolData.InviteUserAPI setupRequest() {
          ProtocolData.InviteUserAPI params = new ProtocolData.InviteUserAPI();

          params.setToken(MySharedPreferences.getInstance(mContext).getToken());
          params.setSerial(serial);
          params.setFirstName(mBinding.formInputFirstName.getText());
          params.setLastName(mBinding.formInputLastName.getText());
          String loginId = mBinding.formInputMobile.getText();
          String myMobile = Utility.getInstance().formatMobileNumber(loginId);
          params.setMobileNumber(myMobile);
          params.setAccessType(temp.getAccess_type_enum());
          params.setAccessTypeData(temp.getAccess_type_data());
          params.setUnlocksRemaining(mBinding.accessLevel.getCount());
          params.setContactId(contactID);
          params.setPropertyId(propertyId);
          return params;
        }

        @Override
        public ProtocolData.InviteUserResponse handleRequest(ProtocolData.InviteUserAPI request) {
          // The only difference from shareLockByTenant is this endpoint.
          return api.sharePropertyByTenant(request);
        }

        @Override
        public void onResponse(ProtocolData.InviteUserResponse response) {
          // dismiss progress dialog
          mListener.dismissProgressDialog();
        }

        @Override
        public void onSuccess(ProtocolData.InviteUserResponse response) {
          String inviterName = MySharedPreferences.getInstance(mContext).getLoginInfo().getFirst()
              + " " + MySharedPreferences.getInstance(mContext).getLoginInfo().getLast();
          String msg = mBinding.editTextMessage.getText().toString();
          String smsBody = getString(R.string.smsBody,
              inviterName,
              response.getInviteUrl(),
              msg);
          Intent smsIntent = new Intent(Intent.ACTION_VIEW,
              Uri.parse("sms:" + getRequest().getMobileNumber()));
          smsIntent.putExtra("sms_body", smsBody);
          // Reuses REQUEST_CODE_SEND_SMS so that returning from the messaging app pops this
          // fragment, as in the other two flows.
          startActivityForResult(smsIntent, REQUEST_CODE_SEND_SMS);
        }

        @Override
        public void onError(int errorCode, String message) {
          AppUtils.getInstance().showToastMessage(mContext, message);
        }

        @Override
        public void onLogOut() {
          mListener.logoutToLoginActivity();
        }
      });
    }
  }

  @Override
  protected void updateAppThemeColor() {
    // Applies the theme colours from AppConstant to the screen background, the two section
    // backgrounds and the invite button.
    mBinding.svScreen.setBackgroundColor(AppConstant.LOCK_LIGHT);
    mBinding.llBgone.setBackgroundColor(AppConstant.INVITE_USERBG);
    mBinding.llBgscnd.setBackgroundColor(AppConstant.INVITE_USERBG);
    mBinding.buttonInvite.setBackgroundColor(AppConstant.LOCK_MID);
    // The image's background must be a GradientDrawable, or this cast throws ClassCastException;
    // only its fill colour is changed, so the shape stays.
    GradientDrawable shape= (GradientDrawable) mBinding.imageView9.getBackground();
    shape.setColor(AppConstant.LOCK_DARK);
  }
}
