// Stand-in for the network SDK: network speed class as the image layer reads it.
package anetwork.channel.monitor.speed;

public enum NetworkSpeed {
    Slow, Fast
}
