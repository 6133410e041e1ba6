// Stand-in for the network SDK: sends HTTP requests.
package anetwork.channel;

public interface Network {
    Response syncSend(Request request, Object context);
}
