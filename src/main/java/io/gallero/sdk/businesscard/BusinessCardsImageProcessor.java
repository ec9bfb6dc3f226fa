/*
 * Has an empty injectable constructor, so the injector can create it without other bindings.
 */
package io.gallero.sdk.businesscard;

import javax.inject.Inject;

/**
 * Processes images of business cards. No member is called yet.
 */
public class BusinessCardsImageProcessor {

    @Inject
    public BusinessCardsImageProcessor() {
    }
}
