// Stand-in for the cloud service the app talks to (the server that commands the machines):
// the paths for device detail: status, live values, alarms, history, commands, item settings, operation log, the socket.
package standin;

import static standin.CloudStandIn.map;
import static standin.CloudStandIn.reply;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Serves the device-detail paths from Data and from static per-token maps. Readings are computed
 * from a device's status, id and alarmnum rather than stored, so changing those fields in Data
 * changes what getmonitor, the alarms and the socket frames report. The static maps are keyed by
 * device token and belong to the class, not to one CloudStandIn.
 */
public final class DetailPaths {
    private DetailPaths() {
    }

    /** One value a controller reports: its list (mainlist...), address, default name and unit, IO action. */
    static final class Point {
        /**
         * list must be one of LISTS for the point to show in getmonitor; add is the key used by
         * CUSTOM, SELECTION and value().
         */
        final String list, add, item, unit;
        /**
         * Passed through unchanged in monitor rows and socket frames: 0 for measured values, 300
         * to 302 for the IO points.
         */
        final int valaction;

        Point(String list, String add, String item, String unit, int valaction) {
            this.list = list;
            this.add = add;
            this.item = item;
            this.unit = unit;
            this.valaction = valaction;
        }
    }

    /** A widget of the monitor page (getstatus key) bound to an address; max is the gauge's full scale. */
    static final class Widget {
        /**
         * When point(add) finds a Point, that point's name and unit (with the users' custom ones)
         * replace item and unit here, which is why the gauge widgets carry null for both.
         */
        final String key, add, item, unit;
        final int max;

        Widget(String key, String add, String item, String unit, int max) {
            this.key = key;
            this.add = add;
            this.item = item;
            this.unit = unit;
            this.max = max;
        }
    }

    /** The real-time lists in the order the service sends them. */
    static final List<String> LISTS = List.of("mainlist", "busbarlist", "generatorlist", "loadlist", "enginelist",
            "pumpsetlist", "iolist");
    static final Map<String, String> GROUP_TITLES = Map.of("mainlist", "Mains", "busbarlist", "Busbar",
            "generatorlist", "Generator", "loadlist", "Load", "enginelist", "Engine", "pumpsetlist", "Pump set",
            "iolist", "IO");
    /** What a controller of the 9510 family reports. */
    static final List<Point> POINTS = List.of(
            new Point("mainlist", "mains.ua", "Mains voltage UA", "V", 0),
            new Point("mainlist", "mains.freq", "Mains frequency", "Hz", 0),
            new Point("generatorlist", "gen.ua", "Generator voltage UA", "V", 0),
            new Point("generatorlist", "gen.freq", "Generator frequency", "Hz", 0),
            new Point("generatorlist", "gen.ia", "Generator current IA", "A", 0),
            new Point("loadlist", "load.p", "Active power", "kW", 0),
            new Point("enginelist", "eng.speed", "Engine speed", "rpm", 0),
            new Point("enginelist", "eng.oilp", "Oil pressure", "kPa", 0),
            new Point("enginelist", "eng.temp", "Water temperature", "C", 0),
            new Point("enginelist", "eng.batt", "Battery voltage", "V", 0),
            new Point("iolist", "io.estop", "Emergency stop input", "", 300),
            new Point("iolist", "io.crank", "Crank relay output", "", 301),
            new Point("iolist", "io.fuel", "Fuel relay output", "", 302));
    /** The command buttons: getstatus key, address, name and the act the app sends for that button. */
    static final Map<String, String[]> COMMANDS = new LinkedHashMap<>();
    /** The lamps, the status text and the gauges of the 9510 family. */
    static final List<Widget> WIDGETS = new ArrayList<>();
    /** The alarms a controller can raise: name, rank, colour. */
    static final String[][] ALARMS = {
            {"Low oil pressure", "1", "#FF1744"}, {"High water temperature", "1", "#FF1744"},
            {"Over speed", "1", "#FF1744"}, {"Low battery voltage", "2", "#FFAB00"},
            {"Fail to start", "1", "#FF1744"}};

