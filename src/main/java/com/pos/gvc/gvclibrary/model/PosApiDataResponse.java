package com.pos.gvc.gvclibrary.model;

import com.google.gson.annotations.SerializedName;

/**
 * The POS API configuration: where the API is and the access id it expects.
 */
public class PosApiDataResponse {
    @SerializedName("pos_api_url")
    public String posApiUrl;

    @SerializedName("pos_api_accessid")
    public String posApiAccessId;
}
