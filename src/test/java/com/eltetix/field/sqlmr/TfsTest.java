/*
 * Tests tfs end to end: storing a file, reading it back as text or as a deserialized object,
 * removing it, handling absent names, and reaching other nodes. Which nodes exist comes from the
 * sqlmr.nodes and sqlmr.queen system properties. A test may set these, and clearCluster resets
 * them after every test.
 */
package com.eltetix.field.sqlmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TfsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearCluster() {
        System.clearProperty("sqlmr.nodes");
        System.clearProperty("sqlmr.queen");
    }

    private File write(String name, String text) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void putReadRemove() throws Exception {
        // A name with a space and an apostrophe, which the test expects to be stored and read back
        // unchanged.
        String name = "it's a file";
        File file = write(name, "hello\n");
        assertEquals(0, tfs.putFile(file.getPath()));
        // putFile keeps the source file, while putAndRemoveOriginalFile below deletes it and the
        // tfs copy stays.
        assertTrue(file.exists());
        assertEquals("hello\n", tfs.getFileAsString(name));
        tfs.removeFile(name);
        assertFalse(tfs.fileExists(name));
        assertEquals(0, tfs.putAndRemoveOriginalFile(file.getPath()));
        assertFalse(file.exists());
        assertTrue(tfs.fileExists(name));
        tfs.removeFile(name);
    }

    @Test
    public void objectComesBackEqual() throws Exception {
        List<String> list = Arrays.asList("a", "b");
        File file = new File(tmp.getRoot(), "tfs-object");
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(file))) {
            out.writeObject(list);
        }
        assertEquals(0, tfs.putFile(file.getPath()));
        assertEquals(list, tfs.getFileAsObject("tfs-object"));
        tfs.removeFile("tfs-object");
    }

    @Test
    public void missingFiles() {
        // A missing source is expected to give exit code 2. Lookups of an unknown name give false
        // or null rather than throwing.
        assertEquals(2, tfs.putFile(tmp.getRoot() + "/absent"));
        assertFalse(tfs.fileExists("tfs-absent"));
        assertNull(tfs.getFileAsString("tfs-absent"));
        assertNull(tfs.getFileAsObject("tfs-absent"));
    }

    @Test
    public void putAndRemoveReachOtherNodes() throws Exception {
        System.setProperty("sqlmr.nodes", "w1,w2");
        File file = write("tfs-nodes.txt", "n");
        assertEquals(0, tfs.putFile(file.getPath()));
        // The test expects the copy for host w2 under stubs/nodes/w2 followed by TFSDIR, and
        // expects removeFile to delete it there too.
        File onW2 = new File("stubs/nodes/w2" + tfs.TFSDIR, "tfs-nodes.txt");
        assertTrue(onW2.exists());
        tfs.removeFile("tfs-nodes.txt");
        assertFalse(onW2.exists());
    }

    @Test
    public void workerFetchesFromQueen() throws Exception {
        System.setProperty("sqlmr.queen", "q");
        File onQueen = new File("stubs/nodes/q" + tfs.TFSDIR, "tfs-queen.txt");
        onQueen.getParentFile().mkdirs();
        Files.write(onQueen.toPath(), "q".getBytes());
        // Deleting any local copy first means getFileAsString has to fetch the file from the
        // queen's directory.
        new File(tfs.TFSDIR, "tfs-queen.txt").delete();
        assertEquals("q", tfs.getFileAsString("tfs-queen.txt"));
        tfs.removeFile("tfs-queen.txt");
        onQueen.delete();
        assertFalse(tfs.fileExists("tfs-queen.txt"));
    }
}
