// Stand-in for the Profile SDK event of that name.
package com.dralatec.profile.events.auth;

import com.dralatec.profile.domain.IProvider;
import com.dralatec.profile.events.ProviderEvent;

public class LoginStartedEvent extends ProviderEvent {

    public LoginStartedEvent(IProvider.Provider provider) {
        super(provider);
    }
}
