package com.km.namemeaning.utils;

/**
 * The user's record from the maker's ad server; the app keeps only its ad tier.
 */
public class UserRecord {
    /**
     * The only field. UserIdFetchTask sets it and stores it with PrefsHelper.setTier.
     */
    public String tier;
}
