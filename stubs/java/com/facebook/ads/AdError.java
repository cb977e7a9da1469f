// Stand-in for Facebook Audience Network's AdError: the type onError names; none is ever made.
package com.facebook.ads;

public class AdError {
    private AdError() {
    }
}
