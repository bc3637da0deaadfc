// Stand-in for the Profile SDK's base of the events that name a provider.
package com.dralatec.profile.events;

import com.dralatec.profile.domain.IProvider;

public abstract class ProviderEvent {

    public final IProvider.Provider Provider;

    protected ProviderEvent(IProvider.Provider provider) {
        Provider = provider;
    }
}
