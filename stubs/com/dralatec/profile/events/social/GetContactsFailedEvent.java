// Stand-in for the Profile SDK event of that name.
package com.dralatec.profile.events.social;

import com.dralatec.profile.domain.IProvider;
import com.dralatec.profile.events.ProviderEvent;

public class GetContactsFailedEvent extends ProviderEvent {

    public GetContactsFailedEvent(IProvider.Provider provider) {
        super(provider);
    }
}
