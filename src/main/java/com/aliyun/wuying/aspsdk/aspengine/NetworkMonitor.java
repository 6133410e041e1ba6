/*
 * Tracks Wi-Fi and cellular networks that have at least one IPv4 address, keyed by network handle,
 * and lets callers bind a native socket descriptor to whichever tracked network owns a given local
 * IPv4 address. startMonitor registers a ConnectivityManager callback (API 23 and up). Its
 * onAvailable builds a NetworkInfo through getNetworkInfo and stores it, and its onLost removes
 * the entry; both then notify the registered listeners. The map is guarded by synchronizing on the
 * map itself, because the callbacks and bindSocketToNetwork may run on different threads.
 * stopMonitor unregisters the callback.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NetworkMonitor {
    public enum NetworkType {
        NETWORK_UNKNOWN,
        NETWORK_WIFI,
        NETWORK_CELLULAR
    }

    /**
     * One IPv4 address on a link; a link carrying several IPv4 addresses yields several entries
     * with the same interface name.
     */
    public class InterfaceInfo {
        String name;
        String ipv4;
    }

    /**
     * Snapshot built once when a network becomes available; nothing in this class refreshes it
     * when the link's addresses change later.
     */
    public class NetworkInfo {
        Network network;
        NetworkType type = NetworkType.NETWORK_UNKNOWN;
        List<InterfaceInfo> interfaces = new ArrayList<>();

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("Network:");
            // Relies on network being set, which getNetworkInfo does before any other step.
            sb.append(network.toString());

            sb.append(" Type:");
            switch (type) {
                case NETWORK_WIFI:
                    sb.append("Wi-Fi");
                    break;
                case NETWORK_CELLULAR:
                    sb.append("CELLULAR");
                    break;
                default:
                    sb.append("Unknown Type");
                    break;
            }

            // Each IPv4 address is appended as its own {...} block, so a link with two addresses
            // prints two blocks.
            for(InterfaceInfo inf : interfaces) {
                sb.append(" {Interface Name:");
                sb.append(inf.name);
                sb.append(" IPv4 Address:");
                sb.append(inf.ipv4);
                sb.append("}");
            }

            return sb.toString();
        }
    }
    private static final String TAG = NetworkMonitor.class.getSimpleName();

    /**
     * Stays null until startMonitor runs on API 23 or later; stopMonitor checks it, so stopping
     * without starting does nothing.
     */
    ConnectivityManager.NetworkCallback mNetworkCallback = null;

    private ConnectivityManager mConnectivityManager;

    /**
     * Keyed by Network.getNetworkHandle() so onLost can find the entry from the Network object it
     * receives; the map is also the lock for every access to it.
     */
    private HashMap<Long, NetworkInfo> mAvailableNetworks = new HashMap<>();

    /**
     * A concrete class with empty methods, so a subclass overrides only the callback it needs.
     */
    public static class NetworkChangeListener {
        public void onNetworkAvailable(NetworkInfo info) {}
        public void onNetworkLost(NetworkInfo info) {}
    }
    /**
     * Listeners are called in registration order after each map update.
     */
    private List<NetworkChangeListener> mListeners = new ArrayList<>();

    public void registerListener(NetworkChangeListener listener){
        mListeners.add(listener);
    }

    public void unregisterListener(NetworkChangeListener listener){
        mListeners.remove(listener);
    }


    public NetworkMonitor(Context context) {
        Log.i(TAG, "new NetworkMonitor");
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Network.bindSocket takes a FileDescriptor, so the raw descriptor number is written into its
     * private "descriptor" field by reflection; this throws if the field is missing or
     * inaccessible, and bindSocketToNetwork catches that.
     */
    private FileDescriptor createFileDescriptorFromInt(int fd) throws NoSuchFieldException, IllegalAccessException {
        FileDescriptor fileDescriptor = new FileDescriptor();
        Field descriptorField = FileDescriptor.class.getDeclaredField("descriptor");
        descriptorField.setAccessible(true);
        descriptorField.setInt(fileDescriptor, fd);
        return fileDescriptor;
    }

    /**
     * Debug-logs every tracked network; callers hold the mAvailableNetworks lock because this
     * iterates its values.
     */
    private void currentNetworkStr() {
        StringBuilder sb = new StringBuilder();
        sb.append("current network ");
        for(NetworkInfo info : mAvailableNetworks.values()){
            sb.append(info.toString()).append(" ");
        }
        Log.d(TAG, sb.toString().trim());
    }

    /**
     * Returns null unless the network has capabilities, a Wi-Fi or cellular transport, link
     * properties and at least one IPv4 address. Wi-Fi is chosen when both transports are present.
     */
    private NetworkInfo getNetworkInfo(Network network) {
        NetworkInfo info = new NetworkInfo();
        info.network = network;
        NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities == null) {
           return null;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            info.type = NetworkType.NETWORK_WIFI;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            info.type = NetworkType.NETWORK_CELLULAR;
        } else{
            return null;
        }

        LinkProperties linkProperties = mConnectivityManager.getLinkProperties(network);
        if(linkProperties == null) {
            return null;
        }
        Iterator<LinkAddress> linkAddresses = linkProperties.getLinkAddresses().iterator();
        while (linkAddresses.hasNext()) {
            LinkAddress linkAddr = linkAddresses.next();
            InetAddress addr = linkAddr.getAddress();
            if(addr instanceof Inet4Address) {
                InterfaceInfo interfaceInfo = new InterfaceInfo();
                interfaceInfo.name = linkProperties.getInterfaceName();
                interfaceInfo.ipv4 = addr.getHostAddress();
                info.interfaces.add(interfaceInfo);
            }
        }
        if(info.interfaces.isEmpty()) {
            Log.i(TAG, "getNetworkInfo error, can't find ipv4 interface");
            return null;
        }
        return info;
    }

    private boolean isIpAvailableOnNetworkInfo(NetworkInfo info, String ipv4) {
        Iterator<InterfaceInfo> iterator = info.interfaces.iterator();
        while (iterator.hasNext()) {
            InterfaceInfo interfaceInfo = iterator.next();
            if(interfaceInfo.ipv4.equals(ipv4)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when a tracked network holds localIp and bindSocket succeeds. It returns
     * false below API 23, when no network matches, or on any exception.
     */
    public boolean bindSocketToNetwork(int fd, String localIp) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.e(TAG, "bindSocketToNetwork error, sdk version is too low");
            return false;
        }

        List<NetworkInfo> networks;
        // Copying under the lock lets the loop and bindSocket run without holding it, while the
        // callbacks keep changing the map.
        synchronized (mAvailableNetworks) {
            networks = new ArrayList<>(mAvailableNetworks.values());
        }
        // The first matching network wins; if binding it fails, false is returned without trying
        // other networks.
        for(NetworkInfo info : networks) {
            if(isIpAvailableOnNetworkInfo(info, localIp)) {
                try {
                    FileDescriptor fileDescriptor = createFileDescriptorFromInt(fd);
                    info.network.bindSocket(fileDescriptor);
                    Log.d(TAG, "bindSocketToNetwork success fd:"+ fd + " bind local ip:" + localIp);
                    return true;
                }catch (Exception e) {
                    Log.e(TAG, "bindSocketToNetwork error fd: " + fd + " localIp:" + localIp + " msg:"+e.getMessage());
                    return false;
                }
            }
        }
        Log.i(TAG, "bindSocketToNetwork fail in availableNetworks cant find ip:" + localIp);
        return false;
    }

    public void startMonitor() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i(TAG, "start NetworkMonitor");
            mNetworkCallback = new ConnectivityManager.NetworkCallback(){
                @Override
                public void onAvailable(Network network) {
                    // Early transport filter; getNetworkInfo repeats this check and also requires
                    // an IPv4 address.
                    NetworkCapabilities capabilities = mConnectivityManager.getNetworkCapabilities(network);
                    if(capabilities == null) {
                        return;
                    }

                    if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                            !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return;
                    }

                    final NetworkInfo netinfo = getNetworkInfo(network);
                    if(netinfo == null) {
                        return;
                    }

                    Log.d(TAG, "onAvailable network: " + netinfo.toString());
                    synchronized (mAvailableNetworks) {
                        // A network that becomes available again replaces the earlier entry with
                        // the same handle.
                        mAvailableNetworks.put(network.getNetworkHandle(), netinfo);
                        currentNetworkStr();
                    }

                    // Listeners are called after the lock is released, with the NetworkInfo that
                    // was stored.
                    for(NetworkChangeListener listener : mListeners) {
                        listener.onNetworkAvailable(netinfo);
                    }
                }

                @Override
                public void onLost(Network network) {
                    final NetworkInfo netinfo;
                    synchronized (mAvailableNetworks) {
                        // Networks that onAvailable rejected, for example with no IPv4 address,
                        // are never in the map, so their loss is ignored and no listener is told.
                        netinfo = mAvailableNetworks.get(network.getNetworkHandle());
                        if(netinfo == null) {
                            return;
                        }
                        Log.d(TAG, "onLost network: " + netinfo.toString());
                        mAvailableNetworks.remove(network.getNetworkHandle());
                        currentNetworkStr();
                    }

                    for(NetworkChangeListener listener : mListeners) {
                        listener.onNetworkLost(netinfo);
                    }
                }

            };

            // Adding both transport types makes the request match a network with either Wi-Fi or
            // cellular transport.
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            mConnectivityManager.registerNetworkCallback(builder.build(), mNetworkCallback);
        } else {
            Log.e(TAG, "startMonitor error, sdk version is too low");
        }
    }

    public void stopMonitor() {
        // Unregisters only when startMonitor created a callback; entries already tracked stay in
        // the map.
        if(mNetworkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
        }
    }
}
