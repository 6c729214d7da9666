// Stand-in for the cloud service the app talks to (the server that commands the machines):
// the paths for maps, device transfer, push-message settings.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;

/**
 * Answers the map, device-transfer and push-setting paths registered on CloudStandIn, reading and
 * changing the shared data behind it. Transfers live in a static list with ids from a static
 * counter, so they are shared by every CloudStandIn in the JVM and kept between uses. A transfer
 * must be offered before it can be settled, only one waiting offer per device is allowed, and
 * settle locks the transfer so only one revoke, receive or reject moves it out of status "0".
 * Receiving a transfer changes the device's owner, and the list, search and offer paths read that
 * owner.
 */
final class MapTransferPaths {
    /** The map search pages have this many devices, as the device list's. */
    static final int PAGE_SIZE = 20;

    /** One offer to hand a device over from its owner (sender) to another account (receiver). */
    static final class Transfer {
        final int id;
        final String token, cuserid, cutoken, ruserid, addtime;
        volatile String rutoken = "", endtime = "";
        /** "0" waiting, "1" accepted, "2" rejected or revoked. */
        volatile String status = "0", statustext = "Waiting";

        Transfer(int id, String token, String cuserid, String cutoken, String ruserid) {
            this.id = id;
            this.token = token;
            this.cuserid = cuserid;
            this.cutoken = cutoken;
            this.ruserid = ruserid;
            this.addtime = now();
        }
    }

    /** Every transfer offered so far, oldest first. */
    static final List<Transfer> TRANSFERS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private MapTransferPaths() {
    }

    static void register(CloudStandIn s) {
        s.on("gensetmaplistjson", c -> mapList(s, c));
        s.on("gensetmapsearchjson", c -> mapSearch(s, c));
        s.on("transferdevicejson", c -> offer(s, c));
        s.on("transferlistjson", c -> transferList(s, c));
        s.on("revokejson", c -> settle(s, c, "revoke"));
        s.on("receivejson", c -> settle(s, c, "receive"));
        s.on("rejectjson", c -> settle(s, c, "reject"));
        s.on("upmessagejson", c -> upMessage(s, c));
    }

    // ---- maps ----

    /** Whether a device passes the map's status tab: all, alarm (alarms pending) or a status code. */
    private static boolean passes(Data.Device d, String tag) {
        if (tag == null || tag.isEmpty() || "all".equals(tag)) return true;
        if ("alarm".equals(tag)) return toInt(d.alarmnum) > 0;
        return tag.equals(d.status);
    }

    /**
     * A GeoJSON FeatureCollection of the user's devices that pass the tag, one Point each
     * ([longitude, latitude]). Both map types get the stored coordinates as they are.
     */
    private static MockResponse mapList(CloudStandIn s, CloudStandIn.Call c) {
        Data.User user = s.data.userByToken(c.param("utoken"));
        if (user == null) {
            return CloudStandIn.reply("error", c.say("Please log in first.", "请先登录", "請先登入"), null);
        }
        List<Object> features = new ArrayList<>();
        for (Data.Device d : s.data.devicesOf(user.account)) {
            if (!passes(d, c.param("tag"))) continue;
            Map<String, Object> properties = CloudStandIn.map("id", d.id, "token", d.token, "modulename", d.modulename,
                    "deviceid", d.deviceid, "hostid", d.hostid, "gsname", d.gsname, "gsaddress", d.gsaddress,
                    "latitude", d.latitude, "longitude", d.longitude, "status", toInt(d.status),
                    "alarmnum", toInt(d.alarmnum));
            features.add(CloudStandIn.map("type", "Feature", "id", d.id,
                    "geometry", CloudStandIn.map("type", "Point",
                            "coordinates", List.of(toDouble(d.longitude), toDouble(d.latitude))),
                    "properties", properties));
        }
        return CloudStandIn.json(200, CloudStandIn.map("type", "FeatureCollection", "features", features));
    }

