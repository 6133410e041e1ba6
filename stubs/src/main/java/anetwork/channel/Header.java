// Stand-in for the network SDK: a request header.
package anetwork.channel;

public interface Header {
    String getName();

    String getValue();
}
