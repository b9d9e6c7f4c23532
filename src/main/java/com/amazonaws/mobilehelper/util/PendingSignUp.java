package com.amazonaws.mobilehelper.util;

import com.lanbelor.hotxvideos.Data.DataClasses.Users;

/**
 * The user being signed up and the name of its avatar file, kept from the sign-up screen until the
 * confirmation code is accepted and the row is saved.
 */
public class PendingSignUp {
    /**
     * Static, so it lasts only as long as the app process.
     */
    public static Users user;
    public static String namefile;
}
