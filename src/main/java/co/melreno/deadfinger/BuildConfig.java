package co.melreno.deadfinger;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
