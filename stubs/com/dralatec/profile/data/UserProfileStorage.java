// Stand-in for the Profile SDK's user profile storage: KeyValueStorage holds the profile id of
// each provider the user is logged in with.
package com.dralatec.profile.data;

import com.dralatec.data.KeyValueStorage;
import com.dralatec.profile.domain.IProvider;
import com.dralatec.profile.domain.UserProfile;

public class UserProfileStorage {

    /** The stored profile of the provider, or null when none is stored. */
    public static UserProfile getUserProfile(IProvider.Provider provider) {
        String profileId = KeyValueStorage.getValue("userprofile." + provider.getValue());
        return profileId == null ? null : new UserProfile(provider, profileId);
    }
}
