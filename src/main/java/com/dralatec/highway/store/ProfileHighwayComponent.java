/*
 * Reports profile activity to Highway by subscribing to profile events on an Otto bus and turning
 * each into a named "pr_" event, whose JSON extra carries the provider, and where the event has
 * them the action type or profile id, passed to the inherited sendEvent. It also adds metadata: a
 * map of stored profile ids keyed by provider, and the DralatecProfile class name. Two flags,
 * narrowed by setActiveModules, decide whether the inherited collectState result is attached,
 * once, to the first manual login and to the first rating. Each handler logs a JSON failure and
 * still sends the event with whatever extra it built so far.
 */
package com.dralatec.highway.store;

import com.dralatec.DralatecUtils;
import com.dralatec.highway.HighwayUtils;
import com.dralatec.profile.DralatecProfile;
import com.dralatec.profile.data.UserProfileStorage;
import com.dralatec.profile.domain.IProvider;
import com.dralatec.profile.domain.UserProfile;
import com.dralatec.profile.events.ProfileInitializedEvent;
import com.dralatec.profile.events.UserProfileUpdatedEvent;
import com.dralatec.profile.events.UserRatingEvent;
import com.dralatec.profile.events.auth.LoginCancelledEvent;
import com.dralatec.profile.events.auth.LoginFailedEvent;
import com.dralatec.profile.events.auth.LoginFinishedEvent;
import com.dralatec.profile.events.auth.LoginStartedEvent;
import com.dralatec.profile.events.auth.LogoutFailedEvent;
import com.dralatec.profile.events.auth.LogoutFinishedEvent;
import com.dralatec.profile.events.auth.LogoutStartedEvent;
import com.dralatec.profile.events.social.GetContactsFailedEvent;
import com.dralatec.profile.events.social.GetContactsFinishedEvent;
import com.dralatec.profile.events.social.GetContactsStartedEvent;
import com.dralatec.profile.events.social.SocialActionCancelledEvent;
import com.dralatec.profile.events.social.SocialActionFailedEvent;
import com.dralatec.profile.events.social.SocialActionFinishedEvent;
import com.dralatec.profile.events.social.SocialActionStartedEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileHighwayComponent extends AbstractHighwayComponent {
    // Conversion stats are attached at most once per flag
    private boolean socialConversionPending = true;
    /**
     * Starts true so that, without a setActiveModules call, the first qualifying rating still gets
     * conversion stats.
     */
    private boolean ratingConversionPending = true;

    /**
     * Only ever clears flags, never sets them back to true, so a later call with a fuller list
     * cannot re-enable stats already turned off or already sent.
     */
    @Override
    public void setActiveModules(List<String> modulesList) {
        // Example: a list holding only "conversion.social.state" leaves socialConversionPending
        // true and sets ratingConversionPending false, so only the first manual login can carry
        // stats.
        if (!modulesList.contains("conversion.social.state")) {
            socialConversionPending = false;
        }
        if (!modulesList.contains("conversion.rating.state")) {
            ratingConversionPending = false;
        }
    }

    /**
     * Fills the outgoing metadata with one provider-to-profile-id entry for each provider that has
     * a stored profile; providers without one are left out, so with no stored profiles an empty
     * object is put.
     */
    @Override
    public void onMetaDataSent(JSONObject metaData) {
        try {
            JSONObject socialProfileMeta = new JSONObject();

            // Walks every value of the Provider enum rather than a list of logged-in providers, so
            // storage is asked once per provider.
            for (IProvider.Provider provider : IProvider.Provider.values()) {
                UserProfile userProfile = UserProfileStorage.getUserProfile(provider);
                if (userProfile != null) {
                    socialProfileMeta.put(provider.toString(), userProfile.getProfileId());
                }
            }
            // Put only after the loop completes, so any failure while reading profiles leaves
            // metaData without a "socialProfiles" key rather than with a partial one.
            metaData.put("socialProfiles", socialProfileMeta);
        } catch (JSONException e) {
            // Both handlers only log, so callers of onMetaDataSent never see an exception;
            // metadata is sent without the profile map instead.
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't add to extra info for Highway JSON.");
        } catch (Exception e) {
            // Catches any other exception raised while reading profiles from storage, as when
            // Profile has not been set up yet.
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Unable to get Profile information needed for HW, " +
                    "was Profile initialized?");
        }
    }

    @Override
    public void addMetaInfo(JSONObject metaData) {
        // Records DralatecProfile's class name in the metadata under the key "pv" through
        // HighwayUtils.
        HighwayUtils.putClassInfo(metaData, "pv", DralatecProfile.class.getName());
    }

    /**
     * Each contacts, login, logout and social handler follows one pattern: build a fresh extra,
     * fill it in a try, log on JSONException, then send outside the try so the event is reported
     * even with an empty or partial extra.
     */
    @Subscribe
    public void onGetContactsFailedEvent(GetContactsFailedEvent event) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("provider", event.Provider.getValue());
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_get_contacts_failed");
        }
        // Sits outside the try so a failed put still sends "pr_get_contacts_failed", just without
        // a "provider" key.
        sendEvent("pr_get_contacts_failed", extra);
    }

    @Subscribe
    public void onGetContactsFinishedEvent(GetContactsFinishedEvent event) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("provider", event.Provider.getValue());
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_get_contacts_finished");
        }
        sendEvent("pr_get_contacts_finished", extra);
    }

    @Subscribe
    public void onGetContactsStartedEvent(GetContactsStartedEvent event) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("provider", event.Provider.getValue());
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_get_contacts_started");
        }
        sendEvent("pr_get_contacts_started", extra);
    }

    @Subscribe
    public void onLoginCancelledEvent(LoginCancelledEvent event) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("provider", event.Provider.getValue());
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_login_cancelled");
        }
        sendEvent("pr_login_cancelled", extra);
    }

    @Subscribe
    public void onLoginFailedEvent(LoginFailedEvent event) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("provider", event.Provider.getValue());
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_login_failed");
        }
        sendEvent("pr_login_failed", extra);
    }

    @Subscribe
    public void onLoginFinishedEvent(LoginFinishedEvent event) {
        JSONObject extra = new JSONObject();
        try {
            // Reads the provider through getProvider() and the profile id from the UserProfile the
            // event carries, so both reflect the logged-in profile.
            extra.put("provider", event.getProvider().getValue());
            extra.put("profileId", event.UserProfile.getProfileId());

            // Only a login that is not automatic consumes the flag; automatic logins never attach
            // stats and leave it pending. Example: an auto login, then a manual one, attaches
            // stats to the manual one only.
            if (!event.AutoLogin && socialConversionPending) {
                // Cleared before collectState runs, so a JSONException while building or putting
                // the stats still uses up the one chance and no later login retries.
                socialConversionPending = false;
                extra.put("conversionStats", collectState());
            }
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_login_finished");
        }
        // Sent even when the profile id or stats could not be added, carrying whichever keys were
        // put before the failure.
        sendEvent("pr_login_finished", extra);
    }

    @Subscribe
    public void onLoginStartedEvent(LoginStartedEvent event) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("provider", event.Provider.getValue());
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_login_started");
        }
        sendEvent("pr_login_started", extra);
    }

    @Subscribe
    public void onLogoutFailedEvent(LogoutFailedEvent event) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("provider", event.Provider.getValue());
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_logout_failed");
        }
        sendEvent("pr_logout_failed", extra);
    }

    @Subscribe
    public void onLogoutFinishedEvent(LogoutFinishedEvent event) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("provider", event.Provider.getValue());
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_logout_finished");
        }
        sendEvent("pr_logout_finished", extra);
    }

    @Subscribe
    public void onLogoutStartedEvent(LogoutStartedEvent event) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("provider", event.Provider.getValue());
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_logout_started");
        }
        sendEvent("pr_logout_started", extra);
    }

    @Subscribe
    public void onProfileInitializedEvent(ProfileInitializedEvent event) {
        // No try is needed because nothing is put; "pr_init" always goes out with an empty extra.
        JSONObject extra = new JSONObject();
        sendEvent("pr_init", extra);
    }

    /**
     * Unlike the login handlers, the social action handlers add "actionType" next to "provider",
     * so every social action event names both the provider and the kind of action.
     */
    @Subscribe
    public void onSocialActionCancelledEvent(SocialActionCancelledEvent event) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("provider", event.Provider.getValue());
            // If the provider put fails, this line is skipped too and the event is sent with an
            // empty extra.
            extra.put("actionType", event.SocialActionType.getValue());
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_social_action_cancelled");
        }
        sendEvent("pr_social_action_cancelled", extra);
    }

    @Subscribe
    public void onSocialActionFailedEvent(SocialActionFailedEvent event) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("provider", event.Provider.getValue());
            extra.put("actionType", event.SocialActionType.getValue());
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_social_action_failed");
        }
        sendEvent("pr_social_action_failed", extra);
    }

    @Subscribe
    public void onSocialActionFinishedEvent(SocialActionFinishedEvent event) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("provider", event.Provider.getValue());
            extra.put("actionType", event.SocialActionType.getValue());
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_social_action_finished");
        }
        sendEvent("pr_social_action_finished", extra);
    }

    @Subscribe
    public void onSocialActionStartedEvent(SocialActionStartedEvent event) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("provider", event.Provider.getValue());
            extra.put("actionType", event.SocialActionType.getValue());
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_social_action_started");
        }
        sendEvent("pr_social_action_started", extra);
    }

    @Subscribe
    public void onUserProfileUpdatedEvent(UserProfileUpdatedEvent event) {
        JSONObject extra = new JSONObject();
        try {
            // Takes the provider from the updated profile itself, as the event exposes only the
            // profile, and pairs it with that profile's id.
            extra.put("provider", event.UserProfile.getProvider().getValue());
            extra.put("profileId", event.UserProfile.getProfileId());
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_user_profile_updated");
        }
        sendEvent("pr_user_profile_updated", extra);
    }

    /**
     * The rating event contributes no fields of its own, so its extra is empty on every rating
     * except the first while the flag is still set.
     */
    @Subscribe
    public void onUserRatingEvent(UserRatingEvent event) {
        JSONObject extra = new JSONObject();
        try {
            // Not tied to a login or any provider: with the rating module active, the very first
            // rating carries the stats whatever happened before.
            if (ratingConversionPending) {
                ratingConversionPending = false;
                extra.put("conversionStats", collectState());
            }
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/ProfileHighwayComponent", "Couldn't prepare extra info for event: pr_user_rating");
        }
        // Always sent, whether or not stats were attached, so every rating is reported even after
        // the flag has been used up.
        sendEvent("pr_user_rating", extra);
    }
}
