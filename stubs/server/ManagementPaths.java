// Stand-in for the cloud service the app talks to (the server that commands the machines):
// the paths for add and edit devices, their lists, codes, subscriptions, user rights.
package standin;

import static standin.CloudStandIn.map;
import static standin.CloudStandIn.reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.mockwebserver.MockResponse;

final class ManagementPaths {
    private ManagementPaths() {
    }

    /** The choices the add and edit forms offer, as {id, name}. */
    static final List<Map<String, Object>> MODEMS = List.of(
            map("id", 1, "name", "4G modem"), map("id", 2, "name", "Ethernet modem"), map("id", 3, "name", "Wi-Fi modem"));
    static final List<Map<String, Object>> BRANDS = List.of(
            map("id", 1, "name", "Controller brand A"), map("id", 2, "name", "Controller brand B"));
    /** Controller modules by brand id. */
    static final Map<Integer, List<Map<String, Object>>> MODULES = Map.of(
            1, List.of(map("id", 11, "name", "Module A-9510"), map("id", 12, "name", "Module A-6120")),
            2, List.of(map("id", 21, "name", "Module B-200"), map("id", 22, "name", "Module B-300")));
    static final List<Map<String, Object>> PORTS = List.of(
            map("id", 1, "name", "RS485"), map("id", 2, "name", "RS232"));
    static final List<Map<String, Object>> BAUDS = List.of(
            map("id", 1, "name", "9600"), map("id", 2, "name", "19200"), map("id", 3, "name", "38400"));

    /** The detail fields genseteditjson carries besides those Data.Device holds itself. */
    static final List<String> DETAILS = List.of("modemid", "brandid", "moduleid", "mdport", "mdbaud", "mdsubaddr",
            "mdnumber", "mdfactory", "mdexp", "gsnumber", "gsbrand", "gstype", "gspower", "gsrpm", "gsvoltage",
            "gsfrequency", "gscurrent", "gsvbatt", "gsfactory", "gsexp", "egbrand", "egtype", "egnumber", "egpower",
            "egfactory", "egexp", "grbrand", "grtype", "grnumber", "grpower", "grfactory", "grexp");

    /** Follower row ids (gensetalluserauthjson "id") by device token and account. */
    private static final Map<String, String> ROW_IDS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ROW = new AtomicInteger(100);
    private static final AtomicInteger NEXT_IMAGE = new AtomicInteger(1);

    static void register(CloudStandIn s) {
        Data data = s.data;
        s.on("modeljson", c -> reply("ok", "Modems", MODEMS));
        s.on("brandjson", c -> reply("ok", "Controller brands", BRANDS));
        s.on("portjson", c -> reply("ok", "Serial ports", PORTS));
        s.on("baudjson", c -> reply("ok", "Baud rates", BAUDS));
        s.on("modulejson", c -> {
            List<Map<String, Object>> modules = MODULES.get(toInt(c.param("brandid")));
            return modules == null ? reply("error", "Choose a controller brand", null) : reply("ok", "Modules", modules);
        });
        s.on("gensetaddjson", c -> add(data, c));
        s.on("genseteditjson", c -> "POST".equals(c.request.getMethod()) ? saveEdit(data, c) : edit(data, c));
        s.on("codeeditjson", c -> codes(data, c));
        s.on("subscribejson", c -> subscribe(data, c));
        s.on("gensetalluserauthjson", c -> users(data, c));
        s.on("gensetusereditjson", c -> rights(data, c));
    }

