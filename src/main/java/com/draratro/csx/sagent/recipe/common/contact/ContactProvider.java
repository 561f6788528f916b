/*
 * Declares what the contact recipes can ask of the device's contacts and call log: call-log lists,
 * a count of contact items, a search with an optional name order and details, and lookups by id,
 * phone number or category alias.
 */
package com.draratro.csx.sagent.recipe.common.contact;

import java.util.List;
import java.util.Map;

import com.draratro.csx.sagent.recipe.common.api.contact.ContactItem;

/**
 * Contacts and the call log, as the contact recipes ask for them.
 */
public interface ContactProvider {
    List<ContactItem> getRecentCalls();

    List<ContactItem> getIncomingAndMissedCalls();

    List<ContactItem> getMissedCalls();

    Map<String, Integer> getFrequentCallers();

    int getContactItemCount();

    List<ContactItem> searchContacts(String query, String nameOrder, boolean withDetails);

    List<ContactItem> getContactsById(Long id);

    List<ContactItem> getContactsByPhone(String phone);

    List<ContactItem> getContactsByCategory(String categoryAlias);
}
