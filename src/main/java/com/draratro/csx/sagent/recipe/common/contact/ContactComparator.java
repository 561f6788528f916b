/*
 * Sorts contact matchers so the best-scoring one comes first.
 */
package com.draratro.csx.sagent.recipe.common.contact;

import java.util.Comparator;

/**
 * Orders matchers by score, highest first.
 */
class ContactComparator implements Comparator<ContactMatcher> {
    @Override
    public int compare(ContactMatcher a, ContactMatcher b) {
        // Swapping the arguments gives descending order; equal scores compare as 0.
        return Integer.compare(b.getScore(), a.getScore());
    }
}
