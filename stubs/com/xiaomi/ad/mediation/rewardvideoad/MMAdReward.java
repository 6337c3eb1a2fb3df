package com.xiaomi.ad.mediation.rewardvideoad;

/** Stand-in for the ad service's reward. */
public class MMAdReward {
}
