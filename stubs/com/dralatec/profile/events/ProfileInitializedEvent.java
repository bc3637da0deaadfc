// Stand-in for the Profile SDK event of that name.
package com.dralatec.profile.events;

public class ProfileInitializedEvent {
}