    static {
        // Each array is {address, name, act}. sendAction needs both address and act to match one
        // entry. The LinkedHashMap keeps c1 to c5 in this order in the getstatus reply.
        COMMANDS.put("c1", new String[]{"cmd.start", "Start", "start"});
        COMMANDS.put("c2", new String[]{"cmd.stop", "Stop", "stop"});
        COMMANDS.put("c3", new String[]{"cmd.test", "Test", "test"});
        COMMANDS.put("c4", new String[]{"cmd.auto", "Auto", "auto"});
        COMMANDS.put("c5", new String[]{"cmd.manual", "Manual", "manual"});
        // The st. widgets are lamps and the status text; their values come from value() and their
        // colours from color(). Of all the widgets, only these go into monitorFrame, since the
        // gauge addresses are already sent there as POINTS.
        WIDGETS.add(new Widget("s100", "st.text", "Status", "", 0));
        WIDGETS.add(new Widget("s101", "st.run", "Running", "", 0));
        WIDGETS.add(new Widget("s102", "st.stop", "Stopped", "", 0));
        WIDGETS.add(new Widget("s103", "st.alarm", "Alarm", "", 0));
        WIDGETS.add(new Widget("s119", "st.auto", "Auto mode", "", 0));
        // Gauge full scales: for example, engine speed runs to 3000 rpm while a running device
        // reads 1500.
        WIDGETS.add(new Widget("g200", "eng.speed", null, null, 3000));
        WIDGETS.add(new Widget("g201", "gen.ua", null, null, 500));
        WIDGETS.add(new Widget("g202", "gen.ia", null, null, 100));
        WIDGETS.add(new Widget("g203", "gen.freq", null, null, 75));
        WIDGETS.add(new Widget("g204", "eng.oilp", null, null, 1000));
        WIDGETS.add(new Widget("g205", "eng.temp", null, null, 150));
    }

    /** Per device token: names/units the users gave by address ({item, unit}). */
    public static final Map<String, Map<String, String[]>> CUSTOM = new ConcurrentHashMap<>();
    /** Per device token: chart selection by address ({history, alarm}, each 0 or 1). */
    public static final Map<String, Map<String, int[]>> SELECTION = new ConcurrentHashMap<>();
    /** Per device token: the control mode ("auto" or "manual"). */
    public static final Map<String, String> MODE = new ConcurrentHashMap<>();
    /** Per device token: the operation log, oldest first ({addtime, item, userid}). */
    public static final Map<String, List<Map<String, Object>>> LOG = new ConcurrentHashMap<>();
    /** Per device token: the open live sockets and the method each asked for ("monitor" or "alarm"). */
    public static final Map<String, Map<WebSocket, String>> SOCKETS = new ConcurrentHashMap<>();
    /** Every text a socket client sent, and "close <method> <token> <code>" for each close, in order. */
    public static final List<String> SOCKET_EVENTS = new CopyOnWriteArrayList<>();

    private static final Gson GSON = new Gson();
    /**
     * Used for alarm and log times; alarmHistory parses an alarm's starttime back with this same
     * pattern, so the two must stay alike.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Every handler reads the same Data. Each "ws" request gets its own Live listener, so each
     * socket keeps its own token and method.
     */
    static void register(CloudStandIn s) {
        Data data = s.data;
        s.on("getstatus", c -> status(data, c));
        s.on("getmonitor", c -> monitor(data, c));
        s.on("getmonitorwithselect", c -> chartSet(data, c));
        s.on("gethistory", c -> history(data, c));
        s.on("getalarmhistory", c -> alarmHistory(data, c));
        s.on("sendaction", c -> sendAction(data, c));
        s.on("edit", c -> editItems(data, c, false));
        s.on("reset", c -> editItems(data, c, true));
        s.on("selectphone", c -> select(data, c));
        s.on("gensetlogjson", c -> log(data, c));
        s.on("ws", c -> new MockResponse().withWebSocketUpgrade(new Live(data)));
    }

    /** Whether the module is of the family with commands and the full set of values. */
    static boolean full(Data.Device d) {
        // A substring test: the default module "HGM9510" from Data.addDevice is full, and a null
        // modulename is neither full nor known.
        return d.modulename != null && d.modulename.contains("9510");
    }

