// Stand-in for Google Play services ads' AdRequest (com.google.android.gms.ads), with only the
// members the app calls: a request built by AdRequest.Builder, keeping the child-directed tag.
package com.google.android.gms.ads;

public class AdRequest {

    final boolean childDirected;

    private AdRequest(boolean childDirected) {
        this.childDirected = childDirected;
    }

    public static class Builder {
        private boolean childDirected;

        public Builder tagForChildDirectedTreatment(boolean tag) {
            childDirected = tag;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(childDirected);
        }
    }
}
