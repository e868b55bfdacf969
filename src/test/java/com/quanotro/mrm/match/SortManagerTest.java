/*
 * Seven ranger nodes are fed to a SortManager built with small limits and a sort file path in a
 * temporary directory, and finishedLoad then hands the sorted ranges to a queue. The test walks
 * every node of every transport and expects row ids 1 to 7 in order. The directory and its files
 * are deleted whatever the outcome.
 */
package com.quanotro.mrm.match;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

/** The ranges of a match job sorted through spill files when they outnumber the ranges kept in memory. */
public class SortManagerTest {

    /** With fewer than ten ranges in memory, the merge still hands every range back, in range order. */
    @Test(timeout = 20000)
    public void smallMemoryMergeDeliversEveryRangeInOrder() throws Exception {
        File dir = Files.createTempDirectory("sortmanager").toFile();
        try {
            SortManager sorter = new SortManager(5, new File(dir, "sort").getPath(), 10);
            // Nodes go in from 7 down to 1, so the order read back comes from the sort alone; node
            // 3, for example, gets the range 0000000300000003.
            for (int i = 7; i >= 1; i--) {
                RangerNode node = new RangerNode(i, "data" + i);
                node.setRanges(1, new String[] { String.format("%08d%08d", i, i) });
                sorter.add(node);
            }
            LinkedBlockingQueue<RangerNodeTransport> queue = new LinkedBlockingQueue<RangerNodeTransport>();
            sorter.finishedLoad(queue);

            List<Long> rowids = new ArrayList<Long>();
            // Iterating does not take from the queue, so only transports already queued when
            // finishedLoad returns are seen.
            for (RangerNodeTransport transport : queue) {
                for (int i = 0; i < transport.getCount(); i++) {
                    RangerNode node = transport.getRangerNode(i);
                    node.setfirst();
                    do {
                        rowids.add(node.getMatchNode().getRowId());
                    } while (node.setnext());
                }
            }
            List<Long> expected = new ArrayList<Long>();
            for (long i = 1; i <= 7; i++) {
                expected.add(i);
            }
            assertEquals(expected, rowids);
        } finally {
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }
}
