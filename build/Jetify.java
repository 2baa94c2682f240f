/*
 * Rewrites each AAR named on the command line in place, using one jetifier processor built from
 * the library's default config. Each AAR is transformed into a sibling file with a .jetified
 * suffix. That file is then moved over the original. A run with no arguments creates the processor
 * and changes nothing.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/**
 * A library built on the old support library (uCrop 2.2.0, the only version served) names
 * android.support.* classes and widgets, while the app runs on androidx. Android's build passes such
 * a library through the jetifier, which rewrites its classes, layouts and manifest to androidx.
 * Usage: java -cp 'target/jetifier/*' build/Jetify.java <aar>... (each AAR is rewritten in place).
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        // One processor serves every argument. The timestamps policy asks it to keep the
        // timestamps the entries already had.
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, false, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        for (String arg : args) {
            File aar = new File(arg);
            // The output goes beside the input, so the input is never read and written at once. It
            // also keeps any suffix the AAR already has.
            File out = new File(aar.getPath() + ".jetified");
            processor.transform2(Collections.singleton(new FileMapping(aar, out)), true, false);
            // REPLACE_EXISTING is needed because the input is still there. If transform2 throws,
            // main exits before this move, and that AAR keeps its old content.
            Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("Jetify: " + aar);
        }
    }
}
