package com.eltetix.field.sqlmr;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;

public class tfs {

    /** Directory of the tfs file store */
    public static final String TFSDIR = "/primary/tfs";

    /**
     * Put the specified file in the tfs file store.
     * @param fileName The name of a file. This can be specified as an
     *            absolute or relative path. This file should only be the path
     *            to the file and not specify the remaining path to TFSDIR
     * @return exit code, 0 indicates success
     */
    public static int putFile(String fileName) {
        return putFile(fileName, false);
    }

    public static int putAndRemoveOriginalFile(String fileName) {
        return putFile(fileName, true);
    }

    /**
     * Put the specified file in the tfs file store.
     * @param fileName The name of a file. This can be specified as an
     *            absolute or relative path. This file should only be the path
     *            to the file and not specify the remaining path to TFSDIR
     * @param removeFile If true, remove the original file
     * @return exit code, 0 indicates success
     */
    public static int putFile(String fileName, boolean removeFile) {
        BufferedWriter out;
        int exitCode = 1;
        try {

            String fileNameNoPath = new File(fileName).getName();
            Util.runOnAll("mkdir -p " + TFSDIR + " ; chmod 777 " + TFSDIR);

            // write and run a script that copies the file into tfs
            String tmpScriptFile = "/tmp/__putFile" + "tmp_"
                    + Util.randomInteger();
            out = new BufferedWriter(new FileWriter(tmpScriptFile));
            out.write("cp -f " + shellQuote(fileName) + " " + TFSDIR + "\n");
            out.write("if [ -f " + shellQuote(TFSDIR + "/" + fileNameNoPath)
                    + " ]; then echo 0; else echo 2; fi\n");
            out.write("rm -f " + tmpScriptFile + "\n");
            out.close();
            Util.cmdExec("chmod +x " + tmpScriptFile);
            exitCode = Integer.valueOf(Util.chomp(Util.cmdExec(tmpScriptFile)));
            Util.cloneFile(TFSDIR + "/" + fileNameNoPath);

            if (removeFile) {
                out = new BufferedWriter(new FileWriter(tmpScriptFile));
                out.write("rm -f " + shellQuote(fileName) + "\n");
                out.write("if [ ! -f " + shellQuote(fileName)
                        + " ]; then echo 0; else echo 4; fi\n");
                out.write("rm -f " + tmpScriptFile + "\n");
                out.close();
                Util.cmdExec("chmod +x " + tmpScriptFile);
                exitCode += Integer.valueOf(Util.chomp(Util
                        .cmdExec(tmpScriptFile)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exitCode;
    }

    /**
     * Removes the specified file from the tfs file store on all nodes.
     */
    public static void removeFile(String fileName) {
        Util.runOnAll("rm -f " + shellQuote(TFSDIR + "/" + fileName));
    }

    /**
     * Quotes a value as a single shell word.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Checks whether a file exists in tfs.
     * If file does not exist on local node, then try cloning it from the queen
     * to the local node
     * @param fileName file name with no path
     * @return true if the file exists locally afterwards
     */
    public static boolean fileExists(String fileName) {
        boolean fileExists;
        File file = new File(TFSDIR + "/" + fileName);

        // check if file exist in local node
        if (file.exists()) {
            fileExists = true;
        } else {
            // try fetching the file from the queen
            Util.cloneFileFromQueen(file);
            if (file.exists()) {
                fileExists = true;
            } else {
                fileExists = false;
            }
        }
        return fileExists;
    }

    /**
     * get a file as a java object.
     * If file does not exist on local node, then try cloning it from the queen
     * to the local node
     * @param fileName file name with no path
     * @return the deserialized object, or null on failure
     */
    public static Object getFileAsObject(String fileName) {
        File file = new File(TFSDIR + "/" + fileName);
        Object deserializedObject = null;

        try {
            if (fileExists(fileName)) {
                try (FileInputStream fis = new FileInputStream(file);
                        BufferedInputStream bis = new BufferedInputStream(fis);
                        ObjectInputStream ois = new ObjectInputStream(bis)) {
                    deserializedObject = ois.readObject();
                }
            } else {
                // file does not exist in TFS
                throw new FileNotFoundException();
            }
        } catch (FileNotFoundException e) {
            System.err.println("File does not exist: [" + file.getPath()
                    + "]\n");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return deserializedObject;
    }

    /**
     * get a file as a string.
     * If file does not exist on local node, then try cloning it from the queen
     * to the local node
     * @param fileName file name with no path
     * @return the file contents, or null on failure
     */
    public static String getFileAsString(String fileName) {
        String fileNameWithPath = TFSDIR + "/" + fileName;
        String fileContents = null;
        try {
            if (fileExists(fileName)) {
                fileContents = Util.readFileAsString(fileNameWithPath);
            } else {
                // file does not exist in TFS
                throw new FileNotFoundException();
            }
        } catch (FileNotFoundException e) {
            System.err.println("File does not exist: [" + fileName + "]\n");
            e.printStackTrace();
        } catch (IOException e) {
            return null;
        }
        return fileContents;
    }
}
