/*
 * Two static checks on the device's network state, reached through the companion object: whether
 * the active network is connected, and which IPv4 address the device holds on its interfaces.
 */
package com.example.mediaplayer.Tools

import android.content.Context
import android.net.ConnectivityManager
import java.net.Inet4Address
import java.net.NetworkInterface

class Network {
    companion object {
        /**
         * True when the active network is connected.
         */
        fun hasInternetConnection(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = manager.activeNetworkInfo
            // Having no active network counts as not connected.
            return info != null && info.isConnected
        }

        /**
         * The device's own IPv4 address, or "" when it has none besides loopback.
         */
        fun NetwordDetect(context: Context): String {
            for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
                for (address in networkInterface.inetAddresses) {
                    // The first non-loopback IPv4 address wins, in the order the interfaces and
                    // their addresses are listed; IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress && address is Inet4Address)
                        return address.hostAddress ?: ""
                }
            }
            return ""
        }
    }
}
