/*
 * Stand-in for the channel SDK server (a game's server, not rebuilt), answering
 * /sdk/user/verify.php and /sdk/order/create.php from what it was sent and the users it issued.
 */
package standin;

import com.brisania.multisdk.api.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer extends LoopbackServer {

    /** The fields that name the user being verified, one per channel. */
    private static final String[] USER_FIELDS = {"uid", "uname", "access_token", "lpsust"};

    /** The pay type of new orders: 0 pays through the channel, any other through the game. */
    public int orderType = 0;

    /** Each issued token's pass code. */
    public final Map<String, String> passCodes = new ConcurrentHashMap<String, String>();

    private int orders;

    @Override
    protected synchronized byte[] answer(String path, Map<String, String> fields, byte[] body) throws IOException {
        try {
            JSONObject reply;
            if (path.endsWith("/sdk/user/verify.php")) {
                reply = verify(fields);
            } else if (path.endsWith("/sdk/order/create.php")) {
                reply = createOrder(fields);
            } else {
                return null;
            }
            return reply.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject verify(Map<String, String> fields) throws JSONException {
        String user = null;
        for (String field : USER_FIELDS) {
            if (user == null && fields.get(field) != null && fields.get(field).length() > 0) {
                user = fields.get(field);
            }
        }
        if (user == null) {
            return refuse("no user given");
        }
        String token = UUID.randomUUID().toString();
        String passCode = UUID.randomUUID().toString().substring(0, 8);
        passCodes.put(token, passCode);
        String name = fields.get("uname") != null ? fields.get("uname") : "user_" + user;
        JSONObject data = new JSONObject().put("token", token).put("userid", user)
                .put("username", name).put("pass_code", passCode);
        return new JSONObject().put("state", 1).put("data", data);
    }

    private JSONObject createOrder(Map<String, String> fields) throws JSONException {
        String token = fields.get("token");
        String passCode = token == null ? null : passCodes.get(token);
        if (passCode == null) {
            return refuse("not logged in");
        }
        if (!SdkConfig.hash(SdkConfig.hash(passCode + "_" + token)).equals(fields.get("sign"))) {
            return refuse("bad sign");
        }
        JSONObject data = new JSONObject().put("type", orderType)
                .put("money", Integer.parseInt(fields.get("money")))
                .put("change_id", "order" + (++orders))
                .put("productName", fields.get("sid"))
                .put("productDescription", fields.get("object"))
                .put("gameName", fields.get("app_id"));
        return new JSONObject().put("state", 1).put("data", data);
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("state", 0).put("message", message);
    }
}
