// Stand-in for the cloud service the app talks to (the server that commands the machines):
// the paths for device lists, rights, delete, unsubscribe, the dashboard figures.
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.mockwebserver.MockResponse;

final class HomePaths {
    /** Devices per list page. */
    static final int PAGE_SIZE = 20;
    /** Days the dashboard charts cover, the last one being today. */
    static final int DAYS = 7;
    /** What each device produced per day (kWh) and ran per day (hours), oldest day first; made from the device. */
    static final Map<String, int[][]> DAILY = new ConcurrentHashMap<>();

    private HomePaths() {
    }

    static void register(CloudStandIn s) {
        s.on("gensetlistjson", c -> list(s.data, c));
        s.on("gensetuserallauthjson", c -> rights(s.data, c));
        s.on("unsubscribejson", c -> unsubscribe(s.data, c));
        s.on("gensetdeletejson", c -> delete(s.data, c));
        s.on("gensetgeneratejson", c -> dashboard(s.data, c));
    }

    /** One page of the user's devices for a tab (all, alarm, "3" = stopped) or a keyword. */
    private static MockResponse list(Data data, CloudStandIn.Call c) {
        Data.User u = data.userByToken(c.param("utoken"));
        if (u == null) {
            return CloudStandIn.json(200, CloudStandIn.map("count", 0, "state", "error",
                    "info", "Your login has expired, please log in again", "data", null));
        }
        String tag = c.param("tag");
        String keyword = c.param("keyword") == null ? "" : c.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Data.Device d : data.devicesOf(u.account)) {
            if ("alarm".equals(tag) && parse(d.alarmnum) <= 0) continue;
            if ("3".equals(tag) && !"3".equals(d.status)) continue;
            if (!keyword.isEmpty() && !d.gsname.toLowerCase(Locale.ROOT).contains(keyword)
                    && !d.hostid.toLowerCase(Locale.ROOT).contains(keyword)) continue;
            found.add(row(d));
        }
        int page = Math.max(1, c.param("p") == null ? 1 : parse(c.param("p")));
        int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
        List<Map<String, Object>> rows = new ArrayList<>(found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
        if (rows.isEmpty()) {
            String info = found.isEmpty() ? (keyword.isEmpty() ? "No devices yet" : "No device matches your search")
                    : "No more devices";
            return CloudStandIn.json(200, CloudStandIn.map("count", found.size(), "state", "error", "info", info,
                    "data", rows));
        }
        return CloudStandIn.json(200, CloudStandIn.map("count", found.size(), "state", "ok", "info", "Device list",
                "data", rows));
    }

    private static Map<String, Object> row(Data.Device d) {
        return CloudStandIn.map("id", d.id, "token", d.token, "hostid", d.hostid, "deviceid", d.deviceid,
                "gsname", d.gsname, "gsaddress", d.gsaddress, "gsimg", d.gsimg, "modulename", d.modulename,
                "status", d.status, "statustext", d.statustext(), "alarmnum", d.alarmnum, "latitude", d.latitude,
                "longitude", d.longitude, "altitude", d.altitude, "addtime", d.addtime, "gpsen", 1);
    }

    /** The asking user's rights on one device: the owner created it; followers have their own rights. */
    private static MockResponse rights(Data data, CloudStandIn.Call c) {
        Data.User u = data.userByToken(c.param("utoken"));
        Data.Device d = data.device(c.param("token"));
        if (u == null) return CloudStandIn.reply("error", "Your login has expired, please log in again", null);
        if (d == null) return CloudStandIn.reply("error", "This device does not exist", null);
        if (d.owner.equals(u.account)) {
            return CloudStandIn.reply("ok", "Rights", CloudStandIn.map("subscribe", 1, "created", 1, "control", 1));
        }
        int[] follow = d.subscribers.get(u.account);
        if (follow == null) return CloudStandIn.reply("error", "You do not follow this device", null);
        return CloudStandIn.reply("ok", "Rights",
                CloudStandIn.map("subscribe", follow[0], "created", 0, "control", follow[1]));
    }

    /** A follower stops following a device. */
    private static MockResponse unsubscribe(Data data, CloudStandIn.Call c) {
        Data.User u = data.userByToken(c.param("utoken"));
        Data.Device d = data.device(c.param("token"));
        if (u == null) return CloudStandIn.reply("error", "Your login has expired, please log in again", null);
        if (d == null) return CloudStandIn.reply("error", "This device does not exist", null);
        if (d.owner.equals(u.account)) return CloudStandIn.reply("error", "The owner cannot unsubscribe", null);
        if (d.subscribers.remove(u.account) == null) {
            return CloudStandIn.reply("error", "You do not follow this device", null);
        }
        return CloudStandIn.reply("ok", "Unsubscribed", null);
    }

