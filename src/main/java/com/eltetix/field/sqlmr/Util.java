package com.eltetix.field.sqlmr;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

/**
 * Commands on this node and on the other nodes of the cluster.
 * The system property sqlmr.nodes names the other nodes, comma separated;
 * sqlmr.queen names the queen when this node is a worker.
 */
public class Util {

    private static final Random RANDOM = new Random();

    /**
     * Runs a program with its arguments and waits for it.
     * @return what it printed on standard output; its standard error goes on
     *         to this process's standard error
     */
    private static String run(String... command) throws IOException {
        Process process = new ProcessBuilder(command)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String output = new String(process.getInputStream().readAllBytes());
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            throw new InterruptedIOException(e.getMessage());
        }
        return output;
    }

    /**
     * @return the other nodes' host names, none when sqlmr.nodes is unset
     */
    private static String[] otherNodes() {
        String nodes = System.getProperty("sqlmr.nodes", "");
        return nodes.isEmpty() ? new String[0] : nodes.split(",");
    }

    /**
     * Runs a shell command on this node.
     * @return what it printed on standard output
     */
    public static String cmdExec(String cmd) throws IOException {
        return run("/bin/sh", "-c", cmd);
    }

    /**
     * @return s without its trailing line breaks
     */
    public static String chomp(String s) {
        return s.replaceAll("[\r\n]+$", "");
    }

    /**
     * @return a random non-negative int
     */
    public static int randomInteger() {
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }

    public static String readFileAsString(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)));
    }

    /**
     * Runs a shell command on this node and on every other node.
     */
    public static void runOnAll(String cmd) {
        try {
            cmdExec(cmd);
            for (String host : otherNodes()) {
                run("ssh", host, cmd);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a file to the same path on every other node.
     */
    public static void cloneFile(String path) throws IOException {
        for (String host : otherNodes()) {
            run("scp", path, host + ":" + path);
        }
    }

    /**
     * On a worker, copies the file from the queen to the same path here.
     * A failed copy leaves the file absent.
     */
    public static void cloneFileFromQueen(File file) {
        String queen = System.getProperty("sqlmr.queen", "");
        if (queen.isEmpty()) {
            return;
        }
        try {
            run("scp", queen + ":" + file.getPath(), file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
