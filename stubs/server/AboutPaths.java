// Stand-in for the cloud service the app talks to (the server that commands the machines):
// the paths for feedback and the pages and files the app downloads.
// The version check (versioncheckjson), the APK (.apk) and the pages (.html) are served by CloudStandIn.
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

final class AboutPaths {
    /** The feedback texts received, by the account that sent them. */
    static final Map<String, List<String>> FEEDBACK = new ConcurrentHashMap<>();

    private AboutPaths() {
    }

    static void register(CloudStandIn s) {
        s.on("feedbackaddjson", c -> feedback(s, c));
    }

    private static MockResponse feedback(CloudStandIn s, CloudStandIn.Call c) {
        Data.User user = s.data.userByToken(c.param("utoken"));
        if (user == null) {
            return CloudStandIn.reply("error", c.say("Please log in first.", "请先登录", "請先登入"), null);
        }
        String info = c.param("info") == null ? "" : c.param("info").trim();
        if (info.isEmpty()) {
            return CloudStandIn.reply("error", c.say("The feedback is empty.", "反馈内容不能为空", "回饋內容不能為空"), null);
        }
        FEEDBACK.computeIfAbsent(user.account, k -> new CopyOnWriteArrayList<>()).add(info);
        return CloudStandIn.reply("ok", c.say("Thank you for your feedback.", "感谢您的反馈", "感謝您的回饋"), null);
    }
}
