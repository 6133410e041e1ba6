// Stand-in for the gateway's offer store: the one offer data set (offers.json beside this class) that the gateway replacement's handlers compute from.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The offers of {@code offers.json}, read once; each call gets fresh copies. */
public final class OfferData {
    private static String text;

    private OfferData() {
    }

    /** Every offer, in the file's order. */
    public static List<JSONObject> all() {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : JSON.parseArray(load())) {
            out.add((JSONObject) o);
        }
        return out;
    }

    /** Every offer, best-selling first. */
    public static List<JSONObject> bestSelling() {
        List<JSONObject> offers = all();
        offers.sort((a, b) -> b.getIntValue("sales") - a.getIntValue("sales"));
        return offers;
    }

    /** The offer with this id, or null when there is none. */
    public static JSONObject byId(String offerId) {
        for (JSONObject offer : all()) {
            if (offer.getString("offerId").equals(offerId)) {
                return offer;
            }
        }
        return null;
    }

    private static synchronized String load() {
        if (text == null) {
            try (InputStream in = OfferData.class.getResourceAsStream("offers.json")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new IllegalStateException("offers.json unreadable", e);
            }
        }
        return text;
    }
}
