/*
 * Gson model of the user data response; build() parses a JSON string and ignores JSON fields with
 * no matching member.
 */
package com.pos.gvc.gvclibrary.model;

import com.google.gson.Gson;

/**
 * The logged-in user's account data.
 */
public class PosApiUserDataResponse {
    public String username;

    public static PosApiUserDataResponse build(String json) {
        return new Gson().fromJson(json, PosApiUserDataResponse.class);
    }
}
