package com.google.android.gms.common.util;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Utility methods for parsing numbers.
 */
@KeepForSdk
@VisibleForTesting
public class NumberUtils
{
    private NumberUtils() {
    }
    
    @KeepForSdk
    public static long parseHexLong(@RecentlyNonNull final String s) {
        if (s.length() > 16) {
            throw new NumberFormatException("Invalid input: " + s + " exceeds 16 characters");
        }
        if (s.length() == 16) {
            // Parse the two 32-bit halves separately so values with the top bit set don't overflow.
            final long lowBits = Long.parseLong(s.substring(8), 16);
            // Each 8-digit half is at most 0xFFFFFFFF, so the OR never sign-extends;
            // "FFFFFFFFFFFFFFFF" yields -1.
            return Long.parseLong(s.substring(0, 8), 16) << 32 | lowBits;
        }
        // Fifteen or fewer hex digits always fit a positive long.
        return Long.parseLong(s, 16);
    }
}