    /** Whether the module is known at all (a 6120 reports values but takes no commands). */
    static boolean known(Data.Device d) {
        // A 6120 gets widgets and values but no command buttons and no IO rows, and sendAction
        // turns it down. Any other module gets empty lists and no socket frames.
        return full(d) || (d.modulename != null && d.modulename.contains("6120"));
    }

    /** Owner or follower of the device, else null. */
    private static Data.User member(Data data, Data.Device d, String utoken) {
        // Null for an unknown token or device alike; refused() then works out which case it was.
        Data.User u = data.userByToken(utoken);
        if (u == null || d == null) return null;
        // Any subscriber entry counts, whatever its rights, even {0, 0}.
        return d.owner.equals(u.account) || d.subscribers.containsKey(u.account) ? u : null;
    }

    private static boolean canControl(Data.Device d, Data.User u) {
        // The owner always has control; a follower needs rights[1] == 1, the control flag of
        // {subscribe, control}.
        if (d.owner.equals(u.account)) return true;
        int[] rights = d.subscribers.get(u.account);
        return rights != null && rights[1] == 1;
    }

    /**
     * Checks run in this order, so a missing device is reported even when the login has also
     * expired.
     */
    private static MockResponse refused(Data data, Data.Device d, String utoken) {
        if (d == null) return reply("error", "This device does not exist", null);
        if (data.userByToken(utoken) == null) return reply("error", "Your login has expired, please log in again", null);
        return reply("error", "You do not follow this device", null);
    }

    static String item(Data.Device d, Point p) {
        String[] custom = CUSTOM.getOrDefault(d.token, Map.of()).get(p.add);
        // A null or empty custom name falls back to the point's default name.
        return custom != null && custom[0] != null && !custom[0].isEmpty() ? custom[0] : p.item;
    }

    static String unit(Data.Device d, Point p) {
        String[] custom = CUSTOM.getOrDefault(d.token, Map.of()).get(p.add);
        // Unlike the name, an empty custom unit is kept, so a unit can be cleared; only null, as
        // stored when an edit row has no unit, falls back to the default.
        return custom != null && custom[1] != null ? custom[1] : p.unit;
    }

    /**
     * Linear search; null tells editItems to skip a row and tells status to keep the widget's own
     * name.
     */
    static Point point(String add) {
        for (Point p : POINTS) {
            if (p.add.equals(add)) return p;
        }
        return null;
    }

