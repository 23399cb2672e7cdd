/*
 * Reads the active network from ConnectivityManager and reduces it to a NetworkSimpleInfo holding
 * a type and a four-value state. getNSI does this mapping and isNetConnected checks its state for
 * CONNECTED. isConnectedOrConnecting instead scans all networks and lets exceptions propagate.
 */
package com.allelor.framework.utils.net.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络简单状态
 */
public class NetworkStateQuery {
    public enum NetworkType {
        WIFI, MOBILE, OTHERS, NONE
    }

    public enum NetworkState {
        CONNECTED, CONNECTTING, CONNECTIONAVAILABLE, DISCONNECTED
    }

    /**
     * 获取连接管理
     * 
     * @param context
     *            Context
     * @return
     */
    public static ConnectivityManager getConnManager(final Context context) {
        return (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 网络是否已连接
     * 
     * @param context
     *            Context
     * @return
     */
    public static boolean isNetConnected(Context context) {
        NetworkSimpleInfo nsi = getNSI(context);
        return nsi.getState() == NetworkState.CONNECTED;
    }

    public static NetworkSimpleInfo getNSI(final Context context) {
        // With no active network, the defaults NONE and DISCONNECTED are kept.
        NetworkSimpleInfo nsi = new NetworkSimpleInfo();
        try {
            ConnectivityManager connectivity = getConnManager(context);
            if (connectivity != null) {
                NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
                if (netInfo != null) {
                    switch (netInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        nsi.setType(NetworkType.WIFI);
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        nsi.setType(NetworkType.MOBILE);
                        break;
                    // Any type other than Wi-Fi or mobile, such as Ethernet or Bluetooth, maps to
                    // OTHERS.
                    default:
                        nsi.setType(NetworkType.OTHERS);
                        break;
                    }
                    // CONNECTED is checked first, so isConnectedOrConnecting only catches
                    // CONNECTING here; other states, such as SUSPENDED or DISCONNECTED, become
                    // CONNECTIONAVAILABLE.
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                        nsi.setState(NetworkState.CONNECTED);
                    } else if (netInfo.isConnectedOrConnecting()) {
                        nsi.setState(NetworkState.CONNECTTING);
                    } else {
                        nsi.setState(NetworkState.CONNECTIONAVAILABLE);
                    }
                }
            } else {
                nsi.setState(NetworkState.DISCONNECTED);
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException when the app lacks permission to read the
            // network state, is logged and reported as DISCONNECTED.
            Log.v("网络错误", e.toString());
            nsi.setState(NetworkState.DISCONNECTED);
        }
        return nsi;
    }

    /**
     * 网络是否已连接或正在连接
     * 
     * @param context
     *            Context
     * @return
     */
    public static boolean isConnectedOrConnecting(final Context context) {
        final ConnectivityManager connMgr = getConnManager(context);
        // Unlike getNSI, there is no try block here, and it returns true on the first network that
        // is connected or connecting.
        NetworkInfo[] anInfo = connMgr.getAllNetworkInfo();
        boolean result = false;
        if (anInfo != null) {
            for (int i = 0; i < anInfo.length; i++) {
                if (anInfo[i].isConnectedOrConnecting()) {
                    return true;
                }
            }
        }
        return result;
    }

    public static class NetworkSimpleInfo {
        /**
         * Defaults returned when getNSI finds no active network.
         */
        private NetworkType type = NetworkType.NONE;
        private NetworkState state = NetworkState.DISCONNECTED;

        public NetworkType getType() {
            return type;
        }

        public void setType(NetworkType type) {
            this.type = type;
        }

        public NetworkState getState() {
            return state;
        }

        public void setState(NetworkState state) {
            this.state = state;
        }
    }
}
