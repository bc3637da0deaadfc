// Stand-in for the Profile SDK's kinds of social action.
package com.dralatec.profile.domain;

public enum SocialActionType {
    UPDATE_STATUS("status"), UPDATE_STORY("story"), UPLOAD_IMAGE("image");

    private final String value;

    SocialActionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
