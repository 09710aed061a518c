/*
 * Stand-in for the share SDK (ShareSDK), which no registry here serves: only the type the app's
 * callbacks name. The stand-in has no platforms, so callbacks receive null for it.
 */
package cn.sharesdk.framework;

public abstract class Platform {
}
