package free.apps.haily.denpin;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
