// Stand-in for the mail server the app sends its verification codes through (an outside service).
// Not a mail server: a plain SMTP listener on 127.0.0.1 that answers only what JavaMail's SMTP
// transport sends (EHLO/HELO, MAIL, RCPT, DATA, RSET, NOOP, QUIT) and records each message.
// The app reaches it by settings only: mail.smtp.host / mail.smtp.port system properties.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * A loopback SMTP listener that start() opens once per JVM on a free port, with a daemon thread
 * per connection. Each session collects MAIL and RCPT, then stores the DATA text as a Mail in a
 * list that mailsTo filters by exact recipient. Mail parses the stored text with JavaMail only
 * when subject() or text() is called.
 */
public final class SmtpStandIn {

    /** One message as it was handed over. */
    public static final class Mail {
        public final String from;
        public final List<String> to;
        /** The message as sent after DATA (headers and body, dot-stuffing removed). */
        public final String raw;

        Mail(String from, List<String> to, String raw) {
            this.from = from;
            this.to = to;
            this.raw = raw;
        }

        public String subject() {
            try {
                return parse().getSubject();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** The decoded text of a plain text message. */
        public String text() {
            try {
                return String.valueOf(parse().getContent()).trim();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private MimeMessage parse() throws Exception {
            return new MimeMessage(Session.getInstance(new Properties()),
                    new ByteArrayInputStream(raw.getBytes(StandardCharsets.ISO_8859_1)));
        }
    }

    private static SmtpStandIn instance;

    public final int port;
    private final ServerSocket server;
    private final List<Mail> received = new CopyOnWriteArrayList<>();

    /** Starts once per JVM (idempotent) on a free port of 127.0.0.1. */
    public static synchronized SmtpStandIn start() {
        if (instance == null) {
            try {
                instance = new SmtpStandIn();
            } catch (IOException e) {
                throw new IllegalStateException("SMTP stand-in could not start", e);
            }
        }
        return instance;
    }

    private SmtpStandIn() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        port = server.getLocalPort();
        Thread acceptor = new Thread(this::acceptLoop, "smtp-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Every message received so far for this recipient, oldest first. */
    public List<Mail> mailsTo(String recipient) {
        List<Mail> list = new ArrayList<>();
        for (Mail m : received) {
            if (m.to.contains(recipient)) {
                list.add(m);
            }
        }
        return list;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread session = new Thread(() -> serve(socket), "smtp-standin-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            OutputStream out = s.getOutputStream();
            send(out, "220 127.0.0.1 ESMTP stand-in");
            String from = null;
            List<String> to = new ArrayList<>();
            String line;
            while ((line = in.readLine()) != null) {
                String upper = line.toUpperCase();
                if (upper.startsWith("EHLO")) {
                    send(out, "250-127.0.0.1\r\n250 8BITMIME");
                } else if (upper.startsWith("HELO")) {
                    send(out, "250 127.0.0.1");
                } else if (upper.startsWith("MAIL FROM:")) {
                    from = address(line.substring(10));
                    to = new ArrayList<>();
                    send(out, "250 OK");
                } else if (upper.startsWith("RCPT TO:")) {
                    if (from == null) {
                        send(out, "503 MAIL first");
                    } else {
                        to.add(address(line.substring(8)));
                        send(out, "250 OK");
                    }
                } else if (upper.equals("DATA")) {
                    if (to.isEmpty()) {
                        send(out, "503 RCPT first");
                        continue;
                    }
                    send(out, "354 End data with <CR><LF>.<CR><LF>");
                    StringBuilder data = new StringBuilder();
                    while ((line = in.readLine()) != null && !line.equals(".")) {
                        data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
                    }
                    // The message is only kept in memory and is never relayed or delivered, unlike
                    // a real mail server.
                    received.add(new Mail(from, List.copyOf(to), data.toString()));
                    from = null;
                    to = new ArrayList<>();
                    send(out, "250 OK queued");
                } else if (upper.equals("RSET")) {
                    from = null;
                    to = new ArrayList<>();
                    send(out, "250 OK");
                } else if (upper.equals("NOOP")) {
                    send(out, "250 OK");
                } else if (upper.equals("QUIT")) {
                    send(out, "221 Bye");
                    return;
                } else {
                    // EHLO offers neither AUTH nor STARTTLS, and those commands, like any other
                    // command not handled above, get 502, unlike mail servers that support them.
                    send(out, "502 Command not implemented");
                }
            }
        } catch (IOException e) {
            // the client went away; nothing to record
        }
    }

    private static String address(String value) {
        String v = value.trim();
        int open = v.indexOf('<');
        int close = v.indexOf('>');
        return open >= 0 && close > open ? v.substring(open + 1, close) : v.split(" ")[0];
    }

    private static void send(OutputStream out, String reply) throws IOException {
        out.write((reply + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
