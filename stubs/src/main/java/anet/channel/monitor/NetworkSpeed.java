// Stand-in for the network SDK: measured network speed class.
package anet.channel.monitor;

public enum NetworkSpeed {
    Slow, Fast
}
