// Stand-in for the mtop SSR SDK: the server-side-rendering request service registered with SsrAdapter.
package mtopsdk.ssrcore;

public class MtopSsrService {
    public String getName() {
        return "mtop-ssr";
    }
}
