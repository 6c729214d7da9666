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
    public static final String PORTAL = "http://www.portal.example/Public";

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

    /** Registered users by account (an e-mail or a phone number). */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** The welcome ad; set {@code welcome.image = null} for "no ad". */
    public final Ad welcome = new Ad(PORTAL + "/pic/welcome.png", "Welcome", PORTAL + "/cloud/welcome.html");
    public final List<Ad> banners = new CopyOnWriteArrayList<>();
    public final List<Product> products = new CopyOnWriteArrayList<>();

    /** The app version on offer: number, APK address and release text. */
    public volatile int version = 1;
    public volatile String address = "http://www.update-server.example/Public/app/app-release.apk";
    public volatile String utext = "First release.";

    public Data() {
        addUser("demo@example.com", "demo123", "demo");
        banners.add(new Ad(PORTAL + "/pic/banner1.png", "Banner one", PORTAL + "/cloud/banner1.html"));
        banners.add(new Ad(PORTAL + "/pic/banner2.png", "Banner two", PORTAL + "/cloud/banner2.html"));
        products.add(new Product("Generator set", PORTAL + "/pic/product1.png", "Remote start and stop",
                PORTAL + "/cloud/product1.html"));
        products.add(new Product("Controller", PORTAL + "/pic/product2.png", "Live status and alarms",
                PORTAL + "/cloud/product2.html"));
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
