// Stand-in for the cloud service the app talks to (the server that commands the machines):
// the paths for log in, register, passwords, account, profile, logout.
// Log in (phoneloginjson) is served by CloudStandIn.
package standin;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;

public final class AccountPaths {
    /** The profile photos users uploaded, by file name; served at {@code Data.PORTAL + "/upload/" + name}. */
    static final Map<String, byte[]> PHOTOS = new ConcurrentHashMap<>();
    private static final AtomicInteger UPLOADS = new AtomicInteger();

    private AccountPaths() {
    }

    /** Registers the account paths (CloudStandIn does this once; calling it again restores them). */
    public static void register(CloudStandIn s) {
        s.on("registerjson", c -> register(s.data, c));
        s.on("findpasswordjson", c -> findPassword(s.data, c));
        s.on("changepwjson", c -> changePassword(s.data, c));
        s.on("upaccountjson", c -> changeAccount(s.data, c));
        s.on("upuserphotojson", c -> uploadPhoto(s, c));
        s.on("phonelogoutjson", c -> logout(s.data, c));
    }

    /** GET: is the account free? POST: create it with the password. */
    private static MockResponse register(Data data, CloudStandIn.Call c) {
        String account = c.param("userid");
        if (account == null || account.trim().isEmpty()) {
            return CloudStandIn.reply("error", "Please enter an account.", null);
        }
        if (data.users.containsKey(account)) {
            return CloudStandIn.reply("error", "This account is already registered.", null);
        }
        if ("GET".equals(c.request.getMethod())) {
            return CloudStandIn.reply("ok", "The account can be registered.", null);
        }
        String password = c.param("password");
        if (password == null || password.length() < 5) {
            return CloudStandIn.reply("error", "The password must be at least 5 characters.", null);
        }
        int at = account.indexOf('@');
        data.addUser(account, password, at > 0 ? account.substring(0, at) : account);
        return CloudStandIn.reply("ok", "Registration successful.", null);
    }

    /** GET: does the account exist? POST: set its new password. */
    private static MockResponse findPassword(Data data, CloudStandIn.Call c) {
        Data.User user = c.param("userid") == null ? null : data.users.get(c.param("userid"));
        if (user == null) {
            return CloudStandIn.reply("error", "This account is not registered.", null);
        }
        if ("GET".equals(c.request.getMethod())) {
            return CloudStandIn.reply("ok", "The account exists.", null);
        }
        String password = c.param("password");
        if (password == null || password.length() < 5) {
            return CloudStandIn.reply("error", "The password must be at least 5 characters.", null);
        }
        user.password = password;
        user.utoken = null;
        return CloudStandIn.reply("ok", "The password has been reset.", null);
    }

    private static MockResponse changePassword(Data data, CloudStandIn.Call c) {
        Data.User user = c.param("userid") == null ? null : data.users.get(c.param("userid"));
        if (user == null || !user.password.equals(c.param("oldpw"))) {
            return CloudStandIn.reply("error", "The old password is wrong.", null);
        }
        String password = c.param("newpw");
        if (password == null || password.length() < 5) {
            return CloudStandIn.reply("error", "The password must be at least 5 characters.", null);
        }
        user.password = password;
        user.utoken = null;
        return CloudStandIn.reply("ok", "The password has been changed.", null);
    }

    /** Moves a user, with the devices it owns and follows, to a new account name. */
    private static MockResponse changeAccount(Data data, CloudStandIn.Call c) {
        String oldAccount = c.param("olduserid");
        String newAccount = c.param("newuserid");
        Data.User user = oldAccount == null ? null : data.users.get(oldAccount);
        if (user == null) {
            return CloudStandIn.reply("error", "This account is not registered.", null);
        }
        if (newAccount == null || newAccount.trim().isEmpty() || data.users.containsKey(newAccount)) {
            return CloudStandIn.reply("error", "This account is already registered.", null);
        }
        data.users.remove(oldAccount);
        user.account = newAccount;
        user.utoken = null;
        data.users.put(newAccount, user);
        for (Data.Device d : data.devices) {
            if (oldAccount.equals(d.owner)) {
                d.owner = newAccount;
            }
            int[] rights = d.subscribers.remove(oldAccount);
            if (rights != null) {
                d.subscribers.put(newAccount, rights);
            }
        }
        return CloudStandIn.reply("ok", "The account has been changed.", null);
    }

    /** Stores the uploaded picture (Base64 of the image file), serves it and makes it the user's photo. */
    private static MockResponse uploadPhoto(CloudStandIn s, CloudStandIn.Call c) {
        Data.User user = c.param("userid") == null ? null : s.data.users.get(c.param("userid"));
        if (user == null) {
            return CloudStandIn.reply("error", "This account is not registered.", null);
        }
        byte[] image;
        try {
            image = Base64.getDecoder().decode(c.param("photo") == null ? "" : c.param("photo"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return CloudStandIn.reply("error", "The picture could not be read.", null);
        }
        String name = "photo" + UPLOADS.incrementAndGet() + (image[0] == (byte) 0x89 ? ".png" : ".jpg");
        PHOTOS.put(name, image);
        String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        s.on(name, p -> new MockResponse().setHeader("Content-Type", type)
                .setBody(new okio.Buffer().write(PHOTOS.get(name))));
        user.photo = Data.PORTAL + "/upload/" + name;
        return CloudStandIn.reply("ok", "The picture has been changed.", CloudStandIn.map("userid", user.nickname,
                "photo", user.photo));
    }

    /** Ends the session of the token: the user is no longer reachable by it nor pushed to the device. */
    private static MockResponse logout(Data data, CloudStandIn.Call c) {
        Data.User user = data.userByToken(c.param("utoken"));
        if (user == null) {
            return CloudStandIn.reply("error", "Not logged in.", null);
        }
        user.utoken = null;
        user.devicetoken = null;
        return CloudStandIn.reply("ok", "Logged out.", null);
    }
}
