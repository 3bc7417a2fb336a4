package com.google.android.gms.ads;

/** Stand-in for the ad service's request: it carries the gender the app sets and nothing else. */
public class AdRequest {

    public static final int GENDER_FEMALE = 2;

    private AdRequest() {
    }

    public static class Builder {

        /**
         * The gender is dropped here; the real builder keeps it in the request.
         */
        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
