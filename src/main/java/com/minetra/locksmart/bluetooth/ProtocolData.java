/*
 * Holds one shared Gson instance and the plain classes that it writes as request bodies and reads
 * back as replies; toJson and fromJson are thin wrappers over that instance. Gson runs with
 * default settings, so each JSON key is the Java field name exactly as spelled (share_type,
 * invite_url, shared_lock) and never the getter name; renaming a field changes what goes over the
 * wire. Requests extend BaseRequest and replies extend BaseResponse. The data classes nested in
 * replies all implement Serializable, so a reply item with its nested objects can go through Java
 * serialization.
 */
package com.minetra.locksmart.bluetooth;

/*
 * Request, response and data types of the app's lock, sharing, rental and job endpoints, and the
 * Gson that turns them and the stored user and lock data into JSON and back.
 */

import app.dralabex.data.UserData;
import app.dralabex.db.table.ActivityLogTable;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.enums.Access;
import app.dralabex.enums.AccessType;
import app.dralabex.network.data.request.BaseRequest;
import app.dralabex.network.data.response.BaseResponse;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class ProtocolData {

    /**
     * Default settings mean null fields are left out when writing and no naming policy rewrites
     * keys. A Gson instance is thread-safe, so this single one is shared by every caller of the
     * methods below.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        // The same instance that toJson and fromJson use, for callers that need Gson overloads
        // these wrappers do not offer, such as reading into a generic type.
        return GSON;
    }

    public static String toJson(Object data) {
        // Gson writes only the non-null fields of this class and its superclasses. Example: an
        // AddLockAPI with only token and serial set yields the keys token and serial from this
        // class, with no serial-less password or lock_type keys. A null argument yields the text
        // "null".
        return GSON.toJson(data);
    }

    /**
     * Empty or null text gives null.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        // Malformed text makes Gson throw JsonSyntaxException. Keys with no matching field are
        // ignored. A field with no key keeps its initializer's value, or else null, 0 or false.
        return GSON.fromJson(json, type);
    }

    /* ---------------------------------------------------------------- requests */

    public static class AcceptInviteAPI extends BaseRequest {
        private String token;
        private String inviteToken;
        /**
         * The underscore stays in the field name because Gson uses that name as the JSON key.
         */
        private String share_type;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getInviteToken() { return inviteToken; }
        public void setInviteToken(String inviteToken) { this.inviteToken = inviteToken; }
        public String getShare_type() { return share_type; }
        public void setShare_type(String share_type) { this.share_type = share_type; }
    }

    public static class AddLockAPI extends BaseRequest {
        private String token;
        private String serial;
        /**
         * The keys currentpassword, newpassword and lock_type are sent spelled exactly like these
         * fields, lower case and underscore included.
         */
        private String currentpassword;
        private String newpassword;
        private String lock_type;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getSerial() { return serial; }
        public void setSerial(String serial) { this.serial = serial; }
        public String getCurrentpassword() { return currentpassword; }
        public void setCurrentpassword(String currentpassword) { this.currentpassword = currentpassword; }
        public String getNewpassword() { return newpassword; }
        public void setNewpassword(String newpassword) { this.newpassword = newpassword; }
        public String getLock_type() { return lock_type; }
        public void setLock_type(String lock_type) { this.lock_type = lock_type; }
    }

    /**
     * Also carries IC card requests: passcode then holds the card number.
     */
    public static class AddLockPasscodeAPI extends BaseRequest {
        private String token;
        private String serial;
        /**
         * index is a String, so Gson writes it quoted, for example "3" rather than 3.
         */
        private String index;
        private String name;
        private String passcode;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getSerial() { return serial; }
        public void setSerial(String serial) { this.serial = serial; }
        public String getIndex() { return index; }
        public void setIndex(String index) { this.index = index; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPasscode() { return passcode; }
        public void setPasscode(String passcode) { this.passcode = passcode; }
    }

    public static class GetLogsAPI extends BaseRequest {
        private String token;
        private String serial;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getSerial() { return serial; }
        public void setSerial(String serial) { this.serial = serial; }
    }

    /**
     * Lock and property invites and share updates; id names the share being updated.
     */
    public static class InviteUserAPI extends BaseRequest {
        private String token;
        private String serial;
        private String id;
        private String firstName;
        private String lastName;
        private String mobileNumber;
        /**
         * By default Gson writes an enum as its constant name, so renaming an AccessType constant
         * changes what is sent.
         */
        private AccessType accessType;
        private String accessTypeData;
        /**
         * Boxed Integer: while unset it is null and no unlocksRemaining key is sent at all, where
         * an int would always send 0.
         */
        private Integer unlocksRemaining;
        private String contactId;
        private String propertyId;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getSerial() { return serial; }
        public void setSerial(String serial) { this.serial = serial; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getFirstName() { return firstName; }
        public void setFirstName(String firstName) { this.firstName = firstName; }
        public String getLastName() { return lastName; }
        public void setLastName(String lastName) { this.lastName = lastName; }
        public String getMobileNumber() { return mobileNumber; }
        public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
        public AccessType getAccessType() { return accessType; }
        public void setAccessType(AccessType accessType) { this.accessType = accessType; }
        public String getAccessTypeData() { return accessTypeData; }
        public void setAccessTypeData(String accessTypeData) { this.accessTypeData = accessTypeData; }
        public Integer getUnlocksRemaining() { return unlocksRemaining; }
        public void setUnlocksRemaining(Integer unlocksRemaining) { this.unlocksRemaining = unlocksRemaining; }
        public String getContactId() { return contactId; }
        public void setContactId(String contactId) { this.contactId = contactId; }
        public String getPropertyId() { return propertyId; }
        public void setPropertyId(String propertyId) { this.propertyId = propertyId; }
    }

    public static class LocationRequestNotificationAPI extends BaseRequest {
        private String token;
        private String serial;
        /**
         * A primitive boolean is always written, as false when setNotificationRequested was never
         * called.
         */
        private boolean notificationRequested;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getSerial() { return serial; }
        public void setSerial(String serial) { this.serial = serial; }
        public boolean getNotificationRequested() { return notificationRequested; }
        public void setNotificationRequested(boolean notificationRequested) { this.notificationRequested = notificationRequested; }
    }

    public static class OneTimeLockRequest extends BaseRequest {
        /**
         * The invite token is this request's only field; it has no session token field of its own.
         */
        private String inviteToken;

        public String getInviteToken() { return inviteToken; }
        public void setInviteToken(String inviteToken) { this.inviteToken = inviteToken; }
    }

    public static class RemoveAccessAPI extends BaseRequest {
        private String token;
        private String id;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
    }

    /**
     * Shared by the rental, job, share-list and report calls: rentId and status carry whatever
     * id and text each endpoint needs (see AppApiController).
     */
    public static class RentalListAPI extends BaseRequest {
        private String token;
        /**
         * pageNo and limit are Strings, so a page request sends them as JSON strings, for example
         * "pageNo":"1","limit":"20". Any of these fields left null is not sent.
         */
        private String pageNo;
        private String limit;
        private String status;
        private String fromDate;
        private String toDate;
        private String rentId;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getPageNo() { return pageNo; }
        public void setPageNo(String pageNo) { this.pageNo = pageNo; }
        public String getLimit() { return limit; }
        public void setLimit(String limit) { this.limit = limit; }
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
        public String getFromDate() { return fromDate; }
        public void setFromDate(String fromDate) { this.fromDate = fromDate; }
        public String getToDate() { return toDate; }
        public void setToDate(String toDate) { this.toDate = toDate; }
        public String getRentId() { return rentId; }
        public void setRentId(String rentId) { this.rentId = rentId; }
    }

    public static class RequestPasswordAPI extends BaseRequest {
        private String token;
        private String serial;
        /**
         * rentId and jobId are separate keys, and a null one is omitted, so one request can name a
         * rental, a job, or neither.
         */
        private String rentId;
        private String jobId;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getSerial() { return serial; }
        public void setSerial(String serial) { this.serial = serial; }
        public String getRentId() { return rentId; }
        public void setRentId(String rentId) { this.rentId = rentId; }
        public String getJobId() { return jobId; }
        public void setJobId(String jobId) { this.jobId = jobId; }
    }

    /**
     * Offers getters only. A new instance has token null and crowdSourcedLocations false, so
     * writing it sends just the boolean; other values come only from reading JSON into it.
     */
    public static class UpdateCrowdSourcedAPI extends BaseRequest {
        private String token;
        private boolean crowdSourcedLocations;

        public String getToken() { return token; }
        public boolean getCrowdSourcedLocations() { return crowdSourcedLocations; }
    }

    public static class UpdateLockAPI extends BaseRequest {
        private String token;
        private String serial;
        private String name;
        private Access access;
        /**
         * Every boolean here is written on each request, as false unless set. Null String and
         * Access fields are left out.
         */
        private boolean pushUnlockEnabled;
        private boolean locationEnabled;
        private boolean trackingEnabled;
        private boolean powerSave;
        private boolean notifyBattery;
        private boolean notifyShareUnlock;
        private boolean notifyInviteAccepted;
        private String passcode;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getSerial() { return serial; }
        public void setSerial(String serial) { this.serial = serial; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Access getAccess() { return access; }
        public void setAccess(Access access) { this.access = access; }
        public boolean isPushUnlockEnabled() { return pushUnlockEnabled; }
        public void setPushUnlockEnabled(boolean pushUnlockEnabled) { this.pushUnlockEnabled = pushUnlockEnabled; }
        public boolean isLocationEnabled() { return locationEnabled; }
        public void setLocationEnabled(boolean locationEnabled) { this.locationEnabled = locationEnabled; }
        public boolean isTrackingEnabled() { return trackingEnabled; }
        public void setTrackingEnabled(boolean trackingEnabled) { this.trackingEnabled = trackingEnabled; }
        public boolean isPowerSave() { return powerSave; }
        public void setPowerSave(boolean powerSave) { this.powerSave = powerSave; }
        public boolean isNotifyBattery() { return notifyBattery; }
        public void setNotifyBattery(boolean notifyBattery) { this.notifyBattery = notifyBattery; }
        public boolean isNotifyShareUnlock() { return notifyShareUnlock; }
        public void setNotifyShareUnlock(boolean notifyShareUnlock) { this.notifyShareUnlock = notifyShareUnlock; }
        public boolean isNotifyInviteAccepted() { return notifyInviteAccepted; }
        public void setNotifyInviteAccepted(boolean notifyInviteAccepted) { this.notifyInviteAccepted = notifyInviteAccepted; }
        public String getPasscode() { return passcode; }
        public void setPasscode(String passcode) { this.passcode = passcode; }
    }

    public static class UploadLockPhotoAPI extends BaseRequest {
        private String token;
        private String serial;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getSerial() { return serial; }
        public void setSerial(String serial) { this.serial = serial; }
    }

    /**
     * Account details and password changes; each call sends only its own fields.
     */
    public static class UserUpdateAPI extends BaseRequest {
        private String token;
        private String firstName;
        private String lastName;
        private String phone;
        private String email;
        private String oldPassword;
        private String newPassword;
        private boolean crowdSourcedLocations;
        private boolean optOut;
        private boolean notifySharedLockStatus;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getFirstName() { return firstName; }
        public void setFirstName(String firstName) { this.firstName = firstName; }
        public String getLastName() { return lastName; }
        public void setLastName(String lastName) { this.lastName = lastName; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getEmail() { return email; }
        public void setEmail(String email) { this.email = email; }
        public String getOldPassword() { return oldPassword; }
        public void setOldPassword(String oldPassword) { this.oldPassword = oldPassword; }
        public String getNewPassword() { return newPassword; }
        public void setNewPassword(String newPassword) { this.newPassword = newPassword; }
        public boolean getCrowdSourcedLocations() { return crowdSourcedLocations; }
        public void setCrowdSourcedLocations(boolean crowdSourcedLocations) { this.crowdSourcedLocations = crowdSourcedLocations; }
        public boolean getOpOut() { return optOut; }
        public void setOptOut(boolean optOut) { this.optOut = optOut; }
        public boolean getNotifySharedLockStatus() { return notifySharedLockStatus; }
        public void setNotifySharedLockStatus(boolean notifySharedLockStatus) { this.notifySharedLockStatus = notifySharedLockStatus; }
    }

    /* ---------------------------------------------------------------- responses */

    public static class AcceptInviteResponse extends BaseResponse {
    }

    /**
     * Adds no fields. fromJson into this type fills only what BaseResponse declares; the same
     * holds for the other empty reply classes here.
     */
    public static class AddLockResponse extends BaseResponse {
    }

    public static class InviteUserUpdateResponse extends BaseResponse {
    }

    public static class LocationRequestNotificationResponse extends BaseResponse {
    }

    public static class RemoveAccessResponse extends BaseResponse {
    }

    public static class UpdateCrowdSourcedResponse extends BaseResponse {
    }

    public static class UpdateLockResponse extends BaseResponse {
    }

    /**
     * Reply of job completion and rental renewal, which carry only code and message.
     */
    public static class RentalLockListResponse extends BaseResponse {
    }

    /**
     * Reply of every passcode and IC card call; the list calls fill one of the two lists.
     */
    public static class AddLockPasscodeResponse extends BaseResponse {
        /**
         * Neither list has an initializer. A reply that fills only icCards leaves passcodes null,
         * and the reverse, so callers of either getter must allow for null.
         */
        private ArrayList<DoorLockPasscode> passcodes;
        private ArrayList<DoorLockICCard> icCards;

        public ArrayList<DoorLockPasscode> getPasscodes() { return passcodes; }
        public ArrayList<DoorLockICCard> getIcCards() { return icCards; }
    }

    public static class GetLogsResponse extends BaseResponse {
        /**
         * Starts as an empty list, so a reply without a logs key leaves it empty. An explicit null
         * in the JSON still sets it to null.
         */
        private ArrayList<ActivityLogTable> logs = new ArrayList<>();

        public ArrayList<ActivityLogTable> getLogs() { return logs; }
    }

    public static class GetRentalListResponse extends BaseResponse {
        /**
         * total is an int, so a missing key reads as 0. isNext is read from the key isNext and
         * stays false when that key is absent.
         */
        private int total;
        private boolean isNext;
        private ArrayList<RentList> rents = new ArrayList<>();

        public int getTotal() { return total; }
        public boolean getIsNext() { return isNext; }
        public ArrayList<RentList> getRents() { return rents; }
    }

    public static class InviteUserResponse extends BaseResponse {
        /**
         * Read from the key invite_url. Gson matches the field name, not the camel-case getter.
         */
        private String invite_url;

        public String getInviteUrl() { return invite_url; }
    }

    public static class JobListResponse extends BaseResponse {
        /**
         * Like GetLogsResponse.logs, this stays an empty list when the reply has no jobs key.
         */
        private ArrayList<JobListData> jobs = new ArrayList<>();

        public ArrayList<JobListData> getJobs() { return jobs; }
    }

    /**
     * Reply of the one-time lock calls: the lock, then its password, then nothing new.
     */
    public static class OneTimeLockResponse extends BaseResponse {
        /**
         * Gson builds the LsiLockTable straight from the shared_lock object, so that object's keys
         * must match LsiLockTable's field names.
         */
        private LsiLockTable shared_lock;
        private String password;

        public LsiLockTable getSharedLock() { return shared_lock; }
        /**
         * Null in replies that carry only the lock, since a missing key leaves the field unset.
         */
        public String getPassword() { return password; }
    }

    public static class PropertyLogs extends BaseResponse {
        /**
         * Unlike GetLogsResponse, this has no initializer, so a reply without logs gives null
         * here.
         */
        private ArrayList<PropertyLogsData> logs;

        public ArrayList<PropertyLogsData> getLogs() { return logs; }
    }

    public static class RequestPasswordResponse extends BaseResponse {
        private String password;

        public String getPassword() { return password; }
    }

    public static class ShareListResponse extends BaseResponse {
        /**
         * Stays null when the reply has no shares key.
         */
        private ArrayList<ShareList> shares;

        public ArrayList<ShareList> getShares() { return shares; }
    }

    public static class UploadLockPhotoResponse extends BaseResponse {
        /**
         * Read from the key photo_url.
         */
        private String photo_url;

        public String getPhotoUrl() { return photo_url; }
    }

    public static class UserUpdateResponse extends BaseResponse {
        /**
         * Gson fills UserData from the user object by UserData's own field names.
         */
        private UserData user;

        public UserData getUser() { return user; }
    }

    /* ---------------------------------------------------------------- data */

    public static class DoorLockPasscode implements Serializable {
        private String name;
        private String code;

        public String getName() { return name; }
        public String getCode() { return code; }
    }

    public static class DoorLockICCard implements Serializable {
        private String name;
        private String number;

        public String getName() { return name; }
        public String getNumber() { return number; }
    }

    /**
     * A property of a rental or job.
     */
    public static class Property implements Serializable {
        private String id;
        private String title;
        private String address1;
        private String city;
        private String state;
        private String zip;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getAddress1() { return address1; }
        public String getCity() { return city; }
        public String getState() { return state; }
        public String getZip() { return zip; }
    }

    /**
     * Landlord or tenant of a rental or job.
     */
    public static class Contact implements Serializable {
        private String name;
        private String email;

        public String getName() { return name; }
        public String getEmail() { return email; }
    }

    public static class TradePerson implements Serializable {
        private String first;
        private String last;

        public String getFirst() { return first; }
        public String getLast() { return last; }
    }

    /**
     * A job; times are in seconds.
     */
    public static class JobListData implements Serializable {
        private String id;
        private String jobId;
        private String description;
        private String status;
        /**
         * Primitive longs, so a job without accessFrom or accessTo reads as 0, whereas RentList's
         * boxed Long times read as null.
         */
        private long accessFrom;
        private long accessTo;
        /**
         * Property, Contact and TradePerson are Serializable like this class. That is required for
         * Java serialization of a whole job; a field of a non-serializable type would make it
         * throw NotSerializableException.
         */
        private Property property;
        private Contact landlord;
        private String landlordContact;
        private Contact tenant;
        private TradePerson tradePerson;

        public String getId() { return id; }
        public String getJobId() { return jobId; }
        public String getDescription() { return description; }
        public String getStatus() { return status; }
        public long getAccessFrom() { return accessFrom; }
        public long getAccessTo() { return accessTo; }
        public Property getProperty() { return property; }
        public Contact getLandlord() { return landlord; }
        public String getLandlordContact() { return landlordContact; }
        public Contact getTenant() { return tenant; }
        public TradePerson getTradePerson() { return tradePerson; }
    }

    /**
     * A rental; times are in seconds.
     */
    public static class RentList implements Serializable {
        private String id;
        /**
         * Boxed Long, so an absent time is null, and unboxing it into a long throws
         * NullPointerException.
         */
        private Long createdAt;
        private Long accessFrom;
        private Long accessTo;
        /**
         * An int, so a rental without jobCount reads as 0.
         */
        private int jobCount;
        private Property property;
        private Contact landlord;

        public String getId() { return id; }
        public Long getCreatedAt() { return createdAt; }
        public Long getAccessFrom() { return accessFrom; }
        public Long getAccessTo() { return accessTo; }
        public int getJobCount() { return jobCount; }
        public Property getProperty() { return property; }
        public Contact getLandlord() { return landlord; }
    }

    public static class RentalLockList implements Serializable {
        private String serial;
        private String name;

        public String getSerial() { return serial; }
        public String getName() { return name; }
    }

    public static class PropertyLogsData implements Serializable {
        private Long createdAt;
        private String lockName;
        private String userType;
        private String username;

        public Long getCreatedAt() { return createdAt; }
        public String getLockName() { return lockName; }
        public String getUserType() { return userType; }
        public String getUsername() { return username; }
    }

    /**
     * A property share and the locks it covers.
     */
    public static class ShareList implements Serializable {
        private String id;
        private String userName;
        private String inviteStatus;
        private Long createdAt;
        /**
         * Starts as an empty list, like GetLogsResponse.logs. ShareLockList must stay
         * Serializable, or Java serialization of a ShareList throws NotSerializableException.
         */
        private ArrayList<ShareLockList> locks = new ArrayList<>();

        public String getId() { return id; }
        public String getUserName() { return userName; }
        public String getInviteStatus() { return inviteStatus; }
        public Long getCreatedAt() { return createdAt; }
        public ArrayList<ShareLockList> getLocks() { return locks; }
    }

    public static class ShareLockList implements Serializable {
        private String serial;
        private String name;

        public String getSerial() { return serial; }
        public String getName() { return name; }
    }
}