    /** The owner removes a device for everyone. */
    private static MockResponse delete(Data data, CloudStandIn.Call c) {
        Data.User u = data.userByToken(c.param("utoken"));
        Data.Device d = data.device(c.param("token"));
        if (u == null) return CloudStandIn.reply("error", "Your login has expired, please log in again", null);
        if (d == null) return CloudStandIn.reply("error", "This device does not exist", null);
        if (!d.owner.equals(u.account)) return CloudStandIn.reply("error", "Only the owner can delete this device", null);
        data.devices.remove(d);
        DAILY.remove(d.token);
        return CloudStandIn.reply("ok", "Device deleted", null);
    }

    /** The dashboard figures of the user's devices (a bare CenterControlBean, no state wrapper). */
    private static MockResponse dashboard(Data data, CloudStandIn.Call c) {
        Data.User u = data.userByToken(c.param("utoken"));
        List<Data.Device> devices = u == null ? List.of() : data.devicesOf(u.account);
        String[] codes = {"1", "2", "3"};
        String[] names = Data.STATUS_NAMES;
        String[] colors = {"#9e9e9e", "#4caf50", "#ffc107"};
        List<Map<String, Object>> statusData = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            int n = 0;
            for (Data.Device d : devices) if (codes[i].equals(d.status)) n++;
            statusData.add(CloudStandIn.map("value", String.valueOf(n), "name", names[i]));
        }
        int[] dayKwh = new int[DAYS];
        int[] dayHours = new int[DAYS];
        List<int[]> totals = new ArrayList<>();
        long totalKwh = 0;
        long totalHours = 0;
        for (int k = 0; k < devices.size(); k++) {
            int[][] daily = daily(devices.get(k));
            int kwh = 0;
            int hours = 0;
            for (int i = 0; i < DAYS; i++) {
                dayKwh[i] += daily[0][i];
                dayHours[i] += daily[1][i];
                kwh += daily[0][i];
                hours += daily[1][i];
            }
            totals.add(new int[] {k, kwh, hours});
            totalKwh += kwh;
            totalHours += hours;
        }
        List<String> dates = new ArrayList<>();
        List<String> runKwh = new ArrayList<>();
        List<String> runtime = new ArrayList<>();
        int maxKwh = 0;
        int maxHours = 0;
        for (int i = 0; i < DAYS; i++) {
            dates.add(LocalDate.now().minusDays(DAYS - 1 - i).toString());
            runKwh.add(String.valueOf(dayKwh[i]));
            runtime.add(String.valueOf(dayHours[i]));
            maxKwh = Math.max(maxKwh, dayKwh[i]);
            maxHours = Math.max(maxHours, dayHours[i]);
        }
        Map<String, Object> totallist = CloudStandIn.map("date", dates, "runkWh", runKwh, "runtime", runtime,
                "maxy", CloudStandIn.map("maxy_time", axis(maxHours), "split_time", axis(maxHours) / 5,
                        "maxy_kWh", axis(maxKwh), "split_kWh", axis(maxKwh) / 5));
        List<int[]> byHours = new ArrayList<>(totals);
        byHours.sort(Comparator.comparingInt((int[] t) -> t[2]).reversed());
        totals.sort(Comparator.comparingInt((int[] t) -> t[1]).reversed());
        List<String> time = new ArrayList<>();
        List<String> timename = new ArrayList<>();
        List<String> kwh = new ArrayList<>();
        List<String> kwhname = new ArrayList<>();
        for (int i = 0; i < Math.min(10, totals.size()); i++) {
            time.add(String.valueOf(byHours.get(i)[2]));
            timename.add(devices.get(byHours.get(i)[0]).gsname);
            kwh.add(String.valueOf(totals.get(i)[1]));
            kwhname.add(devices.get(totals.get(i)[0]).gsname);
        }
        Map<String, Object> toplist = CloudStandIn.map("scaletime", axis(time.isEmpty() ? 0 : parse(time.get(0))),
                "scalekwh", axis(kwh.isEmpty() ? 0 : parse(kwh.get(0))), "time", time, "kwh", kwh,
                "timename", timename, "kwhname", kwhname);
        return CloudStandIn.json(200, CloudStandIn.map("gencount", devices.size(), "totalkw", String.valueOf(totalKwh),
                "totalh", String.valueOf(totalHours), "statusColor", List.of(colors), "statusData", statusData,
                "totallist", totallist, "toplist", toplist));
    }

    /** A device's daily output and hours, made once from its id: running sets work most, off sets not at all. */
    static int[][] daily(Data.Device d) {
        return DAILY.computeIfAbsent(d.token, t -> {
            int[][] days = new int[2][DAYS];
            for (int i = 0; i < DAYS; i++) {
                int hours = "1".equals(d.status) ? 0 : (d.id * 3 + i * 5) % 9 + ("2".equals(d.status) ? 4 : 1);
                days[1][i] = hours;
                days[0][i] = hours * (20 + d.id % 7 * 5);
            }
            return days;
        });
    }

    /** An axis top: the value rounded up to a multiple of 5 (at least 5). */
    private static int axis(int max) {
        return Math.max(5, (max + 4) / 5 * 5);
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
