// Stand-in for the Profile SDK event of that name.
package com.dralatec.profile.events.auth;

import com.dralatec.profile.domain.IProvider;
import com.dralatec.profile.events.ProviderEvent;

public class LogoutStartedEvent extends ProviderEvent {

    public LogoutStartedEvent(IProvider.Provider provider) {
        super(provider);
    }
}
