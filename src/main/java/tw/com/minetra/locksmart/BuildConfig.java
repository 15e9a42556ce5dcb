package tw.com.minetra.locksmart;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.minetra.locksmart";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "live";
  public static final int VERSION_CODE = 189;
  public static final String VERSION_NAME = "2.0";
  public static final boolean BETA = false;
  public static final String API_URL = "https://api.service-host.example/api/v4/";
  public static final String API_URL_NEW = "https://api.service-host.example/api/v4/";
  public static final String LOCATION_URL = "https://location.service-host.example/api/";
}
