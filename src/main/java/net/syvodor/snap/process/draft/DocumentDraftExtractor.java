/*
 * Holds no state, and its no-argument @Inject constructor lets the graph build it.
 */
package net.syvodor.snap.process.draft;

import javax.inject.Inject;

/**
 * Extracts document drafts from pages. No member is called yet.
 */
public class DocumentDraftExtractor {

    @Inject
    public DocumentDraftExtractor() {
    }
}
