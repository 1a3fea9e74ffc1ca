/*
 * How long a stored item lives; SdkCookieManager resets storage by this life.
 */
package com.dorlebex.sdk.api.general.utils;

public enum StorageLife {
    SESSION
}
