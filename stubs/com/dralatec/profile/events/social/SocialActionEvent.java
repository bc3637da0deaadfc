// Stand-in for the Profile SDK's base of the social action events: a provider and an action type.
package com.dralatec.profile.events.social;

import com.dralatec.profile.domain.IProvider;
import com.dralatec.profile.domain.SocialActionType;
import com.dralatec.profile.events.ProviderEvent;

public abstract class SocialActionEvent extends ProviderEvent {

    public final SocialActionType SocialActionType;

    protected SocialActionEvent(IProvider.Provider provider, SocialActionType socialActionType) {
        super(provider);
        SocialActionType = socialActionType;
    }
}
