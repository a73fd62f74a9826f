/* Stand-in for the Wandoujia pay SDK's paying user (billing, not rebuilt): a type only. */
package com.wandoujia.sdk.plugin.paydef;

public class User {
}