    private static MockResponse add(Data data, CloudStandIn.Call c) {
        Data.User u = data.userByToken(c.param("utoken"));
        if (u == null) return reply("error", "Please log in again", null);
        String hostid = c.param("hostid");
        if (empty(hostid) || empty(c.param("gsname"))) return reply("error", "Host ID and name are required", null);
        if (byHost(data, hostid) != null) return reply("error", "This host ID is already bound", null);
        int subaddr = toInt(c.param("mdsubaddr"));
        if (subaddr < 1 || subaddr > 254) return reply("error", "The slave address must be 1 to 254", null);
        if (length(c.param("concode")) < 4 || length(c.param("subcode")) < 4) {
            return reply("error", "Each code needs at least 4 characters", null);
        }
        String module = moduleName(toInt(c.param("brandid")), toInt(c.param("moduleid")));
        if (module == null) return reply("error", "Choose a controller module", null);
        Data.Device d = data.addDevice(u.account, c.param("gsname"), hostid);
        d.modulename = module;
        d.concode = c.param("concode");
        d.subcode = c.param("subcode");
        if (c.param("gsaddress") != null) d.gsaddress = c.param("gsaddress");
        if (!empty(c.param("latitude"))) d.latitude = c.param("latitude");
        if (!empty(c.param("longitude"))) d.longitude = c.param("longitude");
        for (String key : List.of("modemid", "brandid", "moduleid", "mdsubaddr", "mdport", "mdbaud")) {
            d.details.put(key, nonNull(c.param(key)));
        }
        return reply("ok", "Device added", null);
    }

    /** The device the caller owns, or null. */
    private static Data.Device owned(Data data, CloudStandIn.Call c) {
        Data.User u = data.userByToken(c.param("utoken"));
        Data.Device d = data.device(c.param("token"));
        return u == null || d == null || !d.owner.equals(u.account) ? null : d;
    }

    private static MockResponse edit(Data data, CloudStandIn.Call c) {
        Data.Device d = owned(data, c);
        if (d == null) return reply("error", "You cannot edit this device", null);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("hostid", d.hostid);
        out.put("gsname", d.gsname);
        out.put("gsaddress", d.gsaddress);
        out.put("latitude", d.latitude);
        out.put("longitude", d.longitude);
        out.put("gsimg", d.gsimg);
        int[] ids = moduleIds(d.modulename);
        for (String key : DETAILS) {
            String fallback = key.equals("brandid") ? String.valueOf(ids[0]) : key.equals("moduleid") ? String.valueOf(ids[1])
                    : key.matches("modemid|mdport|mdbaud|mdsubaddr") ? "1" : "";
            out.put(key, d.details.getOrDefault(key, fallback));
        }
        return reply("ok", "Device information", out);
    }

    private static MockResponse saveEdit(Data data, CloudStandIn.Call c) {
        Data.Device d = owned(data, c);
        if (d == null) return reply("error", "You cannot edit this device", null);
        String hostid = c.param("hostid");
        Data.Device other = empty(hostid) ? null : byHost(data, hostid);
        if (empty(hostid) || (other != null && other != d)) return reply("error", "This host ID is already bound", null);
        int subaddr = toInt(c.param("mdsubaddr"));
        if (subaddr < 1 || subaddr > 254) return reply("error", "The slave address must be 1 to 254", null);
        String module = moduleName(toInt(c.param("brandid")), toInt(c.param("moduleid")));
        if (module == null || empty(c.param("gsname"))) return reply("error", "Please complete the information", null);
        d.hostid = hostid;
        d.gsname = c.param("gsname");
        d.modulename = module;
        d.gsaddress = nonNull(c.param("gsaddress"));
        if (!empty(c.param("latitude"))) d.latitude = c.param("latitude");
        if (!empty(c.param("longitude"))) d.longitude = c.param("longitude");
        if (!empty(c.param("gsimg"))) d.gsimg = Data.PORTAL + "/pic/" + hostid + "-" + NEXT_IMAGE.getAndIncrement() + ".png";
        for (String key : DETAILS) {
            if (c.param(key) != null) d.details.put(key, c.param(key));
        }
        return reply("ok", "Saved", null);
    }

