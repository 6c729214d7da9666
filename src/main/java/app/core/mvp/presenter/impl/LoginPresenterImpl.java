/*
 * Sends a verification code either by SMS or by SMTP mail and reports the outcome through a single
 * ResultCallback. Each send reads the attached callback once into a local, so a later attachView
 * does not redirect a send already under way. SMS goes out on the calling thread and mail on a new
 * daemon thread. In both cases report posts the result to the main looper. mailProperties rebuilds
 * the SMTP settings for every mail.
 */
package app.core.mvp.presenter.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import com.example.smartgencloud.R;
import com.example.smartgencloud.base.BaseApplication;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import app.callback.ResultCallback;
import app.core.mvp.presenter.LoginPresenter;

/**
 * Sends the app-made verification code by e-mail (JavaMail over SMTP) or by SMS (the phone's
 * SmsManager), then calls the attached ResultCallback back on the main thread: onSuccess once the
 * message has been handed over, onError otherwise.
 *
 * The SMTP account comes from the asset mail.properties (standard JavaMail names: mail.smtp.host,
 * mail.smtp.port, mail.smtp.auth, mail.smtp.starttls.enable, mail.from, mail.user, plus
 * mail.password); a JVM system property of the same name overrides each value.
 */
public class LoginPresenterImpl implements LoginPresenter {
    /**
     * Null until attachView runs; while it is null, sends still go out but report drops the
     * result.
     */
    private ResultCallback callback;

    public void attachView(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void sendCode(String account, Object code) {
        // Any Map takes the SMS path. Every other value, null included, becomes text through
        // String.valueOf, so a null code is mailed as "null".
        if (code instanceof Map) {
            sendSmsCode(account, (Map<String, Object>) code);
        } else {
            sendEmailCode(account, String.valueOf(code));
        }
    }

    /**
     * params holds the code under "code".
     */
    public void sendSmsCode(String phone, Map<String, Object> params) {
        ResultCallback target = callback;
        try {
            Context context = BaseApplication.baseContext;
            // A missing "code" key gives String.valueOf(null), so the message text carries "null".
            String text = context.getString(R.string.verify_code_text, String.valueOf(params.get("code")));
            // Success only means SmsManager accepted the message without throwing. No sent or
            // delivery intents are passed, so actual delivery is never checked.
            SmsManager.getDefault().sendTextMessage(phone, null, text, null, null);
            report(target, true);
        } catch (RuntimeException e) {
            e.printStackTrace();
            report(target, false);
        }
    }

    public void sendEmailCode(String email, String code) {
        ResultCallback target = callback;
        // Transport.send blocks on network I/O, which Android forbids on the main thread, so mail
        // is sent from this separate thread.
        Thread sender = new Thread(() -> {
            boolean sent;
            try {
                Context context = BaseApplication.baseContext;
                Properties props = mailProperties(context);
                String user = props.getProperty("mail.user");
                String password = props.getProperty("mail.password");
                Session session = Session.getInstance(props, new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(user, password);
                    }
                });
                MimeMessage message = new MimeMessage(session);
                // The sender falls back to mail.user when mail.from is absent. A malformed address
                // throws, which ends in onError.
                message.setFrom(new InternetAddress(props.getProperty("mail.from", user)));
                message.setRecipient(Message.RecipientType.TO, new InternetAddress(email));
                message.setSubject(context.getString(R.string.verify_code_subject), "UTF-8");
                message.setText(context.getString(R.string.verify_code_text, code), "UTF-8");
                Transport.send(message);
                sent = true;
            } catch (Exception e) {
                e.printStackTrace();
                sent = false;
            }
            report(target, sent);
        }, "verification-mail");
        sender.setDaemon(true);
        sender.start();
    }

    private static Properties mailProperties(Context context) throws java.io.IOException {
        Properties props = new Properties();
        try (InputStream in = context.getAssets().open("mail.properties")) {
            props.load(in);
        }
        // System properties whose names start with "mail." overwrite the asset values and also add
        // keys the asset lacks.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("mail.")) {
                props.setProperty(name, System.getProperty(name));
            }
        }
        return props;
    }

    private static void report(ResultCallback target, boolean sent) {
        if (target == null) {
            return;
        }
        // Posting to the main looper lets callers touch views in onSuccess and onError, whatever
        // thread did the sending.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sent) {
                target.onSuccess();
            } else {
                target.onError();
            }
        });
    }
}
