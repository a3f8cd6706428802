package com.pos.gvc.gvclibrary.model;

import com.google.gson.Gson;

/**
 * The tokens of a login; later calls send them as headers.
 */
public class PosApiLoginResponse {
    public String sessionToken;
    public String userToken;

    public static PosApiLoginResponse build(String json) {
        return new Gson().fromJson(json, PosApiLoginResponse.class);
    }
}
