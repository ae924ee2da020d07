/*
 * Stand-in for the Facebook account service's factory, which the post viewer cannot have here: it
 * hands out the stand-in SemcFacebook below. See README.md.
 */
package com.sonyericsson.facebook.proxy;

/**
 * Creates the SemcFacebook wrapper of the account service.
 */
public final class SemcFacebookFactory {

    private SemcFacebookFactory() {
    }

    /**
     * @return the account service wrapper
     */
    public static SemcFacebook createSemcFacebook() {
        return new SemcFacebook();
    }
}
