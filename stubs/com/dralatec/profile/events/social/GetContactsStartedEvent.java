// Stand-in for the Profile SDK event of that name.
package com.dralatec.profile.events.social;

import com.dralatec.profile.domain.IProvider;
import com.dralatec.profile.events.ProviderEvent;

public class GetContactsStartedEvent extends ProviderEvent {

    public GetContactsStartedEvent(IProvider.Provider provider) {
        super(provider);
    }
}
