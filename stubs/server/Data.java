// Stand-in for the cloud service the app talks to (the server that commands the machines).
// Not a rebuild of that service: a plain stand-in for the tests and the start runner.
// This file holds the data the stand-in answers from; tests may read and change it.
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Data {

    /** Where the stand-in's pictures and pages live (a host the app uses). */
    public static final String PORTAL = "https://www.portal.example/Public";

    /** A registered user; flags are "0" or "1". */
    public static final class User {
        public volatile String account, password, nickname, photo, utoken, devicetoken;
        public volatile String alarmflag = "1", statusflag = "1", actionflag = "1";
    }

    /** The welcome ad and each banner. */
    public static final class Ad {
        public volatile String image, title, url;

        public Ad(String image, String title, String url) {
            this.image = image;
            this.title = title;
            this.url = url;
        }
    }

    public static final class Product {
        public volatile String name, image, feature, url;

        public Product(String name, String image, String feature, String url) {
            this.name = name;
            this.image = image;
            this.feature = feature;
            this.url = url;
        }
    }

    /** A generator set. Its owner created it; subscribers follow it with rights of their own. */
    public static final class Device {
        public volatile int id;
        public volatile String token, hostid, deviceid, gsname, gsaddress, gsimg, modulename, owner;
        /** "1" off, "2" running, "3" stopped. */
        public volatile String status = "2", alarmnum = "0";
        public volatile String latitude = "31.2304", longitude = "121.4737", altitude = "0", addtime = "2026-01-01";
        public volatile String concode = "1234", subcode = "1234";
        /** Followers by account: {subscribe, control}, each 0 or 1. */
        public final Map<String, int[]> subscribers = new ConcurrentHashMap<>();
        /** The editable details (the genseteditjson fields) by name. */
        public final Map<String, String> details = new ConcurrentHashMap<>();

        /** The name of the status it holds, as the lists show it. */
        public String statustext() {
            return STATUS_NAMES[Integer.parseInt(status) - 1];
        }
    }

    /** The statuses' names, "1" first. */
    public static final String[] STATUS_NAMES = {"Off", "Running", "Stopped"};

    /** Registered users by account (an e-mail or a phone number). */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** The welcome ad; set {@code welcome.image = null} for "no ad". */
    public final Ad welcome = new Ad(PORTAL + "/pic/welcome.png", "Welcome", PORTAL + "/cloud/welcome.html");
    public final List<Ad> banners = new CopyOnWriteArrayList<>();
    public final List<Product> products = new CopyOnWriteArrayList<>();
    public final List<Device> devices = new CopyOnWriteArrayList<>();

    /** The app version on offer: number, APK address and release text. */
    public volatile int version = 1;
    public volatile String address = "https://www.update-server.example/Public/app/app-release.apk";
    public volatile String utext = "First release.";

    public Data() {
        addUser("demo@example.com", "demo123", "demo");
        addUser("other@example.com", "other123", "other");
        addDevice("demo@example.com", "Genset A", "H0001");
        addDevice("demo@example.com", "Genset B", "H0002").status = "3";
        Device alarmed = addDevice("demo@example.com", "Genset C", "H0003");
        alarmed.status = "1";
        alarmed.alarmnum = "2";
        addDevice("other@example.com", "Genset D", "H0004");
        banners.add(new Ad(PORTAL + "/pic/banner1.png", "Banner one", PORTAL + "/cloud/banner1.html"));
        banners.add(new Ad(PORTAL + "/pic/banner2.png", "Banner two", PORTAL + "/cloud/banner2.html"));
        products.add(new Product("Generator set", PORTAL + "/pic/product1.png", "Remote start and stop",
                PORTAL + "/cloud/product1.html"));
        products.add(new Product("Controller", PORTAL + "/pic/product2.png", "Live status and alarms",
                PORTAL + "/cloud/product2.html"));
    }

    /** Adds a device owned by the given account and returns it. */
    public Device addDevice(String owner, String gsname, String hostid) {
        Device d = new Device();
        d.id = devices.size() + 1;
        d.token = "dev" + hostid;
        d.deviceid = "D" + hostid;
        d.hostid = hostid;
        d.gsname = gsname;
        d.gsaddress = "Site of " + gsname;
        d.gsimg = PORTAL + "/pic/" + hostid + ".png";
        d.modulename = "HGM9510";
        d.owner = owner;
        devices.add(d);
        return d;
    }

    /** The user a session token belongs to, or null. */
    public User userByToken(String utoken) {
        for (User u : users.values()) {
            if (u.utoken != null && u.utoken.equals(utoken)) return u;
        }
        return null;
    }

    /** The devices an account owns or follows, in the order they were added. */
    public List<Device> devicesOf(String account) {
        List<Device> list = new java.util.ArrayList<>();
        for (Device d : devices) {
            if (d.owner.equals(account) || d.subscribers.containsKey(account)) list.add(d);
        }
        return list;
    }

    public Device device(String token) {
        for (Device d : devices) {
            if (d.token.equals(token)) return d;
        }
        return null;
    }

    /** Registers (or replaces) a user and returns it. */
    public User addUser(String account, String password, String nickname) {
        User u = new User();
        u.account = account;
        u.password = password;
        u.nickname = nickname;
        u.photo = PORTAL + "/pic/photo_" + nickname + ".png";
        users.put(account, u);
        return u;
    }
}