    private static int alarmCount(Data.Device d) {
        try {
            // Clamped to 0..ALARMS.length so that alarms() can index ALARMS: "2" gives 2, "9"
            // gives 5, "-1" gives 0 and "x" gives 0.
            return Math.max(0, Math.min(ALARMS.length, Integer.parseInt(d.alarmnum)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The device's current value at an address, made from its state. */
    static String value(Data.Device d, String add) {
        // Only status "2" counts as running; both off ("1") and stopped ("3") give zero readings.
        boolean running = "2".equals(d.status);
        // The id makes devices differ: a running device with id 3 gives mains.ua 233, gen.ua 403,
        // gen.ia 36, load.p 21, eng.temp 83 and eng.batt "24.3".
        int id = d.id;
        switch (add) {
            case "mains.ua": return String.valueOf(230 + id % 5);
            case "mains.freq": return "50.0";
            case "gen.ua": return running ? String.valueOf(400 + id) : "0";
            case "gen.freq": return running ? "50.0" : "0.0";
            case "gen.ia": return running ? String.valueOf(12 * id) : "0";
            case "load.p": return running ? String.valueOf(7 * id) : "0";
            case "eng.speed": return running ? "1500" : "0";
            case "eng.oilp": return running ? "350" : "0";
            case "eng.temp": return String.valueOf(running ? 80 + id : 25);
            case "eng.batt": return "24." + id % 10;
            case "io.estop": return "0";
            // Crank and fuel fall through to st.run, reading "1" while the device runs.
            case "io.crank":
            case "io.fuel":
            case "st.run": return running ? "1" : "0";
            case "st.stop": return "3".equals(d.status) ? "1" : "0";
            case "st.alarm": return alarmCount(d) > 0 ? "1" : "0";
            // A device with no MODE entry counts as auto.
            case "st.auto": return "auto".equals(MODE.getOrDefault(d.token, "auto")) ? "1" : "0";
            case "st.text": return d.statustext();
            // Any address not listed here reads "###".
            default: return "###";
        }
    }

    private static String color(String add, String value) {
        // Measured values and the status text are black. A lamp is grey unless its value is "1",
        // then red for the alarm lamp and green for the others; for example, st.run "1" gives
        // #00C853.
        if (!add.startsWith("st.") || add.equals("st.text")) return "#000000";
        if (!"1".equals(value)) return "#9E9E9E";
        return add.equals("st.alarm") ? "#FF1744" : "#00C853";
    }

    /** devicedata/getstatus: the monitor page's widgets for the device's module. */
    private static MockResponse status(Data data, CloudStandIn.Call c) {
        // Only the device is checked here; getstatus reads no utoken.
        Data.Device d = data.device(c.param("token"));
        if (d == null) return reply("error", "This device does not exist", null);
        Map<String, Object> widgets = new LinkedHashMap<>();
        // The buttons go in first so they come before the widgets in the ordered map.
        if (full(d)) {
            COMMANDS.forEach((key, cmd) -> widgets.put(key, map("item", cmd[1], "add", cmd[0], "unit", "", "max", 0)));
        }
        if (known(d)) {
            for (Widget w : WIDGETS) {
                Point p = point(w.add);
                widgets.put(w.key, map("item", p == null ? w.item : item(d, p), "add", w.add,
                        "unit", p == null ? w.unit : unit(d, p), "max", w.max));
            }
        }
        // An unknown module still gets "ok" with an empty map.
        return reply("ok", "Status", widgets);
    }

    /** devicedata/getmonitor: the real-time lists with the users' names and units. */
    private static MockResponse monitor(Data data, CloudStandIn.Call c) {
        Data.Device d = data.device(c.param("token"));
        if (member(data, d, c.param("utoken")) == null) return refused(data, d, c.param("utoken"));
        Map<String, Object> lists = new LinkedHashMap<>();
        if (known(d)) {
            for (String list : LISTS) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Point p : POINTS) {
                    // For a 6120 the IO rows are dropped, but the "iolist" key still gets an empty
                    // list. Every list in LISTS is present for a known module, even those with no
                    // points, such as busbarlist.
                    if (!p.list.equals(list) || (!full(d) && p.list.equals("iolist"))) continue;
                    rows.add(map("add", p.add, "item", item(d, p), "unit", unit(d, p), "value", value(d, p.add),
                            "valaction", p.valaction));
                }
                lists.put(list, rows);
            }
        }
        return reply("ok", "Real-time data", lists);
    }

    static Map<String, int[]> selection(Data.Device d) {
        // Built once per token on first use and then kept. History starts on for gen.ua and
        // eng.speed, and alarm on for eng.oilp and eng.temp. select() later changes these same
        // arrays in place.
        return SELECTION.computeIfAbsent(d.token, k -> {
            Map<String, int[]> m = new ConcurrentHashMap<>();
            for (Point p : POINTS) {
                m.put(p.add, new int[]{p.add.equals("gen.ua") || p.add.equals("eng.speed") ? 1 : 0,
                        p.add.equals("eng.oilp") || p.add.equals("eng.temp") ? 1 : 0});
            }
            return m;
        });
    }

    /** The points that can be charted (all but the IO states), by group. */
    private static List<Point> chartable(Data.Device d) {
        List<Point> out = new ArrayList<>();
        // An unknown module has nothing to chart, so chartSet sends no groups and the history
        // paths send empty lists.
        if (!known(d)) return out;
        for (Point p : POINTS) {
            if (!p.list.equals("iolist")) out.add(p);
        }
        return out;
    }

    /** devicedata/getmonitorwithselect: the chartable items by group with their history/alarm selection. */
    private static MockResponse chartSet(Data data, CloudStandIn.Call c) {
        Data.Device d = data.device(c.param("token"));
        if (member(data, d, c.param("utoken")) == null) return refused(data, d, c.param("utoken"));
        Map<String, int[]> sel = selection(d);
        List<Map<String, Object>> groups = new ArrayList<>();
        for (String list : LISTS) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Point p : chartable(d)) {
                if (!p.list.equals(list)) continue;
                // A point missing from the selection counts as {0, 0}, not selected.
                int[] f = sel.getOrDefault(p.add, new int[2]);
                items.add(map("add", p.add, "item", item(d, p), "history", f[0], "alarm", f[1]));
            }
            // Groups with no chartable point, such as busbar, pump set and IO, are left out rather
            // than sent empty.
            if (!items.isEmpty()) groups.add(map("title", GROUP_TITLES.get(list), "list", items));
        }
        return reply("ok", "Chart items", groups);
    }

