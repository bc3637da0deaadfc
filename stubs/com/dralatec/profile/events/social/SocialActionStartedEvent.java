// Stand-in for the Profile SDK event of that name.
package com.dralatec.profile.events.social;

import com.dralatec.profile.domain.IProvider;
import com.dralatec.profile.domain.SocialActionType;

public class SocialActionStartedEvent extends SocialActionEvent {

    public SocialActionStartedEvent(IProvider.Provider provider, SocialActionType socialActionType) {
        super(provider, socialActionType);
    }
}
