// Stand-in for the Profile SDK event of that name: the profile logged in with, and whether the
// SDK logged in by itself rather than on the user's request.
package com.dralatec.profile.events.auth;

import com.dralatec.profile.domain.IProvider;
import com.dralatec.profile.domain.UserProfile;

public class LoginFinishedEvent {

    public final UserProfile UserProfile;
    public final boolean AutoLogin;

    public LoginFinishedEvent(UserProfile userProfile, boolean autoLogin) {
        UserProfile = userProfile;
        AutoLogin = autoLogin;
    }

    public IProvider.Provider getProvider() {
        return UserProfile.getProvider();
    }
}
