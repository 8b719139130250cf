// Jetifier driver for the build: turns a support-library AAR into an AndroidX one (build/res.sh runs it).
import com.android.tools.build.jetifier.core.config.*;
import com.android.tools.build.jetifier.processor.*;
import java.io.File;
import java.util.*;
public class Jet {
  public static void main(String[] a) throws Exception {
    Config c = ConfigParser.INSTANCE.loadDefaultConfig();
    Processor p = Processor.Companion.createProcessor3(c, false, false, true, false, true, null);
    Set<FileMapping> s = new HashSet<>();
    s.add(new FileMapping(new File(a[0]), new File(a[1])));
    TransformationResult r = p.transform2(s, true, false);
    System.out.println("jetified -> " + a[1] + " " + r);
  }
}
