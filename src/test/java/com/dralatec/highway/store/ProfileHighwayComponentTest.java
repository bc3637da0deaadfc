/*
 * Checks the profile component. Its events should go out under pr_ names with provider, profile
 * and action payloads, and it should add socialProfiles to meta-data. Login and rating events
 * should carry conversionStats only on the first occurrence, and only while their own conversion
 * module is active. A login carries them only when its boolean is false.
 */
package com.dralatec.highway.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralatec.highway.HighwayTestBase;
import com.dralatec.levelup.events.LevelUpInitializedEvent;
import com.dralatec.profile.domain.SocialActionType;
import com.dralatec.profile.domain.UserProfile;
import com.dralatec.profile.events.ProfileInitializedEvent;
import com.dralatec.profile.events.UserProfileUpdatedEvent;
import com.dralatec.profile.events.UserRatingEvent;
import com.dralatec.profile.events.auth.*;
import com.dralatec.profile.events.social.*;

import java.util.Arrays;

import org.junit.Test;

import static com.dralatec.profile.domain.IProvider.Provider.FACEBOOK;
import static com.dralatec.profile.domain.IProvider.Provider.TWITTER;

public class ProfileHighwayComponentTest extends HighwayTestBase {

    /**
     * Shared by several posts, so the same profile id shows up in every login extra.
     */
    private static final UserProfile FACEBOOK_PROFILE = new UserProfile(FACEBOOK, "fb-1");

    @Test
    public void eachProfileEventGoesOutWithItsProvider() throws Exception {
        // No modules, so events go out without conversionStats.
        start();

        post(new GetContactsFailedEvent(FACEBOOK), new GetContactsFinishedEvent(FACEBOOK), new GetContactsStartedEvent(FACEBOOK),
                new LoginCancelledEvent(FACEBOOK), new LoginFailedEvent(FACEBOOK), new LoginFinishedEvent(FACEBOOK_PROFILE, true),
                new LoginStartedEvent(FACEBOOK), new LogoutFailedEvent(FACEBOOK), new LogoutFinishedEvent(FACEBOOK),
                new LogoutStartedEvent(FACEBOOK), new ProfileInitializedEvent(),
                new SocialActionCancelledEvent(TWITTER, SocialActionType.UPDATE_STATUS),
                new SocialActionFailedEvent(TWITTER, SocialActionType.UPDATE_STATUS),
                new SocialActionFinishedEvent(TWITTER, SocialActionType.UPLOAD_IMAGE),
                new SocialActionStartedEvent(TWITTER, SocialActionType.UPDATE_STATUS),
                new UserProfileUpdatedEvent(new UserProfile(TWITTER, "tw-9")), new UserRatingEvent());

        assertEquals(Arrays.asList("pr_get_contacts_failed", "pr_get_contacts_finished", "pr_get_contacts_started",
                "pr_login_cancelled", "pr_login_failed", "pr_login_finished", "pr_login_started", "pr_logout_failed",
                "pr_logout_finished", "pr_logout_started", "pr_init", "pr_social_action_cancelled",
                "pr_social_action_failed", "pr_social_action_finished", "pr_social_action_started",
                "pr_user_profile_updated", "pr_user_rating"), eventNames());
        // Providers are written in lower case in event extras.
        assertEquals("{\"provider\":\"facebook\"}", extra("pr_logout_started").toString());
        // UPLOAD_IMAGE goes out as image under actionType.
        assertEquals("{\"provider\":\"twitter\",\"actionType\":\"image\"}", extra("pr_social_action_finished").toString());
        // The true flag leaves the payload unchanged because no conversion module is active.
        assertEquals("{\"provider\":\"facebook\",\"profileId\":\"fb-1\"}", extra("pr_login_finished").toString());
        assertEquals("{\"provider\":\"twitter\",\"profileId\":\"tw-9\"}", extra("pr_user_profile_updated").toString());
        // The init event carries an empty extra rather than none.
        assertEquals("{}", extra("pr_init").toString());
    }

    @Test
    public void metaDataCarriesTheStoredSocialProfiles() throws Exception {
        // levelupModel with the flag set is needed for any /meta request to happen; the profile
        // component only adds to that request.
        start("levelupModel");
        store("dralatec.levelup.model", "{\"mainWorld\":{\"itemId\":\"main\",\"className\":\"World\"}}");
        store("userprofile.facebook", "fb-1");
        prefs("store.prefs").edit().putBoolean("com.dralatec.HWMetaLevelUp", true).commit();

        post(new LevelUpInitializedEvent());

        // Keys here are the upper-case provider enum names, unlike the lower-case provider values
        // in event extras.
        assertEquals("{\"FACEBOOK\":\"fb-1\"}", bodies("/meta").get(0).getJSONObject("socialProfiles").toString());
    }

    @Test
    public void firstUserLoginAndFirstRatingCarryConversionStats() throws Exception {
        start("conversion.social.state", "conversion.rating.state");

        // Expected: the login with true gets no stats, the first login with false gets them and
        // the later one does not, and only the first rating gets them.
        post(new LoginFinishedEvent(FACEBOOK_PROFILE, true), new LoginFinishedEvent(FACEBOOK_PROFILE, false),
                new LoginFinishedEvent(FACEBOOK_PROFILE, false), new UserRatingEvent(), new UserRatingEvent());

        assertEquals(Arrays.asList(false, true, false, true, false), Arrays.asList(hasStats(0), hasStats(1),
                hasStats(2), hasStats(3), hasStats(4)));
    }

    @Test
    public void eachMissingModuleTurnsOffItsOwnConversionStats() throws Exception {
        // Only the social module is active, so the login gets stats and the rating does not.
        start("conversion.social.state");
        post(new LoginFinishedEvent(FACEBOOK_PROFILE, false), new UserRatingEvent());
        assertTrue(hasStats(0));
        assertFalse(hasStats(1));

        // With no modules, neither event gets stats.
        start();
        post(new LoginFinishedEvent(FACEBOOK_PROFILE, false), new UserRatingEvent());
        assertFalse(hasStats(0));
        assertFalse(hasStats(1));
    }

    private boolean hasStats(int event) throws Exception {
        // The index is the event's position among the /event bodies of the current server, which
        // start replaces each time.
        return bodies("/event").get(event).getJSONObject("extra").has("conversionStats");
    }
}
