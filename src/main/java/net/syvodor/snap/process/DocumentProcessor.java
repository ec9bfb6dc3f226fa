/*
 * Holds no state, and its no-argument @Inject constructor lets the graph build it.
 */
package net.syvodor.snap.process;

import javax.inject.Inject;

/**
 * Processes documents made of pages. No member is called yet.
 */
public class DocumentProcessor {

    @Inject
    public DocumentProcessor() {
    }
}
