package com.belrinix.membership.model;

/**
 * The member's new token and its expiry.
 */
public class ExtendTokenResponse extends MemberResponse {
}
