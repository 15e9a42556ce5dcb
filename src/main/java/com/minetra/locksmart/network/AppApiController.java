/*
 * Turns the app's request-data objects into HTTP requests for the lock-management server and
 * returns the parsed response objects. Most public methods copy fields from one request object
 * into a form, multipart or query builder under the server's field names. They then pass the
 * builder, an endpoint path and the expected response class to the shared ApiController's
 * commonRequest or commonRequestGet, which carry out the call and the parsing. Location
 * notifications instead go through a local helper that adds the API key, talks to a separate
 * location host and records the HTTP status. Apart from the two collaborator references, the class
 * holds no state, so calls can come in any order.
 */
package com.minetra.locksmart.network;

import android.util.Log;

import app.dralabex.Debug;
import app.dralabex.LockConstant;
import app.dralabex.network.ApiController;
import app.dralabex.network.HttpGetBuilder;
import app.dralabex.network.SharedNetwork;
import app.dralabex.network.data.request.UpdateAndroidTokenAPI;
import app.dralabex.network.data.response.BaseResponse;
import app.dralabex.network.data.response.UpdateAndroidTokenResponse;

import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.util.Utility;
import com.google.gson.JsonObject;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lazily created singleton that only builds requests: it holds nothing per call, and the caller
 * supplies the session token inside each request object.
 */
public class AppApiController
{
    /**
     * Used only as the log tag in connect; the helpers log under a literal tag instead.
     */
    private final String TAG = AppApiController.class.getSimpleName();
    /**
     * Stays null until the first getInstance call, then holds the one instance for the life of the
     * process.
     */
    private static AppApiController controller;
    /**
     * Receives almost every endpoint call; it does the network work and the parsing for
     * commonRequest and commonRequestGet.
     */
    private ApiController mApiController;
    /**
     * Raw connection layer used by connect and by both private helpers, which skip ApiController.
     */
    private SharedNetwork sharedNetwork;
    /**
     * Content type for commonJsonRequest bodies: JSON text encoded as UTF-8.
     */
    private final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    
    /**
     * Private, so getInstance is the only way to get an instance; SharedNetwork comes in as an
     * argument, but ApiController is fetched from its own singleton.
     */
    private AppApiController(SharedNetwork sharedNetwork)
    {
        this.sharedNetwork = sharedNetwork;
        mApiController = ApiController.getInstance();
    }
    
    /**
     * The first call builds the instance around SharedNetwork's instance; every later call returns
     * that same object.
     */
    public static AppApiController getInstance()
    {
        if (controller == null)
            controller = new AppApiController(SharedNetwork.getInstance());
        return controller;
    }
    
