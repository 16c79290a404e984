package com.commonsware.cwac.saferoom;

public final class R {
  private R() {}

  public static final class string {
    public static final int library_android_database_sqlcipher_author = 2131820709;

    public static final int library_android_database_sqlcipher_authorWebsite = 2131820710;

    public static final int library_android_database_sqlcipher_isOpenSource = 2131820711;

    public static final int library_android_database_sqlcipher_libraryDescription = 2131820712;

    public static final int library_android_database_sqlcipher_libraryName = 2131820713;

    public static final int library_android_database_sqlcipher_libraryVersion = 2131820714;

    public static final int library_android_database_sqlcipher_libraryWebsite = 2131820715;

    public static final int library_android_database_sqlcipher_licenseLink = 2131820716;

    public static final int library_android_database_sqlcipher_repositoryLink = 2131820717;

    private string() {}
  }
}
