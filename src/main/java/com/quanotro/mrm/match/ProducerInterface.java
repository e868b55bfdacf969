package com.quanotro.mrm.match;

import java.util.concurrent.BlockingQueue;

/**
 * A producer of match candidates: it puts batches of records on a queue, and one empty transport
 * per consumer when it has no more.
 */
public interface ProducerInterface {

    /**
     * @return the queue the producer fills
     */
    BlockingQueue<RangerNodeTransport> getQueue();

    /**
     * @return the number of candidates produced so far
     */
    int getMatchCandidates();
}
