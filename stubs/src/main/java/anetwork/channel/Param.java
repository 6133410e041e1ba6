// Stand-in for the network SDK: a request parameter.
package anetwork.channel;

public interface Param {
    String getKey();

    String getValue();
}
