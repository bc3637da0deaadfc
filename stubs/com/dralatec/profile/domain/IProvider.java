// Stand-in for the Profile SDK's provider interface: only its list of social providers is used.
package com.dralatec.profile.domain;

public interface IProvider {

    enum Provider {
        FACEBOOK("facebook"), GOOGLE("google"), TWITTER("twitter");

        private final String value;

        Provider(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
