import com.elvetix.log.LogOutputStream;
import com.elvetix.log.TraceLog;
import com.elvetix.log.Tracer;
import com.elvetix.log.TracerManager;
import java.io.File;

/**
 * Writes a trace log file and switches a tracer on by name.
 * Run after the build: java -cp target/classes example/LogExample.java
 */
public class LogExample {

  public static void main(String[] args) throws Exception {
    File file = new File("target/example-logs/example.log");
    // Rolls over past 64 KB, buffers 1 KB and flushes by itself every second.
    TraceLog log = new TraceLog(new LogOutputStream(file, 65536, 1024, 1));
    log.setLevel(1);
    log.write(1, "started");
    log.write(1, "working");
    // The one-argument write logs at level 2, so with the threshold at 1 this line is dropped.
    log.write("left out: level 2 is above the threshold of 1");

    Tracer tracer = new Tracer("example");
    // Switching by name also reaches a tracer built before the call.
    TracerManager.setTracing("example", true);
    tracer.trace("tracing is on");

    log.close();
    System.out.println(file.getAbsolutePath());
  }
}
