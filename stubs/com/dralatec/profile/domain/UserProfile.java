// Stand-in for the Profile SDK's user profile: the provider and the user's id there.
package com.dralatec.profile.domain;

public class UserProfile {

    private final IProvider.Provider provider;
    private final String profileId;

    public UserProfile(IProvider.Provider provider, String profileId) {
        this.provider = provider;
        this.profileId = profileId;
    }

    public IProvider.Provider getProvider() {
        return provider;
    }

    public String getProfileId() {
        return profileId;
    }
}
