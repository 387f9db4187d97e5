package fit.phynix.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "fit.phynix.app.test";

  public static final String BUILD_TYPE = "staging";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "0.1.0";

  public static final String API_ORIGIN = "${api.origin}";
}
