/*
 * Plain data pairing a user's Space total with its UseSpace amount.
 */
package com.zalmetia.model.dynamic;

public class SpaceUser {

    public long Space;

    public long UseSpace;

    public String UserId;

    public String UserType;


}
