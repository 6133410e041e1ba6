// Stand-in for the ad service (mtop.alibaba.wireless.ad.getAdv): ad services are not rebuilt; it has no ad to give.
package mtopsdk.mtop.server;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopResponse;

/** Answers every ad request with success and no data: no ad for any place. */
public final class AdServiceHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.alibaba.wireless.ad.getAdv";

    @Override
    public MtopResponse handle(MtopContext context) {
        return LocalMtopServer.success(context.mtopRequest, null);
    }
}
