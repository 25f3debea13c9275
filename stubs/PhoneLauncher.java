// Starts the MIDlet in MicroEmulator's phone window, with the stand-ins it needs: the mall server
// (MallServer, on a free loopback port, reached through the JVM's HTTP proxy settings so the app's
// own settings stay as they are) and the SMS radio (SmsRadio). RMS is kept in files between runs.
// Not part of the MIDlet.

public class PhoneLauncher {
    public static void main(String[] args) throws Exception {
        int port = new MallServer("stubs/mallserver.txt").start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        org.microemu.app.Main.main(new String[] {"--impl", "SmsRadio", "--appclassloader", "system", "--rms", "file", "MainMidlet"});
    }
}
