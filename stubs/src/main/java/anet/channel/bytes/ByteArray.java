// Stand-in for the network SDK: a pooled chunk of received bytes (interceptor callbacks hand it on).
package anet.channel.bytes;

public class ByteArray {
}
