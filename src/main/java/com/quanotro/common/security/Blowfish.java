package com.quanotro.common.security;

/**
 * The Blowfish cipher of {@link com.torsanor.util.security.Blowfish}, under the name that the
 * newer code imports.
 */
public class Blowfish extends com.torsanor.util.security.Blowfish {

    public Blowfish(String key) {
        super(key);
    }
}