    /** A recorded value of a point at a moment: made from the device, the point and the time. */
    private static double recorded(Data.Device d, Point p, LocalDateTime at) {
        // Unlike value(), the recorded base ignores the current status; the default of 230 covers
        // mains.ua.
        double base;
        switch (p.add) {
            case "gen.ua": base = 400 + d.id; break;
            case "gen.freq": case "mains.freq": base = 50; break;
            case "gen.ia": base = 12 * d.id; break;
            case "load.p": base = 7 * d.id; break;
            case "eng.speed": base = 1500; break;
            case "eng.oilp": base = 350; break;
            case "eng.temp": base = 80 + d.id; break;
            case "eng.batt": base = 24; break;
            default: base = 230;
        }
        // A deterministic offset from -5 to 5 percent, so the same request always draws the same
        // curve. floorMod keeps the sum from 0 to 10 even when the address's hashCode is negative.
        int wobble = Math.floorMod((at.getDayOfYear() * 31 + at.getHour() * 7 + at.getMinute()) + p.add.hashCode(), 11) - 5;
        // Rounds to one decimal: a base of 403 with a wobble of 2 gives 403 × 1.02 = 411.06, then
        // 4110.6 rounds to 4111, giving 411.1.
        return Math.round(base * (1 + wobble / 100.0) * 10) / 10.0;
    }

    private static Map<String, Object> series(Data.Device d, Point p, List<Map<String, Object>> points) {
        // One chart series; valtype is the group title, for example "Generator" for gen.ua.
        return map("address", p.add, "item", item(d, p), "valtype", GROUP_TITLES.get(p.list), "unit", unit(d, p),
                "point", points);
    }

