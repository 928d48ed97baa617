/* Stand-in for NetEase NIM SDK's AuthService: IM sign-in and sign-out (served by NIMClient's stand-in). */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
