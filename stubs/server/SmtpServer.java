// Stands in for the SMTP server MailSender sends through (it can't be had here): a plain SMTP listener on
// 127.0.0.1 that keeps every message it receives, so a test can read what the app sent.
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens for SMTP on a free loopback port, serving one client at a time on a daemon thread, and
 * stores each message as a Mail in a synchronized list until stop closes the socket.
 */
public final class SmtpServer {
    /** One received message: envelope sender, recipients and the raw DATA (headers and body). */
    public static final class Mail {
        public String from;
        public final List<String> to = new ArrayList<>();
        public String data;
    }

    private final ServerSocket socket;
    private final List<Mail> received = Collections.synchronizedList(new ArrayList<Mail>());

    private SmtpServer() throws IOException {
        socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    session(client);
                } catch (IOException ignored) {
                    // closed, or the client went away mid-session
                }
            }
        }, "smtp-replacement");
        accept.setDaemon(true);
        accept.start();
    }

    public static SmtpServer start() throws IOException {
        return new SmtpServer();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public List<Mail> received() {
        return received;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void session(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
        reply(out, "220 127.0.0.1 SMTP replacement");
        Mail mail = new Mail();
        String line;
        while ((line = in.readLine()) != null) {
            String verb = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
            if (verb.equals("EHLO") || verb.equals("HELO")) {
                reply(out, "250 127.0.0.1");
            } else if (verb.equals("MAIL")) {
                mail = new Mail();
                mail.from = address(line);
                reply(out, "250 OK");
            } else if (verb.equals("RCPT")) {
                mail.to.add(address(line));
                reply(out, "250 OK");
            } else if (verb.equals("DATA")) {
                reply(out, "354 End data with <CR><LF>.<CR><LF>");
                StringBuilder data = new StringBuilder();
                while ((line = in.readLine()) != null && !line.equals(".")) {
                    data.append(line.startsWith("..") ? line.substring(1) : line).append('\n');
                }
                mail.data = data.toString();
                received.add(mail);
                reply(out, "250 OK queued");
            } else if (verb.equals("QUIT")) {
                reply(out, "221 Bye");
                return;
            } else if (verb.equals("RSET") || verb.equals("NOOP")) {
                // RSET only answers 250 here and keeps the current sender and recipients, whereas
                // RFC 5321 has RSET discard the pending transaction.
                reply(out, "250 OK");
            } else {
                reply(out, "502 Command not implemented");
            }
        }
    }

    private static String address(String line) {
        int start = line.indexOf('<'), end = line.indexOf('>');
        return start >= 0 && end > start ? line.substring(start + 1, end) : line.substring(line.indexOf(':') + 1).trim();
    }

    private static void reply(Writer out, String text) throws IOException {
        out.write(text + "\r\n");
        out.flush();
    }
}
