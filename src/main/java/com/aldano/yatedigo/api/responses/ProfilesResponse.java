/*
 * Holds the list of profiles from an API response; the getter returns the stored list reference
 * itself.
 */
package com.aldano.yatedigo.api.responses;

import com.aldano.yatedigo.model.Profile;

import java.util.List;

public class ProfilesResponse {

    private List<Profile> Profiles;

    public List<Profile> getProfiles() {
        return Profiles;
    }
}
