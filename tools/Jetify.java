// Jetifier runner: java -cp <jetifier-processor 1.0.0-beta10 class path> tools/Jetify.java in1.aar out1.aar [in2 out2 ...]
// Rewrites support-library AARs (material-dialogs, appintro, daimajia slider) to androidx; called by tools/aar-bridge.sh.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.*;
import java.io.File;
import java.util.*;
public class Jetify {
  public static void main(String[] a) {
    var cfg = ConfigParser.INSTANCE.loadDefaultConfig();
    var p = Processor.Companion.createProcessor4(cfg, false, false, true, true, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
    var maps = new HashSet<FileMapping>();
    for (int i = 0; i + 1 < a.length; i += 2) maps.add(new FileMapping(new File(a[i]), new File(a[i + 1])));
    p.transform2(maps, true, false);
  }
}
