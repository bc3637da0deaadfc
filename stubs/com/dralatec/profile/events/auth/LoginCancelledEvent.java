// Stand-in for the Profile SDK event of that name.
package com.dralatec.profile.events.auth;

import com.dralatec.profile.domain.IProvider;
import com.dralatec.profile.events.ProviderEvent;

public class LoginCancelledEvent extends ProviderEvent {

    public LoginCancelledEvent(IProvider.Provider provider) {
        super(provider);
    }
}
