/*
 * Stand-in for the game's report and dump server (a game's server, not rebuilt): it keeps each user
 * report sent to /catrack/cat and each dump uploaded to /BreakpadServer/dumpupload*, unpacked.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class ReportServer extends LoopbackServer {

    /** One uploaded "pipdump" packet (version 3: the dump gzipped). */
    public static class Dump {
        public String path;
        public String tag;
        public String project;
        public String version;
        public String channel;
        public String serial;
        public String name;
        public byte[] data;
        public int vmVersion;
        public byte[] vm;
    }

    /** Each report's query fields, in the order they came. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();
    public final List<Dump> dumps = new CopyOnWriteArrayList<Dump>();

    @Override
    protected byte[] answer(String path, Map<String, String> fields, byte[] body) throws IOException {
        if (path.equals("/catrack/cat")) {
            reports.add(fields);
        } else if (path.startsWith("/BreakpadServer/dumpupload")) {
            dumps.add(unpack(path, body));
        } else {
            return null;
        }
        return "OK".getBytes("UTF-8");
    }

    private static Dump unpack(String path, byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        Dump dump = new Dump();
        dump.path = path;
        byte[] tag = new byte[9];
        in.readFully(tag);
        dump.tag = new String(tag, "US-ASCII");
        dump.project = in.readUTF();
        dump.version = in.readUTF();
        dump.channel = in.readUTF();
        dump.serial = in.readUTF();
        dump.name = in.readUTF();
        byte[] packed = new byte[in.readInt()];
        in.readFully(packed);
        dump.data = readAll(new GZIPInputStream(new ByteArrayInputStream(packed)));
        dump.vm = new byte[in.readInt() - 4];
        dump.vmVersion = in.readInt();
        in.readFully(dump.vm);
        return dump;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
