import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.util.Collections;

/**
 * Build step (run by exec-maven-plugin in generate-sources, before tools/android-res.sh):
 * rewrites an AAR built on the old support library (classes.jar and res/ XML) to androidx with
 * Jetifier's default mapping. Usage: java -cp <jetifier class path> tools/Jetify.java in.aar out.aar
 */
public class Jetify {
    public static void main(String[] args) {
        File in = new File(args[0]);
        File out = new File(args[1]);
        out.getAbsoluteFile().getParentFile().mkdirs();
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false /* reversed */, false /* rewriting the support library itself */,
                true /* fall back for unknown types */, false /* ambiguous packages */,
                false /* strip signatures */, null /* data binding */, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        processor.transform2(Collections.singleton(new FileMapping(in, out)), true, false);
        if (!out.isFile()) {
            throw new IllegalStateException("jetifier wrote no " + out);
        }
    }
}