    /** The user's devices whose name, serial number or address holds the keyword, a page at a time. */
    private static MockResponse mapSearch(CloudStandIn s, CloudStandIn.Call c) {
        Data.User user = s.data.userByToken(c.param("utoken"));
        if (user == null) {
            return CloudStandIn.reply("error", c.say("Please log in first.", "请先登录", "請先登入"), null);
        }
        String keyword = c.param("keyword") == null ? "" : c.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<Data.Device> found = new ArrayList<>();
        for (Data.Device d : s.data.devicesOf(user.account)) {
            if (!passes(d, c.param("tag"))) continue;
            if (keyword.isEmpty() || d.gsname.toLowerCase(Locale.ROOT).contains(keyword)
                    || d.hostid.toLowerCase(Locale.ROOT).contains(keyword)
                    || d.gsaddress.toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(d);
            }
        }
        if (found.isEmpty()) {
            return CloudStandIn.json(200, CloudStandIn.map("state", "error", "result", "error",
                    "info", c.say("No device found.", "没有找到设备", "沒有找到設備"), "count", 0, "data", null));
        }
        int page = Math.max(1, toInt(c.param("p")));
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            Data.Device d = found.get(i);
            rows.add(CloudStandIn.map("id", d.id, "token", d.token, "deviceid", d.deviceid, "hostid", d.hostid,
                    "gsname", d.gsname, "gsaddress", d.gsaddress, "gsimg", d.gsimg, "modulename", d.modulename,
                    "latitude", d.latitude, "longitude", d.longitude, "altitude", d.altitude, "gpsen", 1,
                    "addtime", d.addtime, "alarmnum", d.alarmnum, "status", d.status, "statustext", d.statustext()));
        }
        return CloudStandIn.json(200, CloudStandIn.map("state", "ok", "result", "ok", "info", "Device list",
                "count", found.size(), "data", rows));
    }

    // ---- transfer ----

    /** The owner (cutoken must be the session of cuserid) offers the device to the account ruserid. */
    private static MockResponse offer(CloudStandIn s, CloudStandIn.Call c) {
        Data.User sender = s.data.userByToken(c.param("cutoken"));
        if (sender == null || !sender.account.equals(c.param("cuserid"))) {
            return CloudStandIn.reply("error", c.say("Please log in first.", "请先登录", "請先登入"), null);
        }
        Data.User receiver = c.param("ruserid") == null ? null : s.data.users.get(c.param("ruserid"));
        if (receiver == null) {
            return CloudStandIn.reply("error", c.say("The receiving account does not exist.", "接收账号不存在",
                    "接收帳號不存在"), null);
        }
        if (receiver == sender) {
            return CloudStandIn.reply("error", c.say("You cannot transfer a device to yourself.", "不能转移给自己",
                    "不能轉移給自己"), null);
        }
        Data.Device device = s.data.device(c.param("token"));
        if (device == null || !device.owner.equals(sender.account)) {
            return CloudStandIn.reply("error", c.say("Only the owner can transfer this device.", "只有创建者可以转移设备",
                    "只有建立者可以轉移設備"), null);
        }
        for (Transfer t : TRANSFERS) {
            if (t.token.equals(device.token) && "0".equals(t.status)) {
                return CloudStandIn.reply("error", c.say("This device is already waiting for a transfer.",
                        "该设备正在等待转移", "該設備正在等待轉移"), null);
            }
        }
        Transfer t = new Transfer(NEXT_ID.getAndIncrement(), device.token, sender.account, sender.utoken, receiver.account);
        TRANSFERS.add(t);
        return CloudStandIn.reply("ok", c.say("The transfer is waiting for the receiver.", "转移申请已提交",
                "轉移申請已提交"), null);
    }

    /** The user's transfers as sender or receiver: status 0 those waiting, 1 those done. */
    private static MockResponse transferList(CloudStandIn s, CloudStandIn.Call c) {
        String account = c.param("userid");
        boolean waiting = "0".equals(c.param("status"));
        List<Object> rows = new ArrayList<>();
        for (Transfer t : TRANSFERS) {
            if (!t.cuserid.equals(account) && !t.ruserid.equals(account)) continue;
            if (waiting == "0".equals(t.status)) rows.add(row(s, t));
        }
        if (rows.isEmpty()) {
            return CloudStandIn.reply("error", c.say("No transfer records.", "暂无转移记录", "暫無轉移記錄"), null);
        }
        return CloudStandIn.reply("ok", "Transfer list", rows);
    }

    /**
     * Settles a waiting transfer: only its sender may revoke it; only its receiver may receive or
     * reject it. Receiving makes the receiver the device's owner.
     */
    private static MockResponse settle(CloudStandIn s, CloudStandIn.Call c, String action) {
        Transfer t = null;
        for (Transfer each : TRANSFERS) {
            if (String.valueOf(each.id).equals(c.param("id"))) t = each;
        }
        if (t == null) {
            return CloudStandIn.reply("error", c.say("The transfer does not exist.", "转移记录不存在", "轉移記錄不存在"), null);
        }
        String user = c.param("userid");
        boolean allowed = "revoke".equals(action) ? t.cuserid.equals(user) : t.ruserid.equals(user);
        if (!allowed) {
            return CloudStandIn.reply("error", c.say("You cannot do this for this transfer.", "无权操作此转移",
                    "無權操作此轉移"), null);
        }
        synchronized (t) {
            if (!"0".equals(t.status)) {
                return CloudStandIn.reply("error", c.say("This transfer has already been dealt with.", "该转移已处理",
                        "該轉移已處理"), null);
            }
            Data.Device device = s.data.device(t.token);
            if ("receive".equals(action)) {
                if (device == null || !device.owner.equals(t.cuserid)) {
                    return CloudStandIn.reply("error", c.say("The device can no longer be transferred.",
                            "设备已无法转移", "設備已無法轉移"), null);
                }
                device.owner = t.ruserid;
                device.subscribers.remove(t.ruserid);
                Data.User receiver = s.data.users.get(t.ruserid);
                t.rutoken = receiver == null || receiver.utoken == null ? "" : receiver.utoken;
                t.status = "1";
                t.statustext = "Accepted";
            } else {
                t.status = "2";
                t.statustext = "revoke".equals(action) ? "Revoked" : "Rejected";
            }
            t.endtime = now();
        }
        switch (action) {
            case "revoke":
                return CloudStandIn.reply("ok", c.say("The transfer was revoked.", "已撤销转移", "已撤銷轉移"), null);
            case "receive":
                return CloudStandIn.reply("ok", c.say("The device is yours now.", "已接收设备", "已接收設備"), null);
            default:
                return CloudStandIn.reply("ok", c.say("The transfer was rejected.", "已拒绝转移", "已拒絕轉移"), null);
        }
    }

    private static Map<String, Object> row(CloudStandIn s, Transfer t) {
        Data.Device d = s.data.device(t.token);
        return CloudStandIn.map("id", String.valueOf(t.id), "token", t.token, "gsname", d == null ? "" : d.gsname,
                "cuserid", t.cuserid, "cutoken", t.cutoken, "ruserid", t.ruserid, "rutoken", t.rutoken,
                "addtime", t.addtime, "endtime", t.endtime, "status", t.status, "statustext", t.statustext);
    }

    // ---- push-message settings ----

    /** Type 0 sets all three flags, 1 the alarm flag, 2 the status flag, 3 the remote-action flag. */
    private static MockResponse upMessage(CloudStandIn s, CloudStandIn.Call c) {
        Data.User user = c.param("userid") == null ? null : s.data.users.get(c.param("userid"));
        if (user == null) {
            return CloudStandIn.reply("error", c.say("Please log in first.", "请先登录", "請先登入"), null);
        }
        String type = c.param("type");
        String value = c.param("value");
        if (!"0".equals(value) && !"1".equals(value) || type == null || !type.matches("[0-3]")) {
            return CloudStandIn.reply("error", c.say("Wrong setting.", "设置错误", "設定錯誤"), null);
        }
        if ("0".equals(type) || "1".equals(type)) user.alarmflag = value;
        if ("0".equals(type) || "2".equals(type)) user.statusflag = value;
        if ("0".equals(type) || "3".equals(type)) user.actionflag = value;
        return CloudStandIn.reply("ok", c.say("Saved.", "设置成功", "設定成功"), null);
    }

    // ---- helpers ----

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double toDouble(String value) {
        try {
            return Double.parseDouble(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
