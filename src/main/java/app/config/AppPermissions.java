/*
 * Groups permission name strings used for push messaging in one nested holder, so code refers to
 * them as constants.
 */
package app.config;

public final class AppPermissions {
    public static final class PushPermissions {
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.example.app.xsbrowser.permission.MIPUSH_RECEIVE";
        public static final String MESSAGE_PERMISSION = "com.example.app.xsbrowser.push.permission.MESSAGE";
        public static final String C2D_MESSAGE_PERMISSION = "com.example.app.xsbrowser.permission.C2D_MESSAGE";
    }
}