    /**
     * Passes the URL straight to SharedNetwork with no API key and no server prefix; any exception
     * is logged and turned into a null return, so callers must check for null.
     */
    public Response connect(String url)
    {
        
        try
        {
            return sharedNetwork.connect(url);
        }
        catch (Exception e)
        {
            Debug.getInstance().e(TAG, "connect error...");
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Sends a form to the location host and parses the body into responseClass, which must extend
     * BaseResponse so the HTTP status can be stored on it; returns null when the request hits an
     * IOException.
     */
    private <T extends BaseResponse> T commonLocationRequest(String url, FormEncodingBuilder builder, Class<T> responseClass)
    {
        
        Response response;
        T responseData;
        
        // Adds the API key to the caller's builder, changing it, which is why each caller passes
        // in a freshly made builder.
        builder.add("apikey", LockConstant.API_KEY);
        // The relative path is appended to the fixed location prefix before serverUrl processes
        // it; for example, "location/request_notification.json" becomes the prefix followed by
        // that path.
        String fullUrl = LockConstant.serverUrl("https://location.devicehub.example/api/" + url);
        try
        {
            response = sharedNetwork.connect(fullUrl, builder.build());
            // Reads the whole body into one string, which is logged and then parsed; the body can
            // only be consumed once, so the same string serves both uses.
            String value = response.body().string();
            Log.e(getClass().getSimpleName(), value);
            responseData = ProtocolData.getGson().fromJson(value, responseClass);
            // Copies the HTTP status onto the parsed object so callers can tell a non-200 reply
            // even when the JSON says nothing about it.
            responseData.setHttpCode(response.code());
            return responseData;
        }
        catch (IOException e)
        {
            Debug.getInstance().e("API error!", url);
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Sends jsonObject as a raw JSON body to the URL exactly as given, with no API key and no
     * server prefix; since T has no BaseResponse bound, no HTTP status is recorded, and an
     * IOException yields null.
     */
    private <T> T commonJsonRequest(String url, JsonObject jsonObject, Class<T> responseClass)
    {
        Response response;
        T responseData;
        
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        
        try
        {
            response = sharedNetwork.connect(url, requestBody);
            String value = response.body().string();
            Log.e(getClass().getSimpleName(), value);
            responseData = ProtocolData.getGson().fromJson(value, responseClass);
            return responseData;
        }
        catch (IOException e)
        {
            Debug.getInstance().e("API error!", url);
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Registers the device's push token; unlike the other methods, the two values go into the form
     * without passing through Utility's valueOf.
     */
    public UpdateAndroidTokenResponse updateAndroidToken(UpdateAndroidTokenAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", requestData.getToken());
        builder.add("android_token", requestData.getAndroidToken());
        
        return mApiController.commonRequest("users/update.json", builder, UpdateAndroidTokenResponse.class);
    }
    
    /**
     * Shares users/update.json with the next two methods; each sends a different set of fields, so
     * this one changes only the crowd-sourced locations setting.
     */
    public ProtocolData.UpdateCrowdSourcedResponse updateCrowdSourced(ProtocolData.UpdateCrowdSourcedAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("crowd_sourced_locations", Utility.getInstance().valueOf(requestData.getCrowdSourcedLocations()));
        
        return mApiController.commonRequest("users/update.json", builder, ProtocolData.UpdateCrowdSourcedResponse.class);
    }
    
    /**
     * Sends the full profile in one form, crowd-sourcing and notification flags included, so each
     * field is overwritten with whatever the request object holds.
     */
    public ProtocolData.UserUpdateResponse updateAccountDetails(ProtocolData.UserUpdateAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("first", Utility.getInstance().valueOf(requestData.getFirstName()));
        builder.add("last", Utility.getInstance().valueOf(requestData.getLastName()));
        builder.add("mobile", Utility.getInstance().valueOf(requestData.getPhone()));
        builder.add("email", Utility.getInstance().valueOf(requestData.getEmail()));
        builder.add("crowd_sourced_locations", Utility.getInstance().valueOf(requestData.getCrowdSourcedLocations()));
        builder.add("opt_out", Utility.getInstance().valueOf(requestData.getOpOut()));
        builder.add("notify_shared_lock_status", Utility.getInstance().valueOf(requestData.getNotifySharedLockStatus()));
        
        return mApiController.commonRequest("users/update.json", builder, ProtocolData.UserUpdateResponse.class);
    }
    
    /**
     * Password change on the same users/update.json endpoint, carrying only the old and new
     * password fields next to the token.
     */
    public ProtocolData.UserUpdateResponse updatePassword(ProtocolData.UserUpdateAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("old_password", Utility.getInstance().valueOf(requestData.getOldPassword()));
        builder.add("new_password", Utility.getInstance().valueOf(requestData.getNewPassword()));
        
        return mApiController.commonRequest("users/update.json", builder, ProtocolData.UserUpdateResponse.class);
    }
    
    /**
     * Invites a person to one lock by serial; what goes with the access type depends on that type,
     * and the contact id goes in only when one is set.
     */
    public ProtocolData.InviteUserResponse inviteUser(ProtocolData.InviteUserAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("serial", Utility.getInstance().valueOf(requestData.getSerial()));
        builder.add("first_name", Utility.getInstance().valueOf(requestData.getFirstName()));
        builder.add("last_name", Utility.getInstance().valueOf(requestData.getLastName()));
        builder.add("mobile_number", Utility.getInstance().valueOf(requestData.getMobileNumber()));
        builder.add("access_type", Utility.getInstance().valueOf(requestData.getAccessType()));
        // Switching on the access type throws NullPointerException if getAccessType returns null,
        // so the request object must have a type set.
        switch (requestData.getAccessType()) {
            // A LIMITED invite sends a count of unlocks; for example, a value of 5 goes in as
            // unlocks_remaining, and access_type_data is left out.
            case LIMITED:
                builder.add("unlocks_remaining", Utility.getInstance().valueOf(requestData.getUnlocksRemaining()));
                break;
            
            // Every other access type sends access_type_data instead; here the data is first
            // turned into a String with String.valueOf before valueOf sees it.
            default:
                builder.add("access_type_data", Utility.getInstance().valueOf(String.valueOf(requestData.getAccessTypeData())));
                break;
        }
        
        // contact_id is optional; leaving it out when null keeps the field off the form entirely
        // rather than sending an empty value.
        if(requestData.getContactId() != null) {
            builder.add("contact_id", Utility.getInstance().valueOf(requestData.getContactId()));
        }
        
        return mApiController.commonRequest("share/invite.json", builder, ProtocolData.InviteUserResponse.class);
    }
    /**
     * Same form as inviteUser plus propertyId, posted to a root-level endpoint; this shares one
     * lock within a property.
     */
    public ProtocolData.InviteUserResponse shareLockByTenant(ProtocolData.InviteUserAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("serial", Utility.getInstance().valueOf(requestData.getSerial()));
        builder.add("first_name", Utility.getInstance().valueOf(requestData.getFirstName()));
        builder.add("last_name", Utility.getInstance().valueOf(requestData.getLastName()));
        builder.add("mobile_number", Utility.getInstance().valueOf(requestData.getMobileNumber()));
        builder.add("access_type", Utility.getInstance().valueOf(requestData.getAccessType()));
        builder.add("propertyId", Utility.getInstance().valueOf(requestData.getPropertyId()));
        
        // Same access-type split as inviteUser: LIMITED sends unlocks_remaining and any other type
        // sends access_type_data.
        switch (requestData.getAccessType()) {
            case LIMITED:
                builder.add("unlocks_remaining", Utility.getInstance().valueOf(requestData.getUnlocksRemaining()));
                break;
            
            default:
                builder.add("access_type_data", Utility.getInstance().valueOf(requestData.getAccessTypeData()));
                break;
        }
        
        if(requestData.getContactId() != null) {
            builder.add("contact_id", Utility.getInstance().valueOf(requestData.getContactId()));
        }
        
        return mApiController.commonRequest("shareLockByTenant.json", builder, ProtocolData.InviteUserResponse.class);
    }
    /**
     * Shares a whole property rather than one lock, so no serial is sent; the rest of the form
     * matches shareLockByTenant.
     */
    public ProtocolData.InviteUserResponse sharePropertyByTenant(ProtocolData.InviteUserAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("first_name", Utility.getInstance().valueOf(requestData.getFirstName()));
        builder.add("last_name", Utility.getInstance().valueOf(requestData.getLastName()));
        builder.add("mobile_number", Utility.getInstance().valueOf(requestData.getMobileNumber()));
        builder.add("access_type", Utility.getInstance().valueOf(requestData.getAccessType()));
        builder.add("propertyId", Utility.getInstance().valueOf(requestData.getPropertyId()));
        
        // Same split again: a null access type throws here before anything is sent.
        switch (requestData.getAccessType()) {
            case LIMITED:
                builder.add("unlocks_remaining", Utility.getInstance().valueOf(requestData.getUnlocksRemaining()));
                break;
            
            default:
                builder.add("access_type_data", Utility.getInstance().valueOf(requestData.getAccessTypeData()));
                break;
        }
        
        if(requestData.getContactId() != null) {
            builder.add("contact_id", Utility.getInstance().valueOf(requestData.getContactId()));
        }
        
        return mApiController.commonRequest("sharePropertyByTenant.json", builder, ProtocolData.InviteUserResponse.class);
    }
    
    /**
     * Changes an existing share found by its id; access_type_data and unlocks_remaining both go in
     * every time, whatever the access type.
     */
    public ProtocolData.InviteUserUpdateResponse inviteUserUpdate(ProtocolData.InviteUserAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("id", Utility.getInstance().valueOf(requestData.getId()));
        builder.add("access_type", Utility.getInstance().valueOf(requestData.getAccessType()));
        builder.add("access_type_data", Utility.getInstance().valueOf(requestData.getAccessTypeData()));
        builder.add("unlocks_remaining", Utility.getInstance().valueOf(requestData.getUnlocksRemaining()));
        
        return mApiController.commonRequest("share/update.json", builder, ProtocolData.InviteUserUpdateResponse.class);
    }
    
    /**
     * Deletes the share with the given id; the token travels with it.
     */
    public ProtocolData.RemoveAccessResponse removeAccess(ProtocolData.RemoveAccessAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("id", Utility.getInstance().valueOf(requestData.getId()));
        
        return mApiController.commonRequest("share/delete.json", builder, ProtocolData.RemoveAccessResponse.class);
    }
    
    /**
     * Pushes every lock setting at once, so each flag is sent from the request object as it
     * stands, along with name, access and passcode.
     */
    public ProtocolData.UpdateLockResponse updateLock(ProtocolData.UpdateLockAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("serial", Utility.getInstance().valueOf(requestData.getSerial()));
        builder.add("name", Utility.getInstance().valueOf(requestData.getName()));
        builder.add("access", Utility.getInstance().valueOf(requestData.getAccess()));
        builder.add("push_unlock_enabled", Utility.getInstance().valueOf(requestData.isPushUnlockEnabled()));
        builder.add("location_enabled", Utility.getInstance().valueOf(requestData.isLocationEnabled()));
        builder.add("tracking_enabled", Utility.getInstance().valueOf(requestData.isTrackingEnabled()));
        builder.add("power_save", Utility.getInstance().valueOf(requestData.isPowerSave()));
        builder.add("notify_battery", Utility.getInstance().valueOf(requestData.isNotifyBattery()));
        builder.add("notify_share_unlock", Utility.getInstance().valueOf(requestData.isNotifyShareUnlock()));
        builder.add("notify_invite_accepted", Utility.getInstance().valueOf(requestData.isNotifyInviteAccepted()));
        builder.add("passcode", Utility.getInstance().valueOf(requestData.getPasscode()));
        
        return mApiController.commonRequest("locks/update.json", builder, ProtocolData.UpdateLockResponse.class);
    }
    
    /**
     * Same endpoint as updateLock but sends only token, serial and name, so a rename need not
     * supply the other settings.
     */
    public ProtocolData.UpdateLockResponse updateLockName(ProtocolData.UpdateLockAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("serial", Utility.getInstance().valueOf(requestData.getSerial()));
        builder.add("name", Utility.getInstance().valueOf(requestData.getName()));
        
        return mApiController.commonRequest("locks/update.json", builder, ProtocolData.UpdateLockResponse.class);
    }
    
    /**
     * The only endpoint routed through commonLocationRequest, so it goes to the location host,
     * carries the API key and comes back with its HTTP status set, or null on an IOException.
     */
    public ProtocolData.LocationRequestNotificationResponse updateLocationNotification(ProtocolData.LocationRequestNotificationAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("serial", Utility.getInstance().valueOf(requestData.getSerial()));
        builder.add("notification_requested", Utility.getInstance().valueOf(requestData.getNotificationRequested()));
        
        return commonLocationRequest("location/request_notification.json", builder, ProtocolData.LocationRequestNotificationResponse.class);
    }
    
    /**
     * Multipart upload of a lock photo; token and serial are always sent, and the photo part only
     * when a file is given.
     */
    public ProtocolData.UploadLockPhotoResponse updateLockPhoto(ProtocolData.UploadLockPhotoAPI requestData, File photoFile)
    {
        MultipartBuilder builder =  new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("token", Utility.getInstance().valueOf(requestData.getToken()))
                .addFormDataPart("serial", Utility.getInstance().valueOf(requestData.getSerial()));

        MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
        
        if(photoFile != null) {
            // The file goes in as a JPEG part named after the file; OkHttp reads its contents when
            // the request is written, not here.
            builder.addFormDataPart("photo", photoFile.getName(), RequestBody.create(MEDIA_TYPE_JPEG, photoFile));
        }
        
        return mApiController.commonRequest("locks/updatephoto.json", builder, ProtocolData.UploadLockPhotoResponse.class);
    }
    
    /**
     * GET request: HttpGetBuilder collects the token and serial as query values for
     * commonRequestGet.
     */
    public ProtocolData.GetLogsResponse getLogs(ProtocolData.GetLogsAPI requestData)
    {
        HttpGetBuilder builder = new HttpGetBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("serial", Utility.getInstance().valueOf(requestData.getSerial()));
        
        return mApiController.commonRequestGet("logs/get.json", builder, ProtocolData.GetLogsResponse.class);
    }
    
    /**
     * One page of rentals: pageNo and limit pick the page, and status with the fromDate and toDate
     * range narrows the list.
     */
    public ProtocolData.GetRentalListResponse getRentalList(ProtocolData.RentalListAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("pageNo", Utility.getInstance().valueOf(requestData.getPageNo()));
        builder.add("limit", Utility.getInstance().valueOf(requestData.getLimit()));
        builder.add("status", Utility.getInstance().valueOf(requestData.getStatus()));
        builder.add("toDate", Utility.getInstance().valueOf(requestData.getToDate()));
        builder.add("fromDate", Utility.getInstance().valueOf(requestData.getFromDate()));
        
        return mApiController.commonRequest("rents.json", builder, ProtocolData.GetRentalListResponse.class);
    }
    
    
    /**
     * Reuses the rental request type; the value held as rentId goes out as the property field to
     * filter jobs.
     */
    public ProtocolData.JobListResponse getActiveJoblist(ProtocolData.RentalListAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("pageNo", Utility.getInstance().valueOf(requestData.getPageNo()));
        builder.add("limit", Utility.getInstance().valueOf(requestData.getLimit()));
        builder.add("status", Utility.getInstance().valueOf(requestData.getStatus()));
        builder.add("toDate", Utility.getInstance().valueOf(requestData.getToDate()));
        builder.add("fromDate", Utility.getInstance().valueOf(requestData.getFromDate()));
        builder.add("property", Utility.getInstance().valueOf(requestData.getRentId()));
        
        return mApiController.commonRequest("jobs.json", builder, ProtocolData.JobListResponse.class);
    }
    
    /**
     * Lists the locks of one rental, paged by pageNo and limit.
     */
    public ProtocolData.RentalLockListResponse getRentalLockList(ProtocolData.RentalListAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("pageNo", Utility.getInstance().valueOf(requestData.getPageNo()));
        builder.add("limit", Utility.getInstance().valueOf(requestData.getLimit()));
        builder.add("rentId", Utility.getInstance().valueOf(requestData.getRentId()));
        
        return mApiController.commonRequest("locks.json", builder, ProtocolData.RentalLockListResponse.class);
    }
    
    
    /**
     * Here the request object's rentId is sent as propertyId.
     */
    public ProtocolData.PropertyLogs getPropertyLogs(ProtocolData.RentalListAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("pageNo", Utility.getInstance().valueOf(requestData.getPageNo()));
        builder.add("limit", Utility.getInstance().valueOf(requestData.getLimit()));
        builder.add("propertyId", Utility.getInstance().valueOf(requestData.getRentId()));
        
        return mApiController.commonRequest("logs/getPropertyLogs.json", builder, ProtocolData.PropertyLogs.class);
    }
    
    /**
     * Stores a passcode in a given slot index on the lock, with a name for display.
     */
    public ProtocolData.AddLockPasscodeResponse addLockPasscode(ProtocolData.AddLockPasscodeAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("serial", Utility.getInstance().valueOf(requestData.getSerial()));
        builder.add("index", Utility.getInstance().valueOf(requestData.getIndex()));
        builder.add("name", Utility.getInstance().valueOf(requestData.getName()));
        builder.add("passcode", Utility.getInstance().valueOf(requestData.getPasscode()));
        
        return mApiController.commonRequest("locks/addPasscode.json", builder, ProtocolData.AddLockPasscodeResponse.class);
    }
    
    /**
     * Adds an IC card; the card number travels in the request object's passcode field and goes out
     * as "number".
     */
    public ProtocolData.AddLockPasscodeResponse addICCard(ProtocolData.AddLockPasscodeAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("serial", Utility.getInstance().valueOf(requestData.getSerial()));
        builder.add("name", Utility.getInstance().valueOf(requestData.getName()));
        builder.add("index", Utility.getInstance().valueOf(requestData.getIndex()));
        builder.add("number", Utility.getInstance().valueOf(requestData.getPasscode()));
        
        return mApiController.commonRequest("locks/addIcCard", builder, ProtocolData.AddLockPasscodeResponse.class);
    }
    
    /**
     * Removes a passcode by its value, not by slot index.
     */
    public ProtocolData.AddLockPasscodeResponse removeLockPasscode(ProtocolData.AddLockPasscodeAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("serial", Utility.getInstance().valueOf(requestData.getSerial()));
        builder.add("passcode", Utility.getInstance().valueOf(requestData.getPasscode()));
        
        return mApiController.commonRequest("locks/removePasscode.json", builder, ProtocolData.AddLockPasscodeResponse.class);
    }
    
    /**
     * Removes an IC card by number, again taken from the passcode field.
     */
    public ProtocolData.AddLockPasscodeResponse removeICCard(ProtocolData.AddLockPasscodeAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("serial", Utility.getInstance().valueOf(requestData.getSerial()));
        builder.add("number", Utility.getInstance().valueOf(requestData.getPasscode()));
        
        return mApiController.commonRequest("locks/removeIcCard", builder, ProtocolData.AddLockPasscodeResponse.class);
    }
    
    /**
     * Asks for page 1 with a fixed limit of 100, so only the first 100 passcodes are requested.
     */
    public ProtocolData.AddLockPasscodeResponse getLockPasscode(ProtocolData.AddLockPasscodeAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("serial", Utility.getInstance().valueOf(requestData.getSerial()));
        builder.add("pageNo", "1");
        builder.add("limit", "100");
        
        return mApiController.commonRequest("locks/listPasscodes.json", builder, ProtocolData.AddLockPasscodeResponse.class);
    }
    
    /**
     * Same fixed page 1 and limit of 100 as getLockPasscode, applied to IC cards.
     */
    public ProtocolData.AddLockPasscodeResponse getIcCardList(ProtocolData.AddLockPasscodeAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("serial", Utility.getInstance().valueOf(requestData.getSerial()));
        builder.add("pageNo", "1");
        builder.add("limit", "100");
        
        return mApiController.commonRequest("locks/listIcCards", builder, ProtocolData.AddLockPasscodeResponse.class);
    }
    
    /**
     * The request object's rentId goes out as propertyId and its status as shareType.
     */
    public ProtocolData.ShareListResponse getShareListingLogs(ProtocolData.RentalListAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("pageNo", Utility.getInstance().valueOf(requestData.getPageNo()));
        builder.add("limit", Utility.getInstance().valueOf(requestData.getLimit()));
        builder.add("propertyId", Utility.getInstance().valueOf(requestData.getRentId()));
        builder.add("shareType", Utility.getInstance().valueOf(requestData.getStatus()));
        
        return mApiController.commonRequest("propertyShareList.json", builder, ProtocolData.ShareListResponse.class);
    }
    
    /**
     * The share to revoke is identified by the request object's rentId, sent as propertyShareId.
     */
    public ProtocolData.ShareListResponse revokePropertyShareApi(ProtocolData.RentalListAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("propertyShareId", Utility.getInstance().valueOf(requestData.getRentId()));
        
        return mApiController.commonRequest("revokePropertyShare.json", builder, ProtocolData.ShareListResponse.class);
    }
    
    /**
     * Marks a job complete by multipart upload: rentId carries the job id and status carries the
     * comment, followed by any photos.
     */
    public ProtocolData.RentalLockListResponse completeJobProcess(ProtocolData.RentalListAPI requestData, ArrayList<File> picUrls)
    {
        MultipartBuilder builder =  new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("token", Utility.getInstance().valueOf(requestData.getToken()))
                .addFormDataPart("jobId", Utility.getInstance().valueOf(requestData.getRentId()))
                .addFormDataPart("comment", Utility.getInstance().valueOf(requestData.getStatus()));

        MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
        
        // A null list sends no photos; each file becomes its own JPEG part under the repeated name
        // "photo[]", so two files produce two parts under that one name.
        if(picUrls != null) {
            for (int m=0 ; m<picUrls.size();m++) {
                builder.addFormDataPart("photo[]", picUrls.get(m).getName(), RequestBody.create(MEDIA_TYPE_JPEG, picUrls.get(m)));
            }
        }
        return mApiController.commonRequest("jobs/complete.json", builder, ProtocolData.RentalLockListResponse.class);
    }
    
    /**
     * Requests renewal of a rental; the request object's status text is sent as the note.
     */
    public ProtocolData.RentalLockListResponse renewRentalApi(ProtocolData.RentalListAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("rentId", Utility.getInstance().valueOf(requestData.getRentId()));
        builder.add("note", Utility.getInstance().valueOf(requestData.getStatus()));
        
        return mApiController.commonRequest("rents/renewRequest", builder, ProtocolData.RentalLockListResponse.class);
        
    }
    
    /**
     * Registers a new lock by serial, sending its current and new password and the lock type.
     */
    public ProtocolData.AddLockResponse addLock(ProtocolData.AddLockAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("serial", Utility.getInstance().valueOf(requestData.getSerial()));
        builder.add("currentpassword", Utility.getInstance().valueOf(requestData.getCurrentpassword()));
        builder.add("newpassword", Utility.getInstance().valueOf(requestData.getNewpassword()));
        builder.add("lock_type", Utility.getInstance().valueOf(requestData.getLock_type()));
        
        return mApiController.commonRequest("locks/new.json", builder, ProtocolData.AddLockResponse.class);
    }
    
    /**
     * Asks for a lock password with the serial, rental and job ids.
     */
    public ProtocolData.RequestPasswordResponse requestPassword(ProtocolData.RequestPasswordAPI requestData)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(requestData.getToken()));
        builder.add("serial", Utility.getInstance().valueOf(requestData.getSerial()));
        builder.add("rentId", Utility.getInstance().valueOf(requestData.getRentId()));
        builder.add("jobId", Utility.getInstance().valueOf(requestData.getJobId()));
        
        return mApiController.commonRequest("share/password.json", builder, ProtocolData.RequestPasswordResponse.class);
    }
    
    /**
     * Accepts an invite by its invite token; share_type comes from the request object.
     */
    public ProtocolData.AcceptInviteResponse acceptInvite(ProtocolData.AcceptInviteAPI acceptInviteAPI) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", Utility.getInstance().valueOf(acceptInviteAPI.getToken()));
        builder.add("invite_token", Utility.getInstance().valueOf(acceptInviteAPI.getInviteToken()));
        builder.add("share_type", Utility.getInstance().valueOf(acceptInviteAPI.getShare_type()));
        
        return mApiController.commonRequest("share/accept_invite.json", builder, ProtocolData.AcceptInviteResponse.class);
    }
    
    /**
     * GET by invite token alone, with no session token, so it can be called before the user signs
     * in.
     */
    public ProtocolData.OneTimeLockResponse getOneTimeLock(ProtocolData.OneTimeLockRequest oneTimeLockRequest)
    {
        HttpGetBuilder builder = new HttpGetBuilder();
        builder.add("invite_token", Utility.getInstance().valueOf(oneTimeLockRequest.getInviteToken()));
        
        return mApiController.commonRequestGet("share/get_onetime_lock.json", builder, ProtocolData.OneTimeLockResponse.class);
    }
    
    /**
     * Form request for the one-time lock's password, keyed only by the invite token.
     */
    public ProtocolData.OneTimeLockResponse getOneTimeLockPassword(ProtocolData.OneTimeLockRequest oneTimeLockRequest)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("invite_token", Utility.getInstance().valueOf(oneTimeLockRequest.getInviteToken()));
        
        return mApiController.commonRequest("share/onetime_lock_password.json", builder, ProtocolData.OneTimeLockResponse.class);
    }
    
    /**
     * Reports to the server that the one-time lock was unlocked, keyed only by the invite token.
     */
    public ProtocolData.OneTimeLockResponse oneTimeLockUnlocked(ProtocolData.OneTimeLockRequest oneTimeLockRequest)
    {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("invite_token", Utility.getInstance().valueOf(oneTimeLockRequest.getInviteToken()));
        
        return mApiController.commonRequest("share/onetime_lock_unlocked.json", builder, ProtocolData.OneTimeLockResponse.class);
    }
    
}