    /** devicedata/gethistory: hourly points of the history-selected items on datestr (none after today). */
    private static MockResponse history(Data data, CloudStandIn.Call c) {
        Data.Device d = data.device(c.param("token"));
        if (member(data, d, c.param("utoken")) == null) return refused(data, d, c.param("utoken"));
        LocalDate day;
        try {
            // The date must be ISO yyyy-MM-dd; a missing datestr parses "" and gets the error
            // reply.
            day = LocalDate.parse(c.param("datestr") == null ? "" : c.param("datestr"));
        } catch (DateTimeParseException e) {
            return reply("error", "Choose a valid date", null);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        // A later day answers "ok" with an empty list; today gets all 24 hours, later hours
        // included.
        if (!day.isAfter(LocalDate.now())) {
            Map<String, int[]> sel = selection(d);
            for (Point p : chartable(d)) {
                if (sel.getOrDefault(p.add, new int[2])[0] != 1) continue;
                List<Map<String, Object>> points = new ArrayList<>();
                for (int h = 0; h < 24; h++) {
                    points.add(map("date", String.format("%02d:00", h), "rate", recorded(d, p, day.atTime(h, 0))));
                }
                out.add(series(d, p, points));
            }
        }
        return reply("ok", out.isEmpty() ? "No history for this day" : "History", out);
    }

    /** The device's alarms: the current ones (Data.Device.alarmnum) and two past ones. */
    static List<Map<String, Object>> alarms(Data.Device d, boolean current) {
        List<Map<String, Object>> out = new ArrayList<>();
        LocalDate today = LocalDate.now();
        if (current) {
            // There are as many current alarms as the clamped alarmnum, taken from the top of
            // ALARMS. Genset C (H0003, alarmnum "2") gets H0003-1 Low oil pressure at 08:00 and
            // H0003-2 High water temperature at 08:10, each with an empty endtime.
            for (int i = 0; i < alarmCount(d); i++) {
                out.add(map("alarm", d.hostid + "-" + (i + 1), "rank", ALARMS[i][1], "item", ALARMS[i][0],
                        "color", ALARMS[i][2], "starttime", today.atTime(8, 10 * i).format(TIME), "endtime", ""));
            }
        } else {
            // Always two past alarms from the end of ALARMS: H...-p1 "Fail to start" yesterday and
            // H...-p2 "Low battery voltage" the day before, each from 14:00 to 14:25.
            for (int i = 0; i < 2; i++) {
                String[] a = ALARMS[ALARMS.length - 1 - i];
                LocalDateTime start = today.minusDays(i + 1).atTime(14, 0);
                out.add(map("alarm", d.hostid + "-p" + (i + 1), "rank", a[1], "item", a[0], "color", a[2],
                        "starttime", start.format(TIME), "endtime", start.plusMinutes(25).format(TIME)));
            }
        }
        return out;
    }

    /** devicedata/getalarmhistory: the alarm-selected items every 5 minutes through the hour the alarm began. */
    private static MockResponse alarmHistory(Data data, CloudStandIn.Call c) {
        Data.Device d = data.device(c.param("token"));
        if (member(data, d, c.param("utoken")) == null) return refused(data, d, c.param("utoken"));
        Map<String, Object> alarm = null;
        for (boolean current : new boolean[]{true, false}) {
            for (Map<String, Object> a : alarms(d, current)) {
                // With no alarmid the param is null, nothing matches, and the reply is "does not
                // exist".
                if (a.get("alarm").equals(c.param("alarmid"))) alarm = a;
            }
        }
        if (alarm == null) return reply("error", "This alarm does not exist", null);
        LocalDateTime start = LocalDateTime.parse((String) alarm.get("starttime"), TIME);
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, int[]> sel = selection(d);
        for (Point p : chartable(d)) {
            if (sel.getOrDefault(p.add, new int[2])[1] != 1) continue;
            List<Map<String, Object>> points = new ArrayList<>();
            for (int m = 0; m < 60; m += 5) {
                // The window is the whole hour that holds the start: an alarm at 08:10 gets 12
                // points, 08:00, 08:05 and so on to 08:55.
                LocalDateTime at = start.withMinute(0).plusMinutes(m);
                points.add(map("date", at.format(DateTimeFormatter.ofPattern("HH:mm")), "rate", recorded(d, p, at)));
            }
            out.add(series(d, p, points));
        }
        return reply("ok", "Alarm history", out);
    }

    static List<Map<String, Object>> log(Data data, Data.Device d) {
        // Started lazily with a "Device added" entry at addtime 08:00, signed with the owner's
        // nickname, or with the owner account if no such user is registered.
        return LOG.computeIfAbsent(d.token, k -> {
            List<Map<String, Object>> l = new CopyOnWriteArrayList<>();
            Data.User owner = data.users.get(d.owner);
            l.add(map("addtime", d.addtime + " 08:00:00", "item", "Device added",
                    "userid", owner == null ? d.owner : owner.nickname));
            return l;
        });
    }

    /** devicedata/sendaction: a command to the device from a user with the control right. */
    private static MockResponse sendAction(Data data, CloudStandIn.Call c) {
        Data.Device d = data.device(c.param("token"));
        Data.User u = member(data, d, c.param("utoken"));
        if (u == null) return refused(data, d, c.param("utoken"));
        if (!canControl(d, u)) return reply("error", "You have no control right on this device", null);
        String[] command = null;
        // Only a full module can match. Both address and act must fit one entry, for example
        // cmd.stop with stop.
        if (full(d)) {
            for (String[] cmd : COMMANDS.values()) {
                if (cmd[0].equals(c.param("address")) && cmd[2].equals(c.param("act"))) command = cmd;
            }
        }
        if (command == null) return reply("error", "This device does not take that command", null);
        // start and test set the device running and stop sets it stopped; auto and manual only
        // change MODE, which the st.auto lamp shows.
        switch (command[2]) {
            case "start":
            case "test": d.status = "2"; break;
            case "stop": d.status = "3"; break;
            default: MODE.put(d.token, command[2]);
        }
        // Logged with the current time and the user's nickname, then pushed so that open sockets
        // see the new state at once.
        log(data, d).add(map("addtime", LocalDateTime.now().format(TIME), "item", "Remote command: " + command[1],
                "userid", u.nickname));
        push(d);
        return reply("ok", "Command sent: " + command[1], null);
    }

    private static JsonObject body(CloudStandIn.Call c) {
        try {
            // Reads a copy of the body so that the request's own buffer is not consumed.
            JsonElement e = JsonParser.parseString(c.request.getBody().clone().readUtf8());
            // Valid JSON that is not an object counts as a bad request, the same as text that
            // cannot be parsed.
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        // A missing member and JSON null both give null.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** deviceitems/edit and deviceitems/reset: JSON {token, utoken, data:[{address, item, unit}]}. */
    private static MockResponse editItems(Data data, CloudStandIn.Call c, boolean reset) {
        JsonObject o = body(c);
        // instanceof is false for null, so a missing "data" is also a bad request.
        if (o == null || !(o.get("data") instanceof JsonArray)) return reply("error", "Bad request", null);
        Data.Device d = data.device(text(o, "token"));
        if (member(data, d, text(o, "utoken")) == null) return refused(data, d, text(o, "utoken"));
        Map<String, String[]> custom = CUSTOM.computeIfAbsent(d.token, k -> new ConcurrentHashMap<>());
        int changed = 0;
        for (JsonElement e : o.getAsJsonArray("data")) {
            // Rows that are not objects or that name no POINTS address are skipped and not
            // counted.
            if (!e.isJsonObject() || point(text(e.getAsJsonObject(), "address")) == null) continue;
            JsonObject row = e.getAsJsonObject();
            String add = text(row, "address");
            if (reset) {
                // Removing the entry makes item() and unit() fall back to the defaults.
                custom.remove(add);
            } else {
                String item = text(row, "item");
                // Rows apply one by one, so a blank name ends the edit with an error, but rows
                // before it stay saved.
                if (item == null || item.trim().isEmpty()) return reply("error", "The name cannot be empty", null);
                // The name is trimmed; the unit is stored as sent, or null when absent.
                custom.put(add, new String[]{item.trim(), text(row, "unit")});
            }
            changed++;
        }
        // For example, a request whose rows all name unknown addresses gets "No such item".
        if (changed == 0) return reply("error", "No such item", null);
        return reply("ok", reset ? "Restored" : "Saved", null);
    }

    /** deviceitems/selectphone: JSON {token, utoken, tag:"history"|"alarm", data:[{address, select}]}. */
    private static MockResponse select(Data data, CloudStandIn.Call c) {
        JsonObject o = body(c);
        if (o == null || !(o.get("data") instanceof JsonArray)) return reply("error", "Bad request", null);
        Data.Device d = data.device(text(o, "token"));
        if (member(data, d, text(o, "utoken")) == null) return refused(data, d, text(o, "utoken"));
        String tag = text(o, "tag");
        if (!"history".equals(tag) && !"alarm".equals(tag)) return reply("error", "Bad request", null);
        // Index 0 is history and index 1 is alarm, matching the SELECTION arrays.
        int index = tag.equals("history") ? 0 : 1;
        Map<String, int[]> sel = selection(d);
        for (JsonElement e : o.getAsJsonArray("data")) {
            if (!e.isJsonObject()) continue;
            // Unknown addresses give null and are skipped. The arrays belong to SELECTION, so the
            // change is seen at once by chartSet, history and alarmHistory.
            int[] f = sel.get(text(e.getAsJsonObject(), "address"));
            // Any select other than 1 stores 0; the reply is "Saved" even when no address matched.
            if (f != null) f[index] = e.getAsJsonObject().get("select").getAsInt() == 1 ? 1 : 0;
        }
        return reply("ok", "Saved", null);
    }

    /** gensetlogjson: the device's operation log, newest first. */
    private static MockResponse log(Data data, CloudStandIn.Call c) {
        Data.Device d = data.device(c.param("token"));
        // Only the device is checked; no utoken is read.
        if (d == null) return reply("error", "This device does not exist", null);
        // Copied before reversing so that the stored log stays oldest first.
        List<Map<String, Object>> rows = new ArrayList<>(log(data, d));
        java.util.Collections.reverse(rows);
        return reply("ok", "Operation log", rows);
    }

    static String monitorFrame(Data.Device d) {
        List<Map<String, Object>> values = new ArrayList<>();
        // The st. lamps come first, then every point; the gauges are not repeated because their
        // addresses are among POINTS.
        for (Widget w : WIDGETS) {
            if (w.add.startsWith("st.")) {
                String v = value(d, w.add);
                values.add(map("add", w.add, "color", color(w.add, v), "valaction", 0, "value", v));
            }
        }
        for (Point p : POINTS) {
            // The same IO filter as getmonitor, so a 6120 sends no IO values.
            if (!full(d) && p.list.equals("iolist")) continue;
            String v = value(d, p.add);
            values.add(map("add", p.add, "color", color(p.add, v), "valaction", p.valaction, "value", v));
        }
        return GSON.toJson(map("monitorflag", 1, "monitor", values));
    }

    static String alarmFrame(Data.Device d) {
        // One frame carries the current alarms and the two past ones together.
        return GSON.toJson(map("alarmflag", 1, "alarm", alarms(d, true), "hisalarm", alarms(d, false)));
    }

    /** The live socket: {"method":"monitor"|"alarm","token","language"} gets a frame of the device's state. */
    private static final class Live extends WebSocketListener {
        private final Data data;
        /**
         * Set by the last valid message on this socket; forget() uses the token to find the
         * socket's entry.
         */
        private volatile String token, method;

        Live(Data data) {
            this.data = data;
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            // Every text is recorded before parsing, invalid ones included, so tests see exactly
            // what the app sent.
            SOCKET_EVENTS.add(text);
            JsonObject o;
            try {
                JsonElement e = JsonParser.parseString(text);
                o = e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (JsonParseException e) {
                o = null;
            }
            Data.Device d = o == null ? null : data.device(text(o, "token"));
            String m = o == null ? null : text(o, "method");
            // An unknown device or method gets no frame, as a device that reports nothing.
            if (d == null || (!"monitor".equals(m) && !"alarm".equals(m))) return;
            token = d.token;
            method = m;
            // Registers the socket so that push() reaches it on later changes; a repeat request on
            // the same socket replaces its method. A first frame goes out straight away.
            SOCKETS.computeIfAbsent(token, k -> new ConcurrentHashMap<>()).put(ws, m);
            send(ws, d, m);
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            // Without an earlier valid request, method and token are null and the event reads
            // "close null null <code>".
            SOCKET_EVENTS.add("close " + method + " " + token + " " + code);
            forget(ws);
            // Answers the peer's close with the normal code 1000 to finish the closing handshake.
            ws.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, okhttp3.Response response) {
            // A failure drops the socket without recording a close event.
            forget(ws);
        }

        private void forget(WebSocket ws) {
            // The throwaway default map avoids a null check when the token has no entry.
            if (token != null) SOCKETS.getOrDefault(token, new ConcurrentHashMap<>()).remove(ws);
        }
    }

    /** The open sockets of a device that asked for a method. */
    public static int openSockets(String token, String method) {
        int n = 0;
        // Counts this token's sockets whose method matches exactly; an unknown token gives 0.
        for (String m : SOCKETS.getOrDefault(token, Map.of()).values()) {
            if (m.equals(method)) n++;
        }
        return n;
    }

    /** Sends the device's current state to its open sockets, as the service does when a value changes. */
    public static void push(Data.Device d) {
        // Each socket gets the frame for the method it asked for.
        for (Map.Entry<WebSocket, String> open : SOCKETS.getOrDefault(d.token, Map.of()).entrySet()) {
            send(open.getKey(), d, open.getValue());
        }
    }

    /** A frame of the device's state; a device whose module reports nothing sends none. */
    private static void send(WebSocket ws, Data.Device d, String method) {
        // An unknown module sends nothing, so its sockets stay silent even after push().
        if (known(d)) ws.send(method.equals("monitor") ? monitorFrame(d) : alarmFrame(d));
    }
}
