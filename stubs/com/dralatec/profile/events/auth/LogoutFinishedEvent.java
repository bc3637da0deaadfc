// Stand-in for the Profile SDK event of that name.
package com.dralatec.profile.events.auth;

import com.dralatec.profile.domain.IProvider;
import com.dralatec.profile.events.ProviderEvent;

public class LogoutFinishedEvent extends ProviderEvent {

    public LogoutFinishedEvent(IProvider.Provider provider) {
        super(provider);
    }
}
