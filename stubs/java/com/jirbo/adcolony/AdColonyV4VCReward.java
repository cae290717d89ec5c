/*
 * Stand-in for an AdColony reward (see AdColony): never granted here.
 */
package com.jirbo.adcolony;

public interface AdColonyV4VCReward {
    boolean success();
}
