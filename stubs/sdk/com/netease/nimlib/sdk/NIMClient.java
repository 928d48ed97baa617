/*
 * Stand-in for NetEase NIM (云信) SDK's NIMClient: the IM sign-in service is not rebuilt. It keeps
 * what the app hands it (options, notification switch and config) and serves the services the
 * app asks for: AuthService (sign-in: see AuthServiceStandIn), MsgService and ChatRoomService
 * (the live rooms: see ChatRoomServiceStandIn). Each sign-in and sign-out prints a line, as the
 * server stand-in logs its calls.
 */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceStandIn;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static SDKOptions options;
    private static LoginInfo currentLogin;
    private static boolean notificationEnabled;
    private static MsgAttachmentParser attachmentParser;

    static {
        services.put(AuthService.class, new AuthServiceStandIn());
        services.put(MsgService.class, (MsgService) parser -> attachmentParser = parser);
        services.put(ChatRoomService.class, new ChatRoomServiceStandIn(
                () -> currentLogin == null ? null : currentLogin.getAccount()));
    }

    /** A non-null loginInfo signs in at once, as the SDK's automatic login with saved details does. */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions sdkOptions) {
        options = sdkOptions != null ? sdkOptions : new SDKOptions();
        currentLogin = loginInfo;
        if (loginInfo != null) {
            System.out.println("[nim] login " + loginInfo.getAccount() + " (saved login)");
        }
    }

    public static <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(services.get(serviceClass));
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        if (options != null) {
            options.statusBarNotificationConfig = config;
        }
    }

    /**
     * Sign-in stand-in: an account with a non-empty token is accepted; an empty one is refused with
     * 302, the SDK's code for a wrong account or token. The answer comes on the main thread.
     */
    static class AuthServiceStandIn implements AuthService {
        @Override
        public AbortableFuture<LoginInfo> login(final LoginInfo info) {
            final Handler main = new Handler(Looper.getMainLooper());
            return callback -> main.post(() -> {
                if (info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken())) {
                    currentLogin = info;
                    System.out.println("[nim] login " + info.getAccount());
                    callback.onSuccess(info);
                } else {
                    callback.onFailed(302);
                }
            });
        }

        @Override
        public void logout() {
            System.out.println("[nim] logout" + (currentLogin == null ? "" : " " + currentLogin.getAccount()));
            currentLogin = null;
        }
    }
}
