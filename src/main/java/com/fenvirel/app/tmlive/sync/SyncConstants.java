/*
 * Holds the sync authority, account type and auth token type strings as shared constants.
 */
package com.fenvirel.app.tmlive.sync;

public class SyncConstants {

    public static final String AUTHORITY = "com.fenvirel.app.tmlive.sync.SyncProvider";

    public static final String ACCOUNT_TYPE = "com.fenvirel.app.tmlive";

    public static final String AUTHTOKEN_TYPE = "com.fenvirel.app.tmlive.tokentype";


}
