/*
 * Stand-in for the 91 platform server (a sign-in and billing service, not rebuilt). It answers each
 * request code from what it was sent and what it holds: accounts with their sessions, pay passwords
 * and pay records, phones and the verify codes it "sent", one small icon image (under id 1001) and
 * the page info.
 */
package standin;

import com.brisania.multisdk.api.SdkConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NdServer extends LoopbackServer {

    static final int OK = 0;
    static final int REFUSED = 1;
    static final int NO_SESSION = 2;
    static final String NO_ICON = "ffffffffffffffffffffffffffffffff";
    /** The one icon it holds (a 4x4 PNG, base64), its id and its checksum. */
    static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mNQaDgARwzEcQAyUhYBD2ETTwAAAABJRU5ErkJggg==";
    static final String ICON_ID = "1001";
    public static final String ICON_CHECKSUM = SdkConfig.hash(ICON);

    public static class Account {
        public String name;
        public String phone;
        public String password;
        public String payPassword;
        public boolean needCheckPayPassword;
        public String prize;
        /** Pay records by app id: "serial,app name,time,product,count,amount". */
        public final Map<String, List<String>> payRecords = new HashMap<String, List<String>>();
    }

    public final List<Account> accounts = new ArrayList<Account>();
    public final Map<String, Account> sessions = new HashMap<String, Account>();
    /** The verify codes sent to each phone. */
    public final Map<String, String> verifyCodes = new HashMap<String, String>();
    /** The page info text of each info type. */
    public final Map<String, String> pageInfo = new HashMap<String, String>();
    /** The devices told of: IMEI to channel id. */
    public final Map<String, String> devices = new HashMap<String, String>();
    private final Random random = new Random();

    /** It starts holding one account with three pay records for app 1001, and one page info. */
    public NdServer() {
        Account player = new Account();
        player.name = "player";
        player.phone = "13800000001";
        player.password = "secret";
        player.payPassword = "123456";
        player.needCheckPayPassword = true;
        player.prize = "100 gold";
        player.payRecords.put("1001", Arrays.asList("S1,MZCity,2024-05-01 10:00,Gem pack,2,12.5",
                "S2,MZCity,2024-05-02 11:00,Gold,1,6", "S3,MZCity,2024-05-03 12:00,VIP card,1,30"));
        accounts.add(player);
        pageInfo.put("1", "MZCity: new season starts");
    }

    /** Opens a session for a held account, as the platform's sign-in does; returns its id. */
    public synchronized String signIn(String name) {
        String session = "session" + random.nextInt(1000000);
        sessions.put(session, find(name, null));
        return session;
    }

    @Override
    protected synchronized byte[] answer(String path, Map<String, String> fields, byte[] body) throws IOException {
        JsonObject packet = JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject();
        int code = packet.get("Code").getAsInt();
        if (!path.equals((code == 101 || code == 105 ? "/pay/" : "/service/") + code)) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Map<String, String> p = new Gson().fromJson(packet.get("Params"), HashMap.class);
        Account account = packet.has("SessionId") ? sessions.get(packet.get("SessionId").getAsString()) : null;
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        String phone = p.get("PhoneNo");
        int error = OK;
        switch (code) {
            case 14:
            case 52:
                if (!ICON_ID.equals(p.get(code == 14 ? "AppId" : "Id"))) {
                    error = REFUSED;
                    break;
                }
                boolean same = ICON_CHECKSUM.equals(p.get("CheckSum"));
                reply.put("CheckSum", same ? NO_ICON : ICON_CHECKSUM);
                reply.put("IconData", same ? null : ICON);
                break;
            case 19:
                reply.put("AppInfo", pageInfo.get(p.get("InfoType")));
                reply.put("AppUrl", "http://platform.example/app/" + p.get("AppIdentifier") + "?v=" + p.get("AppVersion"));
                reply.put("DateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                break;
            case 56:
                error = phone != null && phone.matches("1\\d{10}") && find(null, phone) == null ? OK : REFUSED;
                break;
            case 57:
                error = phone != null && phone.matches("1\\d{10}") ? OK : REFUSED;
                if (error == OK) {
                    verifyCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                }
                break;
            case 58:
                error = find(p.get("UserName"), null) != null || find(null, phone) != null ? REFUSED : OK;
                if (error == OK) {
                    Account created = new Account();
                    created.name = p.get("UserName");
                    created.phone = phone;
                    accounts.add(created);
                }
                break;
            case 60:
                error = p.get("VerifyCode") != null && p.get("VerifyCode").equals(verifyCodes.get(phone)) ? OK : REFUSED;
                break;
            case 97:
                devices.put(p.get("IMEI"), p.get("ChannelId"));
                break;
            default:
                error = account == null ? NO_SESSION : answer(code, p, account, reply);
        }
        reply.put("ErrorCode", error);
        return new Gson().toJson(reply).getBytes("UTF-8");
    }

    /** The requests made within a session. */
    private int answer(int code, Map<String, String> p, Account account, Map<String, Object> reply) {
        switch (code) {
            case 18:
                String name = p.get("UserName");
                Account other = name == null || name.isEmpty() ? null : find(name, null);
                if (other != null && other != account) {
                    return REFUSED;
                }
                account.name = name == null || name.isEmpty() ? account.name : name;
                return OK;
            case 40:
                return account.payPassword != null ? OK : REFUSED;
            case 62:
                boolean own = account.name != null && account.name.equals(p.get("UserName"));
                account.password = own ? p.get("NewPassword") : account.password;
                reply.put("ResultCode", own ? "0" : "1");
                reply.put("Result", own ? "password changed" : "not the signed-in user");
                return OK;
            case 63:
                reply.put("ResultCode", account.prize != null ? "0" : "1");
                reply.put("Prize", account.prize);
                reply.put("Result", account.prize != null ? "prize won" : "no prize left");
                account.prize = null;
                return OK;
            case 101:
                if (account.payPassword == null || !account.payPassword.equals(p.get("PayPassword"))) {
                    return REFUSED;
                }
                reply.put("NeedCheckPayPassword", account.needCheckPayPassword ? "1" : "0");
                return OK;
            case 105:
                List<String> records = account.payRecords.get(p.get("AppId"));
                int size = records == null ? 0 : records.size();
                int pageSize = Integer.parseInt(p.get("PageSize"));
                int from = Math.min(size, (Integer.parseInt(p.get("PageNo")) - 1) * pageSize);
                reply.put("TotalCount", String.valueOf(size));
                reply.put("Data", size == 0 ? "" : String.join(";", records.subList(from, Math.min(size, from + pageSize))));
                return OK;
            default:
                return REFUSED;
        }
    }

    private Account find(String name, String phone) {
        for (Account account : accounts) {
            if (name != null && name.equals(account.name) || phone != null && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }
}
