/*
 * Stand-in for the TopOn ad SDK (not served): d.b.g is the extra info of a dismissed splash
 * (ATSplashAdExtraInfo).
 */
package com.anythink.d.b;

public class g {
}