    private static MockResponse codes(Data data, CloudStandIn.Call c) {
        Data.Device d = owned(data, c);
        if (d == null) return reply("error", "You cannot change the codes of this device", null);
        if (!"POST".equals(c.request.getMethod())) {
            return reply("ok", "Codes", map("concode", d.concode, "subcode", d.subcode, "token", d.token));
        }
        if (length(c.param("concode")) < 4 || length(c.param("subcode")) < 4) {
            return reply("error", "Each code needs at least 4 characters", null);
        }
        d.concode = c.param("concode");
        d.subcode = c.param("subcode");
        return reply("ok", "Codes saved", null);
    }

    /** type 0 follows with the subscription code (watch), type 1 with the control code (watch and command). */
    private static MockResponse subscribe(Data data, CloudStandIn.Call c) {
        Data.User u = data.userByToken(c.param("utoken"));
        if (u == null) return reply("error", "Please log in again", null);
        Data.Device d = byHost(data, c.param("hostid"));
        if (d == null) return reply("error", "No device has this host ID", null);
        if (d.owner.equals(u.account)) return reply("error", "You own this device", null);
        boolean control = "1".equals(c.param("type"));
        String code = control ? d.concode : d.subcode;
        if (code == null || !code.equals(c.param("code"))) return reply("error", "Wrong code", null);
        int[] old = d.subscribers.get(u.account);
        d.subscribers.put(u.account, new int[] {1, control || (old != null && old[1] == 1) ? 1 : 0});
        return reply("ok", "Subscribed", null);
    }

    private static MockResponse users(Data data, CloudStandIn.Call c) {
        Data.Device d = data.device(c.param("token"));
        if (d == null) return reply("error", "No such device", null);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, int[]> e : d.subscribers.entrySet()) {
            rows.add(map("id", rowId(d, e.getKey()), "userid", e.getKey(), "subscribe", e.getValue()[0],
                    "control", e.getValue()[1]));
        }
        rows.sort((a, b) -> ((String) a.get("userid")).compareTo((String) b.get("userid")));
        return reply("ok", rows.isEmpty() ? "No users follow this device" : "Users", rows);
    }

    private static MockResponse rights(Data data, CloudStandIn.Call c) {
        Data.Device d = owned(data, c);
        if (d == null) return reply("error", "Only the owner can change rights", null);
        String account = null;
        for (String follower : d.subscribers.keySet()) {
            if (rowId(d, follower).equals(c.param("id"))) account = follower;
        }
        if (account == null) return reply("error", "This user no longer follows the device", null);
        int subscribe = toInt(c.param("subscribe")) == 1 ? 1 : 0;
        int control = toInt(c.param("control")) == 1 ? 1 : 0;
        if (subscribe == 0 && control == 0) {
            d.subscribers.remove(account);
            return reply("ok", "User removed", null);
        }
        d.subscribers.put(account, new int[] {subscribe, control});
        return reply("ok", "Rights saved", null);
    }

    private static String rowId(Data.Device d, String account) {
        return ROW_IDS.computeIfAbsent(d.token + " " + account, k -> String.valueOf(NEXT_ROW.getAndIncrement()));
    }

    private static Data.Device byHost(Data data, String hostid) {
        for (Data.Device d : data.devices) {
            if (d.hostid.equals(hostid)) return d;
        }
        return null;
    }

    private static String moduleName(int brandid, int moduleid) {
        for (Map<String, Object> m : MODULES.getOrDefault(brandid, List.of())) {
            if ((Integer) m.get("id") == moduleid) return (String) m.get("name");
        }
        return null;
    }

    /** {brand id, module id} of a module name; the first module when the name is unknown. */
    private static int[] moduleIds(String name) {
        for (Map.Entry<Integer, List<Map<String, Object>>> e : MODULES.entrySet()) {
            for (Map<String, Object> m : e.getValue()) {
                if (m.get("name").equals(name)) return new int[] {e.getKey(), (Integer) m.get("id")};
            }
        }
        return new int[] {1, 11};
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int length(String s) {
        return s == null ? 0 : s.length();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
