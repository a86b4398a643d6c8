package com.google.android.gms.location;

/** Stand-in for Google Play services' geofence (not the real library): a circle with an id. */
public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        /** Fences stay until they are removed; the stand-in lets none expire. */
        public Builder setExpirationDuration(long millis) {
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /**
         * Builds with no checks, so a fence without a request id or transition types is still
         * made, while Play services' builder throws IllegalArgumentException when either is unset.
         */
        public Geofence build() {
            return new Region(requestId, latitude, longitude, radius, transitionTypes);
        }

        /** A built fence, as LocationClient watches it. */
        static final class Region implements Geofence {
            final String requestId;
            final double latitude;
            final double longitude;
            final float radius;
            final int transitionTypes;

            Region(String requestId, double latitude, double longitude, float radius, int transitionTypes) {
                this.requestId = requestId;
                this.latitude = latitude;
                this.longitude = longitude;
                this.radius = radius;
                this.transitionTypes = transitionTypes;
            }

            @Override
            public String getRequestId() {
                return requestId;
            }
        }
    }
}
