/*
 * Process-wide holder, created eagerly, for the last POS API responses; each field starts null and
 * is replaced whole by its setter.
 */
package com.pos.gvc.gvclibrary.model;

/**
 * Holds the latest POS API responses for the calls that need them later. The requests set them on
 * their worker thread.
 */
public class PosApiData {
    private static final PosApiData INSTANCE = new PosApiData();

    /**
     * Volatile, so a value set on a request's worker thread is seen by other threads.
     * PosApiRequest reads this field and dereferences it, so it must be set before any request
     * executes.
     */
    private volatile PosApiDataResponse posApiDataResponse;
    private volatile PosApiLoginResponse posApiLoginResponse;
    private volatile PosApiUserDataResponse posApiUserDataResponse;

    public static PosApiData getInstance() {
        return INSTANCE;
    }

    public PosApiDataResponse getPosApiDataResponse() {
        return posApiDataResponse;
    }

    public void setPosApiDataResponse(PosApiDataResponse posApiDataResponse) {
        this.posApiDataResponse = posApiDataResponse;
    }

    public PosApiLoginResponse getPosApiLoginReponse() {
        return posApiLoginResponse;
    }

    public void setPosApiLoginResponse(PosApiLoginResponse posApiLoginResponse) {
        this.posApiLoginResponse = posApiLoginResponse;
    }

    public PosApiUserDataResponse getPosApiUserDataResponse() {
        return posApiUserDataResponse;
    }

    public void setsPosApiUserDataResponse(PosApiUserDataResponse posApiUserDataResponse) {
        this.posApiUserDataResponse = posApiUserDataResponse;
    }
}
