/*
 * For each path argument, stores the file in tfs under its base name and prints whether it exists
 * and its text. It then removes the file and prints whether it still exists.
 */
import com.eltetix.field.sqlmr.Debugger;
import com.eltetix.field.sqlmr.tfs;

import java.io.File;

/** Puts each file given into tfs, reads it back and removes it again. */
public class TfsExample {

    public static void main(String[] args) {
        Debugger debugger = new Debugger();
        for (String fileName : args) {
            // After putFile, tfs is looked up by this base name, not by the full path given.
            String name = new File(fileName).getName();
            int exitCode = tfs.putFile(fileName);
            if (exitCode != 0) {
                debugger.printDebugError("putFile " + fileName + ": " + exitCode);
                continue;
            }
            debugger.printDebug("fileExists " + name + ": " + tfs.fileExists(name));
            debugger.printDebug("getFileAsString " + name + ":\n" + tfs.getFileAsString(name));
            tfs.removeFile(name);
            debugger.printDebug("after removeFile, fileExists " + name + ": " + tfs.fileExists(name));
        }
    }
}
